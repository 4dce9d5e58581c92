// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdConstant), which no reachable registry serves.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    /**
     * Interaction type of an ad whose click downloads an app.
     */
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
