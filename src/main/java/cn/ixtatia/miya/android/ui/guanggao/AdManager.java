/*
 * Guards SDK set-up with a static flag and forwards to the SDK's own manager.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets up the ad SDK once per process and hands out its manager. init must run before get.
 */
public class AdManager {

    /**
     * Set after the first init, so later calls from any screen do nothing.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        if (!initialized) {
            // Passing the application context keeps the SDK from holding on to the calling
            // activity.
            TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                    .appId("YOUR_PANGLE_APP_ID")
                    .build());
            initialized = true;
        }
    }

    public static TTAdManager get() {
        // Valid only after init has run in this process.
        return TTAdSdk.getAdManager();
    }
}
