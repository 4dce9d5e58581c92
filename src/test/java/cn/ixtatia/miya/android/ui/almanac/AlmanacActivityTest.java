/*
 * Checks that tapping the almanac card on the assistant tab opens the almanac page with today's
 * stored almanac and one row for each two-hour slot. The test borrows AssistantFragmentTest's
 * static helpers. The before and after pair starts the stub server as the plain-HTTP proxy and
 * then removes it. openAssistantTab waits until the cards are bound. Every expected value is read
 * back from PreferenceRepository's almanac for today, so the test follows whatever the stub server
 * serves rather than fixed text.
 */
package cn.ixtatia.miya.android.ui.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.assistant.AssistantFragmentTest;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AlmanacBean;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The very tall screen lets the assistant list lay out all of its cards at once, so card() can
 * find the holder for each position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlmanacActivityTest {

    @Before
    public void reachAmapThroughTheServer() throws IOException {
        AssistantFragmentTest.proxyAmap();
    }

    @After
    public void clear() {
        AssistantFragmentTest.clearProxy();
    }

    @Test
    public void theAlmanacCardOpensTheDaysAlmanacWithEachTwoHourSlot() {
        MainActivity main = AssistantFragmentTest.openAssistantTab().get();
        // Card 0 is the almanac card. Under Robolectric the click only records the started intent,
        // so the page is built from that intent by hand.
        AssistantFragmentTest.card(main.findViewById(R.id.rvAssistantGroupList), 0).performClick();
        AlmanacActivity page = Robolectric.buildActivity(AlmanacActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        AlmanacBean almanac = PreferenceRepository.INSTANCE.getAlmanacToday();
        // The top date is the gongli and xingzuo fields joined by a single space.
        assertEquals(almanac.getGongli() + " " + almanac.getXingzuo(), text(page.getWindow().getDecorView(), R.id.tvTopDate));
        assertEquals(almanac.getPzbj(), text(page.getWindow().getDecorView(), R.id.tvContentPzbj));
        LinearLayout hours = page.findViewById(R.id.llContentJs);
        // Exactly twelve rows are expected. The checked rows 9, 10 and 11 advance two hours each:
        // 17:00, 19:00 and 21:00.
        assertEquals(12, hours.getChildCount());
        // 酉, 戌 and 亥 each show their own slot.
        assertTrue(text(hours.getChildAt(9), R.id.tvTime).startsWith(almanac.getT17().getSz() + " 17:00-18:59"));
        assertTrue(text(hours.getChildAt(10), R.id.tvTime).startsWith(almanac.getT19().getSz() + " 19:00-20:59"));
        assertTrue(text(hours.getChildAt(11), R.id.tvTime).startsWith(almanac.getT21().getSz() + " 21:00-22:59"));
        // The tvCx text is matched in full only for the last row, against the T21 slot.
        assertEquals(almanac.getT21().getCx(), text(hours.getChildAt(11), R.id.tvCx));
    }

    /**
     * Looks the id up under the given view and returns its text; a missing id or a non-TextView
     * fails the test with an exception.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
