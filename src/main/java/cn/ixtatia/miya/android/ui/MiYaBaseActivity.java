/*
 * Notices when the app comes back from the background and may then launch ShanPingActivity. onStop
 * records the time and asks the system whether the app's process is still in the foreground. On
 * the next onStart, if it was not, it launches only when at least splashIntervalMillis have passed
 * and the application tag is non-null and not "1970-01-01". The flag and the timestamp belong to
 * each activity instance.
 */
package cn.ixtatia.miya.android.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

import cn.ixtatia.base.ui.base.BaseActivity;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.guanggao.ShanPingActivity;

public class MiYaBaseActivity extends BaseActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Starts true so the first onStart after creation never launches anything.
     */
    private boolean appForeground = true;
    private long lastStopTime;
    /**
     * 5 x 60 x 1000 = 300000 ms, that is five minutes.
     */
    private long splashIntervalMillis = 5 * 60 * 1000;
    /**
     * Scans the running processes for this app's own process name at foreground importance; any
     * other state counts as background.
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager =(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos;
        processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.e(TAG, "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.e(TAG, "EntryActivity isRunningBackGround");
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!appForeground ) {
            appForeground = true;
            // Example: a stop at 1000000 ms and a restart at 1250000 ms are 250000 ms apart, under
            // 300000, so nothing is launched.
            if ((System.currentTimeMillis() - lastStopTime) >= splashIntervalMillis) {

                if (MiyaApplication.getInstance().getTag() != null) {
                    if (!MiyaApplication.getInstance().getTag().equals("1970-01-01")) {
                        ShanPingActivity.startFromBackground(this);
                    }
                }
            }
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切回前台 activity process");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lastStopTime = System.currentTimeMillis();
        // An activity covered by another activity of this app stays marked as foreground, so its
        // next onStart does nothing.
        appForeground = isAppInForeground();
        if (!appForeground) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }
}
