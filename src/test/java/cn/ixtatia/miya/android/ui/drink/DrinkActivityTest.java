/*
 * Checks the drink card and DrinkActivity. Each drink is recorded by opening the screen from the
 * card, tapping the bottle and amount buttons, then 喝一杯, which closes the screen. The card then
 * shows the day's total against the target, with the percentage and the wave level. The history
 * lists drinks newest first, and undo removes the newest. The reminder switch and the remaining
 * drinks must survive a data restart. A day stored with an earlier date must load as an empty day
 * with the 2000ml target.
 */
package cn.ixtatia.miya.android.ui.drink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.android.ui.weather.WeatherAdapter;
import cn.ixtatia.miya.android.ui.widget.WaveViewH;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.local.DrinkDayVO;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DrinkActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the drink screen from the card, taps the given buttons, then 喝一杯, which closes it.
     */
    private static void drink(MainActivity main, int... taps) {
        // Each call goes through the card, so every drink starts from a fresh DrinkActivity. The
        // screen is torn down and the looper idled so that the card can rebind before the next
        // check.
        HomeCards.card(main, WeatherAdapter.TYPE_DRINK).performClick();
        ActivityController<DrinkActivity> screen = HomeCards.next(DrinkActivity.class);
        for (int tap : taps) {
            screen.get().findViewById(tap).performClick();
        }
        screen.get().findViewById(R.id.tvDrink).performClick();
        // Tapping 喝一杯 must finish the screen on its own.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void drinksAddUpOnTheCardNewestFirstAndTheReminderSwitchIsKept() {
        MainActivity main = HomeCards.open();
        // The 500 bottle with one add and one minus records 500ml, so the two taps cancel out. 500
        // / 2000 gives "25%".
        drink(main, R.id.ivBottle500, R.id.ivAdd, R.id.ivMinus);
        View card = HomeCards.card(main, WeatherAdapter.TYPE_DRINK);
        assertEquals("500ml", text(card, R.id.tvDone));
        assertEquals("2000ml", text(card, R.id.tvTarget));
        assertEquals("25%", text(card, R.id.tvDonePercent));

        drink(main, R.id.ivBottle150);
        card = HomeCards.card(main, WeatherAdapter.TYPE_DRINK);
        assertEquals("650ml", text(card, R.id.tvDone));
        // 650 / 2000 is 32.5%, which the text shows as "32%" with the fraction dropped.
        assertEquals("32%", text(card, R.id.tvDonePercent));
        // One second of looper time lets the wave settle at 0.325, the unrounded ratio.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.325f, ((WaveViewH) card.findViewById(R.id.waveview)).getWaterLevelRatio(), 0.001f);

        HomeCards.card(main, WeatherAdapter.TYPE_DRINK).performClick();
        DrinkActivity screen = HomeCards.next(DrinkActivity.class).get();
        RecyclerView history = screen.findViewById(R.id.rvHistory);
        // The newest drink is first: 150 and then 500.
        assertEquals("150ml", text(history.getChildAt(0), R.id.tvName));
        assertEquals("500ml", text(history.getChildAt(1), R.id.tvName));
        // Undo takes back the newest drink.
        screen.findViewById(R.id.tvHistoryDel).performClick();
        ((SwitchCompat) screen.findViewById(R.id.scDrink)).performClick();

        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
        assertTrue(PreferenceRepository.INSTANCE.isDrinkRemindSwitchOpen());
        assertEquals(1, PreferenceRepository.INSTANCE.getDrinkDay().getDrinkList().size());
        // After the undo, only the 500ml drink is left in the stored day.
        assertEquals(Integer.valueOf(500), PreferenceRepository.INSTANCE.getDrinkDay().getDrinkList().get(0).getCount());
    }

    @Test
    public void aNewDayStartsEmpty() {
        // The stored day is dated exactly 24 hours back, with a 3000 target and one 500ml drink.
        DrinkDayVO yesterday = PreferenceRepository.INSTANCE.initDrinkDayData();
        yesterday.setDate(System.currentTimeMillis() - 86_400_000L);
        yesterday.setTarget(3000);
        DrinkDayVO.DrinkVO drink = new DrinkDayVO.DrinkVO();
        drink.setCount(500);
        drink.setTime(yesterday.getDate());
        yesterday.getDrinkList().add(drink);
        PreferenceRepository.INSTANCE.setDrinkDayData(yesterday);

        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());

        View card = HomeCards.card(HomeCards.open(), WeatherAdapter.TYPE_DRINK);
        // After the restart the card shows 0ml and the default 2000ml target. Neither the old
        // drink nor the old target carries into the new day.
        assertEquals("0ml", text(card, R.id.tvDone));
        assertEquals("2000ml", text(card, R.id.tvTarget));
        assertTrue(PreferenceRepository.INSTANCE.getDrinkDay().getDrinkList().isEmpty());
    }
}
