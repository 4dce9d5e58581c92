/*
 * Groups the login screen's view callbacks with the presenter operations that screen calls.
 */
package cn.ixtatia.miya.android.ui.user;

import cn.ixtatia.base.ui.base.BasePresenter;
import cn.ixtatia.base.ui.base.BaseView;

public class LoginContract {

    interface LoginView extends BaseView {
        void showSendingCode();
        void onLoginSucceeded();
        void resetCountDown();
    }

    interface Presenter extends BasePresenter {
        /**
         * Returns whether a code request was actually sent.
         */
        boolean requestCode(String mobile);
        void login(String mobile, String verifycode);
    }
}
