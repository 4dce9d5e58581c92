// Stand-in for Umeng common (com.umeng.commonsdk.UMConfigure), which no reachable registry serves.
// It accepts the settings and does nothing else.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
