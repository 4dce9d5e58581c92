/*
 * Robolectric test of WebActivity. It opens the activity with a url extra and checks that the
 * WebView placed in flWebView refuses mixed content. It then drives one back press through the
 * view's own key listener while the view reports history to go back to. Last, it starts a download
 * that no installed app can open and checks that only a toast results.
 */
package cn.ixtatia.miya.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.ixtatia.miya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aPageLoadsNoPlainContentStepsBackOncePerPressAndAnUnviewableDownloadOnlyToasts() {
        Intent intent = new Intent().putExtra("url", "https://example.com/a");
        // The intent is aimed at WebActivity by class name, and the url extra is the page the
        // activity is given to open.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent.setClassName(
                "cn.ixtatia.miya", WebActivity.class.getName())).setup().get();
        // Runs whatever setup posted to the main looper before the WebView is read from the
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is read as the first child of the flWebView container.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.flWebView)).getChildAt(0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // The shadowed WebView dispatches no keys, so the press goes to its key listener.
        shadowOf(view).setCanGoBack(true);
        // View has no public getter for its OnKeyListener, so the listener is read through the
        // hidden getListenerInfo and its mOnKeyListener field.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(view, "getListenerInfo"), "mOnKeyListener");
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event reach the listener but only one goBack is counted, so one
        // press steps back once; with history left, the activity stays open.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());

        // With activity checking on, starting an intent that nothing resolves throws instead of
        // succeeding silently, which is the no-app case the toast covers.
        shadowOf(web.getApplication()).checkActivities(true);
        web.onDownloadStart("blob:https://example.com/file", "", "", "image/png", 1);
        assertEquals("没有安装应用！", ShadowToast.getTextOfLatestToast());
    }
}
