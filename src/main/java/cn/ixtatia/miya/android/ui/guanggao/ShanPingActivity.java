/*
 * Races several ways out of the splash: the local time-out message, the SDK's own time-out or
 * error, and the skip or end of a shown ad. All of them funnel into goOn, which acts only the
 * first time. Once an ad loads, it cancels the local time-out and keeps the screen until it is
 * skipped or runs out. The from-background extra decides whether leaving opens MainActivity or
 * simply returns to the screen below.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.ixtatia.miya.android.ui.MainActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 闪屏广告. Shows a splash ad when one comes. With none, or when it ends, opened at start it goes on
 * to MainActivity; opened by startFromBackground it just finishes, back to the screen it covered.
 */
public class ShanPingActivity extends AppCompatActivity implements WeakHandler.MessageListener {

    /**
     * Intent extra set only by startFromBackground; when it is absent, this is a normal app start.
     */
    private static final String EXTRA_FROM_BACKGROUND = "from_background";

    /**
     * Longest wait for a splash ad, in ms; after it the screen goes on without one.
     */
    private static final int AD_TIME_OUT = 3000;

    /**
     * The what code of the delayed time-out message, which handleMessage matches.
     */
    private static final int MSG_AD_TIME_OUT = 1;

    /**
     * Built with this activity, which implements WeakHandler.MessageListener.
     */
    private final WeakHandler handler = new WeakHandler(this);

    /**
     * Holds the ad's splash view once one loads; it stays empty while waiting.
     */
    private FrameLayout splashContainer;

    /**
     * Opens the splash over the current screen, which is shown again when the splash ends.
     */
    public static void startFromBackground(Context context) {
        Intent intent = new Intent(context, ShanPingActivity.class);
        // The flag makes goOn finish without starting MainActivity.
        intent.putExtra(EXTRA_FROM_BACKGROUND, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashContainer = new FrameLayout(this);
        // The container is the whole content view, so the ad fills the screen.
        setContentView(splashContainer);
        // The local time-out is posted before the load starts. When handleMessage receives
        // MSG_AD_TIME_OUT, it calls goOn, so the screen leaves even if the SDK never answers
        // within 3000 ms.
        handler.sendEmptyMessageDelayed(MSG_AD_TIME_OUT, AD_TIME_OUT);
        loadSplashAd();
    }

    private void loadSplashAd() {
        // Opened at start, this screen comes before MainActivity, which otherwise sets up the SDK.
        AdManager.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Asks for an image the size of the whole screen in pixels, for example 1080 by 2340 on
        // such a screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .build();
        // The same AD_TIME_OUT is passed to the SDK, so its onTimeout and the local message race;
        // goOn ignores whichever comes second.
        AdManager.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                goOn();
            }

            @Override
            public void onTimeout() {
                goOn();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // An ad that comes after the time-out is not shown.
                if (isFinishing()) {
                    return;
                }
                // With an ad on screen, the local time-out is dropped, so the ad's own skip or end
                // decides when to leave.
                handler.removeMessages(MSG_AD_TIME_OUT);
                // Clears first, so the container only ever holds one splash view.
                splashContainer.removeAllViews();
                splashContainer.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Clicks and impressions change nothing on this screen.
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        goOn();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goOn();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == MSG_AD_TIME_OUT) {
            goOn();
        }
    }

    /**
     * Leaves the splash once, whichever of error, time-out, skip or the ad's end comes first.
     */
    private void goOn() {
        // finish() makes isFinishing() true, so after the first call every later trigger returns
        // here.
        if (isFinishing()) {
            return;
        }
        // Drops the pending time-out, if any, so it cannot fire after the screen has left.
        handler.removeCallbacksAndMessages(null);
        if (!getIntent().getBooleanExtra(EXTRA_FROM_BACKGROUND, false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so pressing back from MainActivity
        // does not return to it.
        finish();
    }
}
