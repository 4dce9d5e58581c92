/*
 * Single app-wide entry point for assistant data that forwards the list request and the
 * single-helper lookup to AssistantsRemoteDataSource and returns its Flowable streams untouched,
 * with no state of its own.
 */
package cn.ixtatia.miya.data;

import cn.ixtatia.miya.data.bean.AssistantsGroupBean;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.remote.CityHelperBean;
import cn.ixtatia.miya.data.source.remote.AssistantsRemoteDataSource;

import io.reactivex.Flowable;

public enum AssistantRepositoty {
    INSTANCE;


    /**
     * 获取小助手列表
     */
    public Flowable<BaseListResponse<AssistantsGroupBean>> getAssistants() {
        return AssistantsRemoteDataSource.INSTANCE.getAssistants();
    }

    /**
     * 查询助手
     */
    public Flowable<BaseResponse<CityHelperBean>> getHelper(String id) {
        return AssistantsRemoteDataSource.INSTANCE.getHelper(id);
    }
}
