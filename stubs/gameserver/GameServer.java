// Stand-in for the SDK's game server: one small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver)
// answering the endpoints that the zeus_entry asset names ("/" + entry key; login at
// /api/client/user/login), plus /qudao_set.json for MainActivity's remote setting and static files
// a test puts up (e.g. an APK to download). Every answer is made from the request.
// Pay results answer unpaid unless a test's own call to setPaid(true) says otherwise.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GameServer {

    public static final int DEFAULT_PORT = 18765;
    public static final String LOGIN_PATH = "/api/client/user/login";

    /**
     * One request as received.
     */
    public static class Request {
        public final String method;
        public final String path;
        /** Raw (still URL-encoded) query, or "" when there is none. */
        public final String query;
        public final String body;
        /** The "token" header, or null. */
        public final String token;

        Request(String method, String path, String query, String body, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private final Set<String> issuedMagicNums = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> usedCdKeys = Collections.synchronizedSet(new HashSet<String>());
    /** Cash-out records by order number, each as {"<order no key>", "amount", "date"} plus appKey/channel. */
    private final Map<String, Map<String, Object>> cashOutOrders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    private volatile boolean paid = false;
    private volatile int interDuration = 30;
    private volatile String loginAnswer = null;
    private int loginCount = 0;

    private GameServer(int port) throws IOException {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    handleExchange(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json; charset=utf-8", utf8(json(result(false, "server error: " + e))));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port, see getPort).
     */
    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("game server could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Test-only: makes check_pay_result answer paid (true) or unpaid (false, the default). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Test-only: the login endpoint answers this text as it is (null, the default: made from the request). */
    public void setLoginAnswer(String text) {
        this.loginAnswer = text;
    }

    /** The ad_inter_duration that /qudao_set.json answers (default 30). */
    public void setInterDuration(int seconds) {
        this.interDuration = seconds;
    }

    /** Serves data at path (e.g. "/files/game.apk") to GET requests; the answer honours "Range: bytes=N-". */
    public void serveFile(String path, byte[] data) {
        files.put(path, data);
    }

    /** A copy of the requests received so far, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests received so far on one path. */
    public List<Request> getRequests(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request request : getRequests()) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handleExchange(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(method, path, rawQuery == null ? "" : rawQuery, body,
                exchange.getRequestHeaders().getFirst("token"));
        requests.add(request);
        System.out.println("[game server] " + request);

        byte[] file = files.get(path);
        if (file != null) {
            sendFile(exchange, file);
            return;
        }
        Map<String, String> q = parseQuery(request.query);
        Map<String, Object> answer;
        String fixedLoginAnswer = loginAnswer;
        if (LOGIN_PATH.equals(path) && fixedLoginAnswer != null) {
            send(exchange, 200, "application/json; charset=utf-8", utf8(fixedLoginAnswer));
            return;
        }
        if (LOGIN_PATH.equals(path)) {
            answer = login(q.get("checksum"));
        } else if ("/qudao_set.json".equals(path)) {
            answer = new LinkedHashMap<String, Object>();
            answer.put("ad_inter_duration", interDuration);
        } else if ("/zeus_core_upload_device_info".equals(path)) {
            answer = uploadDeviceInfo(body);
        } else if ("/load_gift_bag_list".equals(path)) {
            answer = loadGiftBagList(q);
        } else if ("/gift_bag_confirm".equals(path)) {
            String magicNum = q.get("magicNum");
            answer = magicNum != null && issuedMagicNums.remove(magicNum)
                    ? result(true, "gift bag " + magicNum + " confirmed")
                    : result(false, "unknown magicNum: " + magicNum);
        } else if ("/zeus_pay_order".equals(path)) {
            answer = payOrder(body, request.token);
        } else if ("/zeus_upload_pay_order_info".equals(path)) {
            answer = uploadPayOrderInfo(body);
        } else if ("/check_pay_result".equals(path)) {
            String orderId = q.get("orderId");
            if (isEmpty(orderId)) {
                answer = result(false, "orderId is empty");
            } else {
                answer = paid ? result(true, "order " + orderId + " paid") : result(false, "order " + orderId + " not paid");
            }
        } else if ("/real_name_certification".equals(path)) {
            answer = realName(q.get("realName"), q.get("idCard"));
        } else if ("/zeus_core_use_cd_key".equals(path)) {
            String code = q.get("code");
            if (code == null || code.length() != 15) {
                answer = coded(0, "cd key invalid: " + code, null);
            } else {
                // a key redeems once
                answer = usedCdKeys.add(code) ? coded(1, "ok", "product_" + code) : coded(0, "cd key already used: " + code, null);
            }
        } else if ("/zeus_cash_out".equals(path)) {
            answer = cashOut(body);
        } else if ("/zeus_cash_out_history".equals(path)) {
            answer = cashOutHistory(q.get("appKey"), q.get("channel"));
        } else if ("/zeus_cash_out_order_query".equals(path)) {
            Map<String, Object> order = cashOutOrders.get(q.get("cpBizNo"));
            answer = order != null && sameApp(order, q.get("appKey"), q.get("channel"))
                    ? coded(1, "ok", cashOutRecord(order))
                    : coded(0, "order not found", null);
        } else {
            send(exchange, 404, "application/json; charset=utf-8", utf8(json(result(false, "no such endpoint: " + path))));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", utf8(json(answer)));
    }

    /**
     * checksum is the LoginRequest JSON (ChecksumUtils.encode hands it back unchanged). The user id
     * is made from the third-party id (or the extension's openid) when there is one, otherwise from
     * the device id; the token from that and a login count.
     */
    private Map<String, Object> login(String checksum) {
        Object parsed = checksum == null ? null : parseJsonOrNull(checksum);
        if (!(parsed instanceof Map)) {
            return result(false, "checksum invalid");
        }
        Map<?, ?> req = (Map<?, ?>) parsed;
        String deviceId = str(req.get("deviceId"));
        String thirdId = str(req.get("thirdId"));
        Object extension = parseJsonOrNull(String.valueOf(req.get("extension")));
        if (isEmpty(thirdId) && extension instanceof Map) {
            // a channel login may carry its account only in the extension, e.g. {"openid",..}
            thirdId = str(((Map<?, ?>) extension).get("openid"));
        }
        if (isEmpty(deviceId) && isEmpty(thirdId)) {
            return result(false, "deviceId is empty");
        }
        String identity = isEmpty(thirdId) ? "device:" + deviceId : "third:" + str(req.get("thirdPlat")) + ":" + thirdId;
        long userId = 10000000L + (identity.hashCode() & 0x7fffffff) % 90000000L;
        int count;
        synchronized (this) {
            count = ++loginCount;
        }
        String token = UUID.nameUUIDFromBytes(utf8(identity + "#" + count)).toString().replace("-", "");
        String nickName = str(req.get("nickName"));

        Map<String, Object> extendInfo = new LinkedHashMap<String, Object>();
        extendInfo.put("appUserId", userId);
        extendInfo.put("sdkUserId", isEmpty(thirdId) ? deviceId : thirdId);
        extendInfo.put("extension", str(req.get("extension")));
        extendInfo.put("token", token);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("userId", userId);
        data.put("name", "user" + userId);
        data.put("phone", "");
        data.put("email", "");
        data.put("nickName", isEmpty(nickName) ? "user" + userId : nickName);
        data.put("token", token);
        data.put("extendInfo", extendInfo);
        Map<String, Object> answer = result(true, "login ok");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> uploadDeviceInfo(String body) {
        Object info = parseJsonOrNull(body);
        if (!(info instanceof Map) || isEmpty(str(((Map<?, ?>) info).get("deviceId")))) {
            return result(false, "device info invalid");
        }
        Map<String, Object> answer = result(true, "device info saved");
        answer.put("data", str(((Map<?, ?>) info).get("deviceId")));
        return answer;
    }

    private Map<String, Object> loadGiftBagList(Map<String, String> q) {
        String accountId = q.get("accountId");
        String roleId = q.get("roleId");
        String realmId = q.get("realmId");
        if (isEmpty(q.get("appKey")) || isEmpty(accountId) || isEmpty(roleId) || isEmpty(realmId)) {
            return result(false, "appKey, accountId, roleId and realmId are required");
        }
        String magicNum = UUID.nameUUIDFromBytes(utf8(accountId + "|" + roleId + "|" + realmId + "|" + System.nanoTime()))
                .toString().replace("-", "");
        issuedMagicNums.add(magicNum);
        Map<String, Object> gift = new LinkedHashMap<String, Object>();
        gift.put("giftId", "gift_" + realmId + "_" + roleId);
        gift.put("count", 1);
        List<Object> gifts = new ArrayList<Object>();
        gifts.add(gift);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("magicNum", magicNum);
        data.put("gifts", gifts);
        Map<String, Object> answer = result(true, "ok");
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> payOrder(String body, String token) {
        if (isEmpty(token)) {
            return result(false, "not logged in: token is empty");
        }
        Object parsed = parseJsonOrNull(body);
        if (!(parsed instanceof Map)) {
            return result(false, "order params invalid");
        }
        Map<?, ?> order = (Map<?, ?>) parsed;
        String orderId = str(order.get("orderID"));
        long money = toLong(order.get("money"));
        if (isEmpty(orderId) || money <= 0) {
            return result(false, "orderID or money invalid");
        }
        Map<String, Object> answer = result(true, "order created");
        answer.put("data", "S" + orderId);
        return answer;
    }

    private Map<String, Object> uploadPayOrderInfo(String body) {
        Object parsed = parseJsonOrNull(body);
        String orderId = parsed instanceof Map ? str(((Map<?, ?>) parsed).get("orderId")) : null;
        if (isEmpty(orderId)) {
            return coded(0, "orderId is empty", null);
        }
        return coded(1, "pay order info saved", orderId);
    }

    /**
     * Age in whole years from the birth date in the ID card number (18 digits: yyyyMMdd at 6..14;
     * 15 digits: yyMMdd at 6..12, 19yy).
     */
    private Map<String, Object> realName(String realName, String idCard) {
        if (isEmpty(realName) || isEmpty(idCard)) {
            return result(false, "realName and idCard are required");
        }
        String birth;
        if (idCard.length() == 18 && idCard.substring(0, 17).matches("\\d+")) {
            birth = idCard.substring(6, 14);
        } else if (idCard.length() == 15 && idCard.matches("\\d+")) {
            birth = "19" + idCard.substring(6, 12);
        } else {
            return result(false, "idCard invalid");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birth);
        } catch (java.text.ParseException e) {
            return result(false, "idCard birth date invalid");
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birthDate);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("isok", age >= 0);
        data.put("age", age);
        Map<String, Object> answer = result(true, "certified");
        answer.put("data", data);
        return answer;
    }

    /**
     * The order number travels under the same key the client writes it with (its blank key); a
     * repeated order number answers as the first time (Volley may send a POST twice).
     */
    private Map<String, Object> cashOut(String body) {
        Object parsed = parseJsonOrNull(body);
        if (!(parsed instanceof Map)) {
            return coded(0, "cash out params invalid", null);
        }
        Map<?, ?> req = (Map<?, ?>) parsed;
        String orderNo = str(req.get(""));
        long amount = toLong(req.get("amount"));
        if (isEmpty(orderNo) || isEmpty(str(req.get("payeeAccount"))) || amount <= 0) {
            return coded(0, "order number, payee account and amount are required", null);
        }
        synchronized (cashOutOrders) {
            if (!cashOutOrders.containsKey(orderNo)) {
                Map<String, Object> order = new LinkedHashMap<String, Object>();
                order.put("", orderNo);
                order.put("amount", amount);
                order.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.put("appKey", str(req.get("appKey")));
                order.put("channel", str(req.get("channel")));
                cashOutOrders.put(orderNo, order);
            }
        }
        return coded(1, "ok", orderNo);
    }

    private Map<String, Object> cashOutHistory(String appKey, String channel) {
        List<Object> list = new ArrayList<Object>();
        synchronized (cashOutOrders) {
            for (Map<String, Object> order : cashOutOrders.values()) {
                if (sameApp(order, appKey, channel)) {
                    list.add(cashOutRecord(order));
                }
            }
        }
        return list.isEmpty() ? coded(0, "no cash out record", null) : coded(1, "ok", list);
    }

    private static boolean sameApp(Map<String, Object> order, String appKey, String channel) {
        return String.valueOf(order.get("appKey")).equals(String.valueOf(appKey))
                && String.valueOf(order.get("channel")).equals(String.valueOf(channel));
    }

    private static Map<String, Object> cashOutRecord(Map<String, Object> order) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("", order.get(""));
        record.put("amount", order.get("amount"));
        record.put("date", order.get("date"));
        return record;
    }

    /** {"success":..,"message":..} */
    private static Map<String, Object> result(boolean success, String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", success);
        answer.put("message", message);
        return answer;
    }

    /** {"code":..,"msg":..,"data":..} (data left out when null) */
    private static Map<String, Object> coded(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private void sendFile(HttpExchange exchange, byte[] data) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", utf8("method not allowed"));
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            if (from >= data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        int length = data.length - from;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : (length == 0 ? -1 : length));
        if (!head && length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data, from, length);
            out.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** A number or numeric text as long; anything else 0. */
    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The parsed JSON (objects as Map, arrays as List), or null when the text is not JSON. */
    private static Object parseJsonOrNull(String text) {
        try {
            return JSON.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue);
    }

    /**
     * Starts on 18765 (or the first argument); each further argument starts one more server on that
     * port (e.g. 80 for MainActivity's /qudao_set.json URL, which names no port). Runs until killed.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GameServer main = start(port);
        System.out.println("[game server] listening on " + main.getBaseUrl());
        for (int i = 1; i < args.length; i++) {
            GameServer extra = start(Integer.parseInt(args[i]));
            System.out.println("[game server] listening on " + extra.getBaseUrl());
        }
        Thread.currentThread().join();
    }
}
