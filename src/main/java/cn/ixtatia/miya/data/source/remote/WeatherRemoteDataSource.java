/*
 * Weather requests go through a single enum instance. It forwards each argument unchanged to
 * ApiFactory's weather service and hands back that service's Flowable. Card lists come back as
 * BaseListResponse, while single-city, index and full weather come back as BaseResponse with typed
 * payloads. No state is kept between calls.
 */
package cn.ixtatia.miya.data.source.remote;

import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.remote.IndexBean;
import cn.ixtatia.miya.data.source.api.ApiFactory;

import io.reactivex.Flowable;

public enum WeatherRemoteDataSource {
    INSTANCE;

    /**
     * ids and cityId are sent in that order, and the format of ids is not checked here.
     */
    public Flowable<BaseListResponse<CardInfoBean>> getCardList(String ids,String cityId) {
        return ApiFactory.INSTANCE.getWeatherService().getCardList(ids, cityId);
    }

    public Flowable<BaseListResponse<CardInfoBean>> getAllCardList() {
        // Always sends an empty string, unlike getCardList, which sends ids and cityId.
        return ApiFactory.INSTANCE.getWeatherService().getAllCardList("");
    }

    /**
     * getWeatherSingle and getWeatherAll both take one city id; they differ only in the payload
     * type, WeatherSingle or WeatherAll.
     */
    public Flowable<BaseResponse<WeatherAll.WeatherSingle>> getWeatherSingle(String city_id) {
        return ApiFactory.INSTANCE.getWeatherService().getWeatherSingle(city_id);
    }

    /**
     * astro and astroType are passed through as given, with no range check here.
     */
    public Flowable<BaseResponse<IndexBean>> getWeather(String gdCode, String cityList, String cityName, int astro, int astroType) {
        return ApiFactory.INSTANCE.getWeatherService().getWeather(gdCode, cityList, cityName, astro, astroType);
    }

    public Flowable<BaseResponse<WeatherAll>> getWeatherAll(String city_id) {
        return ApiFactory.INSTANCE.getWeatherService().getWeatherAll(city_id);
    }
}
