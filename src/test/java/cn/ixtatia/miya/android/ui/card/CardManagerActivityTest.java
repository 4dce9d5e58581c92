/*
 * Checks that a long-press drag on CardManagerActivity reorders the cards of the weather tab and
 * that the new order is stored. The menu's popup opens the manager screen. Synthetic touch events
 * go to its RecyclerView, with the main looper advanced between them so that the long press fires
 * and the drag follows. The test then compares the home tab's adapter view types before and after,
 * and reads the stored card list after a data restart.
 */
package cn.ixtatia.miya.android.ui.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.data.PreferenceRepository;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardManagerActivityTest {

    /**
     * downTime and eventTime are both "now", and the meta state is 0. The event is recycled once
     * it has been dispatched, because obtain takes it from a shared pool.
     */
    private static void touch(View list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The card types of the weather tab, in order, without the header row.
     */
    private static List<Integer> homeCards(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.rvCardList);
        List<Integer> types = new ArrayList<>();
        // Position 0 is the header row and is skipped. The footer, the last item, is kept.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    @Test
    public void aLongPressDragReordersTheCardsOfTheWeatherTab() {
        MainActivity main = HomeCards.open();
        // a first start: city pages, the seven default cards, the footer
        assertEquals(Arrays.asList(1, 2, 4, 5, 6, 7, 8, 9, 16), homeCards(main));
        main.findViewById(R.id.ivMenu).performClick();
        // The menu opens a PopupWindow, and tvCard in its content view starts CardManagerActivity.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCard).performClick();
        ActivityController<CardManagerActivity> screen = HomeCards.next(CardManagerActivity.class);

        // long-press 噪音检测, drag it below 倒数提醒 and let go
        RecyclerView list = screen.get().findViewById(R.id.rvCardList);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Advancing 100 ms past the system long-press timeout makes the long press fire, which
        // starts the drag before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 0.15 item heights each end 1.5 heights below the start. For a 100 px
            // row touched at y = 50, the last move is at 200, inside the second row.
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 0.15f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("倒数提醒", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("噪音检测", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        screen.get().findViewById(R.id.ivBack).performClick();
        // The back tap and the teardown make the manager screen finish. Idling afterwards delivers
        // the change to the main screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // On the home tab, types 2 and 4 have swapped places, as the two rows did on the manager
        // screen.
        assertEquals(Arrays.asList(1, 4, 2, 5, 6, 7, 8, 9, 16), homeCards(main));
        TestMiyaApplication.restartData((MiyaApplication) main.getApplication());
        // After the restart, the first stored card has type 4, so the new order is read back from
        // storage and not just held in memory.
        assertEquals(4, PreferenceRepository.INSTANCE.getCardList().get(0).getType());
    }
}
