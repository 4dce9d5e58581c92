/*
 * Settings screen that routes taps on its rows through one onClick switch keyed by view id. The
 * rows open reminders, the sign picker, account deletion and the report screen, clear the image
 * cache, or log out. The logout row is shown and given a listener only while PreferenceRepository
 * reports a logged-in user.
 */
package cn.ixtatia.miya.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.remind.RemindActivity;
import cn.ixtatia.miya.android.ui.report.ReportActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.backends.pipeline.Fresco;

public class SettingActivity extends MiYaBaseActivity implements View.OnClickListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clHome:
                RemindActivity.start(view.getContext());
                break;
            case R.id.clClean:
                // Fresco's clearCaches empties both the memory and disk caches. The success toast
                // is posted 2000 ms later on a Handler bound to the current thread's looper, which
                // is the main thread because onClick runs there.
                showToast(R.string.start_clean);
                Fresco.getImagePipeline().clearCaches();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.clean_success);
                    }
                }, 2000);
                break;
            case R.id.clConstellation:
                ConstellationSetActivity.launch(this);
                break;
            case R.id.tvLoginOut:
                // User info is cleared before LOGIN_OUT is posted, so subscribers that check the
                // login state on that message see the user as logged out.
                PreferenceRepository.INSTANCE.setUserInfo(null);
                // notify subscribers of the logout
                RxBus.getInstance().post(new RxMessages(RxMessages.LOGIN_OUT));
                finish();

                break;
            case R.id.deleteAccount:

                // Opens ZhuXiaoActivity with an explicit intent, the same intent its launch helper
                // builds.
                startActivity(new Intent(this, ZhuXiaoActivity.class));
                break;
            case R.id.report:
                startActivity(new Intent(this, ReportActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_setting);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        findViewById(R.id.clConstellation).setOnClickListener(this);
        findViewById(R.id.clHome).setOnClickListener(this);
        findViewById(R.id.clClean).setOnClickListener(this);
        findViewById(R.id.deleteAccount).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        // The row stays in the layout either way; only its visibility and listener change. When
        // the user is logged out, the row is GONE and never gets a click listener, so the
        // LOGIN_OUT branch of onClick cannot run from it.
        if (PreferenceRepository.INSTANCE.isLogin()) {
            findViewById(R.id.tvLoginOut).setVisibility(View.VISIBLE);
            findViewById(R.id.tvLoginOut).setOnClickListener(this);
        } else {
            findViewById(R.id.tvLoginOut).setVisibility(View.GONE);
        }
    }

}
