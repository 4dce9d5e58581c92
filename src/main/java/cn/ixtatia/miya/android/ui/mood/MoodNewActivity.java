/*
 * Mood page driven by MoodPresenterImpl, showing one WeekVoMoodFragment per week in a ViewPager
 * above a header for the picked day. onCreate sets up the adapter and asks the presenter for the
 * first batch. Each batch arrives through showWeeks oldest first, and the adapter puts it in front
 * of the pages it already has. Swiping to the second page asks for older weeks. Day picks from the
 * fragments go to onDayPicked, which records selectedDay and fills the header. Mood entry is
 * allowed only for today and is saved into the last page. onDestroy detaches the presenter.
 */
package cn.ixtatia.miya.android.ui.mood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.widget.MoodInputDialog;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.local.DayVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换心情页
 */
public class MoodNewActivity extends MiYaBaseActivity implements View.OnClickListener, MoodContract.MoodView, MoodInputDialog.InputSaveListener, MoodInputDialog.MoodSubmitListener {

    /**
     * Weeks produced per load; the presenter builds exactly this many each call. addWeeks also uses
     * it to detect the first batch.
     */
    public static final int INITIAL_PAGE_COUNT = 5;

    private TextView timeTitleView;
    private TextView weekView;
    private TextView moodStrView;
    private SimpleDraweeView weatherView;
    private ImageView moodView;
    private WeekPagerAdapter weekAdapter;
    private ViewPager weekPager;

    private MoodContract.MoodPresenter presenter = null;

    /**
     * Stays null until a fragment reports a pick, and onClick ignores taps until then.
     */
    private DayVO selectedDay = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, MoodNewActivity.class);
        context.startActivity(intent);
    }

    protected void showTextInput() {
        MoodInputDialog moodInputDialog = MoodInputDialog.newInstance();
        moodInputDialog.setInputListener(this);
        moodInputDialog.setSubmitListener(this);
        moodInputDialog.show(getSupportFragmentManager(), "textInput");
    }

    @Override
    public void onDayPicked(DayVO day) {
        this.selectedDay = day;
        // Today shows its full date string, and any other day shows its weekday string.
        if (day.getNowDay()) {
            timeTitleView.setText(day.getDayStr());
        } else {
            timeTitleView.setText(day.getWeekDayStr());
        }

        int mood = day.getMoodType();
        moodView.setImageResource(getMoodDrawable(mood));

        if (TextUtils.isEmpty(day.getMoodWords())) {
            moodStrView.setText("");
            moodStrView.setHint(R.string.mood_no_text);
        } else {
            moodStrView.setText(day.getMoodWords());
        }

        // Tries the day's own icon first. For today without one, it falls back to the current
        // weather of the first city in PreferenceRepository, which must then hold at least one
        // city. Otherwise it shows the bundled drawable.
        if (TextUtils.isEmpty(day.getWeatherIcon())) {
            if (day.getNowDay()) {
                CityVO cityVO = PreferenceRepository.INSTANCE.getCityList().get(0);
                CityWeatherBean weather = cityVO.getWeather();
                if (weather != null && weather.getWeatherNow() != null) {
                    weatherView.setImageURI(ImageUriUtils.buildSmallImageUrl(weather.getWeatherNow().getWeatherImg()));
                } else {
                    weatherView.setImageResource(R.drawable.mood_weather);
                }
            } else {
                weatherView.setImageResource(R.drawable.mood_weather);
            }
        } else {
            weatherView.setImageURI(ImageUriUtils.buildUrl(day.getWeatherIcon()));
        }
    }

    @Override
    public void showWeeks(List<WeekVoMoodFragment> weeks) {
        // Drops a batch if the adapter does not exist yet.
        if (weekAdapter != null) {
            weekAdapter.addWeeks(weeks);
        }
    }

    @Override
    public void onClick(View v) {
        //如果今天还没有心情文字，弹出心情文字编辑框
        if (selectedDay != null && selectedDay.getNowDay() && TextUtils.isEmpty(selectedDay.getMoodWords())) {
            showTextInput();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        setContentView(R.layout.activity_mood);

        // Created before loadWeeks below. Results reach showWeeks later, after the adapter is set.
        presenter = new MoodPresenterImpl(this);

        timeTitleView = findViewById(R.id.tvTimeTitle);
        moodStrView = findViewById(R.id.tvSelectedMoodStr);
        weatherView = findViewById(R.id.ivSelectedWeather);
        moodView = findViewById(R.id.ivSelectedMood);
        weekPager = findViewById(R.id.vpWeeks);
        weekView = findViewById(R.id.tvTimeWeek);

        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        moodStrView.setOnClickListener(this);
        moodView.setOnClickListener(this);

        weekAdapter = new WeekPagerAdapter(getSupportFragmentManager());
        weekPager.setAdapter(weekAdapter);
        weekPager.setOffscreenPageLimit(1);
        weekPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getWeekTitle returns an empty string for a position past the end of the list.
                weekView.setText(weekAdapter.getWeekTitle(position));
                // 翻到靠前的页面时加载更早的数据
                if (position == 1) {
                    presenter.loadWeeks();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        presenter.loadWeeks();
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's view, so a batch that finishes later is not delivered to this
        // destroyed activity.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }


    /**
     * Writes to today's week page, then posts MOOD_SET on RxBus, the same code MoodActivity
     * uses.
     */
    @Override
    public void onSubmit(String text, int mood) {
        moodView.setImageResource(getMoodDrawable(mood));
        moodStrView.setText(text);
        weekAdapter.updateSelectedMood(text, mood);
        RxMessages message = new RxMessages(RxMessages.MOOD_SET);
        RxBus.getInstance().post(message);
    }

    @Override
    public void onSave(String text) {

    }


    /**
     * Same mapping as MoodActivity: 1 to 5 pick their own drawables, and anything else shows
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
     * A state adapter whose getItemPosition always returns POSITION_NONE. After each prepend,
     * every page is rebuilt from its new position.
     */
    public class WeekPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Ordered oldest first, so the last element is always the current week.
         */
        private List<WeekVoMoodFragment> weekFragments;

        public WeekPagerAdapter(FragmentManager fm) {
            super(fm);
            weekFragments = new ArrayList<>();
        }


        /**
         * 加载新数据并通知更新，添加在列表最前
         *
         * @param newWeeks 新加数据列表
         */
        public void addWeeks(List<WeekVoMoodFragment> newWeeks) {
            // Inserts the new batch at index 0, which shifts every existing page back by the batch
            // size.
            weekFragments.addAll(0, newWeeks);
            notifyDataSetChanged();
            //首次加载时定位到最后一页，否则定位到加载前所在的页面
            if (weekFragments.size() == INITIAL_PAGE_COUNT) {
                // Deferred to a later main-thread pass, after the pager has processed
                // notifyDataSetChanged.
                weekPager.post(new Runnable() {
                    @Override
                    public void run() {
                        weekPager.setCurrentItem(INITIAL_PAGE_COUNT - 1, false);
                    }
                });
            } else {
                weekPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Later loads start only from page 1. After five weeks go in front, that
                        // same week sits at 1 + 5 = 6, so the view stays on the week the user was
                        // looking at.
                        weekPager.setCurrentItem(6, false);
                    }
                });
            }
        }

        /**
         * Returns the week info text, or an empty string when the position is out of range.
         */
        public String getWeekTitle(int position) {
            if (position < weekFragments.size()) {
                WeekVoMoodFragment fragment = weekFragments.get(position);
                return fragment.getWeekInfo();
            } else {
                return "";
            }
        }

        public void updateSelectedMood(String text, int mood) {
            // Acts on the last page, today's week, whichever week is visible; only today's mood
            // is entered.
            WeekVoMoodFragment fragment = weekFragments.get(weekFragments.size() - 1);
            fragment.saveMood(text, mood);
        }

        @Override
        public int getCount() {
            return weekFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return weekFragments.get(position);
        }

        /**
         * Without POSITION_NONE the pager would keep existing fragments at their old positions,
         * and the prepended weeks would not line up with what is shown.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }


}
