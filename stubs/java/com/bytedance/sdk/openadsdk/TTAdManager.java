// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdManager), which no reachable registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * The real SDK asks here for the permissions its ads use. No ad is served here, so none is
     * needed.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
