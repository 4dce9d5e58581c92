// Stand-in for the Getui push SDK (com.igexin.sdk.PushService), which no reachable registry serves.
// The app's own push service extends it. No push server is reachable here, so it binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
