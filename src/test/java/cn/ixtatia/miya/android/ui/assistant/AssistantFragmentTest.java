/*
 * Drives the assistant tab of MainActivity against the stub server, which is reached as an HTTP
 * proxy. The tests check the five cards, the reload after a new location fix, and the intents that
 * the cards and service cells send to WebActivity. One test checks the presenter's station count
 * on its own, with RxJava's IO work made synchronous. The public static helpers (proxyAmap,
 * clearProxy, openAssistantTab, card, text) are shared with the tests of the screens behind the
 * tab. Each test must call proxyAmap before openAssistantTab and clearProxy afterwards.
 */
package cn.ixtatia.miya.android.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.Phone;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.AlmanacBean;
import cn.ixtatia.miya.stub.server.MiyaServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The assistant tab on the stub server, AMap's place search included. Also opens the tab for the
 * tests of the screens behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AssistantFragmentTest {

    @Before
    public void reachAmapThroughTheServer() throws IOException {
        proxyAmap();
    }

    /**
     * RxJavaPlugins is reset because one test swaps the IO scheduler for trampoline. Without the
     * reset, IO work in later tests would keep running on the calling thread.
     */
    @After
    public void clear() {
        clearProxy();
        RxJavaPlugins.reset();
    }

    @Test
    public void theTabShowsItsCardsAndReloadsAtANewLocation() {
        ActivityController<MainActivity> main = openAssistantTab();
        RecyclerView list = main.get().findViewById(R.id.rvAssistantGroupList);

        AlmanacBean almanac = PreferenceRepository.INSTANCE.getAlmanacToday();
        // The expected day of the month is computed in the Asia/Shanghai zone, not the JVM
        // default, so it does not shift near midnight on a machine set to another zone.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        View almanacCard = card(list, 0);
        assertEquals(String.join(" ", almanac.getGanzhi()), text(almanacCard, R.id.tvTitle));
        assertEquals(String.valueOf(today.getDayOfMonth()), text(almanacCard, R.id.tvDay));
        assertEquals(almanac.getYi(), text(almanacCard, R.id.tvYi));
        assertEquals(almanac.getJi(), text(almanacCard, R.id.tvJi));
        View limitCard = card(list, 1);
        int weekday = today.getDayOfWeek().getValue();
        // Weekdays 1 to 5 expect a pair joined by a full-width comma: Monday (1) gives "1，4" and
        // Friday (5) gives "5，8". Saturday (6) and Sunday (7) expect an empty string.
        assertEquals(weekday > 5 ? "" : new String[]{"1，4", "2，5", "3，6", "4，7", "5，8"}[weekday - 1],
                text(limitCard, R.id.tvLimit));
        // The oil price and the station count are what the stub server serves for the 东城 fix that
        // openAssistantTab sets.
        assertEquals("8.23", text(limitCard, R.id.tvOilPrice));
        assertEquals("2", text(limitCard, R.id.tvAroundCount));
        View suggestCard = card(list, 2);
        assertEquals("穿衣", text(suggestCard, R.id.tvTitle1));
        assertEquals("晾晒", text(suggestCard, R.id.tvTitle6));
        assertEquals("生活服务", text(card(list, 3), R.id.tvTitle));
        // The service grid of card 4 is a nested RecyclerView. Its child 2 is the third cell as
        // laid out.
        RecyclerView grid = card(list, 4).findViewById(R.id.rvService);
        assertEquals("出行服务", text(card(list, 4), R.id.tvTitle));
        assertEquals("火车站", text(grid.getChildAt(2), R.id.tvName));
        assertEquals(5, list.getAdapter().getItemCount());

        // An hour later the user opens the app again in Shenzhen: the new fix reloads the tab. The
        // city has no plate limit; its card still opens the driving page.
        Phone.locateAt(114.06, 22.54, "深圳市", "福田区", "440304");
        // A last update time of zero makes the data look stale, so the pause and resume reload the
        // tab for the new fix.
        PreferenceRepository.INSTANCE.setLastUpdateTime(0);
        main.pause().resume();
        // card() is called again on each poll because a rebind can replace the card's view. Both
        // new values must be present before the test goes on.
        Wait.until(() -> "1".equals(text(card(list, 1), R.id.tvAroundCount))
                && "8.41".equals(text(card(list, 1), R.id.tvOilPrice)));
        assertEquals("", text(card(list, 1), R.id.tvLimit));
        card(list, 1).performClick();
        // The driving URL is root + "h5/helper/driver/" + area code + "/" + lon,lat, here
        // 440304/114.06,22.54.
        assertEquals(PreferenceRepository.INSTANCE.getRootUrl() + "h5/helper/driver/440304/114.06,22.54",
                opened(main.get()).getStringExtra("url"));
    }

    @Test
    public void theLimitCardAndEachServiceOpenTheirPage() throws Exception {
        MainActivity main = openAssistantTab().get();
        RecyclerView list = main.findViewById(R.id.rvAssistantGroupList);
        String root = PreferenceRepository.INSTANCE.getRootUrl();

        card(list, 1).performClick();
        assertEquals(root + "h5/helper/driver/110101/116.41,39.91", opened(main).getStringExtra("url"));

        // Card 3 is the 生活服务 grid, and its first cell opens the nearby-stations page for 加油站 at
        // the current fix.
        RecyclerView grid = card(list, 3).findViewById(R.id.rvService);
        grid.getChildAt(0).performClick();
        Intent intent = opened(main);
        String page = intent.getStringExtra("url");
        assertEquals(root + "h5/helper/nearby/加油站/116.41,39.91", page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The request goes out through the proxy with the 加油站 segment percent-encoded. It checks
        // that the stub server serves that page as UTF-8 HTML.
        HttpURLConnection connection = (HttpURLConnection) new URI(page.replace("加油站",
                "%E5%8A%A0%E6%B2%B9%E7%AB%99")).toURL().openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("text/html; charset=utf-8", connection.getContentType());
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.flWebView)).getChildAt(0);
        // The WebView is the first child of flWebView. Its shadow records the unencoded URL from
        // the intent as the last load.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void theStationCountIsAmapsCountAroundCityZeroAndStaysWithoutOne() {
        // Trampoline runs the presenter's IO work on the test thread. After refresh, only posts to
        // the main looper are left, and the next idle runs them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        List<String> counts = new ArrayList<>();
        // The view stub only records what is passed to showMessage, which in these tests is the
        // station count.
        AssistantPresenter presenter = new AssistantPresenter(new AssistantContracts.ListMessageView() {
            @Override
            public void showList(List<Object> list) {
            }

            @Override
            public void showMessage(String s) {
                counts.add(s);
            }

            @Override
            public void showToast(int resId) {
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }
        });
        // Stations within 3 km of "lon,lat": 东城 here and 西城 2.6 km away; 朝阳 is 3.5 km away.
        PreferenceRepository.INSTANCE.getCityList().get(0).setLon("116.41");
        PreferenceRepository.INSTANCE.getCityList().get(0).setLat("39.91");
        presenter.refresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one message: the first refresh calls showMessage once with "2".
        assertEquals(List.of("2"), counts);

        // No coordinates: AMap answers a parameter error without a count, and the count stays.
        PreferenceRepository.INSTANCE.getCityList().get(0).setLon(null);
        presenter.refresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("2"), counts);
    }

    /**
     * Port 0 lets MiyaServer.start bind a free port, and the returned number goes into the proxy
     * property. Only the http.* properties are set, so only plain-HTTP connections in this JVM go
     * through the stub server.
     */
    public static void proxyAmap() throws IOException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(MiyaServer.start(0)));
    }

    public static void clearProxy() {
        // Both properties are removed, so later tests no longer send plain-HTTP traffic to the
        // stopped test's server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * A new user in Beijing's 东城 opens the app and taps the assistant tab; returns once the cards
     * and the station count are shown. Located within the hour, so the start locates once and no
     * answer to a second start-up load can come after a later fix's.
     */
    public static ActivityController<MainActivity> openAssistantTab() {
        // With the update time set to now, the start-up does not count as stale. That keeps it to
        // the single location and load described above.
        PreferenceRepository.INSTANCE.setLastUpdateTime(System.currentTimeMillis());
        Phone.locateAt(116.41, 39.91, "北京市", "东城区", "110101");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rbAssistant).performClick();
        RecyclerView list = main.get().findViewById(R.id.rvAssistantGroupList);
        // The tab counts as ready only when all five cards are bound and the limit card shows the
        // station count "2" from the first load.
        Wait.until(() -> list.getAdapter().getItemCount() == 5
                && "2".equals(text(card(list, 1), R.id.tvAroundCount)));
        return main;
    }

    /**
     * The card at position, as laid out on screen.
     */
    public static View card(RecyclerView list, int position) {
        // Measuring at the list's current exact size and laying it out again makes the
        // RecyclerView bind pending adapter changes first. The returned holder then shows current
        // data. If the position is not laid out, the holder lookup returns null and the call
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent opened(MainActivity main) {
        // Each call takes the next recorded intent off the queue, so two calls in a row see two
        // different starts. The intent must target WebActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
