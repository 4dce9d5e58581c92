/*
 * Shows the about screen. The back icon uses the base class handler, and a version label reads "v"
 * plus the app version code from preferences. Two text items each open a fixed web page in
 * WebActivity. The activity keeps no state of its own, and launch() is how other screens open it.
 */
package cn.ixtatia.miya.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.data.PreferenceRepository;

public class AboutActivity extends MiYaBaseActivity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_about);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.tvVersion)).setText(String.format("v%s", PreferenceRepository.INSTANCE.getAppVersionCode()));
        // Each link handler takes its context from the clicked view and hands WebActivity a fixed
        // address, so changing a page means editing the string here.
        findViewById(R.id.tvUserArg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(view.getContext(), "http://site.example/app/miyaYs");
            }
        });
        findViewById(R.id.fuwuxieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(v.getContext(), "http://site.example/app/miyaReg");
            }
        });
    }
}
