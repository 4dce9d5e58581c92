// Stand-in for Umeng common (com.umeng.commonsdk.UMConfigure), which no reachable registry serves.
// It accepts the settings and only logs the channel, as the SDK logs its start; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    /**
     * Only logs here; Umeng's init also starts its SDK with this appkey.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init, channel " + channel);
    }
}
