/*
 * Forwards assistant requests through a single enum instance to the assistant service from
 * ApiFactory, returning each service Flowable as is.
 */
package cn.ixtatia.miya.data.source.remote;

import cn.ixtatia.miya.data.bean.AssistantsGroupBean;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.remote.CityHelperBean;
import cn.ixtatia.miya.data.source.api.ApiFactory;

import io.reactivex.Flowable;

public enum AssistantsRemoteDataSource {
    INSTANCE;

    public Flowable<BaseListResponse<AssistantsGroupBean>> getAssistants() {
        // Takes nothing from the caller and sends an empty string as the only argument.
        return ApiFactory.INSTANCE.getAssistantService().getAssistants("");
    }

    public Flowable<BaseResponse<CityHelperBean>> getHelper(String city_id) {
        return ApiFactory.INSTANCE.getAssistantService().getHelper(city_id);
    }
}
