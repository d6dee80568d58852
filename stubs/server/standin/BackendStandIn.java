// Stand-in for the app's backend server, for tests and the start command: everything is held in memory; this is not the real service.
package standin;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers every request of the server contract (E1-E22 and the image downloads) from
 * catalogue.json plus users, codes, sessions and orders kept in memory.
 *
 * HTTP is served over a plain ServerSocket rather than com.sun.net.httpserver.HttpServer, because HttpServer
 * rewrites response header names to "Set-cookie", and the app only accepts the exact spelling "Set-Cookie".
 */
public final class BackendStandIn {
    private static final int PAGE_SIZE = 3;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("y-M-d");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("y-M-d H:m:s");
    private static final String DEFAULT_AVATAR = "avatar_default.png";

    private record Reply(int status, String type, byte[] body, String newSession) {}
    private record Order(String id, String userId, String storeId, String staffId, String itemId, int amount,
                         long start, long end, String totalAmount, long created) {}
    private static final class User {
        final String id, account, password, serialNum;
        String name, image = DEFAULT_AVATAR;
        int gender = 1;
        User(String id, String account, String password, String serialNum) {
            this.id = id; this.account = account; this.password = password; this.serialNum = serialNum; this.name = account;
        }
    }

    private final ServerSocket socket;
    private final Thread acceptor = new Thread(this::acceptLoop, "backend-stand-in-accept");
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();
    private final JSONObject catalogue;
    private final double homeLat, homeLng;                      // default position: E8, E9, E15 and E19 send none
    private final Map<String, JSONObject> stores, staff, items;
    private final Map<String, String> imageKinds = new HashMap<>(); // file name -> folder under /uploadDir
    private final Map<String, byte[]> uploads = new HashMap<>();    // uploaded user pictures, by file name
    private final Map<String, String> codes = new HashMap<>();      // phone number -> last code
    private final Map<String, User> users = new LinkedHashMap<>();  // account -> user
    private final Map<String, User> sessions = new HashMap<>();     // token -> user
    private final List<Order> orders = new ArrayList<>();
    private int uploadCount;

    private BackendStandIn() throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("catalogue.json")) {
            if (in == null) throw new IOException("catalogue.json is not on the class path next to BackendStandIn");
            catalogue = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException("catalogue.json is not valid JSON", e);
        }
        JSONObject home = catalogue.optJSONObject("position");
        homeLat = home.optDouble("latitude");
        homeLng = home.optDouble("longitude");
        stores = byId("stores");
        staff = byId("staff");
        items = byId("items");
        for (JSONObject s : stores.values()) registerImages("store", s.optString("backgroundImg"), s.optJSONArray("photos"));
        for (JSONObject m : staff.values()) registerImages("staff", m.optString("headImg"), m.optJSONArray("photos"));
        for (JSONObject t : objects(catalogue.optJSONArray("itemTypes"))) registerImages("type", t.optString("img"), null);
        for (JSONObject i : items.values()) registerImages("item", i.optString("img"), null);
        for (JSONObject c : objects(catalogue.optJSONArray("comments"))) registerImages("user", c.optString("img"), null);
        registerImages("ad", null, catalogue.optJSONArray("ads"));
        registerImages("user", DEFAULT_AVATAR, null);
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    // ---- public API ----

    public static BackendStandIn start() throws IOException {
        BackendStandIn server = new BackendStandIn();
        server.acceptor.setDaemon(true);
        server.acceptor.start();
        return server;
    }

    public String url() { return "http://127.0.0.1:" + socket.getLocalPort(); }

    public void stop() {
        try {
            socket.close();
            acceptor.join(5_000);   // the port is released once the acceptor has left accept()
        } catch (IOException ignored) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    /** The last code /app/generateMobileCode made for this number, or null. */
    public synchronized String verificationCode(String phoneNumber) { return codes.get(phoneNumber); }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                try {
                    pool.execute(() -> serve(client));
                } catch (RejectedExecutionException e) {
                    client.close();
                }
            } catch (IOException e) {
                // stop() closed the socket
            }
        }
    }

    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String[] requestLine = readLine(in).split(" ");
            if (requestLine.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = requestLine[1];
            int query = target.indexOf('?');
            Map<String, String> params = new HashMap<>();
            if (query >= 0) parseForm(target.substring(query + 1), params);
            parseForm(new String(body, UTF_8), params);
            Reply reply;
            try {
                reply = handle(query < 0 ? target : target.substring(0, query), params, headers.getOrDefault("cookie", ""));
            } catch (RuntimeException e) {
                reply = text(500, String.valueOf(e));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status()).append(' ').append(reason(reply.status()))
                    .append("\r\nContent-Type: ").append(reply.type())
                    .append("\r\nContent-Length: ").append(reply.body().length)
                    .append("\r\nConnection: close\r\n");
            if (reply.newSession() != null) head.append("Set-Cookie: JSESSIONID=").append(reply.newSession()).append("; Path=/\r\n");
            out.write(head.append("\r\n").toString().getBytes(ISO_8859_1));
            out.write(reply.body());
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable; the connection is closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) if (b != '\r') line.write(b);
        return line.toString(ISO_8859_1);
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    private static String reason(int status) {
        return Map.of(200, "OK", 400, "Bad Request", 401, "Unauthorized", 404, "Not Found")
                .getOrDefault(status, "Internal Server Error");
    }

    // ---- endpoints ----

    private synchronized Reply handle(String path, Map<String, String> p, String cookie) {
        if (path.startsWith("/uploadDir/")) return image(path);
        User user = sessions.get(sessionToken(cookie));
        switch (path) {
            case "/app/generateMobileCode": return generateCode(arg(p, "phoneNumber"));
            case "/app/reg": return register(p);
            case "/app/login": return login(arg(p, "userAccount"), arg(p, "password"));
            case "/app/loginAccount": return user == null ? text(401, "not logged in") : ok(userJson(user));
            case "/app/updateUser": return updateUser(user, arg(p, "name"), arg(p, "gender"));
            case "/app/uploadImg": return uploadImg(user, arg(p, "img"), arg(p, "suffixName"));
            case "/app/getNearbyStores": return nearbyStores(p);
            case "/app/getStoreInfo": return storeInfo(stores.get(arg(p, "storeId")));
            case "/app/getStaffesByStoreId": return staffOfStore(p);
            case "/app/getStoreItemsByStoreId": return itemsOfStore(stores.get(arg(p, "storeId")), p);
            case "/app/getItemTypes": return ok(itemTypes());
            case "/app/getAd": return ok(ads());
            case "/app/findNearbyItemsByItemType": return nearbyItems(p);
            case "/app/getNearbyStaffes": return nearbyStaff(p);
            case "/app/getStaffInfo": return staffInfo(staff.get(arg(p, "staffId")));
            case "/app/getStoreItemsByStoreIdAndItemType": return itemsOfStaff(staff.get(arg(p, "staffId")), p);
            case "/app/getTStaffSchedule": return schedule(staff.get(arg(p, "staffId")), arg(p, "date"));
            case "/app/getComments": return comments(arg(p, "staffId"), p);
            case "/app/getStoreStaffesByStaffType": return freeStaffForItem(p);
            case "/app/addOrder": return addOrder(user, p);
            case "/app/getOrders": return userOrders(user, p);
            case "/app/getIntroduce": return introduce(arg(p, "type"));
            default: return text(404, "no such path");
        }
    }

    private Reply generateCode(String phone) {
        if (phone.isEmpty()) return fail("手机号不能为空");
        int digits = 4 + random.nextInt(3), lowest = (int) Math.pow(10, digits - 1);
        String code = String.valueOf(lowest + random.nextInt(9 * lowest));
        codes.put(phone, code);
        System.out.println("[BackendStandIn] verification code for " + phone + ": " + code);
        return ok(new JSONObject());
    }

    private Reply register(Map<String, String> p) {
        String account = arg(p, "userAccount"), password = arg(p, "password"), code = arg(p, "mobileCode");
        if (account.isEmpty() || password.isEmpty()) return fail("账号和密码不能为空");
        if (users.containsKey(account)) return fail("该账号已注册");
        if (code.isEmpty() || !code.equals(codes.get(account))) return fail("验证码错误");
        User user = new User(String.valueOf(users.size() + 1), account, password, arg(p, "serialNum"));
        users.put(account, user);
        return withSession(ok(userJson(user)), user);
    }

    private Reply login(String account, String password) {
        User user = users.get(account);
        if (user == null || !user.password.equals(password)) return fail("账号或密码错误");
        return withSession(ok(userJson(user)), user);
    }

    private Reply updateUser(User user, String name, String gender) {
        if (user == null) return text(401, "not logged in");
        if (!gender.isEmpty() && !gender.equals("0") && !gender.equals("1")) return text(400, "gender must be 0 or 1");
        if (!gender.isEmpty()) user.gender = Integer.parseInt(gender);
        if (!name.isEmpty()) user.name = name;
        return ok(userJson(user));
    }

    private Reply uploadImg(User user, String base64, String suffix) {
        if (user == null) return text(401, "not logged in");
        byte[] bytes = orNull(() -> Base64.getMimeDecoder().decode(base64));   // ignores the newlines
        if (bytes == null) return text(400, "img is not Base64");
        int length = bytes.length;
        while (length > 0 && bytes[length - 1] == 0) length--;   // the app appends 100 NUL bytes
        if (length == 0) return text(400, "img is empty");
        String name = "u" + user.id + "_upload" + (++uploadCount) + "." + (suffix.matches("[A-Za-z0-9]{1,5}") ? suffix : "jpg");
        registerImages("user", name, null);
        uploads.put(name, Arrays.copyOf(bytes, length));
        user.image = name;
        return ok(userJson(user));
    }

    private Reply nearbyStores(Map<String, String> p) {
        double[] at = position(p);
        if (at == null) return fail("缺少经纬度");
        List<JSONObject> records = stores.values().stream()
                .map(s -> storeJson(s, km(s, at[0], at[1])))
                .sorted(Comparator.comparingDouble(s -> s.optDouble("s"))).collect(Collectors.toList());
        return ok(page(records, p));
    }

    private Reply storeInfo(JSONObject store) {
        return store == null ? fail("门店不存在") : ok(storeJson(store, km(store, homeLat, homeLng)));
    }

    private Reply staffOfStore(Map<String, String> p) {
        JSONObject store = stores.get(arg(p, "storeId"));
        if (store == null) return fail("门店不存在");
        return ok(page(staff.values().stream().filter(m -> inStore(m, store)).map(this::staffJson).collect(Collectors.toList()), p));
    }

    private Reply itemsOfStore(JSONObject store, Map<String, String> p) {
        if (store == null) return fail("门店不存在");
        return ok(page(items.values().stream().filter(i -> inStore(i, store)).map(this::itemJson).collect(Collectors.toList()), p));
    }

    private JSONArray itemTypes() {
        JSONArray types = new JSONArray();
        for (JSONObject t : objects(catalogue.optJSONArray("itemTypes")))
            types.put(obj("id", t.optString("id"), "type", t.optString("type"), "remarks", t.optJSONArray("remarks"),
                    "bgImgCompleteAddress", imageUrl("type", t.optString("img"))));
        return types;
    }

    private JSONArray ads() {
        JSONArray ads = new JSONArray();
        for (String file : strings(catalogue.optJSONArray("ads"))) ads.put(obj("imgCompleteAddress", imageUrl("ad", file)));
        return ads;
    }

    private Reply nearbyItems(Map<String, String> p) {
        double[] at = position(p);
        if (at == null) return fail("缺少经纬度");
        String typeId = arg(p, "typeId");
        List<JSONObject> records = items.values().stream().filter(i -> i.optString("typeId").equals(typeId))
                .map(i -> put(itemJson(i), "s", km(stores.get(i.optString("storeId")), at[0], at[1])))
                .sorted(Comparator.comparingDouble(i -> i.optDouble("s"))).collect(Collectors.toList());
        return ok(page(records, p));
    }

    private Reply nearbyStaff(Map<String, String> p) {
        double[] at = position(p);
        if (at == null) return fail("缺少经纬度");
        String gender = arg(p, "gender");   // "0" or "1" filters; the app sends "2" for either
        List<JSONObject> records = staff.values().stream()
                .filter(m -> !gender.matches("[01]") || m.optString("gender").equals(gender))
                .map(m -> put(staffJson(m), "s", km(stores.get(m.optString("storeId")), at[0], at[1])))
                .sorted(Comparator.comparingDouble(m -> m.optDouble("s"))).collect(Collectors.toList());
        return ok(page(records, p));
    }

    private Reply staffInfo(JSONObject member) {
        return member == null ? fail("技师不存在") : ok(staffJson(member));
    }

    private Reply itemsOfStaff(JSONObject member, Map<String, String> p) {   // every staff member performs all items of their store
        return member == null ? fail("技师不存在") : itemsOfStore(stores.get(member.optString("storeId")), p);
    }

    private Reply schedule(JSONObject member, String date) {
        LocalDate day = orNull(() -> LocalDate.parse(date, DATE));
        if (day == null) return fail("日期格式应为 y-M-d");
        if (member == null) return fail("技师不存在");
        long start = epochMs(day.atTime(LocalTime.parse(member.optString("shiftStart"))));
        long end = epochMs(day.atTime(LocalTime.parse(member.optString("shiftEnd"))));
        JSONArray booked = new JSONArray();
        orders.stream().filter(o -> o.staffId().equals(member.optString("id")) && o.start() < end && o.end() > start)
                .sorted(Comparator.comparingLong(Order::start))
                .forEach(o -> booked.put(obj("beginTime", Math.max(o.start(), start), "endTime", Math.min(o.end(), end))));
        return ok(obj("shiftwork", obj("startTime", start, "endTime", end), "staffTimeScheduleList", booked));
    }

    private Reply comments(String staffId, Map<String, String> p) {
        if (!staff.containsKey(staffId)) return fail("技师不存在");
        List<JSONObject> records = objects(catalogue.optJSONArray("comments")).stream()
                .filter(c -> c.optString("staffId").equals(staffId))
                .sorted(Comparator.comparingLong((JSONObject c) -> c.optLong("createTime")).reversed())
                .map(c -> obj("name", c.optString("name"), "content", c.optString("content"), "createTime", c.optLong("createTime"),
                        "imgCompleteAddress", imageUrl("user", c.optString("img"))))
                .collect(Collectors.toList());
        return ok(page(records, p));
    }

    private Reply freeStaffForItem(Map<String, String> p) {
        JSONObject item = items.get(arg(p, "itemId"));
        if (item == null) return fail("项目不存在");
        Long start = epochMs(arg(p, "startTime")), end = epochMs(arg(p, "endTime"));   // "null" when not chosen yet: no time filter
        List<JSONObject> records = staff.values().stream()
                .filter(m -> m.optString("storeId").equals(item.optString("storeId")))
                .filter(m -> start == null || end == null || isFree(m.optString("id"), start, end))
                .map(this::staffJson).collect(Collectors.toList());
        return ok(page(records, p));
    }

    private Reply addOrder(User user, Map<String, String> p) {
        if (user == null) return fail("请先登录");
        String storeId = arg(p, "storeId");
        JSONObject item = items.get(arg(p, "itemId")), member = staff.get(arg(p, "staffId"));
        if (item == null || !item.optString("storeId").equals(storeId)) return fail("该门店没有此项目");
        if (member == null || !member.optString("storeId").equals(storeId)) return fail("该门店没有此技师");
        Long start = epochMs(arg(p, "startTime")), end = epochMs(arg(p, "endTime"));
        if (start == null || end == null || end <= start) return fail("预约时间无效");
        Integer amount = orNull(() -> Integer.parseInt(p.getOrDefault("itemAmount", "1").trim()));
        if (amount == null || amount < 1) return fail("数量无效");
        if (!isFree(member.optString("id"), start, end)) return fail("该技师此时段已有预约");
        String total = new BigDecimal(String.valueOf(item.opt("price"))).multiply(BigDecimal.valueOf(amount)).toPlainString();
        Order order = new Order(String.valueOf(5001 + orders.size()), user.id, storeId, member.optString("id"), item.optString("id"),
                amount, start, end, total, now());
        orders.add(order);
        return ok(obj("orderId", order.id(), "totalAmount", total));
    }

    private Reply userOrders(User user, Map<String, String> p) {
        if (user == null) return fail("请先登录");
        String status = arg(p, "orderStatus");
        long now = now();
        List<JSONObject> records = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {   // newest first
            Order o = orders.get(i);
            String orderStatus = o.end() > now ? "101" : "103";   // 101 booked, 103 consumed once it has ended
            if (!o.userId().equals(user.id) || !orderStatus.equals(status)) continue;
            JSONObject item = items.get(o.itemId()), member = staff.get(o.staffId());
            records.add(obj("id", o.id(), "storeId", o.storeId(), "orderStatusId", orderStatus, "staffId", o.staffId(),
                    "itemId", o.itemId(), "itemAmount", o.amount(), "startTime", o.start(), "endTime", o.end(),
                    "totalAmount", o.totalAmount(), "createdTime", o.created(),
                    "storeName", stores.get(o.storeId()).optString("name"), "itemName", item.optString("name"),
                    "backgroundImgCompleteAddress", imageUrl("item", item.optString("img")),
                    "staffName", member.optString("name"), "headImgCompleteAddress", imageUrl("staff", member.optString("headImg"))));
        }
        return ok(page(records, p));
    }

    private Reply introduce(String type) {
        String text = catalogue.optJSONObject("introduce").optString(type, null);
        return text == null ? fail("未知的类型") : ok(obj("introduce", text));
    }

    private Reply image(String path) {
        String[] parts = path.split("/");   // "", "uploadDir", kind, file
        if (parts.length != 4 || !parts[2].equals(imageKinds.get(parts[3]))) return text(404, "no such file");
        byte[] bytes = uploads.containsKey(parts[3]) ? uploads.get(parts[3]) : placeholderPng(parts[3]);
        String type = URLConnection.guessContentTypeFromName(parts[3]);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes, null);
    }

    // ---- JSON records ----

    private JSONObject userJson(User u) {
        return obj("userAccount", u.account, "name", u.name, "gender", u.gender, "imgCompleteAddress", imageUrl("user", u.image));
    }

    /** Carries the keys of both E7 (…CompleteAddress…) and E8 (backgroundImg, photoList). */
    private JSONObject storeJson(JSONObject s, double km) {
        JSONArray photos = imageUrls("store", s.optJSONArray("photos"));
        String background = imageUrl("store", s.optString("backgroundImg"));
        return obj("id", s.optString("id"), "name", s.optString("name"), "address", s.optString("address"),
                "phone", s.optString("phone"), "openTime", s.optLong("openTime"), "closeTime", s.optLong("closeTime"),
                "intro", s.optString("intro"), "s", km, "latitude", s.optDouble("latitude"), "longitude", s.optDouble("longitude"),
                "backgroundImgCompleteAddress", background, "photosCompleteAddressList", photos,
                "backgroundImg", background, "photoList", photos);
    }

    /** s and distance (E9's name for it) are measured from the default position; nearby lists overwrite s. */
    private JSONObject staffJson(JSONObject m) {
        JSONObject store = stores.get(m.optString("storeId"));
        double km = km(store, homeLat, homeLng);
        return obj("id", m.optString("id"), "storeId", m.optString("storeId"), "storeName", store.optString("name"),
                "address", store.optString("address"), "name", m.optString("name"), "gender", m.optString("gender"),
                "age", m.optInt("age"), "status", m.optString("status"), "staffClassTxt", m.optString("staffClassTxt"),
                "phoneNo", m.optString("phoneNo"), "scheduleStartTime", m.optString("shiftStart"),
                "scheduleEndTime", m.optString("shiftEnd"), "remarks", m.optJSONArray("remarks"),
                "headImgCompleteAddress", imageUrl("staff", m.optString("headImg")),
                "photosCompleteAddressList", imageUrls("staff", m.optJSONArray("photos")), "s", km, "distance", km);
    }

    private JSONObject itemJson(JSONObject i) {
        return obj("id", i.optString("id"), "storeId", i.optString("storeId"), "typeId", i.optString("typeId"),
                "name", i.optString("name"), "price", i.opt("price"), "timeLen", i.optInt("timeLen"),
                "remarks", i.optJSONArray("remarks"), "bgImgCompleteAddress", imageUrl("item", i.optString("img")));
    }

    // ---- helpers ----

    private Reply withSession(Reply reply, User user) {
        byte[] token = new byte[16];
        random.nextBytes(token);
        String session = HexFormat.of().formatHex(token);
        sessions.put(session, user);
        return new Reply(reply.status(), reply.type(), reply.body(), session);
    }

    /** Accepts "JSESSIONID=tok", "JSESSIONID=tok; Path=/" and an empty header. */
    private static String sessionToken(String cookie) {
        for (String part : cookie.split(";"))
            if (part.trim().startsWith("JSESSIONID=")) return part.trim().substring("JSESSIONID=".length());
        return "";
    }

    private static Reply ok(Object data) { return json(obj("errno", 1, "errmsg", "", "data", data)); }

    private static Reply fail(String message) { return json(obj("errno", 0, "errmsg", message)); }

    private static Reply json(JSONObject body) { return new Reply(200, "application/json; charset=UTF-8", body.toString().getBytes(UTF_8), null); }

    private static Reply text(int status, String message) { return new Reply(status, "text/plain; charset=UTF-8", message.getBytes(UTF_8), null); }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 1-based; an empty recordList for any page past the end (or below 1). */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        Long parsed = orNull(() -> Long.parseLong(p.getOrDefault("page", "1").trim()));
        long page = parsed == null ? 0 : parsed;
        JSONArray records = new JSONArray();
        for (long i = Math.max(0, (page - 1) * PAGE_SIZE); page >= 1 && i < Math.min(all.size(), page * PAGE_SIZE); i++)
            records.put(all.get((int) i));
        return obj("page", page, "recordList", records);
    }

    /** The parsed value, or null when the text does not parse. */
    private static <T> T orNull(Callable<T> parse) {
        try {
            return parse.call();
        } catch (Exception e) {
            return null;
        }
    }

    private static String arg(Map<String, String> p, String name) { return p.getOrDefault(name, ""); }

    private static double[] position(Map<String, String> p) {
        double[] at = orNull(() -> new double[] {Double.parseDouble(arg(p, "latitude")), Double.parseDouble(arg(p, "longitude"))});
        return at != null && Math.abs(at[0]) <= 90 && Math.abs(at[1]) <= 180 ? at : null;
    }

    /** Great-circle distance in km from (lat, lng) to the store, rounded to 2 decimals. */
    private static double km(JSONObject store, double lat, double lng) {
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(store.optDouble("latitude"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(store.optDouble("longitude") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371.0 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    private static boolean inStore(JSONObject row, JSONObject store) { return row.optString("storeId").equals(store.optString("id")); }

    private boolean isFree(String staffId, long start, long end) {
        return orders.stream().noneMatch(o -> o.staffId().equals(staffId) && o.start() < end && start < o.end());
    }

    /** "y-M-d H:m:s" in local time (e.g. "2024-3-7 9:5:0"), or null. */
    private static Long epochMs(String text) { return orNull(() -> epochMs(LocalDateTime.parse(text.trim(), DATE_TIME))); }

    /** The wall clock; Robolectric fakes System.currentTimeMillis() in code it instruments, but not Instant.now(). */
    private static long now() { return Instant.now().toEpochMilli(); }

    private static long epochMs(LocalDateTime time) { return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    private Map<String, JSONObject> byId(String key) {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (JSONObject row : objects(catalogue.optJSONArray(key))) rows.put(row.optString("id"), row);
        return rows;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    /** Records the folder under /uploadDir that serves each file name. */
    private void registerImages(String kind, String file, JSONArray files) {
        List<String> names = strings(files);
        if (file != null) names.add(file);
        for (String name : names) imageKinds.put(name, kind);
    }

    private String imageUrl(String kind, String file) { return url() + "/uploadDir/" + kind + "/" + file; }

    private JSONArray imageUrls(String kind, JSONArray files) {
        JSONArray urls = new JSONArray();
        for (String file : strings(files)) urls.put(imageUrl(kind, file));
        return urls;
    }

    /** A solid 96x96 PNG whose colour is derived from the file name. */
    private static byte[] placeholderPng(String name) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        int[] pixels = new int[96 * 96];
        Arrays.fill(pixels, (int) UUID.nameUUIDFromBytes(name.getBytes(UTF_8)).getMostSignificantBits() & 0xFFFFFF);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 96, 96, pixels, 0, 96);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
