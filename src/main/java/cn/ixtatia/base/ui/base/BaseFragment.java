/*
 * Tracks whether the page is on screen by combining two signals: the resumed state and the
 * user-visible hint a pager sets. setPageShown turns each change into the page hooks. pageShown
 * remembers the last state, so repeated signals fire nothing, and pageLoaded separates the first
 * show from later ones. The hooks never run before onCreateView has set rootView.
 */
package cn.ixtatia.base.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.Disposable;

/**
 * Base of every page. onCreateView inflates getLayoutId() into rootView, then calls initView() and
 * initData(). The page hooks run when the page shows (it is resumed and visible to the user in its
 * pager) and when it hides.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected View rootView;

    /**
     * The page's subscription; disposed with the view.
     */
    protected Disposable disposable;

    /**
     * Last state passed through setPageShown; the hooks fire only when it changes.
     */
    private boolean pageShown = false;
    /**
     * Set on the first show and never cleared, so lazyLoad runs once per fragment instance, even
     * when the view is re-created.
     */
    private boolean pageLoaded = false;

    /**
     * Layout inflated as rootView.
     */
    protected abstract int getLayoutId();

    /**
     * Binds the views of rootView.
     */
    protected void initView() {
    }

    /**
     * Runs after initView.
     */
    protected void initData() {
    }

    /**
     * The first time the page shows.
     */
    protected void lazyLoad() {
    }

    /**
     * Every time the page shows after the first.
     */
    protected void onRefreshData() {
    }

    /**
     * Every time the page shows, before onStartLoad and onPageShown.
     */
    protected void loadData() {
    }

    /**
     * Runs every time the page shows, after loadData and before onPageShown.
     */
    protected void onStartLoad() {
    }

    /**
     * Runs every time the page shows, as the last of the show hooks.
     */
    protected void onPageShown() {
    }

    /**
     * Every time the page hides, before onPageHidden.
     */
    protected void onStopLoad() {
    }

    /**
     * Runs every time the page hides, after onStopLoad.
     */
    protected void onPageHidden() {
    }

    /**
     * When the view is destroyed.
     */
    protected void onReleaseData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the fragment is resumed. Requiring isResumed keeps such
        // a page hidden until onResume.
        setPageShown(isVisibleToUser && isResumed());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint defaults to true, so a fragment outside a pager counts as shown whenever it is
        // resumed.
        setPageShown(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        // The hide hooks run before super.onPause, while the fragment is still resumed.
        setPageShown(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // onReleaseData runs before the subscription is disposed and before super tears down the
        // view, so subclasses can still reach their views.
        onReleaseData();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    private void setPageShown(boolean shown) {
        // For example, setUserVisibleHint(true) before onResume passes false and returns here;
        // onResume then passes true and fires the show hooks exactly once.
        if (rootView == null || shown == pageShown) {
            return;
        }
        pageShown = shown;
        if (shown) {
            // The first show calls lazyLoad and later shows call onRefreshData; after that come
            // the hooks every show shares.
            if (!pageLoaded) {
                pageLoaded = true;
                lazyLoad();
            } else {
                onRefreshData();
            }
            loadData();
            onStartLoad();
            onPageShown();
        } else {
            onStopLoad();
            onPageHidden();
        }
    }

    @Override
    public void showToast(int resId) {
        // getContext is null while detached, and the toast is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown by the host activity, so only a BaseView host gets it; other hosts
        // ignore the call.
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).hideLoading();
        }
    }
}
