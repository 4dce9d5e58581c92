/*
 * Helpers shared by the weather-tab tests. open marks the location as fresh, builds the main
 * screen and drains the main looper. card scans the card list's adapter for the first position of
 * a view type, scrolls it into view and returns its item view. next reads the intent the last tap
 * recorded, checks its target class and builds that screen. card needs a screen from open, since
 * it looks up the list on that screen.
 */
package cn.ixtatia.miya.android.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.data.PreferenceRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The weather tab as a user meets it: the main screen, a card of a given type scrolled into view,
 * and the screen a tap has started.
 */
public final class HomeCards {
    private HomeCards() {
    }

    /**
     * Last located within the hour, so the start refreshes the weather once and no start-up answer
     * comes after one that a later change brings.
     */
    public static MainActivity open() {
        PreferenceRepository.INSTANCE.setLastUpdateTime(System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work that setup queued on the main thread before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The card of the given WeatherAdapter type, scrolled into view.
     */
    public static View card(Activity main, int type) {
        RecyclerView list = main.findViewById(R.id.rvCardList);
        // Only the first position with the type is returned. The item count is read from the
        // adapter on every pass.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                list.scrollToPosition(i);
                // scrollToPosition only asks for a layout. Idling lets that layout run, so a
                // holder exists at i when it is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Also reached when the list is empty.
        throw new AssertionError("no card of type " + type);
    }

    /**
     * Builds and shows the screen the last tap started, which must be of the given class.
     */
    public static <T extends Activity> ActivityController<T> next(Class<T> screen) {
        // getNextStartedActivity takes the intent off the recorded queue, so a second call sees
        // the start after it. If nothing was started, the result is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The controller is returned after setup, so a caller can drive further lifecycle steps on
        // it.
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
