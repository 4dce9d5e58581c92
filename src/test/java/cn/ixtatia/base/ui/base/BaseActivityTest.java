/*
 * Robolectric tests of BaseActivity, using a minimal subclass that builds its own layout plus one
 * real screen. They check that the inherited backView, wired to backClickListener, finishes the
 * activity. They check that showLoading puts a visible ProgressBar under the content root and
 * hideLoading sets it to GONE. They also check that destroying the activity disposes whatever its
 * disposable field holds.
 */
package cn.ixtatia.base.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.setting.AboutActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so the activity is created with the app
            // theme rather than the default one.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            initWindow();
            FrameLayout content = new FrameLayout(this);
            // The test screen has no layout file, so it creates and assigns the inherited backView
            // itself before wiring the click listener.
            backView = new View(this);
            content.addView(backView);
            setContentView(content);
            backView.setOnClickListener(backClickListener);
        }
    }

    @Test
    public void backClosesTheScreen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(screen.isFinishing());

        screen.backView.performClick();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOfARealScreenClosesIt() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.ivBack).performClick();

        assertTrue(about.isFinishing());
    }

    @Test
    public void showLoadingShowsAnIndicatorAndHideLoadingHidesIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.showLoading();
        // The indicator is found by walking the view tree, so the test depends on neither its id
        // nor its position.
        ProgressBar indicator = findProgressBar(screen.findViewById(android.R.id.content));
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertTrue(indicator.isShown());

        screen.hideLoading();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void theDisposableIsDisposedWhenTheScreenIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        // Disposables.empty() starts undisposed, so isDisposed becoming true shows that the
        // destroy path disposed it.
        Disposable disposable = Disposables.empty();
        controller.get().disposable = disposable;

        controller.destroy();

        assertTrue(disposable.isDisposed());
    }

    /**
     * A depth-first search that returns the first ProgressBar it meets, or null if there is none.
     */
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar found = findProgressBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
