/*
 * Stores small app values as strings, ints, longs and booleans under fixed keys, reading and
 * writing them through one enum singleton. Most accessors use mSharedPreferences, which stays null
 * until buildPreferenceHelper is called with a Context; calling those accessors earlier throws
 * NullPointerException. The first-open flag and the ad type go through SPUtils instead, so they
 * work without buildPreferenceHelper and live in the store that SPUtils manages. Structured values
 * such as lists and user info are kept as single strings, so callers must encode and decode them.
 */
package cn.ixtatia.miya.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.SPUtils;

public enum PreferenceLocalDataSource {
    INSTANCE;

    /*
     * 判断是否第一次打开
     */
    private static final String KEY_FIRST_OPEN = "first_open";
    /*
     * 首页数据缓存
     */
    private static final String KEY_HOME_INFO = "home";

    /**
     * This key "local_card_set" is separate from KEY_CARD_SET ("card_set"), so the two card sets
     * are stored and read independently.
     */
    private static final String KEY_LOCAL_CARD_SET = "local_card_set";

    private static final String KEY_USER_INFO = "user_info";

    private static final String KEY_APP_ID = "app_id";
    /*
     *应用版本号
     */
    private static final String KEY_APP_VERSION_CODE = "version_code";
    /*
     *根URL
     */
    private static final String KEY_ROOT_URL = "root_url";
    /*
     *卡片的具体事项
     */
    private static final String KEY_CARD_LIST = "card_List";

    /**
     * The on/off flag and the stored content for drinking use two separate keys, so either can
     * change without touching the other.
     */
    private static final String KEY_DRINK_SWITCH = "drink_switch";

    private static final String KEY_DRINK_DATA = "drink_data";

    private static final String KEY_APP_CONFIG = "app_config";

    private static final String KEY_MY_COLLECTION = "my_collection";
    /*
     *星座
     */
    private static final String KEY_CONSTELLATION = "constellation";
    /*
     *上次更新时间
     */
    private static final String KEY_LAST_UPDATE = "last_update";
    /*
     *本地城市列表
     */
    private static final String KEY_LOCAL_CITY_LIST = "local_city_list";
    /*
     *情绪列表
     */
    private static final String KEY_MOOD_LIST = "mood_list";
    /*
     * 番茄状态
     */
    private static final String KEY_TOMATO_INFO = "tomato_info";
    /*
     * 抽签状态
     */
    private static final String KEY_LOCAL_DRAW_DATE = "draw_date";

    /**
     * Written with commit() rather than apply(), unlike most keys here.
     */
    private static final String KEY_WEATHER_CODE_NOW = "weather_code_now";

    private static final String KEY_CARD_SET = "card_set";

    /**
     * Card ids are stored as one string, in whatever joined form the caller writes.
     */
    private static final String KEY_CARD_IDS = "card_ids";

    /**
     * Used only through SPUtils, so it is not read from mSharedPreferences.
     */
    private static final String KEY_AD_TYPE = "guanggao_type";

    private static final String KEY_LOCAL_LOCATON_INFO = "local_location_info";

    private static final String KEY_APP_INFO = "app_info";

    /**
     * The version code is stored as a String, and this returns null until setVersionCode has been
     * called once.
     */
    public String getKeyAppVersionCode() {
        return mSharedPreferences.getString(KEY_APP_VERSION_CODE, null);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after this sees the new value.
     */
    public void setVersionCode(String value) {
        mSharedPreferences.edit().putString(KEY_APP_VERSION_CODE, value).apply();
    }

    /**
     * Returns null when no app id has been stored.
     */
    public String getAppId() {
        return mSharedPreferences.getString(KEY_APP_ID, null);
    }

    public void setAppId(String value) {
        mSharedPreferences.edit().putString(KEY_APP_ID, value).apply();
    }

    /**
     * Returns null when nothing has been saved, for example before the first login.
     */
    public String getUserInfo() {
        return mSharedPreferences.getString(KEY_USER_INFO, null);
    }

    /**
     * commit() writes to disk synchronously on the calling thread; its boolean success result is
     * ignored here.
     */
    public void setUserInfo(String value) {
        mSharedPreferences.edit().putString(KEY_USER_INFO, value).commit();
    }


    /**
     * Returns null when unset, so callers need their own fallback URL.
     */
    public String getRootUrl() {
        return mSharedPreferences.getString(KEY_ROOT_URL, null);
    }

    public void setRootUrl(String value) {
        mSharedPreferences.edit().putString(KEY_ROOT_URL, value).apply();
    }

    /**
     * Defaults to "", so an unset value and a stored empty string look the same to callers.
     */
    public String getCardList() {
        return mSharedPreferences.getString(KEY_CARD_LIST, "");
    }

    public void setCardList(String value) {
        mSharedPreferences.edit().putString(KEY_CARD_LIST, value).apply();
    }

    /**
     * Defaults to false until setDrinkSwitch stores a value.
     */
    public boolean getDrinkSwitch() {
        return mSharedPreferences.getBoolean(KEY_DRINK_SWITCH, false);
    }

    public void setDrinkSwitch(boolean value) {
        mSharedPreferences.edit().putBoolean(KEY_DRINK_SWITCH, value).apply();
    }

    public String getDrinkData() {
        return mSharedPreferences.getString(KEY_DRINK_DATA, "");
    }

    public void setDrinkData(String value) {
        mSharedPreferences.edit().putString(KEY_DRINK_DATA, value).apply();
    }

    /**
     * Returns null when no configuration has been stored, unlike the keys that default to "".
     */
    public String getAppConfig() {
        return mSharedPreferences.getString(KEY_APP_CONFIG, null);
    }

    /**
     * Writes the value that getAppConfig reads back.
     */
    public void setAppCofig(String value) {
        mSharedPreferences.edit().putString(KEY_APP_CONFIG, value).apply();
    }

    /**
     * Returns null when nothing has been stored.
     */
    public String getMyCollection() {
        return mSharedPreferences.getString(KEY_MY_COLLECTION, null);
    }

    public void setMyCollection(String value) {
        mSharedPreferences.edit().putString(KEY_MY_COLLECTION, value).apply();
    }

    /**
     * -1 marks "never set"; any stored int, including 0, is returned as is.
     */
    public int getConstellation() {
        return mSharedPreferences.getInt(KEY_CONSTELLATION, -1);
    }

    public void setConstellation(int value) {
        mSharedPreferences.edit().putInt(KEY_CONSTELLATION, value).apply();
    }

    /**
     * The default is 1L, not 0, so a caller comparing against 0 will never see the unset case.
     */
    public long getLastUpdate() {
        return mSharedPreferences.getLong(KEY_LAST_UPDATE, 1L);
    }

    public void setLastUpdate(long value) {
        mSharedPreferences.edit().putLong(KEY_LAST_UPDATE, value).apply();
    }

    /**
     * Returns null when no city list has been saved.
     */
    public String getLocalCityList() {
        return mSharedPreferences.getString(KEY_LOCAL_CITY_LIST, null);
    }

    public void setLocalCityList(String value) {
        mSharedPreferences.edit().putString(KEY_LOCAL_CITY_LIST, value).apply();
    }

    /**
     * Mood list, tomato info and draw values all default to "" when absent.
     */
    public String getMoodList() {
        return mSharedPreferences.getString(KEY_MOOD_LIST, "");
    }

    public void setMoodList(String value) {
        mSharedPreferences.edit().putString(KEY_MOOD_LIST, value).apply();
    }

    public String getTomatoInfo() {
        return mSharedPreferences.getString(KEY_TOMATO_INFO, "");
    }

    public void setTomatoInfo(String value) {
        mSharedPreferences.edit().putString(KEY_TOMATO_INFO, value).apply();
    }

    public String getDraw() {
        return mSharedPreferences.getString(KEY_LOCAL_DRAW_DATE, "");
    }

    public void setDraw(String value) {
        mSharedPreferences.edit().putString(KEY_LOCAL_DRAW_DATE, value).apply();
    }

    /**
     * The cached home data defaults to "" when nothing has been stored.
     */
    public String getHomeInfo() {
        return mSharedPreferences.getString(KEY_HOME_INFO, "");
    }

    public void setHomeInfo(String value) {
        mSharedPreferences.edit().putString(KEY_HOME_INFO, value).apply();
    }

    /**
     * commit() blocks until the value is on disk; the result is discarded.
     */
    public void setWeatherCodeNow(String value) {
        mSharedPreferences.edit().putString(KEY_WEATHER_CODE_NOW, value).commit();
    }

    /**
     * Returns null when no weather code has been stored.
     */
    public String getWeatherCodeNow() {
        return mSharedPreferences.getString(KEY_WEATHER_CODE_NOW, null);
    }

    /**
     * Card set and card ids both default to "".
     */
    public String getCardSet() {
        return mSharedPreferences.getString(KEY_CARD_SET, "");
    }

    public void setCardSet(String value) {
        mSharedPreferences.edit().putString(KEY_CARD_SET, value).apply();
    }

    public String getCardIds() {
        return mSharedPreferences.getString(KEY_CARD_IDS, "");
    }

    public void setCardIds(String value) {
        mSharedPreferences.edit().putString(KEY_CARD_IDS, value).apply();
    }

    /**
     * Defaults to true, so a fresh install counts as a first open until setKeyFirstOpen(false) is
     * stored.
     */
    public boolean getKeyFirstOpen() {
        return SPUtils.getInstance().getBoolean(KEY_FIRST_OPEN, true);
    }

    /**
     * Written through SPUtils, so this works even before buildPreferenceHelper is called.
     */
    public void setKeyFirstOpen(boolean value) {
        SPUtils.getInstance().put(KEY_FIRST_OPEN, value);
    }

    /**
     * Returns "csj_type" when no ad type has been stored.
     */
    public String getKeyAdType() {
        return SPUtils.getInstance().getString(KEY_AD_TYPE, "csj_type");
    }

    public void setKeyAdType(String value) {
        SPUtils.getInstance().put(KEY_AD_TYPE,value);
    }

    /**
     * Defaults to "" when nothing has been stored.
     */
    public String getLocalCardSet() {
        /*
         *我的卡片
         */
        return mSharedPreferences.getString(KEY_LOCAL_CARD_SET, "");
    }

    public void setLocalCardSet(String value) {
        /*
         *我的卡片
         */
        mSharedPreferences.edit().putString(KEY_LOCAL_CARD_SET, value).apply();
    }

    /**
     * Returns null when no location has been stored.
     */
    public String getLocalLocationInfo() {
        return mSharedPreferences.getString(KEY_LOCAL_LOCATON_INFO, null);
    }
    
    /**
     * Writes the same key that getLocalLocationInfo reads.
     */
    public void setLocalLocatonInfo(String value) {
        mSharedPreferences.edit().putString(KEY_LOCAL_LOCATON_INFO, value).apply();
    }
    /**
     * Returns null when no app info has been stored.
     */
    public String getAppinfo() {
        return mSharedPreferences.getString(KEY_APP_INFO, null);
    }
    
    /**
     * Stored with apply(), so the disk write happens asynchronously.
     */
    public void setAppinfo(String value) {
        mSharedPreferences.edit().putString(KEY_APP_INFO, value).apply();
    }
    
    
    /**
     * Null until buildPreferenceHelper runs, and shared by every accessor that does not use
     * SPUtils.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Must run, normally once at startup, before any accessor except the two SPUtils-backed pairs;
     * calling it again just reopens the app's default preferences.
     */
    public void buildPreferenceHelper(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
