/*
 * Runs the app's repositories against the MiyaServer stub, reached through the root_url
 * preference. Before each test the server is started and its port is written into the preference.
 * The tests then call WeatherRepository and AppRepository and wait for the first emission.
 * Together they cover weather ordering, city search, an SMS code followed by login, and an AMap
 * station count fetched through the server acting as HTTP proxy.
 */
package cn.ixtatia.miya.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import cn.ixtatia.miya.data.AppRepository;
import cn.ixtatia.miya.data.WeatherRepository;
import cn.ixtatia.miya.data.bean.BaseListResponse;
import cn.ixtatia.miya.data.bean.BaseResponse;
import cn.ixtatia.miya.data.bean.CityInfoBean;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.data.bean.remote.CityWeatherBean;
import cn.ixtatia.miya.data.bean.remote.IndexBean;
import cn.ixtatia.miya.data.source.local.PreferenceLocalDataSource;
import cn.ixtatia.miya.stub.server.MiyaServer;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's data layer (repositories, Retrofit, AppParamsInterceptor) against the stub server,
 * reached through the root_url preference.
 */
@RunWith(RobolectricTestRunner.class)
public class MiyaServerTest {

    /**
     * Kept so the proxy test can point http.proxyPort at the same server.
     */
    private int port;

    @Before
    public void pointAppAtServer() throws IOException {
        // Started once per sandbox and kept: ServiceManager reads root_url only on first use.
        port = MiyaServer.start(0);
        PreferenceLocalDataSource.INSTANCE.setRootUrl("http://127.0.0.1:" + port + "/");
    }

    @Test
    public void weatherOfLocatedDistrictAndSavedCitiesComesInTheOrderAsked() {
        // 330106 is a district of 杭州 (1004); the saved cities are 成都 (1006) then 北京 (1001).
        IndexBean index = WeatherRepository.INSTANCE.getWeather("330106", "1006,1001", "杭州市西湖区", 1, 5)
                .blockingFirst().getData();

        // The located district's weather comes back as its city, 1004.
        CityWeatherBean located = index.getWeather().getCurrent().get(0);
        assertEquals(1004, located.getWeatherNow().getCity());
        List<CityWeatherBean> saved = index.getWeather().getCityList();
        // The saved cities come back in the order passed in, 1006 then 1001.
        assertEquals(2, saved.size());
        assertEquals(1006, saved.get(0).getWeatherNow().getCity());
        assertEquals(1001, saved.get(1).getWeatherNow().getCity());
        // No assertion is needed: parseInt throws and fails the test unless the temperature and
        // AQI are whole numbers.
        Integer.parseInt(located.getWeatherNow().getTemp());
        Integer.parseInt(located.getWeatherAqi().getAqi());
        assertEquals("狮子座", index.getAstro().getType().getName());
        assertEquals("today", index.getAstro().getProperty().get(0).getDayType());
    }

    @Test
    public void citySearchFindsNamesContainingTheText() {
        BaseListResponse<CityInfoBean> response = AppRepository.INSTANCE.searchCity("州").blockingFirst();

        // Both results contain 州: 广州, id 1003, comes first, and the second has gdCode 330100.
        assertEquals(200, response.getCode());
        assertEquals(2, response.getData().size());
        assertEquals("广州", response.getData().get(0).getName());
        assertEquals(Long.valueOf(1003), response.getData().get(0).getId());
        assertEquals(330100, response.getData().get(1).getGdCode());
    }

    @Test
    public void smsCodeThenLoginAcceptsOnlyThatCode() {
        String mobile = "13800000000";
        BaseResponse sms = AppRepository.INSTANCE.getSms(mobile).blockingFirst();
        assertEquals(200, sms.getCode());
        // The code the stub issued for this number is read from the server, and it must exist.
        String code = MiyaServer.smsCode(mobile);
        assertNotNull(code);

        // The wrong code is chosen so it can never equal the real one, even when that is 000000.
        BaseResponse<UserInfo> wrong = AppRepository.INSTANCE.login(mobile, code.equals("000000") ? "111111" : "000000")
                .blockingFirst();
        assertNotEquals(200, wrong.getCode());
        assertEquals("验证码错误", wrong.getMsg());

        BaseResponse<UserInfo> right = AppRepository.INSTANCE.login(mobile, code).blockingFirst();
        assertEquals(200, right.getCode());
        assertEquals(mobile, right.getData().getMobile());
    }

    @Test
    public void amapStationCountComesThroughTheProxySetting() {
        // AMap's host is fixed in AppService, so the server is its HTTP proxy (localhost stays direct).
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy setting only affects the call to AMap's host, since loopback requests are not
        // proxied.
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            String answer = AppRepository.INSTANCE.getStation("116.407,39.904", "加油站").blockingFirst();
            // count is read as a string from the JSON answer.
            assertEquals("2", JSON.parseObject(answer).getString("count"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
