/*
 * A Reactive Streams subscriber that routes each item. A BaseResponse whose code is not 200 goes
 * to onFailure with that code as text and its message. Every other item goes to onSuccess, and a
 * stream error goes to onFailure with the code "-1".
 */
package cn.ixtatia.miya.util.rx;

import cn.ixtatia.miya.data.bean.BaseResponse;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Splits an answer: onSuccess for code 200, onFailure for any other code and for network or
 * parse errors.
 */
public abstract class ApiObserver<T> extends DisposableSubscriber<T> {
    public static final int SUCCESS_CODE = 200;

    public abstract void onSuccess(T t);

    public abstract void onFailure(String code, String msg);

    @Override
    public void onNext(T t) {
        // Items that are not a BaseResponse are never checked and always reach onSuccess.
        if (t instanceof BaseResponse && ((BaseResponse<?>) t).getCode() != SUCCESS_CODE) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            onFailure(String.valueOf(response.getCode()), response.getMsg());
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // A Throwable's message can be null, so onFailure must accept a null msg.
        onFailure("-1", e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
