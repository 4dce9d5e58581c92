/*
 * End-to-end tests of the weather tab's city pages, city list, search, air detail, sharing,
 * sponsored card and ongoing notification, all run from MainActivity against the stub server with
 * location permission granted in setUp. Each test sets a location fix with fix, may save cities
 * with save, and starts the screen with startMain, which keeps its controller in main for later
 * lifecycle steps. Weather arrives off the main thread, so tests wait on page text before
 * asserting. pull calls the refresh handler directly, and page finds a city page by its position
 * argument.
 */
package cn.ixtatia.miya.android.ui.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.Phone;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.service.CountingService;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.city.CityActivity;
import cn.ixtatia.miya.android.ui.city.CitySearchActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.android.ui.widget.SwipeItemLayout;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.CardInfoBean;
import cn.ixtatia.miya.data.bean.local.CityVO;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.data.bean.remote.WeatherAqiBean;
import cn.ixtatia.miya.data.bean.remote.WeatherNowBean;
import cn.ixtatia.miya.data.source.local.PreferenceLocalDataSource;
import cn.ixtatia.miya.stub.server.MiyaServer;
import cn.ixtatia.miya.util.ImageUriUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather tab's city side, driven from the main screen with the stub server and the AMap
 * stand-in: the numbers are those of the server's data (杭州 16° 阴 AQI 108, 上海 18° 多云, 广州 27°).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {

    /**
     * Set for each test in setUp. It is used for permissions, toasts, recorded starts and popups.
     */
    private Application app;
    /**
     * Holds the controller from the latest startMain call, so a test can pause, stop, restart or
     * destroy that same screen.
     */
    private ActivityController<MainActivity> main;
    /**
     * Taken when JUnit builds the instance for each test. Tests both read it and add to it, and
     * expect the screens to reflect the same changes.
     */
    private final List<CityVO> cities = PreferenceRepository.INSTANCE.getCityList();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front so a start can locate. The
        // permission-refused test takes them back itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void j3_locatedAndSavedCitiesShowTheirWeatherAndComeBackFromStorage() {
        // City zero comes from this fix, and the saved 上海 with id 1002 becomes page 1.
        fix("330106", "杭州市", "西湖区");
        save(1002L, "上海");

        MainActivity activity = startMain();
        // The wait is on page 1 only. Page 0 is read right after it, without a wait of its own.
        Wait.until(() -> "多云，14~21℃".equals(text(page(activity, 1), R.id.tvInfo)));

        View located = page(activity, 0);
        assertEquals("杭州市西湖区", text(located, R.id.tvCityName));
        assertEquals("16", text(located, R.id.tvTemp));
        assertEquals("阴，12~19℃", text(located, R.id.tvInfo));
        assertEquals("轻度污染", text(located, R.id.tvAirText));
        assertEquals("71%", text(located, R.id.tvHumidity));
        assertEquals("1016hPa", text(located, R.id.tvPressure));
        assertEquals("东北风 2级", text(located, R.id.tvWindDirectPower));
        // The fix's adcode and latitude are copied onto city zero, not only its name.
        assertEquals("330106", cities.get(0).getGdCode());
        assertEquals("30.25", cities.get(0).getLat());
        assertEquals("18", text(page(activity, 1), R.id.tvTemp));

        // The next start reads the saved list with its weather.
        Wait.until(() -> PreferenceLocalDataSource.INSTANCE.getLocalCityList().contains("多云"));
        // After the reload, city zero's weather is read back from storage. The new MainActivity
        // shows page 1 with no wait, so it uses that stored weather.
        TestMiyaApplication.restartData((cn.ixtatia.miya.android.MiyaApplication) app);
        assertEquals("16", PreferenceRepository.INSTANCE.getCityList().get(0).getWeather().getWeatherNow().getTemp());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("18", text(page(again, 1), R.id.tvTemp));
    }

    @Test
    public void j3_pullToRefreshAndTheHourlyCheckReplaceCity0WithTheNewFix() throws Exception {
        fix("330106", "杭州市", "西湖区");
        save(1002L, "上海");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));

        // A new fix followed by a pull replaces city zero in place. The saved city stays at index
        // 1, and the list still has two entries.
        fix("440106", "广州市", "天河区");
        pull(activity);
        Wait.until(() -> "27".equals(text(page(activity, 0), R.id.tvTemp)));
        assertEquals("广州市天河区", text(page(activity, 0), R.id.tvCityName));
        assertEquals(2, cities.size());
        assertEquals("上海", cities.get(1).getName());

        // Back on the screen an hour after the last fix: located again.
        fix("310101", "上海市", "黄浦区");
        // Sixty-one minutes back is more than an hour, so returning to the screen below locates
        // again.
        PreferenceRepository.INSTANCE.setLastUpdateTime(System.currentTimeMillis() - 61 * 60000);
        // Takes the same activity through stop and back to resumed, the return to the screen that
        // the hourly check reacts to.
        main.pause().stop().restart().start().resume();
        Wait.until(() -> "上海市黄浦区".equals(text(page(activity, 0), R.id.tvCityName)));
        assertEquals(2, cities.size());
    }

    @Test
    public void j3_withoutAFixOrThePermissionAToastShowsAndTheSavedCitiesAreRefreshed() throws Exception {
        // With no fix, locating fails. A toast shows, page 0 shows 北京 with its weather, and the
        // saved 广州 is still refreshed on page 1.
        save(1003L, "广州");
        MainActivity activity = startMain();

        Wait.until(() -> "27".equals(text(page(activity, 1), R.id.tvTemp)));
        assertEquals(app.getString(R.string.location_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("北京", text(page(activity, 0), R.id.tvCityName));
        assertEquals("12", text(page(activity, 0), R.id.tvTemp));

        // A fix, but the location permission refused: the fix is not used.
        fix("330106", "杭州市", "西湖区");
        // The fix exists but the permissions are now refused. The toast count is taken before the
        // pull, so the wait sees a new toast and not the one from the start.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int toasts = ShadowToast.shownToastCount();
        pull(activity);
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.location_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("北京", text(page(activity, 0), R.id.tvCityName));
    }

    @Test
    public void j4_theDayAndHourTabsSwitchTheForecastList() {
        fix("330106", "杭州市", "西湖区");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));
        View page = page(activity, 0);
        RecyclerView list = page.findViewById(R.id.rvWeatherList);
        // The days tab shows seven rows and the hours tab shows 24. The tab just tapped is the one
        // marked selected.
        assertEquals(7, list.getAdapter().getItemCount());

        page.findViewById(R.id.tvHours).performClick();
        assertEquals(24, list.getAdapter().getItemCount());
        assertTrue(page.findViewById(R.id.tvHours).isSelected());

        page.findViewById(R.id.tvDays).performClick();
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(page.findViewById(R.id.tvDays).isSelected());
    }

    @Test
    public void j5_theAirAreaOpensTheAirDetailOfThatPagesCity() {
        fix("330106", "杭州市", "西湖区");
        save(1006L, "成都");
        MainActivity activity = startMain();
        Wait.until(() -> "14".equals(text(page(activity, 1), R.id.tvTemp)));

        // The tap on page 1's air area opens the detail for 成都, not city zero. Its AQI of 163 lies
        // in the aqi_b band, the same band as 151 and 200 in theAqiIsColouredByItsBand.
        page(activity, 1).findViewById(R.id.vAir).performClick();
        AirActivity air = Robolectric.buildActivity(AirActivity.class, nextActivity(AirActivity.class)).setup().get();

        TextView aqi = air.findViewById(R.id.tvAir);
        assertEquals("163", aqi.getText().toString());
        assertEquals(air.getColor(R.color.aqi_b), aqi.getCurrentTextColor());
        assertEquals("中度污染", text(air.findViewById(android.R.id.content), R.id.tvAirText));
        // The six count fields are compared in order with 成都's values from the server.
        int[] counts = {R.id.tvCount1, R.id.tvCount2, R.id.tvCount3, R.id.tvCount4, R.id.tvCount5, R.id.tvCount6};
        String[] chengdu = {"124", "151", "9", "47", "1.1", "52"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(chengdu[i], text(air.findViewById(android.R.id.content), counts[i]));
        }
    }

    @Test
    public void j6_swipingASavedCityRevealsDeleteWhichRemovesItFromTheTab() {
        fix("330106", "杭州市", "西湖区");
        save(1002L, "上海");
        MainActivity activity = startMain();
        Wait.until(() -> "18".equals(text(page(activity, 1), R.id.tvTemp)));

        // Tapping the city name opens the city list. Row 0 is the located city and row 1 is the
        // saved one.
        page(activity, 0).findViewById(R.id.tvCityName).performClick();
        CityActivity list = Robolectric.buildActivity(CityActivity.class, nextActivity(CityActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCityList);
        // getChildAt counts laid-out children. That matches the adapter position here because the
        // list has not been scrolled.
        SwipeItemLayout row = (SwipeItemLayout) rows.getChildAt(1);
        assertEquals("上海", text(row, R.id.tvCity));
        assertEquals("18°", text(row, R.id.tvTemp));

        swipeLeft(rows, row);
        // A full swipe leaves the row scrolled by exactly its menu width, which uncovers the
        // delete button.
        assertEquals(row.getMenuWidth(), row.getScrollX());
        row.findViewById(R.id.btDel).performClick();

        // The list shrinks at once. The toast and the stored text are awaited, and page 1 no
        // longer exists on the main screen.
        assertEquals(1, cities.size());
        Wait.until(() -> app.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page(activity, 1));
        Wait.until(() -> !PreferenceLocalDataSource.INSTANCE.getLocalCityList().contains("上海"));
    }

    @Test
    @Config(qualifiers = "h480dp")
    public void j6_rowsScrolledIntoViewShowOnlyTheirOwnCitysWeather() {
        // Twelve cities are added straight to the list. The short screen lays out only some rows,
        // so rows further down reuse views that earlier showed weather.
        for (long id = 1; id <= 12; id++) {
            CityVO city = new CityVO();
            city.setId(id);
            city.setName("城市" + id);
            // Only the first four have weather.
            if (id <= 4) {
                WeatherNowBean now = new WeatherNowBean();
                now.setTemp("18");
                city.setWeather(new CityWeatherBean());
                city.getWeather().setWeatherNow(now);
            }
            cities.add(city);
        }
        RecyclerView rows = Robolectric.buildActivity(CityActivity.class).setup().get().findViewById(R.id.rvCityList);
        // Scrolling far past the end reaches the bottom. Rows after position 4 must show an empty
        // temperature, so a reused view must not keep another city's 18.
        rows.scrollBy(0, 100_000);

        for (int i = 0; i < rows.getChildCount(); i++) {
            int position = rows.getChildAdapterPosition(rows.getChildAt(i));
            // The name check ties position p to 城市p, so one city is expected ahead of those added.
            // Positions at or past cities.size() belong to the row after the cities, which the
            // add-city test taps, so they are skipped.
            if (position > 4 && position < cities.size()) {
                assertEquals("城市" + position, text(rows.getChildAt(i), R.id.tvCity));
                assertEquals("", text(rows.getChildAt(i), R.id.tvTemp));
            }
        }
    }

    @Test
    public void j7_aFailedSearchClearsTheResultsAndSaysWhy() throws Exception {
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.rvCityList);
        ((EditText) search.findViewById(R.id.etSearchCity)).setText("广");
        // A first search that yields one result shows that the later empty list was actually
        // cleared, not left untouched.
        Wait.until(() -> results.getAdapter().getItemCount() == 1);

        // The server is gone; it comes back on its port for the tests after this one.
        int port = MiyaServer.start(0);
        MiyaServer.stop();
        try {
            ((EditText) search.findViewById(R.id.etSearchCity)).setText("广州");
            Wait.until(() -> results.getAdapter().getItemCount() == 0);
            // Exactly one toast, the failure message. No other toast appears earlier in this test.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            MiyaServer.start(port);
        }
    }

    @Test
    public void j7_aSearchedCityIsAddedAsANewPage() {
        fix("330106", "杭州市", "西湖区");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));

        // From the page menu.
        page(activity, 0).findViewById(R.id.ivMenu).performClick();
        // The popup's add entry only records a CitySearchActivity start. nextActivity checks that
        // intent and drops it, and the test goes on through the city list.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddCity).performClick();
        nextActivity(CitySearchActivity.class);

        // From the city list.
        page(activity, 0).findViewById(R.id.ivAdd).performClick();
        CityActivity list = Robolectric.buildActivity(CityActivity.class, nextActivity(CityActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCityList);
        // Child 1 of the city list, after the located city, is the add row that opens search.
        rows.getChildAt(1).performClick();
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class, nextActivity(CitySearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.etSearchCity)).setText("广");
        RecyclerView results = search.findViewById(R.id.rvCityList);
        Wait.until(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertEquals("广州", text(results.getChildAt(0), R.id.tvCity));
        // Picking a result closes both the search and the city list, and puts the city at index 1
        // with its adcode.
        results.getChildAt(0).performClick();

        assertTrue(search.isFinishing());
        assertTrue(list.isFinishing());
        assertEquals("440100", cities.get(1).getGdCode());
        Wait.until(() -> "27".equals(text(page(activity, 1), R.id.tvTemp)));
        assertEquals("广州", text(page(activity, 1), R.id.tvCityName));
    }

    @Test
    public void j8_sharingFromThePageMenuDrawsTheWeatherPictureAndHandsItToUmeng() {
        fix("330106", "杭州市", "西湖区");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));

        page(activity, 0).findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvShare).performClick();
        // Sharing asks for permissions first. Whatever was asked is granted in the shadow and
        // again in the result, whose array holds two grants, so the request is expected to name
        // two permissions.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
        // Idling after the result lets the share dialog appear, and it is then found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getDialog().findViewById(R.id.ivWechat).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The dialog is gone as soon as a target is tapped, before the picture is ready.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
        // The images are being fetched (Fresco cannot decode here): the loading indicator shows.
        assertEquals(View.VISIBLE, loading(activity).getVisibility());

        // With both images in Fresco's memory cache (as the page's own drawees leave them), the
        // picture is drawn and handed to Umeng, whose stand-in has no WeChat installed.
        WeatherNowBean now = cities.get(0).getWeather().getWeatherNow();
        // The two images are put into the memory cache under the keys a request for each built URL
        // produces, so later lookups find these bitmaps.
        cacheImage(now.getWeatherImg());
        cacheImage(cities.get(0).getWeather().getWeatherAqi().getAqiImage());
        page(activity, 0).findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvShare).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getDialog().findViewById(R.id.ivPyq).performClick();
        assertEquals("没有安装应用！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading(activity).getVisibility());

        // An icon that the server doesn't have fails on the main thread: a toast, and the
        // loading indicator goes.
        now.setWeatherImg("/static/weather/big/none.png");
        page(activity, 0).findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvShare).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getDialog().findViewById(R.id.ivPyq).performClick();
        // The loading view shows at once and the failure comes later, so the test waits for the
        // view to go.
        assertEquals(View.VISIBLE, loading(activity).getVisibility());
        Wait.until(() -> loading(activity).getVisibility() == View.GONE);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j17_aSponsoredCardShowsSecondAndOpensItsPageAndGoesWhenTheAnswerHasNone() throws Exception {
        // The property is switched off before the pull, so only the next answer lacks the card.
        // The finally block clears it for the tests that follow.
        System.setProperty("miya.server.ad_banner", "on");
        try {
            fix("330106", "杭州市", "西湖区");
            MainActivity activity = startMain();
            RecyclerView cards = activity.findViewById(R.id.rvCardList);
            // The sponsored card is expected at adapter position 2.
            Wait.until(() -> cards.getAdapter().getItemViewType(2) == WeatherAdapter.TYPE_AD);
            cards.scrollToPosition(2);
            // A holder exists only after the layout that the scroll asks for, so it is awaited.
            Wait.until(() -> cards.findViewHolderForAdapterPosition(2) != null);
            View card = cards.findViewHolderForAdapterPosition(2).itemView;
            assertEquals("米丫天气 · 出行好天气", text(card, R.id.tvTitle));
            card.performClick();
            assertEquals("https://example.com/miya/sponsored", nextActivity(WebActivity.class).getStringExtra("url"));

            System.setProperty("miya.server.ad_banner", "off");
            pull(activity);
            Wait.until(() -> cards.getAdapter().getItemViewType(2) != WeatherAdapter.TYPE_AD);
        } finally {
            System.clearProperty("miya.server.ad_banner");
        }
    }

    @Test
    public void j32_theOngoingNotificationShowsCity0sWeatherAndFollowsItsChanges() throws Exception {
        fix("330106", "杭州市", "西湖区");
        // The test builds and starts the service itself, so its notification can be read through
        // the shadow. startCommand passes flags 0 and start id 1.
        ServiceController<CountingService> counting = Robolectric.buildService(CountingService.class).create().startCommand(0, 1);
        CountingService service = counting.get();
        try {
            MainActivity activity = startMain();
            Intent started;
            // The main screen may start other services first. Intents are taken off the queue
            // until the one for CountingService. If no such start was recorded, started becomes
            // null and the loop throws.
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!CountingService.class.getName().equals(started.getComponent().getClassName()));

            Wait.until(() -> "当前天气：阴；气温：16".equals(notificationText(service, Notification.EXTRA_TEXT)));
            assertEquals("杭州市西湖区", notificationText(service, Notification.EXTRA_TITLE));

            // A new fix and a pull must change both the notification's title and its text.
            fix("440106", "广州市", "天河区");
            pull(activity);
            Wait.until(() -> "当前天气：雷阵雨；气温：27".equals(notificationText(service, Notification.EXTRA_TEXT)));
            assertEquals("广州市天河区", notificationText(service, Notification.EXTRA_TITLE));
        } finally {
            // Its one-second ticker would otherwise run on into later tests.
            counting.destroy();
        }
    }

    @Test
    public void j3_aFixThatArrivesAfterTheScreenClosedIsNotUsed() throws Exception {
        fix("330106", "杭州市", "西湖区");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));

        fix("440106", "广州市", "天河区");
        pull(activity);
        // The screen is destroyed before the pull's answer is handled. Idling then delivers the
        // answer, and city zero must still hold the earlier fix.
        main.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("杭州市西湖区", cities.get(0).getName());
    }

    @Test
    public void j3_aPullThatCannotReachTheServerEndsWithAMessageAndKeepsTheWeather() throws Exception {
        fix("330106", "杭州市", "西湖区");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));

        PtrFrameLayout layout = activity.findViewById(R.id.ptrPointFrameLayout);
        int port = MiyaServer.start(0);
        MiyaServer.stop();
        try {
            // Refreshing, as a finished pull leaves the layout.
            Field status = PtrFrameLayout.class.getDeclaredField("mStatus");
            status.setAccessible(true);
            status.setByte(layout, PtrFrameLayout.PTR_STATUS_LOADING);
            int toasts = ShadowToast.shownToastCount();
            pull(activity);
            // The count is taken before the pull, so the wait ends only on a toast that comes
            // after it.
            Wait.until(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(layout.isRefreshing());
            assertEquals("16", text(page(activity, 0), R.id.tvTemp));
        } finally {
            MiyaServer.start(port);
        }
    }

    @Test
    public void j4_aReloadSelectsTheDayTabAloneAndTheTabsOfAPlaceWithoutWeatherDoNothing() throws Exception {
        fix("330106", "杭州市", "西湖区");
        MainActivity activity = startMain();
        Wait.until(() -> "16".equals(text(page(activity, 0), R.id.tvTemp)));
        View page = page(activity, 0);
        RecyclerView list = page.findViewById(R.id.rvWeatherList);
        page.findViewById(R.id.tvHours).performClick();

        // A reload brings the list back to seven days even though hours had been selected.
        pull(activity);
        Wait.until(() -> list.getAdapter().getItemCount() == 7);
        assertTrue(page.findViewById(R.id.tvDays).isSelected());
        assertFalse(page.findViewById(R.id.tvHours).isSelected());

        // Located where the server has no weather: the page names the place, its tabs stay put.
        fix("540102", "拉萨市", "城关区");
        pull(activity);
        Wait.until(() -> "拉萨市城关区".equals(text(page, R.id.tvCityName)));
        // With no weather for this place, the hours tap leaves the list at its previous seven
        // rows.
        page.findViewById(R.id.tvHours).performClick();
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void j17_theSponsoredCardFitsAnEmptyCardList() {
        // The adapter is built without the main screen. Once the ad is set, position 1 is the
        // sponsored card. With an empty card list there are three items, and the footer is at
        // position 2.
        WeatherAdapter adapter = new WeatherAdapter();
        adapter.setAd(new CardInfoBean.AdBean());
        assertEquals(WeatherAdapter.TYPE_AD, adapter.getItemViewType(1));

        adapter.setCards(new ArrayList<>());
        assertEquals(3, adapter.getItemCount());
        assertEquals(WeatherAdapter.TYPE_AD, adapter.getItemViewType(1));
        assertEquals(WeatherAdapter.TYPE_FOOTER, adapter.getItemViewType(2));
    }

    // ------------------------------------------------------------------ the rules

    @Test
    public void answersAreMatchedToTheSavedCitiesInTheirOrder() {
        // Three cities are saved with ids 1005, 1001 and 1006, in that order. Each answer's city
        // field must match its list position, so answers follow the saved order rather than id
        // order.
        save(1005L, "深圳");
        save(1001L, "北京");
        save(1006L, "成都");
        startMain();
        // Index 3 is the last saved city, so once it has weather, all the answers have been
        // applied.
        Wait.until(() -> cities.get(3).getWeather() != null);
        assertEquals(1005, cities.get(1).getWeather().getWeatherNow().getCity());
        assertEquals(1001, cities.get(2).getWeather().getWeatherNow().getCity());
        assertEquals(1006, cities.get(3).getWeather().getWeatherNow().getCity());
    }

    @Test
    public void theAqiIsColouredByItsBand() {
        // Each pair of values gives the two ends of a band: 0 and 100 get aqi_h, 101 and 150 get
        // aqi_m, and so on, with 301 opening the last band.
        String[] aqi = {"0", "100", "101", "150", "151", "200", "201", "300", "301"};
        int[] colour = {R.color.aqi_h, R.color.aqi_h, R.color.aqi_m, R.color.aqi_m, R.color.aqi_b, R.color.aqi_b,
                R.color.aqi_xb, R.color.aqi_xb, R.color.aqi_xxb};
        for (int i = 0; i < aqi.length; i++) {
            WeatherAqiBean air = new WeatherAqiBean();
            air.setAqi(aqi[i]);
            CityWeatherBean weather = new CityWeatherBean();
            weather.setWeatherAqi(air);
            // AirActivity is built without an intent, so it shows city zero, whose weather is
            // replaced on each pass.
            cities.get(0).setWeather(weather);
            AirActivity activity = Robolectric.buildActivity(AirActivity.class).setup().get();
            TextView shown = activity.findViewById(R.id.tvAir);
            // The AQI text serves as the assertion message, so a failure names the value that
            // failed.
            assertEquals(aqi[i], activity.getColor(colour[i]), shown.getCurrentTextColor());
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Located within the hour, so the start locates once: at a first start the hourly check
     * locates a second time, and the answer to that request may come after a later fix's.
     */
    private MainActivity startMain() {
        PreferenceRepository.INSTANCE.setLastUpdateTime(System.currentTimeMillis());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * The location stand-in's fix: Android's last known location with AMap's address extras.
     */
    private void fix(String adcode, String city, String district) {
        // Every fix uses the same coordinates and differs only in adcode, city and district. The
        // latitude 30.25 is what j3 reads back from city zero.
        Phone.locateAt(120.13, 30.25, city, district, adcode);
    }

    /**
     * A city the user saved earlier.
     */
    private static void save(long id, String name) {
        CityVO city = new CityVO();
        city.setId(id);
        city.setName(name);
        // Saved cities follow the located city zero, in the order they are added.
        PreferenceRepository.INSTANCE.addCity(city);
    }

    /**
     * Walks the tab fragments to WeatherFragment3 and its child pages, picking the page whose
     * position argument matches and whose view exists. It returns null when none does, for example
     * before a page is created.
     */
    private static View page(MainActivity activity, int position) {
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof WeatherFragment3) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f.getArguments().getInt("position") == position && f.getView() != null) {
                        return f.getView();
                    }
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // A null parent gives null instead of throwing, so a wait on a page that does not exist
        // yet keeps polling.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Intent nextActivity(Class<?> type) {
        // Each call takes the next recorded start off the queue, so a test that ignores a start
        // must still call this to reach the one after it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Pull-to-refresh: the layout's own handler, as a finished pull calls it.
     */
    private static void pull(MainActivity activity) throws Exception {
        PtrFrameLayout layout = activity.findViewById(R.id.ptrPointFrameLayout);
        // No touch gesture or header animation runs. Calling onRefreshBegin is the only thing that
        // happens.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(layout)).onRefreshBegin(layout);
    }

    private static void swipeLeft(RecyclerView rows, View row) {
        // The gesture starts 10 px from the row's right edge, at its vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        // Six events come from five x positions: index 0 is the down, 1 to 4 are moves, and the up
        // reuses the last x, 200 px left of the start.
        float[] xs = {x, x - 20, x - 80, x - 160, x - 200};
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events share one down time and are 16 ms apart. Math.min keeps the up event at the
            // last moved x.
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, xs[Math.min(i, xs.length - 1)], y, 0);
            // The events go to the list, which passes them on to the row under them.
            rows.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void cacheImage(String url) {
        ImagePipeline pipeline = Fresco.getImagePipeline();
        // The key comes from the pipeline for the same built URL, so it matches the key of any
        // request for that image.
        CacheKey key = pipeline.getCacheKey(ImageRequest.fromUri(ImageUriUtils.buildUrl(url)), null);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The release callback does nothing, so the bitmap is not freed when the reference is
        // closed.
        pipeline.getBitmapMemoryCache().cache(key, CloseableReference.<CloseableImage>of(
                new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0)));
    }

    private static View loading(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are searched, and the first ProgressBar found
        // is returned.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ProgressBar) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no loading view");
    }

    private static String notificationText(CountingService service, String key) {
        // Reads the last notification the service passed to startForeground. Before the first one
        // this is null, and so is the result, so waits keep polling.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        CharSequence value = notification == null ? null : notification.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }
}
