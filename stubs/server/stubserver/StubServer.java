// Stand-in for the maker's account/VIP server (not to be had): compiled beside the tests, not into the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers every call of ApiAskService and OtherApiService on 127.0.0.1 and a free port, each from
 * what the request carries. Answers are {"stateCode":0,"msg":...,"data":...}. Plans, coupons,
 * reviews and the customer-service QQ number come from data.json beside this file. Requests carry
 * no account: the bind calls go to the user who logged in last. Feedback, bindings, coupon claims
 * and orders are kept in the public fields below. Orders always answer their own status, which
 * starts unpaid (0); only a test's own code sets {@link Order#status} to 1 (paid).
 */
public class StubServer {

    public static final String DATA_FILE = "stubs/server/stubserver/data.json";
    public static final String EDITOR_JS = "/* editor script served by the stand-in server */\nvar editorScript = {name: 'editor', version: '1.0.0'};\n";

    public static class Order {
        public final String no;
        public final Map<String, Object> params;   // query and body of the create call
        public volatile String payWay;
        public volatile long couponId;
        public volatile int status;                // 1 = paid

        Order(String no, Map<String, Object> params) {
            this.no = no;
            this.params = params;
        }
    }

    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();       // by unionid
    public final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<>();    // by unionid: mobile, email
    public final List<Map<String, Object>> couponClaims = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public volatile String lastUnionid;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final AtomicLong seq = new AtomicLong(1000);
    private HttpServer http;
    private ExecutorService executor;

    public StubServer() throws IOException {
        data = gson.fromJson(readData(), JsonObject.class);
    }

    public StubServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private String readData() throws IOException {
        Path file = Paths.get(DATA_FILE);
        if (Files.exists(file)) {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        }
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, Object> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            JsonObject body = raw.length == 0 ? new JsonObject() : gson.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            switch (route) {
                case "GET /js/editor.js":
                    send(ex, 200, "application/javascript; charset=utf-8", EDITOR_JS);
                    return;
                case "GET /pay": {
                    Order order = orders.get(String.valueOf(q.get("no")));
                    String text = order == null ? "没有这个订单" : "订单 " + order.no + (order.status == 1 ? " 已支付" : " 未支付");
                    send(ex, order == null ? 404 : 200, "text/html; charset=utf-8",
                            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text + "</p></body></html>");
                    return;
                }
                default:
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer(route, q, body)));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(envelope(500, String.valueOf(e), null)));
        }
    }

    private Map<String, Object> answer(String route, Map<String, Object> q, JsonObject body) {
        switch (route) {
            case "POST /user/login":
                return login(body);
            case "POST /user/bind/mobile":
                return bind("mobile", body);
            case "POST /user/bind/email":
                return bind("email", body);
            case "POST /user/signout":
                return envelope(0, "已退出登录", null);
            case "POST /user/withdraw":
                return envelope(0, "账号已注销", null);
            case "POST /user/feedback":
                feedback.add(map(body));
                return envelope(0, "提交成功", null);
            case "GET /vip/lists":
                return envelope(0, "ok", byKey("vipLists", q.get("appCode")));
            case "GET /coupon":
                return envelope(0, "ok", byKey("coupons", q.get("type")));
            case "GET /evaluation/lists":
                return envelope(0, "ok", byKey("evaluations", q.get("appCode")));
            case "POST /coupon/receive":
            case "POST /temp/coupon/receive":
                return claimCoupon(q);
            case "POST /order/create":
                return createOrder("U", q, body);
            case "POST /temp/order/create":
                return createOrder("T", q, body);
            case "POST /order/link":
                return orderLink("U", q);
            case "POST /temp/order/link":
                return orderLink("T", q);
            case "GET /order/state":
                return orderState("U", q);
            case "GET /temp/order/state":
                return orderState("T", q);
            case "GET /customer/lists":
                return envelope(0, "ok", Collections.singletonMap("suimi_customer", data.get("customerQQ").getAsString()));
            case "GET /customer/online": {
                Map<String, Object> online = new LinkedHashMap<>();
                online.put("code", 200);
                online.put("message", "success");
                online.put("list", Collections.singletonList(Collections.singletonMap("status", 0)));
                return envelope(0, "ok", online);
            }
            case "POST /js/download":
                if (str(body, "name").isEmpty()) {
                    return envelope(1, "缺少文件名", null);
                }
                return envelope(0, "ok", baseUrl() + "js/editor.js");
            default:
                return envelope(404, "没有这个接口: " + route, null);
        }
    }

    /** WeChat: a user for the code; QQ: the union id, nickname and avatar sent. */
    private Map<String, Object> login(JsonObject body) {
        String unionid;
        String nickname;
        String imgUrl;
        if ("WX".equals(str(body, "loginWay"))) {
            if (str(body, "code").isEmpty()) {
                return envelope(1, "缺少授权码", null);
            }
            unionid = "wx_" + str(body, "code");
            nickname = "微信用户" + str(body, "code");
            imgUrl = "";
        } else {
            if (str(body, "unionid").isEmpty()) {
                return envelope(1, "缺少unionid", null);
            }
            unionid = str(body, "unionid");
            nickname = str(body, "nickname");
            imgUrl = str(body, "imgUrl");
        }
        Map<String, Object> user = users.get(unionid);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("id", seq.incrementAndGet());
            user.put("unionid", unionid);
            user.put("userType", 0);
            users.put(unionid, user);
        }
        user.put("nickname", nickname);
        user.put("userAvatar", Collections.singletonMap("imgUrl", imgUrl));
        user.put("userBinding", bindings.get(unionid));
        lastUnionid = unionid;
        return envelope(0, "登录成功", user);
    }

    private Map<String, Object> bind(String key, JsonObject body) {
        String unionid = lastUnionid;
        if (unionid == null) {
            return envelope(1, "请先登录", null);
        }
        if (str(body, key).isEmpty()) {
            return envelope(1, "缺少" + key, null);
        }
        bindings.computeIfAbsent(unionid, k -> new ConcurrentHashMap<>()).put(key, str(body, key));
        users.get(unionid).put("userBinding", bindings.get(unionid));
        return envelope(0, "绑定成功", null);
    }

    private Map<String, Object> claimCoupon(Map<String, Object> q) {
        long couponId = Long.parseLong(String.valueOf(q.get("couponId")));
        for (Map.Entry<String, JsonElement> coupon : data.getAsJsonObject("coupons").entrySet()) {
            if (coupon.getValue().getAsJsonObject().get("id").getAsLong() == couponId) {
                couponClaims.add(q);
                return envelope(0, "领取成功", Collections.singletonMap("id", couponId));
            }
        }
        return envelope(1, "没有这张优惠券", null);
    }

    /** kind "U" (user) or "T" (guest): the number starts with it. */
    private Map<String, Object> createOrder(String kind, Map<String, Object> q, JsonObject body) {
        Map<String, Object> params = new LinkedHashMap<>(q);
        params.putAll(map(body));
        Order order = new Order(kind + System.currentTimeMillis() + seq.incrementAndGet(), params);
        orders.put(order.no, order);
        return envelope(0, "ok", Collections.singletonMap("no", order.no));
    }

    private Map<String, Object> orderLink(String kind, Map<String, Object> q) {
        Order order = order(kind, q.get("orderNo"));
        if (order == null) {
            return envelope(1, "没有这个订单", null);
        }
        order.payWay = String.valueOf(q.get("payWay"));
        order.couponId = Long.parseLong(String.valueOf(q.get("couponId")));
        return envelope(0, "ok", Collections.singletonMap("h5_url", baseUrl() + "pay?no=" + order.no));
    }

    private Map<String, Object> orderState(String kind, Map<String, Object> q) {
        Order order = order(kind, q.get("no"));
        if (order == null) {
            return envelope(1, "没有这个订单", null);
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("status", order.status);
        state.put("type", Integer.parseInt(String.valueOf(order.params.get("type"))));
        // a guest ("T") has no account to hold the VIP until one is bound: only a user's paid order carries it
        if (order.status == 1 && kind.equals("U")) {
            long vipId = ((Number) order.params.get("keyId")).longValue();
            Map<String, Object> vip = new LinkedHashMap<>();
            vip.put("vipId", vipId);
            vip.put("vipEndTime", System.currentTimeMillis() / 1000 + 86400L * planDays(vipId));
            vip.put("vipRecord", 1);
            state.put("userVip", vip);
        }
        return envelope(0, "ok", state);
    }

    private Order order(String kind, Object no) {
        Order order = orders.get(String.valueOf(no));
        return order != null && order.no.startsWith(kind) ? order : null;
    }

    /** type 2 quarter, 3 half-year, 6 year, otherwise a month. */
    private int planDays(long vipId) {
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("vipLists").entrySet()) {
            for (JsonElement plan : list.getValue().getAsJsonArray()) {
                if (plan.getAsJsonObject().get("id").getAsLong() == vipId) {
                    int type = plan.getAsJsonObject().get("type").getAsInt();
                    return type == 2 ? 91 : type == 3 ? 182 : type == 6 ? 365 : 30;
                }
            }
        }
        return 30;
    }

    /** data.json's section entry for the key the request gives, or null. */
    private JsonElement byKey(String section, Object key) {
        return data.getAsJsonObject(section).get(String.valueOf(key));
    }

    private static Map<String, Object> envelope(int stateCode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stateCode", stateCode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(JsonObject body) {
        return gson.fromJson(body, HashMap.class);
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> query(String raw) throws IOException {
        Map<String, Object> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
