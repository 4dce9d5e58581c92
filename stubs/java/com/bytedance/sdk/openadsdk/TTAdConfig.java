// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdConfig), which no reachable registry serves.
// The settings passed to TTAdSdk.init: the app's id on the ad platform.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;

    public static class Builder {

        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
