package cn.ixtatia.miya.data.source.api;

import cn.ixtatia.miya.data.bean.AppInfo;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.data.bean.DrawBean;
import cn.ixtatia.miya.data.bean.OneBean;
import cn.ixtatia.miya.data.bean.SeekBean;
import cn.ixtatia.miya.data.bean.UserInfo;

import e.a.l;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A path beginning with "/" replaces any path part of the Retrofit base URL and keeps only its
 * scheme and host. The full URL on getStation bypasses the base URL entirely.
 */
public interface AppService {

    /**
     * Raw BaseResponse: no payload type is declared here, unlike the typed calls below.
     */
    @FormUrlEncoded
    @POST("/api/v2/appconfig")
    l<BaseResponse> getGuanggao(@Field("app_id") String appId,
                                @Field("app_version") String app_version,
                                @Field("platform") String platform,
                                @Field("union") String union);

    @FormUrlEncoded
    @POST("/api/v1/app/info")
    l<BaseResponse<AppInfo>> getAppInfo(@Field("city") String cityId);
    
    @FormUrlEncoded
    @POST("/api/v1/app/report")
    l<BaseResponse> appReport(@Field("title") String title, @Field("content") String content, @Field("contact") String contact);
    
    @POST("/api/v2/draw")
    l<BaseResponse<DrawBean>> getDraw();

    /**
     * The int flags are sent as decimal text in the form body.
     */
    @FormUrlEncoded
    @POST("/api/v1/request/one")
    l<BaseResponse<OneBean>> getRequestOne(@Field("almanac") int almanac,
                                        @Field("astro") int astro,
                                        @Field("astro_type") int astro_type,
                                        @Field("draw") int draw);

    @FormUrlEncoded
    @POST("/api/v1/sendSms")
    l<BaseResponse> getSms(@Field("mobile") String mobile,
                           @Field("sign") String sign);
    
    //地址
    @GET("http://restapi.amap.com/v3/place/around")
    l<String> getStation(@Query("key") String centerPoint,
                                      @Query("location") String center,
                                      @Query("output") String radius,
                                      @Query("radius") String Page,
                                      @Query("keywords") String keywords);

    @FormUrlEncoded
    @POST("/api/v1/almanac")
    l<BaseResponse> getAlmanac(@Field("city") String city);

    @FormUrlEncoded
    @POST("/api/v1/city")
    l<BaseListResponse<CityInfoBean>> getCityList(@Field("city") String city);

    @FormUrlEncoded
    @POST("/api/v1/find")
    l<BaseListResponse<SeekBean>> getSeekList(@Field("city") String city);

    @FormUrlEncoded
    @POST("/api/v1/login")
    l<BaseResponse<UserInfo>> login(@Field("mobile") String mobile, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/api/v2/city/search")
    l<BaseListResponse<CityInfoBean>> searchCity(@Field("search") String search);

}
