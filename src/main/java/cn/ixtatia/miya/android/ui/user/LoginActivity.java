/*
 * Login screen taking a mobile number and an SMS verification code; it only gathers input and
 * hands it to a LoginPresenter, which validates it, calls the server and answers through the
 * LoginView methods. Asking for a code is tied to a CountDownView: its listener calls
 * canStartCountDown, and the presenter calls resetCountDown when sending fails. On success the
 * screen posts LOGIN on RxBus and closes.
 */
package cn.ixtatia.miya.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.android.ui.widget.CountDownView;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.rx.RxBus;

public class LoginActivity extends MiYaBaseActivity implements View.OnClickListener, LoginContract.LoginView, CountDownView.CountDownListener {
    private EditText mobileInput;
    private EditText verifyCodeInput;
    private TextView agreementView;
    private CountDownView countDownView;
    private ImageView logoView;

    /**
     * Created in onCreate after the views, so clicks that reach onClick find it set.
     */
    private LoginContract.Presenter presenter;

    private void initViews() {
        mobileInput = findViewById(R.id.etMobile);
        // The etPassword field holds the SMS code, not a password.
        verifyCodeInput = findViewById(R.id.etPassword);
        logoView = findViewById(R.id.ivLogo);
        agreementView = findViewById(R.id.tvUserAgree);
        countDownView = findViewById(R.id.tvGetVerifyCode);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvlogin).setOnClickListener(this);

        countDownView.setCountDownListener(this);
        countDownView.setEnabled(true);

        //设置可点击的隐私协议以及服务协议
        String agreement = "已阅读并同意" + "《服务协议》" + "和" + "《隐私政策》";
        // The span offsets count characters of this string: a six-character prefix, the
        // six-character bracketed service title at 6–12, one joining character, then the
        // six-character privacy title at 13–19; changing the text means moving these numbers.
        SpannableString agreementSpan = new SpannableString(agreement);
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(widget.getContext(), "http://info.example/app/reg");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the colour is set and super is not called, so the link is drawn without the
                // default underline.
                ds.setColor(getResources().getColor(R.color.basic_text_blue));
            }
        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(widget.getContext(), "http://info.example/app/privacy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.basic_text_blue));
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementView.setText(agreementSpan);
        // Without LinkMovementMethod the text view would not pass taps on to the ClickableSpans.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.tvGetVerifyCode:
                if (null != presenter) {
                    presenter.requestCode(mobileInput.getText().toString());
                }
                break;

            case R.id.tvlogin:
                // Validation is left to the presenter, which toasts on a bad number or a short
                // code.
                String mobile = mobileInput.getText().toString();
                String verifycode = verifyCodeInput.getText().toString();
                presenter.login(mobile, verifycode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();

        // The presenter keeps this screen as its view until onDestroy detaches it.
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Answers that come after the screen is gone no longer reach it.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean canStartCountDown() {
        // True only when a request was sent, so no countdown starts without one. The presenter
        // calls resetCountDown when sending fails.
        if (null != presenter) {
            return presenter.requestCode(mobileInput.getText().toString());
        }
        return false;
    }

    @Override
    public void showSendingCode() {

    }

    @Override
    public void onLoginSucceeded() {
        // Announces the login to bus subscribers before this screen closes.
        RxBus.getInstance().post(new RxMessages(RxMessages.LOGIN));
        finish();
    }

    @Override
    public void resetCountDown() {
        // Called by the presenter when sending the code fails.
        countDownView.reset();
    }
}
