/*
 * Robolectric tests of BaseFragment's hook order, using a page that records each hook name in
 * calls. A page added to a started activity must run getLayoutId, initView and initData, then
 * lazyLoad, loadData, onStartLoad and onPageShown. Pausing the page, or hiding it with
 * setUserVisibleHint(false), must run onStopLoad then onPageHidden. Resuming or showing it again
 * must run onRefreshData instead of lazyLoad, followed by the load and show hooks. Removing the
 * page must call onReleaseData and dispose its disposable.
 */
package cn.ixtatia.base.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        /**
         * The order in which hooks ran. Tests clear it between steps, so each assertion sees only
         * the hooks of one transition.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            calls.add("getLayoutId");
            // A platform layout whose root is a TextView, so the test needs no layout resource of
            // its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            // rootView is inflated from getLayoutId() before initView runs.
            assertTrue(rootView instanceof TextView);
            calls.add("initView");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected void lazyLoad() {
            calls.add("lazyLoad");
        }

        @Override
        protected void onRefreshData() {
            calls.add("onRefreshData");
        }

        @Override
        protected void loadData() {
            calls.add("loadData");
        }

        @Override
        protected void onStartLoad() {
            calls.add("onStartLoad");
        }

        @Override
        protected void onPageShown() {
            calls.add("onPageShown");
        }

        @Override
        protected void onStopLoad() {
            calls.add("onStopLoad");
        }

        @Override
        protected void onPageHidden() {
            calls.add("onPageHidden");
        }

        @Override
        protected void onReleaseData() {
            calls.add("onReleaseData");
        }
    }

    @Test
    public void theViewHooksRunInOrderThenThePageHooks() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        // commitNow runs the transaction at once, so all hooks have fired before the assertions.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();

        assertNotNull(page.rootView);
        assertEquals(Arrays.asList("getLayoutId", "initView", "initData",
                "lazyLoad", "loadData", "onStartLoad", "onPageShown"), page.calls);

        page.calls.clear();
        controller.pause();
        assertEquals(Arrays.asList("onStopLoad", "onPageHidden"), page.calls);

        page.calls.clear();
        controller.resume();
        // After a resume, onRefreshData runs in place of lazyLoad, so lazyLoad appears only on the
        // first showing.
        assertEquals(Arrays.asList("onRefreshData", "loadData", "onStartLoad", "onPageShown"), page.calls);
    }

    @Test
    public void aPageHiddenInItsPagerRunsTheHideHooksAndTheShowHooksWhenShownAgain() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        page.calls.clear();

        // The page stays added and resumed; only the visibility hint changes.
        page.setUserVisibleHint(false);
        assertEquals(Arrays.asList("onStopLoad", "onPageHidden"), page.calls);

        page.calls.clear();
        page.setUserVisibleHint(true);
        assertEquals(Arrays.asList("onRefreshData", "loadData", "onStartLoad", "onPageShown"), page.calls);
    }

    @Test
    public void destroyingTheViewReleasesDataAndDisposesTheSubscription() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Page page = new Page();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        Disposable disposable = Disposables.empty();
        page.disposable = disposable;
        page.calls.clear();

        // Removing the page with commitNow destroys its view right away, and that is when release
        // and disposal are expected.
        controller.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        // This uses contains rather than an exact list, so other hooks may also run during removal
        // without failing the test.
        assertTrue(page.calls.contains("onReleaseData"));
        assertTrue(disposable.isDisposed());
    }
}
