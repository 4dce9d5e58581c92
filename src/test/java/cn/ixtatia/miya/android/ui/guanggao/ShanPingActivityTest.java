/*
 * Checks where the splash screen goes when there is no ad. Opened at start, it goes on to
 * MainActivity and finishes. Opened through startFromBackground over another screen, it starts
 * nothing and finishes, which brings back the screen it covered.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ixtatia.miya.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShanPingActivityTest {

    @Test
    public void withNoAdTheSplashOpenedAtStartGoesOnToMainActivity() {
        ShanPingActivity splash = Robolectric.buildActivity(ShanPingActivity.class).setup().get();

        // The next intent the splash started must target MainActivity, and the splash must be
        // finishing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withNoAdTheSplashOpenedByStart3GoesBackToTheScreenItCovered() {
        Activity covered = Robolectric.buildActivity(Activity.class).setup().get();
        // startFromBackground starts the splash from the covered activity. That recorded intent is
        // what the splash is then built with.
        ShanPingActivity.startFromBackground(covered);
        Intent intent = shadowOf(covered).getNextStartedActivity();
        assertEquals(ShanPingActivity.class.getName(), intent.getComponent().getClassName());

        ShanPingActivity splash = Robolectric.buildActivity(ShanPingActivity.class, intent).setup().get();

        // No activity is started at all; the splash only finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
