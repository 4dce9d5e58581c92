/*
 * Builds a horoscope screen from the AstroBean held by PreferenceRepository. onCreate sets the
 * layout, stores the llContent container and only then calls initContent, because inflating and
 * adding the sections both use that container. initContent inflates four sections, a today layout
 * and three copies of the week layout, and appends them in a fixed order. It then sends each
 * property entry, chosen by its day type, to the bind method for its section. The section views
 * are fields, so each bind method looks up its child views inside the section it owns rather than
 * in the whole screen.
 */
package cn.ixtatia.miya.android.ui.astro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.lib.common.util.DensityUtil;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AstroBean;

public class AstroActivity extends MiYaBaseActivity {

    private LinearLayout contentLayout;
    private View todayView, weekView, monthView, yearView;
    private AstroBean astro;

    /**
     * Each section is inflated with contentLayout as parent but not attached, so it gets the
     * parent's layout params and addView controls the order: today, week, month, year. Entries
     * whose day type is none of the four strings are skipped, and a section with no matching entry
     * stays as inflated. If two entries share a type, the later one writes over the texts of the
     * same section, but any row the earlier one hid stays hidden.
     */
    protected void initContent() {
        this.astro = PreferenceRepository.INSTANCE.getAstro();
        todayView = LayoutInflater.from(this).inflate(R.layout.item_astro_today, contentLayout, false);
        weekView = LayoutInflater.from(this).inflate(R.layout.item_astro_week, contentLayout, false);
        monthView = LayoutInflater.from(this).inflate(R.layout.item_astro_week, contentLayout, false);
        yearView = LayoutInflater.from(this).inflate(R.layout.item_astro_week, contentLayout, false);

        contentLayout.addView(todayView);
        contentLayout.addView(weekView);
        contentLayout.addView(monthView);
        contentLayout.addView(yearView);

        for (AstroBean.PropertyBean propertyBean : astro.getProperty()) {
            if ("today".equals(propertyBean.getDayType())) {
                bindToday(propertyBean);
            } else if ("week".equals(propertyBean.getDayType())) {
                bindWeek(propertyBean);
            } else if ("month".equals(propertyBean.getDayType())) {
                bindMonth(propertyBean);
            } else if ("year".equals(propertyBean.getDayType())) {
                bindYear(propertyBean);
            }
        }
    }

    /**
     * Month reuses the week layout, so its title comes from title_month here. TextUtils.isEmpty
     * counts both null and "" as empty. An empty summary hides only the tvTotal text, while each
     * other empty field hides its whole ll row. Visibility is only ever set to GONE, never back to
     * VISIBLE.
     */
    protected void bindMonth(AstroBean.PropertyBean propertyBean) {
        ((TextView) monthView.findViewById(R.id.tvMonthTitle)).setText(R.string.title_month);

        TextView tvDate = monthView.findViewById(R.id.tvDate);
        TextView tvTotal = monthView.findViewById(R.id.tvTotal);
        TextView tvWork = monthView.findViewById(R.id.tvWork);
        TextView tvMoney = monthView.findViewById(R.id.tvMoney);
        TextView tvLove = monthView.findViewById(R.id.tvLove);
        TextView tvHealth = monthView.findViewById(R.id.tvHealth);
        TextView tvJob = monthView.findViewById(R.id.tvJob);

        View llWork = monthView.findViewById(R.id.llWork);
        View llMoney = monthView.findViewById(R.id.llMoney);
        View llLove = monthView.findViewById(R.id.llLove);
        View llHealth = monthView.findViewById(R.id.llHealth);
        View llJob = monthView.findViewById(R.id.llJob);

        tvDate.setText(propertyBean.getDayRange());
        if (TextUtils.isEmpty(propertyBean.getSummary())) {
            tvTotal.setVisibility(View.GONE);
        } else {
            tvTotal.setText(propertyBean.getSummary());
        }
        if (TextUtils.isEmpty(propertyBean.getCareer())) {
            llWork.setVisibility(View.GONE);
        } else {
            tvWork.setText(propertyBean.getCareer());
        }
        if (TextUtils.isEmpty(propertyBean.getMoney())) {
            llMoney.setVisibility(View.GONE);
        } else {
            tvMoney.setText(propertyBean.getMoney());
        }
        if (TextUtils.isEmpty(propertyBean.getLove())) {
            llLove.setVisibility(View.GONE);
        } else {
            tvLove.setText(propertyBean.getLove());
        }
        if (TextUtils.isEmpty(propertyBean.getHealth())) {
            llHealth.setVisibility(View.GONE);
        } else {
            tvHealth.setText(propertyBean.getHealth());
        }
        if (TextUtils.isEmpty(propertyBean.getJob())) {
            llJob.setVisibility(View.GONE);
        } else {
            tvJob.setText(propertyBean.getJob());
        }
    }

    /**
     * Unlike the other sections, this one also reads the activity-wide astro bean for its title
     * and icon. Every step runs inside one try block, so the first exception ends the binding and
     * leaves any later views as inflated.
     */
    protected void bindToday(AstroBean.PropertyBean propertyBean) {

        ImageView ivIcon = todayView.findViewById(R.id.ivIcon);

        TextView tvTitle = todayView.findViewById(R.id.tvTitle);
        TextView tvDate = todayView.findViewById(R.id.tvDate);
        TextView tvTodayInfo = todayView.findViewById(R.id.tvTodayInfo);
        TextView tvSuPei = todayView.findViewById(R.id.tvSuPei);
        TextView tvColor = todayView.findViewById(R.id.tvColor);
        TextView tvHealth = todayView.findViewById(R.id.tvHealth);
        TextView tvNum = todayView.findViewById(R.id.tvNum);

        View vTotalCount = todayView.findViewById(R.id.vTotalCount);
        TextView tvTotalCount = todayView.findViewById(R.id.tvTotalCount);

        View vMoneyCount = todayView.findViewById(R.id.vMoneyCount);
        TextView tvMoneyCount = todayView.findViewById(R.id.tvMoneyCount);

        View vLoveCount = todayView.findViewById(R.id.vLoveCount);
        TextView tvLoveCount = todayView.findViewById(R.id.tvLoveCount);

        View vWorkCount = todayView.findViewById(R.id.vWorkCount);
        TextView tvWorkCount = todayView.findViewById(R.id.tvWorkCount);

        try {

            // The English name and the type name are joined with a middle dot. A null type throws
            // here, before the date or any other today field is set.
            tvTitle.setText(astro.getEName() + "·" + astro.getType().getName());
            ivIcon.setImageResource(astro.getImageRes());

            tvDate.setText(propertyBean.getDayRange());
            tvTodayInfo.setText(propertyBean.getPresummary());
            // With %s, a null field is printed as the text "null" after the label rather than
            // throwing.
            tvSuPei.setText(String.format("星座速配：%s", propertyBean.getStar()));
            tvColor.setText(String.format("幸运色：%s", propertyBean.getColor()));
            tvNum.setText(String.format("幸运数字：%s", propertyBean.getNumber()));
            tvHealth.setText(String.format("幸运方位：%s", propertyBean.getLuckyDirection()));

            // Bar widths grow with the score; a non-numeric score stops the binding here
            String total = propertyBean.getSummary();
            // A score of "3" gives 3 * 30 = 90 dp, which DensityUtil.dp2px turns into pixels for
            // the bar. The bars are set in the order total, money, love, work, so if money fails
            // to parse, the total bar is already sized while the love and work bars keep their
            // layout widths. Binding runs from onCreate, before the first layout pass, so the
            // width edited in place is used when the bar is first measured.
            vTotalCount.getLayoutParams().width = DensityUtil.dp2px(this, Integer.parseInt(total) * 30);
            tvTotalCount.setText(total);
            String money = propertyBean.getMoney();
            vMoneyCount.getLayoutParams().width = DensityUtil.dp2px(this, Integer.parseInt(money) * 30);
            tvMoneyCount.setText(money);
            String love = propertyBean.getLove();
            vLoveCount.getLayoutParams().width = DensityUtil.dp2px(this, Integer.parseInt(love) * 30);
            tvLoveCount.setText(love);
            String work = propertyBean.getCareer();
            vWorkCount.getLayoutParams().width = DensityUtil.dp2px(this, Integer.parseInt(work) * 30);
            tvWorkCount.setText(work);

        } catch (Exception e) {

        }
    }

    /**
     * Same steps as bindMonth, applied to weekView with the title_week string. The empty checks
     * and the GONE-only hiding behave the same way.
     */
    protected void bindWeek(AstroBean.PropertyBean propertyBean) {
        ((TextView) weekView.findViewById(R.id.tvMonthTitle)).setText(R.string.title_week);


        TextView tvDate = weekView.findViewById(R.id.tvDate);
        TextView tvTotal = weekView.findViewById(R.id.tvTotal);
        TextView tvWork = weekView.findViewById(R.id.tvWork);
        TextView tvMoney = weekView.findViewById(R.id.tvMoney);
        TextView tvLove = weekView.findViewById(R.id.tvLove);
        TextView tvHealth = weekView.findViewById(R.id.tvHealth);
        TextView tvJob = weekView.findViewById(R.id.tvJob);

        View llWork = weekView.findViewById(R.id.llWork);
        View llMoney = weekView.findViewById(R.id.llMoney);
        View llLove = weekView.findViewById(R.id.llLove);
        View llHealth = weekView.findViewById(R.id.llHealth);
        View llJob = weekView.findViewById(R.id.llJob);

        tvDate.setText(propertyBean.getDayRange());
        if (TextUtils.isEmpty(propertyBean.getSummary())) {
            tvTotal.setVisibility(View.GONE);
        } else {
            tvTotal.setText(propertyBean.getSummary());
        }
        if (TextUtils.isEmpty(propertyBean.getCareer())) {
            llWork.setVisibility(View.GONE);
        } else {
            tvWork.setText(propertyBean.getCareer());
        }
        if (TextUtils.isEmpty(propertyBean.getMoney())) {
            llMoney.setVisibility(View.GONE);
        } else {
            tvMoney.setText(propertyBean.getMoney());
        }
        if (TextUtils.isEmpty(propertyBean.getLove())) {
            llLove.setVisibility(View.GONE);
        } else {
            tvLove.setText(propertyBean.getLove());
        }
        if (TextUtils.isEmpty(propertyBean.getHealth())) {
            llHealth.setVisibility(View.GONE);
        } else {
            tvHealth.setText(propertyBean.getHealth());
        }
        if (TextUtils.isEmpty(propertyBean.getJob())) {
            llJob.setVisibility(View.GONE);
        } else {
            tvJob.setText(propertyBean.getJob());
        }
    }

    /**
     * Same steps as bindMonth, applied to yearView with the title_year string. It also shares the
     * week layout, so its title must be set here.
     */
    protected void bindYear(AstroBean.PropertyBean propertyBean) {
        ((TextView) yearView.findViewById(R.id.tvMonthTitle)).setText(R.string.title_year);

        TextView tvDate = yearView.findViewById(R.id.tvDate);
        TextView tvTotal = yearView.findViewById(R.id.tvTotal);
        TextView tvWork = yearView.findViewById(R.id.tvWork);
        TextView tvMoney = yearView.findViewById(R.id.tvMoney);
        TextView tvLove = yearView.findViewById(R.id.tvLove);
        TextView tvHealth = yearView.findViewById(R.id.tvHealth);
        TextView tvJob = yearView.findViewById(R.id.tvJob);

        View llWork = yearView.findViewById(R.id.llWork);
        View llMoney = yearView.findViewById(R.id.llMoney);
        View llLove = yearView.findViewById(R.id.llLove);
        View llHealth = yearView.findViewById(R.id.llHealth);
        View llJob = yearView.findViewById(R.id.llJob);

        tvDate.setText(propertyBean.getDayRange());
        if (TextUtils.isEmpty(propertyBean.getSummary())) {
            tvTotal.setVisibility(View.GONE);
        } else {
            tvTotal.setText(propertyBean.getSummary());
        }
        if (TextUtils.isEmpty(propertyBean.getCareer())) {
            llWork.setVisibility(View.GONE);
        } else {
            tvWork.setText(propertyBean.getCareer());
        }
        if (TextUtils.isEmpty(propertyBean.getMoney())) {
            llMoney.setVisibility(View.GONE);
        } else {
            tvMoney.setText(propertyBean.getMoney());
        }
        if (TextUtils.isEmpty(propertyBean.getLove())) {
            llLove.setVisibility(View.GONE);
        } else {
            tvLove.setText(propertyBean.getLove());
        }
        if (TextUtils.isEmpty(propertyBean.getHealth())) {
            llHealth.setVisibility(View.GONE);
        } else {
            tvHealth.setText(propertyBean.getHealth());
        }
        if (TextUtils.isEmpty(propertyBean.getJob())) {
            llJob.setVisibility(View.GONE);
        } else {
            tvJob.setText(propertyBean.getJob());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWindow runs before setContentView, and contentLayout must be assigned before
        // initContent, which inflates into it and adds to it.
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_astro);
        // The back icon uses the base activity's backClickListener.
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        contentLayout = findViewById(R.id.llContent);
        initContent();
    }


    /**
     * Starts the screen with no extras; all of its data comes from PreferenceRepository.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AstroActivity.class));
    }

}
