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
    public Flowable<BaseListResponse<CardInfoBean>> getCardList(String cityCode, String cardIds) {

        return WeatherRemoteDataSource.INSTANCE.getCardList(cityCode,cardIds);

    }
    /**得到天气指标
     */
    public Flowable<BaseListResponse<CardInfoBean>> getAllCardList() {

        // Same result type as getCardList, but with no city or card filter.
        return WeatherRemoteDataSource.INSTANCE.getAllCardList();

    }
    /**得到天气详细信息
     * @param cityCode 城市代码
     * @param countyCode 区县代码
     * @param cardId 天气指标
     * @param start 开始时间
     * @param days 天数
     */
    public Flowable<BaseResponse<IndexBean>> getWeather(String cityCode,String countyCode,String cardId,int start,int days) {

        // start and days pass through without any range check.
        return WeatherRemoteDataSource.INSTANCE.getWeather(cityCode,countyCode,cardId,start,days);

    }

    public Flowable<BaseResponse<WeatherAll>> getWeatherAll(String cityInfo){

        return WeatherRemoteDataSource.INSTANCE.getWeatherAll(cityInfo);
    }

    public Flowable<BaseResponse<WeatherAll.WeatherSingle>> getWeatherSingle(String cityInfo){

        return WeatherRemoteDataSource.INSTANCE.getWeatherSingle(cityInfo);
    }
}
