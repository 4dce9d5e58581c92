/*
 * Checks the path from picking a sign to showing its horoscope. The add button on the
 * constellation card opens ConstellationSetActivity, and choosing 狮子座 stores sign 5. The next
 * weather call then brings an AstroBean into PreferenceRepository. The card then shows today's
 * counts, and tapping it opens AstroActivity with four sections. Property 0 of the AstroBean feeds
 * the card and the first section, and property 3 feeds the 今年运势 section.
 */
package cn.ixtatia.miya.android.ui.astro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.setting.ConstellationSetActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.android.ui.weather.WeatherAdapter;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AstroBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AstroActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void thePickedSignBringsItsHoroscopeToTheCardAndTheFullReading() {
        MainActivity main = HomeCards.open();
        // The test waits until city 0 has its weather. The sign is picked only after this first
        // load has finished.
        Wait.until(() -> PreferenceRepository.INSTANCE.getCityList().get(0).getWeather() != null);
        HomeCards.card(main, WeatherAdapter.TYPE_CONSTELLATION).findViewById(R.id.ivAdd).performClick();
        ActivityController<ConstellationSetActivity> set = HomeCards.next(ConstellationSetActivity.class);
        RecyclerView signs = set.get().findViewById(R.id.rvConstellationList);
        // The row at position 4 is 狮子座, and tapping it stores 5: the stored number is one more
        // than the row position.
        assertEquals("狮子座", text(signs.getChildAt(4), R.id.tvName));
        signs.getChildAt(4).performClick();
        // The picker screen is torn down before the wait so that the main screen becomes the one
        // in front again.
        set.pause().stop().destroy();
        assertEquals(5, PreferenceRepository.INSTANCE.getConstellation());

        // the weather call now asks for the horoscope of sign 5
        Wait.until(() -> PreferenceRepository.INSTANCE.getAstro() != null);
        // Idling the main looper lets the card rebind with the horoscope that has just been
        // stored.
        shadowOf(Looper.getMainLooper()).idle();
        AstroBean.PropertyBean today = PreferenceRepository.INSTANCE.getAstro().getProperty().get(0);
        View card = HomeCards.card(main, WeatherAdapter.TYPE_CONSTELLATION);
        assertEquals(View.GONE, card.findViewById(R.id.ivAdd).getVisibility());
        assertEquals(today.getSummary(), text(card, R.id.tvTotalCount));
        assertEquals(today.getMoney(), text(card, R.id.tvMoneyCount));
        // The progress bar takes the summary string parsed as an integer. A summary that is not a
        // number would make the test throw.
        assertEquals(Integer.parseInt(today.getSummary()), ((ProgressBar) card.findViewById(R.id.pbTotal)).getProgress());

        card.performClick();
        LinearLayout reading = HomeCards.next(AstroActivity.class).get().findViewById(R.id.llContent);
        // Four sections follow in order: today's reading, then week, month and year, as their
        // titles show.
        assertEquals(4, reading.getChildCount());
        assertEquals("Leo·狮子座", text(reading.getChildAt(0), R.id.tvTitle));
        assertEquals(today.getDayRange(), text(reading.getChildAt(0), R.id.tvDate));
        assertEquals("本周运势", text(reading.getChildAt(1), R.id.tvMonthTitle));
        assertEquals("本月运势", text(reading.getChildAt(2), R.id.tvMonthTitle));
        assertEquals("今年运势", text(reading.getChildAt(3), R.id.tvMonthTitle));
        assertEquals(PreferenceRepository.INSTANCE.getAstro().getProperty().get(3).getSummary(),
                text(reading.getChildAt(3), R.id.tvTotal));
    }
}
