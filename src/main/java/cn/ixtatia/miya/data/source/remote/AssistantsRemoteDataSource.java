package cn.ixtatia.miya.data.source.remote;

import cn.ixtatia.miya.data.bean.AssistantsGroupBean;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.remote.CityHelperBean;
import cn.ixtatia.miya.data.source.api.ApiFactory;

import e.a.l;

/**
 * Single shared instance that forwards to the assistant service. getAssistants always sends an
 * empty string.
 */
public enum AssistantsRemoteDataSource {
    INSTANCE;

    public l<BaseListResponse<AssistantsGroupBean>> getAssistants() {
        return ApiFactory.INSTANCE.getAssistantService().getAssistants("");
    }

    public l<BaseResponse<CityHelperBean>> getHelper(String city_id) {
        return ApiFactory.INSTANCE.getAssistantService().getHelper(city_id);
    }
}
