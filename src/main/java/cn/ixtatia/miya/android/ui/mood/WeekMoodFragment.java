/*
 * Shows one week of mood entries from a WeekMoodBean handed in as the "mood" argument, as seven
 * tappable pairs of weather image and mood icon. initData binds the views, draws them through
 * refreshIcons, then finds the entry whose time equals today's local midnight and runs onClick on
 * it as if tapped. onClick passes the chosen day and a label to the OnMoodPickListener, and keeps
 * selectedIndex only when that day is today, which hasSelection exposes. saveMood writes a mood
 * into today's entries through PreferenceRepository, redraws and saves the list. getMoodIcon
 * carries lastMood and moodPhase between calls, so icons are drawn in day order within one pass.
 */
package cn.ixtatia.miya.android.ui.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.util.ImageUriUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;

public class WeekMoodFragment extends BaseFragment implements View.OnClickListener{

    /**
     * List index 0 to 6 maps to moodIcon1 to moodIcon7 and weatherIcon1 to weatherIcon7;
     * refreshIcons and onClick both rely on that fixed mapping.
     */
    private ImageView moodIcon1, moodIcon2, moodIcon3, moodIcon4, moodIcon5, moodIcon6, moodIcon7;
    /**
     * Today at 00:00:00.000 in the device's default time zone, set once in initData. Its
     * millisecond value is compared with each DayMoodBean.getTime(), so it stays on the day
     * initData ran even if the fragment lives past midnight.
     */
    private Calendar calendar;
    private WeekMoodBean weekMood;
    /**
     * Example: tapping today at index 3 leaves 3 here, then tapping index 1 sets it back to -1.
     */
    private int selectedIndex = -1;
    private SimpleDraweeView weatherIcon1, weatherIcon2, weatherIcon3, weatherIcon4, weatherIcon5, weatherIcon6, weatherIcon7;
    /**
     * Running state for getMoodIcon, carried from one call to the next within a pass. lastMood is
     * the mood of the previous icon and moodPhase is which variant it used (0 none, 1 or 2).
     */
    private int lastMood = 0;
    private int moodPhase = 0;

    @Override
    protected int getLayoutId() {
        // This layout must hold ivMood1-7, sdvMoodWeather1-7 and tvWeek1-7, the ids that initData
        // and onClick look up.
        return R.layout.fragment_mood;
    }

    public static WeekMoodFragment newInstance(WeekMoodBean moodBean) {
        WeekMoodFragment fragment = new WeekMoodFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mood",moodBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without this argument nothing is bound, so the views, the listeners and calendar all
        // stay null.
        if(bundle!=null&&bundle.containsKey("mood")){


            weekMood = (WeekMoodBean) bundle.getSerializable("mood");
            // Truncating to midnight lets the value equal stored day times exactly; an entry whose
            // time is any other moment of the day never matches.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY,0);
            calendar.set(Calendar.MINUTE,0);
            calendar.set(Calendar.SECOND,0);
            calendar.set(Calendar.MILLISECOND,0);
            moodIcon1 = rootView.findViewById(R.id.ivMood1);
            moodIcon2 = rootView.findViewById(R.id.ivMood2);
            moodIcon3 = rootView.findViewById(R.id.ivMood3);
            moodIcon4 = rootView.findViewById(R.id.ivMood4);
            moodIcon5 = rootView.findViewById(R.id.ivMood5);
            moodIcon6 = rootView.findViewById(R.id.ivMood6);
            moodIcon7 = rootView.findViewById(R.id.ivMood7);
            weatherIcon1 = rootView.findViewById(R.id.sdvMoodWeather1);
            weatherIcon2 = rootView.findViewById(R.id.sdvMoodWeather2);
            weatherIcon3 = rootView.findViewById(R.id.sdvMoodWeather3);
            weatherIcon4 = rootView.findViewById(R.id.sdvMoodWeather4);
            weatherIcon5 = rootView.findViewById(R.id.sdvMoodWeather5);
            weatherIcon6 = rootView.findViewById(R.id.sdvMoodWeather6);
            weatherIcon7 = rootView.findViewById(R.id.sdvMoodWeather7);
            // The mood and weather views of one day share this listener, and onClick maps both ids
            // to the same index.
            moodIcon1.setOnClickListener(this);
            weatherIcon1.setOnClickListener(this);
            moodIcon2.setOnClickListener(this);
            weatherIcon2.setOnClickListener(this);
            moodIcon3.setOnClickListener(this);
            weatherIcon3.setOnClickListener(this);
            moodIcon4.setOnClickListener(this);
            weatherIcon4.setOnClickListener(this);
            moodIcon5.setOnClickListener(this);
            weatherIcon5.setOnClickListener(this);
            moodIcon6.setOnClickListener(this);
            weatherIcon6.setOnClickListener(this);
            moodIcon7.setOnClickListener(this);
            weatherIcon7.setOnClickListener(this);
            // Icons are drawn before the today search, so the listener is told about a day already
            // on screen.
            refreshIcons();

            // Scans in list order and stops at the first entry equal to today's midnight; if none
            // matches, or the match is at index 7 or beyond, no click is made and selectedIndex
            // stays -1.
            for (int i=0;i<weekMood.getDayMoodList().size();i++){
                WeekMoodBean.DayMoodBean dayMood = weekMood.getDayMoodList().get(i);
                if(dayMood.getTime()==calendar.getTime().getTime()){
                    switch (i){
                        case 0:
                            // Runs the normal tap path, so selectedIndex is set and a listener
                            // attached by setOnMoodPickListener before initData receives today's
                            // entry; a listener attached later misses this call.
                            onClick(moodIcon1);
                            break;
                        case 1:
                            onClick(moodIcon2);
                            break;
                        case 2:
                            onClick(moodIcon3);
                            break;
                        case 3:
                            onClick(moodIcon4);
                            break;
                        case 4:
                            onClick(moodIcon5);
                            break;
                        case 5:
                            onClick(moodIcon6);
                            break;
                        case 6:
                            onClick(moodIcon7);
                            break;
                    }
                    break;
                }
            }

        }

    }

    /**
     * Needs at least seven day entries, or get throws. getMoodIcon is stateful, so the icons must
     * be set in day order; lastMood/moodPhase are reset first, so each pass draws the same data
     * the same way.
     */
    private void refreshIcons() {
        // Each day's weather icon value becomes an image URI through
        // ImageUriUtils.buildSmallImageUrl, which the SimpleDraweeView then loads.
        weatherIcon1.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(0).getWeatherIcon()));
        weatherIcon2.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(1).getWeatherIcon()));
        weatherIcon3.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(2).getWeatherIcon()));
        weatherIcon4.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(3).getWeatherIcon()));
        weatherIcon5.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(4).getWeatherIcon()));
        weatherIcon6.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(5).getWeatherIcon()));
        weatherIcon7.setImageURI(ImageUriUtils.buildSmallImageUrl(weekMood.getDayMoodList().get(6).getWeatherIcon()));

        int mood1 = weekMood.getDayMoodList().get(0).getMood();
        int mood2 = weekMood.getDayMoodList().get(1).getMood();
        int mood3 = weekMood.getDayMoodList().get(2).getMood();
        int mood4 = weekMood.getDayMoodList().get(3).getMood();
        int mood5 = weekMood.getDayMoodList().get(4).getMood();
        int mood6 = weekMood.getDayMoodList().get(5).getMood();
        int mood7 = weekMood.getDayMoodList().get(6).getMood();

        lastMood = 0;
        moodPhase = 0;
        moodIcon1.setImageResource(getMoodIcon(mood1));
        moodIcon2.setImageResource(getMoodIcon(mood2));
        moodIcon3.setImageResource(getMoodIcon(mood3));
        moodIcon4.setImageResource(getMoodIcon(mood4));
        moodIcon5.setImageResource(getMoodIcon(mood5));
        moodIcon6.setImageResource(getMoodIcon(mood6));
        moodIcon7.setImageResource(getMoodIcon(mood7));
    }

    /**
     * 根据心情数字获得对应的icon
     */
    private int getMoodIcon(int mood) {

        // Moods 1 to 5 each have a mood_2 and a mood_3 image; a repeat of the previous mood
        // alternates them, while a new mood starts again at mood_2. Trace for days 1,1,1,2,0,3,3:
        // mood_2_01, mood_3_01, mood_2_01, mood_2_02, the default color, mood_2_03, mood_3_03.
        switch (mood) {
            case 1:
                if(lastMood==1){
                    if(moodPhase==2){
                        moodPhase = 1;
                        return R.drawable.mood_2_01;
                    }else {
                        moodPhase = 2;
                        return R.drawable.mood_3_01;
                    }
                }else {
                    lastMood = 1;
                    moodPhase = 1;
                    return R.drawable.mood_2_01;
                }
            case 2:
                if(lastMood==2){
                    if(moodPhase==2){
                        moodPhase = 1;
                        return R.drawable.mood_2_02;
                    }else {
                        moodPhase = 2;
                        return R.drawable.mood_3_02;
                    }
                }else {
                    lastMood = 2;
                    moodPhase = 1;
                    return R.drawable.mood_2_02;
                }
            case 3:
                if(lastMood==3){
                    if(moodPhase==2){
                        moodPhase = 1;
                        return R.drawable.mood_2_03;
                    }else {
                        moodPhase = 2;
                        return R.drawable.mood_3_03;
                    }
                }else {
                    lastMood = 3;
                    moodPhase = 1;
                    return R.drawable.mood_2_03;
                }
            case 4:
                if(lastMood==4){
                    if(moodPhase==2){
                        moodPhase = 1;
                        return R.drawable.mood_2_04;
                    }else {
                        moodPhase = 2;
                        return R.drawable.mood_3_04;
                    }
                }else {
                    lastMood = 4;
                    moodPhase = 1;
                    return R.drawable.mood_2_04;
                }
            case 5:
                if(lastMood==5){
                    if(moodPhase==2){
                        moodPhase = 1;
                        return R.drawable.mood_2_05;
                    }else {
                        moodPhase = 2;
                        return R.drawable.mood_3_05;
                    }
                }else {
                    lastMood = 5;
                    moodPhase = 1;
                    return R.drawable.mood_2_05;
                }
            // Any other value, 0 included, returns a color resource instead of a drawable and
            // resets the run, so the next mood starts again at its mood_2 image.
            default:
                lastMood = 0;
                moodPhase = 0;
                return R.color.mood_default_color;

        }
    }

    public WeekMoodBean getWeekMood(){
        return weekMood;
    }

    public boolean hasSelection(){
        // True only while the last onClick was on today's entry.
        return selectedIndex!=-1;
    }

    /**
     * This is not gated on hasSelection, so the write goes to today's entry whatever day was last
     * tapped.
     */
    public void saveMood(String moodStr,int mood){
        WeekMoodBean.DayMoodBean dayMoodBean = PreferenceRepository.INSTANCE.getToday(weekMood);
        dayMoodBean.setMoodStr(moodStr);
        dayMoodBean.setMood(mood);
        // refreshIcons redraws from weekMood's list, so the icon changes only when the bean from
        // getToday(weekMood) is one of that list's entries.
        refreshIcons();

        // The same string and value are written again to the entry that getToday() returns without
        // a week; saveWeekMoodList runs only after both writes.
        WeekMoodBean.DayMoodBean today = PreferenceRepository.INSTANCE.getToday();
        today.setMoodStr(moodStr);
        today.setMood(mood);

        PreferenceRepository.INSTANCE.saveWeekMoodList();
    }

    interface OnMoodPickListener{
        /**
         * date is the year, month and day label when the day is today, and that column's tvWeek
         * text otherwise.
         */
        void onMoodPicked(WeekMoodBean.DayMoodBean dayMoodBean,String date);
    }

    /**
     * Single listener; setOnMoodPickListener replaces any earlier one, and while it is null taps
     * only update selectedIndex.
     */
    private OnMoodPickListener moodListener;

    public void setOnMoodPickListener(OnMoodPickListener moodListener) {
        this.moodListener = moodListener;
    }

    /**
     * Called by the views and once by initData. Any id not listed falls into the default beside
     * the first case and selects day 0.
     */
    @Override
    public void onClick(View v) {
        WeekMoodBean.DayMoodBean moodBean;
        String date;
        // Read from the calendar fixed in initData, so calendar must already be set when this
        // runs.
        long todayTime = calendar.getTime().getTime();
        switch (v.getId()){
            case R.id.ivMood1:
            case R.id.sdvMoodWeather1:
            default:
                selectedIndex = 0;
                moodBean = weekMood.getDayMoodList().get(0);
                date =  ((TextView) rootView.findViewById(R.id.tvWeek1)).getText().toString();
                break;
            case R.id.ivMood2:
            case R.id.sdvMoodWeather2:
                selectedIndex = 1;
                moodBean = weekMood.getDayMoodList().get(1);
                date = ((TextView) rootView.findViewById(R.id.tvWeek2)).getText().toString();
                break;
            case R.id.ivMood3:
            case R.id.sdvMoodWeather3:
                selectedIndex = 2;
                moodBean = weekMood.getDayMoodList().get(2);
                date = ((TextView) rootView.findViewById(R.id.tvWeek3)).getText().toString();
                break;
            case R.id.ivMood4:
            case R.id.sdvMoodWeather4:
                selectedIndex = 3;
                moodBean = weekMood.getDayMoodList().get(3);
                date = ((TextView) rootView.findViewById(R.id.tvWeek4)).getText().toString();
                break;
            case R.id.ivMood5:
            case R.id.sdvMoodWeather5:
                selectedIndex = 4;
                moodBean = weekMood.getDayMoodList().get(4);
                date = ((TextView) rootView.findViewById(R.id.tvWeek5)).getText().toString();
                break;
            case R.id.ivMood6:
            case R.id.sdvMoodWeather6:
                selectedIndex  = 5;
                moodBean = weekMood.getDayMoodList().get(5);
                date = ((TextView) rootView.findViewById(R.id.tvWeek6)).getText().toString();
                break;
            case R.id.ivMood7:
            case R.id.sdvMoodWeather7:
                selectedIndex = 6;
                moodBean = weekMood.getDayMoodList().get(6);
                date = ((TextView) rootView.findViewById(R.id.tvWeek7)).getText().toString();
                break;
        }
        // Only today's entry keeps selectedIndex and gets a label built from its year, month and
        // day fields, joined with the characters 年, 月 and 日.
        if(moodBean.getTime()==todayTime){
            date = moodBean.getYear()+"年"+moodBean.getMonth()+"月"+moodBean.getDay()+"日";
        }else {
            selectedIndex = -1;
        }
        // The listener runs after selectedIndex is settled, so hasSelection called inside
        // onMoodPicked already sees the new state.
        if(moodListener!=null){
            moodListener.onMoodPicked(moodBean,date);
        }


    }

    /**
     * Nothing is loaded here; all data comes from the arguments read in initData.
     */
    @Override
    protected void onStartLoad() {

    }

    @Override
    protected void onReleaseData() {

    }
}
