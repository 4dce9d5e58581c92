/*
 * Shows the user-agreement prompt as a full-width, bottom-anchored dialog that cannot be
 * cancelled, with two tappable titles that open web pages in WebActivity. A caller creates it with
 * newInstance, sets an AgreeCallback and calls show. onCreate picks the style, onCreateView
 * inflates the layout once and wires the buttons and spans, and onStart sizes and locks the
 * window. Tapping agree runs the callback and then dismisses the dialog. Tapping disagree only
 * shows a toast, so the dialog stays until the user agrees.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.lib.common.util.DensityUtil;

import cn.ixtatia.base.ui.widget.toast.ToastManager;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.web.WebActivity;

import com.blankj.utilcode.util.SpanUtils;

import java.lang.reflect.Field;

/**
 * 用户协议
 */
public class UserAgreementDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Runs once per agree tap, before the dialog is dismissed.
     */
    public interface AgreeCallback {
        void onAgree();
    }

    /**
     * May stay null; onClick checks for null, so the dialog still dismisses on agree without a
     * callback.
     */
    private AgreeCallback agreeCallback;

    /**
     * Kept after the first inflate, so a later onCreateView returns the same view and initView
     * does not wire the listeners or rebuild the spans a second time.
     */
    private View rootView;

    public static UserAgreementDialog newInstance() {
        return new UserAgreementDialog();
    }

    private void initView() {
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_disagree).setOnClickListener(this);

        TextView tvContent = rootView.findViewById(R.id.tv_content);
        // Each append starts a new text segment, and the setForegroundColor and setClickSpan calls
        // that follow apply only to the segment just appended. create() then writes the combined
        // text into tvContent.
        SpanUtils.with(tvContent)
                .append("欢迎使用米丫天气！我们非常重视您的个人信息和隐私保护。在您使用米丫天气服务前，请仔细阅读")
                .append("《服务协议》").setForegroundColor(Color.parseColor("#FF4A90E2"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Uses the tapped view's context, so WebActivity opens over the activity
                        // that hosts the dialog.
                        WebActivity.start(view.getContext(), "http://app-host.example/app/miyaReg");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF4A90E2"));
                        ds.setUnderlineText(false);
                    }
                })
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#FF4A90E2"))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebActivity.start(view.getContext(), "http://app-host.example/app/miyaYs");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF4A90E2"));
                        ds.setUnderlineText(false);
                    }
                }).append("，我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。\n" +
                        "如您同意，请点击“同意”开始使用我们的产品和服务")
                .create();
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // neither title would open its page.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored background that would otherwise flash behind a
        // link while it is pressed.
        tvContent.setHighlightColor(tvContent.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The callback runs before dismiss, so the caller can act while the dialog is still
            // attached.
            case R.id.tv_agree: {
                if (agreeCallback != null) {
                    agreeCallback.onAgree();
                }
                dismiss();
            }
            break;
            // Does not close the dialog. onStart makes it non-cancelable, so agree is the only way
            // out.
            case R.id.tv_disagree: {
                ToastManager.INSTANCE.showCommon(getContext(), "需要同意后才能继续使用米丫天气服务");
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题样式
        setStyle(STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the DialogFragment adds the returned view to
        // the dialog itself.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.dialog_user_agree, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Both flags are off, so neither a tap outside nor the back key closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The new LayoutParams object only carries the width and height into setLayout.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        DisplayMetrics dm = DensityUtil.getDisplayMetrics(getActivity());
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Uses the full screen width with the height set to MATCH_PARENT. Bottom gravity and a
        // transparent window background let the layout's own drawing show.
        params.width = dm.widthPixels;

        window.setLayout(params.width, params.height);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets the superclass's dismissed flag to false and its shown-by-me flag to true
            // through reflection, the same state the library's own show would set. If a field is
            // missing or not accessible, the stack trace is printed and the transaction below
            // still runs.
            Field mDismissedField = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field mShownByMeField = getClass().getSuperclass().getDeclaredField("mShownByMe");
            mDismissedField.setAccessible(true);
            mShownByMeField.setAccessible(true);
            mDismissedField.setBoolean(this, false);
            mShownByMeField.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Adds the fragment directly instead of calling super.show. commitAllowingStateLoss lets
        // the commit go through even after the host activity has saved its state, where a plain
        // commit would throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Stored as a plain field and not saved in the arguments Bundle.
     */
    public void setAgreeCallback(AgreeCallback agreeCallback) {
        this.agreeCallback = agreeCallback;
    }

}
