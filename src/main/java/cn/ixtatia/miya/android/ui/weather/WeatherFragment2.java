/*
 * Shows one saved location's weather page as a single vertical list of mixed rows. The presenter
 * pushes weather, air and forecast beans through showWeatherItems, and the server cards that
 * follow them arrive through onCardsLoaded. WeatherAdapter turns each row into a view type,
 * creates one of the inner holders for it, and binds the holder from the row object, from the
 * shared today bean, or from the presenter. selectedPosition, read from the arguments, is shared
 * by every part. Only position 0 gets pull-to-refresh, the message-bus subscription, the floating
 * ad and the trailing card-manager row, while firstLoad picks between the full-screen loading
 * animation and the pull header.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.lib.common.util.DensityUtil;
import base.lib.common.util.ScrollUtils;
import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.almanac.AlmanacActivity;
import cn.ixtatia.miya.android.ui.assistant.DrawActivity;
import cn.ixtatia.miya.android.ui.astro.AstroActivity;
import cn.ixtatia.miya.android.ui.card.CardManagerActivity;
import cn.ixtatia.miya.android.ui.city.CityActivity;
import cn.ixtatia.miya.android.ui.city.CitySearchActivity;
import cn.ixtatia.miya.android.ui.mood.MoodActivity;
import cn.ixtatia.miya.android.ui.seek.SeekFragment;
import cn.ixtatia.miya.android.ui.setting.ConstellationSetActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.android.ui.widget.ptr.PtrPointFrameLayout;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AlmanacBean;
import cn.ixtatia.miya.data.bean.AstroBean;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.LocalAirBean;
import cn.ixtatia.miya.data.bean.LocalHomeWeather;
import cn.ixtatia.miya.data.bean.LocalLocationInfoBean;
import cn.ixtatia.miya.data.bean.LocalWeatherBean;
import cn.ixtatia.miya.data.bean.LocalWeatherTimeBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view. initView builds the presenter with this fragment and
 * selectedPosition, and the presenter reports back through the loading, items, cards and ad
 * callbacks below. The same instance is also the click listener for the three popup-menu entries,
 * so its onClick handles only their ids.
 */
public class WeatherFragment2 extends BaseFragment implements WeatherContract2.WeatherView, View.OnClickListener {
    private static final String ARG_POSITION = "position";
    private static final String ARG_INFO = "info";


    /**
     * Full-screen container shown in place of ptrLayout during the first load. showLoadingAnim and
     * hideLoadingAnim swap the visibility of the two views.
     */
    private View loadingView;
    private ImageView loadingImage;   //刷新动画
    private AnimationDrawable loadingAnim;

    /**
     * Built in initView. It stays null when the arguments are missing, and so do adapter and the
     * view fields.
     */
    private WeatherContract2.WeatherPresenter presenter;
    private WeatherAdapter adapter;
    private RecyclerView recyclerView;
    private PtrPointFrameLayout ptrLayout;
    /**
     * Index of this page's location in PreferenceRepository's location list. Zero is the first
     * entry, and only that page gets the locate icon, refresh, bus messages, the flow ad and the
     * footer row. It stays 0 if initView returns early, and getInt also gives 0 when the key is
     * absent.
     */
    private int selectedPosition = 0;


    /**
     * Floating ad overlay on the root view. showFlowAd fills it and adCloseButton hides it again.
     */
    View adFlowLayout;
    View adCloseButton;

    SimpleDraweeView adImage;


    /**
     * Built once by initMenu and shared by every WeatherHolder's menu button. menuView holds the
     * three entries whose clicks reach this fragment's onClick.
     */
    private PopupWindow menuPopup = null;
    private View menuView = null;

    /**
     * The position is an index into PreferenceRepository's location list. It is also passed to the
     * presenter, and initView does nothing without it.
     */
    public static WeatherFragment2 newInstance(int position) {
        WeatherFragment2 fragment = new WeatherFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        // Missing or empty arguments leave every view field, the adapter and the presenter null.
        // refreshAdapter is the only callback here that checks adapter for null.
        if (arguments == null || arguments.isEmpty()) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.rvCardList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter's constructor reads today's mood record from PreferenceRepository once. The
        // card holders then read it through adapter.today.
        adapter = new WeatherAdapter();
        recyclerView.setAdapter(adapter);

        ptrLayout = rootView.findViewById(R.id.ptrPointFrameLayout);
        loadingView = rootView.findViewById(R.id.flLoadingView);

        //首次加载的动画
        loadingImage = rootView.findViewById(R.id.ivLoadingAnim1);
        // The drawable of ivLoadingAnim1 must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
        // Loops until hideLoadingAnim stops it on the first load.
        loadingAnim.setOneShot(false);


        selectedPosition = arguments.getInt(ARG_POSITION);
        // The presenter receives the same position as the page, so both refer to the same entry of
        // the location list.
        presenter = new WeatherPresenter2(this, selectedPosition);


        // adFlowLayout and adImage are null until this runs, and showFlowAd dereferences
        // both.
        initAdViews();

        // Must run before any WeatherHolder's menu button can be tapped, because that button shows
        // menuPopup.
        initMenu();


        // Only the first location page can be pulled to refresh. The other pages disable the
        // layout and never set a handler.
        if (selectedPosition == 0) {
            ptrLayout.setEnabled(true);
            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Starting a refresh hands off to the presenter. The header closes when
                    // hideLoadingAnim later calls refreshComplete.
                    presenter.refresh();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the list is scrolled to its top. Anywhere
                    // else the gesture is left to the list.
                    return ScrollUtils.isAtTop(recyclerView);
                }
            });
            // Horizontal drags, such as those on TimeHolder's horizontal forecast list, do not
            // start a pull.
            ptrLayout.disableWhenHorizontalMove(true);
        } else {
            ptrLayout.setEnabled(false);
        }

        // The bus messages update cards that depend on settings, so only the first page
        // subscribes. Other pages never receive them.
        if (selectedPosition == 0) {
            subscribeMessages();
        }

    }

    /**
     * Dims or restores the whole activity window by changing its alpha. The menu sets 0.5 while it
     * is open and 1.0 on dismiss. getActivity() must be non-null, so this works only while the
     * fragment is attached.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = alpha;
        getActivity().getWindow().setAttributes(attributes);
    }


    /**
     * Builds the popup once per view creation and sizes it to its content. The transparent
     * background drawable makes the popup draw only the inflated menu. Every dismissal, including
     * the explicit one in onClick, runs the dismiss listener, which restores the window alpha.
     */
    private void initMenu() {
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.menu_weather, null, false);
        menuPopup = new PopupWindow(getContext());
        menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        menuPopup.setContentView(menuView);

        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        menuPopup.setOutsideTouchable(false);
        menuPopup.setFocusable(true);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });


        // All three entries route to the fragment's onClick, which dismisses the popup after
        // handling any of them.
        menuView.findViewById(R.id.tvAddCity).setOnClickListener(this);
        menuView.findViewById(R.id.tvShare).setOnClickListener(this);
        menuView.findViewById(R.id.tvCard).setOnClickListener(this);
    }

    /**
     * Header row for the page's location: temperature, icon, text, city name, locate icon and one
     * dot per saved location. It also holds the entry points to the menu popup and to
     * CityActivity.
     */
    class WeatherHolder extends RecyclerView.ViewHolder {

        TextView tvTemp;    //当前温度
        ImageView ivMinus;  //温度为负显示负号
        SimpleDraweeView sdvWeatherIcon;  //天气图标
        TextView tvInfo;
        TextView tvCityName;    //城市名
        ImageView ivLocate;     //定位图标
        LinearLayout llOvals;    //圆点


        public WeatherHolder(View itemView) {
            super(itemView);
            this.tvTemp = itemView.findViewById(R.id.tvTemp);
            ivMinus = itemView.findViewById(R.id.ivMinus);
            sdvWeatherIcon = itemView.findViewById(R.id.sdvWeatherIcon);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvCityName = itemView.findViewById(R.id.tvCityName);
            ivLocate = itemView.findViewById(R.id.ivLocate);
            llOvals = itemView.findViewById(R.id.llOvals);

            itemView.findViewById(R.id.ivMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Anchors the popup below the menu button, shifted 96dp to the left after
                    // conversion to device pixels. It then dims the window, which the popup's
                    // dismiss listener undoes.
                    menuPopup.showAsDropDown(v, -DensityUtil.dp2px(v.getContext(), 96f), 0);
                    setWindowAlpha(0.5f);
                }
            });

            tvCityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CityActivity.class);
                    startActivity(intent);
                }
            });
        }

        /**
         * Rebuilds the page indicator from scratch on each bind, and removeAllViews comes first so
         * repeated binds do not stack dots. Each dot is 3dp square. The first dot gets only a
         * right margin, the last only a left margin, and the rest both, so neighbours sit 6dp
         * apart. With three cities the margins are right 3, left 3 plus right 3, then left 3. A
         * single city takes the first-dot branch.
         */
        protected void renderDots() {
            llOvals.removeAllViews();
            int citySize = PreferenceRepository.INSTANCE.getLocalLocationInfoList().size();
            for (int i = 0; i < citySize; i++) {
                View view = new View(getContext());
                // The dot whose index matches this page's position uses the selected drawable, and
                // every other dot uses the normal one.
                if (i == selectedPosition) {
                    view.setBackgroundResource(R.drawable.point_selected);
                } else {
                    view.setBackgroundResource(R.drawable.point_normal);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.width = DensityUtil.dp2px(getContext(), 3);
                layoutParams.height = DensityUtil.dp2px(getContext(), 3);
                if (i == 0) {
                    layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 3f);
                } else if (i == citySize - 1) {
                    layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 3f);
                } else {
                    layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 3f);
                    layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 3f);
                }

                view.setLayoutParams(layoutParams);

                llOvals.addView(view);
            }
        }

        /**
         * Fills the header from the weather bean, and a null bean leaves the row untouched. The
         * city name comes from PreferenceRepository at selectedPosition, not from the bean.
         */
        public void bind(LocalWeatherBean weatherBean) {
            if (weatherBean == null) {
                return;
            }

            int temp;
            // An empty temperature shows as 0. A non-empty one must parse as an integer, or
            // Integer.valueOf throws NumberFormatException.
            if (TextUtils.isEmpty(weatherBean.getTemp())) {
                temp = 0;
            } else {
                temp = Integer.valueOf(weatherBean.getTemp());
            }

            // A separate image draws the sign and the text shows only the magnitude. "-5" makes
            // ivMinus visible with the text 5. "7" hides it with INVISIBLE, so the layout keeps
            // the space it takes.
            if (temp < 0) {
                ivMinus.setVisibility(View.VISIBLE);
            } else {
                ivMinus.setVisibility(View.INVISIBLE);
            }
            tvTemp.setText(String.valueOf(Math.abs(temp)));
            sdvWeatherIcon.setImageURI(ImageUriUtils.buildUrl(weatherBean.getWeatherIcon()));
            tvInfo.setText(weatherBean.getInfo());

            tvCityName.setText(PreferenceRepository.INSTANCE.getLocationInfo(selectedPosition).getName());
            // The locate icon marks the first location only. On other pages GONE removes its space
            // as well.
            if (selectedPosition == 0) {
                ivLocate.setVisibility(View.VISIBLE);
            } else {
                ivLocate.setVisibility(View.GONE);
            }

            // Runs on every bind, so the dots follow changes to the saved location list.
            renderDots();
        }
    }


    //添加家庭天气
    class HomeWeatherHolder extends RecyclerView.ViewHolder {
        /**
         * The three layouts show the home weather. addHomeButton takes their place when no home or
         * no home weather is stored.
         */
        View leftLayout;
        View midLayout;
        View rightLayout;

        TextView titleText;
        SimpleDraweeView weatherIcon;
        TextView weatherText;
        ImageView minusIcon;
        TextView tempText;
        TextView airText;
        View addHomeButton;


        public HomeWeatherHolder(View itemView) {
            super(itemView);

            leftLayout = itemView.findViewById(R.id.llLeft);
            midLayout = itemView.findViewById(R.id.clMid);
            rightLayout = itemView.findViewById(R.id.clRight);

            titleText = itemView.findViewById(R.id.tvTitle);
            weatherIcon = itemView.findViewById(R.id.sdvWeatherIcon);
            weatherText = itemView.findViewById(R.id.tvWeather);
            minusIcon = itemView.findViewById(R.id.ivMinus);
            tempText = itemView.findViewById(R.id.tvTemp);
            airText = itemView.findViewById(R.id.tvAirText);

            addHomeButton = itemView.findViewById(R.id.ivAddHome);

        }

        /**
         * Draws the home card from the home location stored in PreferenceRepository, not from the
         * row object. The content shows only when the home and its cached weather both exist.
         * Otherwise the three blocks are hidden with INVISIBLE, which keeps the card's size, and
         * the add button opens city search in add-home mode.
         */
        public void bind() {
            LocalLocationInfoBean home = PreferenceRepository.INSTANCE.getHome();
            if (home != null) {
                LocalHomeWeather localHomeWeather = PreferenceRepository.INSTANCE.getHome().getLocalHomeWeather();
                if (localHomeWeather != null) {
                    leftLayout.setVisibility(View.VISIBLE);
                    midLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);

                    addHomeButton.setVisibility(View.INVISIBLE);
                    // title_card_home_name is a format string that takes the home's name as its
                    // single argument.
                    titleText.setText(String.format(getString(R.string.title_card_home_name), home.getName()));
                    weatherIcon.setImageURI(ImageUriUtils.buildUrl(localHomeWeather.getWeatherIcon()));
                    weatherText.setText(localHomeWeather.getWeather());

                    // Parsed without an empty check, so the cached temperature must be an integer
                    // string. The sign and magnitude display then works as in WeatherHolder.
                    int temp = Integer.valueOf(localHomeWeather.getTemp());
                    if (temp < 0) {
                        minusIcon.setVisibility(View.VISIBLE);
                    } else {
                        minusIcon.setVisibility(View.INVISIBLE);
                    }
                    tempText.setText(String.valueOf(Math.abs(temp)));

                    airText.setText(localHomeWeather.getAir());

                    // Returning here skips the fallback below, which would otherwise hide the
                    // content just filled in.
                    return;

                }
            }

            leftLayout.setVisibility(View.INVISIBLE);
            midLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
            addHomeButton.setVisibility(View.VISIBLE);
            // The listener is set on each empty-state bind. In the filled state the button is only
            // hidden and keeps its listener.
            addHomeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CitySearchActivity.start(getContext(), CitySearchActivity.TYPE_ADD_HOME);
                }
            });

        }

    }

    /**
     * Forecast row with two tabs, days and hours, over one horizontal list. The bean from the last
     * bind is kept in timeBean so tab clicks can swap the data without a rebind.
     */
    class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvDays;
        TextView tvHours;
        private LocalWeatherTimeBean timeBean;
        RecyclerView rvWeatherList;
        private DayHourAdapter dayHourAdapter;


        public TimeHolder(View itemView) {
            super(itemView);
            tvDays = itemView.findViewById(R.id.tvDays);
            tvHours = itemView.findViewById(R.id.tvHours);

            tvDays.setOnClickListener(this);
            tvHours.setOnClickListener(this);

            rvWeatherList = itemView.findViewById(R.id.rvWeatherList);
            // A horizontal, non-reversed layout, so the forecast entries scroll sideways inside
            // the vertical page.
            rvWeatherList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            dayHourAdapter = new DayHourAdapter();
            rvWeatherList.setAdapter(dayHourAdapter);

        }

        /**
         * Each bind resets the tabs to days, so a recycled row never keeps the hours tab from an
         * earlier bind. A null bean returns early and leaves the previous timeBean and data in
         * place.
         */
        public void bind(LocalWeatherTimeBean localWeatherTimeBean) {
            if (localWeatherTimeBean == null) {
                return;
            }
            this.timeBean = localWeatherTimeBean;
            tvDays.setSelected(true);
            tvHours.setSelected(false);
            dayHourAdapter.setData(timeBean.getDays(), null);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvDays:
                    tvDays.setSelected(true);
                    tvHours.setSelected(false);
                    dayHourAdapter.setData(timeBean.getDays(), null);
                    break;
                case R.id.tvHours:
                    tvDays.setSelected(false);
                    tvHours.setSelected(true);
                    dayHourAdapter.setData(null, timeBean.getHours());
                    break;
            }
        }

        /**
         * Holds either the day list or the hour list. setData replaces both fields on every call
         * and refreshes the whole list.
         */
        class DayHourAdapter extends RecyclerView.Adapter {
            private List<WeatherAll.DayBean> dayData = null;
            private List<WeatherAll.HourBean> hourData = null;

            public void setData(List<WeatherAll.DayBean> dayData, List<WeatherAll.HourBean> hourData) {
                this.dayData = dayData;
                this.hourData = hourData;
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                // With both lists null the list is empty. Otherwise the day list wins when set, so
                // 7 days with null hours gives 7.
                if (dayData == null && hourData == null) {
                    return 0;
                }
                return (dayData == null ? hourData : dayData).size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
                // If both lists were set, the hour binding would run after the day binding and
                // overwrite it. The callers in TimeHolder always pass one of them as null.
                if (dayData != null) {
                    ((ForecastItemHolder) h).bindDay(dayData.get(position));
                }
                if (hourData != null) {
                    ((ForecastItemHolder) h).bindHour(hourData.get(position));
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // There is a single view type, so every cell uses item_time_weather in both modes.
                return new ForecastItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_weather, parent, false));
            }

            /**
             * One cell of the forecast list, shared by the day and hour modes. Each mode writes
             * all four views, so a recycled cell keeps no text from the other mode.
             */
            class ForecastItemHolder extends RecyclerView.ViewHolder {
                SimpleDraweeView sdvWeatherIcon;
                TextView tvWeather;
                TextView tvTemp;
                TextView tvTime;

                public ForecastItemHolder(View itemView) {
                    super(itemView);

                    this.sdvWeatherIcon = itemView.findViewById(R.id.sdvWeatherIcon);
                    this.tvWeather = itemView.findViewById(R.id.tvWeather);
                    this.tvTemp = itemView.findViewById(R.id.tvTemp);
                    this.tvTime = itemView.findViewById(R.id.tvTime);
                }

                public void bindDay(WeatherAll.DayBean item) {
                    sdvWeatherIcon.setImageURI(ImageUriUtils.buildUrl(item.getWeatherImg()));
                    tvWeather.setText(item.getWeather());
                    // Shows the low and then the high: a low of 3 and a high of 12 give "3°~12°".
                    tvTemp.setText(String.format("%s°~%s°", item.getTemplow(), item.getTemphigh()));
                    tvTime.setText(item.getWeek());
                }

                public void bindHour(WeatherAll.HourBean item) {
                    sdvWeatherIcon.setImageURI(ImageUriUtils.buildUrl(item.getWeatherImg()));
                    tvWeather.setText(item.getWeather());
                    // An empty hourly temperature shows nothing rather than a bare degree sign.
                    if (TextUtils.isEmpty(item.getTemp())) {
                        tvTemp.setText("");
                    } else {
                        tvTemp.setText(String.format("%s°", item.getTemp()));
                    }
                    tvTime.setText(item.getTime());
                }
            }
        }
    }


    /**
     * Air-quality row: the AQI icon and text plus humidity, pressure and wind, each shown as the
     * bean gives it. A null bean leaves the row as it was.
     */
    class AirHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView airIcon;
        TextView airText;
        TextView humidityText;
        TextView pressureText;
        TextView windText;

        public AirHolder(View itemView) {
            super(itemView);

            airIcon = itemView.findViewById(R.id.sdvAirIcon);
            airText = itemView.findViewById(R.id.tvAirText);
            humidityText = itemView.findViewById(R.id.tvHumidity);
            pressureText = itemView.findViewById(R.id.tvPressure);
            windText = itemView.findViewById(R.id.tvWindDirectPower);

        }

        public void bind(LocalAirBean airBean) {
            if (airBean == null) {
                return;
            }
            airIcon.setImageURI(ImageUriUtils.buildUrl(airBean.getAqiUrl()));
            airText.setText(airBean.getAqiText());
            humidityText.setText(airBean.getHumidity());
            pressureText.setText(airBean.getPressure());
            windText.setText(airBean.getWindDirectPower());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }


    //添加生活建议
    class SuggestHolder extends RecyclerView.ViewHolder {
        /**
         * Six fixed slots, numbered 1 to 6, each made of an icon, a title and a text for one
         * suggestion.
         */
        SimpleDraweeView sdvSugIcon1;
        TextView tvTitle1;
        TextView tvContent1;
        SimpleDraweeView sdvSugIcon2;
        TextView tvTitle2;
        TextView tvContent2;
        SimpleDraweeView sdvSugIcon3;
        TextView tvTitle3;
        TextView tvContent3;
        SimpleDraweeView sdvSugIcon4;
        TextView tvTitle4;
        TextView tvContent4;
        SimpleDraweeView sdvSugIcon5;
        TextView tvTitle5;
        TextView tvContent5;
        SimpleDraweeView sdvSugIcon6;
        TextView tvTitle6;
        TextView tvContent6;


        public SuggestHolder(View itemView) {
            super(itemView);

            sdvSugIcon1 = itemView.findViewById(R.id.sdvSugIcon1);
            tvTitle1 = itemView.findViewById(R.id.tvTitle1);
            tvContent1 = itemView.findViewById(R.id.tvContent1);

            sdvSugIcon2 = itemView.findViewById(R.id.sdvSugIcon2);
            tvTitle2 = itemView.findViewById(R.id.tvTitle2);
            tvContent2 = itemView.findViewById(R.id.tvContent2);

            sdvSugIcon3 = itemView.findViewById(R.id.sdvSugIcon3);
            tvTitle3 = itemView.findViewById(R.id.tvTitle3);
            tvContent3 = itemView.findViewById(R.id.tvContent3);

            sdvSugIcon4 = itemView.findViewById(R.id.sdvSugIcon4);
            tvTitle4 = itemView.findViewById(R.id.tvTitle4);
            tvContent4 = itemView.findViewById(R.id.tvContent4);

            sdvSugIcon5 = itemView.findViewById(R.id.sdvSugIcon5);
            tvTitle5 = itemView.findViewById(R.id.tvTitle5);
            tvContent5 = itemView.findViewById(R.id.tvContent5);

            sdvSugIcon6 = itemView.findViewById(R.id.sdvSugIcon6);
            tvTitle6 = itemView.findViewById(R.id.tvTitle6);
            tvContent6 = itemView.findViewById(R.id.tvContent6);

        }


        /**
         * Copies entries into slots by list index, so entry 0 goes to slot 1 and so on. Entries
         * past the sixth are ignored. With fewer than six, the remaining slots keep whatever they
         * showed before, and an empty list changes nothing. The row's click listener is set by the
         * adapter, not here.
         */
        public void bind(List<WeatherAll.SuggestBean> data) {
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                WeatherAll.SuggestBean suggestBean;
                switch (i) {
                    case 0:
                        suggestBean = data.get(i);
                        sdvSugIcon1.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
                        tvTitle1.setText(suggestBean.getIname());
                        tvContent1.setText(suggestBean.getIvalue());
                        break;

                    case 1:
                        suggestBean = data.get(i);
                        sdvSugIcon2.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
                        tvTitle2.setText(suggestBean.getIname());
                        tvContent2.setText(suggestBean.getIvalue());
                        break;

                    case 2:
                        suggestBean = data.get(i);
                        sdvSugIcon3.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
                        tvTitle3.setText(suggestBean.getIname());
                        tvContent3.setText(suggestBean.getIvalue());
                        break;

                    case 3:
                        suggestBean = data.get(i);
                        sdvSugIcon4.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
                        tvTitle4.setText(suggestBean.getIname());
                        tvContent4.setText(suggestBean.getIvalue());
                        break;
                    case 4:
                        suggestBean = data.get(i);
                        sdvSugIcon5.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
                        tvTitle5.setText(suggestBean.getIname());
                        tvContent5.setText(suggestBean.getIvalue());
                        break;

                    case 5:
                        suggestBean = data.get(i);
                        sdvSugIcon6.setImageURI(ImageUriUtils.buildUrl(suggestBean.getImage()));
                        tvTitle6.setText(suggestBean.getIname());
                        tvContent6.setText(suggestBean.getIvalue());
                        break;
                }
            }

        }
    }


    //心情卡片
    class MoodHolder extends RecyclerView.ViewHolder {
        /**
         * The normal views make up the prompt shown when no mood is recorded. ivMood and tvMoodStr
         * show the recorded mood.
         */
        ImageView ivNormal;
        ImageView ivNormalSmall;
        ImageView ivMood;
        TextView tvNormalText;
        TextView tvMoodStr;

        public MoodHolder(View itemView) {
            super(itemView);
            this.ivNormal = itemView.findViewById(R.id.ivMoodNormal);
            this.ivNormalSmall = itemView.findViewById(R.id.ivMoodNormalSmall);
            this.ivMood = itemView.findViewById(R.id.ivMood);
            this.tvNormalText = itemView.findViewById(R.id.tvMoodNormal);
            this.tvMoodStr = itemView.findViewById(R.id.tvMoodStr);
        }

        /**
         * Type id 1 is the app's own mood card, drawn from adapter.today. Any other type is an ad
         * card that reuses the prompt layout. For type 1, adapter.today must be non-null, because
         * its mood string is read directly.
         */
        public void bind(CardInfoBean cardInfoBean) {
            if (cardInfoBean.getType().getId() == 1) {
                // An empty mood string means nothing is recorded today, so the prompt shows and
                // the mood views are removed from the layout.
                if (TextUtils.isEmpty(adapter.today.getMoodStr())) {
                    tvMoodStr.setVisibility(View.GONE);
                    ivMood.setVisibility(View.GONE);

                    ivNormal.setVisibility(View.VISIBLE);
                    ivNormalSmall.setVisibility(View.VISIBLE);
                    tvNormalText.setVisibility(View.VISIBLE);

                } else {
                    tvMoodStr.setVisibility(View.VISIBLE);
                    ivMood.setVisibility(View.VISIBLE);

                    ivNormal.setVisibility(View.GONE);
                    ivNormalSmall.setVisibility(View.GONE);
                    tvNormalText.setVisibility(View.GONE);

                    tvMoodStr.setText(adapter.today.getMoodStr());
                    // moodDrawable turns the recorded mood number into its image.
                    ivMood.setImageResource(moodDrawable(adapter.today.getMood()));
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoodActivity.start(v.getContext());
                    }
                });
            } else {
                List<CardInfoBean.AdBean> adList = cardInfoBean.getProperty();
                tvMoodStr.setVisibility(View.GONE);
                ivMood.setVisibility(View.GONE);
                ivNormal.setVisibility(View.VISIBLE);
                ivNormalSmall.setVisibility(View.VISIBLE);
                tvNormalText.setVisibility(View.VISIBLE);

                // Only the first ad is used. With no ad, the text and click listener left by an
                // earlier binding of this recycled view stay in place.
                if (adList != null && adList.size() > 0) {
                    CardInfoBean.AdBean adBean = adList.get(0);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The ad link goes through ImageUriUtils.buildUrl before WebActivity
                            // opens it.
                            WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                        }
                    });
                    tvNormalText.setText(adBean.getContent());
                }
            }

        }

        /**
         * Maps mood values 1 to 5 to their images. Zero, negative values and anything above 5 fall
         * back to mood_1_00, so 3 gives mood_1_03 and 9 gives mood_1_00.
         */
        protected int moodDrawable(int mood) {
            switch (mood) {
                case 1:
                    return R.drawable.mood_1_01;
                case 2:
                    return R.drawable.mood_1_02;
                case 3:
                    return R.drawable.mood_1_03;
                case 4:
                    return R.drawable.mood_1_04;
                case 5:
                    return R.drawable.mood_1_05;
            }
            return R.drawable.mood_1_00;
        }
    }

    /**
     * Almanac card, or an ad shown in the same frame. For an ad, the week and date views are
     * swapped for an image.
     */
    class CalendarHolder extends RecyclerView.ViewHolder {
        TextView tvWeek;
        TextView tvDate;
        TextView tvTitle;
        TextView tvCan;
        TextView tvCanNot;

        SimpleDraweeView sdvAd;


        public CalendarHolder(View itemView) {
            super(itemView);

            tvWeek = itemView.findViewById(R.id.tvWeek);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCan = itemView.findViewById(R.id.tvCan);
            tvCanNot = itemView.findViewById(R.id.tvCanNot);

            sdvAd = itemView.findViewById(R.id.sdvAd);
        }

        /**
         * Type id 1 draws today's almanac from the OneBean of adapter.today. Any other type shows
         * the card's first ad.
         */
        public void bind(CardInfoBean cardInfoBean) {
            int typeId = cardInfoBean.getType().getId();

            if (typeId == 1) {
                // Without a OneBean or an almanac, the method returns and the row keeps whatever
                // an earlier bind left.
                AlmanacBean almanac = adapter.today.getOneBean() == null ? null : adapter.today.getOneBean().getAlmanac();
                if (almanac == null) {
                    return;
                }

                // Any exception while filling the views, such as a null list or a missing marker
                // character, is swallowed here. The views stay as far as they were filled, and
                // this bind sets no click listener.
                try {
                    sdvAd.setVisibility(View.GONE);
                    tvWeek.setVisibility(View.VISIBLE);
                    tvDate.setVisibility(View.VISIBLE);

                    String gongli = almanac.getGongli();
                    // Keeps the text from the last occurrence of the marker character to the end.
                    // If the marker is absent, lastIndexOf gives -1, substring throws, and the
                    // catch below ends the bind.
                    String week = gongli.substring(gongli.lastIndexOf("星"), gongli.length());
                    tvWeek.setText(week);
                    String date = almanac.getDate();
                    // Takes the part after the last hyphen, so a value shaped a-b-c gives c.
                    // Without a hyphen, lastIndexOf gives -1 and the whole string is kept.
                    String day = date.substring(date.lastIndexOf("-") + 1, date.length());
                    tvDate.setText(day);
                    String title = "";
                    List<String> ganZhi = almanac.getGanzhi();
                    // Joins the entries with a space after each one, so [A, B] gives "A B ".
                    for (String item : ganZhi) {
                        title += item + " ";
                    }
                    tvTitle.setText(title);

                    // A fixed label is put before each of the two almanac texts.
                    String can = "宜:" + almanac.getYi();
                    String canNot = "忌:" + almanac.getJi();
                    tvCan.setText(can);
                    tvCanNot.setText(canNot);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlmanacActivity.start(v.getContext());
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                // Ad mode hides the date column and shows the ad image in its place.
                tvWeek.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
                sdvAd.setVisibility(View.VISIBLE);
                List<CardInfoBean.AdBean> adList = cardInfoBean.getProperty();

                if (adList != null && adList.size() > 0) {
                    CardInfoBean.AdBean adBean = adList.get(0);

                    sdvAd.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                        }
                    });


                    // The almanac text views are reused for the ad: tvCan is blanked, tvTitle
                    // takes the card name and tvCanNot the ad text.
                    tvCan.setText("");
                    tvTitle.setText(cardInfoBean.getName());
                    tvCanNot.setText(adBean.getContent());
                }

            }
        }
    }

    //星座卡片
    class ConstellationHolder extends RecyclerView.ViewHolder {

        /**
         * ivAdd is the empty-state button. The other views show today's horoscope, and addStatus
         * hides them all together.
         */
        TextView tvTitle;
        ImageView ivAdd;

        TextView tvNum;
        TextView tvColor;
        TextView tvMoney;
        TextView tvLove;

        TextView tvInfo;
        SimpleDraweeView sdvIcon;
        ProgressBar pbLove;
        ProgressBar pbMoney;


        public ConstellationHolder(View itemView) {
            super(itemView);
            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            this.ivAdd = itemView.findViewById(R.id.ivAdd);

            this.tvNum = itemView.findViewById(R.id.tvNum);
            this.tvColor = itemView.findViewById(R.id.tvColor);
            this.tvMoney = itemView.findViewById(R.id.tvMoney);
            this.tvLove = itemView.findViewById(R.id.tvLove);

            this.tvInfo = itemView.findViewById(R.id.tvInfo);
            this.sdvIcon = itemView.findViewById(R.id.sdvIcon);

            this.pbLove = itemView.findViewById(R.id.pbLove);
            this.pbMoney = itemView.findViewById(R.id.pbMoney);

        }

        /**
         * Shows the add prompt when today's OneBean or its astro data is missing. Otherwise it
         * switches every content view on before filling them. The content comes from
         * adapter.today, not from the row's card.
         */
        public void bind() {
            OneBean oneBean = adapter.today.getOneBean();
            if (oneBean == null) {
                addStatus();
                return;
            }

            AstroBean astroBean = oneBean.getAstro();
            if (astroBean == null) {
                addStatus();
                return;
            }
            ivAdd.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
            tvColor.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            tvLove.setVisibility(View.VISIBLE);

            tvInfo.setVisibility(View.VISIBLE);
            sdvIcon.setVisibility(View.VISIBLE);
            pbLove.setVisibility(View.VISIBLE);
            pbMoney.setVisibility(View.VISIBLE);


            // The title joins the sign's type name with a fixed suffix.
            String title = astroBean.getType().getName() + "今日运势";
            tvTitle.setText(title);


            AstroBean.PropertyBean propertyBean = astroBean.getToday();
            // Without today's figures the method stops here, after making the views visible and
            // setting the title. No click listener is set in that case.
            if (propertyBean == null) {
                return;
            }
            String num = getString(R.string.title_card_constellation_num) + propertyBean.getNumber();
            String color = getString(R.string.title_card_constellation_color) + propertyBean.getColor();
            tvNum.setText(num);
            tvColor.setText(color);

            String info = propertyBean.getPresummary();
            tvInfo.setText(info);


            // The icon is a fixed drawable, not one taken from the data.
            sdvIcon.setImageResource(R.drawable.mood_1_02);

            // love and money must be integer strings, or parseInt throws NumberFormatException.
            // Each value sets its bar's progress directly, measured against that bar's maximum.
            int love = Integer.parseInt(propertyBean.getLove());
            pbLove.setProgress(love);

            int money = Integer.parseInt(propertyBean.getMoney());
            pbMoney.setProgress(money);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AstroActivity.start(v.getContext());
                }
            });


        }


        /**
         * Empty state: only ivAdd stays visible among the content views, and it opens the sign
         * settings screen. tvTitle is left untouched.
         */
        public void addStatus() {
            ivAdd.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
            tvColor.setVisibility(View.GONE);
            tvMoney.setVisibility(View.GONE);
            tvLove.setVisibility(View.GONE);

            tvInfo.setVisibility(View.GONE);
            sdvIcon.setVisibility(View.GONE);
            pbLove.setVisibility(View.GONE);
            pbMoney.setVisibility(View.GONE);

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConstellationSetActivity.launch(v.getContext());
                }
            });
        }

    }

    /**
     * Card with a title, a More link and two book slots filled from the card's first two ads.
     */
    class NovelHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvNovel1;
        TextView tvTitle1;
        TextView tvInfo1;

        SimpleDraweeView sdvNovel2;
        TextView tvTitle2;
        TextView tvInfo2;

        TextView tvTitle;
        TextView tvMore;

        public NovelHolder(View itemView) {
            super(itemView);
            sdvNovel1 = itemView.findViewById(R.id.sdvNovel1);
            tvTitle1 = itemView.findViewById(R.id.tvTitle1);
            tvInfo1 = itemView.findViewById(R.id.tvInfo1);

            sdvNovel2 = itemView.findViewById(R.id.sdvNovel2);
            tvTitle2 = itemView.findViewById(R.id.tvTitle2);
            tvInfo2 = itemView.findViewById(R.id.tvInfo2);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMore = itemView.findViewById(R.id.tvMore);
        }

        /**
         * The header and the More link are set before the null check, so a card with no ads still
         * shows them. Links here go to WebActivity as given, without ImageUriUtils.buildUrl.
         */
        public void bind(CardInfoBean cardInfoBean) {
            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();

            tvTitle.setText(cardInfoBean.getName());
            tvMore.setText(cardInfoBean.getNameMore());
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), cardInfoBean.getAndroidH5());
                }
            });

            if (adBeanList == null) {
                return;
            }

            // Index 0 fills slot 1 and index 1 fills slot 2. Further ads are ignored, and a
            // missing ad leaves its slot as it was.
            for (int i = 0; i < adBeanList.size(); i++) {
                CardInfoBean.AdBean adBean = adBeanList.get(i);
                switch (i) {
                    case 0:
                        sdvNovel1.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvTitle1.setText(adBean.getName());
                        tvInfo1.setText(adBean.getContent());
                        sdvNovel1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), adBean.getAndroidH5());
                            }
                        });
                        break;

                    case 1:
                        sdvNovel2.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvTitle2.setText(adBean.getName());
                        tvInfo2.setText(adBean.getContent());
                        sdvNovel2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), adBean.getAndroidH5());
                            }
                        });
                        break;
                }
            }

        }
    }

    /**
     * Fuel card with a price, a station count from the presenter, and a link to a driver page for
     * the first saved location.
     */
    class OilHolder extends RecyclerView.ViewHolder {


        TextView tvOilPrice;
        TextView tvStationCount;


        /**
         * Path appended to the root URL. The location code and coordinates follow it.
         */
        String urlPath = "h5/helper/driver/";

        public OilHolder(View itemView) {
            super(itemView);

            tvOilPrice = itemView.findViewById(R.id.tvOilPrice);
            tvStationCount = itemView.findViewById(R.id.tvStationCount);

        }


        /**
         * A null oil bean leaves the row as it was. The station count comes from the presenter,
         * not from the bean.
         */
        public void bind(CardInfoBean.OilBean oilBean) {
            if (oilBean == null) {
                return;
            }

            tvOilPrice.setText(oilBean.getP95());
            tvStationCount.setText(String.valueOf(presenter.getGasStationCount()));

            // Built once per bind from PreferenceRepository's root URL and location 0, whatever
            // this page's position is. A root R, code C, longitude X and latitude Y give R
            // followed by h5/helper/driver/C/X,Y.
            final String url = PreferenceRepository.INSTANCE.getRootUrl() + urlPath +
                    PreferenceRepository.INSTANCE.getLocationInfo(0).getCode() + "/" +
                    PreferenceRepository.INSTANCE.getLocationInfo(0).getLon() + "," +
                    PreferenceRepository.INSTANCE.getLocationInfo(0).getLat();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the fragment's context rather than the view's, so the fragment must
                    // still be attached when the row is tapped.
                    WebActivity.start(getContext(), url);
                }
            });
        }
    }


    //游戏中心
    class GameCenterHolder extends RecyclerView.ViewHolder {
        /**
         * Four fixed slots, each an icon and a name.
         */
        SimpleDraweeView sdvIcon1;
        TextView tvGameName1;
        SimpleDraweeView sdvIcon2;
        TextView tvGameName2;
        SimpleDraweeView sdvIcon3;
        TextView tvGameName3;
        SimpleDraweeView sdvIcon4;
        TextView tvGameName4;

        TextView tvTitle;

        public GameCenterHolder(View itemView) {
            super(itemView);
            sdvIcon1 = itemView.findViewById(R.id.sdvGameIcon1);
            tvGameName1 = itemView.findViewById(R.id.tvGameName1);

            sdvIcon2 = itemView.findViewById(R.id.sdvGameIcon2);
            tvGameName2 = itemView.findViewById(R.id.tvGameName2);

            sdvIcon3 = itemView.findViewById(R.id.sdvGameIcon3);
            tvGameName3 = itemView.findViewById(R.id.tvGameName3);

            sdvIcon4 = itemView.findViewById(R.id.sdvGameIcon4);
            tvGameName4 = itemView.findViewById(R.id.tvGameName4);

            tvTitle = itemView.findViewById(R.id.tvTitle);


        }

        /**
         * Type id 1 uses the built-in title resource, and other types use the card's name. Ads
         * fill the slots by index, up to four, and the fifth and later ones are ignored. A missing
         * ad leaves its slot as it was.
         */
        public void bind(CardInfoBean cardInfoBean) {
            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();

            if (cardInfoBean.getType().getId() != 1) {
                tvTitle.setText(cardInfoBean.getName());
            } else {
                tvTitle.setText(R.string.title_card_game_center);
            }

            if (adBeanList == null) {
                return;
            }

            for (int i = 0; i < adBeanList.size(); i++) {
                CardInfoBean.AdBean adBean = adBeanList.get(i);
                switch (i) {
                    case 0:
                        // Each slot captures its link in its own final local, so each listener
                        // opens the link of its own ad.
                        final String h5Url1 = adBean.getAndroidH5();
                        sdvIcon1.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvGameName1.setText(adBean.getName());
                        sdvIcon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), h5Url1);
                            }
                        });
                        break;

                    case 1:
                        final String h5Url2 = adBean.getAndroidH5();
                        sdvIcon2.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvGameName2.setText(adBean.getName());
                        sdvIcon2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), h5Url2);
                            }
                        });
                        break;

                    case 2:
                        final String h5Url3 = adBean.getAndroidH5();
                        sdvIcon3.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvGameName3.setText(adBean.getName());
                        sdvIcon3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), h5Url3);
                            }
                        });
                        break;

                    case 3:
                        final String h5Url4 = adBean.getAndroidH5();
                        sdvIcon4.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvGameName4.setText(adBean.getName());
                        sdvIcon4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), h5Url4);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Two image slots with a header and a More link. They are filled by index like NovelHolder's
     * slots, but carry no per-slot text, and the links are passed without buildUrl.
     */
    class SaleHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvSale1;
        SimpleDraweeView sdvSale2;

        TextView tvTitle;
        TextView tvMore;

        public SaleHolder(View itemView) {
            super(itemView);

            sdvSale1 = itemView.findViewById(R.id.sdvSale1);
            sdvSale2 = itemView.findViewById(R.id.sdvSale2);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvMore = itemView.findViewById(R.id.tvMore);

        }

        public void bind(CardInfoBean cardInfoBean) {
            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();
            tvTitle.setText(cardInfoBean.getName());
            tvMore.setText(cardInfoBean.getNameMore());
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), cardInfoBean.getAndroidH5());
                }
            });

            if (adBeanList == null) {
                return;
            }
            for (int i = 0; i < adBeanList.size(); i++) {
                CardInfoBean.AdBean adBean = adBeanList.get(i);
                switch (i) {
                    case 0:
                        sdvSale1.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        sdvSale1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), adBean.getAndroidH5());
                            }
                        });
                        break;

                    case 1:
                        sdvSale2.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        sdvSale2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), adBean.getAndroidH5());
                            }
                        });
                        break;
                }
            }
        }
    }


    /**
     * Draw card: a background, a prompt to draw, an animation while the draw loads, and the drawn
     * title and lines once they exist. Ad cards reuse the title and content views.
     */
    class DrawHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdvCardBg;

        ImageView ivDrawing;

        View llDrawNormal;
        AnimationDrawable drawingAnim;
        TextView tvDrawTitle;
        TextView tvDrawContent;

        public DrawHolder(View itemView) {
            super(itemView);
            sdvCardBg = itemView.findViewById(R.id.sdvCardBg);

            llDrawNormal = itemView.findViewById(R.id.llDrawNormal);
            tvDrawTitle = itemView.findViewById(R.id.tvDrawTitle);
            tvDrawContent = itemView.findViewById(R.id.tvDrawContent);

            //抽签动画
            ivDrawing = itemView.findViewById(R.id.ivDrawing);
            // ivDrawing's drawable must be an AnimationDrawable. It loops until bind stops it.
            drawingAnim = (AnimationDrawable) ivDrawing.getDrawable();
            drawingAnim.setOneShot(false);
        }


        public void bind(CardInfoBean cardInfoBean) {
            // Every bind first stops and hides the animation. Any rebind, such as the one from
            // notifyDataSetChanged after a DRAW_SET message, therefore ends a draw that is still
            // showing.
            if (drawingAnim.isRunning()) {
                drawingAnim.stop();
            }
            ivDrawing.setVisibility(View.GONE);

            int typeId = cardInfoBean.getType().getId();
            if (typeId == 1) { //抽签
                // Type 1 cards take the background from the card itself, and ad cards take it from
                // their first ad.
                sdvCardBg.setImageURI(ImageUriUtils.buildUrl(cardInfoBean.getBackground()));

                // A missing OneBean and a missing draw record both fall through to the prompt and
                // its click listener below.
                OneBean oneBean = adapter.today.getOneBean();
                if (oneBean == null) {
                    llDrawNormal.setVisibility(View.VISIBLE);
                    tvDrawTitle.setVisibility(View.GONE);
                    tvDrawContent.setVisibility(View.GONE);
                } else {
                    DrawBean drawBean = oneBean.getDraw();
                    if (drawBean == null) {
                        llDrawNormal.setVisibility(View.VISIBLE);
                        tvDrawTitle.setVisibility(View.GONE);
                        tvDrawContent.setVisibility(View.GONE);
                    } else {
                        llDrawNormal.setVisibility(View.GONE);
                        tvDrawTitle.setVisibility(View.VISIBLE);
                        tvDrawContent.setVisibility(View.VISIBLE);

                        String title = drawBean.getName();
                        tvDrawTitle.setText(title);

                        String drawContent = "";
                        if (drawBean.getContent() != null) {
                            for (String str : drawBean.getContent()) {
                                // Each line of the draw is followed by a newline, so [a, b] gives
                                // "a\nb\n". A null content list gives an empty text.
                                drawContent += (str + "\n");
                            }
                        }
                        tvDrawContent.setText(drawContent);


                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DrawActivity.start(v.getContext());
                            }
                        });
                        // Returning here skips installing the prompt's listener, because the drawn
                        // state hides the prompt.
                        return;
                    }
                }

                // Tapping the prompt hides it, starts the looping animation and asks the presenter
                // for a draw. The animation keeps running until the next bind.
                llDrawNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llDrawNormal.setVisibility(View.GONE);
                        ivDrawing.setVisibility(View.VISIBLE);
                        drawingAnim.start();
                        presenter.loadDraw();
                    }
                });

            } else {
                llDrawNormal.setVisibility(View.GONE);
                tvDrawTitle.setVisibility(View.VISIBLE);
                tvDrawContent.setVisibility(View.VISIBLE);

                List<CardInfoBean.AdBean> adList = cardInfoBean.getProperty();
                // An ad card with no ads returns after the visibility switch, and earlier texts
                // and background stay in place.
                if (adList == null || adList.size() <= 0) {
                    return;
                }

                CardInfoBean.AdBean adBean = adList.get(0);
                tvDrawTitle.setText(adBean.getName());
                tvDrawContent.setText(adBean.getContent());
                sdvCardBg.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                    }
                });
            }
        }
    }

    /**
     * Footer row at the end of the first page. It has no bind method, and its button opens card
     * management.
     */
    class ManagerHolder extends RecyclerView.ViewHolder {


        public ManagerHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.tvManager).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardManagerActivity.start(v.getContext());
                }
            });
        }

    }

    /**
     * Single-image ad with a title. Only the first ad is used, and an empty ad list leaves the row
     * untouched.
     */
    class AdSingleHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        SimpleDraweeView sdvAd;

        public AdSingleHolder(@NonNull View itemView) {
            super(itemView);

            this.tvTitle = itemView.findViewById(R.id.tvTitle);
            this.sdvAd = itemView.findViewById(R.id.sdvAd);
        }

        public void bind(CardInfoBean cardInfoBean) {
            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();
            if (adBeanList == null || adBeanList.size() <= 0) {
                return;
            }

            CardInfoBean.AdBean adBean = adBeanList.get(0);

            tvTitle.setText(cardInfoBean.getName());
            sdvAd.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
            sdvAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                }
            });

        }
    }


    /**
     * Full-width image ad taken from the card's first ad. The image, not the whole row, takes the
     * click.
     */
    class AdFullHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvCardBg;

        public AdFullHolder(View itemView) {
            super(itemView);

            sdvCardBg = itemView.findViewById(R.id.sdvCardBg);
        }

        public void bind(CardInfoBean cardInfoBean) {
            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();

            if (adBeanList == null || adBeanList.size() <= 0) {
                return;
            }

            CardInfoBean.AdBean adBean = adBeanList.get(0);

            sdvCardBg.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
            sdvCardBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                }
            });

        }
    }


    /**
     * Three image ads filled by index. The fourth and later ads are ignored.
     */
    class HomeAdHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvAd1;
        SimpleDraweeView sdvAd2;
        SimpleDraweeView sdvAd3;

        public HomeAdHolder(@NonNull View itemView) {
            super(itemView);

            sdvAd1 = itemView.findViewById(R.id.sdvAd1);
            sdvAd2 = itemView.findViewById(R.id.sdvAd2);
            sdvAd3 = itemView.findViewById(R.id.sdvAd3);
        }

        public void bind(CardInfoBean cardInfoBean) {
            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();

            if (adBeanList == null || adBeanList.size() <= 0) {
                return;
            }

            for (int i = 0; i < adBeanList.size(); i++) {
                CardInfoBean.AdBean adBean = adBeanList.get(i);
                switch (i) {
                    case 0:
                        sdvAd1.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        sdvAd1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                            }
                        });
                        break;

                    case 1:
                        sdvAd2.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        sdvAd2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                            }
                        });
                        break;

                    case 2:
                        sdvAd3.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        sdvAd3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), ImageUriUtils.buildUrl(adBean.getAndroidH5()));
                            }
                        });
                        break;
                }
            }
        }
    }


    /**
     * A header plus two entries, each an image and a text. The text, not the image, opens each
     * entry's link, and that link is passed without buildUrl.
     */
    class AroundHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        SimpleDraweeView sdvAround1;
        SimpleDraweeView sdvAround2;
        TextView tvContent1;
        TextView tvContent2;
        TextView tvMore;

        public AroundHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            sdvAround1 = itemView.findViewById(R.id.sdvAround1);
            sdvAround2 = itemView.findViewById(R.id.sdvAround2);
            tvContent1 = itemView.findViewById(R.id.tvContent1);
            tvContent2 = itemView.findViewById(R.id.tvContent2);
            tvMore = itemView.findViewById(R.id.tvMore);
        }

        public void bind(CardInfoBean cardInfoBean) {
            tvTitle.setText(cardInfoBean.getName());
            tvMore.setText(cardInfoBean.getNameMore());
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), cardInfoBean.getAndroidH5());
                }
            });

            List<CardInfoBean.AdBean> adBeanList = cardInfoBean.getProperty();
            if (adBeanList == null || adBeanList.size() <= 0) {
                return;
            }

            for (int i = 0; i < adBeanList.size(); i++) {
                CardInfoBean.AdBean adBean = adBeanList.get(i);
                switch (i) {
                    case 0:
                        sdvAround1.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvContent1.setText(adBean.getName());
                        tvContent1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), adBean.getAndroidH5());
                            }
                        });
                        break;

                    case 1:
                        sdvAround2.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
                        tvContent2.setText(adBean.getName());
                        tvContent2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.start(v.getContext(), adBean.getAndroidH5());
                            }
                        });
                        break;
                }
            }
        }
    }


    /**
     * Keeps one mixed list of rows. The leading weather beans are added through appendItems, and
     * the cards after them are replaced through updateCards. On the first page an extra footer
     * position follows the list.
     */
    class WeatherAdapter extends RecyclerView.Adapter {
        /**
         * Holds LocalWeatherBean, LocalAirBean, LocalWeatherTimeBean and CardInfoBean objects.
         * getItemViewType and onBindViewHolder branch on their runtime class.
         */
        private List<Object> items = new ArrayList<>();
        /**
         * Today's mood record, read once when the adapter is built. The mood, calendar,
         * constellation and draw holders read it or its OneBean.
         */
        WeekMoodBean.DayMoodBean today = null;

        public WeatherAdapter() {
            today = PreferenceRepository.INSTANCE.getToday();
        }

        /**
         * Replaces the card part of the list by dropping everything past the first three entries
         * and then appending the new cards. [weather, air, time, c1, c2] with new cards [d1]
         * becomes [weather, air, time, d1]. When three or fewer items exist, all of them are kept.
         * Cards that arrive before the weather beans therefore stay at the front and count among
         * the three kept by the next call. The list passed in must not be null.
         */
        public void updateCards(List<CardInfoBean> infoBeanList) {
            if (items.size() > 3) {
                // The subList is copied into a new ArrayList, so later addAll calls change a
                // standalone list rather than a view of the old one.
                items = new ArrayList<>(items.subList(0, 3));
            }

            items.addAll(infoBeanList);
            // A full refresh, because the dropped and the added ranges can differ in size.
            notifyDataSetChanged();
        }

        /**
         * Adds the weather beans after whatever the list already holds. A null list is ignored.
         */
        public void appendItems(List<Object> objectList) {
            if (objectList == null) {
                return;
            }
            items.addAll(objectList);
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // The first page adds one slot past the list for the footer, so 5 items give a count
            // of 6 and position 5 is the manager row. Other pages have no footer.
            return selectedPosition == 0 ? (items.size() + 1) : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer position gets view type -1. On other pages this position is never
            // requested, because the count stops at items.size().
            if (position == items.size()) {
                return -1;
            }

            Object object = items.get(position);
            if (object instanceof LocalWeatherBean) {
                return 0;
            }
            if (object instanceof LocalAirBean) {
                return 1;
            }
            if (object instanceof LocalWeatherTimeBean) {
                return 2;
            }
            if (object instanceof CardInfoBean) {
                CardInfoBean infoBean = (CardInfoBean) object;

                // Type ids 2 to 11 force a fixed view type: type 7 gives 6, the calendar holder,
                // and type 3 gives 11, the game center holder. Other type ids, such as 1, keep the
                // card's own id. onBindViewHolder chooses by the card's id instead, so its holder
                // cast works only when that id equals the view type produced here.
                CardInfoBean.TypeBean typeBean = infoBean.getType();
                int type = infoBean.getId();

                // card type id -> view type; other types use the card's own id
                switch (typeBean.getId()) {
                    case 2:
                        type = 13;  //单图Ad
                        break;

                    case 3:
                        type = 11;
                        break;

                    case 4:
                        type = 9;
                        break;

                    case 5:
                        type = 14;  //铺满屏ad
                        break;

                    case 6:
                        type = 15;  //三图ad
                        break;

                    case 7:
                        type = 6;  //日历
                        break;

                    case 8:
                        type = 5;  //心情
                        break;

                    case 9:
                        type = 12;
                        break;

                    case 10:
                        type = 16;  //周边
                        break;

                    case 11:
                        type = 8;  //抽签
                        break;
                }

                return type;
            }

            // Any other object falls back to type 0, which creates a WeatherHolder.
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer row needs no binding.
            if (position == items.size()) {
                return;
            }


            Object object = items.get(position);
            if (object instanceof LocalWeatherBean) {
                ((WeatherHolder) holder).bind((LocalWeatherBean) object);
                return;
            }
            if (object instanceof LocalAirBean) {
                ((AirHolder) holder).bind((LocalAirBean) object);
                return;
            }
            if (object instanceof LocalWeatherTimeBean) {
                ((TimeHolder) holder).bind((LocalWeatherTimeBean) object);
                return;
            }

            if (object instanceof CardInfoBean) {
                CardInfoBean infoBean = (CardInfoBean) object;

                // Branches on the card's id, not on its view type. A card id with no case leaves
                // the holder unbound.
                switch (infoBean.getId()) {
                    case 3:
                        ((HomeWeatherHolder) holder).bind();
                        break;

                    case 4:
                        SuggestHolder suggestHolder = (SuggestHolder) holder;
                        // The suggestions come from the presenter's full weather data, not from
                        // the card. getWeatherAll and its suggestion groups must be non-null here.
                        suggestHolder.bind(presenter.getWeatherAll().getAllSuggests().getSuggests());
                        suggestHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SuggestActivity.startWithWeather(v.getContext(), presenter.getWeatherAll());
                            }
                        });
                        break;

                    case 5: //心情卡片
                        ((MoodHolder) holder).bind(infoBean);
                        break;

                    case 6: //日历卡片
                        ((CalendarHolder) holder).bind(infoBean);
                        break;

                    case 7:
                        ((ConstellationHolder) holder).bind();
                        break;

                    case 8: //抽签
                        ((DrawHolder) holder).bind(infoBean);
                        break;
                    case 9:
                        ((NovelHolder) holder).bind(infoBean);
                        break;
                    case 10:
                        ((OilHolder) holder).bind(infoBean.getOil());
                        break;

                    case 11: //游戏中心
                        ((GameCenterHolder) holder).bind(infoBean);
                        break;

                    case 12:
                        ((SaleHolder) holder).bind(infoBean);
                        break;
                    case 13:  //单图ad
                        ((AdSingleHolder) holder).bind(infoBean);
                        break;

                    case 14:  //铺满屏ad
                        ((AdFullHolder) holder).bind(infoBean);
                        break;
                    case 15: //三图ad
                        ((HomeAdHolder) holder).bind(infoBean);
                        break;

                    case 16:  //周边
                        ((AroundHolder) holder).bind(infoBean);
                        break;
                }
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type creates one holder class with its own layout. Type 10, the oil card,
            // inflates item_divider.
            switch (viewType) {
                case 0:
                    return new WeatherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false));

                case 1:
                    return new AirHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_air, parent, false));

                case 2:
                    return new TimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false));

                case 3:
                    return new HomeWeatherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_weather, parent, false));

                case 4:
                    return new SuggestHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggest, parent, false));

                case 5:
                    return new MoodHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mood, parent, false));

                case 6:
                    return new CalendarHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, parent, false));

                case 7:
                    return new ConstellationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_constellation, parent, false));

                case 8:
                    return new DrawHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw, parent, false));

                case 9:
                    return new NovelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel, parent, false));

                case 10:
                    return new OilHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divider, parent, false));

                case 11:
                    return new GameCenterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_center, parent, false));

                case 12:
                    return new SaleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale, parent, false));

                case 13:   //单ad
                    return new AdSingleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_single, parent, false));

                case 14:   //铺满屏ad
                    return new AdFullHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_full, parent, false));

                case 15:  //三图ad
                    return new HomeAdHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_weather_ad, parent, false));

                case 16:  //周边
                    return new AroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_around, parent, false));

                case -1:      //bottom
                    return new ManagerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false));

            }


            // Unknown view types fall back to a WeatherHolder. That row stays unbound, because
            // onBindViewHolder has no matching case: a card with id 20 and type id 1 gets view
            // type 20 and ends up here.
            return new WeatherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddCity:
                CitySearchActivity.start(getContext(), CitySearchActivity.TYPE_ADD_CITY);
                break;


            case R.id.tvShare:
                SeekFragment.shareApp(getContext());
                break;

            case R.id.tvCard:
                CardManagerActivity.start(getContext());
                break;

        }

        menuPopup.dismiss();
    }


    private void subscribeMessages() {
        // Every object posted on the bus must be an RxMessages. A failed cast ends this
        // subscription, since no error handler is given. It is disposed with the view.
        disposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o) throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages messages) throws Exception {
                if (messages == null) {
                    return;
                }

                // Home, sign and card-list changes ask the presenter to reload. Mood and draw
                // changes rebuild the card part from the stored card list without a reload.
                switch (messages.getType()) {
                    case RxMessages.HOME_SET:
                        presenter.loadHomeWeather();
                        break;
                    case RxMessages.CON_SET:
                        presenter.loadAstro();
                        break;
                    case RxMessages.CARD_CHANGE:
                        presenter.loadCardList();
                        break;

                    case RxMessages.MOOD_SET:
                    case RxMessages.DRAW_SET:
                        // notifyDataSetChanged inside updateCards rebinds every row, which also
                        // stops any running draw animation.
                        adapter.updateCards(PreferenceRepository.INSTANCE.getCardShowList());
                        break;

                }

            }
        });
    }

    @Override
    public void showFlowAd() {
        if (selectedPosition != 0) {
            return;
        }


        CardInfoBean flowAd = PreferenceRepository.INSTANCE.getFlowAd();
        if (flowAd == null || flowAd.getProperty() == null || flowAd.getProperty().size() < 1) {
            return;
        }

        final CardInfoBean.AdBean adBean = flowAd.getProperty().get(0);
        if (adBean == null) {
            return;
        }

        adFlowLayout.setVisibility(View.VISIBLE);
        adImage.setImageURI(ImageUriUtils.buildUrl(adBean.getImage()));
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is passed as stored, without ImageUriUtils.buildUrl.
                WebActivity.start(v.getContext(), adBean.getAndroidH5());
            }
        });
    }

    public void refreshAdapter() {
        // adapter is null when initView returned early for missing arguments.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCityChanged(String key) {

    }

    protected void onNoData() {

    }

    @Override
    public void hideLoadingAnim() {
        // The first call ends the full-screen loading and shows the list, then clears firstLoad.
        // After that, calls only close a pull refresh that is still in progress.
        if (firstLoad) {
            loadingAnim.stop();
            ptrLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

            firstLoad = false;
        } else {
            if (ptrLayout != null && ptrLayout.isRefreshing()) {
                ptrLayout.refreshComplete();
            }
        }
    }

    @Override
    public void showLoadingAnim() {
        // The full-screen loading view is used only until the first hideLoadingAnim. Later refreshes
        // rely on the pull header.
        if (firstLoad) {

            ptrLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            loadingAnim.start();
        }
    }

    @Override
    public void onCardsLoaded(List<CardInfoBean> infoBeans) {
        // The cards replace everything after the first three rows, as updateCards describes.
        adapter.updateCards(infoBeans);
    }

    @Override
    public void showWeatherItems(List<Object> objectList) {
        // The weather beans are appended after any rows the list already holds.
        adapter.appendItems(objectList);
    }

    @Override
    protected void onRefreshData() {
        // Starts the same presenter refresh that a pull starts on the first page.
        presenter.refresh();
    }

    /**
     * True until the first hideLoadingAnim.
     */
    boolean firstLoad = true;

    protected void initAdViews() {
        // Looks up the overlay, the image and the close button in rootView, so rootView must
        // already be inflated.
        adFlowLayout = rootView.findViewById(R.id.flAdFlow);
        adCloseButton = rootView.findViewById(R.id.ivClose);
        adImage = rootView.findViewById(R.id.sdvAdFlow);
        // Stays hidden until showFlowAd finds an ad.
        adFlowLayout.setVisibility(View.GONE);


        // Closing only hides the overlay. A later showFlowAd call shows it again.
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adFlowLayout.setVisibility(View.GONE);
            }
        });
    }
}
