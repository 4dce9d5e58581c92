/*
 * Robolectric tests of the tomato timer. Wheels on TomatoActivity set the focus, rest and repeat
 * values. TomatoCountingActivity then advances one second per RxMessages(50) posted on RxBus, the
 * message that CountingService sends each second. The stored TomatoBean in PreferenceRepository
 * records success and failure counts and the total time, and the home card shows them. Phase
 * notifications are read from the NotificationManager under id 4.
 */
package cn.ixtatia.miya.android.ui.tomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.service.CountingService;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.android.ui.weather.WeatherAdapter;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.local.TomatoBean;
import cn.ixtatia.miya.util.rx.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TomatoCountingActivityTest {

    /**
     * Set only by the first test, which starts the real service; the other tests post ticks
     * through ticks instead.
     */
    private ServiceController<CountingService> ticker;

    /**
     * Stops the ticker's one-second timer, which would otherwise outlive the test.
     */
    @After
    public void stopTicker() {
        if (ticker != null) {
            ticker.destroy();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a wheel on its leftmost visible item, two to the left of the middle one.
     */
    private static void tapLeftmost(View wheel) {
        long now = SystemClock.uptimeMillis();
        // A tenth of the width is the centre of the first fifth of the wheel. For a wheel 500
        // pixels wide, x is 50.
        float x = wheel.getWidth() / 10f;
        float y = wheel.getHeight() / 2f;
        // The down and up events are sent at the same spot 50 ms apart, so the wheel reads them as
        // a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * What CountingService sends each second while the counting screen is open.
     */
    private static void ticks(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each post counts as one second on the counting screen.
            RxBus.getInstance().post(new RxMessages(50));
        }
        // A single idle after all the posts delivers them, so one call can advance many seconds at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastNotice() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(4);
        // Returns null while no notification with this id has been posted.
        return notice == null ? null : notice.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void aSessionSetOnTheWheelsCountsFromTheServiceAndCanBePausedAndGivenUp() {
        MainActivity main = HomeCards.open();
        ticker = Robolectric.buildService(CountingService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        HomeCards.card(main, WeatherAdapter.TYPE_TOMATO).performClick();
        TomatoActivity settings = HomeCards.next(TomatoActivity.class).get();
        // Tapping the leftmost item of each wheel gives a focus time of 15, a rest time of 2 and 2
        // repeats, as the asserts below show.
        tapLeftmost(settings.findViewById(R.id.hwvAbsorbed));
        tapLeftmost(settings.findViewById(R.id.hwvRest));
        tapLeftmost(settings.findViewById(R.id.hwvRepeat));
        settings.findViewById(R.id.tvStart).performClick();
        TomatoBean stored = PreferenceRepository.INSTANCE.getTomatoInfo();
        assertEquals(15, stored.getAbsorbedTime().intValue());
        assertEquals(2, stored.getRestTime().intValue());
        assertEquals(2, stored.getRepeatTime().intValue());

        View counting = HomeCards.next(TomatoCountingActivity.class).get().findViewById(android.R.id.content);
        // With the real service running, the test waits for the first second to be shown.
        Wait.until(() -> text(counting, R.id.tvTimeCount).equals("00:01"));
        counting.findViewById(R.id.tvPause).performClick();
        String paused = text(counting, R.id.tvTimeCount);
        ticks(3);
        // While paused, ticks do not change the shown time.
        assertEquals(paused, text(counting, R.id.tvTimeCount));
        counting.findViewById(R.id.tvContinue).performClick();
        counting.findViewById(R.id.tvPause).performClick();
        // Continuing and pausing again first shows that giving up is reached from a paused state.
        counting.findViewById(R.id.tvGiveUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("已放弃", text(counting, R.id.tvType));
        // Giving up raises the undone count on the settings screen to 1.
        assertEquals("1", text(settings.findViewById(android.R.id.content), R.id.tvUndone));
        View card = HomeCards.card(main, WeatherAdapter.TYPE_TOMATO);
        assertEquals("15", text(card, R.id.tvAbsorbedTime));
        assertEquals("2", text(card, R.id.tvRestTime));
        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
        assertEquals(1, PreferenceRepository.INSTANCE.getTomatoInfo().getUnSuccessTime().intValue());
    }

    @Test
    public void phasesSwitchAfterTheirLengthAndASuccessAddsTheWholeSession() {
        TomatoBean settings = PreferenceRepository.INSTANCE.getTomatoInfo();
        settings.setAbsorbedTime(15);
        settings.setRestTime(2);
        settings.setRepeatTime(2);
        View counting = Robolectric.buildActivity(TomatoCountingActivity.class).setup().get()
                .findViewById(android.R.id.content);

        // 900 ticks are 15 minutes, so focus shows 15:00 and no notice has been posted yet.
        ticks(900);
        assertEquals("15:00", text(counting, R.id.tvTimeCount));
        assertNull(lastNotice());
        // The tick after the full length switches to rest at 00:01 and posts the end-of-focus
        // notice.
        ticks(1);
        assertEquals("休息中", text(counting, R.id.tvType));
        assertEquals("00:01", text(counting, R.id.tvTimeCount));
        assertEquals("专注结束，休息一下吧", lastNotice());
        // 120 ticks end the 2-minute rest the same way: focus restarts at 00:01.
        ticks(120);
        assertEquals("专注中", text(counting, R.id.tvType));
        assertEquals("00:01", text(counting, R.id.tvTimeCount));
        assertEquals("休息结束，继续专注吧", lastNotice());
        // 899 ticks bring focus to 15:00, one tick starts the second rest at 00:01, and 118 more
        // reach 01:59. That adds up to 900 + 118.
        ticks(900 + 118);
        assertEquals("休息中", text(counting, R.id.tvType));
        assertEquals("01:59", text(counting, R.id.tvTimeCount));
        ticks(1);
        // The last rest completes the session on the tick that reaches 02:00, not one tick later
        // as the other phase changes do.
        assertEquals("已完成", text(counting, R.id.tvType));
        assertEquals("番茄钟完成啦，真棒！", lastNotice());

        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
        assertEquals(1, PreferenceRepository.INSTANCE.getTomatoInfo().getSuccessTime().intValue());
        // (15 + 2) minutes × 2 repeats
        assertEquals(2040, PreferenceRepository.INSTANCE.getTomatoInfo().getTotalTime().intValue());
        View card = HomeCards.card(HomeCards.open(), WeatherAdapter.TYPE_TOMATO);
        // The stored 2040 is 34 minutes of seconds, and the card shows it as 00:34:00.
        assertEquals("已完成1个番茄，累计专注00:34:00", text(card, R.id.tvTomatoInfo));
    }

    @Test
    public void aSessionLeftOpenCountsAsAFailureAtTheNextStart() {
        // The counting screen is left open and never destroyed, which is the situation the next
        // reload must count as a failure.
        Robolectric.buildActivity(TomatoCountingActivity.class).setup();

        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());

        assertEquals(1, PreferenceRepository.INSTANCE.getTomatoInfo().getUnSuccessTime().intValue());
    }
}
