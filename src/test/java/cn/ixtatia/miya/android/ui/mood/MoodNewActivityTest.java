/*
 * Checks entering the day's mood in MoodNewActivity and MoodActivity. The mood text is opened
 * through MoodInputDialog, found under the "textInput" tag. A save goes to SQLiteDbHelper under
 * today's midnight time, along with the current weather icon, and shows on the mood card of the
 * weather tab. The tests also check that a week with moods on both Monday and Sunday still draws
 * Monday with drawable mood_2_03, both after a redraw and after a save. A separate test checks the
 * input's weighted length limit.
 */
package cn.ixtatia.miya.android.ui.mood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.weather.HomeCards;
import cn.ixtatia.miya.android.ui.weather.WeatherAdapter;
import cn.ixtatia.miya.android.ui.widget.MoodInputDialog;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.WeekMoodBean;
import cn.ixtatia.miya.data.bean.local.DayVO;
import cn.ixtatia.miya.data.bean.local.MoodVO;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoodNewActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the weeks, today picked, then taps today's text to open the input dialog.
     */
    private static View openInput(MoodNewActivity screen) {
        // The screen counts as ready only when the pager holds INITIAL_PAGE_COUNT pages, the last
        // one (this week) is current, and the date title has text.
        ViewPager weeks = screen.findViewById(R.id.vpWeeks);
        Wait.until(() -> weeks.getAdapter().getCount() == MoodNewActivity.INITIAL_PAGE_COUNT
                && weeks.getCurrentItem() == MoodNewActivity.INITIAL_PAGE_COUNT - 1
                && text(screen.findViewById(android.R.id.content), R.id.tvTimeTitle).length() > 0);
        screen.findViewById(R.id.tvSelectedMoodStr).performClick();
        // Idling commits the dialog fragment, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        MoodInputDialog input = (MoodInputDialog) screen.getSupportFragmentManager().findFragmentByTag("textInput");
        // The dialog's root view is returned so that the caller can reach etContent, the mood
        // buttons and tvSubmit.
        return input.getDialog().findViewById(R.id.etContent).getRootView();
    }

    @Test
    public void todaysMoodIsEnteredSavedAndShownOnTheCard() {
        // This is today's midnight in the default zone, which the test also uses to look up the
        // saved mood.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // This week's Monday and Sunday had the mood that today gets.
        for (int day : new int[]{0, 6}) {
            Calendar date = (Calendar) today.clone();
            // (DAY_OF_WEEK + 5) % 7 gives the days since Monday: Sunday (1) gives 6, Monday (2)
            // gives 0, Wednesday (4) gives 2. Offset 0 is therefore this week's Monday and offset
            // 6 its Sunday.
            date.add(Calendar.DATE, day - (today.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            DayVO earlier = new DayVO();
            earlier.setTime(date.getTimeInMillis());
            earlier.setMoodType(3);
            earlier.setMoodWords("");
            // When Monday or Sunday is today, it is not saved, so today always starts without a
            // stored mood.
            if (earlier.getTime() != today.getTimeInMillis()) {
                SQLiteDbHelper.getInstance().saveMood(earlier);
            }
        }
        MainActivity main = HomeCards.open();
        // The weather must be in before the save, because the saved mood records the current
        // weather icon.
        Wait.until(() -> PreferenceRepository.INSTANCE.getCityList().get(0).getWeather() != null);
        HomeCards.card(main, WeatherAdapter.TYPE_MOOD).performClick();
        MoodNewActivity screen = HomeCards.next(MoodNewActivity.class).get();

        View input = openInput(screen);
        // The title shows today's date in the yyyy年M月d日 format with the CHINA locale.
        assertEquals(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(Calendar.getInstance().getTime()),
                text(screen.findViewById(android.R.id.content), R.id.tvTimeTitle));
        ((EditText) input.findViewById(R.id.etContent)).setText("晴天心情好");
        input.findViewById(R.id.tvMood3).performClick();
        // The user has swiped to the week before; the mood is still today's.
        ViewPager weeks = screen.findViewById(R.id.vpWeeks);
        // The pager is moved back a week before the submit. The mood must still be saved for
        // today.
        weeks.setCurrentItem(MoodNewActivity.INITIAL_PAGE_COUNT - 2, false);
        input.findViewById(R.id.tvSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("晴天心情好", text(screen.findViewById(android.R.id.content), R.id.tvSelectedMoodStr));
        // The saved mood is looked up under today's midnight time.
        MoodVO saved = SQLiteDbHelper.getInstance().queryMoodVOByDate(today.getTimeInMillis());
        assertEquals("晴天心情好", saved.getMoodWords());
        assertEquals(3, saved.getMoodType().intValue());
        assertEquals(PreferenceRepository.INSTANCE.getCityList().get(0).getWeather().getWeatherNow().getWeatherImg(),
                saved.getWeatherIcon());

        View card = HomeCards.card(main, WeatherAdapter.TYPE_MOOD);
        assertEquals("晴天心情好", text(card, R.id.tvMoodStr));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivMood).getVisibility());

        // Back on this week, drawn again: Monday starts its run as on the first drawing.
        weeks.setCurrentItem(MoodNewActivity.INITIAL_PAGE_COUNT - 3, false);
        shadowOf(Looper.getMainLooper()).idle();
        weeks.setCurrentItem(MoodNewActivity.INITIAL_PAGE_COUNT - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The page view is taken from the adapter's fragment for the last position.
        View thisWeek = ((MoodNewActivity.WeekPagerAdapter) weeks.getAdapter()).getItem(MoodNewActivity.INITIAL_PAGE_COUNT - 1).getView();
        assertEquals(R.drawable.mood_2_03, icon(thisWeek.findViewById(R.id.ivMood1)));
    }

    /**
     * Returns the resource id that Robolectric records for the drawable, so drawables can be
     * compared by their resource.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theWeekScreenDrawsARunFromSundayToMondayAlikeAfterASave() {
        // Monday and Sunday are given mood 3 in the stored week before MoodActivity is built, so
        // the first drawing already has them.
        List<WeekMoodBean.DayMoodBean> days = PreferenceRepository.INSTANCE.getThisWeek().getDayMoodList();
        days.get(0).setMood(3);
        days.get(6).setMood(3);
        MoodActivity screen = Robolectric.buildActivity(MoodActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mood_2_03, icon(screen.findViewById(R.id.ivMood1)));

        screen.findViewById(R.id.tvSelectedMoodStr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MoodInputDialog input = (MoodInputDialog) screen.getSupportFragmentManager().findFragmentByTag("textInput");
        ((EditText) input.getDialog().findViewById(R.id.etContent)).setText("晴");
        input.getDialog().findViewById(R.id.tvMood3).performClick();
        input.getDialog().findViewById(R.id.tvSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The save updates today's stored mood text, and Monday's icon must be unchanged after the
        // redraw.
        assertEquals("晴", PreferenceRepository.INSTANCE.getToday().getMoodStr());
        assertEquals(R.drawable.mood_2_03, icon(screen.findViewById(R.id.ivMood1)));
    }

    @Test
    public void theMoodTextStopsAtFiftyWeightedCharactersChineseCountingTwo() {
        MoodNewActivity screen = Robolectric.buildActivity(MoodNewActivity.class).setup().get();
        EditText content = openInput(screen).findViewById(R.id.etContent);

        content.setText("abc" + "好".repeat(25));
        assertEquals("abc" + "好".repeat(23), content.getText().toString());
        // With two leading spaces, all fifty a's are still kept and only the b is cut, so these
        // spaces do not count toward the fifty.
        content.setText("  " + "a".repeat(50) + "b");
        assertEquals("  " + "a".repeat(50), content.getText().toString());
        content.setText("a".repeat(51));
        assertEquals("a".repeat(50), content.getText().toString());

        // Saved before any weather has come in.
        content.getRootView().findViewById(R.id.tvMood3).performClick();
        // The screen is built directly, so no weather has loaded. The save must still go through
        // and show the text.
        content.getRootView().findViewById(R.id.tvSubmit).performClick();
        assertEquals("a".repeat(50), text(screen.findViewById(android.R.id.content), R.id.tvSelectedMoodStr));
    }
}
