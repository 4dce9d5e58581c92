/*
 * Checks two side effects of the application start that Robolectric performs before each test:
 * which service is started first, and what the analytics setup logs.
 */
package cn.ixtatia.miya.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.ixtatia.miya.android.service.GTPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiyaApplicationTest {

    @Test
    public void theStartRegistersForPush() {
        // getNextStartedService returns the earliest recorded start, so this holds only if
        // GTPushService is the first service the start launches.
        assertEquals(GTPushService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theStartSetsUpAnalyticsOnTheXiaomiChannel() {
        // Passes if any log line under the UMConfigure tag contains the channel string.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").stream().anyMatch(log -> log.msg.contains("xiaomi")));
    }
}
