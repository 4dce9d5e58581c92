/*
 * Single app-wide entry point that forwards app, user, city, almanac and ad requests to
 * AppRemoteDataSource and returns its Flowable streams unchanged. It also keeps one WeatherAll in
 * memory for any caller to read back. For the ad and SMS requests it first reads the app id from
 * PreferenceRepository.
 */
package cn.ixtatia.miya.data;

import base.lib.core.util.DigestUtils;

import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.guanggao.AdHelper;
import cn.ixtatia.miya.data.bean.AppInfo;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.SeekBean;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.source.remote.AppRemoteDataSource;

import io.reactivex.Flowable;

public enum AppRepository {
    INSTANCE;

    /**
     * Shared through the enum singleton and null until setMainWeather is called. It is held only
     * in memory, so it is empty again after the process restarts.
     */
    private WeatherAll mMainWeather =null;
    public Flowable<BaseResponse<AppInfo>> getAppInfo(String appId) {
        return AppRemoteDataSource.INSTANCE.getAppInfo(appId);
    }

    public Flowable<BaseResponse<DrawBean>> getDraw() {
        return AppRemoteDataSource.INSTANCE.getDraw();
    }

    public Flowable<BaseResponse<OneBean>> getRequestOne(int almanac, int astro, int astroType, int draw) {

        return AppRemoteDataSource.INSTANCE.getRequestOne(almanac,astro,astroType,draw);
    }

    public Flowable<BaseListResponse<SeekBean>> getSeekList() {
        return AppRemoteDataSource.INSTANCE.getSeekList();
    }

    public Flowable<BaseResponse<UserInfo>> login(String phone, String code) {

        return AppRemoteDataSource.INSTANCE.login(phone, code);
    }

    /**
     * Returns whatever was last set, or null if nothing was; no request is made to fill it.
     */
    public WeatherAll getMainWeather() {
        return mMainWeather;
    }

    public void setMainWeather(WeatherAll mainWeather) {
        mMainWeather = mainWeather;
    }

    /**
     * 搜索城市
     */
    public Flowable<BaseListResponse<CityInfoBean>> searchCity(String cityInfo) {
        return AppRemoteDataSource.INSTANCE.searchCity(cityInfo);
    }

    /**
     * 获取黄历
     */
    public Flowable<BaseResponse> getAlmanac(){
        return  AppRemoteDataSource.INSTANCE.getAlmanac();
    }

    /**
     * 获取广告列表
     */
    public Flowable<BaseResponse> getGuanggao(){
        String appKeyId = PreferenceRepository.INSTANCE.getAppId();
        // The ad key is derived by AdHelper from the application instance; the platform and
        // channel arguments are fixed to "Android" and "xiaomi".
        String adKey = AdHelper.getAdKey(MiyaApplication.getInstance());

        return  AppRemoteDataSource.INSTANCE.getGuanggao(appKeyId,adKey,"Android","xiaomi");
    }
    /**
     * 获取城市列表
     */
    public Flowable<BaseListResponse<CityInfoBean>> getCityList(){

        return  AppRemoteDataSource.INSTANCE.getCityList();
    }

    public Flowable<BaseResponse> appReport(String title, String content, String contact) {
        return  AppRemoteDataSource.INSTANCE.appReport(title,content,contact);
    }

    /**
     * 发送短信
     */

    public Flowable<BaseResponse> getSms(String phone) {

        String appKeyId = PreferenceRepository.INSTANCE.getAppId();
        String secret = "YOUR_SMS_SIGN_SECRET";
        // The sign is the hex MD5 of the app id, the phone and the secret, concatenated in that
        // order with no separators, so changing the order or adding a delimiter changes the
        // digest.
        String content = appKeyId + phone + secret;

        String sign = DigestUtils.md5Hex(content);
        return  AppRemoteDataSource.INSTANCE.getSms(phone,sign);
    }

    /**
     * 获取站点
     */
    public Flowable<String> getStation(String location, String keywords) {
        return  AppRemoteDataSource.INSTANCE.getStation(location,keywords);
    }
}
