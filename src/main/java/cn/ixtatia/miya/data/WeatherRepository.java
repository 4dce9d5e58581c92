package cn.ixtatia.miya.data;

import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.WeatherAll;
import cn.ixtatia.miya.data.bean.remote.IndexBean;
import cn.ixtatia.miya.data.source.remote.WeatherRemoteDataSource;

import io.reactivex.Flowable;

/**
 * Enum singleton holding no state; each method forwards its arguments unchanged to
 * WeatherRemoteDataSource.
 */
public enum  WeatherRepository {
    INSTANCE;

    /**得到天气指标
     * @param cityCode 城市代码
     */
    public Flowable<BaseListResponse<CardInfoBean>> getCardList(String cardIds, String cityCode) {

        return WeatherRemoteDataSource.INSTANCE.getCardList(cardIds,cityCode);

    }
    /**得到天气指标
     */
    public Flowable<BaseListResponse<CardInfoBean>> getAllCardList() {

        // Same result type as getCardList, but with no city or card filter.
        return WeatherRemoteDataSource.INSTANCE.getAllCardList();

    }
    /**得到天气详细信息
     * @param gdCode 城市代码
     * @param cityList 其他城市代码
     * @param cityName 城市名称
     * @param astro 是否查询星座运势
     * @param astroType 星座
     */
    public Flowable<BaseResponse<IndexBean>> getWeather(String gdCode,String cityList,String cityName,int astro,int astroType) {

        // astro and astroType pass through without any range check.
        return WeatherRemoteDataSource.INSTANCE.getWeather(gdCode,cityList,cityName,astro,astroType);

    }

    public Flowable<BaseResponse<WeatherAll>> getWeatherAll(String cityInfo){

        return WeatherRemoteDataSource.INSTANCE.getWeatherAll(cityInfo);
    }

    public Flowable<BaseResponse<WeatherAll.WeatherSingle>> getWeatherSingle(String cityInfo){

        return WeatherRemoteDataSource.INSTANCE.getWeatherSingle(cityInfo);
    }
}
