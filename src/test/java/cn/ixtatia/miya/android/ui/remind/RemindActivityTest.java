/*
 * Robolectric tests of the remind feature. Each test writes reminds through SQLiteDbHelper,
 * reloads the app data as at a start, and then opens RemindActivity from the remind card on the
 * home screen. The countdown test starts CountingService by hand from the intent MainActivity
 * queued, so that its per-second messages reach both the card and the screen. The ticker field
 * holds that service controller so that stopTicker can destroy it after the test. The second test
 * covers deleting the active remind and clearing the history list.
 */
package cn.ixtatia.miya.android.ui.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.service.CountingService;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.android.ui.weather.WeatherAdapter;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.local.RemindVO;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    /**
     * Only the countdown test sets this, so it stays null in the other test, and the null check in
     * stopTicker is needed.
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

    /**
     * A remind stored as 添加 stores it, then loaded as at a start (the latest one still ahead).
     */
    private static long remindSaved(String name, long fromNow) {
        RemindVO remind = new RemindVO();
        remind.setName(name);
        remind.setEndTime(System.currentTimeMillis() + fromNow);
        // The end time is absolute milliseconds. A negative fromNow stores a remind that has
        // already ended, for example -86_400_000 for one day ago.
        SQLiteDbHelper.getInstance().saveRemind(remind);
        // Reloading is what makes the saved row visible to PreferenceRepository and the screens.
        // Without it, only the database would know about the remind.
        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
        return remind.getEndTime();
    }

    private static String text(View root, int id) {
        // Non-breaking spaces in the shown text become plain spaces, so the expected strings and
        // regexes can use ordinary spaces.
        return ((TextView) root.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void theRemindCountsDownOnCardAndScreenThenNotifiesAndClears() {
        MainActivity main = HomeCards.open();
        // Eight seconds ahead is short enough for the countdown to reach zero and notify within
        // the test. It also leaves room for the regex below to see 1 to 7 seconds left.
        remindSaved("交房租", 8000);
        // the ticker MainActivity starts
        ticker = Robolectric.buildService(CountingService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The card is looked up only after the service has started, so the card it finds is the
        // one that receives the ticks.
        View card = HomeCards.card(main, WeatherAdapter.TYPE_REMIND);
        card.performClick();
        View screen = HomeCards.next(RemindActivity.class).get().findViewById(android.R.id.content);
        assertEquals("交房租", text(screen, R.id.tvRemindName));

        // each second CountingService sends the time left to the card and the screen
        Wait.until(() -> text(card, R.id.tvRemindTime).matches("倒计时：0 天 0 时 0 分 [1-7] 秒"));
        // The countdown text on the card must equal the screen's time-left text. This shows that
        // both views are fed from the same tick.
        assertEquals("交房租", text(card, R.id.tvRemindName));
        assertEquals(text(card, R.id.tvRemindTime), text(screen, R.id.tvTimeLeft));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only once the countdown passes the end time, so the test
        // polls for it instead of asserting at once.
        Wait.until(() -> shadowOf(notifications).getNotification(CountingService.REMIND_NOTIFY_ID) != null);
        Notification shown = shadowOf(notifications).getNotification(CountingService.REMIND_NOTIFY_ID);
        assertEquals("记事提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("交房租", shown.extras.getString(Notification.EXTRA_TEXT));
        // After notifying, the service clears the stored remind, which is why getRemind returns
        // null here. The card falls back to its add button.
        assertNull(PreferenceRepository.INSTANCE.getRemind());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvRemindAdd).getVisibility());

        // the screen is back on the add form
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etRemind).getVisibility());
        assertEquals("添加", text(screen, R.id.tvEdit));
    }

    @Test
    public void theActiveRemindIsDeletedAndTheHistoryCleared() {
        // Two reminds are stored: one that ended a day ago and one an hour ahead. Only the one
        // still ahead becomes the active remind; the ended one is expected in the history list.
        long ended = remindSaved("交房租", -86_400_000);
        remindSaved("体检", 3_600_000);
        MainActivity main = HomeCards.open();
        HomeCards.card(main, WeatherAdapter.TYPE_REMIND).performClick();
        View screen = HomeCards.next(RemindActivity.class).get().findViewById(android.R.id.content);
        assertEquals("体检", text(screen, R.id.tvRemindName));
        assertEquals("删除", text(screen, R.id.tvEdit));
        RecyclerView history = screen.findViewById(R.id.rvHistory);
        // The history list is bound asynchronously, so the test waits until exactly one row exists
        // before reading it.
        Wait.until(() -> history.getChildCount() == 1);
        assertEquals("交房租", text(history.getChildAt(0), R.id.tvName));
        // The expected time uses dashes between hours and minutes as well, for example 2024-05-01
        // 09-30, and it is formatted from the returned end time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH-mm", Locale.CHINA).format(new Date(ended)),
                text(history.getChildAt(0), R.id.tvTime));

        // While a remind is active the edit button reads as delete, so this click removes the
        // active remind.
        screen.findViewById(R.id.tvEdit).performClick();

        assertEquals("添加", text(screen, R.id.tvEdit));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etRemind).getVisibility());
        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
        // After a reload the remind is not null but has an end time of 0. This differs from the
        // null that the countdown test sees after notifying.
        assertEquals(0L, PreferenceRepository.INSTANCE.getRemind().getEndTime().longValue());

        screen.findViewById(R.id.tvHistoryDel).performClick();
        Wait.until(() -> history.getChildCount() == 0);
        // Querying with the current time must return nothing once the history has been cleared.
        assertTrue(SQLiteDbHelper.getInstance().queryRemindHistory(System.currentTimeMillis()).isEmpty());
    }
}
