/*
 * Shows weather for one saved location slot, chosen by locationIndex. Slot 0 first finds the
 * device position through the AMap location client, and other slots reuse the area code stored in
 * PreferenceRepository. Both paths end in loadWeather, whose result is turned off the main thread
 * into display beans and pushed to the view. For slot 0, a successful weather load also fetches
 * the card list, which handleCards splits into cards, a flow ad and other ads kept in preferences.
 * loadAstro, loadDraw and loadHomeWeather update stored data and then ask the view to redraw the
 * cached cards. detachView clears the view, which every callback checks, and destroys the location
 * client.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.text.TextUtils;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.WeatherRepository;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.LocalAirBean;
import cn.ixtatia.miya.data.bean.LocalHomeWeather;
import cn.ixtatia.miya.data.bean.LocalLocationInfoBean;
import cn.ixtatia.miya.data.bean.LocalWeatherBean;
import cn.ixtatia.miya.data.bean.LocalWeatherTimeBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.WeekMoodBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import cn.ixtatia.miya.util.rx.ApiObserver;

import base.lib.core.util.Toaster;
import base.lib.core.util.rx.MainThreadSchedulers;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 天气
 */
public class WeatherPresenter2 implements WeatherContract2.WeatherPresenter {

    /**
     * Set to null by detachView; every callback checks it because network and location results can
     * arrive after the view is gone.
     */
    private WeatherContract2.WeatherView view;
    /**
     * Slot in PreferenceRepository's location list. Slot 0 is the device's own position: it turns
     * on the location lookup, publishing the main weather and loading cards.
     */
    private int locationIndex = 0;
    /**
     * Last successful weather response, set in loadWeather's onSuccess; getWeatherAll returns null
     * until then.
     */
    private WeatherAll weatherAll = null;
    /**
     * One list instance handed to the view; showWeather replaces its contents on the main thread
     * rather than passing a new list.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Stays 0 until a station response containing count arrives; the subscriber in loadGasStations
     * has no observeOn, so the write happens off the main thread.
     */
    private int gasStationCount = 0;

    /**
     * locationIndex is fixed for the presenter's lifetime, so a presenter serves exactly one slot.
     */
    public WeatherPresenter2(WeatherContract2.WeatherView view, int locationIndex) {
        this.view = view;
        this.locationIndex = locationIndex;
    }

    /**
     * Replaced on each startLocation call and destroyed in detachView; the option object is
     * rebuilt alongside it.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * On success it overwrites the stored slot with area code, city, province and coordinates,
     * saves them, then loads weather by area code and gas stations by position. On a location
     * error it falls back to the code already stored for the slot. A null location does nothing,
     * so the loading indicator from refresh stays up.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // An AMap error code of 0 means the fix succeeded; any other value goes to the
                // fallback branch.
                if (location.getErrorCode() == 0) {
                    String code = location.getAdCode();
                    String name = location.getCity();
                    String province = location.getProvince();
                    String lat = String.valueOf(location.getLatitude());
                    String lon = String.valueOf(location.getLongitude());
                    Toaster.show("地区码:" + code);
                    Toaster.show("城市:" + name);

                    if (view != null) {
                        view.onCityChanged(name);
                    }

                    // The fields are set on the instance returned by getLocationInfo before
                    // saveLocationInfo, which takes no argument, is called.
                    LocalLocationInfoBean bean = PreferenceRepository.INSTANCE.getLocationInfo(locationIndex);
                    bean.setCode(code);
                    bean.setName(name);
                    bean.setProvince(province);
                    bean.setLat(lat);
                    bean.setLon(lon);
                    PreferenceRepository.INSTANCE.saveLocationInfo();
                    // Weather is looked up by the area code just received, not by the coordinates.
                    loadWeather(code);
                    // The position string puts longitude first, for example longitude 116.4 and
                    // latitude 39.9 give "116.4,39.9".
                    loadGasStations(lon + "," + lat);
                } else {
                    Toaster.show("location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                    // If the slot was never located before, this uses whatever code the stored
                    // bean already holds.
                    loadWeather(PreferenceRepository.INSTANCE.getLocationInfo(locationIndex).getCode());
                }
            }
        }
    };

    private void processCardList(List<CardInfoBean> list) {
        Flowable.just(list)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<CardInfoBean>, List<Object>>() {
                    @Override
                    public List<Object> apply(List<CardInfoBean> cardInfoBeans) throws Exception {
                        List<Object> items = new ArrayList<>();
                        for (CardInfoBean item : cardInfoBeans) {
                            int id = item.getId();
                        }
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> objects) throws Exception {
                        if (view != null) {

                        }
                    }
                })
                .subscribe();
    }

    /**
     * Searches for the given keyword near the "lon,lat" string and keeps only the count from the
     * JSON reply; an error is shown as a toast with the exception text.
     */
    private void loadGasStations(String address) {
        AppRepository.INSTANCE.getStation(address, "加油站")
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        JSONObject jo = JSON.parseObject(s);
                        // A reply without a count key leaves the previous count unchanged.
                        if (jo != null && jo.containsKey("count")) {
                            gasStationCount = jo.getIntValue("count");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toaster.show(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds three items in a fixed order (current conditions, air details, hourly and daily
     * forecast) on an io thread. As a side effect it stores the current temperature and icon for
     * the slot. On the main thread it then swaps the items into displayItems and hides loading.
     */
    private void showWeather(WeatherAll weather) {
        Flowable.just(weather)
                .subscribeOn(Schedulers.io())
                .map(new Function<WeatherAll, List<Object>>() {
                    @Override
                    public List<Object> apply(WeatherAll weatherAll) throws Exception {
                        List<Object> items = new ArrayList<>();
                        WeatherAll.NowBean now = weatherAll.getNow();
                        LocalWeatherBean weatherBean = new LocalWeatherBean();
                        weatherBean.setTemp(now.getTemp());
                        weatherBean.setWeatherIcon(now.getWeatherImg());
                        // For example weather "Sunny", low 12 and high 20 give "Sunny，12°~20°",
                        // with a full-width comma.
                        weatherBean.setInfo(now.getWeather() + "，" + now.getTemplow() + "°~" + now.getTemphigh() + "°");
                        //存储天气状况
                        PreferenceRepository.INSTANCE.updateLocationInfoWeather(locationIndex, now.getTemp(), now.getWeatherImg());

                        items.add(weatherBean);
                        LocalAirBean airBean = new LocalAirBean();
                        airBean.setAqiText(now.getAqiText());
                        airBean.setAqiUrl(now.getAqiImg());
                        // Units are appended as plain text, for example humidity 45 becomes "45%"
                        // and pressure 1013 becomes "1013hPa".
                        airBean.setHumidity(now.getHumidity() + "%");
                        airBean.setPressure(now.getPressure() + "hPa");
                        // The weather_wind_text resource is used as a format string with the wind
                        // direction as the first argument and the wind power as the second.
                        airBean.setWindDirectPower(String.format(MiyaApplication.getInstance().getResources().getString(R.string.weather_wind_text), now.getWinddirect(), now.getWindpower()));
                        items.add(airBean);
                        LocalWeatherTimeBean weatherTimeBean = new LocalWeatherTimeBean();
                        weatherTimeBean.setDays(weatherAll.getDays());
                        weatherTimeBean.setHours(weatherAll.getHours());
                        items.add(weatherTimeBean);
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> objects) throws Exception {
                        // Clearing and refilling on the main thread keeps the view from seeing a
                        // half-built list.
                        displayItems.clear();
                        displayItems.addAll(objects);
                        if (view != null) {
                            view.hideLoading();
                            view.showWeatherItems(displayItems);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Splits the server list by typeId. Type 1 items are cards and are kept only when status is 1.
     * All other items are ads, also kept only when status is 1: an ad whose type id is 12 is
     * stored as the flow ad, and the rest go to the ad list. For example, a status-1 card, a
     * status-0 card, a status-1 type-12 ad and a status-1 type-3 ad yield one card, a flow ad and
     * a one-item ad list.
     */
    private void handleCards(List<CardInfoBean> cardInfoBeans) {
        Flowable.just(cardInfoBeans)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<CardInfoBean>, List<CardInfoBean>>() {
                    @Override
                    public List<CardInfoBean> apply(List<CardInfoBean> cardInfoBeans) throws Exception {

                        List<CardInfoBean> cardsList = new ArrayList<>();
                        List<CardInfoBean> adList = new ArrayList<>();
                        for (CardInfoBean item : cardInfoBeans) {
                            if (item.getTypeId() == 1) {
                                //卡片
                                if (item.getStatus() == 1) {
                                    //可用
                                    cardsList.add(item);
                                }
                            } else {
                                //广告
                                if (item.getStatus() == 1) {
                                    if (item.getType().getId() == 12) {
                                        // Each matching ad overwrites the previous one, so the
                                        // last type-12 ad in the list wins.
                                        PreferenceRepository.INSTANCE.setFlowAd(item);
                                    } else {
                                        adList.add(item);
                                    }
                                }
                            }
                        }
                        // This stored list is what loadDraw, loadAstro and loadHomeWeather later
                        // read back through getCardShowList to redraw the cards.
                        PreferenceRepository.INSTANCE.setCardShowList(cardsList);
                        PreferenceRepository.INSTANCE.setAdList(adList);
                        return cardsList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<CardInfoBean>>() {
                    @Override
                    public void accept(List<CardInfoBean> cardInfoBeans) throws Exception {
                        if (view != null) {
                            view.onCardsLoaded(cardInfoBeans);
                            view.showFlowAd();
                        }
                    }
                })
                .subscribe();
    }


    /**
     * Shows loading first. Slot 0 goes through startLocation, whose listener later calls
     * loadWeather; other slots load directly with the stored code. Loading is hidden by
     * showWeather or by a failure callback.
     */
    @Override
    public void refresh() {
        if (view != null) {
            view.showLoading();
        }

        if (locationIndex == 0) {
            startLocation();
        } else {
            loadWeather(PreferenceRepository.INSTANCE.getLocationInfo(locationIndex).getCode());
        }
    }

    /**
     * An ids value of "0" is sent as an empty string, and any other value passes through
     * unchanged. The area code always comes from slot 0. Within this class it is triggered only
     * from loadWeather for slot 0.
     */
    @Override
    public void loadCardList() {
        String ids = PreferenceRepository.INSTANCE.getIds();
        String id = "0".equals(ids) ? "" : ids;
        WeatherRepository.INSTANCE.getCardList(id, PreferenceRepository.INSTANCE.getLocationInfo(0).getCode())
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseListResponse<CardInfoBean>>() {
                    @Override
                    public void onSuccess(BaseListResponse<CardInfoBean> responseBeans) {
                        handleCards(responseBeans.getData());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Only failure hides loading here; on success the weather path has already
                        // hidden it.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }


    @Override
    public void start() {

    }


    /**
     * The reply is delivered two seconds late because of delay. The cards are redrawn and the week
     * mood list is saved even when there is no today entry.
     */
    @Override
    public void loadDraw() {
        // Only the draw field of today's OneBean is replaced, so an astro value set by loadAstro
        // is kept. A missing OneBean is created first; without a today entry nothing is stored.
        AppRepository.INSTANCE.getRequestOne(0, 0, 0, 1)
                .delay(2L, TimeUnit.SECONDS)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<OneBean>>() {
                    @Override
                    public void onFailure(String code, String message) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<OneBean> responseBeans) {
                        WeekMoodBean.DayMoodBean today = PreferenceRepository.INSTANCE.getToday();
                        if (today != null) {
                            OneBean oneBean = today.getOneBean();
                            if (oneBean == null) {
                                oneBean = new OneBean();
                            }
                            oneBean.setDraw(responseBeans.getData().getDraw());
                            today.setOneBean(oneBean);
                        }

                        if (view != null) {
                            view.onCardsLoaded(PreferenceRepository.INSTANCE.getCardShowList());
                        }
                        // Saving runs whether or not a today entry was found.
                        PreferenceRepository.INSTANCE.saveWeekMoodList();
                    }
                });

    }

    @Override
    public int getGasStationCount() {
        return gasStationCount;
    }

    /**
     * Returns null before the first successful loadWeather; the value is set after showWeather has
     * been scheduled.
     */
    @Override
    public WeatherAll getWeatherAll() {
        return weatherAll;
    }

    /**
     * Returns early when there is no home or its code is empty. Otherwise it fetches
     * single-location weather and stores temperature, air text, condition and icon in the home
     * entry, then redraws the cached cards. Failures are ignored.
     */
    @Override
    public void loadHomeWeather() {

        LocalLocationInfoBean homeBean = PreferenceRepository.INSTANCE.getHome();
        if (homeBean == null || TextUtils.isEmpty(homeBean.getCode())) {
            return;
        }

        WeatherRepository.INSTANCE.getWeatherSingle(homeBean.getCode())
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<WeatherAll.WeatherSingle>>() {
                    @Override
                    public void onSuccess(BaseResponse<WeatherAll.WeatherSingle> responseBeans) {
                        LocalHomeWeather weather = new LocalHomeWeather();
                        WeatherAll.NowBean nowBean = responseBeans.getData().getNow();
                        weather.setTemp(nowBean.getTemp());
                        weather.setAir(nowBean.getAqiText());
                        weather.setWeather(nowBean.getWeather());
                        weather.setWeatherIcon(nowBean.getWeatherImg());

                        // The home is read again at response time instead of reusing the bean
                        // checked before the request.
                        LocalLocationInfoBean homeBean = PreferenceRepository.INSTANCE.getHome();
                        homeBean.setLocalHomeWeather(weather);
                        PreferenceRepository.INSTANCE.setHome(homeBean);

                        if (view != null) {
                            view.onCardsLoaded(PreferenceRepository.INSTANCE.getCardShowList());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                });
    }

    /**
     * Each call builds a new client with this presenter's listener and battery-saving mode, after
     * destroying the previous one.
     */
    @Override
    public void startLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(MiyaApplication.getInstance());
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Once mode delivers a single callback per startLocation, and disabling the cache asks for
        // a fresh fix rather than a cached position.
        locationOption.setOnceLocation(true);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Failure only hides loading. On success it renders the weather, caches the response and, for
     * slot 0, publishes it as the main weather, loads the card list and copies the current icon
     * onto today's mood entry.
     */
    @Override
    public void loadWeather(String code) {

        WeatherRepository.INSTANCE.getWeatherAll(code)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<WeatherAll>>() {

                    @Override
                    public void onFailure(String code, String message) {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<WeatherAll> responseBean) {
                        showWeather(responseBean.getData());

                        weatherAll = responseBean.getData();
                        if (locationIndex == 0) {
                            AppRepository.INSTANCE.setMainWeather(responseBean.getData());
                            loadCardList();
                            WeekMoodBean.DayMoodBean dayMoodBean = PreferenceRepository.INSTANCE.getToday();
                            if (dayMoodBean != null) {
                                // The icon changes only the in-memory today entry; this class
                                // saves the week mood list only in loadDraw and loadAstro.
                                dayMoodBean.setWeatherIcon(responseBean.getData().getNow().getWeatherImg());
                            }
                        }
                    }
                });
    }

    /**
     * Requests with the stored constellation and replaces only the astro field of today's OneBean,
     * so a draw value set by loadDraw is kept. A missing OneBean is created first, the cached
     * cards are redrawn and the list is saved, with no delay.
     */
    @Override
    public void loadAstro() {
        AppRepository.INSTANCE.getRequestOne(0, 1, PreferenceRepository.INSTANCE.getConstellation(), 0)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<OneBean>>() {
                    @Override
                    public void onFailure(String code, String message) {

                    }

                    @Override
                    public void onSuccess(BaseResponse<OneBean> responseBeans) {
                        WeekMoodBean.DayMoodBean today = PreferenceRepository.INSTANCE.getToday();
                        if (today != null) {
                            OneBean oneBean = today.getOneBean();
                            if (oneBean == null) {
                                oneBean = new OneBean();
                            }
                            oneBean.setAstro(responseBeans.getData().getAstro());
                            today.setOneBean(oneBean);
                        }

                        if (view != null) {
                            view.onCardsLoaded(PreferenceRepository.INSTANCE.getCardShowList());
                        }
                        PreferenceRepository.INSTANCE.saveWeekMoodList();
                    }
                });
    }

    /**
     * Callbacks still pending after this skip all view calls but still write to preferences.
     */
    @Override
    public void detachView() {
        view = null;
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
