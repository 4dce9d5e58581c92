/*
 * Checks that AboutActivity, brought back after five minutes in the background, starts
 * ShanPingActivity. The test reports the app's process as cached and stops the activity. It then
 * advances the main looper's clock five minutes, restarts and resumes the activity, and reads the
 * next activity it started.
 */
package cn.ixtatia.miya.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.guanggao.ShanPingActivity;
import cn.ixtatia.miya.android.ui.setting.AboutActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Its clock is then the looper's, so five minutes can pass.
@Config(instrumentedPackages = "cn.ixtatia.miya.android.ui.MiYaBaseActivity")
public class MiYaBaseActivityTest {

    @Test
    public void aScreenBackAfterFiveMinutesInTheBackgroundOpensTheSplash() {
        MiyaApplication.getInstance().setTag("2024-06-01");
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();

        // The user leaves the app: its process drops out of the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getApplicationInfo().processName, 1, null);
        // setProcesses makes this single entry the whole running-process list, so any lookup of
        // the app's importance sees IMPORTANCE_CACHED.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        about.pause().stop();
        // Exactly five minutes of looper time pass, so the test passes only if the threshold is at
        // most five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        about.restart().resume();

        // The first activity started by the resumed screen must be the splash.
        Intent next = shadowOf(about.get()).getNextStartedActivity();
        assertEquals(ShanPingActivity.class.getName(), next.getComponent().getClassName());
    }
}
