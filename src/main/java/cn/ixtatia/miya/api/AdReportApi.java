/*
 * Declares a Retrofit endpoint that POSTs ad report fields as a form-encoded body and returns the
 * response parsed as a GgMathBean.
 */
package cn.ixtatia.miya.api;

import cn.ixtatia.miya.data.bean.GgMathBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdReportApi {

    @FormUrlEncoded
    @POST("/api/v1/adreport")
    Call<GgMathBean> reportAd(@FieldMap Map<String, Object> params);
}
