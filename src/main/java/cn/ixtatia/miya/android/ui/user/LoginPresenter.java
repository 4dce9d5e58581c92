/*
 * Checks login input, sends the SMS-code and login requests through AppRepository and reports
 * results to the LoginView. It holds the view until detachView clears it; the network callbacks
 * check for null, and the requesting flag blocks a second code request while one is pending. On
 * login success the returned user info is stored in PreferenceRepository before the view is told.
 */
package cn.ixtatia.miya.android.ui.user;

import android.text.TextUtils;

import base.lib.core.util.RegexUtils;
import base.lib.core.util.Toaster;
import base.lib.core.util.rx.MainThreadSchedulers;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.util.rx.ApiObserver;

public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.LoginView view;
    /**
     * Set when a code request goes out and cleared in both callbacks, so a failed send allows a
     * retry.
     */
    private boolean requesting = false;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
    }

    /**
     * True when the request went out; false while another runs or for a wrong number.
     */
    @Override
    public boolean requestCode(String mobile) {
        // A call while a request is pending sends nothing and returns false.
        if (requesting) {
            return false;
        }

        if (TextUtils.isEmpty(mobile) || !RegexUtils.isMobile(mobile)) {
            // This runs synchronously, so the view must still be attached here; only the callbacks
            // check for null.
            view.showToast(R.string.mobile_wrong);
            return false;
        }

        requesting = true;
        view.showSendingCode();

        AppRepository.INSTANCE.getSms(mobile)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        requesting = false;
                        Toaster.show(errorMsg);
                        if (null != view) {
                            view.showToast(R.string.code_send_fail);
                            // Undoes the countdown the view started when this method returned
                            // true.
                            view.resetCountDown();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        requesting = false;
                        if (null != view) {
                            view.showToast(R.string.code_send_success);
                        }
                    }
                });
        // True means sent, not delivered; a failure arrives later through onFailure.
        return true;
    }

    @Override
    public void login(String mobile, String verifycode) {
        if (!RegexUtils.isMobile(mobile)) {
            view.showToast(R.string.mobile_wrong);
            return;
        }

        // Codes shorter than four characters, such as "123", are rejected before any request.
        if (TextUtils.isEmpty(verifycode) || verifycode.length() < 4) {
            view.showToast(R.string.code_empty);
            return;
        }

        view.showLoading();
        AppRepository.INSTANCE.login(mobile, verifycode)
                .compose(MainThreadSchedulers.applySchedulers())
                .subscribe(new ApiObserver<BaseResponse<UserInfo>>() {
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // The server message is both toasted directly and passed to the view.
                        Toaster.show(errorMsg);
                        if (null != view) {
                            view.showMessage(errorMsg);
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<UserInfo> response) {
                        //保存用户信息
                        UserInfo bean = response.getData();
                        PreferenceRepository.INSTANCE.setUserInfo(bean);

                        if (null != view) {
                            view.showToast(R.string.login_success);
                            view.hideLoading();
                            view.onLoginSucceeded();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // After this, callbacks still in flight skip all view calls.
        view = null;
    }
}
