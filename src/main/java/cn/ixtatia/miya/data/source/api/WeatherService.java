/*
 * Declares the Retrofit POST endpoints for weather and card data, each returning a Flowable that
 * issues the request only when subscribed. The city is sent as "city" on v1 paths and as "gd_code"
 * on the v2 index call, which also takes a city list, an English city name and two int flags.
 * getCardList sends all card ids as a single "ids" field, and Retrofit form-encodes that value.
 */
package cn.ixtatia.miya.data.source.api;

import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.remote.IndexBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WeatherService {

    /**
     * 全部天气查询
     */
    @FormUrlEncoded
    @POST("/api/v1/weather/all")
    Flowable<BaseResponse<WeatherAll>> getWeatherAll(@Field("city") String cityId);

    /**
     * Uses the same "city" field as getWeatherAll, but the result type is the nested
     * WeatherAll.WeatherSingle rather than the full WeatherAll.
     */
    @FormUrlEncoded
    @POST("/api/v1/weather/single")
    Flowable<BaseResponse<WeatherAll.WeatherSingle>> getWeatherSingle(@Field("city") String cityId);

    /**
     * 全部卡片
     */
    @FormUrlEncoded
    @POST("/api/v1/card/list")
    Flowable<BaseListResponse<CardInfoBean>> getAllCardList(@Field("city") String cityId);

    /**
     * 卡片个性化查询
     */
    @FormUrlEncoded
    @POST("/api/v1/card")
    Flowable<BaseListResponse<CardInfoBean>> getCardList(@Field(value = "ids", encoded = false) String ids, @Field("city") String cityId);

    /**
     * 查询当前天气
     */
    @FormUrlEncoded
    @POST("/api/v2/weather/index")
    Flowable<BaseResponse<IndexBean>> getWeather(@Field("gd_code") String cityId, @Field("cityList") String cityList, @Field("city_en") String city_en, @Field("astro") int astro, @Field("astro_type") int astro_type);

}
