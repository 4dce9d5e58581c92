/*
 * Shows a drawn lot's title and text. onCreate finds the two TextViews and shows the draw cached
 * in PreferenceRepository. requestDraw asks AppRepository for a new one, stores its draw on
 * today's OneBean, shows it and posts DRAW_SET on RxBus so that subscribers can react. Results
 * arrive on the main thread through MainThreadSchedulers, which the TextView updates require.
 */
package cn.ixtatia.miya.android.ui.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.rx.ApiObserver;
import cn.ixtatia.miya.util.rx.RxBus;

import base.lib.core.util.rx.MainThreadSchedulers;

public class DrawActivity extends MiYaBaseActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context,DrawActivity.class));
    }

    private TextView titleView;
    private TextView contentView;

    public void requestDraw(){
        AppRepository.INSTANCE.getRequestOne(0,0,0,1)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<OneBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<OneBean> oneBeanBaseResponse) {
                        // Keeps any OneBean already stored for today and replaces only its draw,
                        // creating an empty one when none exists, then sets it back on today's
                        // object.
                        OneBean oneBean = PreferenceRepository.INSTANCE.getToday().getOneBean();
                        if(oneBean ==null) oneBean = new OneBean();
                        oneBean.setDraw(oneBeanBaseResponse.getData().getDraw());
                        PreferenceRepository.INSTANCE.getToday().setOneBean(oneBean);
                        showDraw(oneBean.getDraw());
                        RxBus.getInstance().post(new RxMessages(RxMessages.DRAW_SET));
                    }

                    // On failure nothing is shown and the current draw stays on screen.
                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });
    }

    protected void showDraw(DrawBean drawBean){
        // A null draw leaves both views as they are; the views must already be found, as onCreate
        // does before its call here.
        if(drawBean==null) return;
        String title = drawBean.getType().getName()+" " + drawBean.getName();
        titleView.setText(title);
        String content = "";
        if(drawBean.getContent()!=null){
            for (String s:drawBean.getContent()){
                content+=s+"\n\n";
            }
        }
        // E.g. content ["a", "b"] gives the name, a blank line, a, a blank line, b, a blank line,
        // then 解： and the explanation; a null content list goes straight from the name to 解：.
        content = drawBean.getName()+"\n\n"+content+"解："+drawBean.getExplain();
        contentView.setText(content);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_draw);
        titleView = findViewById(R.id.tvDrawTitle);
        contentView = findViewById(R.id.tvDrawContent);

        View back = findViewById(R.id.ivBack);
        back.setOnClickListener(backClickListener);
        showDraw(PreferenceRepository.INSTANCE.getDraw());
    }
}
