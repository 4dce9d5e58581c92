package cn.ixtatia.miya.api;

import cn.ixtatia.miya.data.bean.GgMathBean;

import java.util.Map;

import k.b_2;
import k.z.d_2;
import k.z.e_2;
import k.z.o;

/**
 * Ad reports go to /api/v1/adreport; each reply is read as a GgMathBean.
 */
public interface AdReportApi {

    @e_2
    @o("/api/v1/adreport")
    b_2<GgMathBean> reportAd(@d_2 Map<String, Object> paramReportAdBean);
}
