/*
 * Exposes app-level remote calls through a single enum instance. Each method forwards its
 * arguments to the service returned by ApiFactory.INSTANCE.getAppService() and returns that
 * service's Flowable unchanged. No state is kept here, and the service is looked up again on every
 * call. Most calls come back wrapped in BaseResponse or BaseListResponse, while getStation returns
 * a bare String.
 */
package cn.ixtatia.miya.data.source.remote;

import cn.ixtatia.miya.data.bean.AppInfo;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.SeekBean;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.data.source.api.ApiFactory;

import io.reactivex.Flowable;

public enum AppRemoteDataSource {

    /**
     * The only instance, created when the enum class is first used.
     */
    INSTANCE;

    /**
     * BaseResponse is used raw here, so callers get no typed payload from the report call.
     */
    public Flowable<BaseResponse> appReport(String title, String content, String contact) {
        return ApiFactory.INSTANCE.getAppService().appReport(title, content, contact);
    }

    public Flowable<BaseResponse<DrawBean>> getDraw() {
        return ApiFactory.INSTANCE.getAppService().getDraw();
    }

    /**
     * getCityList, getAlmanac and getSeekList take nothing from the caller and send an empty
     * string as the service's only argument.
     */
    public Flowable<BaseListResponse<CityInfoBean>> getCityList() {
        return ApiFactory.INSTANCE.getAppService().getCityList("");
    }

    public Flowable<BaseListResponse<CityInfoBean>> searchCity(String keyword) {
        return ApiFactory.INSTANCE.getAppService().searchCity(keyword);
    }

    public Flowable<BaseResponse> getAlmanac() {
        return ApiFactory.INSTANCE.getAppService().getAlmanac("");
    }

    public Flowable<BaseResponse> getSms(String phone, String sign) {
        return ApiFactory.INSTANCE.getAppService().getSms(phone, sign);
    }

    public Flowable<BaseResponse<UserInfo>> login(String phone, String code) {
        return ApiFactory.INSTANCE.getAppService().login(phone, code);
    }

    /**
     * The four ints go to the service in the same order; nothing checks or maps them here.
     */
    public Flowable<BaseResponse<OneBean>> getRequestOne(int almanac,int astro, int astroType, int draw) {
        return ApiFactory.INSTANCE.getAppService().getRequestOne(almanac,astro, astroType, draw);
    }

    /**
     * The result type is String, not a BaseResponse wrapper like the other calls.
     */
    public Flowable<String> getStation(String location, String keywords) {
        // Only location and keywords come from the caller. The key, "json" and "3000" are fixed here.
        return ApiFactory.INSTANCE.getAppService().getStation("YOUR_API_KEY", location, "json", "3000", keywords);
    }

    public Flowable<BaseResponse> getGuanggao(String appId, String appVersion, String platform, String union) {
        return ApiFactory.INSTANCE.getAppService().getGuanggao(appId, appVersion, platform, union);
    }

    public Flowable<BaseListResponse<SeekBean>> getSeekList() {
        return ApiFactory.INSTANCE.getAppService().getSeekList("");
    }

    /**
     * appName is forwarded as given, with no empty or null check here.
     */
    public Flowable<BaseResponse<AppInfo>> getAppInfo(String appName) {
        return ApiFactory.INSTANCE.getAppService().getAppInfo(appName);
    }
}
