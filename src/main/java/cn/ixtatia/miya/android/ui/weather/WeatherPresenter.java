/*
 * Drives the weather screen. It loads cards, today's mood and one page per saved city from local
 * storage, fetches the daily draw and the weather over the network, runs a one-shot AMap location
 * fix, and samples microphone volume for the noise card. Results reach the screen through the
 * WeatherView it holds until detachView sets it to null. Asynchronous callbacks check the view for
 * null, while the synchronous loaders use it directly. A successful location saves the location
 * city and then calls refreshWeather, which calls loadWeather. loadWeather writes weather into the
 * saved city list and broadcasts WAETHER_UPDATE over RxBus; LOCALTION_CHANGE is also posted there.
 */
package cn.ixtatia.miya.android.ui.weather;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;

import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.WeatherRepository;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.local.MoodVO;
import cn.ixtatia.miya.data.bean.remote.IndexBean;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;
import cn.ixtatia.miya.util.rx.ApiObserver;
import cn.ixtatia.miya.util.rx.RxBus;

import base.lib.log.util.LogUtil;
import base.lib.core.util.rx.MainThreadSchedulers;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WeatherPresenter implements WeatherContract3.WeatherPresenter, WeatherCityFragment.OnMenuClickListener {
    /**
     * Replaced on every startLocation call and destroyed in detachView.
     */
    public AMapLocationClient locationClient = null;
    //设置定位参数
    public AMapLocationClientOption locationOption = null;
    /**
     * Holds only the noise-sampling subscription, which releaseRecorder disposes.
     */
    private Disposable disposable = null;


    private WeatherContract3.WeatherView view;

    /**
     * Non-null only while noise detection runs, so toggleNoiseDetection uses it as the on/off
     * state.
     */
    AudioRecord audioRecord;
    // 采样率
    static final int SAMPLE_RATE = 8000;
    // 缓冲区大小
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT);

    /**
     * Allocated lazily on the first toggle with BUFFER_SIZE shorts, then reused. The sampling loop
     * fills it on an io thread.
     */
    short[] audioBuffer = null;

    /**
     * Set by onMenuClick and read by the fragment's share item.
     */
    private CityVO selectedCity = null;

    /**
     * Running statistics for the current detection session, reset by releaseRecorder. The average
     * shown is sumNoise / sampleCount using integer division.
     */
    private int sampleCount = 0;
    private int maxNoise = 0;
    private int sumNoise = 0;

    public WeatherPresenter(WeatherContract3.WeatherView view) {
        this.view = view;

    }

    /**
     * 加载卡片
     */
    @Override
    public void loadCards() {
        // A card of type 1 is placed first, ahead of the saved card list, and the view receives
        // the combined list.
        List<CardVO> cards = new ArrayList<>();

        CardVO mood = new CardVO();
        mood.setType(1);
        cards.add(mood);

        cards.addAll(PreferenceRepository.INSTANCE.getCardList());

        view.showCards(cards);
    }

    /**
     * 加载签子
     */

    @Override
    public void loadDraw() {
        // The response is delayed by one second. On success with data, the draw is saved to
        // preferences and the view gets the copy read back from there. Data that is null does
        // nothing, and a failure passes null to the view.
        AppRepository.INSTANCE.getDraw()
                .delay(1, TimeUnit.SECONDS)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<DrawBean>>() {

                    @Override
                    public void onFailure(String code, String msg) {
                        if (view != null) {
                            view.showDraw(null);
                        }

                    }

                    @Override
                    public void onSuccess(BaseResponse<DrawBean> drawBeanBaseResponse) {

                        if (drawBeanBaseResponse.getData() != null) {
                            PreferenceRepository.INSTANCE.setDraw(drawBeanBaseResponse.getData());
                            if (view != null) {
                                view.showDraw(PreferenceRepository.INSTANCE.getDraw());
                            }
                        }
                    }
                });
    }

    /**
     * 启动定位客户端
     */
    @Override
    public void startLocation() {
        // A new client and option set are created on every call, from initView, pull-to-refresh
        // and the hourly check in onResume. The previous client is destroyed first.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(MiyaApplication.getInstance());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Requests one fix per start, with the location cache turned off.
        locationOption.setOnceLocation(true);
        locationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 加载心情
     */
    @Override
    public void loadMood() {
        // Truncates the current time to local midnight, so 15:42:10.500 becomes 00:00:00.000 of
        // the same day. The mood is queried by that instant and passed to the view as returned.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        MoodVO moodVO = SQLiteDbHelper.getInstance().queryMoodVOByDate(todayStart.getTimeInMillis());

        view.showMood(moodVO);

    }

    /**
     * 加载城市
     */
    @Override
    public void loadCities() {
        // Creates one page per saved city, given its index in the list; an empty list yields no
        // pages. The presenter registers as each page's menu listener so that onMenuClick can
        // record the chosen city.
        List<CityVO> list = PreferenceRepository.INSTANCE.getCityList();
        List<WeatherCityFragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            WeatherCityFragment fragment = WeatherCityFragment.newInstance(i);
            fragment.setOnMenuClickListener(this);
            fragments.add(fragment);
        }
        view.showCities(fragments);
    }

    @Override
    public CityVO getSelectedCity() {
        return selectedCity;
    }

    /**
     * 通过网络加载天气数据
     */
    @Override
    public void refreshWeather() {
        // The first saved city is the request's main location, and the rest are sent as
        // comma-joined ids. For example, with cities [A, B(id 12), C(id 30)], the code and name
        // come from A and otherIds is "12,30". A single city gives an empty string. With no
        // cities, nothing is fetched.
        List<CityVO> cities = PreferenceRepository.INSTANCE.getCityList();
        if (cities == null || cities.size() == 0) {
            return;
        }

        CityVO city = cities.get(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < cities.size(); i++) {
            if (i == 1) {
                sb.append(String.valueOf(cities.get(i).getId()));
            } else {
                sb.append(",").append(String.valueOf(cities.get(i).getId()));
            }
        }

        loadWeather(city.getGdCode(), sb.toString(), city.getName());
    }

    @Override
    public void detachView() {
        // The view is cleared first so that in-flight callbacks skip their view updates.
        view = null;
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        //清理录音机
        releaseRecorder();
    }

    /**
     * 噪音检测
     */
    @Override
    public void toggleNoiseDetection() {

        // getMinBufferSize returns a negative error code when the format is unsupported, and that
        // case is reported as a failure before anything is allocated.
        if (audioBuffer == null) {
            if (BUFFER_SIZE <= 0) {
                view.showMessage("噪音检测失败！");
                return;
            }

            audioBuffer = new short[BUFFER_SIZE];
        }
        //确保同时只有一处在读取麦克风
        if (audioRecord != null) {
            releaseRecorder();
            view.showVoice(0, 0, 0);
        } else {
            view.showVoice(57, 0, 0);
            // Opens the microphone at 8000 Hz with 16-bit PCM samples and the minimum buffer size.
            // If startRecording throws, the recorder is released and the failure is shown.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                releaseRecorder();
                view.showVoice(0, 0, 0);
                view.showMessage("噪音检测失败！");
                return;
            }
            // Each subscription blocks reading one buffer on an io thread, emits one level and
            // completes. After a 300ms delay, repeat subscribes again, so a new level comes
            // roughly every 300ms plus the read time. An error passes through repeat and ends the
            // loop.
            disposable = Flowable.create(new FlowableOnSubscribe<Integer>() {
                @Override
                public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                    // Takes a local copy because releaseRecorder, on the main thread, can set the
                    // field to null while this loop is running.
                    AudioRecord record = audioRecord;
                    if (record == null) {
                        emitter.onError(new Throwable("AudioRecord is null"));
                        emitter.onComplete();
                    } else {
                        try {
                            int result = record.read(audioBuffer, 0, WeatherPresenter.BUFFER_SIZE);//阻塞方法
                            // Squares are summed over the whole buffer, and the sum is divided by
                            // the number of samples that the read returned.
                            long sumOfSquares = 0;
                            for (int i = 0; i < audioBuffer.length; i++) {
                                // 将 buffer 内容取出，进行平方和运算
                                sumOfSquares += audioBuffer[i] * audioBuffer[i];
                            }
                            // 平方和除以数据总长度，得到音量大小。
                            double mean = sumOfSquares / (double) result;
                            try {
                                // The level is 10·log10 of the mean square; a mean of 10000 gives
                                // 40. A mean below 1 gives a negative value, and a mean of 0 gives
                                // negative infinity; both are clamped to 0.
                                double volume = 10 * Math.log10(mean);
                                volume = volume < 0 ? 0 : volume;
                                emitter.onNext((int) volume);
                                emitter.onComplete();
                            } catch (Exception f) {
                                emitter.onError(f);
                                emitter.onComplete();
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                            emitter.onComplete();
                        }

                    }

                }
            }, BackpressureStrategy.LATEST).delay(300L, TimeUnit.MILLISECONDS, true)//每间隔一段时间取一个值
                    .subscribeOn(Schedulers.io()).repeat()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSubscriber<Integer>() {
                        @Override
                        public void onError(Throwable e) {
                            // On error the session is stopped and reset, and a failure is shown,
                            // but only while a view is attached.
                            if (view != null) {
                                releaseRecorder();
                                view.showVoice(0, 0, 0);
                                view.showMessage("噪音检测失败！");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Integer volume) {

                            // For example, levels 40, 60 and 50 leave maxNoise at 60, sumNoise at
                            // 150 and sampleCount at 3, so the average shown is 50.
                            sampleCount++;
                            sumNoise += volume;
                            maxNoise = volume > maxNoise ? volume : maxNoise;
                            if (view != null) {
                                view.showVoice(volume, maxNoise, sumNoise / sampleCount);

                            }
                        }

                    });
        }
    }

    private void releaseRecorder() {
        // The recorder is released and its field cleared before the sampling subscription is
        // disposed. When detection is idle, only the counters are reset.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        sampleCount = 0;
        maxNoise = 0;
        sumNoise = 0;
    }


    @Override
    public void onMenuClick(View menuButton, CityVO city) {
        // The city is stored before the menu opens, so the share item reads the city for the page
        // whose button was pressed.
        selectedCity = city;
        view.showPanel(menuButton);
    }

    /**
     * 定位监听
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A successful fix becomes a CityVO whose name and English name are both the city
            // followed by the district. It is saved as the location city, weather is fetched,
            // LOCALTION_CHANGE is posted, and the time is stored for the hourly check in the
            // fragment's onResume.
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {
                    String adCode = loc.getAdCode();
                    String city = loc.getCity() + loc.getDistrict();
                    String latitude = String.valueOf(loc.getLatitude());
                    String longitude = String.valueOf(loc.getLongitude());
                    LogUtil.debug("地区码:" + adCode);
                    LogUtil.debug("城市:" + city);
                    CityVO cityVO = new CityVO();
                    cityVO.setGdCode(adCode);
                    cityVO.setName(city);
                    cityVO.setNameEn(city);
                    cityVO.setLat(latitude);
                    cityVO.setLon(longitude);

                    PreferenceRepository.INSTANCE.setLocationCity(cityVO);
                    refreshWeather();
                    RxBus.getInstance().post(new RxMessages(RxMessages.LOCALTION_CHANGE));
                    PreferenceRepository.INSTANCE.setLastUpdateTime(System.currentTimeMillis());
                } else {
                    // On error, the fix time is not updated. While a view is attached, the failure
                    // toast is shown and weather is still fetched for the saved cities.
                    LogUtil.error("location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                    if (view != null) {
                        view.showRefreshDone();
                        refreshWeather();
                    }

                }
            }
        }
    };

    private void loadWeather(String gdCode, String otherIds, String name) {

        // A stored value of -1 is sent as flag 0 together with -1. Any other value, such as 3, is
        // sent as flag 1 together with 3.
        int constellation = PreferenceRepository.INSTANCE.getConstellation();
        WeatherRepository.INSTANCE
                .getWeather(gdCode,otherIds,name, constellation == -1 ? 0 : 1, constellation)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<IndexBean>>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (view != null) {
                            view.showMessage(msg);
                        }
                        // Ends a pull-to-refresh, as an answer does; the pages keep their weather.
                        RxBus.getInstance().post(new RxMessages(RxMessages.WAETHER_UPDATE));
                    }

                    @Override
                    public void onSuccess(BaseResponse<IndexBean> resp) {
                        IndexBean index = resp.getData();
                        // Returns without posting WAETHER_UPDATE, and without showing ads.
                        if (index == null) {
                            return;
                        }


                        if (index.getWeather() != null) {
                            IndexBean.Weather weather = index.getWeather();
                            //不管什么时候，第一个都是定位的天气数据
                            if (weather.getCurrent() != null && weather.getCurrent().size() > 0 && PreferenceRepository.INSTANCE.getCityList().size() > 0) {
                                // The first current entry goes to saved city 0, the location city.
                                // Saved city i (for i ≥ 1) gets cityList entry i-1, and extra
                                // entries on either side are ignored. For example, with 3 saved
                                // cities and 2 entries, cities 1 and 2 get entries 0 and 1.
                                PreferenceRepository.INSTANCE.getCityList().get(0).setWeather(weather.getCurrent().get(0));
                            }

                            //目前默认跟后台的顺序一致
                            if (weather.getCityList() != null && weather.getCityList().size() > 0) {
                                for (int i = 1; i < PreferenceRepository.INSTANCE.getCityList().size(); i++) {
                                    if (i <= weather.getCityList().size()) {
                                        PreferenceRepository.INSTANCE.getCityList().get(i).setWeather(weather.getCityList().get(i - 1));
                                    }
                                }
                            }

                            //向天气内容更新
                            PreferenceRepository.INSTANCE.setAstor(index.getAstro());
                            // Persists the city list after the weather has been assigned, then
                            // broadcasts so that the pages and the fragment refresh.
                            PreferenceRepository.INSTANCE.updateLocalCityInfo();

                            RxBus.getInstance().post(new RxMessages(RxMessages.WAETHER_UPDATE));

                        }

                        // Ads are shown whether or not the response contained weather.
                        if (index.getAd() != null && view != null) {
                            view.showAd(index.getAd().getBanner(), index.getAd().getFloatAd());
                        }

                    }
                });
    }


}
