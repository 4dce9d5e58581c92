/*
 * Checks how ApiObserver routes what a Flowable emits: a BaseResponse with code 200 should reach
 * onSuccess with its data, any other code should reach onFailure with that code and message, and a
 * stream error should reach onFailure with code -1 and the exception's message.
 */
package cn.ixtatia.miya.util;

import static org.junit.Assert.assertEquals;

import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.util.rx.ApiObserver;

import io.reactivex.Flowable;

import java.io.IOException;

import org.junit.Test;

public class ApiObserverTest {

    private static String outcome(Flowable<BaseResponse<String>> answer) {
        StringBuilder seen = new StringBuilder();
        // Flowable.just and Flowable.error emit during subscribe on the calling thread, so seen is
        // complete by the time it is returned.
        answer.subscribe(new ApiObserver<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                seen.append("success ").append(response.getData());
            }

            @Override
            public void onFailure(String code, String msg) {
                seen.append("failure ").append(code).append(' ').append(msg);
            }
        });
        return seen.toString();
    }

    private static BaseResponse<String> response(int code, String msg, String data) {
        BaseResponse<String> response = new BaseResponse<>();
        response.setCode(code);
        response.setMsg(msg);
        response.setData(data);
        return response;
    }

    @Test
    public void successCodeErrorCodeAndNetworkFailureAreSplit() {
        assertEquals("success 北京", outcome(Flowable.just(response(200, "", "北京"))));
        // Code 401 carries null data, and only its code and message appear in the failure text.
        assertEquals("failure 401 验证码错误", outcome(Flowable.just(response(401, "验证码错误", null))));
        assertEquals("failure -1 timeout", outcome(Flowable.error(new IOException("timeout"))));
    }
}
