/*
 * Shows one URL, passed in the launching intent, in a WebView built in code, with a close button,
 * a back button and a progress bar. onCreate reads the URL, and setupViews wires the views, calls
 * configureWebView, then queues the load. The WebView callbacks record pageLoading and the latest
 * progress, and progressUpdater moves the bar toward that progress in a Handler loop. Back presses
 * step through page history before closing, and downloads are handed to another app through a view
 * intent.
 */
package cn.ixtatia.miya.android.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;

public class WebActivity extends MiYaBaseActivity implements View.OnClickListener, DownloadListener {

    private static final String EXTRA_URL = "url";

    private ImageView closeButton;
    private ImageView backButton;
    private ProgressBar progressBar;
    private String url;
    private WebView webView;
    private Handler handler;
    /**
     * Set when a page starts. While it is set, onProgressChanged posts the updater, and the first
     * updater run resets the bar to zero and clears the flag.
     */
    private boolean pageLoading;
    /**
     * Latest WebView progress, from 0 to 100. The bar runs from 0 to 1000, so the bar's target is
     * progress times 10.
     */
    private int progress;

    /**
     * Builds the same intent that start launches, for callers that start the activity themselves.
     */
    public static Intent createIntent(final Context context, final String url) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        intent.putExtras(bundle);
        return intent;
    }

    private void setupViews() {
        // Added at index 0, the WebView is drawn beneath the container's other children.
        webView = new WebView(this);
        ((FrameLayout) findViewById(R.id.flWebView)).addView(webView, 0);

        progressBar = findViewById(R.id.pbWebLoading);
        closeButton = findViewById(R.id.ivClose);
        backButton = findViewById(R.id.ivBack);
        backButton.setEnabled(true);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        progressBar.bringToFront();
        // A max of 1000 rather than 100 lets progressUpdater move in steps finer than one percent.
        progressBar.setMax(1000);

        handler = new Handler();

        // The back key walks the page history before closing, the same as the on-screen back
        // button. One press steps once: its key up is taken without a second step.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        goBackOrFinish();
                    }
                    return true;
                }
                return false;
            }
        });

        configureWebView();
        // Posting defers the load to a later pass of the UI thread, after onCreate returns and the
        // settings and clients are in place.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private void configureWebView() {

        // Passing true also deletes cached files on disk, so each opening starts with an empty
        // cache.
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored in the app-private "cache" directory.
        String dir = MiyaApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // NEVER_ALLOW blocks HTTP resources on HTTPS pages. Below Lollipop this setting does
            // not exist, and the platform default applies.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setDownloadListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false makes the WebView follow every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Makes the next progress callback start the updater loop, with the bar reset to
                // zero.
                pageLoading = true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progress = newProgress;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.bringToFront();
                if (pageLoading) {
                    // Only the first callback of each page posts the updater. Later callbacks just
                    // raise progress, which the running loop reads.
                    handler.post(progressUpdater);
                }
            }
        });
    }

    /**
     * Steps the bar toward progress*10 and reposts itself until the page reports 100 and the bar
     * has reached 1000; it then hides the bar and stops. For example, at progress 50 the target is
     * 500, and the bar climbs 5 per run, 1 ms apart, until it is within 200 of the target, then
     * every 100 ms. At 100 the step becomes 15 with a 1 ms delay, so about 34 runs cover 500 to
     * 1000.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getProgress() == 1000 && progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.bringToFront();
                if (pageLoading) {
                    progressBar.setProgress(0);
                }
                if (progressBar.getProgress() < progress * 10) {
                    progressBar.setProgress(progressBar.getProgress() + (progress == 100 ? 15 : 5));
                }
                // A gap of 200 or more, or a finished page, gives a 1 ms delay. Close to the
                // target of an unfinished page, the loop waits 100 ms, which also holds the bar in
                // place once it has caught up.
                handler.postDelayed(progressUpdater, (progress != 100 && progress*10 - progressBar.getProgress() < 200) ? 100 : 1);
            }
            if (pageLoading) {
                pageLoading = false;
            }
        }
    };

    public static void start(final Context context, final String url) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shared by the back key and the back button. The close button always finishes instead.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                this.finish();
                break;

            case R.id.ivBack:
                goBackOrFinish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_web);
        Bundle extras = getIntent().getExtras();
        // Without a URL the activity closes before setupViews runs, leaving webView and handler
        // null, which is why onDestroy checks them.
        if (extras == null || !extras.containsKey(EXTRA_URL)) {
            finish();
            return;
        }
        this.url = extras.getString(EXTRA_URL);
        setupViews();
    }

    public void onDestroy() {
        super.onDestroy();

        // Removes pending updater runs, so the loop stops touching the bar after destruction.
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }

        if (webView != null) {
            // The WebView is hidden and emptied, then destroyed. The field still holds it, so
            // nothing may use it after this.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String type,
                                long contentLength) {
        // The download URL goes to any installed app that handles ACTION_VIEW for it. If there is
        // none, a toast is shown instead of letting the exception escape.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("没有安装应用！");
        }
    }

}
