/*
 * Keeps the app's saved settings and small daily records in memory and loads each one from the
 * preference store the first time it is needed. Most getters fill a static field from stored JSON
 * or fall back to a built-in default, and most setters update that field and write it back through
 * PreferenceLocalDataSource. buildPreferenceHelper must run first: it sets up the preference store
 * and the SQLite helper that every later call reads, then warms the caches. The draw, week-mood,
 * city and week-building flows use RxJava, some on background threads and some blocking the
 * caller.
 */
package cn.ixtatia.miya.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import cn.ixtatia.miya.data.bean.AlmanacBean;
import cn.ixtatia.miya.data.bean.AppInfo;
import cn.ixtatia.miya.data.bean.AstroBean;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.LocalLocationInfoBean;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.data.bean.local.CardVO;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.local.DrinkDayVO;
import cn.ixtatia.miya.data.bean.local.RemindVO;
import cn.ixtatia.miya.data.bean.local.TomatoBean;
import cn.ixtatia.miya.data.source.local.PreferenceLocalDataSource;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;
import cn.ixtatia.miya.util.TimeUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Enum单例
 */
public enum PreferenceRepository {
    /**
     * The one instance; all state is in static fields, so every caller shares the same cached
     * values.
     */
    INSTANCE;

    /**
     * Stays null until a stored user is parsed or set; isLogin reads only this field.
     */
    private static UserInfo mUserInfo = null;
    /**
     * Empty or null means not read yet, so the getter goes to the store again.
     */
    private static String mAppId = null;
    private static String mAppVersionCode = null;
    private static AppInfo mAppInfo = null;
    /**
     * Empty means not read yet; the setter ignores empty input, so once set it stays non-empty.
     */
    private static String mWeatherCodeNow = "";
    /**
     * Null until getLocalLocationInfoList first fills it from the store or with a default entry.
     */
    private static List<LocalLocationInfoBean> mLocalLocationInfoList = null;
    private static LocalLocationInfoBean mHome = null;
    private static List<WeekMoodBean> mWeekMoodList = null;
    /**
     * Reloaded from the store on every call while it stays empty.
     */
    private static String mIds = "";
    private static List<CardInfoBean> mCardShowList = null;
    private static List<CardInfoBean> mCardNoShowList = null;
    private static List<CardInfoBean> mAdList = null;
    private static CardInfoBean mFlowAd = null;
    /**
     * Index 0 holds the located city, set by setLocationCity; removeCity never removes it.
     */
    private static List<CityVO> mCityList = null;
    private static DrawBean mDraw = null;
    private static AstroBean mAstro = null;
    /**
     * -1 means not read from the store yet.
     */
    private static int mConstellation = -1;
    private static AlmanacBean mAlmanacToday = null;
    private static List<CardVO> mCardList = null;
    /**
     * Filled by prepareRemind from the database and replaced by setRemind; not saved by this
     * class.
     */
    private static RemindVO mRemindOnCounting = null;
    private static DrinkDayVO mDrinkDay = null;
    private static boolean mDrinkRemindSwitch = false;
    private static TomatoBean mTomatoInfo = null;
    /**
     * 0 means not read yet, so a stored value of 0 is read again on every call.
     */
    private static long mLastUpdateTime = 0L;
    // 定位城市固定在列表首位
    private static final int LOCATION_CITY_POSITION = 0;


    /**
     * Handle of the latest city-save subscription. The next save's callback, which runs before
     * that save's handle is assigned, disposes this finished one.
     */
    private Disposable mLocalCitySaveDisposable = null;

    /**
     * Appends a searched city after the saved ones and saves the list.
     */
    public void addCity(CityVO city) {
        // getCityList first loads the saved list or the default city, so the new city always goes
        // after at least one entry.
        getCityList().add(city);
        updateLocalCityInfo();
    }

    /**
     * 构建 preference 帮助类
     */

    public void buildPreferenceHelper(Context context) {
        // The preference store must exist before any of the reads below; every later step reads
        // from it.
        PreferenceLocalDataSource.INSTANCE.buildPreferenceHelper(context);
        SQLiteDbHelper.getInstance();
        // Starts the async draw load; the stored JSON is read on this thread, and only parsing
        // runs on the io thread.
        prepareDrawData();
        prepareWeekMoodList();

        // Creates and, on first run, seeds the card list, which setCardList needs to already
        // exist.
        getCardList();
        prepareRemind();

        mDrinkRemindSwitch = PreferenceLocalDataSource.INSTANCE.getDrinkSwitch();
        getTomatoInfo();
        // Must come before checkDrinkTime, which reads mDrinkDay directly and would otherwise see
        // null and overwrite the stored day.
        getDrinkDay();
        checkDrinkTime();
        getLastUpdateTime();
        getCityList();

        // Loaded last so that isLogin reflects the stored user right after startup.
        getUserInfo();
    }

    /**
     * Replaces the drink record with a fresh one for today when none is loaded or its date is not
     * today. For example, a record dated yesterday is replaced by a new one with target 2000 and
     * an empty list, and that record is saved at once.
     */
    public void checkDrinkTime() {
        boolean haveDay;
        if (mDrinkDay == null) {
            haveDay = false;

        }else {
            haveDay = TimeUtils.isToday(mDrinkDay.getDate());
        }
        if (!haveDay){
            setDrinkDayData(initDrinkDayData());
        }
    }

    /**
     * Created empty on first use, so callers never get null.
     */
    public List<CardInfoBean> getAdList() {
        if (mAdList == null) {
            mAdList = new ArrayList<>();
        }
        return mAdList;
    }

    public AlmanacBean getAlmanacToday() {
        return mAlmanacToday;
    }

    /**
     * Falls back to a fixed id when the store has none; the fallback is cached in memory but not
     * written to the store.
     */
    public String getAppId() {
        if (TextUtils.isEmpty(mAppId)) {
            String id = PreferenceLocalDataSource.INSTANCE.getAppId();
            mAppId = TextUtils.isEmpty(id) ? "10003" : id;
        }
        return mAppId;
    }

    /**
     * Works like getAppId: cached store value, or a fixed fallback that is not saved.
     */
    public String getAppVersionCode() {
        if (TextUtils.isEmpty(mAppVersionCode)) {
            String code = PreferenceLocalDataSource.INSTANCE.getKeyAppVersionCode();
            mAppVersionCode = TextUtils.isEmpty(code) ? "2.0.7" : code;
        }
        return mAppVersionCode;
    }

    public AstroBean getAstro() {
        return mAstro;
    }

    /**
     * On first run the store is empty, so the seven default cards are added and saved at once;
     * later starts parse the saved JSON instead. Reads only once, while mCardList is null.
     */
    public List<CardVO> getCardList() {
        if (mCardList == null) {
            mCardList = new ArrayList<>();
            String listJson = PreferenceLocalDataSource.INSTANCE.getCardList();
            if (TextUtils.isEmpty(listJson)) {
                firstLoad();
                saveCardList();
            } else {
                mCardList.addAll(JSON.parseArray(listJson, CardVO.class));
            }
        }
        return mCardList;
    }

    public List<CardInfoBean> getCardNoShowList() {
        return mCardNoShowList;
    }

    /**
     * Joins the ids of the shown cards with commas and no trailing separator; ids 3, 7 and 9 give
     * "3,7,9", and an empty list gives "". The show list must already be set.
     */
    public String getCardSetIds() {
        StringBuilder ids = new StringBuilder();
        boolean isFirst = true;
        for (CardInfoBean cardInfo : mCardShowList) {
            if (isFirst) {
                isFirst = false;
            } else {
                ids.append(",");
            }
            ids.append(cardInfo.getId());
        }
        return ids.toString();
    }

    public List<CardInfoBean> getCardShowList() {
        if (mCardShowList == null) {
            mCardShowList = new ArrayList<>();
        }
        return mCardShowList;
    }

    /**
     * With no saved list, one default city is added in memory only; it is stored the first time
     * updateLocalCityInfo runs.
     */
    public List<CityVO> getCityList() {
        if (mCityList == null) {
            mCityList = new ArrayList<>();
            String citys = PreferenceLocalDataSource.INSTANCE.getLocalCityList();
            if (!TextUtils.isEmpty(citys)) {
                mCityList.addAll(JSON.parseArray(citys, CityVO.class));
            } else {
                CityVO bjCity = new CityVO();
                bjCity.setName("北京");
                bjCity.setGdCode("110100");
                mCityList.add(bjCity);
            }
        }
        return mCityList;
    }

    /**
     * Reads the store only while the cache holds -1; setConstellation updates both.
     */
    public int getConstellation() {
        if (mConstellation == -1) {
            mConstellation = PreferenceLocalDataSource.INSTANCE.getConstellation();
        }
        return mConstellation;
    }

    /**
     * Returns the cached draw only if it is stamped with today's date; otherwise checkDraw clears
     * the stored draw and this returns null.
     */
    public DrawBean getDraw() {
        if (mDraw != null) {
            return checkDraw(mDraw);
        }
        return null;
    }

    /**
     * A missing record is created for now and saved; otherwise the stored one is parsed without a
     * date check, which checkDrinkTime handles.
     */
    public DrinkDayVO getDrinkDay() {
        if (mDrinkDay == null) {
            String json = PreferenceLocalDataSource.INSTANCE.getDrinkData();
            if (TextUtils.isEmpty(json)) {
                setDrinkDayData(initDrinkDayData());
            } else {
                mDrinkDay = JSON.parseObject(json, DrinkDayVO.class);
            }
        }
        return mDrinkDay;
    }

    public CardInfoBean getFlowAd() {
        return mFlowAd;
    }

    /**
     * When nothing is stored, returns null without caching, so each call reads the store again
     * until setHome saves a value.
     */
    public LocalLocationInfoBean getHome() {
        if (mHome == null) {
            String homeJson = PreferenceLocalDataSource.INSTANCE.getHomeInfo();
            if (TextUtils.isEmpty(homeJson)) {
                return null;
            } else {
                mHome = JSON.parseObject(homeJson, LocalLocationInfoBean.class);
            }
        }

        return mHome;
    }

    /**
     * Reads the stored ids only while the cache is empty; nothing in this class writes mIds.
     */
    public String getIds() {
        if (TextUtils.isEmpty(mIds)) {
            mIds = PreferenceLocalDataSource.INSTANCE.getCardIds();
        }
        return mIds;
    }

    /**
     * Loads once unless the stored value is 0; setLastUpdateTime keeps the cache and the store in
     * step.
     */
    public long getLastUpdateTime() {
        if (mLastUpdateTime == 0L) {
            mLastUpdateTime = PreferenceLocalDataSource.INSTANCE.getLastUpdate();
        }
        return mLastUpdateTime;
    }

    /**
     * With nothing stored, the list gets one default location, which saveLocationInfo writes only
     * when it is next called.
     */
    public List<LocalLocationInfoBean> getLocalLocationInfoList() {
        if (mLocalLocationInfoList == null) {
            mLocalLocationInfoList = new ArrayList<>();
            String localLocationInfoJson = PreferenceLocalDataSource.INSTANCE.getLocalLocationInfo();
            if (TextUtils.isEmpty(localLocationInfoJson)) {
                LocalLocationInfoBean localLocationInfoBean = new LocalLocationInfoBean();
                localLocationInfoBean.setName("北京");
                localLocationInfoBean.setCode("110100");
                mLocalLocationInfoList.add(localLocationInfoBean);
            } else {
                List<LocalLocationInfoBean> locationInfos = JSON.parseArray(localLocationInfoJson, LocalLocationInfoBean.class);
                mLocalLocationInfoList.addAll(locationInfos);
            }
        }
        return mLocalLocationInfoList;
    }

    /**
     * An index at or past the end returns a new default location that is not added to the list; a
     * negative position reaches List.get and throws.
     */
    public LocalLocationInfoBean getLocationInfo(int position) {
        getLocalLocationInfoList();
        if (position < mLocalLocationInfoList.size()) return mLocalLocationInfoList.get(position);
        LocalLocationInfoBean localLocationInfoBean = new LocalLocationInfoBean();
        localLocationInfoBean.setName("北京");
        localLocationInfoBean.setCode("110100");
        return localLocationInfoBean;

    }

    public RemindVO getRemind() {
        return mRemindOnCounting;
    }

    /**
     * Not cached: each call reads the store and uses a fixed default when it is empty.
     */
    public String getRootUrl() {
        String url = PreferenceLocalDataSource.INSTANCE.getRootUrl();
        return TextUtils.isEmpty(url) ? "http://weather.example/" : url;
    }

    public WeekMoodBean getThisWeek() {
        // The first call builds this week from today's midnight, so getToday finds today's entry.
        if (mWeekMoodList == null) {
            mWeekMoodList = new ArrayList<>();
            Calendar today = Calendar.getInstance();
            // This set() leaves milliseconds unchanged, so the next line clears them; getToday
            // compares times to the exact millisecond.
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
            today.set(Calendar.MILLISECOND, 0);
            loadWeekMood(today.getTime());
        }
        // loadWeekMood blocks until the week is appended, so the list is non-empty here and the
        // last entry is the current week.
        return mWeekMoodList.get(mWeekMoodList.size() - 1);
    }

    /**
     * Returns the entry of this week whose time equals today's local midnight exactly, or null
     * when none matches.
     */
    public WeekMoodBean.DayMoodBean getToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (WeekMoodBean.DayMoodBean dayMood : getThisWeek().getDayMoodList()) {
            if (dayMood.getTime() == today.getTime().getTime()) return dayMood;
        }
        return null;
    }

    /**
     * Same millisecond match as getToday(), but on the given week, which need not be the cached
     * current week.
     */
    public WeekMoodBean.DayMoodBean getToday(WeekMoodBean weekMoodBean) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (WeekMoodBean.DayMoodBean dayMood : weekMoodBean.getDayMoodList()) {
            if (dayMood.getTime() == today.getTime().getTime()) {
                return dayMood;
            }
        }
        return null;
    }

    /**
     * First run stores the default 25, 5 and 4 settings with zero counts. When the stored session
     * was left unfinished, the extra failure and the cleared flag stay in memory until saveTomato
     * is called.
     */
    public TomatoBean getTomatoInfo() {
        if (mTomatoInfo == null) {
            String tomato = PreferenceLocalDataSource.INSTANCE.getTomatoInfo();
            if (TextUtils.isEmpty(tomato)) {
                mTomatoInfo = new TomatoBean();
                mTomatoInfo.setAbsorbedTime(25);
                mTomatoInfo.setRestTime(5);
                mTomatoInfo.setRepeatTime(4);
                mTomatoInfo.setSuccessTime(0);
                mTomatoInfo.setTotalTime(0);
                mTomatoInfo.setUnSuccessTime(0);
                saveTomato();
            } else {
                mTomatoInfo = JSON.parseObject(tomato, TomatoBean.class);
                // 上次未完成的计时记为一次失败
                if (mTomatoInfo.getHasUnDone()) {
                    mTomatoInfo.setUnSuccessTime(mTomatoInfo.getUnSuccessTime() + 1);
                    mTomatoInfo.setHasUnDone(false);
                }
            }
        }
        return mTomatoInfo;
    }

    /**
     * Leaves mUserInfo null when the store holds an empty string, which is how setUserInfo(null)
     * records a logout.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            String userInfoJson = PreferenceLocalDataSource.INSTANCE.getUserInfo();
            if (!TextUtils.isEmpty(userInfoJson)) {
                mUserInfo = JSON.parseObject(userInfoJson, UserInfo.class);
            }
        }

        return mUserInfo;
    }

    /**
     * Reads the store again on every call while the cached code is empty.
     */
    public String getWeatherCodeNow() {
        if (TextUtils.isEmpty(mWeatherCodeNow)) {
            mWeatherCodeNow = PreferenceLocalDataSource.INSTANCE.getWeatherCodeNow();
        }
        return mWeatherCodeNow;
    }

    /**
     * getThisWeek makes sure the current week has been built before the list is returned.
     */
    public List<WeekMoodBean> getWeekMoodList() {
        getThisWeek();
        return mWeekMoodList;
    }

    /**
     * A new record for now, with a daily target of 2000 and no drinks yet; callers save it through
     * setDrinkDayData.
     */
    public DrinkDayVO initDrinkDayData() {
        DrinkDayVO drinkDayVO = new DrinkDayVO();
        drinkDayVO.setDate(System.currentTimeMillis());
        drinkDayVO.setTarget(2000);
        drinkDayVO.setDrinkList(new ArrayList<>());
        return drinkDayVO;
    }

    public boolean isDrinkRemindSwitchOpen() {
        return mDrinkRemindSwitch;
    }

    /**
     * Checks the cache only, so it is accurate only after getUserInfo or setUserInfo has run.
     */
    public boolean isLogin() {
        return mUserInfo != null;
    }

    /**
     * Flowable.just reads the stored draw on the calling thread; parsing and the date check run on
     * io, and the result is set on the main thread. Under RxJava 2, a null from map ends the
     * stream in onError, so for empty or stale data onNext never runs and mDraw is left as it was.
     */
    public void prepareDrawData() {
        Flowable.just(PreferenceLocalDataSource.INSTANCE.getDraw())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, DrawBean>() {
                    @Override
                    public DrawBean apply(String drawJson) throws Exception {
                        if (!TextUtils.isEmpty(drawJson)) {
                            DrawBean drawBean = JSON.parseObject(drawJson, DrawBean.class);
                            return checkDraw(drawBean);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<DrawBean>() {
                    @Override
                    public void onNext(DrawBean drawBean) {
                        // Runs on the main thread because of observeOn.
                        mDraw = drawBean;
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the database for a reminder using the current time and caches whatever comes back,
     * including null.
     */
    public void prepareRemind() {
        SQLiteDbHelper dbHelper = SQLiteDbHelper.getInstance();
        mRemindOnCounting = dbHelper.queryRemind(System.currentTimeMillis());
    }

    /**
     * Moves week-mood data stored as JSON in preferences into the SQLite "mood" table, one row per
     * day that has mood text. Days without text are skipped. The map returns true after the
     * inserts and false when nothing was stored.
     */
    public void prepareWeekMoodList() {
        Flowable.just(PreferenceLocalDataSource.INSTANCE.getMoodList())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String moodListJson) throws Exception {
                        if (!TextUtils.isEmpty(moodListJson)) {
                            List<WeekMoodBean> weekMoodBeans = new ArrayList<>(JSON.parseArray(moodListJson, WeekMoodBean.class));
                            if (weekMoodBeans.size() > 0) {
                                for (WeekMoodBean weekMoodBean : weekMoodBeans) {
                                    List<WeekMoodBean.DayMoodBean> dayMoodBeans = weekMoodBean.getDayMoodList();
                                    if (dayMoodBeans.size() > 0) {
                                        for (WeekMoodBean.DayMoodBean dayMoodBean : dayMoodBeans) {
                                            if (!TextUtils.isEmpty(dayMoodBean.getMoodStr())) {
                                                SQLiteDbHelper.getInstance().getWritableDatabase().insert("mood", null, SQLiteDbHelper.getInstance().dayToContentValues(dayMoodBean));
                                            }
                                        }
                                    }
                                }
                            }
                            return true;
                        }

                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Clears the stored JSON after either result, so the rows are not inserted
                        // again on the next start.
                        PreferenceLocalDataSource.INSTANCE.setMoodList("");
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Position 0 is the located city and is never removed. The list must already be loaded, which
     * buildPreferenceHelper does.
     */
    public void removeCity(int position) {
        if (position == LOCATION_CITY_POSITION) return;
        mCityList.remove(position);

        updateLocalCityInfo();
    }

    /**
     * Loads the list first if needed; an out-of-range position throws from List.remove before
     * anything is saved.
     */
    public void removeLocaltionInfo(int position) {
        getLocalLocationInfoList();
        mLocalLocationInfoList.remove(position);
        saveLocationInfo();
    }

    /**
     * Writes the whole list; if mCardList is still null, fastjson writes a JSON null instead of a
     * list.
     */
    public void saveCardList() {
        PreferenceLocalDataSource.INSTANCE.setCardList(JSON.toJSONString(mCardList));
    }

    /**
     * Does nothing before the list is loaded, so a default entry is never saved by accident.
     */
    public void saveLocationInfo() {
        if (mLocalLocationInfoList == null) return;
        PreferenceLocalDataSource.INSTANCE.setLocalLocatonInfo(JSON.toJSONString(mLocalLocationInfoList));
    }

    public void saveTomato() {
        PreferenceLocalDataSource.INSTANCE.setTomatoInfo(JSON.toJSONString(mTomatoInfo));
    }

    /**
     * A null user is stored as an empty string, which getUserInfo treats as logged out.
     */
    public void saveUserInfo() {
        if (mUserInfo == null) {
            PreferenceLocalDataSource.INSTANCE.setUserInfo("");
        } else {
            PreferenceLocalDataSource.INSTANCE.setUserInfo(JSON.toJSONString(mUserInfo));
        }
    }

    public void saveWeekMoodList() {
        PreferenceLocalDataSource.INSTANCE.setMoodList(JSON.toJSONString(mWeekMoodList));
    }

    /**
     * Copies into the existing list instead of replacing it, so callers holding the old reference
     * see the new contents.
     */
    public void setAdList(List<CardInfoBean> adList) {
        if (mAdList == null) {
            mAdList = new ArrayList<>();
        }
        mAdList.clear();
        mAdList.addAll(adList);
    }

    public void setAlmanacToday(AlmanacBean almanacToday) {
        mAlmanacToday = almanacToday;
    }

    /**
     * Empty ids are ignored, so a stored id is never cleared through this.
     */
    public void setAppId(String appId) {
        if (!TextUtils.isEmpty(appId)) {
            mAppId = appId;
            PreferenceLocalDataSource.INSTANCE.setAppId(appId);
        }
    }

    /**
     * Empty input is ignored; otherwise the cache and the store are both updated.
     */
    public void setAppVersionCode(String versionCode) {
        if (!TextUtils.isEmpty(versionCode)) {
            mAppVersionCode = versionCode;
            PreferenceLocalDataSource.INSTANCE.setVersionCode(versionCode);
        }
    }

    public void setAstor(AstroBean astor) {
        mAstro = astor;
    }

    /**
     * Null or empty input is ignored, so the saved card list can't be emptied here. mCardList must
     * already exist from getCardList.
     */
    public void setCardList(List<CardVO> cardList) {
        if (cardList != null && cardList.size() > 0) {
            mCardList.clear();
            mCardList.addAll(cardList);
            saveCardList();
        }
    }

    /**
     * Clears and refills the same list object, creating it on first use.
     */
    public void setCardNoShowList(List<CardInfoBean> cardNoShowList) {
        if (mCardNoShowList == null) {
            mCardNoShowList = new ArrayList<>();
        }
        mCardNoShowList.clear();
        mCardNoShowList.addAll(cardNoShowList);
    }

    /**
     * Clears and refills the same list object, like setCardNoShowList.
     */
    public void setCardShowList(List<CardInfoBean> cardShowList) {
        if (mCardShowList == null) {
            mCardShowList = new ArrayList<>();
        }
        mCardShowList.clear();
        mCardShowList.addAll(cardShowList);
    }

    /**
     * Updates the cache and the store together; passing -1 makes the next get read the store
     * again.
     */
    public void setConstellation(int constellation) {
        mConstellation = constellation;
        PreferenceLocalDataSource.INSTANCE.setConstellation(mConstellation);
    }

    /**
     * The draw is stamped with today's yyyyMMdd and cached at once; only the store write runs on
     * io. The subscription has no error handler.
     */
    public void setDraw(@NonNull DrawBean drawBean) {
        drawBean.setDrawDate(getDateStr());
        mDraw = drawBean;
        Flowable.just(drawBean)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<DrawBean>() {
                    @Override
                    public void accept(DrawBean drawBean) throws Exception {
                        PreferenceLocalDataSource.INSTANCE.setDraw(JSON.toJSONString(drawBean));
                    }
                })
                .subscribe();
    }

    /**
     * Replaces the cached record and stores it as JSON on the calling thread.
     */
    public void setDrinkDayData(DrinkDayVO drinkDayVO) {
        mDrinkDay = drinkDayVO;
        PreferenceLocalDataSource.INSTANCE.setDrinkData(JSON.toJSONString(mDrinkDay));
    }

    /**
     * Updates the cache and the store; buildPreferenceHelper reloads the cache from the store at
     * startup.
     */
    public void setDrinkRemindSwitch(boolean drinkRemindSwitch) {
        mDrinkRemindSwitch = drinkRemindSwitch;
        PreferenceLocalDataSource.INSTANCE.setDrinkSwitch(mDrinkRemindSwitch);
    }

    public void setFlowAd(CardInfoBean flowAd) {
        mFlowAd = flowAd;
    }

    /**
     * A null home is stored as JSON null rather than an empty string.
     */
    public void setHome(LocalLocationInfoBean home) {
        mHome = home;
        PreferenceLocalDataSource.INSTANCE.setHomeInfo(JSON.toJSONString(mHome));
    }

    /**
     * Writes the same value to the cache and the store.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
        PreferenceLocalDataSource.INSTANCE.setLastUpdate(mLastUpdateTime);
    }

    /**
     * Replaces the entry at index 0, or adds it when the list is empty, so the located city is
     * always first; the list is then saved.
     */
    public void setLocationCity(CityVO city) {
        if (mCityList == null) {
            getCityList();
        }
        if (mCityList.size() == 0) {
            mCityList.add(city);
        } else {
            mCityList.remove(0);
            mCityList.add(0, city);
        }
        updateLocalCityInfo();
    }

    public void setRemind(RemindVO remind) {
        mRemindOnCounting = remind;
    }

    /**
     * Not cached: getRootUrl reads the store on every call.
     */
    public void setRootUrl(String rootUrl) {
        PreferenceLocalDataSource.INSTANCE.setRootUrl(rootUrl);
    }

    /**
     * A null user is saved as an empty string and clears the cache, which logs the user out for
     * isLogin.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            PreferenceLocalDataSource.INSTANCE.setUserInfo("");
            mUserInfo = null;
        } else {
            PreferenceLocalDataSource.INSTANCE.setUserInfo(JSON.toJSONString(userInfo));
            mUserInfo = userInfo;
        }
    }

    /**
     * Empty codes are ignored, so the last known code is kept.
     */
    public void setWeatherCodeNow(String weatherCodeNow) {
        if (!TextUtils.isEmpty(weatherCodeNow)) {
            mWeatherCodeNow = weatherCodeNow;
            PreferenceLocalDataSource.INSTANCE.setWeatherCodeNow(weatherCodeNow);
        }
    }

    /**
     * An empty list is stored as an empty string, so the next fresh load falls back to the default
     * city.
     */
    public void updateLocalCityInfo() {
        if (mCityList == null) {
            getCityList();
        }
        // The live list is written on the calling thread before this returns, so each change is
        // stored in the order it was made and the list is not read while another change runs.
        mLocalCitySaveDisposable = Flowable.just(mCityList)
                .subscribeOn(Schedulers.trampoline())
                .subscribe(new Consumer<List<CityVO>>() {
                    @Override
                    public void accept(List<CityVO> cityList) throws Exception {
                        // Serializes the same list object that callers change, not a copy.
                        if (cityList != null && cityList.size() != 0) {
                            PreferenceLocalDataSource.INSTANCE.setLocalCityList(JSON.toJSONString(cityList));
                        } else {
                            PreferenceLocalDataSource.INSTANCE.setLocalCityList("");
                        }
                        if (mLocalCitySaveDisposable != null && !mLocalCitySaveDisposable.isDisposed()) {
                            mLocalCitySaveDisposable.dispose();
                        }
                    }
                });

    }

    /**
     * Positions past the end are ignored without any error; otherwise the name and code are
     * changed in place and the list is saved.
     */
    public void updateLocationInfo(int position, String locationCode, String locationName) {
        getLocalLocationInfoList();
        if (position < mLocalLocationInfoList.size()) {
            LocalLocationInfoBean localLocationInfoBean = mLocalLocationInfoList.get(position);
            localLocationInfoBean.setName(locationName);
            localLocationInfoBean.setCode(locationCode);
            saveLocationInfo();
        }
    }

    /**
     * Like updateLocationInfo, but changes the temperature and icon; an out-of-range position does
     * nothing.
     */
    public void updateLocationInfoWeather(int position, String temp, String weatherIcon) {
        getLocalLocationInfoList();
        if (position < mLocalLocationInfoList.size()) {
            LocalLocationInfoBean localLocationInfoBean = mLocalLocationInfoList.get(position);
            localLocationInfoBean.setTemp(temp);
            localLocationInfoBean.setWeatherIcon(weatherIcon);
            saveLocationInfo();
        }
    }

    /**
     * Keeps a draw only when its stamp matches today's yyyyMMdd string. A draw stamped yesterday
     * fails the check: the stored draw is cleared and null comes back.
     */
    private DrawBean checkDraw(@NonNull
                                       DrawBean drawBean) {
        if (getDateStr().equals(drawBean.getDrawDate())) {
            return drawBean;
        } else {
            PreferenceLocalDataSource.INSTANCE.setDraw("");
            return null;
        }
    }

    /**
     * Seeds the default cards in a fixed order with types 2, 4, 5, 6, 7, 8 and 9; getCardList
     * saves them right after.
     */
    private void firstLoad() {
        CardVO noice = new CardVO();
        noice.setType(2);
        noice.setName("噪音检测");
        mCardList.add(noice);
        CardVO countDown = new CardVO();
        countDown.setType(4);
        countDown.setName("倒数提醒");
        mCardList.add(countDown);
        CardVO drink = new CardVO();
        drink.setType(5);
        drink.setName("喝水小助手");
        mCardList.add(drink);
        CardVO moodCard = new CardVO();
        moodCard.setType(6);
        moodCard.setName("今日心情");
        mCardList.add(moodCard);
        CardVO draw = new CardVO();
        draw.setType(7);
        draw.setName("抽签");
        mCardList.add(draw);
        CardVO star = new CardVO();
        star.setType(8);
        star.setName("星座运势");
        mCardList.add(star);
        CardVO tomato = new CardVO();
        tomato.setType(9);
        tomato.setName("番茄时间");
        mCardList.add(tomato);

    }

    /**
     * Formats today in the device's default time zone; setDraw and checkDraw both use this, so
     * their stamps match.
     */
    private String getDateStr() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * Builds the current week from TimeUtils.getWeekMoods and adds it to mWeekMoodList.
     * blockingSubscribe makes the caller wait while the io thread works, so getThisWeek can read
     * the result as soon as this returns.
     */
    private void loadWeekMood(Date today) {
        Flowable.just(today)
                .subscribeOn(Schedulers.io())
                .map(new Function<Date, WeekMoodBean>() {
                    @Override
                    public WeekMoodBean apply(Date date) throws Exception {
                        WeekMoodBean weekMoodBean = new WeekMoodBean();
                        List<WeekMoodBean.DayMoodBean> dayMoodBeans = TimeUtils.getWeekMoods(date);
                        String weekOfYearStr = "";
                        for (int i = 0; i < dayMoodBeans.size(); i++) {
                            WeekMoodBean.DayMoodBean dayMoodBean = dayMoodBeans.get(i);
                            if (i == 0) {
                                // The first day sets the week's start time and begins the label
                                // with year, week-of-year and start month.day.
                                weekMoodBean.setBeginTimeLong(dayMoodBean.getTime());

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date(dayMoodBean.getTime()));
                                int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
                                weekOfYearStr = dayMoodBeans.get(i).getYear() + "年第" + weekOfYear + "周(" + dayMoodBean.getMonth() + "." + dayMoodBean.getDay() + "-";
                            }

                            // For a one-day list this also runs on index 0, so the label still
                            // ends with the same day and a closing bracket. An empty list leaves
                            // the label empty and both times unset.
                            if (i == dayMoodBeans.size() - 1) {
                                weekMoodBean.setEndTimeLong(dayMoodBean.getTime());

                                weekOfYearStr += (dayMoodBean.getMonth() + "." + dayMoodBean.getDay() + ")");
                            }
                        }
                        weekMoodBean.setWeekOfYear(weekOfYearStr);
                        weekMoodBean.setDayMoodList(dayMoodBeans);
                        return weekMoodBean;
                    }
                })
                .doOnNext(new Consumer<WeekMoodBean>() {
                    @Override
                    public void accept(WeekMoodBean weekMoodBean) throws Exception {
                        // Appends the week and saves the whole list to the store; this runs on the
                        // io thread before blockingSubscribe returns.
                        mWeekMoodList.add(weekMoodBean);

                        saveWeekMoodList();
                    }
                })
                .blockingSubscribe();
    }
}
