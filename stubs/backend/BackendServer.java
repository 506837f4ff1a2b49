// Small working in-memory replacement of the app's REST backend, for tests and tries.
// It is an HTTP proxy-style server on 127.0.0.1: it answers any host and routes on the path after
// the first "/v1/api" (JSON endpoints) or after "/resources/" (images, store/goods pages, the APK).
// HTTPS comes as a proxy CONNECT on the same port and is answered with the test certificate in backend.p12
// (www.carservice.example, password "backend"), which the client trusts through javax.net.ssl.trustStore.
// Seed data comes from catalogue.json beside this class; all other state lives in memory.
// Run alone: java -cp <dir holding backend/*.class, backend/catalogue.json, backend/placeholder.png, backend/backend.p12>:<android-all jar, for org.json>
//   backend.BackendServer [port, default 8080]. start(port) keeps state across stop/start; reset() restores the seed.
// Point the app (or any JVM) at it with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port> (http.proxyHost and
// http.proxyPort for plain HTTP), -Djavax.net.ssl.trustStore=<backend.p12> -Djavax.net.ssl.trustStorePassword=backend.
// Shop-side steps the app cannot trigger: shopPay, shopAccept, shopShip, shopRefund, shopRefundDone, shopClose;
// the platform's: publishVersion. The billing service's word of a paid bill comes as a JSON POST to
// /billing/notify (the billing stand-in's beecloud.notifyUrl points there) and pays the order through shopPay.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final String RES = "https://www.carservice.example/svc/resources/";
    private static HttpServer server;
    private static HttpsServer tls;
    private static ServerSocket front;                                  // the port the proxy settings name
    private static JSONObject catalogue;                                // seed data
    private static final List<JSONObject> productViews = new ArrayList<>(); // goods + product fields
    private static final Map<String, List<JSONObject>> tables = new HashMap<>(); // rows carry member_id
    private static final Map<String, String> TOKENS = new HashMap<>();  // token -> member_id
    private static int seq;
    private static byte[] png;
    private static final Map<String, Route> ROUTES = new HashMap<>();
    static final String[] ADDR = {"name", "mobile", "province", "city", "region", "addr", "province_id", "city_id", "region_id"};

    interface Route { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class Req {
        List<String> ids = new ArrayList<>();
        JSONObject p = new JSONObject();
        JSONArray arr;
        Map<String, String> q = new HashMap<>();
        String token, msg = "操作成功";
        JSONObject me() {
            String id = token == null ? null : TOKENS.get(token);
            if (id == null) throw new Fail("401", "登录已失效，请重新登录");
            return find(rows("members"), "member_id", id);
        }
        String s(String k) { return p.optString(k, ""); }
        int n(String k, int d) { return p.optInt(k, d); }
        String id() { return ids.get(ids.size() - 1); }
    }

    // ---------------------------------------------------------------- public API

    public static synchronized int start(int port) throws IOException {
        if (front != null) return front.getLocalPort();
        if (catalogue == null) reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(load("/backend/backend.p12")), "backend".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "backend".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (Exception e) {
            throw new IOException("test certificate not usable", e);
        }
        tls.createContext("/", BackendServer::handle);
        tls.start();
        final ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        front = listener;
        Thread accept = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    final Socket client = listener.accept();
                    Thread t = new Thread(() -> relay(client));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return front.getLocalPort();
    }

    public static synchronized void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (server != null) server.stop(0);
        if (tls != null) tls.stop(0);
        front = null;
        server = null;
        tls = null;
    }

    /** One connection to the front port: a CONNECT is tunnelled to the HTTPS server, anything else goes to the HTTP server. */
    private static void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int ch, ends = 0;
            while (ends < 4 && (ch = in.read()) >= 0) {
                head.write(ch);
                ends = ch == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : 0;
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1.name()).startsWith("CONNECT ");
            HttpServer to = connect ? tls : server;
            if (to == null) return;
            try (Socket b = new Socket(InetAddress.getLoopbackAddress(), to.getAddress().getPort())) {
                if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                else b.getOutputStream().write(head.toByteArray());
                Thread up = new Thread(() -> {
                    try {
                        in.transferTo(b.getOutputStream());
                        b.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                });
                up.setDaemon(true);
                up.start();
                b.getInputStream().transferTo(c.getOutputStream());
            }
        } catch (IOException ignored) {
            // either side closed
        }
    }

    public static synchronized void reset() {
        try {
            catalogue = new JSONObject(new String(load("/backend/catalogue.json"), StandardCharsets.UTF_8));
            png = load("/backend/placeholder.png");
        } catch (Exception e) {
            throw new IllegalStateException("catalogue not on the class path", e);
        }
        productViews.clear();
        tables.clear();
        TOKENS.clear();
        seq = 1000;
        for (JSONObject g : list(catalogue, "goods")) {
            for (JSONObject p : list(g, "products")) {
                JSONObject v = o("goods_id", g.optInt("goods_id"), "product_id", p.optInt("product_id"), "cat_id", g.optInt("cat_id"),
                        "name", g.optString("name"), "thumbnail", img(g.optString("thumbnail")), "big", img(g.optString("thumbnail")),
                        "specs", p.optString("specs"), "price", p.optString("price"), "cost", p.optString("cost"),
                        "buy_count", g.optInt("buy_count"), "have_spec", g.optJSONArray("products").length() > 1 ? 1 : 0,
                        "store", p.optInt("store"), "enable_store", p.optInt("enable_store"));
                productViews.add(v);
            }
        }
        for (JSONObject m : list(catalogue, "members")) {
            JSONObject row = newMember(m.optString("mobile"), m.optString("password"));
            put(row, "nickname", m.optString("nickname"), "name", m.optString("name"));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on 127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- shop side (tests and tries only)

    /** Payment arrived: "0" → "1". */
    public static synchronized void shopPay(String orderId) {
        JSONObject o = order(orderId, "0");
        put(o, "status", "1", "pay_time", now());
        notify(o, "订单支付成功", "您的订单" + o.optString("sn") + "已支付成功。", "");
    }

    /** The billing service's word of a paid bill: the unpaid order whose sn is bill_num is paid when total_fee (fen) is its total. */
    static synchronized String billPaid(JSONObject bill) {
        JSONObject o = find(rows("orders"), "sn", bill.optString("bill_num"));
        if (o == null || !o.optString("status").equals("0")
                || new BigDecimal(o.optString("order_amount")).movePointRight(2).compareTo(BigDecimal.valueOf(bill.optLong("total_fee", -1))) != 0) return "refused";
        shopPay(o.optString("order_id"));
        return "success";
    }

    /** The store takes a paid service order: "1" → "2". */
    public static synchronized void shopAccept(String orderId) {
        JSONObject o = order(orderId, "1");
        put(o, "status", "2", "confirm_time", now());
        notify(o, "门店已接单", o.optString("store_name") + "已接单，请按预约时间到店。", "");
    }

    /** The platform ships a paid order: "1" → "3", with logistics. */
    public static synchronized void shopShip(String orderId) {
        JSONObject o = order(orderId, "1");
        put(o, "status", "3", "logi_name", "顺丰速运", "ship_no", "SF" + (++seq) + "8866", "delivery_time", now());
        notify(o, "订单已发货", "您的订单" + o.optString("sn") + "已发货，物流单号" + o.optString("ship_no") + "。", "");
    }

    /** Starts a refund of every product of a paid order (refund rows in "refunding"). */
    public static synchronized void shopRefund(String orderId) {
        JSONObject o = order(orderId, null);
        String st = o.optString("status");
        if (st.equals("0") || st.equals("5") || o.optString("is_return").equals("1")) throw new IllegalStateException("order " + orderId + " cannot be refunded");
        String first = "";
        for (JSONObject g : list(o, "goods")) {
            if (!g.optString("is_service").equals("0")) continue;
            put(g, "progress", "1");
            JSONObject pv = prod(g.optString("product_id"));
            JSONObject sb = o("sellbackid", id(), "item_id", g.optString("item_id"), "member_id", o.optString("member_id"),
                    "orderid", o.optString("order_id"), "ordersn", o.optString("sn"), "goods_id", g.optString("goods_id"),
                    "product_id", g.optString("product_id"), "goods_name", g.optString("name"), "goods_image", g.optString("image"),
                    "spec_json", g.optString("addon").isEmpty() ? "[]" : g.optString("addon"), "price", g.optString("price"),
                    "pay_num", g.optString("num"), "return_num", g.optString("num"),
                    "alltotal_pay", money(new BigDecimal(g.optString("price")).multiply(new BigDecimal(g.optString("num")))),
                    "need_pay", "0.00", "type", o.optString("shipping_id").equals("3") && st.compareTo("3") >= 0 ? "1" : "2",
                    "tradestatus", "1", "tradeno", "TK" + o.optString("sn") + g.optString("item_id"), "regtime", now(),
                    "regoperator", "客服", "refund_way", "原路退回", "return_account", "", "depotid", String.valueOf(pv == null ? 0 : pv.optInt("cat_id")),
                    "store_name", o.optString("store_name"), "store_id", o.optString("store_id"));
            rows("sellbacks").add(sb);
            if (first.isEmpty()) first = g.optString("item_id");
        }
        put(o, "is_return", "1");
        notify(o, "退款申请已受理", "订单" + o.optString("sn") + "的退款正在处理中。", first);
    }

    /** Finishes the refunds of an order: refund rows "refunded", the order closed ("5", is_cancel "0"). */
    public static synchronized void shopRefundDone(String orderId) {
        JSONObject o = order(orderId, null);
        String first = "";
        for (JSONObject sb : rows("sellbacks")) {
            if (!sb.optString("orderid").equals(orderId)) continue;
            put(sb, "tradestatus", "2");
            if (first.isEmpty()) first = sb.optString("item_id");
        }
        if (first.isEmpty()) throw new IllegalStateException("order " + orderId + " has no refund");
        for (JSONObject g : list(o, "goods")) if (g.optString("progress").equals("1")) put(g, "progress", "2");
        put(o, "status", "5", "is_cancel", "0");
        notify(o, "退款成功", "订单" + o.optString("sn") + "的退款已原路退回。", first);
    }

    /** Closes an unpaid order after the payment deadline: "0" → "5" with is_cancel "0". */
    public static synchronized void shopClose(String orderId) {
        JSONObject o = order(orderId, "0");
        put(o, "status", "5", "is_cancel", "0");
        notify(o, "订单已关闭", "订单" + o.optString("sn") + "超时未支付，已关闭。", "");
    }

    /** The platform publishes a build: the version answer gives its code from now on. */
    public static synchronized void publishVersion(String bakCode) {
        put(catalogue.optJSONObject("settings"), "bak_code", bakCode);
    }

    private static JSONObject order(String orderId, String status) {
        JSONObject o = find(rows("orders"), "order_id", orderId);
        if (o == null) throw new IllegalStateException("no order " + orderId);
        if (status != null && !o.optString("status").equals(status)) throw new IllegalStateException("order " + orderId + " is in status " + o.optString("status"));
        return o;
    }

    private static void notify(JSONObject o, String title, String content, String itemId) {
        rows("messages").add(o("push_id", id(), "member_id", o.optString("member_id"), "type", "0", "title", title, "content", content,
                "push_time", now().substring(0, 16), "push_json", o("order_id", itemId.isEmpty() ? o.optString("order_id") : "", "type", "0",
                        "url", "", "status", o.optString("status"), "item_id", itemId)));
    }

    // ---------------------------------------------------------------- routes

    private static void on(String key, Route h) { ROUTES.put(key, h); }

    static {
        // account
        on("GET /member/check-mobile", r -> {
            if (byMobile(r.s("mobile")) == null) throw new Fail("404", "手机号未注册");
            return "";
        });
        on("POST /member", r -> {
            if (!r.s("password").matches("[0-9A-Za-z]{6,16}") || r.s("mobile").isEmpty()) throw new Fail("400", "手机号或密码格式不正确");
            if (byMobile(r.s("mobile")) != null) throw new Fail("400", "该手机号已注册");
            newMember(r.s("mobile"), r.s("password"));
            r.msg = "注册成功";
            return "";
        });
        on("POST /member/sign-in", r -> {
            JSONObject m = byMobile(r.s("mobile"));
            if (m == null || !m.optString("password").equals(r.s("password"))) throw new Fail("400", "手机号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, m.optString("member_id"));
            m.put("push_code", r.s("push_code"));
            JSONObject car = find(mine("cars", m), "is_default", "1");
            r.msg = "登录成功";
            return o("token", token, "car_id", car == null ? "" : car.optString("car_id"), "car_name", car == null ? "" : car.optString("car_name"),
                    "cname", car == null ? "" : car.optString("mname") + " " + car.optString("brand_name") + " " + car.optString("series_name"));
        });
        on("PUT /member/logout", r -> {
            r.me();
            TOKENS.remove(r.token);
            r.msg = "退出成功";
            return "";
        });
        on("POST /member/modify-password", r -> {
            JSONObject m = r.me();
            if (!m.optString("password").equals(r.s("oldPassword"))) throw new Fail("400", "原密码不正确");
            if (!r.s("newPassword").matches("[0-9A-Za-z]{6,16}")) throw new Fail("400", "新密码格式不正确");
            m.put("password", r.s("newPassword"));
            return "";
        });
        on("POST /member/modify-mobile", r -> {
            JSONObject m = r.me();
            JSONObject other = byMobile(r.s("newMobile"));
            if (r.s("newMobile").isEmpty() || other != null && other != m) throw new Fail("400", "该手机号已注册");
            m.put("mobile", r.s("newMobile"));
            return "";
        });
        on("POST /member-update", r -> {
            JSONObject m = r.me();
            if (r.p.has("nickname")) m.put("nickname", r.s("nickname"));
            if (r.p.has("name")) m.put("name", r.s("name"));
            r.msg = "修改成功";
            return "";
        });
        on("POST /member/reset-password", r -> {
            JSONObject m = byMobile(r.s("mobile"));
            if (m == null) throw new Fail("404", "手机号未注册");
            if (!r.s("password").matches("[0-9A-Za-z]{6,16}")) throw new Fail("400", "密码格式不正确");
            m.put("password", r.s("password"));
            r.msg = "密码设置成功";
            return "";
        });
        on("POST /location", r -> {
            r.me().put("location", o("local_latitude", r.s("local_latitude"), "local_longititude", r.s("local_longititude"),
                    "position_name", r.s("position_name"), "time", now()));
            return "";
        });
        on("GET /member/bonus", r -> arr(mine("bonuses", r.me())));

        // car catalogue
        on("GET /car/brand", r -> {
            String kw = r.q.getOrDefault("keyword", r.s("keyword"));
            JSONArray hot = new JSONArray(), all = new JSONArray();
            for (JSONObject b : list(catalogue, "brands")) {
                if (!b.optString("name").contains(kw)) continue;
                JSONObject v = o("brand_id", b.optInt("brand_id"), "name", b.optString("name"), "logo", img(b.optString("logo")), "initial", b.optString("initial"));
                all.put(v);
                if (b.optInt("hot") == 1) hot.put(v);
            }
            return o("hotBrands", hot, "brands", all);
        });
        on("GET /car/series/{}", r -> {
            if (cat("brands", "brand_id", r.id()) == null) throw new Fail("404", "品牌不存在");
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            for (JSONObject s : list(catalogue, "series"))
                if (s.optString("brand_id").equals(r.id()))
                    groups.computeIfAbsent(s.optString("mname"), k -> new JSONArray()).put(o("series_id", s.optInt("series_id"), "series_name", s.optString("series_name")));
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> e : groups.entrySet()) out.put(o("mname", e.getKey(), "series", e.getValue()));
            return out;
        });
        on("GET /car/series/brandInfo", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : list(catalogue, "series")) {
                JSONObject b = cat("brands", "brand_id", s.optString("brand_id"));
                if ((s.optString("series_name") + b.optString("name") + s.optString("mname")).contains(r.s("name")))
                    out.put(o("logo", img(b.optString("logo")), "name", s.optString("mname"), "series_name", s.optString("series_name"),
                            "brand_name", b.optString("name"), "series_id", s.optString("series_id")));
            }
            return o("data", out);
        });
        // jsonStr {series_id[, volume (displacement id)[, gear (gearbox id)]]}, as CarsAddSecondInteractorImpl sends them
        on("GET /car/displacement", r -> distinct(models(r, false, false), "volume", "displacements"));
        on("GET /car/displacement/Case", r -> distinct(models(r, true, false), "gear", "gearboxes"));
        on("GET /car/year", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject m : models(r, true, true)) out.put(o("car_id", m.optInt("car_id"), "car_name", m.optString("car_name"), "year", m.optString("year")));
            return out;
        });

        // garage and maintenance
        on("GET /car/member-car", r -> arr(mine("cars", r.me())));
        on("POST /car/member-car", r -> {
            JSONObject m = r.me();
            JSONObject model = cat("models", "car_id", r.s("car_id"));
            if (model == null) throw new Fail("404", "车型不存在");
            List<JSONObject> cars = mine("cars", m);
            if (find(cars, "car_id", r.s("car_id")) != null) return "";
            JSONObject s = cat("series", "series_id", model.optString("series_id"));
            JSONObject b = cat("brands", "brand_id", s.optString("brand_id"));
            rows("cars").add(o("id", id(), "member_id", m.optString("member_id"), "car_id", model.optString("car_id"), "logo", img(b.optString("logo")),
                    "mname", s.optString("mname"), "brand_name", b.optString("name"), "series_name", s.optString("series_name"),
                    "car_name", model.optString("car_name"), "is_default", cars.isEmpty() ? "1" : "0",
                    "gear", cat("gearboxes", "id", model.optString("gear")).optString("name"),
                    "volume", cat("displacements", "id", model.optString("volume")).optString("name"),
                    "year", model.optString("year"), "license_time", "", "mileage", ""));
            fixDefault(mine("cars", m), "is_default");
            return "";
        });
        on("DELETE /car/member-car/{}", r -> {
            JSONObject m = r.me();
            rows("cars").remove(one("cars", m, "id", r.id()));
            rows("maintains").removeIf(x -> x.optString("member_car_id").equals(r.id()));
            fixDefault(mine("cars", m), "is_default");
            return "";
        });
        on("POST /car/member-car-dCar", r -> {
            JSONObject m = r.me();
            JSONObject car = one("cars", m, "id", r.s("cid"));
            for (JSONObject c : mine("cars", m)) c.put("is_default", c == car ? "1" : "0");
            return "";
        });
        on("POST /car/member-car-update", r -> {
            JSONObject car = one("cars", r.me(), "id", r.s("id"));
            if (r.p.has("license")) car.put("license_time", r.s("license"));
            if (r.p.has("mileage")) car.put("mileage", r.s("mileage"));
            return "";
        });
        on("GET /item", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject i : list(catalogue, "items")) out.put(o("item_id", i.optString("item_id"), "item_name", i.optString("item_name")));
            return out;
        });
        on("GET /car/maintain/{}", r -> {
            JSONObject m = r.me();
            JSONObject car = one("cars", m, "id", r.id());
            List<JSONObject> recs = new ArrayList<>();
            for (JSONObject x : mine("maintains", m)) if (x.optString("member_car_id").equals(r.id())) recs.add(x);
            recs.sort(Comparator.comparing((JSONObject x) -> x.optString("maintain_time")).reversed());
            JSONObject st = catalogue.optJSONObject("settings");
            String base = recs.isEmpty() ? (car.optString("license_time").isEmpty() ? now().substring(0, 7) : car.optString("license_time")) : recs.get(0).optString("maintain_time");
            int km = Math.max(toInt(car.optString("mileage")), recs.isEmpty() ? 0 : toInt(recs.get(0).optString("mileage")));
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM").parse(base));
            c.add(Calendar.MONTH, st.optInt("maintain_months"));
            JSONArray items = new JSONArray();
            JSONArray ids = st.optJSONArray("maintain_items");
            for (int i = 0; i < ids.length(); i++) items.put(cat("items", "item_id", ids.optString(i)).optString("item_name"));
            return o("time", new SimpleDateFormat("yyyy-MM").format(c.getTime()), "mileage", String.valueOf(km + st.optInt("maintain_km")),
                    "item", items, "maintains", arr(recs));
        });
        on("POST /car/maintain", r -> {
            JSONObject m = r.me();
            one("cars", m, "id", r.s("member_car_id"));
            rows("maintains").add(o("id", id(), "member_id", m.optString("member_id"), "member_car_id", r.s("member_car_id"),
                    "maintain_time", r.s("maintain_time"), "mileage", r.s("mileage"), "items", jsonText(r.p.optJSONArray("items")), "create_time", now()));
            return "";
        });
        on("POST /car/maintain-update", r -> {
            JSONObject x = one("maintains", r.me(), "id", r.s("id"));
            if (r.p.has("maintain_time")) x.put("maintain_time", r.s("maintain_time"));
            if (r.p.has("mileage")) x.put("mileage", r.s("mileage"));
            if (r.p.has("items")) x.put("items", jsonText(r.p.optJSONArray("items")));
            return "";
        });
        on("DELETE /car/maintain/{}", r -> {
            rows("maintains").remove(one("maintains", r.me(), "id", r.id()));
            return "";
        });

        // addresses
        on("GET /member/address", r -> arr(mine("addresses", r.me())));
        on("POST /member/address", r -> {
            JSONObject m = r.me();
            if (r.s("name").isEmpty() || r.s("mobile").isEmpty() || r.s("addr").isEmpty()) throw new Fail("400", "请填写完整的联系人信息");
            JSONObject a = o("addr_id", id(), "member_id", m.optString("member_id"), "def_addr", "0", "is_del", "0");
            for (String k : ADDR) a.put(k, r.s(k));
            setAddress(m, a, r.s("def_addr"));
            rows("addresses").add(a);
            fixDefault(mine("addresses", m), "def_addr");
            return a.optString("addr_id");
        });
        on("POST /member/address-update", r -> {
            JSONObject m = r.me();
            JSONObject a = one("addresses", m, "addr_id", r.s("addr_id"));
            for (String k : ADDR) if (!r.s(k).isEmpty()) a.put(k, r.s(k));
            setAddress(m, a, r.s("def_addr"));
            return "";
        });
        on("DELETE /member/address/{}", r -> {
            JSONObject m = r.me();
            rows("addresses").remove(one("addresses", m, "addr_id", r.id()));
            fixDefault(mine("addresses", m), "def_addr");
            return "";
        });

        // orders
        on("POST /order/create", BackendServer::createOrder);
        on("GET /order/order-list", r -> {
            int type = r.n("type", 1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : mine("orders", r.me())) {
                String st = o.optString("status");
                boolean delivery = o.optString("shipping_id").equals("3");
                boolean ok = type == 1 || type == 2 && st.equals("0") || type == 3 && delivery && (st.equals("1") || st.equals("3"))
                        || type == 4 && !delivery && (st.equals("1") || st.equals("2"))
                        || type == 6 && st.equals("4") && o.optString("commented").equals("0")
                        || type == 7 && st.equals("4") && o.optString("commented").equals("1");
                if (!ok) continue;
                JSONArray images = new JSONArray();
                for (JSONObject g : list(o, "goods")) if (g.optString("is_service").equals("0")) images.put(g.optString("image"));
                out.add(o("order_id", o.optString("order_id"), "sn", o.optString("sn"), "status", st, "order_amount", o.optString("order_amount"),
                        "goods_num", o.optString("goods_num"), "have_service", o.optString("have_service"), "is_return", o.optString("is_return"),
                        "commented", o.optString("commented"), "is_cancel", o.optString("is_cancel"), "create_time", o.optString("create_time"), "images", images));
            }
            Collections.reverse(out);
            return page(out, r);
        });
        on("GET /order/{}", r -> one("orders", r.me(), "order_id", r.id()));
        on("POST /order/update", r -> {
            JSONObject o = one("orders", r.me(), "order_id", r.s("order_id"));
            if (!o.optString("status").equals("0") && !o.optString("status").equals("1")) throw new Fail("400", "订单当前状态不能修改");
            String[][] map = {{"name", "ship_name"}, {"mobile", "ship_mobile"}, {"ship_area", "shipping_area"}, {"address", "ship_addr"},
                    {"ship_provinceid", "ship_provinceid"}, {"ship_cityid", "ship_cityid"}, {"ship_regionid", "ship_regionid"}, {"service_time", "service_time"}};
            for (String[] kv : map) if (r.p.has(kv[0])) o.put(kv[1], r.s(kv[0]));
            r.msg = "修改成功";
            return "";
        });
        on("POST /order/cancel", r -> {
            move(r, "0", "5", "订单当前状态不能取消").put("is_cancel", "1");
            return "";
        });
        on("POST /order/service-confirm", r -> {
            move(r, "2", "4", "门店尚未接单").put("confirm_service_time", now());
            return "";
        });
        on("POST /order/rog-confirm", r -> {
            move(r, "3", "4", "订单尚未发货").put("signing_time", now());
            return "";
        });
        on("GET /order/pay-info", r -> {
            JSONObject o = one("orders", r.me(), "order_id", r.s("order_id"));
            if (!o.optString("status").equals("0")) throw new Fail("100", "订单已支付或已关闭");
            for (JSONObject g : list(o, "goods")) {
                JSONObject pv = prod(g.optString("product_id"));
                if (g.optString("is_service").equals("0") && (pv == null || pv.optInt("enable_store") < toInt(g.optString("num"))))
                    throw new Fail("400", "当前商品库存不足");
            }
            return o("money", o.optString("order_amount"), "sn", o.optString("sn"), "cancel_order_day", catalogue.optJSONObject("settings").optString("cancel_order_day"));
        });

        // comments
        on("GET /order/comment-info", r -> {
            JSONObject o = one("orders", r.me(), "order_id", r.s("order_id"));
            JSONArray goods = new JSONArray();
            for (JSONObject g : list(o, "goods"))
                if (g.optString("is_service").equals("0")) goods.put(o("goods_id", g.optString("goods_id"), "image", g.optString("image")));
            return o("shipping_id", o.optString("shipping_id"), "store_id", o.optString("store_id").isEmpty() ? "0" : o.optString("store_id"), "goods", goods);
        });
        on("POST /order/save-comment", r -> {
            JSONObject m = r.me();
            if (r.arr == null || r.arr.length() == 0) throw new Fail("400", "请填写评价");
            JSONObject o = one("orders", m, "order_id", r.arr.getJSONObject(0).optString("order_id"));
            if (!o.optString("status").equals("4") || o.optString("commented").equals("1")) throw new Fail("400", "该订单不能评价");
            for (int i = 0; i < r.arr.length(); i++) {
                JSONObject c = r.arr.getJSONObject(i);
                rows("comments").add(o("comment_id", id(), "member_id", m.optString("member_id"), "order_id", o.optString("order_id"),
                        "goods_id", c.optString("goods_id"), "store_id", o.optString("store_id"), "content", c.optString("content"),
                        "grade", c.optInt("grade", 5), "reply", "", "time", now()));
            }
            o.put("commented", "1");
            return "";
        });
        on("GET /order/order-comments", r -> {
            JSONObject m = r.me();
            JSONObject o = one("orders", m, "order_id", r.s("order_id"));
            JSONObject store = cat("stores", "store_id", o.optString("store_id"));
            JSONArray out = new JSONArray();
            for (JSONObject c : mine("comments", m)) {
                if (!c.optString("order_id").equals(o.optString("order_id"))) continue;
                boolean goods = !c.optString("goods_id").isEmpty();
                JSONObject pv = goods ? goodsView(c.optString("goods_id")) : null;
                out.put(o("type", goods ? "1" : "2", "image", pv == null ? "" : pv.optString("thumbnail"),
                        "store_banner", store == null ? "" : img(store.optJSONArray("banners").optString(0)), "content", c.optString("content"),
                        "reply", c.optString("reply"), "store_name", store == null ? "小庞养车" : store.optString("store_name")));
            }
            return out;
        });

        // refunds
        on("GET /order/sellback-list.do", r -> {
            List<JSONObject> out = new ArrayList<>(mine("sellbacks", r.me()));
            Collections.reverse(out);
            return page(out, r);
        });
        on("GET /order/sellback/{}", r -> one("sellbacks", r.me(), "item_id", r.id()));

        // stores
        Route stores = r -> {
            List<JSONObject> out = new ArrayList<>();
            String city = r.s("store_city").replace("市", ""), region = r.s("store_region");
            for (JSONObject s : list(catalogue, "stores")) {
                if (!s.optString("store_city").contains(city) || !s.optString("store_region").contains(region)) continue;
                JSONArray items = s.optJSONArray("item_ids");
                boolean ok = true;
                for (String i : r.s("item_ids").split(",")) if (!i.trim().isEmpty()) ok &= items.toString().matches(".*\\b" + i.trim() + "\\b.*");
                for (String p : r.s("pro_ids").split(",")) {
                    JSONObject pv = p.trim().isEmpty() ? null : prod(p.trim());
                    if (pv == null) continue;
                    boolean has = false;
                    for (int k = 0; k < items.length(); k++) has |= cat("items", "item_id", items.optString(k)).optJSONArray("cats").toString().matches(".*\\b" + pv.optInt("cat_id") + "\\b.*");
                    ok &= has;
                }
                if (ok) out.add(storeView(s));
            }
            return page(out, r);
        };
        on("GET /storeList", stores);
        on("GET /storeLList", stores);
        on("GET /storeRegion", r -> {
            String sent = r.q.getOrDefault("city", r.s("city")), city = sent.replace("市", "");
            List<String> out = new ArrayList<>();
            if (!city.isEmpty()) out.add(sent);
            for (JSONObject s : list(catalogue, "stores"))
                if (!city.isEmpty() && s.optString("store_city").contains(city) && !out.contains(s.optString("store_region"))) out.add(s.optString("store_region"));
            return new JSONArray(out);
        });
        on("GET /hotCity", r -> catalogue.optJSONArray("hot_cities"));

        // services and goods
        on("GET /item/item-list", r -> {
            JSONObject store = r.s("store_id").isEmpty() ? null : cat("stores", "store_id", r.s("store_id"));
            if (!r.s("store_id").isEmpty() && store == null) throw new Fail("404", "门店不存在");
            JSONArray items = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            String oil = "";
            for (JSONObject i : list(catalogue, "items")) {
                if (store != null && !store.optJSONArray("item_ids").toString().matches(".*\\b" + i.optInt("item_id") + "\\b.*")) continue;
                int checked = i.optInt("must");
                JSONArray goods = new JSONArray();
                JSONArray ps = i.optJSONArray("products");
                for (int k = 0; k < ps.length(); k++) {
                    JSONObject pv = prod(ps.optString(k));
                    goods.put(pv);
                    if (checked == 1) total = total.add(new BigDecimal(pv.optString("price")));
                    if (oil.isEmpty() && pv.optInt("cat_id") == 1) oil = pv.optString("specs").replaceAll(".*?([0-9.]+)L$", "$1"); // litres, shown as "机油参考用量<n>L"
                }
                if (checked == 1 && i.optInt("is_item") == 1) total = total.add(new BigDecimal(i.optString("itemPrice")));
                items.put(o("item_id", i.optString("item_id"), "item_name", i.optString("item_name"), "item_tag", i.optString("item_tag"),
                        "intro", i.optString("intro"), "nogoods", i.optInt("nogoods"), "must", i.optInt("must"), "adviced", i.optInt("adviced"),
                        "haveOther", i.optInt("haveOther"), "checked", checked, "itemPrice", i.optString("itemPrice"), "is_item", i.optInt("is_item"), "goods", goods));
            }
            return o("mileage", r.s("mileage"), "tel", store != null ? store.optString("tel") : catalogue.optJSONObject("settings").optString("phone"),
                    "oil", oil, "totalPrice", total.doubleValue(), "items", items);
        });
        on("GET /item/goods-list", r -> {
            JSONObject item = cat("items", "item_id", r.s("item_id"));
            if (item == null) throw new Fail("404", "服务项目不存在");
            List<String> skip = java.util.Arrays.asList(r.s("proids").split(","));
            String cats = item.optJSONArray("cats").toString();
            JSONArray out = new JSONArray();
            for (JSONObject pv : productViews)
                if (cats.matches(".*\\b" + pv.optInt("cat_id") + "\\b.*") && !skip.contains(pv.optString("product_id"))) out.put(pv);
            return out;
        });
        on("GET /goods", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : list(catalogue, "goods"))
                if (g.optString("name").contains(r.s("keyword")) && (r.n("cat_id", 0) == 0 || g.optInt("cat_id") == r.n("cat_id", 0)))
                    out.add(goodsView(g.optString("goods_id")));
            Comparator<JSONObject> cmp = r.s("sort").equals("price") ? Comparator.comparing((JSONObject v) -> new BigDecimal(v.optString("price")))
                    : r.s("sort").equals("buy_count") ? Comparator.comparingInt((JSONObject v) -> v.optInt("buy_count")) : Comparator.comparingInt((JSONObject v) -> v.optInt("goods_id"));
            out.sort(r.s("order").equals("desc") ? cmp.reversed() : cmp);
            return page(out, r);
        });
        on("GET /goods/goods-cat", r -> catalogue.optJSONArray("categories"));
        on("GET /productInfo", r -> {
            String gid = r.q.getOrDefault("goodsId", r.s("goodsId"));
            JSONArray out = new JSONArray();
            for (JSONObject pv : productViews) if (pv.optString("goods_id").equals(gid)) out.put(pv);
            if (out.length() == 0) throw new Fail("404", "商品不存在");
            return out;
        });

        // home, settings
        on("GET /adv/{}", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : list(catalogue, "adv"))
                if (a.optString("position").equals(r.id())) out.put(o("aid", a.optInt("aid"), "attachment", img(a.optString("attachment")), "url", a.optString("url")));
            return out;
        });
        on("GET /home/notice", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject n : list(catalogue, "notices"))
                out.put(o("push_id", n.optInt("push_id"), "title", n.optString("title"), "content", n.optString("content"), "url", RES + "notice.html?id=" + n.optInt("push_id")));
            return out;
        });
        on("GET /home/subject", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject s : list(catalogue, "subjects"))
                if (out.length() < 4) out.put(o("id", s.optInt("id"), "pic", img(s.optString("pic")), "title", s.optString("title"), "url", RES + "event.html?id=" + s.optInt("id")));
            return out;
        });
        on("GET /home/goods", r -> {
            JSONArray out = new JSONArray(), ids = catalogue.optJSONArray("home_goods");
            for (int i = 0; i < ids.length(); i++) out.put(goodsView(ids.optString(i)));
            return out;
        });
        on("GET /home/store", r -> {
            JSONArray out = new JSONArray(), ids = catalogue.optJSONArray("home_stores");
            for (int i = 0; i < ids.length(); i++) out.put(storeView(cat("stores", "store_id", ids.optString(i))));
            return out;
        });
        on("GET /setting/version", r -> {
            JSONObject st = catalogue.optJSONObject("settings");
            return new JSONArray().put(o("bak_code", st.optString("bak_code"), "bak_path", RES + st.optString("bak_path")));
        });
        on("GET /setting/customer", r -> o("phone", catalogue.optJSONObject("settings").optString("phone")).toString());
        on("GET /setting/costRate", r -> o("rate", catalogue.optJSONObject("settings").optString("rate")));
        on("GET /setting/intro", r -> o("title", "关于我们", "content", catalogue.optJSONObject("settings").optString("about"), "phone", catalogue.optJSONObject("settings").optString("phone")));

        // messages
        on("GET /message", r -> {
            JSONArray sys = new JSONArray(), act = new JSONArray();
            List<JSONObject> all = new ArrayList<>(mine("messages", r.me()));
            Collections.reverse(all);
            for (JSONObject x : all) (x.optString("type").equals("0") ? sys : act).put(x);
            return o("0", sys, "1", act);
        });
        on("DELETE /message/{}", r -> {
            rows("messages").remove(one("messages", r.me(), "push_id", r.id()));
            return "";
        });
        on("DELETE /message/all/{}", r -> {
            String mid = r.me().optString("member_id");
            rows("messages").removeIf(x -> x.optString("member_id").equals(mid) && x.optString("type").equals(r.id()));
            return "";
        });
    }


    private static void setAddress(JSONObject m, JSONObject a, String def) {
        if (def.equals("1")) for (JSONObject x : mine("addresses", m)) put(x, "def_addr", "0");
        if (!def.isEmpty()) put(a, "def_addr", def);
    }

    private static JSONObject move(Req r, String from, String to, String refusal) {
        JSONObject o = one("orders", r.me(), "order_id", r.s("order_id"));
        if (!o.optString("status").equals(from)) throw new Fail("400", refusal);
        return put(o, "status", to);
    }

    private static Object createOrder(Req r) throws Exception {
        JSONObject m = r.me(), p = r.p;
        JSONObject addr = one("addresses", m, "addr_id", r.s("addressId"));
        int sid = r.n("shippingId", 1);
        String[] types = {"", "到店服务", "上门服务", "配送到家"};
        if (sid < 1 || sid > 3) throw new Fail("400", "配送方式不正确");
        JSONObject store = sid == 3 ? null : cat("stores", "store_id", r.s("storeId"));
        if (sid != 3 && store == null) throw new Fail("404", "门店不存在");
        String oid = id();
        JSONArray products = new JSONArray(), services = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        int num = 0;
        JSONArray svc = p.optJSONArray("service");
        for (int i = 0; svc != null && i < svc.length(); i++) {
            JSONObject s = svc.getJSONObject(i);
            JSONArray pl = s.optJSONArray("productList");
            if (pl == null || pl.length() == 0) {
                JSONObject item = cat("items", "item_id", s.optString("serviceId"));
                if (item == null) throw new Fail("404", "服务项目不存在");
                sum = sum.add(new BigDecimal(item.optString("itemPrice")));
                num++;
                services.put(goodsRow(oid, "1", "", "", item.optString("item_name"), "", item.optString("itemPrice"), "1", "", item.optString("item_name"), item.optString("itemPrice")));
                continue;
            }
            for (int k = 0; k < pl.length(); k++) {
                JSONObject pv = prod(pl.getJSONObject(k).optString("product_id"));
                if (pv == null) throw new Fail("404", "商品不存在");
                int n = Math.max(1, pl.getJSONObject(k).optInt("num", 1));
                sum = sum.add(new BigDecimal(pv.optString("price")).multiply(BigDecimal.valueOf(n)));
                num += n;
                JSONArray addon = new JSONArray();
                for (String v : pv.optString("specs").split(" ")) addon.put(o("value", v));
                products.put(goodsRow(oid, "0", pv.optString("goods_id"), pv.optString("product_id"), pv.optString("name"), pv.optString("thumbnail"),
                        pv.optString("price"), String.valueOf(n), addon.toString(), s.optString("serviceName"), "0.00"));
            }
        }
        if (products.length() + services.length() == 0) throw new Fail("400", "请选择服务或商品");
        BigDecimal rate = new BigDecimal(catalogue.optJSONObject("settings").optString("rate")).movePointLeft(2);
        BigDecimal fee = sid == 2 ? sum.multiply(rate).setScale(2, RoundingMode.HALF_DOWN) : BigDecimal.ZERO;
        // The app shows the last row's service_price as the on-site fee: product rows carry the
        // order's fee and come after the service rows, whose service_price is their own price.
        for (int i = 0; i < products.length(); i++) services.put(put(products.getJSONObject(i), "service_price", money(fee)));
        JSONObject o = o("order_id", oid, "member_id", m.optString("member_id"), "sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + oid,
                "status", "0", "is_cancel", "0", "commented", "0", "is_return", "0", "create_time", now(),
                "ship_name", r.s("name").isEmpty() ? addr.optString("name") : r.s("name"), "ship_mobile", r.s("mobile").isEmpty() ? addr.optString("mobile") : r.s("mobile"),
                "shipping_area", addr.optString("province") + "-" + addr.optString("city") + "-" + addr.optString("region"), "ship_addr", addr.optString("addr"),
                "ship_provinceid", addr.optString("province_id"), "ship_cityid", addr.optString("city_id"), "ship_regionid", addr.optString("region_id"),
                "shipping_id", String.valueOf(sid), "shipping_type", types[sid], "store_id", store == null ? "" : store.optString("store_id"),
                "store_name", store == null ? "" : store.optString("store_name"), "attr", store == null ? "" : store.optString("attr"),
                "tel", store == null ? catalogue.optJSONObject("settings").optString("phone") : store.optString("tel"),
                "car_id", r.s("carId"), "car_name", r.s("carName"), "mileage", r.s("mileage"), "service_time", r.s("serviceTime"),
                "goods_amount", money(sum), "service_fee", money(fee), "shipping_amount", "0.00", "order_amount", money(sum.add(fee)),
                "goods_num", String.valueOf(num), "have_service", services.length() > 0 ? "1" : "0",
                "logi_name", "", "ship_no", "", "delivery_time", "", "confirm_time", "", "signing_time", "", "confirm_service_time", "", "pay_time", "",
                "goods", services);
        rows("orders").add(o);
        r.msg = "下单成功";
        return o("orderId", Integer.parseInt(oid));
    }

    private static JSONObject goodsRow(String oid, String isService, String goodsId, String productId, String name, String image,
                                       String price, String num, String addon, String serviceName, String servicePrice) {
        return o("item_id", id(), "order_id", oid, "is_service", isService, "goods_id", goodsId, "product_id", productId, "name", name,
                "image", image, "price", price, "num", num, "addon", addon, "service_name", serviceName, "service_price", servicePrice, "progress", "0");
    }

    // ---------------------------------------------------------------- views and helpers

    private static JSONObject newMember(String mobile, String password) {
        String mid = id();
        JSONObject m = o("member_id", mid, "mobile", mobile, "password", password, "nickname", "", "name", "", "push_code", "", "reg_time", now());
        rows("members").add(m);
        for (JSONObject x : list(catalogue, "messages"))
            rows("messages").add(o("push_id", id(), "member_id", mid, "type", x.optString("type"), "title", x.optString("title"),
                    "content", x.optString("content"), "push_time", now().substring(0, 16), "push_json", copy(x.optJSONObject("push_json"))));
        for (JSONObject b : list(catalogue, "bonuses"))
            rows("bonuses").add(o("bonus_id", id(), "member_id", mid, "bonus_sn", "XC" + mid + seq, "type_name", b.optString("type_name"),
                    "used", b.optString("used"), "create_time", now()));
        return m;
    }

    private static JSONObject storeView(JSONObject s) {
        JSONArray names = new JSONArray(), banners = new JSONArray(), ids = s.optJSONArray("item_ids"), bs = s.optJSONArray("banners");
        for (int i = 0; i < ids.length(); i++) names.put(cat("items", "item_id", ids.optString(i)).optString("item_name"));
        for (int i = 0; i < bs.length(); i++) banners.put(img(bs.optString(i)));
        return o("store_id", s.optString("store_id"), "store_name", s.optString("store_name"), "thumbnail", img(s.optString("thumbnail")),
                "store_province", s.optString("store_province"), "store_city", s.optString("store_city"), "store_region", s.optString("store_region"),
                "attr", s.optString("attr"), "storeScore", s.optInt("storeScore"), "show_score", s.optDouble("show_score"),
                "openTime", s.optString("openTime"), "closeTime", s.optString("closeTime"), "latitude", s.optDouble("latitude"),
                "longitude", s.optDouble("longitude"), "tel", s.optString("tel"), "itemName", names, "store_banner", banners);
    }

    private static JSONObject goodsView(String goodsId) {
        for (JSONObject pv : productViews) if (pv.optString("goods_id").equals(goodsId)) return pv;
        return null;
    }

    private static JSONObject prod(String productId) {
        for (JSONObject pv : productViews) if (pv.optString("product_id").equals(productId)) return pv;
        return null;
    }

    private static List<JSONObject> models(Req r, boolean byVol, boolean byGear) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list(catalogue, "models"))
            if (m.optString("series_id").equals(r.s("series_id")) && (!byVol || m.optString("volume").equals(r.s("volume")))
                    && (!byGear || m.optString("gear").equals(r.s("gear")))) out.add(m);
        return out;
    }

    private static JSONArray distinct(List<JSONObject> models, String key, String table) {
        JSONArray out = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject m : models) {
            if (seen.contains(m.optString(key))) continue;
            seen.add(m.optString(key));
            out.put(o("id", m.optInt(key), "name", cat(table, "id", m.optString(key)).optString("name")));
        }
        return out;
    }

    private static JSONArray page(List<JSONObject> all, Req r) {
        int page = Math.max(1, r.n("page", 1)), size = Math.max(1, r.n("pageSize", 20));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.put(all.get(i));
        return out;
    }

    private static void fixDefault(List<JSONObject> list, String key) {
        if (!list.isEmpty() && find(list, key, "1") == null) put(list.get(0), key, "1");
    }

    static List<JSONObject> rows(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    static List<JSONObject> mine(String table, JSONObject m) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : rows(table)) if (x.optString("member_id").equals(m.optString("member_id"))) out.add(x);
        return out;
    }

    static JSONObject one(String table, JSONObject m, String key, String id) {
        JSONObject x = find(mine(table, m), key, id);
        if (x == null) throw new Fail("404", "记录不存在");
        return x;
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject x : list) if (x.optString(key).equals(value)) return x;
        return null;
    }

    static JSONObject byMobile(String mobile) { return mobile.isEmpty() ? null : find(rows("members"), "mobile", mobile); }

    static JSONObject cat(String table, String key, String value) { return find(list(catalogue, table), key, value); }

    static List<JSONObject> list(JSONObject holder, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = holder.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static JSONArray arr(List<JSONObject> list) { return new JSONArray(list); }

    static JSONObject o(Object... kv) { return put(new JSONObject(), kv); }

    static JSONObject put(JSONObject x, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) x.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return x;
    }

    static JSONObject copy(JSONObject x) {
        try { return new JSONObject(x.toString()); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    static String jsonText(JSONArray a) { return a == null ? "[]" : a.toString(); }

    static String img(String name) { return name.isEmpty() || name.startsWith("http") ? name : RES + name; }

    static String id() { return String.valueOf(++seq); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; }
    }

    private static byte[] load(String res) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(res)) {
            if (in == null) throw new IOException("missing " + res);
            return in.readAllBytes();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            if (body.length > 0) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            int api = path.indexOf("/v1/api");
            if (api >= 0) {
                send(x, 200, "application/json;charset=utf-8", api(x, path.substring(api + 7), q).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/billing/notify")) {
                send(x, 200, "text/plain", billPaid(new JSONObject(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/resources/")) {
                resource(x, path.substring(path.lastIndexOf("/resources/") + 11), q);
            } else {
                send(x, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static String api(HttpExchange x, String route, Map<String, String> q) {
        Req r = new Req();
        r.q = q;
        r.token = x.getRequestHeaders().getFirst("token");
        StringBuilder key = new StringBuilder(x.getRequestMethod()).append(' ');
        for (String seg : route.split("/")) {
            if (seg.isEmpty()) continue;
            if (seg.matches("\\d+")) r.ids.add(seg);
            key.append('/').append(seg.matches("\\d+") ? "{}" : seg);
        }
        JSONObject env = new JSONObject();
        synchronized (BackendServer.class) {
            try {
                String js = q.getOrDefault("jsonStr", "").trim();
                if (js.startsWith("[")) r.arr = new JSONArray(js);
                else if (!js.isEmpty()) r.p = new JSONObject(js);
                Route h = ROUTES.get(key.toString());
                if (h == null) throw new Fail("404", "接口不存在: " + key);
                Object data = h.run(r);
                put(env, "result", "200", "message", r.msg, "data", data == null ? "" : data);
            } catch (Fail f) {
                put(env, "result", f.code, "message", f.getMessage(), "data", "");
            } catch (Exception e) {
                put(env, "result", "400", "message", "请求参数错误", "data", "");
            }
            return env.toString();
        }
    }

    private static void resource(HttpExchange x, String name, Map<String, String> q) throws IOException {
        String html;
        synchronized (BackendServer.class) {
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".gif")) {
                send(x, 200, "image/png", png);
                return;
            } else if (name.endsWith(".apk")) {
                byte[] emptyZip = new byte[22];
                emptyZip[0] = 'P'; emptyZip[1] = 'K'; emptyZip[2] = 5; emptyZip[3] = 6;
                send(x, 200, "application/vnd.android.package-archive", emptyZip);
                return;
            } else if (name.equals("storeAndgoods/storeDetail.html") && cat("stores", "store_id", q.getOrDefault("storeId", "")) != null) {
                html = storePage(cat("stores", "store_id", q.get("storeId")));
            } else if (name.equals("storeAndgoods/productDetail.html") && goodsView(q.getOrDefault("goodsId", "")) != null) {
                html = goodsPage(cat("goods", "goods_id", q.get("goodsId")));
            } else if (name.equals("notice.html") && cat("notices", "push_id", q.getOrDefault("id", "")) != null) {
                JSONObject n = cat("notices", "push_id", q.get("id"));
                html = page(n.optString("title"), "<p>" + esc(n.optString("content")) + "</p>" + jump(n.optString("goods_id"), false));
            } else if (name.equals("event.html") && cat("subjects", "id", q.getOrDefault("id", "")) != null) {
                JSONObject s = cat("subjects", "id", q.get("id"));
                html = page(s.optString("title"), "<img src='" + img(s.optString("pic")) + "' style='width:100%'><p>" + esc(s.optString("content")) + "</p>" + jump(s.optString("goods_id"), true));
            } else {
                send(x, 404, "text/plain", "not found".getBytes());
                return;
            }
        }
        send(x, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String storePage(JSONObject s) {
        StringBuilder b = new StringBuilder();
        JSONObject v = storeView(s);
        JSONArray banners = v.optJSONArray("store_banner"), names = v.optJSONArray("itemName");
        for (int i = 0; i < banners.length(); i++) b.append("<img src='").append(banners.optString(i)).append("' style='width:100%'>");
        b.append("<h2>").append(esc(s.optString("store_name"))).append("</h2><p>评分 ").append(s.optDouble("show_score"))
                .append(" · 营业时间 ").append(s.optString("openTime")).append("-").append(s.optString("closeTime")).append("</p>")
                .append("<p>").append(esc(s.optString("store_city") + s.optString("store_region") + s.optString("attr"))).append(" <span id='distance'></span></p><p>服务项目：");
        for (int i = 0; i < names.length(); i++) b.append(esc(names.optString(i))).append(' ');
        b.append("</p><h3>门店评价</h3>");
        for (JSONObject c : rows("comments"))
            if (c.optString("store_id").equals(s.optString("store_id")) && c.optString("goods_id").isEmpty())
                b.append("<p>").append("★".repeat(Math.max(0, Math.min(5, c.optInt("grade"))))).append(' ').append(esc(c.optString("content"))).append("</p>");
        String id = s.optString("store_id");
        b.append("<p><button onclick=\"JavaScriptInterface.skipActivity('").append(id).append("')\">预约服务</button>")
                .append("<button onclick=\"JavaScriptInterface.callphone('").append(s.optString("tel")).append("')\">电话</button>")
                .append("<button onclick='JavaScriptInterface.toMap()'>地图</button>")
                .append("<button onclick='JavaScriptInterface.shareStorepage()'>分享</button>")
                .append("<button onclick='JavaScriptInterface.backpage()'>返回</button></p>")
                .append("<script>try{document.getElementById('distance').innerText=JavaScriptInterface.returnDistance('")
                .append(s.optDouble("latitude")).append("','").append(s.optDouble("longitude")).append("')}catch(e){}</script>");
        return page(s.optString("store_name"), b.toString());
    }

    private static String goodsPage(JSONObject g) {
        JSONObject first = goodsView(g.optString("goods_id"));
        String image = first.optString("big");
        StringBuilder b = new StringBuilder("<img src='" + image + "' style='width:100%'><h2>" + esc(g.optString("name")) + "</h2>");
        b.append("<p>￥").append(first.optString("price")).append(" <s>￥").append(first.optString("cost")).append("</s> 已售")
                .append(g.optInt("buy_count")).append("</p><p>").append(esc(g.optString("intro"))).append("</p><p>规格：");
        for (JSONObject p : list(g, "products")) b.append(esc(p.optString("specs"))).append(' ');
        b.append("</p><p id='chosen'>请选择规格</p><h3>商品评价</h3>");
        for (JSONObject c : rows("comments"))
            if (c.optString("goods_id").equals(g.optString("goods_id")))
                b.append("<p>").append("★".repeat(Math.max(0, Math.min(5, c.optInt("grade"))))).append(' ').append(esc(c.optString("content"))).append("</p>");
        b.append("<p><button onclick=\"JavaScriptInterface.selectType('").append(image).append("')\">选择规格</button>")
                .append("<button onclick=\"JavaScriptInterface.skipPay('").append(image).append("')\">立即购买</button>")
                .append("<button onclick=\"JavaScriptInterface.callphone('").append(catalogue.optJSONObject("settings").optString("phone")).append("')\">客服</button>")
                .append("<button onclick='JavaScriptInterface.sharepage()'>分享</button>")
                .append("<button onclick='JavaScriptInterface.backpage()'>返回</button></p>")
                .append("<script>function chooseGoods(namespec,unit,total,goodsId,productId){document.getElementById('chosen').innerText="
                        + "'已选：'+namespec+'  单价'+unit+'  合计￥'+total;}</script>");
        return page(g.optString("name"), b.toString());
    }

    private static String jump(String goodsId, boolean event) {
        JSONObject pv = goodsView(goodsId);
        if (pv == null) return "";
        String args = "'" + pv.optString("goods_id") + "','" + pv.optString("product_id") + "','" + pv.optString("price") + "','" + pv.optString("thumbnail")
                + "','" + pv.optString("cat_id") + "','" + pv.optString("have_spec") + "','" + esc(pv.optString("name")) + "'"
                + (event ? ",'" + esc(pv.optString("specs")) + "'," + pv.optInt("buy_count") : "");
        return "<p><button onclick=\"JavaScriptInterface.JumpDetails(" + args + ")\">" + esc(pv.optString("name")) + " 去看看</button></p>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) out.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return out;
    }

    private static void send(HttpExchange x, int code, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) { out.write(bytes); }
    }
}
