/*
 * Exercises MainActivity as Robolectric builds it. The radio buttons switch a three-page
 * ViewPager, and a counting service is started. The user agreement shows on first open until the
 * user agrees. The back key either asks for a second press with a toast or, when the application
 * has a tag, shows an exit dialog. The agreement and the exit dialog share the fragment tag
 * "agree", which the back and click helpers rely on.
 */
package cn.ixtatia.miya.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.service.CountingService;
import cn.ixtatia.miya.android.ui.assistant.AssistantFragment;
import cn.ixtatia.miya.android.ui.guanggao.BannerDialogFragment;
import cn.ixtatia.miya.android.ui.guanggao.UserAgreementDialog;
import cn.ixtatia.miya.android.ui.seek.SeekFragment;
import cn.ixtatia.miya.android.ui.weather.WeatherFragment3;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.data.source.local.PreferenceLocalDataSource;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void theRadioGroupSwitchesTheThreeTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vpContent);

        // Weather, assistant and seek map to pages 0, 1 and 2. Clicking them out of order shows
        // that each button selects its own page rather than the next one.
        main.findViewById(R.id.rbAssistant).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rbSeek).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.rbWeather).performClick();
        assertEquals(0, pager.getCurrentItem());

        // instantiateItem yields the fragment for each position, found or created, so the page
        // types are checked without swiping.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof WeatherFragment3);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof AssistantFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof SeekFragment);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(CountingService.class.getName())));
    }

    @Test
    public void theAgreementShowsUntilTheUserAgrees() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog is shown through a fragment transaction posted to the main looper, so the
        // looper is idled before the fragment is looked up by tag.
        ShadowLooper.idleMainLooper();
        UserAgreementDialog dialog = (UserAgreementDialog) main.getSupportFragmentManager().findFragmentByTag("agree");
        TextView content = dialog.getDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the agreement text must start WebActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

        // Agreeing must remove the dialog and clear the first-open flag, and a fresh MainActivity
        // must then show no agreement.
        dialog.getDialog().findViewById(R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(main.getSupportFragmentManager().findFragmentByTag("agree"));
        assertFalse(PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("agree"));
    }

    @Test
    public void withNoAdTagTheFirstBackAsksForASecond() {
        // With first-open cleared, no agreement dialog is up, so the back key goes straight to the
        // exit handling.
        PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // No looper idle is needed here: the toast is checked right after onKeyDown.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withAnAdTagBackShowsTheExitDialog() {
        PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
        MiyaApplication.getInstance().setTag("2024-06-01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first dialog is dismissed with 关闭, which keeps the activity. The second is answered
        // with 退出, which finishes it.
        back(main);
        click(main, "关闭");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("agree"));
        assertFalse(main.isFinishing());

        back(main);
        click(main, "退出");
        assertTrue(main.isFinishing());
    }

    /**
     * Idling after onKeyDown lets the dialog transaction run before click looks the dialog up.
     */
    private static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static void click(MainActivity main, String text) {
        // The dialog under tag "agree" must be the exit BannerDialogFragment. The first view whose
        // text contains the given string, ignoring case, is clicked, and get(0) throws if there is
        // none.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("agree");
        assertTrue(dialog instanceof BannerDialogFragment);
        ArrayList<View> views = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
