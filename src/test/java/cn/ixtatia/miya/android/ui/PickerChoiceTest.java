/*
 * Drives the picker dialogs of DrinkActivity and RemindActivity. It finds the dialog's
 * NumberPicker wheels and buttons by walking its decor view, sets a wheel, and taps 确定. It then
 * checks what the screen shows and what PreferenceRepository stores. shownDate and earliestEnd
 * turn wheel values and the clock into Calendar times that the tests compare.
 */
package cn.ixtatia.miya.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.drink.DrinkActivity;
import cn.ixtatia.miya.android.ui.remind.RemindActivity;
import cn.ixtatia.miya.data.PreferenceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The picker dialogs (PickerView stand-in) as the user works them: turn a wheel, tap 确定.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerChoiceTest {

    /**
     * Depth-first and pre-order, so matches come in layout order: a parent before its children,
     * earlier children first. The remind test relies on this order to read the wheels from year to
     * minute.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(View root, String text) {
        for (Button button : views(root, Button.class)) {
            // contentEquals compares characters, so a label held as any CharSequence still
            // matches. The first match in walk order wins.
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * The date the year, month, day, hour and minute wheels show.
     */
    private static Calendar shownDate(List<NumberPicker> wheels) {
        Calendar shown = Calendar.getInstance();
        // clear() resets every field first, so the milliseconds are 0 and no field keeps the
        // current time.
        shown.clear();
        // The month wheel counts from 1 and Calendar counts from 0, hence the - 1: a wheel on 6
        // gives Calendar.JUNE, which is 5.
        shown.set(wheels.get(0).getValue(), wheels.get(1).getValue() - 1, wheels.get(2).getValue(),
                wheels.get(3).getValue(), wheels.get(4).getValue(), 0);
        return shown;
    }

    /**
     * Now plus five minutes, cut to the minute: RemindActivity's earliest end time.
     */
    private static long earliestEnd() {
        Calendar c = Calendar.getInstance();
        // For example, a clock at 10:02:37.400 gives 10:07:00.000.
        c.add(Calendar.MINUTE, 5);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void targetPickedInDrinkActivityBecomesTheDaysStoredTarget() {
        DrinkActivity activity = Robolectric.buildActivity(DrinkActivity.class).setup().get();
        activity.findViewById(R.id.tvTarget).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View panel = dialog.getWindow().getDecorView();
        List<NumberPicker> wheels = views(panel, NumberPicker.class);
        assertEquals(1, wheels.size());
        NumberPicker wheel = wheels.get(0);
        // a new day's target is 2000, so the wheel starts on it
        assertEquals(DrinkActivity.TARGET_OPTIONS.indexOf(2000), wheel.getValue());
        assertEquals(DrinkActivity.TARGET_OPTIONS.size() - 1, wheel.getMaxValue());

        // The wheel's values are indices into TARGET_OPTIONS, not the amounts themselves, so
        // indexOf(3000) selects the 3000 entry.
        wheel.setValue(DrinkActivity.TARGET_OPTIONS.indexOf(3000));
        button(panel, "确定").performClick();

        assertFalse(dialog.isShowing());
        assertTrue(((TextView) activity.findViewById(R.id.tvTarget)).getText().toString().contains("3000"));
        // Reloading from storage shows the target was saved, not only held in the cached day.
        TestMiyaApplication.restartData((MiyaApplication) RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(3000), PreferenceRepository.INSTANCE.getDrinkDay().getTarget());
    }

    @Test
    public void endTimePickedInRemindActivityBecomesTheNewRemindsEndTime() {
        // before and after bracket the activity's creation, so the wheel's first time, computed
        // during setup, lies between them even if a minute boundary passes.
        long before = earliestEnd();
        RemindActivity activity = Robolectric.buildActivity(RemindActivity.class).setup().get();
        long after = earliestEnd();
        activity.findViewById(R.id.tvTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View panel = dialog.getWindow().getDecorView();
        // year, month, day, hour, minute
        List<NumberPicker> wheels = views(panel, NumberPicker.class);
        assertEquals(5, wheels.size());
        NumberPicker year = wheels.get(0);
        // The year wheel reaches ten years past the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 10, year.getMaxValue());

        Calendar first = shownDate(wheels);
        assertTrue(first.getTimeInMillis() >= before && first.getTimeInMillis() <= after);

        year.setValue(year.getValue() + 1);
        button(panel, "确定").performClick();

        assertFalse(dialog.isShowing());
        // picked is the first shown date one year on, with month, day, hour and minute unchanged.
        Calendar picked = (Calendar) first.clone();
        picked.add(Calendar.YEAR, 1);
        // The check goes through the activity's own dateFormat, so it holds whatever pattern that
        // format uses.
        assertEquals(activity.dateFormat.format(picked.getTime()),
                ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());

        ((EditText) activity.findViewById(R.id.etRemind)).setText("交房租");
        activity.findViewById(R.id.tvEdit).performClick();

        // Tapping tvEdit with a remind text stores the remind. Its end time must equal the picked
        // time to the millisecond, with seconds and milliseconds at 0.
        assertEquals(picked.getTimeInMillis(), PreferenceRepository.INSTANCE.getRemind().getEndTime().longValue());
    }
}
