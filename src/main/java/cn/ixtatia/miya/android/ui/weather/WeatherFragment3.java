/*
 * Runs the weather screen: a list of cards shown through a WeatherAdapter, which also hosts a
 * pager of per-city pages, inside a pull-to-refresh layout. initView builds the views and both
 * adapters, creates the presenter, asks it to load mood, cards and cities and to start locating,
 * then subscribes to the RxBus. The presenter pushes its results back through the WeatherView
 * methods, which hand them to the adapters. Bus messages about cities, mood, cards or
 * constellation lead to reloads through the presenter, and a weather-update message ends a running
 * pull-to-refresh. A popup menu, opened from a city page's menu button, offers city search,
 * sharing and card management.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.card.CardManagerActivity;
import cn.ixtatia.miya.android.ui.city.CitySearchActivity;
import cn.ixtatia.miya.android.ui.widget.ptr.PtrPointFrameLayout;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.data.bean.local.MoodVO;
import cn.ixtatia.miya.util.rx.RxBus;

import base.lib.common.util.DensityUtil;
import base.lib.common.util.ScrollUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class WeatherFragment3 extends BaseFragment implements View.OnClickListener, WeatherContract3.WeatherView, WeatherAdapter.WeatherCardListener {

    private PtrPointFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private WeatherContract3.WeatherPresenter presenter;

    /**
     * Backing list read by the inner WeatherPagerAdapter. showCities refills this same list object
     * rather than replacing it, so the adapter keeps seeing the current pages.
     */
    private List<WeatherCityFragment> fragments = new ArrayList<>();
    private WeatherPagerAdapter pagerAdapter;
    private WeatherAdapter cardAdapter;

    /**
     * Built once by initMenu during initView. onClick and showPanel use it without a null check,
     * so both rely on initView having run first.
     */
    private PopupWindow menuPopup = null;
    private View menuView = null;

    /**
     * Request code that onRequestPermissionsResult matches to start noise detection after the
     * microphone prompt.
     */
    private static final int REQUEST_RECORD_AUDIO = 17;

    /**
     * On Android M and later, RECORD_AUDIO is checked at runtime. If it is not granted, the prompt
     * is shown and detection starts later from onRequestPermissionsResult. Below M, or when the
     * permission is already granted, detection toggles at once.
     */
    private void requestNoiseDetection() {
        boolean needsRuntimePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (needsRuntimePermission && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getContext(), permission.RECORD_AUDIO)) {
            requestPermissions(new String[]{permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        } else {
            presenter.toggleNoiseDetection();
        }
    }

    public static WeatherFragment3 newInstance() {
        return new WeatherFragment3();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_new;
    }

    private void initMenu() {
        // Inflated without a parent because the popup window supplies the container. The three
        // items send their clicks to onClick below.
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.menu_weather, null, false);
        menuPopup = new PopupWindow(getContext());
        menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setContentView(menuView);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setOutsideTouchable(false);
        menuPopup.setFocusable(true);
        // Restores full window opacity on any dismissal, undoing the 0.5 dimming that showPanel
        // applies.
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        menuView.findViewById(R.id.tvAddCity).setOnClickListener(this);
        menuView.findViewById(R.id.tvShare).setOnClickListener(this);
        menuView.findViewById(R.id.tvCard).setOnClickListener(this);

    }

    /**
     * 监听Rx消息
     */
    private void subscribeRxMessages() {
        // Each bus event is cast to RxMessages and handled on the main thread, so every object
        // posted on the bus must be an RxMessages. The subscription goes into the inherited
        // disposable field.
        disposable = RxBus.getInstance().toObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxMessages) throws Exception {
                        // A null message is ignored. Most branches return early when the fragment
                        // is detached or not added. The weather-update branch has no such check
                        // and only guards refreshLayout against null.
                        if (rxMessages == null) {

                        } else if (rxMessages.getType() == RxMessages.CITY_ADD || rxMessages.getType() == RxMessages.CITY_REMOVE) {
                            // 城市列表更新
                            if (isDetached() || !isAdded()) return;

                            // Reloading the cities rebuilds the pager pages, then refreshWeather
                            // fetches weather for the new list. The same success toast is shown
                            // for both an added and a removed city.
                            presenter.loadCities();
                            presenter.refreshWeather();
                            showToast(R.string.add_success);
                        } else if (rxMessages.getType() == RxMessages.MOOD_SET) {// 卡片更新
                            if (isDetached() || !isAdded()) return;

                            presenter.loadMood();
                            cardAdapter.notifyDataSetChanged();
                        } else if (rxMessages.getType() == RxMessages.WAETHER_UPDATE) {
                            // The presenter posts WAETHER_UPDATE after a weather fetch, on success
                            // and on failure, so this is where a pull-to-refresh spinner is
                            // stopped.
                            if (refreshLayout!=null&&refreshLayout.isRefreshing()){
                                refreshLayout.refreshComplete();
                            }
                            cardAdapter.refreshConstellation();
                        }else if (rxMessages.getType() == RxMessages.CON_SET) {
                            if (isDetached() || !isAdded()) return;
                            presenter.refreshWeather();
                            showToast(R.string.add_success);
                        }else if (rxMessages.getType() == RxMessages.CARD_CHANGE) {
                            if (isDetached() || !isAdded()) return;
                            presenter.loadCards();
                        }else if (rxMessages.getType() == RxMessages.REMIND_COUNTING) {
                            if (isDetached() || !isAdded()) return;
                            // The message's object payload must be a Long, which is unboxed here
                            // for the remind card.
                            cardAdapter.updateRemindTime((Long)rxMessages.getObject());
                        }else if (rxMessages.getType() == RxMessages.DRINK_DATA_CHANGE) {
                            if (isDetached() || !isAdded()) return;
                            // The drink count is read again from preferences rather than taken
                            // from the message.
                            cardAdapter.setDrinkDay(PreferenceRepository.INSTANCE.getDrinkDay());
                        }else if (rxMessages.getType() == RxMessages.TOMATO_CHANGE) {
                            if (isDetached() || !isAdded()) return;
                            cardAdapter.refreshTomato();
                        }
                    }
                });

    }

    @Override
    public void showDraw(DrawBean draw) {
        // On a failed request the presenter passes null here, and the adapter receives that null
        // as it is. The full notify redraws every card.
        cardAdapter.setDraw(draw);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMood(MoodVO moodVO) {
        // This method triggers no redraw itself. The MOOD_SET branch calls notifyDataSetChanged
        // after loadMood.
        cardAdapter.setMood(moodVO);
    }

    @Override
    public void showVoice(int db, int maxDb, int avgDb) {
        cardAdapter.updateVoiceLevel(db, maxDb, avgDb);
    }

    @Override
    public void showCities(List<WeatherCityFragment> cityFragments) {
        // The list is cleared and refilled so the object shared with pagerAdapter stays the same.
        // A null argument leaves zero pages.
        fragments.clear();
        if (cityFragments != null) {
            fragments.addAll(cityFragments);
        }

        pagerAdapter.notifyDataSetChanged();
    }

    public void setWindowAlpha(float alpha) {
        try {
            // Dims or restores the whole activity window through its layout alpha. If
            // getActivity() returns null, as after detaching, the exception is swallowed and
            // nothing changes.
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = alpha;
            getActivity().getWindow().setAttributes(lp);
        } catch (Exception e) {

        }

    }

    @Override
    public void onVoiceClick() {
        requestNoiseDetection();
    }

    @Override
    public void showCards(List<CardVO> cardVOS) {
        // Unlike the other show methods, this one tolerates a call made before initView has
        // created the adapter.
        if (cardAdapter != null) {
            cardAdapter.setCards(cardVOS);
        }
    }

    @Override
    public void showAd(CardInfoBean.AdBean banner, CardInfoBean.AdBean floatAd) {
        cardAdapter.setAd(banner);
        handleAd(floatAd);
    }

    @Override
    public void onClick(View v) {
        // Whichever item was clicked, the menu is dismissed after the switch. The tvCard case has
        // no break and falls into default, which only breaks.
        switch (v.getId()) {
            case R.id.tvAddCity: {
                CitySearchActivity.start(getContext(), CitySearchActivity.TYPE_ADD_CITY);
                break;
            }
            case R.id.tvShare: {
                // Passes the city that presenter.onMenuClick stored when the menu was opened. The
                // cast requires the host activity to be MainActivity.
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).requestShareWeather(presenter.getSelectedCity());
                }
                break;
            }
            case R.id.tvCard: {
                CardManagerActivity.start(getContext());
            }

            default:
                break;
        }
        menuPopup.dismiss();

    }

    private void handleAd(CardInfoBean.AdBean ad) {
    }

    @Override
    protected void initView() {
        presenter = new WeatherPresenter(this);
        refreshLayout = rootView.findViewById(R.id.ptrPointFrameLayout);
        recyclerView = rootView.findViewById(R.id.rvCardList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        cardAdapter = new WeatherAdapter();
        recyclerView.setAdapter(cardAdapter);

        // Uses the child fragment manager because the city pages are nested inside this fragment.
        // The card adapter receives the pager adapter so that it can host the pager.
        pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager());//管理嵌套的Fragment
        cardAdapter.setCityPagerAdapter(pagerAdapter);

        refreshLayout.setEnabled(true);
        // A pull starts a fresh location fix. The fix flows through the presenter's listener into
        // refreshWeather, and the resulting WAETHER_UPDATE message completes the refresh. A pull
        // is allowed only while the list is scrolled to its top.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.startLocation();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return ScrollUtils.isAtTop(recyclerView);
            }
        });

        // Stops horizontal swipes between city pages from being taken as a pull-down.
        refreshLayout.disableWhenHorizontalMove(true);
        initMenu();

        cardAdapter.setListener(this);
        cardAdapter.setDraw(PreferenceRepository.INSTANCE.getDraw());//抽签信息
        cardAdapter.setDrinkDay(PreferenceRepository.INSTANCE.getDrinkDay());//喝水信息

        // These calls come after both adapters exist because loadMood, loadCards and loadCities
        // call showMood, showCards and showCities synchronously. startLocation reports back later,
        // through the listener.
        presenter.loadMood();
        presenter.loadCards();
        presenter.loadCities();
        presenter.startLocation();//启动定位客户端

        // Subscribed last, because the handlers use cardAdapter and presenter.
        subscribeRxMessages();
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // detachView sets the presenter's view to null, destroys the location client and stops
            // recording, so later callbacks that check for a null view skip UI work.
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showPanel(View view) {
        // Shows the menu below the anchor, shifted 96dp to the left, and dims the window to half
        // until the menu is dismissed.
        menuPopup.showAsDropDown(view, -DensityUtil.dp2px(view.getContext(), 96), 0);
        setWindowAlpha(0.5f);
    }

    @Override
    public void onDraw() {
        // The result arrives later through showDraw, after the presenter's one-second delay.
        presenter.loadDraw();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // An empty result array, as when the prompt is cancelled, is treated as a denial.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.toggleNoiseDetection();
                } else {
                    showMessage("无法进行噪音测试！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long lastUpdateTime = PreferenceRepository.INSTANCE.getLastUpdateTime();
        // One hour since the last successful location stored by the presenter.
        if (System.currentTimeMillis() - lastUpdateTime >= DateUtils.HOUR_IN_MILLIS) {//每小时更新
            // For example, with a fix stored at 10:00, resuming at 10:30 does nothing, while
            // resuming at 11:05 starts a new location.
            presenter.startLocation();
        }
    }

    @Override
    public void showRefreshDone() {
        // The presenter calls this on a location error. The toast is posted to the root view's
        // queue, and stopping the spinner is left to the WAETHER_UPDATE message.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.location_fail);
            }
        });
    }

    /**
     * An inner class so that it can read the outer fragments list directly.
     */
    public class WeatherPagerAdapter extends FragmentStatePagerAdapter {

        public WeatherPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the existing instance held in the list rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which is needed because showCities swaps in new fragment instances.
            return POSITION_NONE;//返回none 表示刷新所有
        }
    }
}
