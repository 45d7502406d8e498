/*
 * Stand-in for the driver app's backend server. It answers every request in the app's
 * BaseHttpInformation (POST /<lower-cased constant>, form or multipart parameters, JSON
 * replies) from its own in-memory state, loaded from a seed file (stubs/server/seed.json) at start.
 * It also serves the small web pages (/webview/parm/...), the share page (/plugins/share/...)
 * and placeholder avatar images (/images/...).
 *
 * Alone:  java -cp <classes> driverserver.DriverServer [port=8008] [seed=stubs/server/seed.json]
 * Tests:  DriverServer s = DriverServer.start(0, "stubs/server/seed.json"); ... s.stop();
 */
package driverserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class DriverServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The tables of the state; each is a list of rows (maps of strings). */
    public static final String[] TABLES = {"drivers", "trips", "cars", "notices", "trades", "scores",
            "ratings", "data", "explains", "uploads", "complaints", "advices", "replies", "payorders"};

    // Keys each reply item carries (every key the app's parsers read).
    static final String[] INIT_KEYS = {"sys_web_service", "sys_plugins", "start_img",
            "driver_android_must_update", "driver_android_last_version_mer", "driver_android_update_url",
            "sys_chat_ip", "sys_chat_port", "sys_pagesize", "sys_service_phone", "msg_invite",
            "sharetitle", "sharecontent"};
    static final String[] USER_KEYS = {"id", "username", "realname", "mobile", "password", "paypassword",
            "sex", "avatar", "avatarbig", "lng", "lat", "IDtype", "IDnumber", "loginflag", "feeaccount",
            "alipay_no", "alipay_name", "mylength", "invitecode", "totalpoint", "replycount", "filenumber",
            "drivinglicense", "carbrand", "carnumber", "totalworktime", "todayworktime", "carlevel",
            "servicescore", "todayservicecount", "todayservicefee", "ischarge", "isnewtram"};
    static final String[] TRIP_KEYS = {"id", "startaddress", "endaddress", "lng_start", "lat_start",
            "lng_end", "lat_end", "begintime", "numbers", "remarks", "client_id", "driver_id", "carpoolflag",
            "avatar", "sex", "nickname", "takecount", "username", "status", "total_fee", "driver_fee",
            "replyflag2", "timetype", "is_helpcall", "helpcallname", "helpcallmobile", "is_first", "keytype",
            "childcount", "adultcount", "is_high_speed", "is_gravida_carry", "is_luggage_carry",
            "is_current_trip", "type", "goodsname", "goodstypename", "receivename", "receivemobile",
            "sendername", "sendermobile"};
    static final String[] CAR_KEYS = {"id", "drivinglicense", "carbrand", "carnumber", "maxnumbers",
            "carlevel", "ischarge", "isnewtram"};
    static final String[] TRADE_KEYS = {"id", "keytype", "name", "amount", "regdate"};
    static final String[] SCORE_KEYS = {"id", "keytype", "amount", "content", "regdate"};
    static final String[] NOTICE_KEYS = {"id", "keytype", "keyid", "title", "content", "looktype", "regdate"};
    static final String[] REPLY_KEYS = {"id", "trip_id", "client_id", "nickname", "avatar", "point",
            "content", "type", "type_str", "regdate"};
    static final String[] DATA_KEYS = {"id", "name"};

    private static final String WX_APPID = "WX_APP_ID_PLACEHOLDER";
    private static final String WX_PARTNER = "1900000000";
    private static final String ALI_PARTNER = "2088000000000000";

    /** A request refused with a message (error_code 1, or 401 for a bad token). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(1, msg);
        }
    }

    private HttpServer http;
    private Map<String, Object> init;
    private Map<String, Object> pages;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, String> tokens = new LinkedHashMap<String, String>(); // token -> driver id
    private final Map<String, String> sliderCodes = new HashMap<String, String>(); // username -> code
    private final Map<String, String> smsCodes = new HashMap<String, String>(); // username -> code
    private final Map<String, String> tempTokens = new HashMap<String, String>(); // temp_token -> username
    private final Random random = new Random();

    // ------------------------------------------------------------------ start, stop, accessors

    public static DriverServer start(int port, String seedPath) throws IOException {
        DriverServer s = new DriverServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.load(seedPath);
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8008;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        DriverServer s = start(port, seed);
        System.out.println("driver server listening on " + s.baseUrl() + " (seed " + seed + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The first driver of the seed (13800000000), live. */
    public synchronized Map<String, Object> driver() {
        return table("drivers").get(0);
    }

    public synchronized Map<String, Object> driver(String id) {
        return row("drivers", id);
    }

    /** A live table: drivers, trips, cars, notices, trades, scores, ratings, data, explains, uploads,
     *  complaints, advices, replies (ratings the driver gave by REPLY_ADD), payorders. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("no table " + name);
        return t;
    }

    /** The row of a table with this id, or null. */
    public synchronized Map<String, Object> row(String table, String id) {
        for (Map<String, Object> m : table(table)) if (s(m, "id").equals(id)) return m;
        return null;
    }

    /** The live INIT values (sys_pagesize is a number). */
    public synchronized Map<String, Object> init() {
        return init;
    }

    public synchronized String lastVersion() {
        return s(init, "driver_android_last_version_mer");
    }

    public synchronized void setLastVersion(String version) {
        init.put("driver_android_last_version_mer", version);
    }

    public synchronized void setMustUpdate(String flag) {
        init.put("driver_android_must_update", flag);
    }

    /** The SMS code last "sent" by CODE_GET to this username, or null. */
    public synchronized String smsCode(String username) {
        return smsCodes.get(username);
    }

    /** The slider code last given by SLIDER_CODE_GET to this username, or null. */
    public synchronized String sliderCode(String username) {
        return sliderCodes.get(username);
    }

    /** Issues a token for a driver (by username or mobile) without a password, as a login would. */
    public synchronized String issueToken(String username) {
        Map<String, Object> d = driverByUsername(username);
        if (d == null) throw new IllegalArgumentException("no driver " + username);
        return newToken(d);
    }

    /** Whether a token is currently valid. */
    public synchronized boolean tokenValid(String token) {
        return tokens.containsKey(token);
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private void load(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), UTF8);
        Map<String, Object> seed = Json.parseObject(text.replace("{port}", String.valueOf(port())));
        init = (Map<String, Object>) seed.get("init");
        pages = (Map<String, Object>) seed.get("pages");
        if (pages == null) pages = new LinkedHashMap<String, Object>();
        // "defaults": {table: {key: value}} fills keys a seed row leaves out.
        Map<String, Object> defaults = (Map<String, Object>) seed.get("defaults");
        for (String name : TABLES) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            Object v = seed.get(name);
            Map<String, Object> def = defaults == null ? null : (Map<String, Object>) defaults.get(name);
            if (v != null) for (Object o : (List<Object>) v) {
                Map<String, Object> row = (Map<String, Object>) o;
                if (def != null) for (Map.Entry<String, Object> e : def.entrySet()) row.putIfAbsent(e.getKey(), e.getValue());
                rows.add(row);
            }
            tables.put(name, rows);
        }
        for (Map<String, Object> t : tables.get("trips")) stamp(t, "begintime");
        for (String name : new String[]{"notices", "trades", "scores", "ratings"})
            for (Map<String, Object> m : tables.get(name)) stamp(m, "regdate");
    }

    /**
     * Turns relative seed times into "yyyy-MM-dd HH:mm:ss": day_offset (days from today, default 0)
     * with either clock ("HH:mm:ss" on that day) or offset_minutes (from now, kept within that day).
     */
    private static void stamp(Map<String, Object> row, String field) {
        if (!row.containsKey("day_offset") && !row.containsKey("offset_minutes") && !row.containsKey("clock")) return;
        int days = num(row.remove("day_offset"));
        int minutes = num(row.remove("offset_minutes"));
        Object clock = row.remove("clock");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        Calendar t = Calendar.getInstance();
        if (clock != null) {
            String[] hms = (clock + ":0:0").split(":");
            t.setTime(day.getTime());
            t.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0].trim()));
            t.set(Calendar.MINUTE, Integer.parseInt(hms[1].trim()));
            t.set(Calendar.SECOND, Integer.parseInt(hms[2].trim()));
        } else {
            t.add(Calendar.DAY_OF_MONTH, days);
            t.add(Calendar.MINUTE, minutes);
            Calendar end = (Calendar) day.clone();
            end.add(Calendar.DAY_OF_MONTH, 1);
            end.add(Calendar.SECOND, -1);
            if (t.before(day)) t = day;
            if (t.after(end)) t = end;
        }
        row.put(field, format(t.getTime()));
    }

    private static int num(Object o) {
        if (o == null) return 0;
        if (o instanceof Number) return ((Number) o).intValue();
        return Integer.parseInt(o.toString().trim());
    }

    // ------------------------------------------------------------------ HTTP

    public void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI()
                    + (r.params.isEmpty() ? "" : " " + r.params)
                    + (r.files.isEmpty() ? "" : " files=" + r.files.keySet()));
            String path = r.path;
            if (path.startsWith("/webview/parm/")) {
                send(ex, "text/html; charset=utf-8", webPage(path.substring("/webview/parm/".length())));
            } else if (path.startsWith("/plugins/")) {
                send(ex, "text/html; charset=utf-8", sharePage(r));
            } else if (path.startsWith("/images/")) {
                send(ex, "image/png", png(path));
            } else {
                send(ex, "application/json; charset=utf-8", Json.write(api(path, r)).getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", Json.write(fail(1, "服务器内部错误")).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized Map<String, Object> api(String path, Request r) {
        String name = path.replaceAll("^/+|/+$", "").toLowerCase();
        try {
            switch (name) {
                case "init": return ok(list(initItem()));
                case "client_login": return clientLogin(r);
                case "client_logout": me(r); tokens.remove(r.p("token")); return ok("已退出登录", null);
                case "client_get": return clientGet(r);
                case "client_verify": return clientVerify(r);
                case "slider_code_get": return sliderCodeGet(r);
                case "code_get": return codeGet(r);
                case "code_verify": return codeVerify(r);
                case "password_reset": return passwordReset(r);
                case "password_change": return passwordChange(r);
                case "status_get": return ok(list(statusItem(me(r))));
                case "trip_list": return tripList(r);
                case "trip_operate": return tripOperate(r);
                case "position_save": return positionSave(r);
                case "turn_address_save": return turnAddressSave(r);
                case "virtual_mobile_get": return virtualMobileGet(r);
                case "car_status_save": return flag(r, "loginflag", "切换成功");
                case "charging_save": return flag(r, "ischarge", "操作成功");
                case "device_save": return deviceSave(r);
                case "car_list": return carList(r);
                case "car_save": return carSave(r);
                case "notice_list": return noticeList(r);
                case "notice_operate": return noticeOperate(r);
                case "notice_unread": return noticeUnread(r);
                case "data_list": return dataList(r);
                case "explain_list": return explainList();
                case "file_upload": return fileUpload(r);
                case "complain_add": return complainAdd(r);
                case "advice_add": return adviceAdd(r);
                case "reply_add": return replyAdd(r);
                case "reply_list": return replyList(r);
                case "score_record_list": return scoreRecordList(r);
                case "trade_list": return tradeList(r);
                case "ali_pay": return pay(r, "ali");
                case "wx_pay": return pay(r, "wx");
                case "union_pay": return pay(r, "union");
                default: throw new Fail("接口不存在：" + name);
            }
        } catch (Fail f) {
            return fail(f.code, f.getMessage());
        }
    }

    // ------------------------------------------------------------------ envelope and helpers

    private static Map<String, Object> ok(Object infor) {
        return ok("操作成功", infor);
    }

    private static Map<String, Object> ok(String msg, Object infor) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", Boolean.TRUE);
        m.put("status", 1);
        m.put("error_code", 0);
        m.put("msg", msg);
        if (infor != null) m.put("infor", infor);
        return m;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", Boolean.FALSE);
        m.put("status", 0);
        m.put("error_code", code);
        m.put("msg", msg);
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static Map<String, Object> one(String key, String value) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    /** A copy of the given keys as strings ("" when absent). */
    private static Map<String, Object> pick(Map<String, Object> src, String[] keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) m.put(k, s(src, k));
        return m;
    }

    private static List<Object> pickAll(List<Map<String, Object>> rows, String[] keys) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> m : rows) l.add(pick(m, keys));
        return l;
    }

    private static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    private int pageSize() {
        int n = num(init.get("sys_pagesize"));
        return n > 0 ? n : 10;
    }

    /** {"totalCount": N, "listItems": [the page's items]}; page is 0-based, size sys_pagesize. */
    private Map<String, Object> page(List<Object> items, Request r) {
        int page = 0;
        try {
            page = Math.max(0, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException ignored) {
        }
        int from = (int) Math.min((long) page * pageSize(), items.size());
        int to = Math.min(from + pageSize(), items.size());
        return all(new ArrayList<Object>(items.subList(from, to)), items.size());
    }

    private static Map<String, Object> all(List<Object> items, int total) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("totalCount", total);
        m.put("listItems", items);
        return m;
    }

    private List<Map<String, Object>> mine(String table, Map<String, Object> d) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : table(table)) if (s(m, "driver_id").equals(s(d, "id"))) l.add(m);
        return l;
    }

    /** Sorts by a date field, newest first (ties: higher id first), or oldest first. */
    private static void sortBy(List<Map<String, Object>> rows, final String field, final boolean newestFirst) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = s(a, field).compareTo(s(b, field));
                if (c == 0) c = Long.compare(idNum(a), idNum(b));
                return newestFirst ? -c : c;
            }
        });
    }

    private static long idNum(Map<String, Object> m) {
        try {
            return Long.parseLong(s(m, "id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String newId(String table) {
        long max = 0;
        for (Map<String, Object> m : table(table)) max = Math.max(max, idNum(m));
        return String.valueOf(max + 1);
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String now() {
        return format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    private static BigDecimal money(String v) {
        try {
            return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    /** The first non-empty of these parameters. */
    private static String param(Request r, String... names) {
        for (String n : names) if (!r.p(n).isEmpty()) return r.p(n);
        return "";
    }

    // ------------------------------------------------------------------ drivers and tokens

    private Map<String, Object> me(Request r) {
        String id = tokens.get(r.p("token"));
        Map<String, Object> d = id == null ? null : row("drivers", id);
        if (d == null) throw new Fail(401, "登录已失效，请重新登录");
        return d;
    }

    private Map<String, Object> driverByUsername(String username) {
        if (username.isEmpty()) return null;
        for (Map<String, Object> d : table("drivers"))
            if (s(d, "username").equals(username) || s(d, "mobile").equals(username)) return d;
        return null;
    }

    private String newToken(Map<String, Object> d) {
        String token = randomHex(32);
        tokens.put(token, s(d, "id"));
        return token;
    }

    /** The newest valid token of a driver, or "". */
    private String tokenOf(String driverId) {
        String t = "";
        for (Map.Entry<String, String> e : tokens.entrySet()) if (e.getValue().equals(driverId)) t = e.getKey();
        return t;
    }

    /** Today's served trips (status 5 or 6, begintime today): {count, sum of driver_fee}. */
    private String[] todayService(Map<String, Object> d) {
        int count = 0;
        BigDecimal fee = BigDecimal.ZERO;
        for (Map<String, Object> t : mine("trips", d)) {
            String st = s(t, "status");
            if (s(t, "begintime").startsWith(today()) && (st.equals("5") || st.equals("6"))) {
                count++;
                fee = fee.add(money(s(t, "driver_fee")));
            }
        }
        return new String[]{String.valueOf(count), plain(fee)};
    }

    private Map<String, Object> userItem(Map<String, Object> d, String token) {
        Map<String, Object> u = pick(d, USER_KEYS);
        u.put("password", "");
        u.put("paypassword", s(d, "paypassword").isEmpty() ? "" : "1");
        String[] service = todayService(d);
        u.put("todayservicecount", service[0]);
        u.put("todayservicefee", service[1]);
        u.put("token", token);
        return u;
    }

    private Map<String, Object> initItem() {
        Map<String, Object> m = pick(init, INIT_KEYS);
        m.put("sys_pagesize", pageSize());
        return m;
    }

    // ------------------------------------------------------------------ login, account, passwords

    private Map<String, Object> clientLogin(Request r) {
        Map<String, Object> d = driverByUsername(r.p("username"));
        String pw = r.p("password");
        String stored = s(d, "password");
        // The login page sends md5(plain); an auto-login may send the saved plain text.
        if (d == null || pw.isEmpty() || !(pw.equalsIgnoreCase(stored) || md5(pw).equals(stored)))
            throw new Fail("用户名或密码错误");
        return ok("登录成功", list(userItem(d, newToken(d))));
    }

    private Map<String, Object> clientGet(Request r) {
        String tokenDriver = tokens.get(r.p("token"));
        String id = r.p("id").isEmpty() && tokenDriver != null ? tokenDriver : r.p("id");
        Map<String, Object> d = row("drivers", id);
        if (d == null) throw new Fail("用户不存在");
        String token = id.equals(tokenDriver) ? r.p("token") : tokenOf(id);
        return ok(list(userItem(d, token)));
    }

    private Map<String, Object> clientVerify(Request r) {
        if (driverByUsername(r.p("username")) == null) throw new Fail("该手机号未注册");
        return ok(null);
    }

    private Map<String, Object> sliderCodeGet(Request r) {
        String username = r.p("username");
        if (username.isEmpty()) throw new Fail("请输入手机号");
        String code = randomHex(8);
        sliderCodes.put(username, code);
        return ok(list(one("init_code", code)));
    }

    private Map<String, Object> codeGet(Request r) {
        String username = r.p("username");
        if (driverByUsername(username) == null) throw new Fail("该手机号未注册");
        String slider = sliderCodes.get(username);
        if (slider == null || !slider.equals(r.p("code"))) throw new Fail("滑块验证已失效，请重新验证");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(username, code);
        System.out.println("[SMS] to " + username + ": 验证码 " + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> codeVerify(Request r) {
        String username = r.p("username");
        String code = smsCodes.get(username);
        if (code == null || !code.equals(r.p("code"))) throw new Fail("验证码错误");
        smsCodes.remove(username);
        String temp = randomHex(32);
        tempTokens.put(temp, username);
        return ok(list(one("temp_token", temp)));
    }

    private static String passwordField(String keytype) {
        if (keytype.equals("1")) return "password";
        if (keytype.equals("2")) return "paypassword";
        throw new Fail("密码类型不正确");
    }

    private static String checkNew(Request r) {
        String pw = r.p("new_password");
        if (pw.length() < 6) throw new Fail("密码长度不能少于6位");
        return pw;
    }

    private Map<String, Object> passwordReset(Request r) {
        String username = tempTokens.get(r.p("temp_token"));
        Map<String, Object> d = username == null ? null : driverByUsername(username);
        if (d == null) throw new Fail("验证已失效，请重新获取验证码");
        String field = passwordField(r.p("keytype"));
        d.put(field, md5(checkNew(r)));
        tempTokens.remove(r.p("temp_token"));
        return ok("密码设置成功", null);
    }

    private Map<String, Object> passwordChange(Request r) {
        Map<String, Object> d = me(r);
        String field = passwordField(r.p("keytype"));
        if (s(d, field).isEmpty()) throw new Fail("尚未设置支付密码");
        if (!md5(r.p("old_password")).equals(s(d, field))) throw new Fail("原密码错误");
        d.put(field, md5(checkNew(r)));
        return ok("密码已修改", null);
    }

    // ------------------------------------------------------------------ driver state

    private Map<String, Object> flag(Request r, String name, String msg) {
        Map<String, Object> d = me(r);
        String v = r.p(name);
        if (!v.equals("0") && !v.equals("1")) throw new Fail("参数错误");
        d.put(name, v);
        return ok(msg, null);
    }

    private Map<String, Object> positionSave(Request r) {
        Map<String, Object> d = me(r);
        d.put("lng", r.p("lng"));
        d.put("lat", r.p("lat"));
        return ok(null);
    }

    private Map<String, Object> turnAddressSave(Request r) {
        Map<String, Object> d = me(r);
        if (r.p("address").isEmpty()) throw new Fail("请选择接单地点");
        d.put("finalworkflag", "1");
        d.put("final_address", r.p("address"));
        d.put("final_lng", r.p("lng"));
        d.put("final_lat", r.p("lat"));
        return ok("设置成功", null);
    }

    private Map<String, Object> deviceSave(Request r) {
        Map<String, Object> d = me(r);
        d.put("deviceid", param(r, "deviceid", "client_id", "cid"));
        d.put("devicetype", r.p("devicetype"));
        return ok(null);
    }

    // ------------------------------------------------------------------ trips

    private Map<String, Object> trip(Map<String, Object> d, String id) {
        Map<String, Object> t = row("trips", id);
        if (t == null || !s(t, "driver_id").equals(s(d, "id")) || s(t, "deleted").equals("1"))
            throw new Fail("订单不存在");
        return t;
    }

    private List<Map<String, Object>> liveTrips(Map<String, Object> d) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : mine("trips", d)) if (!s(t, "deleted").equals("1")) l.add(t);
        return l;
    }

    /** The current run: trips marked current, status 1 or 3, by begintime. */
    private List<Map<String, Object>> currentTrips(Map<String, Object> d) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : liveTrips(d)) {
            String st = s(t, "status");
            if (s(t, "is_current_trip").equals("1") && (st.equals("1") || st.equals("3"))) l.add(t);
        }
        sortBy(l, "begintime", false);
        return l;
    }

    private Map<String, Object> statusItem(Map<String, Object> d) {
        List<Map<String, Object>> cur = currentTrips(d);
        boolean allGet = !cur.isEmpty();
        for (Map<String, Object> t : cur) if (!s(t, "status").equals("3")) allGet = false;
        String run = s(d, "run_id").isEmpty() ? "1" : s(d, "run_id");
        String[] service = todayService(d);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("current_driver_trip_id", cur.isEmpty() ? "0" : run);
        m.put("allgetflag", allGet ? "1" : "0");
        m.put("finalworkflag", s(d, "finalworkflag").equals("1") ? "1" : "0");
        m.put("final_address", s(d, "final_address"));
        m.put("final_lng", s(d, "final_lng"));
        m.put("final_lat", s(d, "final_lat"));
        m.put("servicescore", s(d, "servicescore"));
        m.put("todayservicecount", service[0]);
        m.put("todayservicefee", service[1]);
        m.put("current_client_trip_list", pickAll(cur, TRIP_KEYS));
        return m;
    }

    private Map<String, Object> tripList(Request r) {
        Map<String, Object> d = me(r);
        String k = r.p("keytype");
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : liveTrips(d)) {
            String st = s(t, "status");
            if (k.equals("2")) {
                if (st.equals("1") || st.equals("3") || st.equals("5")
                        || (st.equals("6") && s(t, "replyflag2").equals("0"))) l.add(t);
            } else if (k.equals("3")) {
                l.add(t);
            } else if (k.equals("4")) {
                if (s(t, "begintime").startsWith(today())) l.add(t);
            } else {
                throw new Fail("参数错误");
            }
        }
        sortBy(l, "begintime", !k.equals("2"));
        return ok(page(pickAll(l, TRIP_KEYS), r));
    }

    private static String statusName(Map<String, Object> t) {
        String st = s(t, "status");
        boolean goods = s(t, "type").equals("2");
        if (st.equals("1")) return goods ? "未收件" : "乘客未上车";
        if (st.equals("3")) return goods ? "已收件" : "乘客已上车";
        if (st.equals("5")) return "待支付";
        if (st.equals("6")) return "已完成";
        return "已取消";
    }

    private static boolean active(Map<String, Object> t) {
        String st = s(t, "status");
        return st.equals("1") || st.equals("3") || st.equals("5");
    }

    private Map<String, Object> tripOperate(Request r) {
        Map<String, Object> d = me(r);
        String k = r.p("keytype");
        String id = param(r, "id", "trip_id", "keyid");
        if (k.equals("7")) {
            if (id.equals("0")) {
                for (Map<String, Object> t : liveTrips(d)) if (!active(t)) t.put("deleted", "1");
                return ok("已清空", null);
            }
            Map<String, Object> t = trip(d, id);
            if (active(t)) throw new Fail("订单进行中（" + statusName(t) + "），不能删除");
            t.put("deleted", "1");
            return ok("已删除", null);
        }
        Map<String, Object> t = trip(d, id);
        String st = s(t, "status");
        String refused = "订单当前状态为" + statusName(t) + "，不能执行此操作";
        if (k.equals("2")) {
            if (!st.equals("1")) throw new Fail(refused);
            t.put("status", "3");
            return ok("操作成功", null);
        }
        if (k.equals("4")) {
            BigDecimal fee = null;
            if (!r.p("fee").isEmpty()) {
                try {
                    fee = new BigDecimal(r.p("fee"));
                } catch (NumberFormatException e) {
                    fee = BigDecimal.ZERO;
                }
                if (fee.signum() <= 0) throw new Fail("加价金额不正确");
            }
            if (st.equals("3")) {
                if (fee != null) addFee(t, fee);
                t.put("status", s(t, "type").equals("2") || s(t, "paid").equals("1") ? "6" : "5");
                t.put("is_current_trip", "0");
                if (currentTrips(d).isEmpty()) {
                    d.put("finalworkflag", "0");
                    d.put("final_address", "");
                    d.put("final_lng", "");
                    d.put("final_lat", "");
                }
                return ok("操作成功", null);
            }
            if (fee != null && (st.equals("5") || st.equals("6"))) {
                addFee(t, fee);
                return ok("加价成功", null);
            }
            throw new Fail(refused);
        }
        throw new Fail("参数错误");
    }

    private static void addFee(Map<String, Object> t, BigDecimal fee) {
        t.put("total_fee", plain(money(s(t, "total_fee")).add(fee)));
        t.put("driver_fee", plain(money(s(t, "driver_fee")).add(fee)));
        t.put("addfee", plain(money(s(t, "addfee")).add(fee)));
    }

    private Map<String, Object> virtualMobileGet(Request r) {
        Map<String, Object> t = trip(me(r), param(r, "id", "trip_id"));
        String mobile = s(t, "username").isEmpty() ? s(t, "sendermobile") : s(t, "username");
        return ok(list(one("client_mobile", mobile)));
    }

    // ------------------------------------------------------------------ cars

    /** The cars a driver may drive: free ones and the driver's own. */
    private List<Map<String, Object>> carsFor(Map<String, Object> d) {
        List<Map<String, Object>> l = mine("cars", d);
        for (Map<String, Object> c : table("cars")) if (s(c, "driver_id").isEmpty()) l.add(c);
        return l;
    }

    private Map<String, Object> carList(Request r) {
        return ok(page(pickAll(carsFor(me(r)), CAR_KEYS), r));
    }

    private Map<String, Object> carSave(Request r) {
        Map<String, Object> d = me(r);
        Map<String, Object> car = row("cars", param(r, "id", "car_id"));
        if (!carsFor(d).contains(car)) throw new Fail("车辆不存在或已被占用");
        for (Map<String, Object> c : table("cars")) if (s(c, "driver_id").equals(s(d, "id"))) c.put("driver_id", "");
        car.put("driver_id", s(d, "id"));
        d.put("car_id", s(car, "id"));
        for (String k : new String[]{"carbrand", "carnumber", "carlevel", "isnewtram", "ischarge"}) d.put(k, s(car, k));
        return ok("设置成功", null);
    }

    // ------------------------------------------------------------------ notices

    private Map<String, Object> noticeList(Request r) {
        List<Map<String, Object>> l = mine("notices", me(r));
        sortBy(l, "regdate", true);
        return ok(page(pickAll(l, NOTICE_KEYS), r));
    }

    private Map<String, Object> noticeOperate(Request r) {
        Map<String, Object> d = me(r);
        String op = r.p("operatetype");
        String id = r.p("id");
        if (op.equals("1") || op.equals("3")) {
            Map<String, Object> n = row("notices", id);
            if (n == null || !s(n, "driver_id").equals(s(d, "id"))) throw new Fail("通知不存在");
            if (op.equals("1")) n.put("looktype", "2");
            else table("notices").remove(n);
        } else if (op.equals("2")) {
            for (Map<String, Object> n : mine("notices", d)) n.put("looktype", "2");
        } else if (op.equals("4")) {
            table("notices").removeAll(mine("notices", d));
        } else {
            throw new Fail("参数错误");
        }
        return ok(null);
    }

    private Map<String, Object> noticeUnread(Request r) {
        int count = 0;
        for (Map<String, Object> n : mine("notices", me(r))) if (!s(n, "looktype").equals("2")) count++;
        return ok(list(one("count", String.valueOf(count))));
    }

    // ------------------------------------------------------------------ dictionaries and guide

    private Map<String, Object> dataList(Request r) {
        List<Object> l = new ArrayList<Object>();
        for (Map<String, Object> m : table("data"))
            if (s(m, "keytype").equals(r.p("keytype"))) l.add(pick(m, DATA_KEYS));
        return ok(all(l, l.size()));
    }

    private Map<String, Object> explainList() {
        List<Object> l = pickAll(table("explains"), DATA_KEYS);
        return ok(all(l, l.size()));
    }

    // ------------------------------------------------------------------ uploads, complaints, advice, ratings

    private Map<String, Object> fileUpload(Request r) {
        Map<String, Object> d = me(r);
        Request.Part f = r.files.get("temp_file");
        if (f == null) throw new Fail("未收到上传文件");
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("id", newId("uploads"));
        u.put("driver_id", s(d, "id"));
        for (String k : new String[]{"keytype", "keyid", "duration", "orderby", "content"}) u.put(k, r.p(k));
        u.put("filename", f.filename);
        u.put("content_type", f.contentType);
        u.put("size", String.valueOf(f.bytes.length));
        u.put("regdate", now());
        u.put("bytes", f.bytes);
        table("uploads").add(u);
        return ok("上传成功", null);
    }

    private Map<String, Object> complainAdd(Request r) {
        Map<String, Object> d = me(r);
        Map<String, Object> t = trip(d, param(r, "trip_id", "keyid"));
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        String id = newId("complaints");
        c.put("id", id);
        c.put("driver_id", s(d, "id"));
        c.put("trip_id", s(t, "id"));
        c.put("client_id", r.p("client_id").isEmpty() ? s(t, "client_id") : r.p("client_id"));
        for (String k : new String[]{"complainids", "complainnames", "content"}) c.put(k, r.p(k));
        c.put("regdate", now());
        table("complaints").add(c);
        return ok("提交成功", list(one("complain_id", id)));
    }

    private Map<String, Object> adviceAdd(Request r) {
        Map<String, Object> d = me(r);
        if (r.p("content").isEmpty()) throw new Fail("请输入您的意见");
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        String id = newId("advices");
        a.put("id", id);
        a.put("driver_id", s(d, "id"));
        a.put("content", r.p("content"));
        a.put("regdate", now());
        table("advices").add(a);
        return ok("提交成功", list(one("advice_id", id)));
    }

    private Map<String, Object> replyAdd(Request r) {
        Map<String, Object> d = me(r);
        Map<String, Object> t = trip(d, param(r, "keyid", "trip_id", "id"));
        if (!s(t, "status").equals("6")) throw new Fail("订单未完成，暂不能评价");
        if (!s(t, "replyflag2").equals("0")) throw new Fail("该订单已评价");
        String point = r.p("point").isEmpty() ? "5" : r.p("point");
        if (!point.matches("[1-5]")) throw new Fail("评分不正确");
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", newId("replies"));
        m.put("driver_id", s(d, "id"));
        m.put("keytype", r.p("keytype"));
        m.put("trip_id", s(t, "id"));
        m.put("client_id", s(t, "client_id"));
        m.put("type", r.p("type"));
        m.put("type_str", r.p("type_str"));
        m.put("point", point);
        m.put("content", r.p("content"));
        m.put("regdate", now());
        table("replies").add(m);
        t.put("replyflag2", "1");
        return ok("感谢您的评价", null);
    }

    /** Ratings the driver received: without page one Star per point 5..1, with page the ratings. */
    private Map<String, Object> replyList(Request r) {
        String id = r.p("id").isEmpty() && tokens.containsKey(r.p("token")) ? tokens.get(r.p("token")) : r.p("id");
        Map<String, Object> d = row("drivers", id);
        if (d == null) throw new Fail("用户不存在");
        List<Map<String, Object>> ratings = mine("ratings", d);
        sortBy(ratings, "regdate", true);
        if (!r.p("page").isEmpty()) return ok(page(pickAll(ratings, REPLY_KEYS), r));
        List<Object> stars = new ArrayList<Object>();
        for (int p = 5; p >= 1; p--) {
            int count = 0;
            Map<String, Integer> tags = new LinkedHashMap<String, Integer>();
            for (Map<String, Object> m : ratings) {
                if (!s(m, "point").equals(String.valueOf(p))) continue;
                count++;
                for (String tag : s(m, "type_str").split(",")) {
                    tag = tag.trim();
                    if (tag.isEmpty()) continue;
                    Integer n = tags.get(tag);
                    tags.put(tag, n == null ? 1 : n + 1);
                }
            }
            List<Object> items = new ArrayList<Object>();
            for (Map.Entry<String, Integer> e : tags.entrySet()) {
                Map<String, Object> tag = one("choice_con", e.getKey());
                tag.put("count", String.valueOf(e.getValue()));
                items.add(tag);
            }
            Map<String, Object> star = one("point", String.valueOf(p));
            star.put("count", String.valueOf(count));
            star.put("items", items);
            stars.add(star);
        }
        return ok(stars);
    }

    // ------------------------------------------------------------------ scores and trades

    private Map<String, Object> scoreRecordList(Request r) {
        String k = r.p("keytype");
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : mine("scores", me(r))) if (k.isEmpty() || s(m, "keytype").equals(k)) l.add(m);
        sortBy(l, "regdate", true);
        return ok(pickAll(l, SCORE_KEYS));
    }

    private Map<String, Object> tradeList(Request r) {
        Map<String, Object> d = me(r);
        String begin = r.p("begindate"), end = r.p("enddate");
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : mine("trades", d)) {
            String date = s(m, "regdate").length() >= 10 ? s(m, "regdate").substring(0, 10) : s(m, "regdate");
            if (r.p("keytype").equals("1")) {
                if (date.equals(today())) l.add(m);
            } else if ((begin.isEmpty() || date.compareTo(begin) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                l.add(m);
            }
        }
        sortBy(l, "regdate", true);
        return ok(page(pickAll(l, TRADE_KEYS), r));
    }

    // ------------------------------------------------------------------ payment orders (the trip stays unpaid)

    private Map<String, Object> pay(Request r, String channel) {
        Map<String, Object> d = me(r);
        Map<String, Object> t = trip(d, param(r, "trip_id", "keyid", "id"));
        if (!s(t, "status").equals("5")) throw new Fail("该订单无需支付");
        String fee = param(r, "total_fee", "fee");
        if (fee.isEmpty()) fee = s(t, "total_fee");
        if (money(fee).signum() <= 0) throw new Fail("支付金额不正确");
        String tripId = s(t, "id");
        String orderNo = "DP" + tripId + "T" + System.currentTimeMillis();
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", newId("payorders"));
        order.put("driver_id", s(d, "id"));
        order.put("trip_id", tripId);
        order.put("channel", channel);
        order.put("fee", fee);
        order.put("out_trade_no", orderNo);
        order.put("regdate", now());
        table("payorders").add(order);
        Map<String, Object> item;
        if (channel.equals("ali")) {
            String content = "partner=\"" + ALI_PARTNER + "\"&out_trade_no=\"" + orderNo + "\"&subject=\"司机代付车费\""
                    + "&body=\"订单" + tripId + "\"&total_fee=\"" + fee + "\"&notify_url=\"" + baseUrl() + "pay_notify\""
                    + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            // Alipay signs an order string with a merchant key; this MD5 of the bare content mixes
            // in no key, so Alipay itself would not accept the signature.
            item = one("alipaysign", content + "&sign=\"" + md5(content) + "\"&sign_type=\"MD5\"");
        } else if (channel.equals("wx")) {
            item = one("appid", WX_APPID);
            item.put("partnerid", WX_PARTNER);
            // WeChat issues prepay_id from its unified-order call; here it is made from an MD5 of
            // the order number and fee, so no WeChat order stands behind it.
            item.put("prepayid", "wx" + md5("prepay" + orderNo + fee).substring(0, 28));
            item.put("package", "Sign=WXPay");
            item.put("noncestr", md5(tripId + ":" + fee).substring(0, 16));
            item.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat Pay's app signature is the MD5, upper-cased, of these sorted parameters with
            // "&key=" and the merchant key appended; this one hashes the same string with no key.
            item.put("sign", md5("appid=" + item.get("appid") + "&noncestr=" + item.get("noncestr")
                    + "&package=" + item.get("package") + "&partnerid=" + item.get("partnerid")
                    + "&prepayid=" + item.get("prepayid") + "&timestamp=" + item.get("timestamp")).toUpperCase());
        } else {
            item = one("respCode", "00");
            item.put("respMsg", "成功");
            // A real tn is issued by the UnionPay gateway; this one is built locally from the
            // current time and the trip id padded to six digits, so UnionPay has no such order.
            item.put("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", idNum(t)));
            item.put("reqReserved", tripId);
        }
        return ok(list(item));
    }

    // ------------------------------------------------------------------ pages and images

    private synchronized byte[] webPage(String param) {
        param = param.replaceAll("/+$", "");
        String title = "页面不存在", body = "没有找到这个页面。";
        if (param.startsWith("softexplain/id/")) {
            Map<String, Object> e = row("explains", param.substring("softexplain/id/".length()));
            if (e != null) {
                title = s(e, "name");
                body = s(e, "content");
            }
        } else if (pages.get(param) instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> p = (Map<String, Object>) pages.get(param);
            title = s(p, "title");
            body = s(p, "content");
        }
        return html(title, body);
    }

    private synchronized byte[] sharePage(Request r) {
        return html(s(init, "sharetitle"), s(init, "sharecontent").replace("\\n", "\n")
                + "\n邀请码：" + r.p("invitecode"));
    }

    private static byte[] html(String title, String body) {
        StringBuilder b = new StringBuilder();
        for (String line : body.split("\n")) b.append("<p>").append(escape(line)).append("</p>\n");
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head>\n<body><h3>" + escape(title) + "</h3>\n"
                + b + "</body></html>\n").getBytes(UTF8);
    }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain square PNG whose colour depends on the path (placeholder avatars). */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (path.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
