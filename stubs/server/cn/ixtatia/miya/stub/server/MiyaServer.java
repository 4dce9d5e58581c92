/*
 * Stands in for the app's own backend (the root_url preference, default http://weather.example/)
 * and for AMap's web API (GET http://restapi.amap.com/v3/place/around, reached through the JVM's
 * http.proxyHost/http.proxyPort): the calls of src/main/java/cn/ixtatia/miya/api/AppService.java.
 * Answers are computed from the request and the data file miya-data.json; the images its answers
 * name are served from static/. Only the JDK and fastjson are used. See README.md in this folder.
 */
package cn.ixtatia.miya.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class MiyaServer {

    private static final int OK = 200;
    private static final Pattern STILL_ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] SHORT_WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static HttpServer server;
    private static ExecutorService pool;
    private static JSONObject data;
    private static Path dir;
    private static final Map<String, String[]> SMS_CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new SecureRandom();

    private MiyaServer() {
    }

    /**
     * Runs the server alone. Port: first argument, else -Dmiya.server.port, else 8080.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("miya.server.port", 8080);
        int bound = start(port);
        System.out.println("[miya-server] listening on http://127.0.0.1:" + bound + "/ (data " + dir.resolve("miya-data.json") + ")");
    }

    /**
     * Starts the server on port (0 = any free port) and returns the bound port. The data folder is
     * -Dmiya.server.dir, else stubs/server under the working directory. A running server is kept.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        dir = Paths.get(System.getProperty("miya.server.dir", "stubs/server")).toAbsolutePath();
        data = JSON.parseObject(new String(Files.readAllBytes(dir.resolve("miya-data.json")), StandardCharsets.UTF_8));
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "miya-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", MiyaServer::handle);
        server.setExecutor(pool);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            SMS_CODES.clear();
        }
    }

    /**
     * The code last stored for mobile by /api/v1/sendSms (what an SMS would have carried), or null.
     */
    public static String smsCode(String mobile) {
        String[] entry = SMS_CODES.get(mobile);
        return entry == null ? null : entry[0];
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // A proxy-form request (GET http://restapi.amap.com/v3/...) has an absolute URI;
            // getRawPath gives its path all the same.
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            System.out.println("[miya-server] " + method + " " + ex.getRequestURI());
            if ("GET".equals(method) && path.startsWith("/static/")) {
                serveFile(ex, path);
                return;
            }
            if ("GET".equals(method) && "/v3/place/around".equals(path)) {
                send(ex, 200, JSON.toJSONString(placeAround(parseForm(ex.getRequestURI().getRawQuery()))));
                return;
            }
            String page = "GET".equals(method) && path.startsWith("/h5/helper/")
                    ? helperPage(URLDecoder.decode(path, StandardCharsets.UTF_8).split("/")) : null;
            if (page != null) {
                byte[] html = page.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, html.length);
                ex.getResponseBody().write(html);
                return;
            }
            if (!"POST".equals(method) || !path.startsWith("/api/")) {
                send(ex, 404, envelope(404, "接口不存在", null));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, List<String>> form = parseForm(new String(body, StandardCharsets.UTF_8));
            send(ex, 200, route(path, form));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, envelope(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private static String route(String path, Map<String, List<String>> form) {
        switch (path) {
            case "/api/v2/appconfig":
                JSONObject config = new JSONObject(true);
                config.put("time", setting("ad_time"));
                return envelope(OK, "", config);
            case "/api/v2/weather/index":
                return weatherIndex(form);
            case "/api/v2/weather/life":
                return envelope(OK, "", life(first(form, "gd_code"), first(form, "city_en")));
            case "/api/v2/city/search":
                return envelope(OK, "", searchCity(first(form, "search")));
            case "/api/v2/draw":
                return envelope(OK, "", draw());
            case "/api/v1/sendSms":
                return sendSms(first(form, "app_id"), first(form, "mobile"), first(form, "sign"));
            case "/api/v1/login":
                return login(first(form, "mobile"), first(form, "pwd"));
            default:
                return envelope(404, "接口不存在", null);
        }
    }

    private static String envelope(int code, String msg, Object payload) {
        JSONObject env = new JSONObject(true);
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", payload);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * /static/x/big/y.png is a file under static/; a "small" twin of a "big" path falls back to
     * the big file.
     */
    private static void serveFile(HttpExchange ex, String rawPath) throws IOException {
        Path root = dir.resolve("static").normalize();
        String rel = URLDecoder.decode(rawPath.substring("/static/".length()), StandardCharsets.UTF_8);
        Path file = root.resolve(rel).normalize();
        if (!Files.isRegularFile(file) && rel.contains("small")) {
            file = root.resolve(rel.replaceFirst("small", "big")).normalize();
        }
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, envelope(404, "文件不存在", null));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", file.toString().endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /**
     * Form or query text into a multimap in arrival order. A value that still holds %XX after
     * one decoding was encoded twice and is decoded again.
     */
    private static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    private static String decode(String s) {
        String once = URLDecoder.decode(s, StandardCharsets.UTF_8);
        return STILL_ENCODED.matcher(once).find() ? URLDecoder.decode(once, StandardCharsets.UTF_8) : once;
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? "" : values.get(0).trim();
    }

    private static String setting(String key) {
        return System.getProperty("miya.server." + key, data.getJSONObject("settings").getString(key));
    }

    private static LocalDateTime now() {
        return LocalDateTime.now(ZoneId.of(setting("zone")));
    }

    // ---------------------------------------------------------------- cities and weather

    private static JSONObject cityById(String id) {
        for (Object o : data.getJSONArray("cities")) {
            JSONObject city = (JSONObject) o;
            if (city.getString("id").equals(id)) {
                return city;
            }
        }
        return null;
    }

    /**
     * The data is city level: a district adcode (330106) falls back to its city (330100); an
     * unknown code falls back to a city whose name the display name contains.
     */
    private static JSONObject cityByArea(String gdCode, String displayName) {
        for (Object o : data.getJSONArray("cities")) {
            JSONObject city = (JSONObject) o;
            String code = city.getString("gd_code");
            if (code.equals(gdCode) || gdCode.length() == 6 && code.equals(gdCode.substring(0, 4) + "00")) {
                return city;
            }
        }
        for (Object o : data.getJSONArray("cities")) {
            JSONObject city = (JSONObject) o;
            if (displayName != null && !displayName.isEmpty() && displayName.contains(city.getString("name"))) {
                return city;
            }
        }
        return null;
    }

    private static String weatherIndex(Map<String, List<String>> form) {
        JSONObject weather = new JSONObject(true);
        JSONArray current = new JSONArray();
        JSONObject located = cityByArea(first(form, "gd_code"), first(form, "city_en"));
        if (located != null) {
            current.add(cityWeather(located));
        }
        weather.put("current", current);
        // One entry per requested id, in the order asked; an unknown id (or "null") gets null.
        JSONArray list = new JSONArray();
        String ids = first(form, "cityList");
        if (!ids.isEmpty()) {
            for (String id : ids.split(",")) {
                JSONObject city = cityById(id.trim());
                list.add(city == null ? null : cityWeather(city));
            }
        }
        weather.put("cityList", list);

        JSONObject index = new JSONObject(true);
        index.put("weather", weather);
        // The sponsored card goes out only while the ad_banner setting is "on"; else its banner is null.
        JSONObject ad = data.getJSONObject("ad");
        if (ad != null && !"on".equals(setting("ad_banner"))) {
            ad = (JSONObject) ad.clone();
            ad.put("banner", null);
        }
        index.put("ad", ad);
        index.put("astro", "1".equals(first(form, "astro")) ? astro(first(form, "astro_type")) : null);
        return envelope(OK, "", index);
    }

    private static JSONObject kind(String weather) {
        JSONObject kind = data.getJSONObject("kinds").getJSONObject(weather);
        return kind != null ? kind : new JSONObject();
    }

    private static JSONObject aqiLevel(int aqi) {
        JSONArray levels = data.getJSONArray("aqi_levels");
        for (Object o : levels) {
            if (aqi <= ((JSONObject) o).getIntValue("max")) {
                return (JSONObject) o;
            }
        }
        return levels.getJSONObject(levels.size() - 1);
    }

    private static JSONObject cityWeather(JSONObject city) {
        LocalDateTime now = now();
        JSONObject src = city.getJSONObject("now");
        JSONObject nowBean = new JSONObject(true);
        nowBean.put("city", city.getIntValue("id"));
        nowBean.put("temp", src.getString("temp"));
        nowBean.put("weather", src.getString("weather"));
        nowBean.put("weather_img", kind(src.getString("weather")).getString("icon"));
        nowBean.put("humidity", src.getString("humidity"));
        nowBean.put("pressure", src.getString("pressure"));
        nowBean.put("winddirect", src.getString("winddirect"));
        nowBean.put("windpower", src.getString("windpower"));
        nowBean.put("api_update", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));

        JSONObject air = city.getJSONObject("air");
        JSONObject aqi = new JSONObject(true);
        aqi.putAll(air);
        JSONObject level = aqiLevel(air.getIntValue("aqi"));
        aqi.put("aqi_text", level.getString("text"));
        aqi.put("aqi_image", level.getString("image"));

        JSONArray days = city.getJSONArray("days");
        JSONArray day15 = new JSONArray();
        for (int i = 0; i < days.size(); i++) {
            JSONArray d = days.getJSONArray(i);
            LocalDate date = now.toLocalDate().plusDays(i);
            JSONObject day = new JSONObject(true);
            day.put("week", i == 0 ? "今天" : i == 1 ? "明天" : SHORT_WEEK[date.getDayOfWeek().getValue() - 1]);
            day.put("weather_img", kind(d.getString(0)).getString("icon"));
            day.put("weather_show", d.getString(0).equals(d.getString(1)) ? d.getString(0) : d.getString(0) + "转" + d.getString(1));
            day.put("temp_show", d.getIntValue(2) + "~" + d.getIntValue(3) + "℃");
            day15.add(day);
        }

        // 24 hours from now on a daily curve between that day's low (about 2:00) and high (14:00).
        JSONArray hour24 = new JSONArray();
        for (int i = 0; i < 24; i++) {
            LocalDateTime t = now.plusHours(i);
            int dayIndex = (int) Math.min(ChronoUnit.DAYS.between(now.toLocalDate(), t.toLocalDate()), days.size() - 1);
            JSONArray d = days.getJSONArray(dayIndex);
            double f = (1 + Math.cos(2 * Math.PI * (t.getHour() - 14) / 24.0)) / 2;
            boolean daytime = t.getHour() >= 6 && t.getHour() < 18;
            String w = d.getString(daytime ? 0 : 1);
            JSONObject hour = new JSONObject(true);
            hour.put("time", String.format("%02d:00", t.getHour()));
            hour.put("temp", String.valueOf(Math.round(d.getIntValue(2) + (d.getIntValue(3) - d.getIntValue(2)) * f)));
            hour.put("weather", w);
            hour.put("weather_img", kind(w).getString("icon"));
            hour24.add(hour);
        }

        JSONObject cw = new JSONObject(true);
        cw.put("weather_now", nowBean);
        cw.put("weather_aqi", aqi);
        cw.put("weather_day15", day15);
        cw.put("weather_hour24", hour24);
        return cw;
    }

    private static JSONArray searchCity(String search) {
        JSONArray found = new JSONArray();
        if (search.isEmpty()) {
            return found;
        }
        for (Object o : data.getJSONArray("cities")) {
            JSONObject city = (JSONObject) o;
            if (city.getString("name").contains(search) || city.getString("name_en").contains(search.toLowerCase())) {
                JSONObject info = new JSONObject(true);
                info.put("id", city.getLongValue("id"));
                info.put("name", city.getString("name"));
                info.put("gd_code", city.getIntValue("gd_code"));
                info.put("province_cn", city.getString("province_cn"));
                info.put("name_en", city.getString("name_en"));
                info.put("name_py", city.getString("name_en"));
                found.add(info);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- horoscope and draw

    /**
     * A stable pick in [0, n) for the same seed parts (sign, date, field).
     */
    private static int pick(int n, Object... seed) {
        return new Random(Arrays.deepHashCode(seed)).nextInt(n);
    }

    private static String pickText(JSONObject astro, String pool, Object... seed) {
        JSONArray texts = astro.getJSONArray(pool);
        return texts.getString(pick(texts.size(), seed));
    }

    private static JSONObject astro(String astroType) {
        int type;
        try {
            type = Integer.parseInt(astroType);
        } catch (NumberFormatException e) {
            return null;
        }
        if (type < 1 || type > 12) {
            return null;
        }
        JSONObject conf = data.getJSONObject("astro");
        JSONArray signs = conf.getJSONArray("signs");
        LocalDate today = now().toLocalDate();
        String day = today.toString();

        JSONArray property = new JSONArray();
        JSONObject todayEntry = new JSONObject(true);
        todayEntry.put("id", type * 10);
        todayEntry.put("astro_id", type);
        todayEntry.put("day_type", "today");
        todayEntry.put("day_range", today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日");
        for (String score : new String[]{"summary", "money", "love", "career"}) {
            todayEntry.put(score, String.valueOf(1 + pick(5, type, day, score)));
        }
        todayEntry.put("presummary", pickText(conf, "presummary", type, day));
        todayEntry.put("star", signs.getString((type - 1 + 1 + pick(11, type, day, "star")) % 12));
        todayEntry.put("color", pickText(conf, "colors", type, day));
        todayEntry.put("number", String.valueOf(1 + pick(9, type, day, "number")));
        todayEntry.put("lucky_direction", pickText(conf, "directions", type, day));
        todayEntry.put("health", "");
        todayEntry.put("job", "");
        property.add(todayEntry);

        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        String[][] ranges = {
                {"week", monday.getMonthValue() + "月" + monday.getDayOfMonth() + "日-" + monday.plusDays(6).getMonthValue() + "月" + monday.plusDays(6).getDayOfMonth() + "日", monday.toString()},
                {"month", today.getYear() + "年" + today.getMonthValue() + "月", today.getYear() + "-" + today.getMonthValue()},
                {"year", today.getYear() + "年", String.valueOf(today.getYear())}};
        for (String[] range : ranges) {
            JSONObject entry = new JSONObject(true);
            entry.put("id", type * 10 + property.size());
            entry.put("astro_id", type);
            entry.put("day_type", range[0]);
            entry.put("day_range", range[1]);
            for (String field : new String[]{"summary", "career", "money", "love", "health"}) {
                entry.put(field, pickText(conf, field, type, range[2], field));
            }
            entry.put("job", "");
            property.add(entry);
        }

        JSONObject typeBean = new JSONObject(true);
        typeBean.put("id", type);
        typeBean.put("name", signs.getString(type - 1));
        typeBean.put("image", "");
        JSONObject bean = new JSONObject(true);
        bean.put("id", type);
        bean.put("astro_type", type);
        bean.put("date", day);
        bean.put("week", WEEK[today.getDayOfWeek().getValue() - 1]);
        bean.put("type", typeBean);
        bean.put("property", property);
        return bean;
    }

    private static JSONObject draw() {
        JSONArray draws = data.getJSONArray("draws");
        JSONObject src = draws.getJSONObject(RANDOM.nextInt(draws.size()));
        JSONObject type = new JSONObject(true);
        type.put("name", src.getString("type"));
        JSONObject bean = new JSONObject(true);
        bean.put("name", src.getString("name"));
        bean.put("type", type);
        bean.put("content", src.getJSONArray("content"));
        bean.put("explain", src.getString("explain"));
        return bean;
    }

    // ---------------------------------------------------------------- SMS and login

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sendSms(String appId, String mobile, String sign) {
        if (!mobile.matches("1\\d{10}")) {
            return envelope(400, "手机号格式不正确", null);
        }
        if (!md5Hex(appId + mobile + setting("sms_secret")).equalsIgnoreCase(sign)) {
            return envelope(401, "签名校验失败", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        long expires = System.currentTimeMillis() + Long.parseLong(setting("sms_minutes")) * 60_000L;
        SMS_CODES.put(mobile, new String[]{code, String.valueOf(expires)});
        // No SMS gateway here: the code is printed instead.
        System.out.println("[miya-server] SMS code for " + mobile + ": " + code);
        return envelope(OK, "验证码已发送", null);
    }

    private static String login(String mobile, String pwd) {
        String[] entry = SMS_CODES.get(mobile);
        if (entry == null) {
            return envelope(402, "请先获取验证码", null);
        }
        if (System.currentTimeMillis() > Long.parseLong(entry[1])) {
            SMS_CODES.remove(mobile);
            return envelope(403, "验证码已过期，请重新获取", null);
        }
        if (!entry[0].equals(pwd)) {
            return envelope(400, "验证码错误", null);
        }
        SMS_CODES.remove(mobile);
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("avatar", "");
        return envelope(OK, "登录成功", user);
    }

    // ---------------------------------------------------------------- assistant tab

    private static JSONObject life(String gdCode, String displayName) {
        JSONObject city = cityByArea(gdCode, displayName);
        JSONObject life = new JSONObject(true);
        life.put("almanac", almanac(now().toLocalDate()));
        life.put("xianxing", limit(city));
        life.put("oil", oil(gdCode));
        life.put("suggest", city == null ? null : suggest(city));
        life.put("service", data.getJSONArray("service"));
        return life;
    }

    /**
     * Driving restriction: the plate tail digits for today's weekday, Monday to Friday; an empty
     * prompt on other days and in a city without limit data.
     */
    private static JSONObject limit(JSONObject city) {
        if (city == null) {
            return null;
        }
        JSONArray digits = data.getJSONObject("limits").getJSONArray(city.getString("gd_code"));
        int weekday = now().getDayOfWeek().getValue();
        JSONObject limit = new JSONObject(true);
        limit.put("prompt", digits == null || weekday > 5 ? "" : digits.getString(weekday - 1));
        return limit;
    }

    /**
     * Fuel prices of the province: the first two digits of the adcode.
     */
    private static JSONObject oil(String gdCode) {
        if (gdCode.length() < 2) {
            return null;
        }
        for (Object o : data.getJSONArray("oil")) {
            JSONObject oil = (JSONObject) o;
            if (oil.getString("id").equals(gdCode.substring(0, 2))) {
                return oil;
            }
        }
        return null;
    }

    /**
     * Life suggestions: each entry picks the first level whose max is at least the measure it is
     * keyed "by", taken from the city's current weather.
     */
    private static JSONArray suggest(JSONObject city) {
        JSONObject now = city.getJSONObject("now");
        JSONArray today = city.getJSONArray("days").getJSONArray(0);
        Map<String, Integer> measures = new LinkedHashMap<>();
        measures.put("temp", now.getIntValue("temp"));
        measures.put("humidity", now.getIntValue("humidity"));
        measures.put("aqi", city.getJSONObject("air").getIntValue("aqi"));
        measures.put("sun", kind(now.getString("weather")).getIntValue("sun"));
        measures.put("rain", Math.max(kind(today.getString(0)).getIntValue("rain"), kind(today.getString(1)).getIntValue("rain")));
        measures.put("range", today.getIntValue(3) - today.getIntValue(2));

        String date = now().toLocalDate().toString();
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("suggest")) {
            JSONObject rule = (JSONObject) o;
            int value = measures.get(rule.getString("by"));
            JSONArray levels = rule.getJSONArray("levels");
            JSONObject level = levels.getJSONObject(levels.size() - 1);
            for (Object l : levels) {
                if (value <= ((JSONObject) l).getIntValue("max")) {
                    level = (JSONObject) l;
                    break;
                }
            }
            JSONObject item = new JSONObject(true);
            item.put("city_id", city.getIntValue("id"));
            item.put("date", date);
            item.put("iname", rule.getString("iname"));
            item.put("ivalue", level.getString("ivalue"));
            item.put("detail", level.getString("detail"));
            item.put("image", rule.getString("image"));
            list.add(item);
        }
        return list;
    }

    /**
     * AMap place/around: counts the stations of the keyword's type within radius metres of
     * location ("lon,lat"). A location that is not two numbers gets AMap's parameter error.
     */
    private static JSONObject placeAround(Map<String, List<String>> query) {
        // The key parameter is never read here, unlike AMap's place/around, which answers
        // INVALID_USER_KEY when a valid key is not sent.
        JSONObject result = new JSONObject(true);
        String[] center = first(query, "location").split(",");
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(center[0]);
            lat = Double.parseDouble(center[1]);
        } catch (RuntimeException e) {
            result.put("status", "0");
            result.put("info", "INVALID_PARAMS");
            result.put("infocode", "20000");
            return result;
        }
        String radiusText = first(query, "radius");
        double radius = radiusText.isEmpty() ? 3000 : Double.parseDouble(radiusText);
        String keywords = first(query, "keywords");
        int count = 0;
        for (Object o : data.getJSONArray("stations")) {
            JSONObject station = (JSONObject) o;
            String[] at = station.getString("location").split(",");
            if (station.getString("type").contains(keywords)
                    && distance(lon, lat, Double.parseDouble(at[0]), Double.parseDouble(at[1])) <= radius) {
                count++;
            }
        }
        // Only the count is sent here; AMap's place/around also lists the matching places under
        // pois.
        result.put("status", "1");
        result.put("info", "OK");
        result.put("infocode", "10000");
        result.put("count", String.valueOf(count));
        return result;
    }

    /**
     * Great-circle distance in metres.
     */
    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * The web pages that AssistantPresenter and AssistantFragment open:
     * h5/helper/driver/{gd_code}/{lon},{lat} shows today's limit and the fuel prices,
     * h5/helper/nearby/{name}/{lon},{lat} the places of that type within 3 km. Any other path gets
     * null.
     */
    private static String helperPage(String[] parts) {
        if (parts.length != 6) {
            return null;
        }
        String title;
        StringBuilder body = new StringBuilder();
        if ("driver".equals(parts[3])) {
            title = "今日限行与油价";
            JSONObject limit = limit(cityByArea(parts[4], null));
            body.append("<h3>今日限行</h3><p>").append(limit == null || limit.getString("prompt").isEmpty() ? "不限行"
                    : "尾号 " + String.join(" 和 ", limit.getString("prompt").split(""))).append("</p>");
            JSONObject oil = oil(parts[4]);
            if (oil != null) {
                body.append("<h3>").append(oil.getString("city_name")).append("油价（元/升）</h3><p>92#：")
                        .append(oil.getString("p92")).append("<br>95#：").append(oil.getString("p95"))
                        .append("<br>0#：").append(oil.getString("p0")).append("</p>");
            }
        } else if ("nearby".equals(parts[3])) {
            title = "附近的" + parts[4].replace("&", "&amp;").replace("<", "&lt;");
            String[] at = parts[5].split(",");
            body.append("<ul>");
            for (Object o : data.getJSONArray("stations")) {
                JSONObject station = (JSONObject) o;
                String[] place = station.getString("location").split(",");
                if (at.length == 2 && at[0].matches("[-0-9.]+") && at[1].matches("[-0-9.]+")
                        && station.getString("type").contains(parts[4])
                        && distance(Double.parseDouble(at[0]), Double.parseDouble(at[1]),
                        Double.parseDouble(place[0]), Double.parseDouble(place[1])) <= 3000) {
                    body.append("<li>").append(station.getString("name")).append("</li>");
                }
            }
            body.append(body.length() == 4 ? "</ul><p>3 公里内没有找到</p>" : "</ul>");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- almanac

    private static String ganzhi(int index60) {
        return "" + STEMS.charAt(index60 % 10) + BRANCHES.charAt(index60 % 12);
    }

    private static int index60(int stem, int branch) {
        for (int i = stem; i < 60; i += 10) {
            if (i % 12 == branch) {
                return i;
            }
        }
        throw new IllegalArgumentException(stem + "/" + branch);
    }

    /**
     * 煞 direction of a branch: 申子辰 south, 寅午戌 north, 巳酉丑 east, 亥卯未 west.
     */
    private static String sha(int branch) {
        return "煞" + "南东北西".charAt(branch % 4);
    }

    /**
     * The almanac of one day: pillars from the sun's longitude and the 60-day cycle, lunar date
     * from new moons (both for China, UTC+8), 建除 officer and 黄道 gods from the branches;
     * texts from the data file.
     */
    private static JSONObject almanac(LocalDate date) {
        JSONObject conf = data.getJSONObject("almanac");
        JSONArray animals = conf.getJSONArray("animals");
        long jdn = date.toEpochDay() + 2440588;

        // Day pillar: 1949-10-01 was a 甲子 day.
        int day60 = (int) Math.floorMod(date.toEpochDay() - LocalDate.of(1949, 10, 1).toEpochDay(), 60L);
        int dayStem = day60 % 10;
        int dayBranch = day60 % 12;
        // Month and year pillars by the solar terms (立春 at 315°), taken at the end of the day.
        double lonEnd = Lunar.sunLongitude(jdn + 1 - 0.5 - 8 / 24.0);
        double lonStart = Lunar.sunLongitude(jdn - 0.5 - 8 / 24.0);
        int solarMonth = (int) Math.floor(((lonEnd - 315 + 360) % 360) / 30);
        int solarYear = date.getYear() - (date.getMonthValue() <= 2 && solarMonth >= 10 ? 1 : 0);
        int year60 = Math.floorMod(solarYear - 4, 60);
        int monthBranch = (2 + solarMonth) % 12;
        int month60 = index60(((year60 % 10) % 5 * 2 + 2 + solarMonth) % 10, monthBranch);
        int termToday = (int) Math.floor(lonEnd / 15);
        String jieqi = termToday != (int) Math.floor(lonStart / 15) ? conf.getJSONArray("terms").getString(termToday % 24) : "";

        JSONObject bean = new JSONObject(true);
        bean.put("id", (int) date.toEpochDay());
        bean.put("date", date.toString());
        bean.put("gongli", date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日 " + WEEK[date.getDayOfWeek().getValue() - 1]);
        bean.put("nongli", Lunar.text(jdn));
        bean.put("xingzuo", data.getJSONObject("astro").getJSONArray("signs").getString((date.getMonthValue() + 9 - (date.getDayOfMonth() < new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22}[date.getMonthValue() - 1] ? 1 : 0)) % 12));
        bean.put("jieqi24", jieqi);
        JSONArray pillars = new JSONArray();
        JSONArray nayin = new JSONArray();
        String[] units = {"年", "月", "日"};
        int[] p = {year60, month60, day60};
        for (int i = 0; i < 3; i++) {
            pillars.add(ganzhi(p[i]) + units[i]);
            nayin.add(conf.getJSONArray("nayin").getString(p[i] / 2));
        }
        bean.put("ganzhi", pillars);
        bean.put("nayin", nayin);

        JSONObject officer = conf.getJSONArray("officers").getJSONObject(Math.floorMod(dayBranch - monthBranch, 12));
        JSONArray gods = conf.getJSONArray("gods");
        JSONObject dayGod = gods.getJSONObject(Math.floorMod(dayBranch - (8 + 2 * (monthBranch % 6)), 12));
        int chongBranch = (dayBranch + 6) % 12;
        bean.put("yi", officer.getString("yi"));
        bean.put("ji", officer.getString("ji"));
        bean.put("sheng12", officer.getString("name") + "日");
        bean.put("zhiri", dayGod.getString("name") + ("吉".equals(dayGod.getString("jx")) ? "（黄道日）" : "（黑道日）"));
        bean.put("pzbj", conf.getJSONArray("pzbj_stems").getString(dayStem) + " " + conf.getJSONArray("pzbj_branches").getString(dayBranch));
        bean.put("chongsha", "冲" + animals.getJSONObject(chongBranch).getString("name")
                + "(" + ganzhi(index60((dayStem + 6) % 10, chongBranch)) + ")" + sha(dayBranch));
        bean.put("jrhh", "六合" + animals.getJSONObject((13 - dayBranch) % 12).getString("name")
                + " 三合" + animals.getJSONObject((dayBranch + 4) % 12).getString("name") + animals.getJSONObject((dayBranch + 8) % 12).getString("name")
                + " 相害" + animals.getJSONObject((19 - dayBranch) % 12).getString("name"));
        bean.put("jsyq", conf.getJSONArray("jsyq").getString(day60 % conf.getJSONArray("jsyq").size()));
        bean.put("tszf", conf.getJSONArray("tszf").getString(day60 % conf.getJSONArray("tszf").size()));
        JSONObject ri = new JSONObject(true);
        ri.put("name", ganzhi(day60));
        ri.put("image", conf.getString("ri_image"));
        bean.put("ri", ri);
        bean.put("chong", animals.getJSONObject(chongBranch));

        // Double hours 子..亥 as t23, t1, ..., t21; stems by 五鼠遁 from the day stem.
        for (int b = 0; b < 12; b++) {
            int stem = (dayStem % 5 * 2 + b) % 10;
            JSONObject god = gods.getJSONObject(Math.floorMod(b - (8 + 2 * (dayBranch % 6)), 12));
            JSONObject t = new JSONObject(true);
            t.put("sz", ganzhi(index60(stem, b)));
            t.put("jx", god.getString("jx"));
            t.put("cs", "冲" + animals.getJSONObject((b + 6) % 12).getString("name"));
            t.put("zc", ganzhi(index60((stem + 6) % 10, (b + 6) % 12)));
            t.put("cx", sha(b));
            t.put("sy", god.getString("sy"));
            t.put("sj", god.getString("sj"));
            bean.put("t" + (b == 0 ? 23 : 2 * b - 1), t);
        }
        return bean;
    }

    /**
     * Chinese lunar date for China (UTC+8): new moons and the sun's longitude by the usual
     * low-precision series (Meeus), months numbered from the one holding the winter solstice, the
     * leap month being the first without a major solar term.
     */
    static final class Lunar {
        private static final double TZ = 8;
        private static final String DIGITS = "〇一二三四五六七八九";
        private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
        private static final String[] TENS = {"初", "十", "廿", "三"};

        private Lunar() {
        }

        static double newMoon(long k) {
            double t = k / 1236.85;
            double t2 = t * t;
            double t3 = t2 * t;
            double dr = Math.PI / 180;
            double jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
                    + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
            double m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3;
            double mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3;
            double f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3;
            double c1 = (0.1734 - 0.000393 * t) * Math.sin(m * dr) + 0.0021 * Math.sin(2 * dr * m)
                    - 0.4068 * Math.sin(mpr * dr) + 0.0161 * Math.sin(dr * 2 * mpr)
                    - 0.0004 * Math.sin(dr * 3 * mpr)
                    + 0.0104 * Math.sin(dr * 2 * f) - 0.0051 * Math.sin(dr * (m + mpr))
                    - 0.0074 * Math.sin(dr * (m - mpr)) + 0.0004 * Math.sin(dr * (2 * f + m))
                    - 0.0004 * Math.sin(dr * (2 * f - m)) - 0.0006 * Math.sin(dr * (2 * f + mpr))
                    + 0.0010 * Math.sin(dr * (2 * f - mpr)) + 0.0005 * Math.sin(dr * (2 * mpr + m));
            double deltaT = -0.000278 + 0.000265 * t + 0.000262 * t2;
            return jd1 + c1 - deltaT;
        }

        /**
         * Apparent longitude of the sun in degrees [0, 360) at Julian date jd.
         */
        static double sunLongitude(double jd) {
            double t = (jd - 2451545.0) / 36525;
            double t2 = t * t;
            double dr = Math.PI / 180;
            double m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t2 * t;
            double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
            double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(dr * m)
                    + (0.019993 - 0.000101 * t) * Math.sin(dr * 2 * m) + 0.000290 * Math.sin(dr * 3 * m);
            double omega = 125.04 - 1934.136 * t;
            double l = l0 + dl - 0.00569 - 0.00478 * Math.sin(omega * dr);
            return ((l % 360) + 360) % 360;
        }

        private static long newMoonDay(long k) {
            return (long) Math.floor(newMoon(k) + 0.5 + TZ / 24);
        }

        /**
         * Major term sector (0..11, 30° each) at the start of day jdn.
         */
        private static int sector(long jdn) {
            return (int) (sunLongitude(jdn - 0.5 - TZ / 24) / 30);
        }

        private static long month11(int year) {
            long off = LocalDate.of(year, 12, 31).toEpochDay() + 2440588 - 2415021;
            long k = (long) Math.floor(off / 29.530588853);
            long nm = newMoonDay(k);
            return sector(nm) >= 9 ? newMoonDay(k - 1) : nm;
        }

        private static int leapOffset(long a11) {
            long k = (long) Math.floor((a11 - 2415021.076998695) / 29.530588853 + 0.5);
            int i = 1;
            int arc = sector(newMoonDay(k + i));
            int last;
            do {
                last = arc;
                i++;
                arc = sector(newMoonDay(k + i));
            } while (arc != last && i < 14);
            return i - 1;
        }

        /**
         * {lunar year, month 1..12, day 1..30, leap 0/1} of day jdn.
         */
        static int[] convert(long jdn) {
            long k = (long) Math.floor((jdn - 2415021.076998695) / 29.530588853);
            long monthStart = newMoonDay(k + 1);
            if (monthStart > jdn) {
                monthStart = newMoonDay(k);
            }
            int year = LocalDate.ofEpochDay(jdn - 2440588).getYear();
            long a11 = month11(year);
            long b11 = a11;
            int lunarYear;
            if (a11 >= monthStart) {
                lunarYear = year;
                a11 = month11(year - 1);
            } else {
                lunarYear = year + 1;
                b11 = month11(year + 1);
            }
            int day = (int) (jdn - monthStart + 1);
            int diff = (int) ((monthStart - a11) / 29);
            int leap = 0;
            int month = diff + 11;
            if (b11 - a11 > 365) {
                int leapDiff = leapOffset(a11);
                if (diff >= leapDiff) {
                    month = diff + 10;
                    if (diff == leapDiff) {
                        leap = 1;
                    }
                }
            }
            if (month > 12) {
                month -= 12;
            }
            if (month >= 11 && diff < 4) {
                lunarYear -= 1;
            }
            return new int[]{lunarYear, month, day, leap};
        }

        /**
         * "二〇二五年 六月初三": the app shows what follows the character after "年".
         */
        static String text(long jdn) {
            int[] d = convert(jdn);
            StringBuilder sb = new StringBuilder();
            for (char c : String.valueOf(d[0]).toCharArray()) {
                sb.append(DIGITS.charAt(c - '0'));
            }
            sb.append("年 ").append(d[3] == 1 ? "闰" : "").append(MONTHS[d[1] - 1]).append("月");
            int day = d[2];
            if (day == 10) {
                sb.append("初十");
            } else if (day == 20) {
                sb.append("二十");
            } else if (day == 30) {
                sb.append("三十");
            } else {
                sb.append(TENS[day / 10]).append(DIGITS.charAt(day % 10));
            }
            return sb.toString();
        }
    }
}
