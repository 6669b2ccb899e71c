// Stand-in for the S game server (/s/) and the channel's sign-in and billing service (/v/).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** In-memory HTTP stand-in on 127.0.0.1:18680 for the S game server and the channel service. */
public class StandInServer implements HttpHandler {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static volatile boolean paid;
    public static volatile long issuedAgo;

    private static final String KEY = "stand-in-key";
    private static final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    private static final Map<String, String> visitors = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> phones = new ConcurrentHashMap<String, String>();
    private static final Map<String, List<String>> alts = new ConcurrentHashMap<String, List<String>>();
    private static final AtomicInteger seq = new AtomicInteger(1000);
    private static HttpServer server;
    private static ExecutorService pool;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18680), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", new StandInServer());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) {
        start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        calls.add(path + " " + body);
        String type = "application/json;charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.equals("/v/logo.png")) {
                System.setProperty("java.awt.headless", "true");
                BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 32 * 32; i++) {
                    image.setRGB(i % 32, i / 32, 0x3366CC);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                out = png.toByteArray();
                type = "image/png";
            } else if (path.equals("/v/forget") || path.equals("/v/usercenter")) {
                out = ("<html><body><h1>" + (path.endsWith("forget") ? "找回密码" : "用户中心")
                        + "</h1></body></html>").getBytes("UTF-8");
                type = "text/html;charset=utf-8";
            } else {
                Object reply = reply(path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
                if (reply == null) {
                    status = 404;
                    reply = obj("code", 0, "msg", "not found");
                }
                out = reply.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":0,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Object reply(String path, JSONObject in) throws Exception {
        if (path.equals("/s/event")) {
            return obj("code", 0);
        }
        if (path.startsWith("/s/")) {
            String[] parts = path.split("/");
            String op = parts.length > 3 ? parts[3] : "";
            if (op.equals("login")) {
                String username = in.optString("username");
                String time = in.optString("logintime");
                if (!md5(username + time + KEY).equals(in.optString("sign"))) {
                    return obj("code", 30001, "message", "登录校验失败");
                }
                if (System.currentTimeMillis() / 1000 - in.optLong("logintime") > 600) {
                    return obj("code", 30000, "message", "登录已过期");
                }
                return obj("code", 0, "data", obj("userId", "s_" + username, "platformUserId", username,
                        "certificationType", 1));
            }
            if (op.equals("pay")) {
                double amount = in.optDouble("amount", 0);
                if (in.optString("uid").isEmpty() || !(amount > 0)) {
                    return obj("code", 40001, "message", "订单参数错误");
                }
                JSONObject data = obj("orderId", "S" + seq.incrementAndGet(), "showTip", amount > 5000);
                if (amount > 5000) {
                    data.put("tipMessage", "单笔充值超过上限");
                }
                return obj("code", 0, "data", data);
            }
            return null;
        }
        String username = in.optString("username");
        JSONObject account = accounts.get(username);
        switch (path) {
            case "/v/login":
                if (account == null || !account.optString("password").equals(in.optString("password"))) {
                    return obj("code", 0, "msg", "账号或密码错误");
                }
                return account;
            case "/v/register":
                account = newAccount("u" + seq.incrementAndGet(), "1");
                return obj("code", 1, "username", account.get("username"), "password", account.get("password"));
            case "/v/visitor":
                String imeil = in.optString("imeil");
                if (!visitors.containsKey(imeil)) {
                    visitors.put(imeil, newAccount("v" + seq.incrementAndGet(), "0").getString("username"));
                }
                username = visitors.get(imeil);
                return obj("code", 1, "username", username, "orderid", phones.containsKey(username) ? "0" : "1");
            case "/v/realname":
                String id = in.optString("id");
                LocalDate birth = null;
                try {
                    birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (Exception e) {
                    // not a date: invalid below
                }
                if (in.optString("r").isEmpty() || !id.matches("[0-9]{17}[0-9X]") || birth == null
                        || birth.isAfter(LocalDate.now())) {
                    return obj("code", 0, "data", "身份证号码有误");
                }
                boolean minor = birth.plusYears(18).isAfter(LocalDate.now());
                JSONObject result = obj("code", 1, "nrz", minor ? "2" : "1", "frz", minor ? "1" : "0",
                        "lmit", minor ? "50" : "0");
                account = accounts.get(in.optString("i"));
                if (account != null) {
                    account.put("nrz", result.get("nrz")).put("frz", result.get("frz"))
                            .put("lmit", result.get("lmit")).put("rz", "0");
                }
                return result;
            case "/v/trumpets":
                if (!alts.containsKey(username)) {
                    alts.put(username, Collections.singletonList(username + "_1"));
                }
                JSONArray trumpets = new JSONArray();
                String time = String.valueOf(System.currentTimeMillis() / 1000 - issuedAgo);
                for (String alt : alts.get(username)) {
                    trumpets.put(obj("username", alt, "logintime", time, "sign", md5(alt + time + KEY)));
                }
                return obj("code", 1, "trumpets", trumpets);
            case "/v/channels":
                return new JSONArray().put(obj("channelId", 1, "name", "平台币"))
                        .put(obj("channelId", 2, "name", "支付宝")).put(obj("channelId", 3, "name", "微信"));
            case "/v/coupons":
                double money = in.optDouble("money", 0);
                JSONArray coupons = new JSONArray();
                if (money >= 5) {
                    coupons.put(obj("id", "1", "coupon_money", "1"));
                }
                if (money >= 30) {
                    coupons.put(obj("id", "2", "coupon_money", "5"));
                }
                return coupons;
            case "/v/pay":
                return paid ? obj("code", 1, "msg", "支付成功") : obj("code", 0, "msg", "未支付");
            case "/v/cancel":
            case "/v/logout":
            case "/v/role":
            case "/v/online":
                return obj("code", 1);
            case "/v/bindphone":
                if (!in.optString("phone").matches("[0-9]{11}")) {
                    return obj("code", 0, "msg", "手机号码格式错误");
                }
                phones.put(username, in.optString("phone"));
                return obj("code", 1, "msg", "绑定成功");
            default:
                return null;
        }
    }

    private static JSONObject newAccount(String username, String rz) throws Exception {
        JSONObject account = obj("code", 1, "username", username, "password", String.valueOf(100000 + seq.get()),
                "severid", "1", "nrz", "0", "frz", "0", "lmit", "0", "rz", rz);
        accounts.put(username, account);
        return account;
    }

    private static JSONObject obj(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
