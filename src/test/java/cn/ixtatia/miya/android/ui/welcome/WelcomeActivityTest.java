/*
 * Robolectric tests of WelcomeActivity's hand-off. On start it asks for fine location and asks the
 * stub server for an ad time, then finishes and starts the next screen. An ad time in the
 * miya.server.ad_time property sends it to ShanPingActivity. The default answer sends it to
 * MainActivity, and so does a stopped server. The answered time, or null when there is none, ends
 * up as MiyaApplication's tag.
 */
package cn.ixtatia.miya.android.ui.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.guanggao.ShanPingActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.stub.server.MiyaServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void noAdTime() {
        // The property set in one test would otherwise change the stub server's answer in the
        // tests that follow.
        System.clearProperty("miya.server.ad_time");
    }

    @Test
    public void theWelcomeAsksForTheLocationAndGoesOnToMainActivity() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);

        // The activity finishes itself once the answer has arrived, so the assertions below wait
        // for that.
        Wait.until(welcome::isFinishing);

        // With no property set, the expected tag is 1970-01-01.
        assertEquals("1970-01-01", MiyaApplication.getInstance().getTag());
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
    }

    @Test
    public void withAnAdTimeTheWelcomeGoesOnToTheSplash() {
        // Set before the activity is built, so the server's first answer already carries this ad
        // time.
        System.setProperty("miya.server.ad_time", "2024-06-01");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Wait.until(welcome::isFinishing);

        assertEquals("2024-06-01", MiyaApplication.getInstance().getTag());
        assertEquals(ShanPingActivity.class.getName(), nextScreen(welcome));
    }

    @Test
    public void withNoAnswerToTheAdTimeTheWelcomeGoesOnToMainActivity() throws IOException {
        // The port is read from the root_url preference before stopping, so the server can be
        // brought back where the app still points.
        int port = URI.create(PreferenceRepository.INSTANCE.getRootUrl()).getPort();
        MiyaServer.stop();
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

            Wait.until(welcome::isFinishing);

            // With no server answering, no tag is set and the welcome still moves on.
            assertNull(MiyaApplication.getInstance().getTag());
            assertEquals(MainActivity.class.getName(), nextScreen(welcome));
        } finally {
            // Restarted in finally so the other tests find the server even when this one fails.
            MiyaServer.start(port);
        }
    }

    /**
     * The answer moves on from an io thread, so the location prompt may come before or after.
     */
    private static String nextScreen(WelcomeActivity welcome) {
        // The permission prompt is also recorded as a started intent but has no component, so
        // intents are skipped until one names a class; at least one such intent must have been
        // started.
        Intent next;
        do {
            next = shadowOf(welcome).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next.getComponent().getClassName();
    }
}
