/*
 * Checks what AppParamsInterceptor does to requests sent through the shared HttpClientHolder
 * client. A local JDK HttpServer records the method, URI and body of each request, and the test
 * compares those records. A form POST gets the app id and version put first and loses an empty
 * city field, while a GET goes out with no body added.
 */
package cn.ixtatia.miya.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppParamsInterceptorTest {
    private HttpServer server;
    /**
     * Requests are recorded in arrival order; send blocks until each response, so index 0 is the
     * POST and index 1 the GET.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 takes a free port on loopback, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Length -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void send(Request request) throws IOException {
        // The response is closed at once; only what the server recorded matters.
        try (Response ignored = HttpClientHolder.INSTANCE.getClient().newCall(request).execute()) {
        }
    }

    @Test
    public void formBodyGetsAppParamsFirstAndLosesAnEmptyCity() throws IOException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/city/search";
        send(new Request.Builder().url(url).post(new FormBody.Builder()
                .add("city", "").add("search", "北京").add("astro", "").build()).build());
        send(new Request.Builder().url(url + "?q=1").get().build());

        // app_id and app_version come first, the empty city is dropped while the empty astro
        // stays, and 北京 is percent-encoded as UTF-8.
        assertEquals("POST /api/v2/city/search app_id=10003&app_version=2.0.7&search=%E5%8C%97%E4%BA%AC&astro=",
                received.get(0));
        // Nothing is added to the GET: the query stays as given, and the trailing space is the
        // empty body.
        assertEquals("GET /api/v2/city/search?q=1 ", received.get(1));
    }
}
