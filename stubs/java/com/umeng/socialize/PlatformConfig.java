// Stand-in for Umeng share (com.umeng.socialize.PlatformConfig), which no reachable registry serves.
// It accepts the platform keys and does nothing else.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * Both keys are dropped here; Umeng keeps them for sharing.
     */
    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
