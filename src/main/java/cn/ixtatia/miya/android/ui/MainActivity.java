/*
 * Main screen that hosts three fragment pages, a banner ad for the exit dialog, back-key exit
 * handling and two share flows. Tab buttons and the pager drive each other: a checked tab selects
 * its page, and a selected page checks its tab. A banner ad is requested at creation and again
 * whenever the exit dialog closes, and the view from its last successful render is handed to that
 * dialog. Sharing the weather goes through a permission check, a platform dialog and two chained
 * image fetches, then draws a 1000x1780 poster that is passed to the share SDK. Sharing the app
 * skips fetching and drawing and shares a web link, and CountingService runs from onCreate until
 * onDestroy.
 */
package cn.ixtatia.miya.android.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.base.ui.widget.ControlScrollViewPager;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.service.CountingService;
import cn.ixtatia.miya.android.ui.assistant.AssistantFragment;
import cn.ixtatia.miya.android.ui.guanggao.AdManager;
import cn.ixtatia.miya.android.ui.guanggao.AdSizeUtils;
import cn.ixtatia.miya.android.ui.guanggao.BannerDialogFragment;
import cn.ixtatia.miya.android.ui.guanggao.UserAgreementDialog;
import cn.ixtatia.miya.android.ui.seek.SeekFragment;
import cn.ixtatia.miya.android.ui.weather.WeatherFragment3;
import cn.ixtatia.miya.android.ui.widget.ShareDialog;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.data.bean.remote.WeatherNowBean;
import cn.ixtatia.miya.data.source.local.PreferenceLocalDataSource;
import cn.ixtatia.miya.util.ImageUriUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends MiYaBaseActivity {
    /**
     * Page fragments in pager order (weather, assistant, seek); the adapter serves these same
     * instances, so indexes 0 to 2 must match the tab ids handled in tabCheckListener and the tab
     * order in the RadioGroup.
     */
    private ArrayList<BaseFragment> fragments;
    private ControlScrollViewPager viewPager;
    private RadioGroup tabGroup;
    private BannerDialogFragment exitDialog;
    private UserAgreementDialog agreementDialog;
    private TTAdNative adNative;
    /**
     * Most recent banner ad from a successful load; each new load replaces it.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * View stored by the most recent successful render; it stays null until one happens, and the
     * exit dialog then receives null.
     */
    private View bannerView;
    /**
     * Banner size in dp, computed by loadBannerAd and sent in the ad request.
     */
    private int adWidth;
    private int adHeight;
    /**
     * Maps each tab id to its page index; passing false to setCurrentItem switches without the
     * slide animation, and an unknown id leaves the page unchanged.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbWeather:
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.rbAssistant:
                    viewPager.setCurrentItem(1, false);
                    break;
                case R.id.rbSeek:
                    viewPager.setCurrentItem(2, false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is initialised before get() is used on it to create adNative, so these calls
        // must keep this order.
        AdManager.init(this);
        adNative = AdManager.get().createAdNative(this);
        AdManager.get().requestPermissionIfNecessary(this);
        // The request needs only adNative and display metrics, so it can start before the layout
        // is inflated.
        loadBannerAd();
        // Stopped again in onDestroy, so the service runs while this activity exists.
        startService(new Intent(MainActivity.this, CountingService.class));
        setContentView(R.layout.activity_main);
        initBaseViews();
        initView();
    }

    public void loadBannerAd() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        adWidth = dm.widthPixels;
        adHeight = dm.heightPixels;
        // The width is converted to dp and narrowed by 70, then the height is derived at a 600:260
        // ratio; the screen height read above is overwritten. For example, if pxToDp returns 360,
        // adWidth is 290 and adHeight is (290/600)*260 = 125.67, truncated to 125.
        adWidth = AdSizeUtils.pxToDp(this, adWidth);
        adWidth -= 70;
        adHeight = (int) ((adWidth / 600f) * 260);
        // Asks for one ad, giving the same size for both the express view and the image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(adWidth, adHeight)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Load errors are ignored, so bannerAd and bannerView keep their earlier values.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is treated like an error and leaves the earlier ad state in
                // place.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                bannerAd = ads.get(0);
                // The listener is bound before render so the render-success callback that stores
                // bannerView is not missed.
                bindBannerAdListener(bannerAd);
                bannerAd.render();
            }
        });
    }

    /**
     * Logs clicks and shows and records the rendered view; onRenderSuccess is the only callback
     * that changes state.
     */
    private void bindBannerAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                base.lib.log.util.LogUtil.debug("Banner", String.valueOf(type));
            }

            @Override
            public void onAdShow(View view, int type) {
                base.lib.log.util.LogUtil.debug("Banner", String.valueOf(type));
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("Banner", "render fail:" + code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // This view is later passed to the exit dialog through setPendingView.
                bannerView = view;
                base.lib.log.util.LogUtil.debug("Banner", width + "--------" + height);
            }
        });

        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
            return;
    }

    /**
     * Builds the pages, wires the tab and page listeners, then shows the first page and, on first
     * launch, the agreement dialog.
     */
    private void initView() {
        fragments = new ArrayList<>();
        fragments.add(WeatherFragment3.newInstance());
        fragments.add(AssistantFragment.newInstance());
        fragments.add(SeekFragment.newInstance());
        viewPager = findViewById(R.id.vpContent);
        tabGroup = findViewById(R.id.rgTab);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        // With a limit of 3 and only three pages, every page fragment stays created while
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Casts that child to a RadioButton, so the RadioGroup's first three children must be
                // the tabs, in page order.
                RadioButton rbChild = (RadioButton) tabGroup.getChildAt(position);
                rbChild.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0, false);
        // The flag is cleared only in the dialog's onAgree, so the dialog comes back on each
        // launch until the user agrees.
        if (PreferenceLocalDataSource.INSTANCE.getKeyFirstOpen()) {
            showAgreementDialog();
        }
    }

    private void showAgreementDialog() {
        agreementDialog = UserAgreementDialog.newInstance();
        agreementDialog.setAgreeCallback(new UserAgreementDialog.AgreeCallback() {
            @Override
            public void onAgree() {
                PreferenceLocalDataSource.INSTANCE.setKeyFirstOpen(false);
            }
        });
        agreementDialog.show(getSupportFragmentManager(), "agree");
    }

    /**
     * Inner class so it can read the activity's fragments list; getCount follows the list size, so
     * adding a page means adding it to that list and adding a matching tab.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onDestroy() {
        // Stopped before super.onDestroy, matching the start in onCreate.
        stopService(new Intent(MainActivity.this, CountingService.class));
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it, because the current time is far more than 2000 ms past 0.
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press is handled; repeats from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The application tag picks the exit path: null or "1970-01-01" gives the press-twice
            // exit, and any other value shows the exit dialog with the banner.
            if (MiyaApplication.getInstance().getTag() != null) {
                if (MiyaApplication.getInstance().getTag().equals("1970-01-01")) {
                    // Example: a press at 10000 ms shows the toast and records the time; a press
                    // at 11500 ms is 1500 ms later, within 2000, so the activity finishes and the
                    // process exits; a press at 12500 ms would show the toast again.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        finish();
                        System.exit(0);
                    }
                } else {
                    // A new dialog is built on each back press; onExit finishes only this
                    // activity, while close requests a new banner for the next time.
                    exitDialog = BannerDialogFragment.newInstance();
                    exitDialog.setListener(new BannerDialogFragment.BannerListener() {
                        @Override
                        public void onExit() {
                            finish();
                        }

                        @Override
                        public void close() {
                            loadBannerAd();
                        }
                    });
                    exitDialog.show(getSupportFragmentManager(), "agree");
                    // Set after show, so the dialog gets whatever view the last render stored,
                    // which may be null.
                    exitDialog.setPendingView(bannerView);
                }
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Consuming the event keeps the default back handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request codes that tell onRequestPermissionsResult which share flow to resume.
     */
    private static final int REQUEST_SHARE_WEATHER = 17;
    private static final int REQUEST_SHARE_APP = 18;
    /**
     * Storage permissions that must all be granted before either share flow goes on.
     */
    private static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private ShareDialog shareDialog = null;
    /**
     * Platform chosen in the share dialog; drawWeatherShareImage shares to it.
     */
    private com.umeng.socialize.bean.SHARE_MEDIA sharePlatform = null;
    /**
     * Records the chosen platform, then starts the image fetch chain for the weather poster.
     */
    private ShareDialog.ShareListener shareDialogListener = new ShareDialog.ShareListener() {
        @Override
        public void onShare(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            sharePlatform = platform;
            prepareWeatherShare();
        }
    };

    /**
     * Collects the permissions not yet granted; with none pending it goes straight to the flow for
     * requestCode, otherwise it asks the system and onRequestPermissionsResult resumes the flow.
     * Codes other than the two share codes do nothing when all are granted.
     */
    private void requestSharePermissions(int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        if (pendingPermissions == null || pendingPermissions.size() == 0) {
            if (requestCode == REQUEST_SHARE_WEATHER) {
                showWeatherShareDialog();
            } else if (requestCode == REQUEST_SHARE_APP) {
                shareApp();
            }
        } else {
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
        }
    }

    /**
     * City whose weather is drawn on the poster; set by requestShareWeather.
     */
    private CityVO city = null;
    /**
     * URLs of the two poster images; aqiImageUrl must be set before the icon fetch finishes,
     * because that callback starts the AQI fetch with it.
     */
    private String weatherIconUrl = "";
    private String aqiImageUrl = "";
    /**
     * Decoded poster images, filled by the fetch callbacks and read by drawWeatherShareImage.
     */
    private Bitmap weatherIconBitmap = null;
    private Bitmap aqiBitmap = null;

    public void requestShareApp() {
        requestSharePermissions(REQUEST_SHARE_APP);
    }

    /**
     * city is assigned after the permission call, which can already show the dialog, but it is
     * read only later, when a platform is picked.
     */
    public void requestShareWeather(CityVO city) {
        requestSharePermissions(REQUEST_SHARE_WEATHER);
        this.city = city;
    }

    /**
     * Does nothing when city or its weather is null, so no loading indicator appears and nothing
     * is shared; both URLs are captured before the first fetch.
     */
    public void prepareWeatherShare() {
        if (city != null) {
            CityWeatherBean weather = city.getWeather();
            if (weather != null) {
                weatherIconUrl = weather.getWeatherNow().getWeatherImg();
                aqiImageUrl = weather.getWeatherAqi().getAqiImage();
                // Hidden again by the AQI result or by a failure at either fetch.
                showLoading();
                loadShareImage(weatherIconUrl, true);
            }
        }
    }

    /**
     * Fetches one decoded image, with callbacks run on the main thread so they can update the
     * loading state and show toasts. A call with isIcon true chains into one with isIcon false, so
     * a full run is icon fetch, AQI fetch, then drawing; a failure at either step ends the chain
     * with a toast.
     */
    public void loadShareImage(String url, boolean isIcon) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ImageUriUtils.buildUrl(url)))
                .setProgressiveRenderingEnabled(true)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, this);

        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // isIcon selects which field receives the bitmap and whether to fetch the next
                // image or go on to draw. The pipeline releases the bitmap when this returns, so
                // the icon is kept as a copy.
                if (isIcon) {
                    weatherIconBitmap = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
                    loadShareImage(aqiImageUrl, false);
                } else {
                    // Not copied, because it is only drawn inside drawWeatherShareImage, which
                    // finishes before this callback returns.
                    aqiBitmap = bitmap;
                    hideLoading();
                    drawWeatherShareImage();
                }
            }

            @Override
            protected void onFailureImpl(DataSource source) {
                hideLoading();
                showToast(R.string.share_fail);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Paints the poster on a 1000x1780 canvas: background art from y=96, the weather icon, the AQI
     * text with its image, condition and temperature, city and date, two captions and the QR code.
     * It then shares the bitmap to sharePlatform, and any exception, such as a missing field in
     * the weather data, ends in the share-failed toast.
     */
    private void drawWeatherShareImage() {
        try {
            WeatherNowBean weatherNow = city.getWeather().getWeatherNow();
            int width = 1000;
            int height = 1780;
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setFilterBitmap(true);
            TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = new Canvas(bitmap);
            cacheCanvas.drawColor(0xfffbe687);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false decodes resources at their stored pixel size, so the fixed canvas
            // positions below give the same layout at every screen density.
            options.inScaled = false;
            Bitmap shareBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_bg, options);
            float x, y;
            float tempH1 = y = 96;
            // Centers horizontally: for example, a background 900 px wide gives x = (1000 - 900) /
            // 2 = 50.
            x = (bitmap.getWidth() - shareBg.getWidth()) / 2f;
            float tempW1 = x + shareBg.getWidth();
            tempH1 = tempH1 + shareBg.getHeight();
            RectF rect1 = new RectF(x, y, tempW1, tempH1);
            cacheCanvas.drawBitmap(shareBg, null, rect1, mPaint);
            // A 300x300 box centered on x = 500 (350 to 650) with its top at 422; the icon is
            // scaled into it.
            x = 350f;
            y = 422f;
            tempW1 = 650f;
            tempH1 = 722f;
            RectF rect2 = new RectF(x, y, tempW1, tempH1);
            // If the icon fetch produced no bitmap this field is null, drawBitmap throws, and the
            // catch shows the failure toast.
            cacheCanvas.drawBitmap(weatherIconBitmap, null, rect2, mPaint);
            Typeface font = ResourcesCompat.getFont(this, R.font.font);
            mTextPaint.setTypeface(font);
            Rect tempBound = new Rect();
            CharSequence tempStr = city.getWeather().getWeatherAqi().getAqiText();
            mTextPaint.setTextSize(48f);
            mTextPaint.setColor(getResources().getColor(R.color.text_title));
            // The bounds' top is negative relative to the baseline, so a baseline of 1112 - top
            // puts the top of the glyphs at 1112; later lines use the same pattern for tops at
            // 802, 948 and 1654.
            mTextPaint.getTextBounds(tempStr.toString(), 0, tempStr.length(), tempBound);
            tempW1 = mTextPaint.measureText(tempStr, 0, tempStr.length());
            // The AQI text and the 150 px image after it are centered as one unit: for text 200 px
            // wide, x = (1000 - 350) / 2 = 325 and the image spans 525 to 675.
            x = ((bitmap.getWidth() - (tempW1 + 150f)) / 2);
            y = 1112 - tempBound.top;
            cacheCanvas.drawText(tempStr.toString(), x, y, mTextPaint);
            float tempX = x + tempW1;
            float tempY = 1082f;
            // A 150x84 image box (1082 to 1166) placed right after the measured text width.
            RectF rect3 = new RectF(tempX, tempY, 150f + tempX, 1166f);
            cacheCanvas.drawBitmap(aqiBitmap, null, rect3, mPaint);
            // Condition and temperature joined by a full-width comma, drawn larger and centered on
            // their own line.
            tempStr = weatherNow.getWeather() + "，" + weatherNow.getTemp() + "℃";
            mTextPaint.setTextSize(80f);
            mTextPaint.setColor(getResources().getColor(R.color.text_title));
            mTextPaint.getTextBounds(tempStr.toString(), 0, tempStr.length(), tempBound);
            tempW1 = mTextPaint.measureText(tempStr, 0, tempStr.length());
            x = ((bitmap.getWidth() - tempW1) / 2);
            y = 802 - tempBound.top;
            cacheCanvas.drawText(tempStr.toString(), x, y, mTextPaint);
            // Month and day in a Chinese pattern, taken from the device clock at drawing time.
            SimpleDateFormat sf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            mTextPaint.setTextSize(40f);
            mTextPaint.setColor(getResources().getColor(R.color.text_title_light));
            tempStr = city.getName() + "，" + sf.format(new Date());
            mTextPaint.getTextBounds(tempStr.toString(), 0, tempStr.length(), tempBound);
            tempW1 = mTextPaint.measureText(tempStr, 0, tempStr.length());
            x = ((bitmap.getWidth() - tempW1) / 2);
            y = 948 - tempBound.top;
            cacheCanvas.drawText(tempStr.toString(), x, y, mTextPaint);
            mTextPaint.setTextSize(32f);
            mTextPaint.setColor(0xffb07e44);
            mTextPaint.getTextBounds("识别二维码", 0, "识别二维码".length(), tempBound);
            // The two captions sit at fixed x positions on either side of the QR code and share
            // the baseline derived from a top of 1654.
            cacheCanvas.drawText("识别二维码", 230, 1654 - tempBound.top, mTextPaint);
            mTextPaint.getTextBounds("看米丫天气", 0, "看米丫天气".length(), tempBound);
            cacheCanvas.drawText("看米丫天气", 612, 1654 - tempBound.top, mTextPaint);
            Bitmap qrCode = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_ewm, options);
            y = 1608;
            // QR code centered horizontally with its top at 1608.
            x = (bitmap.getWidth() - qrCode.getWidth()) / 2f;
            tempW1 = x + qrCode.getWidth();
            tempH1 = y + qrCode.getHeight();
            RectF rect4 = new RectF(x, y, tempW1, tempH1);
            cacheCanvas.drawBitmap(qrCode, null, rect4, mPaint);
            cacheCanvas.save();
            cacheCanvas.restore();

            // The full poster serves as both the shared image and its thumbnail.
            com.umeng.socialize.media.UMImage image = new com.umeng.socialize.media.UMImage(this, bitmap);
            image.compressFormat = null;
            com.umeng.socialize.media.UMImage thumb = new com.umeng.socialize.media.UMImage(this, bitmap);

            image.setThumb(thumb);

            new ShareAction(this)
                    .withMedia(image)
                    .setPlatform(sharePlatform)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
                            // Only errors whose message contains "2008" show the toast; other
                            // errors pass silently.
                            if (t.getMessage().contains("2008")) {
                                showToast("没有安装应用！");
                            }
                        }

                        @Override
                        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        }
                    })
                    .share();
        } catch (Exception e) {
            showToast(R.string.share_fail);
        }
    }

    /**
     * Opens the platform picker; its listener stores the platform and leads to
     * prepareWeatherShare.
     */
    private void showWeatherShareDialog() {
        shareDialog = ShareDialog.newInstance();
        shareDialog.setShareListener(shareDialogListener);
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    /**
     * Shows the platform picker and, once one is chosen, shares a web link with the app name,
     * description and an icon thumbnail; nothing is fetched or drawn.
     */
    public void shareApp() {
        shareDialog = ShareDialog.newInstance();
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                UMWeb web = new UMWeb("http://share.example/app");
                web.setTitle(getString(R.string.app_name));
                web.setDescription(getString(R.string.app_info));
                com.umeng.socialize.media.UMImage thumb = new com.umeng.socialize.media.UMImage(MainActivity.this, R.drawable.share_icon);
                web.setThumb(thumb);

                new ShareAction(MainActivity.this)
                        .withMedia(web)
                        .setPlatform(platform)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
                                // Same handling as the poster share: only messages containing
                                // "2008" show the toast.
                                if (t.getMessage().contains("2008")) {
                                    showToast("没有安装应用！");
                                }
                            }

                            @Override
                            public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                            }
                        })
                        .share();
            }
        });
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    /**
     * Permissions still missing; filled by requestSharePermissions and rebuilt from each
     * permission result.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, stops the flow and leaves the
        // pending list untouched.
        if (grantResults.length == 0) {
            return;
        }
        // Rebuilt from this result so only the denied permissions remain; the flow resumes only if
        // none were denied, otherwise nothing more happens.
        pendingPermissions.clear();
        int i = 0;
        // grantResults and permissions are parallel arrays, so index i pairs each result with its
        // permission name.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permissions[i]);
            }
            i++;
        }
        if (pendingPermissions == null || pendingPermissions.size() == 0) {
            if (requestCode == REQUEST_SHARE_WEATHER) {
                showWeatherShareDialog();
            } else if (requestCode == REQUEST_SHARE_APP) {
                shareApp();
            }
        }
    }

}
