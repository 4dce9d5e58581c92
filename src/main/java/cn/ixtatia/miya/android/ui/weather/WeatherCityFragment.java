/*
 * Shows one saved city as a weather page: current temperature, air quality with humidity, pressure
 * and wind, a row of page dots, and a horizontal forecast list that switches between days and
 * hours. initView reads the page index from the arguments and finds the views. It then calls
 * showCurrentCity, which looks up the city at that index in PreferenceRepository and fills the
 * views. subscribeMessages repeats that lookup on the main thread for each weather-update message
 * posted to RxBus. Clicks go to the list adapter, CityActivity, AirActivity or an
 * OnMenuClickListener, using the shared currentCity and position.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.city.CityActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.data.bean.remote.WeatherAqiBean;
import cn.ixtatia.miya.data.bean.remote.WeatherDayBean;
import cn.ixtatia.miya.data.bean.remote.WeatherHourBean;
import cn.ixtatia.miya.data.bean.remote.WeatherNowBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import base.lib.common.util.DensityUtil;

import java.util.List;

public class WeatherCityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the page index and initView reads it back.
     */
    private static final String ARG_POSITION = "position";
    TextView tempText;//当前温度
    ImageView minusIcon;//温度负号
    SimpleDraweeView weatherIcon;//天气标识
    TextView infoText;//天气说明
    TextView cityNameText;//城市名称
    ImageView locateIcon;//定位标识
    LinearLayout ovalsLayout;//圆点指示器
    SimpleDraweeView airIcon;//空气质量标识
    TextView airText;//空气质量说明
    TextView humidityText;
    TextView pressureText;
    TextView windText;
    TextView daysTab;//天数
    TextView hoursTab;//小时
    RecyclerView weatherList;

    /**
     * Index into PreferenceRepository's city list, set only in initView from the arguments. It
     * picks the city shown and the highlighted dot, shows the locate icon only when it is 0, and
     * is passed to AirActivity.
     */
    private int position = 0;
    /**
     * Stays null until showCurrentCity finds a city at position; the menu click passes it on as it
     * is.
     */
    private CityVO currentCity = null;
    private WeatherListAdapter listAdapter;
    private OnMenuClickListener menuClickListener;

    /**
     * The index is kept in the argument Bundle rather than a field, so a fragment the system
     * recreates reads the same index again in initView.
     */
    public static WeatherCityFragment newInstance(int position){
        WeatherCityFragment fragment = new WeatherCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * If position is past the end of the list, nothing changes and currentCity may stay null. A
     * city without weather shows only its name and does not bind the tabs; tabs bound for an
     * earlier city do nothing for it.
     */
    private void showCurrentCity() {
        List<CityVO> cityList = PreferenceRepository.INSTANCE.getCityList();
        if (position >= cityList.size()) return;
        currentCity = cityList.get(position);
        cityNameText.setText(currentCity.getName());
        if (currentCity.getWeather() == null) return;
        updateCurrentWeather(currentCity.getWeather());
        updateAirQuality(currentCity.getWeather());
        bindDayTabs();
    }

    /**
     * The subscription is kept in disposable. Every bus item is cast to RxMessages before the type
     * check, and the handler runs on the main thread because it touches views.
     */
    private void subscribeMessages() {
        disposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages rxMessages) throws Exception {
                // Only weather-update messages count. The city is re-read from
                // PreferenceRepository rather than taken from the message.
                if (rxMessages != null && rxMessages.getType() == RxMessages.WAETHER_UPDATE) {
                    //判断Fragment是否已detach
                    if (isDetached() || !isAdded()) {
                        return;
                    }
                    showCurrentCity();
                }
            }
        });
    }

    /**
     * removeAllViews runs first so repeated calls replace the dots instead of adding more. For
     * example, with 3 cities and position 1, dot 1 gets point_selected and dots 0 and 2 get
     * point_normal.
     */
    protected void updateIndicators() {
        ovalsLayout.removeAllViews();
        int cityCount = PreferenceRepository.INSTANCE.getCityList().size();
        for (int i = 0; i < cityCount; i ++) {
            View oval = new View(getContext());
            if (i == position) {
                oval.setBackgroundResource(R.drawable.point_selected);
            } else {
                oval.setBackgroundResource(R.drawable.point_normal);
            }
            // WRAP_CONTENT is replaced by the fixed 3dp width and height set next.
            LinearLayout.LayoutParams ovalLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ovalLayoutParams.width = DensityUtil.dp2px(getContext(), 3f);
            ovalLayoutParams.height = DensityUtil.dp2px(getContext(), 3f);
            // The first dot gets only a right margin, the last only a left margin and middle dots
            // both, so each gap between dots is 3dp + 3dp = 6dp with no outer margin. A single
            // city takes the i == 0 branch.
            if (i == 0) {
                ovalLayoutParams.rightMargin = DensityUtil.dp2px(getContext(), 3f);
            } else if (i == cityCount - 1) {
                ovalLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), 3f);
            } else {
                ovalLayoutParams.rightMargin = DensityUtil.dp2px(getContext(), 3f);
                ovalLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), 3f);
            }
            oval.setLayoutParams(ovalLayoutParams);
            ovalsLayout.addView(oval);
        }
    }

    /**
     * Returns before touching any view when there is no AQI data, so humidity, pressure and wind
     * also stay unchanged and the air panel gets no click listener.
     */
    public void updateAirQuality(CityWeatherBean res) {
        WeatherAqiBean aqi = res.getWeatherAqi();
        WeatherNowBean now = res.getWeatherNow();
        if (aqi == null) return;
        airIcon.setImageURI(ImageUriUtils.buildUrl(aqi.getAqiImage()));
        airText.setText(aqi.getAqiText());
        if (now != null) {
            // For example, a humidity of "65" is shown as "65%".
            String humidity = now.getHumidity() + "%";
            // Pressure and wind are placed into format strings from resources, so their wording
            // and order come from the string resources.
            String pressure = String.format(getString(R.string.weather_pressure_text), now.getPressure());
            String windDirectPower = String.format(getString(R.string.weather_wind_text), now.getWinddirect(), now.getWindpower());
            humidityText.setText(humidity);
            pressureText.setText(pressure);
            windText.setText(windDirectPower);
        }
        rootView.findViewById(R.id.vAir).setOnClickListener(WeatherCityFragment.this);
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Each refresh reselects the days tab and reloads the 15-day list. currentCity and its weather
     * must be non-null; showCurrentCity checks both before calling this.
     */
    public void bindDayTabs() {
        daysTab.setOnClickListener(this);
        hoursTab.setOnClickListener(this);
        daysTab.setSelected(true);
        hoursTab.setSelected(false);
        listAdapter.updateItems(currentCity.getWeather().getWeatherDay15(), null);
    }

    /**
     * Returns early when there is no current-weather data, which also skips updateIndicators.
     */
    public void updateCurrentWeather(CityWeatherBean res) {
        WeatherNowBean now = res.getWeatherNow();
        if (now == null) return;
        // An empty temperature is shown as 0. The sign goes in a separate icon: "-5" shows the
        // minus icon and "5", while "12" hides it and shows "12".
        int temp = TextUtils.isEmpty(now.getTemp()) ? 0 : Integer.valueOf(now.getTemp());
        if (temp < 0) {
            minusIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the number does not shift when
            // the sign changes.
            minusIcon.setVisibility(View.INVISIBLE);
        }
        tempText.setText(String.valueOf(Math.abs(temp)));
        weatherIcon.setImageURI(ImageUriUtils.buildUrl(now.getWeatherImg()));
        // The weather text is followed by a full-width comma and today's temperature range from
        // the first daily entry. With no daily entries the text ends with the comma.
        String info = now.getWeather() + "，";
        if (res.getWeatherDay15() != null && res.getWeatherDay15().size() > 0) {
            WeatherDayBean day = res.getWeatherDay15().get(0);
            info += day.getTempShow();
        }
        infoText.setText(info);
        //update indicatiors
        updateIndicators();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_city;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION, 0);
        }
        tempText = rootView.findViewById(R.id.tvTemp);
        minusIcon = rootView.findViewById(R.id.ivMinus);
        weatherIcon = rootView.findViewById(R.id.sdvWeatherIcon);
        infoText = rootView.findViewById(R.id.tvInfo);
        cityNameText = rootView.findViewById(R.id.tvCityName);
        locateIcon = rootView.findViewById(R.id.ivLocate);
        // The locate icon appears only on the first page.
        locateIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        ovalsLayout = rootView.findViewById(R.id.llOvals);
        airIcon = rootView.findViewById(R.id.sdvAirIcon);
        airText = rootView.findViewById(R.id.tvAirText);
        humidityText = rootView.findViewById(R.id.tvHumidity);
        pressureText = rootView.findViewById(R.id.tvPressure);
        windText = rootView.findViewById(R.id.tvWindDirectPower);
        daysTab = rootView.findViewById(R.id.tvDays);
        hoursTab = rootView.findViewById(R.id.tvHours);
        weatherList = rootView.findViewById(R.id.rvWeatherList);
        // Horizontal list; nested scrolling is turned off so it does not take scroll gestures from
        // the enclosing scroll parent.
        weatherList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        listAdapter = new WeatherListAdapter();
        weatherList.setAdapter(listAdapter);
        weatherList.setNestedScrollingEnabled(false);
        cityNameText.setOnClickListener(this);
        rootView.findViewById(R.id.ivAdd).setOnClickListener(this);
        rootView.findViewById(R.id.ivMenu).setOnClickListener(this);
        // The views must be found before showCurrentCity fills them. Subscribing after the first
        // draw means later updates redraw a page that is already filled.
        showCurrentCity();
        subscribeMessages();
    }

    @Override
    protected void onStartLoad() {

    }

    @Override
    protected void onStopLoad() {

    }

    @Override
    public void onClick(View v) {
        // Tapping the city name and tapping the add icon both open CityActivity.
        switch (v.getId()) {
            case R.id.tvCityName:
            case R.id.ivAdd:
                startActivity(new Intent(getActivity(), CityActivity.class));
                break;

            case R.id.ivMenu:
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(v, currentCity);
                }
                break;

            case R.id.tvDays:
                // Weather may be cleared after the tabs were bound, so each tab checks it again.
                if (currentCity.getWeather() == null) break;
                daysTab.setSelected(true);
                hoursTab.setSelected(false);
                listAdapter.updateItems(currentCity.getWeather().getWeatherDay15(), null);
                break;

            case R.id.tvHours:
                if (currentCity.getWeather() == null) break;
                daysTab.setSelected(false);
                hoursTab.setSelected(true);
                listAdapter.updateItems(null, currentCity.getWeather().getWeatherHour24());
                break;

            case R.id.vAir:
                AirActivity.start(v.getContext(), position);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds either daily or hourly items. updateItems replaces both lists, and the callers pass
     * exactly one of them non-null.
     */
    class WeatherListAdapter extends RecyclerView.Adapter {
        private List<WeatherDayBean> dayItems = null;
        private List<WeatherHourBean> hourItems = null;

        public void updateItems(List<WeatherDayBean> days, List<WeatherHourBean> hours) {
            dayItems = days;
            hourItems = hours;
            notifyDataSetChanged();
            // Returns to the first item after a switch. Any exception from scrolling is ignored.
            try{
                weatherList.scrollToPosition(0);
            }catch (Exception e){

            }
        }

        @Override
        public int getItemCount() {
            if (dayItems == null && hourItems == null) return 0;
            // When both lists are set, the day list decides the count.
            return dayItems != null ? dayItems.size() : hourItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (dayItems != null) {
                ((ItemViewHolder)holder).bindDay(dayItems.get(position));
            }
            if (hourItems != null) {
                ((ItemViewHolder)holder).bindHour(hourItems.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_time_weather, parent, false));
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView icon;
            TextView weatherText;
            TextView tempText;
            TextView timeText;

            public ItemViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.sdvWeatherIcon);
                weatherText = view.findViewById(R.id.tvWeather);
                tempText = view.findViewById(R.id.tvTemp);
                timeText = view.findViewById(R.id.tvTime);
            }

            public void bindDay(WeatherDayBean day) {
                icon.setImageURI(ImageUriUtils.buildUrl(day.getWeatherImg()));
                weatherText.setText(day.getWeatherShow());
                tempText.setText(day.getTempShow());
                timeText.setText(day.getWeek());
            }

            public void bindHour(WeatherHourBean hour) {
                icon.setImageURI(ImageUriUtils.buildUrl(hour.getWeatherImg()));
                weatherText.setText(hour.getWeather());
                // Reused holders keep old text, so an empty hourly temperature clears the field.
                // Otherwise "23" is shown as "23°".
                if (TextUtils.isEmpty(hour.getTemp())) {
                    tempText.setText("");
                } else {
                    tempText.setText(String.format("%s°", hour.getTemp()));
                }
                timeText.setText(hour.getTime());
            }
        }
    }

    /**
     * Called for the menu button with the clicked view and currentCity, which is null if no city
     * was found at position.
     */
    public interface OnMenuClickListener {
        void onMenuClick(View v, CityVO city);
    }
}
