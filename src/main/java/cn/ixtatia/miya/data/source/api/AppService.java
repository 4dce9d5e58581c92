/*
 * Declares the Retrofit endpoints for app-level calls: configuration, app info, reports, drawing,
 * daily content, SMS, almanac, city list and search, discovery list and login. Each method returns
 * a Flowable, and the request is sent only when it is subscribed. Most methods post form-encoded
 * fields to paths that begin with "/"; in Retrofit such a path resolves against the host of the
 * base URL and drops any path part of that base URL. getStation is the exception: it uses an
 * absolute URL with query parameters, so it ignores the base URL entirely, and it declares its
 * result as a plain String rather than a BaseResponse wrapper.
 */
package cn.ixtatia.miya.data.source.api;

import cn.ixtatia.miya.data.bean.AppInfo;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.SeekBean;
import cn.ixtatia.miya.data.bean.UserInfo;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppService {

    /**
     * Declared with the raw BaseResponse type, so no payload type is fixed here and callers must
     * read the returned data themselves.
     */
    @FormUrlEncoded
    @POST("/api/v2/appconfig")
    Flowable<BaseResponse> getGuanggao(@Field("app_id") String appId,
                                @Field("app_version") String app_version,
                                @Field("platform") String platform,
                                @Field("union") String union);

    /**
     * The argument is sent under the form field name "city", although the parameter is called
     * cityId.
     */
    @FormUrlEncoded
    @POST("/api/v1/app/info")
    Flowable<BaseResponse<AppInfo>> getAppInfo(@Field("city") String cityId);
    
    /**
     * Sends three form fields: title, content and contact; the response is an untyped
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/app/report")
    Flowable<BaseResponse> appReport(@Field("title") String title, @Field("content") String content, @Field("contact") String contact);
    
    @POST("/api/v2/draw")
    Flowable<BaseResponse<DrawBean>> getDraw();

    /**
     * The four int arguments are written into the form as decimal strings under their snake_case
     * field names.
     */
    @FormUrlEncoded
    @POST("/api/v1/request/one")
    Flowable<BaseResponse<OneBean>> getRequestOne(@Field("almanac") int almanac,
                                        @Field("astro") int astro,
                                        @Field("astro_type") int astro_type,
                                        @Field("draw") int draw);

    /**
     * Sends the mobile number and the sign value as two form fields and returns an untyped
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/sendSms")
    Flowable<BaseResponse> getSms(@Field("mobile") String mobile,
                           @Field("sign") String sign);
    
    //地址
    @GET("http://restapi.amap.com/v3/place/around")
    Flowable<String> getStation(@Query("key") String key,
                                      @Query("location") String location,
                                      @Query("output") String output,
                                      @Query("radius") String radius,
                                      @Query("keywords") String keywords);

    /**
     * The result uses the raw BaseResponse, so the almanac payload is untyped at this layer.
     */
    @FormUrlEncoded
    @POST("/api/v1/almanac")
    Flowable<BaseResponse> getAlmanac(@Field("city") String city);

    /**
     * Returns a list wrapper of CityInfoBean for the given city field.
     */
    @FormUrlEncoded
    @POST("/api/v1/city")
    Flowable<BaseListResponse<CityInfoBean>> getCityList(@Field("city") String city);

    /**
     * Returns a list wrapper of SeekBean, keyed by the same "city" field as the other calls.
     */
    @FormUrlEncoded
    @POST("/api/v1/find")
    Flowable<BaseListResponse<SeekBean>> getSeekList(@Field("city") String city);

    /**
     * Sends the mobile number and the password as plain form fields; a successful response carries
     * UserInfo.
     */
    @FormUrlEncoded
    @POST("/api/v1/login")
    Flowable<BaseResponse<UserInfo>> login(@Field("mobile") String mobile, @Field("pwd") String pwd);

    /**
     * The query text goes in the "search" field and is posted to a v2 path; the result uses the
     * same CityInfoBean list type as getCityList.
     */
    @FormUrlEncoded
    @POST("/api/v2/city/search")
    Flowable<BaseListResponse<CityInfoBean>> searchCity(@Field("search") String search);

}
