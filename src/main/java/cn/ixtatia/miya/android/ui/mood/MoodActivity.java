/*
 * Shows the locally stored mood history as one ViewPager page per week, plus a header with the
 * picked day's mood icon, mood text, weather icon and title. onCreate builds one WeekMoodFragment
 * for each WeekMoodBean from PreferenceRepository, registers this activity as the pick listener of
 * each, and posts a jump to the last page. Fragments report picks to onMoodPicked, which fills the
 * header. Tapping the header text or icon can open MoodInputDialog, and onSubmit updates the
 * header, saves through the current page's fragment and posts MOOD_SET on RxBus. The static start
 * method launches MoodNewActivity rather than this class.
 */
package cn.ixtatia.miya.android.ui.mood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.widget.MoodInputDialog;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换心情页
 */
public class MoodActivity extends MiYaBaseActivity implements WeekMoodFragment.OnMoodPickListener, View.OnClickListener, MoodInputDialog.InputSaveListener, MoodInputDialog.MoodSubmitListener {
    private TextView timeTitleView;
    private TextView weekView;
    private TextView moodStrView;
    private SimpleDraweeView weatherView;
    private ImageView moodView;
    private MoodPagerAdapter pagerAdapter;
    private ViewPager weekPager;
    /**
     * Holds the pages in the order getWeekMoodList returns them. Both the adapter and the page
     * listener index into this list directly, so it is filled before setAdapter is called.
     */
    private List<WeekMoodFragment> weekFragments = new ArrayList<>();


    /**
     * The Intent targets MoodNewActivity, so calling this method never opens MoodActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MoodNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onMoodPicked(WeekMoodBean.DayMoodBean bean, String selectedWeekInfo) {
        int mood = bean.getMood();
        moodView.setImageResource(getMoodDrawable(mood));

        // Clears any text left from an earlier pick before the hint is shown. Without that, the
        // hint would stay hidden behind the old text.
        if (TextUtils.isEmpty(bean.getMoodStr())) {
            moodStrView.setText("");
            moodStrView.setHint(R.string.mood_no_text);
        } else {
            moodStrView.setText(bean.getMoodStr());
        }

        // When the day has no weather icon, the bundled mood_weather drawable is shown instead of
        // a remote image.
        if (TextUtils.isEmpty(bean.getWeatherIcon())) {
            weatherView.setImageResource(R.drawable.mood_weather);
        } else {
            weatherView.setImageURI(ImageUriUtils.buildUrl(bean.getWeatherIcon()));
        }

        // The title shows the week string supplied by the fragment, not the day's date.
        timeTitleView.setText(selectedWeekInfo);
    }

    /**
     * Registers this activity for both callbacks. onSave is empty, so only onSubmit has an effect.
     */
    protected void showTextInput() {
        MoodInputDialog moodInputDialog = MoodInputDialog.newInstance();
        moodInputDialog.setInputListener(this);
        moodInputDialog.setSubmitListener(this);
        moodInputDialog.show(getSupportFragmentManager(), "textInput");
    }

    @Override
    public void onClick(View v) {
        int currentItem = weekPager.getCurrentItem();
        // Uses the fragment of the visible page, because the pager index and the list index are
        // the same.
        WeekMoodFragment weekMoodFragment = weekFragments.get(currentItem);
        if (weekMoodFragment.hasSelection()) {
            //如果今天还没有心情文字，弹出心情文字编辑框
            String moodStr = PreferenceRepository.INSTANCE.getToday().getMoodStr();
            if (TextUtils.isEmpty(moodStr)) {
                showTextInput();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        setContentView(R.layout.activity_mood);

        timeTitleView = findViewById(R.id.tvTimeTitle);
        moodStrView = findViewById(R.id.tvSelectedMoodStr);
        weatherView = findViewById(R.id.ivSelectedWeather);
        moodView = findViewById(R.id.ivSelectedMood);
        weekPager = findViewById(R.id.vpWeeks);
        weekView = findViewById(R.id.tvTimeWeek);

        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        moodStrView.setOnClickListener(this);
        moodView.setOnClickListener(this);

        // The two runnables posted below read the last element, so this list is expected to hold
        // at least one week.
        List<WeekMoodBean> localBeans = PreferenceRepository.INSTANCE.getWeekMoodList();
        for (WeekMoodBean weekMoodBean : localBeans) {
            WeekMoodFragment weekMoodFragment = WeekMoodFragment.newInstance(weekMoodBean);
            weekMoodFragment.setOnMoodPickListener(this);
            weekFragments.add(weekMoodFragment);
        }
        pagerAdapter = new MoodPagerAdapter(getSupportFragmentManager());
        weekPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        weekPager.setOffscreenPageLimit(1);
        weekPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the week label whenever the user settles on another page.
                WeekMoodFragment weekMoodFragment = weekFragments.get(position);
                WeekMoodBean weekMoodBean = weekMoodFragment.getWeekMood();
                weekView.setText(weekMoodBean.getWeekOfYear());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the first label directly. With a single week, setCurrentItem(0) does not change the
        // page, so onPageSelected never fires to set it.
        weekView.post(new Runnable() {
            @Override
            public void run() {
                WeekMoodFragment weekMoodFragment = weekFragments.get(weekFragments.size() - 1);
                WeekMoodBean weekMoodBean = weekMoodFragment.getWeekMood();
                weekView.setText(weekMoodBean.getWeekOfYear());
            }
        });
        // 设置当前显示的为最后一个分页
        weekPager.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the pager has laid out its adapter. With four weeks it
                // selects index 3, the last entry in the stored list.
                weekPager.setCurrentItem(weekFragments.size() - 1);
            }
        });
    }


    @Override
    public void onSubmit(String text, int mood) {
        // Updates the header at once with the submitted values, without waiting for the fragment.
        moodView.setImageResource(getMoodDrawable(mood));
        moodStrView.setText(text);

        int currentItem = weekPager.getCurrentItem();
        WeekMoodFragment weekMoodFragment = weekFragments.get(currentItem);
        // Saves into the fragment of the visible page.
        weekMoodFragment.saveMood(text, mood);
        RxMessages message = new RxMessages(RxMessages.MOOD_SET);
        // Lets other RxBus subscribers react to the new mood.
        RxBus.getInstance().post(message);
    }

    @Override
    public void onSave(String text) {

    }


    /**
     * Maps mood codes 1 to 5 to their drawables. Any other value, such as 0 or 6, falls back to
     * mood_1_00.
     */
    protected int getMoodDrawable(int mood) {
        int drawable;
        switch (mood) {
            case 1:
                drawable = R.drawable.mood_1_01;
                break;
            case 2:
                drawable = R.drawable.mood_1_02;
                break;
            case 3:
                drawable = R.drawable.mood_1_03;
                break;
            case 4:
                drawable = R.drawable.mood_1_04;
                break;
            case 5:
                drawable = R.drawable.mood_1_05;
                break;
            default:
                drawable = R.drawable.mood_1_00;
                break;
        }
        return drawable;
    }

    /**
     * Serves the prebuilt fragments from weekFragments by position, so getItem never creates a new
     * page.
     */
    public class MoodPagerAdapter extends FragmentPagerAdapter {

        public MoodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return weekFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return weekFragments.get(position);
        }
    }

}
