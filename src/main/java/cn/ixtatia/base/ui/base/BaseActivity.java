/*
 * Gives every screen the BaseView toasts, a shared loading spinner, and one Disposable tied to the
 * activity's life. showLoading builds the spinner lazily through initBaseViews, inside
 * android.R.id.content, so it lands above whatever setContentView put there. hideLoading does
 * nothing until the spinner exists. initWindow changes only the status bar and runs only when a
 * subclass calls it.
 */
package cn.ixtatia.base.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;

/**
 * Base of every screen. Subclasses call setContentView themselves; the loading indicator is built
 * in code on top of the content view.
 */
public class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * The screen's back button, assigned by subclasses that need it.
     */
    protected View backView;

    /**
     * The screen's subscription; disposed in onDestroy.
     */
    protected Disposable disposable;

    /**
     * Closes the screen.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Null until showLoading or initBaseViews first runs, then kept.
     */
    private ProgressBar loadingView;

    /**
     * Window set-up: a transparent status bar over the window background, with dark icons where
     * the platform allows.
     */
    protected void initWindow() {
        Window window = getWindow();
        // A translucent status bar draws its own scrim. Clearing it and asking the window to draw
        // bar backgrounds lets the transparent colour take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag (API 23 and up) gives dark icons. This call also replaces
            // any other system UI flags on the decor view.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Adds the (hidden) loading indicator on top of the content set by setContentView.
     */
    protected void initBaseViews() {
        // Returns early when the spinner is already attached, so repeated showLoading calls add
        // only one.
        if (loadingView != null && loadingView.getParent() != null) {
            return;
        }
        FrameLayout content = findViewById(android.R.id.content);
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        // Elevation raises it above content views that have their own elevation, which would
        // otherwise draw on top regardless of child order.
        loadingView.setElevation(100f);
        // WRAP_CONTENT with CENTER gravity keeps the spinner small and in the middle of the
        // content frame.
        content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(String message) {
        // Messages from a presenter go out as short toasts.
        showToast(message);
    }

    @Override
    public void showLoading() {
        // Builds the spinner on first use.
        initBaseViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Null before the first showLoading, in which case there is nothing to hide.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending results from reaching views that are
        // being torn down. A null or already disposed subscription is skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
