/*
 * Shows today's almanac entry as a vertical stack of inflated cards. onCreate sets the layout and
 * finds the container, then loadAlmanac reads the cached AlmanacBean from PreferenceRepository
 * and, if there is one, calls five add...View methods in a fixed order. Each of those inflates its
 * own item layout, fills its TextViews from the bean and appends the card to contentLayout, so the
 * order of the calls is the order on screen. Several fields are built as small HTML strings with
 * font colors and rendered through Html.fromHtml.
 */
package cn.ixtatia.miya.android.ui.almanac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AlmanacBean;

public class AlmanacActivity extends MiYaBaseActivity {

    /**
     * Container that every card is appended to; it is assigned in onCreate and must be set before
     * any add...View method runs, because each one inflates against it and calls addView on it.
     */
    private LinearLayout contentLayout;

    /**
     * Launches the screen with no extras; the data comes from the preference cache instead.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,AlmanacActivity.class));
    }

    protected void addChongShaView(AlmanacBean almanacBean){
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params without attaching it, so the single addView at the end is what adds it.
        View ll = LayoutInflater.from(this).inflate(R.layout.item_almanac_cs,contentLayout,false);
        TextView tvContentCs = ll.findViewById(R.id.tvContentCs);
        TextView tvContentHh= ll.findViewById(R.id.tvContentHh);

        tvContentCs.setText(almanacBean.getChongsha());
        tvContentHh.setText(almanacBean.getJrhh());
        contentLayout.addView(ll);
    }

    protected void loadAlmanac(){
        // When no almanac is cached, no cards are added and only the static layout shows.
        AlmanacBean today = PreferenceRepository.INSTANCE.getAlmanacToday();
        if(today !=null){
            // Each call appends one card, so this sequence sets the top-to-bottom order.
            addDateView(today);
            addYiJiView(today);
            addChongShaView(today);
            addShenShaView(today);
            addHourView(today);
        }
    }

    protected void addDateView(AlmanacBean almanacBean){
        View ll = LayoutInflater.from(this).inflate(R.layout.item_almanac_date,contentLayout,false);
        TextView tvTopDate = ll.findViewById(R.id.tvTopDate);
        TextView tvNlDate = ll.findViewById(R.id.tvNlDate);
        TextView tvJq = ll.findViewById(R.id.tvJq);
        TextView tvGzny1 = ll.findViewById(R.id.tvGzny1);
        TextView tvGzny2 = ll.findViewById(R.id.tvGzny2);
        TextView tvGzny3 = ll.findViewById(R.id.tvGzny3);

        // Joins the two getter values with a single space.
        tvTopDate.setText(almanacBean.getGongli()+" "+almanacBean.getXingzuo());

        // Each row starts empty, so a missing or short ganzhi list leaves that row without its
        // grey part; entries past index 2 are ignored.
        String gz1 = "";
        String gz2 = "";
        String gz3 = "";
        if(almanacBean.getGanzhi()!=null){
            for (int i =0;i<almanacBean.getGanzhi().size();i++){
                switch (i){
                    case 0:
                        gz1 = "<font color=\"#616161\">"+almanacBean.getGanzhi().get(i)+"</font>";
                        break;
                    case 1:
                        gz2 = "<font color=\"#616161\">"+almanacBean.getGanzhi().get(i)+"</font>";
                        break;
                    case 2:
                        gz3 = "<font color=\"#616161\">"+almanacBean.getGanzhi().get(i)+"</font>";
                        break;
                }
            }
        }
        // The nayin values are appended in red after the grey part, each with a leading space;
        // e.g. a ganzhi list of size 2 with a nayin list of size 3 leaves row 3 with only its red
        // part.
        if(almanacBean.getNayin()!=null){
            for (int i =0;i<almanacBean.getNayin().size();i++){
                switch (i){
                    case 0:
                        gz1+="<font color=\"#d80f0f\""+"> "+almanacBean.getNayin().get(i)+"</font>";
                        break;
                    case 1:
                        gz2+="<font color=\"#d80f0f\""+"> "+almanacBean.getNayin().get(i)+"</font>";
                        break;
                    case 2:
                        gz3+="<font color=\"#d80f0f\""+"> "+almanacBean.getNayin().get(i)+"</font>";
                        break;
                }
            }
        }
        tvGzny1.setText(Html.fromHtml(gz1));
        tvGzny2.setText(Html.fromHtml(gz2));
        tvGzny3.setText(Html.fromHtml(gz3));

        String nl = almanacBean.getNongli();
        // Shows the text from two characters after the first 年, e.g. with 年 at index 4 the display
        // starts at index 6; if there is no 年, indexOf gives -1 and the text from index 1 is
        // shown.
        tvNlDate.setText(nl.substring(nl.indexOf("年")+2,nl.length()));
        tvJq.setText(almanacBean.getJieqi24());
        contentLayout.addView(ll);
    }

    protected void addYiJiView(AlmanacBean almanacBean){
        View ll = LayoutInflater.from(this).inflate(R.layout.item_almanac_jy,contentLayout,false);
        TextView tvContentJi = ll.findViewById(R.id.tvContentJi);
        TextView tvContentYi = ll.findViewById(R.id.tvContentYi);
        TextView tvContentPzbj = ll.findViewById(R.id.tvContentPzbj);
        // Break the text into lines of 20 characters, skipping every 21st character
        String ji = almanacBean.getJi();
        // Number of 21-character chunks; each loop pass keeps 20 characters and then drops 21.
        // E.g. length 45 gives two passes, two 20-character lines, and 3 characters left for the
        // last line; a length under 21 skips the loop and the text is shown unchanged.
        int linejis = ji.length()/21;
        String jiText = ji.length() ==21 ? ji.substring(0,20) : ji;
        if(linejis>=1){
            String sbj = "";
            for (int i=0;i<linejis;i++){
                sbj+= ji.substring(0,20)+"\n";
                ji =ji.substring(21,ji.length());
            }
            jiText = sbj+ji;
        }
        tvContentJi.setText(jiText);

        // Same wrapping as for ji, applied to the yi text.
        String yi = almanacBean.getYi();
        int lineyis = yi.length()/21;
        String yiText = yi.length() ==21 ? yi.substring(0,20) : yi;
        if(lineyis>=1){
            String sbj = "";
            for (int i=0;i<lineyis;i++){
                sbj += yi.substring(0,20)+"\n";
                yi = yi.substring(21,yi.length());
            }
            yiText = sbj+yi;

        }
        tvContentYi.setText(yiText);
        tvContentPzbj.setText(almanacBean.getPzbj());

        contentLayout.addView(ll);
    }

    protected void addHourView(AlmanacBean almanacBean){
        View ll = LayoutInflater.from(this).inflate(R.layout.item_almanac_js,contentLayout,false);
        LinearLayout llContentJs = ll.findViewById(R.id.llContentJs);
        // Twelve two-hour slots in order from 23:00, each given a fixed time range and title.
        addHourItem(llContentJs,almanacBean.getT23(),"23:00-00:59","子",false);
        addHourItem(llContentJs,almanacBean.getT1(),"01:00-02:59","丑",false);
        addHourItem(llContentJs,almanacBean.getT3(),"03:00-04:59","寅",false);
        addHourItem(llContentJs,almanacBean.getT5(),"05:00-06:59","卯",false);
        addHourItem(llContentJs,almanacBean.getT7(),"07:00-08:59","辰",false);
        addHourItem(llContentJs,almanacBean.getT9(),"09:00-10:59","巳",false);
        addHourItem(llContentJs,almanacBean.getT11(),"11:00-12:59","午",false);
        addHourItem(llContentJs,almanacBean.getT13(),"13:00-14:59","未",false);
        addHourItem(llContentJs,almanacBean.getT15(),"15:00-16:59","申",false);
        addHourItem(llContentJs,almanacBean.getT17(),"17:00-18:59","酉",false);
        addHourItem(llContentJs,almanacBean.getT19(),"19:00-20:59","戌",false);
        // Only this final slot passes true, which makes the bottom divider view visible.
        addHourItem(llContentJs,almanacBean.getT21(),"21:00-22:59","亥",true);
        contentLayout.addView(ll);
    }

    /**
     * Fills one slot row from its TBean and appends it to the given inner list, not to
     * contentLayout.
     */
    protected void addHourItem(LinearLayout jsLayout, AlmanacBean.TBean tBean,String time,String title,boolean isLastItem){
        View ll = LayoutInflater.from(this).inflate(R.layout.item_almanac_js_content,jsLayout,false);
        TextView tvTitleYi = ll.findViewById(R.id.tvTitleYi);
        TextView tvTime = ll.findViewById(R.id.tvTime);
        TextView tvCs = ll.findViewById(R.id.tvCs);
        TextView tvCx = ll.findViewById(R.id.tvCx);
        TextView tvContentSY = ll.findViewById(R.id.tvContentSY);
        TextView tvContentSJ = ll.findViewById(R.id.tvContentSJ);

        if(isLastItem) ll.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);
        tvTitleYi.setText(title);
        String timeAndJx = "<font color=\"#616161\">"+tBean.getSz()+" "+time+"</font>";
        // Only the exact value 凶 gets the near-black color; any other value, null included, is
        // shown in red; four non-breaking spaces keep it apart from the time.
        if("凶".equals(tBean.getJx())){
            timeAndJx+= "<font color=\"#010101\">&nbsp;&nbsp;&nbsp;&nbsp;"+tBean.getJx()+"</font>";
        }else{
            timeAndJx+= "<font color=\"#d80f0f\">&nbsp;&nbsp;&nbsp;&nbsp;"+tBean.getJx()+"</font>";
        }
        tvTime.setText(Html.fromHtml(timeAndJx));
        // Joins the getCs value with the getZc value after a fixed label.
        tvCs.setText(tBean.getCs()+" 正冲："+tBean.getZc());
        tvCx.setText(tBean.getCx());
        tvContentSY.setText(tBean.getSy());
        tvContentSJ.setText(tBean.getSj());

        jsLayout.addView(ll);
    }

    protected void addShenShaView(AlmanacBean almanacBean){
        View ll = LayoutInflater.from(this).inflate(R.layout.item_almanac_zs,contentLayout,false);
        TextView tvContentQs = ll.findViewById(R.id.tvContentQs);
        TextView tvTs = ll.findViewById(R.id.tvTs);
        TextView tvSs = ll.findViewById(R.id.tvSs);
        TextView tvXs = ll.findViewById(R.id.tvXs);

        tvContentQs.setText(almanacBean.getJsyq());
        // Each line pairs a red label with its value in grey and is rendered as HTML below.
        String tszf = "<font color=\"#d80f0f\">胎神吉方：</font><font color=\"#616161\">"+almanacBean.getTszf()+"</font>";
        String sheng12 = "<font color=\"#d80f0f\">十二神：</font><font color=\"#616161\">"+almanacBean.getSheng12()+"</font>";
        String zhiri = "<font color=\"#d80f0f\">星神值日：</font><font color=\"#616161\">"+almanacBean.getZhiri()+"</font>";

        tvTs.setText(Html.fromHtml(tszf));
        tvSs.setText(Html.fromHtml(sheng12));
        tvXs.setText(Html.fromHtml(zhiri));

        contentLayout.addView(ll);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // The layout must be set before the findViewById calls, and contentLayout before
        // loadAlmanac, which appends into it.
        setContentView(R.layout.activity_almanac);
        View back = findViewById(R.id.ivBack);
        back.setOnClickListener(this.backClickListener);
        contentLayout = findViewById(R.id.llContent);

        loadAlmanac();

    }

}
