// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdSdk), which no reachable registry serves.
// init accepts the settings; the manager it hands out loads no ads (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    /**
     * Empty here, unlike the real SDK's setup.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
