/*
 * Declares two Retrofit POST endpoints. getAssistants sends the city as "city" and receives a list
 * of assistant groups. getHelper sends its argument under "gd_code" to a v2 path and receives a
 * single CityHelperBean.
 */
package cn.ixtatia.miya.data.source.api;

import cn.ixtatia.miya.data.bean.AssistantsGroupBean;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.remote.CityHelperBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AssistantService {

    /**
     * 生活助手查询
     */
    @FormUrlEncoded
    @POST("/api/v1/helper")
    Flowable<BaseListResponse<AssistantsGroupBean>> getAssistants(@Field("city") String cityId);

    @FormUrlEncoded
    @POST("/api/v2/weather/life")
    Flowable<BaseResponse<CityHelperBean>> getHelper(@Field("gd_code") String city);

}
