/*
 * Shows one week of DayVO entries from a WeekVO handed in as the "week" argument, as seven
 * tappable pairs of weather and mood icon. initData binds the views, draws them with refreshViews,
 * then records the first day flagged as today in todayIndex and taps it through onClick, which
 * passes the tapped DayVO to the OnDayPickListener. saveMood writes a new mood and the current
 * weather into the DayVO at todayIndex, redraws the week and stores that day through
 * SQLiteDbHelper. getMoodIcon keeps lastMood and moodPhase between calls, so one icon's image
 * depends on the days drawn before it.
 */
package cn.ixtatia.miya.android.ui.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.local.DayVO;
import cn.ixtatia.miya.data.bean.local.WeekVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;
import cn.ixtatia.miya.util.ImageUriUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class WeekVoMoodFragment extends BaseFragment implements View.OnClickListener{

    /**
     * moodIconN and weatherIconN show list index N-1; refreshViews and onClick both keep that
     * mapping.
     */
    private ImageView moodIcon1, moodIcon2, moodIcon3, moodIcon4, moodIcon5, moodIcon6, moodIcon7;
    /**
     * Null until initData finds the "week" argument, which getWeekInfo checks for.
     */
    private WeekVO weekVo;
    /**
     * Index of the day flagged as today, or -1 when no day is. saveMood writes only to this
     * index.
     */
    private Integer todayIndex = -1;
    private SimpleDraweeView weatherIcon1, weatherIcon2, weatherIcon3, weatherIcon4, weatherIcon5, weatherIcon6, weatherIcon7;
    /**
     * State of getMoodIcon across one pass: the previous icon's mood, and its variant with 0 for
     * none, 1 for the mood_2 image and 2 for the mood_3 image.
     */
    private int lastMood = 0;
    private int moodPhase = 0;

    @Override
    protected int getLayoutId() {
        // This layout must hold ivMood1-7 and sdvMoodWeather1-7, which initData binds and listens
        // on.
        return R.layout.fragment_mood;
    }

    public static WeekVoMoodFragment newInstance(WeekVO weekVO) {
        WeekVoMoodFragment fragment = new WeekVoMoodFragment();
        Bundle bundle = new Bundle();
        // The key must match the one initData checks, or the fragment stays unbound.
        bundle.putSerializable("week",weekVO);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without the argument no view is bound and todayIndex stays -1, so saveMood does nothing.
        if(bundle!=null&&bundle.containsKey("week")){
            weekVo = (WeekVO) bundle.getSerializable("week");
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
            // Both views of one day share this listener, and onClick maps both ids to the same
            // day.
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
            // Drawn before the today search, so the first report refers to a week already on
            // screen.
            refreshViews();

            for (int i=0;i<weekVo.getDayList().size();i++){
                DayVO dayVO = weekVo.getDayList().get(i);
                // todayIndex is set before onClick. Only the first day flagged getNowDay() is
                // chosen, and a flagged index beyond 6 is recorded but no click is made.
                if(dayVO.getNowDay()){
                    todayIndex = i;
                    switch (i){
                        case 0:
                            // Goes through the tap path, so only a listener set by setMoodListener
                            // before initData runs receives today's DayVO here.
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
     * Needs at least seven days in the list. getMoodIcon keeps state between calls, so the icons
     * must be filled in day order; the state is reset first, so each pass starts a fresh run.
     */
    private void refreshViews() {
        // Each day's weather icon value becomes an image URI through
        // ImageUriUtils.buildSmallImageUrl; a day written by saveMood holds the first city's
        // current weather image here.
        weatherIcon1.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(0).getWeatherIcon()));
        weatherIcon2.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(1).getWeatherIcon()));
        weatherIcon3.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(2).getWeatherIcon()));
        weatherIcon4.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(3).getWeatherIcon()));
        weatherIcon5.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(4).getWeatherIcon()));
        weatherIcon6.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(5).getWeatherIcon()));
        weatherIcon7.setImageURI(ImageUriUtils.buildSmallImageUrl(weekVo.getDayList().get(6).getWeatherIcon()));

        int mood1 = weekVo.getDayList().get(0).getMoodType();
        int mood2 = weekVo.getDayList().get(1).getMoodType();
        int mood3 = weekVo.getDayList().get(2).getMoodType();
        int mood4 = weekVo.getDayList().get(3).getMoodType();
        int mood5 = weekVo.getDayList().get(4).getMoodType();
        int mood6 = weekVo.getDayList().get(5).getMoodType();
        int mood7 = weekVo.getDayList().get(6).getMoodType();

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

        // Moods 1 to 5 each map to a mood_2 and a mood_3 image; a run of the same mood alternates
        // them, starting with mood_2. Trace for days 4,4,4,4,5,0,5: mood_2_04, mood_3_04,
        // mood_2_04, mood_3_04, mood_2_05, the default color, mood_2_05.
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
            // Any other value, 0 included, yields a color resource and ends the run, so the next
            // valid mood restarts at its mood_2 image.
            default:
                lastMood = 0;
                moodPhase = 0;
                return R.color.mood_default_color;

        }
    }

    public String getWeekInfo(){
        // Falls back to an empty string before initData or when the argument was missing.
        if(weekVo!=null){
            return weekVo.getWeekInfo();
        }
        return "";
    }

    /**
     * Does nothing when no day is flagged as today. Clicks never change todayIndex, so it always
     * writes to today's DayVO, not the last clicked day.
     */
    public void saveMood(String moodStr,int mood){
        if(todayIndex!=-1){
            // todayIndex was taken from this list, so it is a valid index here, though
            // refreshViews below still needs seven days.
            DayVO dayVo = weekVo.getDayList().get(todayIndex);
            dayVo.setMoodWords(moodStr);
            dayVo.setMoodType(mood);
            // Stamps the day with the current weather of the first city in the repository, once it
            // has any, so that list must not be empty.
            CityWeatherBean weather = PreferenceRepository.INSTANCE.getCityList().get(0).getWeather();
            // When there is no weather or no current conditions, a null icon is stored.
            dayVo.setWeatherIcon(weather != null && weather.getWeatherNow() != null ? weather.getWeatherNow().getWeatherImg() : null);
            // The whole week is redrawn, not just today's icon, because a changed mood can alter
            // the run of same-mood images on the days after it.
            refreshViews();

            // Only this one DayVO is handed to SQLiteDbHelper.saveMood.
            SQLiteDbHelper.getInstance().saveMood(dayVo);
        }
    }

    interface OnDayPickListener {
        /**
         * Receives the list's DayVO for the tapped day, with no date label.
         */
        void onDayPicked(DayVO dayVO);
    }

    /**
     * Single listener; setMoodListener replaces any earlier one.
     */
    private OnDayPickListener moodListener;

    public void setMoodListener(OnDayPickListener moodListener) {
        this.moodListener = moodListener;
    }

    /**
     * Only reports the tapped day and never changes todayIndex. Any view id not listed maps to
     * day 0.
     */
    @Override
    public void onClick(View v) {
        DayVO dayVo;
        switch (v.getId()){
            case R.id.ivMood1:
            case R.id.sdvMoodWeather1:
            default:
                dayVo = weekVo.getDayList().get(0);
                break;
            case R.id.ivMood2:
            case R.id.sdvMoodWeather2:
                dayVo = weekVo.getDayList().get(1);
                break;
            case R.id.ivMood3:
            case R.id.sdvMoodWeather3:
                dayVo = weekVo.getDayList().get(2);
                break;
            case R.id.ivMood4:
            case R.id.sdvMoodWeather4:
                dayVo = weekVo.getDayList().get(3);
                break;
            case R.id.ivMood5:
            case R.id.sdvMoodWeather5:
                dayVo = weekVo.getDayList().get(4);
                break;
            case R.id.ivMood6:
            case R.id.sdvMoodWeather6:
                dayVo = weekVo.getDayList().get(5);
                break;
            case R.id.ivMood7:
            case R.id.sdvMoodWeather7:
                dayVo = weekVo.getDayList().get(6);
                break;
        }
        // With no listener set, a tap only looks up the day.
        if(moodListener!=null){
            moodListener.onDayPicked(dayVo);
        }


    }

    /**
     * Nothing is loaded here; data comes only from the arguments read in initData.
     */
    @Override
    protected void onStartLoad() {

    }

    @Override
    protected void onReleaseData() {

    }
}
