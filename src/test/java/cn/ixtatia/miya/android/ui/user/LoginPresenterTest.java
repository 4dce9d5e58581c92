/*
 * Robolectric tests of LoginPresenter against a recording view. Local checks refuse a bad mobile
 * or code with a toast and send nothing. The server's answers come back asynchronously as a toast,
 * a message or a login success. The tests poll with Wait until each expected callback has arrived.
 */
package cn.ixtatia.miya.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.stub.server.MiyaServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    /**
     * A fake view that records toast resource ids and messages in order, and sets loggedIn on
     * success.
     */
    static class View implements LoginContract.LoginView {
        final List<Integer> toasts = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        boolean loggedIn;

        @Override
        public void showToast(int resId) {
            toasts.add(resId);
        }

        @Override
        public void showMessage(String message) {
            messages.add(message);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showSendingCode() {
        }

        @Override
        public void onLoginSucceeded() {
            loggedIn = true;
        }

        @Override
        public void resetCountDown() {
        }
    }

    @Test
    public void aWrongMobileOrAShortCodeShowsItsToastAndSendsNothing() {
        View view = new View();
        LoginPresenter presenter = new LoginPresenter(view);

        // Ten digits are one short of a valid mobile, so both the code request and the login are
        // refused locally.
        presenter.requestCode("1380000000");
        presenter.login("1380000000", "123456");
        // A three-digit code is refused as empty or too short before anything is sent.
        presenter.login("13800000000", "123");
        // A valid round trip after them: had they been sent, their refusals would be back by now.
        presenter.requestCode("13800000000");
        // Three local refusals plus one send success make four toasts.
        Wait.until(() -> view.toasts.size() == 4);
        presenter.login("13800000000", MiyaServer.smsCode("13800000000"));
        Wait.until(() -> view.loggedIn);

        assertEquals(Arrays.asList(R.string.mobile_wrong, R.string.mobile_wrong, R.string.code_empty,
                R.string.code_send_success, R.string.login_success), view.toasts);
        // No server message means no request was refused by the server.
        assertEquals(0, view.messages.size());
    }

    @Test
    public void theServerRefusesAWrongCode() {
        View view = new View();
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.requestCode("13800000000");
        Wait.until(() -> view.toasts.size() == 1);

        // Picks whichever of two six-digit codes differs from the issued one, so the login is
        // always wrong.
        String wrong = "000000".equals(MiyaServer.smsCode("13800000000")) ? "111111" : "000000";
        presenter.login("13800000000", wrong);
        Wait.until(() -> view.messages.size() == 1);

        // The server's refusal arrives as a message, not as a toast, and the login state stays
        // unset.
        assertEquals("验证码错误", view.messages.get(0));
        assertFalse(view.loggedIn);
        assertFalse(PreferenceRepository.INSTANCE.isLogin());
    }
}
