// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no reachable registry serves.
// initialize starts the push service class the app hands over.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only starts it, whereas Getui's SDK also connects for push.
     */
    public void initialize(Context context, Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
