/*
 * Checks the daily lot on the weather tab's draw card. Tapping the card shows the drawing image,
 * then the lot's title and text once it arrives. The lot must survive a data restart the same day,
 * and tapping the card again opens DrawActivity with the full text and its explanation. HomeCards
 * opens the tab, finds a card by its adapter type and builds the next started activity.
 */
package cn.ixtatia.miya.android.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.android.ui.weather.WeatherAdapter;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.DrawBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawnLotShowsOnTheCardIsKeptForTheDayAndOpensInFull() {
        MainActivity main = HomeCards.open();
        View card = HomeCards.card(main, WeatherAdapter.TYPE_DRAW);
        card.findViewById(R.id.llDrawNormal).performClick();
        // The drawing image is expected to be visible at once, before the lot's title has
        // appeared.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivDrawing).getVisibility());

        Wait.until(() -> card.findViewById(R.id.tvDrawTitle).getVisibility() == View.VISIBLE);
        DrawBean draw = PreferenceRepository.INSTANCE.getDraw();
        assertEquals(draw.getName(), text(card, R.id.tvDrawTitle));
        // The card shows the content lines joined by newlines, with one trailing newline after the
        // last line.
        assertEquals(String.join("\n", draw.getContent()) + "\n", text(card, R.id.tvDrawContent));

        // After the app data restarts, the stored lot is expected to reload with the same name, so
        // the same lot is kept for the day rather than drawn again.
        TestMiyaApplication.restartData((MiyaApplication) main.getApplication());
        Wait.until(() -> PreferenceRepository.INSTANCE.getDraw() != null);
        assertEquals(draw.getName(), PreferenceRepository.INSTANCE.getDraw().getName());

        card.performClick();
        View screen = HomeCards.next(DrawActivity.class).get().findViewById(android.R.id.content);
        // The full screen adds the prefix "每日灵签 " to the name, and its text ends with "解："
        // followed by the explanation.
        assertEquals("每日灵签 " + draw.getName(), text(screen, R.id.tvDrawTitle));
        assertTrue(text(screen, R.id.tvDrawContent).endsWith("解：" + draw.getExplain()));
    }
}
