// Stand-in for the app's real backend servers, which cannot be had here: a small loopback HTTP
// server that does the work of the app's request protocol with state in memory, seeded from
// seed.json beside this file. SMS codes go to its log; VIN recognition and billing (prepay) are
// plain stand-ins computed from the request.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
  static final String[] CAR_FIELDS = ("id serialnumber auction carnumber properties createtime batch bond brand business carcolor"
      + " cardtime carframe carkey carousel carreport carstart city country driver engine enrollment prodoctor province mileage"
      + " model modeldetail modelmore mortgage photo remarks settle transfer unzip status").split(" ");
  static final String[] CATS = {"systemdata", "updata", "enddata", "auctiondata", "rechargedata", "administrators", "administrators"};
  static final String[] TITLES = {"APP更新", "发拍更新", "截止提醒", "竞拍动态", "充值提醒", "收集报价", "竞拍场次"};
  static final List<String> BUSINESS = List.of("过户车", "债权车", "打包过户车", "打包债权车", "商用车");
  static final String IMG_BASE = "https://auction.example/paiche/houtai/", VIN_CHARS = "ABCDEFGHJKLMNPRSTUVWXYZ0123456789";
  static final DateTimeFormatter MIN_T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"),
      SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  private final HttpServer http;
  private final String base;
  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final SecureRandom rnd = new SecureRandom();
  private final List<String> requests = new ArrayList<>();
  private final StringBuilder log = new StringBuilder();
  private final JsonObject seed;
  private final Map<String, JsonObject> users = new LinkedHashMap<>(), cars = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
  private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
  private final List<JsonObject> sessions = new ArrayList<>(), bids = new ArrayList<>(), funds = new ArrayList<>(), advice = new ArrayList<>();
  private final Map<String, Set<String>> collects = new HashMap<>();
  private final Map<String, List<JsonObject>> msgs = new HashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private int nextId = 1, msgId = 1, bidId = 1;

  /** A refused request: answered with retcode 1001 and this message. */
  @SuppressWarnings("serial")
  static final class Fail extends RuntimeException { Fail(String m) { super(m, null, false, false); } }

  private BackendServer(int port) throws IOException {
    seed = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.seed", "stubs/server/backend/seed.json")))).getAsJsonObject();
    LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
    for (JsonObject u : list("users")) addUser(u);
    for (JsonObject s : list("sessions")) {
      s.addProperty("end", now.plusHours(s.remove("hours").getAsLong()).format(MIN_T));
      sessions.add(s);
    }
    for (JsonObject c : list("cars")) {
      for (String f : CAR_FIELDS) if (!c.has(f)) c.addProperty(f, "");
      c.addProperty("id", String.valueOf(cars.size() + 1));
      cars.put(s(c, "serialnumber"), c);
    }
    for (JsonObject b : list("bids")) {
      put(b, "id", String.valueOf(bidId++), "time", now.minusHours(b.remove("hoursAgo").getAsLong()).format(SEC));
      bids.add(b);
    }
    for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collects").entrySet()) {
      Set<String> set = new LinkedHashSet<>();
      e.getValue().getAsJsonArray().forEach(x -> set.add(x.getAsString()));
      collects.put(e.getKey(), set);
    }
    funds.addAll(list("funds"));
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    http.createContext("/", this::handle);
  }

  private List<JsonObject> list(String key) {
    List<JsonObject> l = new ArrayList<>();
    seed.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject().deepCopy()));
    return l;
  }

  public static BackendServer start(int port) throws IOException {
    BackendServer b = new BackendServer(port);
    b.http.start();
    b.log("started " + b.base);
    return b;
  }

  public String configUrl() { return base + "customer/index.html"; }
  public String apiUrl() { return base + "api/"; }
  public synchronized List<String> requests() { return new ArrayList<>(requests); }
  public synchronized String log() { return log.toString(); }
  public void stop() { http.stop(0); }

  public static void main(String[] args) throws IOException {
    BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("configUrl " + b.configUrl());
    System.out.println("apiUrl " + b.apiUrl());
  }

  private synchronized void log(String line) {
    log.append(line).append('\n');
    System.out.println(line);
  }

  // ---- HTTP ----

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/files/") || path.startsWith("/qr/")) {
        byte[] b;
        synchronized (this) { b = path.startsWith("/qr/") ? qrPng(path.substring(4)) : files.get(path.substring(7)); }
        String type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        send(ex, b == null ? 404 : 200, b == null ? "not found".getBytes(UTF_8) : b, b == null ? "text/plain" : type);
        return;
      }
      String body = new String(ex.getRequestBody().readAllBytes(), UTF_8), q = ex.getRequestURI().getQuery(); // %xx decoded, '+' kept
      if (q != null && (body.isBlank() || ex.getRequestMethod().equals("GET"))) body = q;
      String reply;
      synchronized (this) {
        requests.add(body);
        log("request " + cut(body));
        reply = gson.toJson(dispatch(body));
        log("reply " + cut(reply));
      }
      send(ex, 200, reply.getBytes(UTF_8), "application/json;charset=utf-8");
    } catch (RuntimeException e) {
      log("error " + e);
      send(ex, 500, String.valueOf(e).getBytes(UTF_8), "text/plain");
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, b.length);
    ex.getResponseBody().write(b);
  }

  private static String cut(String s) { return s.length() > 300 ? s.substring(0, 300) + "...(" + s.length() + " chars)" : s; }

  // ---- JSON helpers ----

  /** A field as a string; "" when absent or null. */
  static String s(JsonObject o, String k) {
    JsonElement e = o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  /** Puts string pairs k1, v1, k2, v2, ... into o. */
  static JsonObject put(JsonObject o, String... kv) {
    for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
    return o;
  }

  /** Copies the named fields of from into to, as strings. */
  static JsonObject copy(JsonObject to, JsonObject from, String keys) {
    for (String k : keys.split(" ")) to.addProperty(k, s(from, k));
    return to;
  }

  private static JsonObject ok(String msg) {
    JsonObject r = new JsonObject();
    r.addProperty("retcode", 1000);
    return msg == null ? r : put(r, "msg", msg);
  }

  private static JsonObject data(JsonElement data) { JsonObject r = ok(null); r.add("data", data); return r; }

  private static void need(boolean cond, String msg) { if (!cond) throw new Fail(msg); }

  // ---- protocol ----

  private JsonObject dispatch(String body) {
    JsonObject req;
    try { req = JsonParser.parseString(body).getAsJsonObject(); } catch (RuntimeException e) { req = null; }
    String name = req == null ? "" : s(req, "request");
    JsonObject d = req != null && req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
    try {
      need(req != null, "请求格式错误");
      switch (name) {
        case "kalaichefu": return put(ok(null), "data", apiUrl());
        case "examine": {
          JsonObject ex = seed.getAsJsonObject("examine"), r = ok(null);
          r.addProperty("examine", ex.has(s(d, "appsystem")) ? ex.get(s(d, "appsystem")).getAsInt() : 0);
          return r;
        }
        case "login": return login(d);
        case "sendcode": return sendcode(d);
        case "register": return register(d);
        case "forget": return forget(d);
        case "person": return person(user(d));
        case "personupdate": return personupdate(d);
        case "logout": return logout(d);
        case "team": return team(user(d));
        case "usercapital": return data(copy(new JsonObject(), user(d), "money deposit"));
        case "advise":
          need(!s(d, "content").isBlank(), "请输入你的宝贵意见和建议");
          advice.add(put(copy(new JsonObject(), d, "content phone name"), "time", LocalDateTime.now().format(SEC)));
          return ok("提交成功");
        case "message": return message(user(d));
        case "messageread2": return messageread(d);
        case "messagedelete": return messagedelete(d);
        case "newmyauction": return newmyauction(d);
        case "changeauction": return changeauction(d);
        case "myauction": return myauction(user(d));
        case "contests": case "contestsonline": return contests(d, name.equals("contestsonline"));
        case "search": return search(d);
        case "mycollect": return mycollect(user(d));
        case "collect": return collect(d);
        case "getcarlist": return getcarlist(d);
        case "moreauction": return moreauction(d);
        case "shibievin": return shibievin(d);
        case "wxpay": return wxpay(d);
        case "funddetail": {
          String phone = s(user(d), "phone");
          JsonArray a = new JsonArray();
          for (JsonObject f : funds) if (s(f, "phone").equals(phone)) a.add(copy(new JsonObject(), f, "paytype time count transactionid"));
          return data(a);
        }
        default: throw new Fail(name.isEmpty() ? "缺少请求名" : "未知请求: " + name);
      }
    } catch (Fail f) {
      JsonObject r = new JsonObject();
      r.addProperty("retcode", 1001);
      return put(r, "msg", f.getMessage());
    }
  }

  // ---- accounts ----

  private JsonObject user(JsonObject d) {
    JsonObject u = users.get(s(d, "phone"));
    need(u != null, "用户不存在");
    return u;
  }

  private void addUser(JsonObject u) {
    nextId = Math.max(nextId, Integer.parseInt(s(u, "id")) + 1);
    users.put(s(u, "phone"), put(u, "deviceid", hex(md5("device:" + s(u, "phone"))).substring(0, 16)));
  }

  private static String address(JsonObject u) { return s(u, "province") + s(u, "city") + s(u, "area"); }

  private JsonObject login(JsonObject d) {
    JsonObject u = users.get(s(d, "phone"));
    need(u != null && s(u, "password").equals(s(d, "password")), "用户名或密码错误");
    String token = hex(md5(s(u, "phone") + rnd.nextLong()));
    tokens.put(token, s(u, "phone"));
    int version;
    try { version = Integer.parseInt(s(d, "version")); } catch (NumberFormatException e) { version = Integer.MAX_VALUE; }
    JsonObject o = put(copy(new JsonObject(), u, "phone name author deviceid id"), "tokenid", token, "address", address(u));
    o.addProperty("update", version < seed.get("appversion").getAsInt() ? 1 : 0);
    return put(data(o), "msg", "登录成功");
  }

  private JsonObject sendcode(JsonObject d) {
    String phone = s(d, "phone"), code = String.format("%06d", rnd.nextInt(1_000_000));
    need(phone.matches("1\\d{10}"), "手机号错误");
    codes.put(phone, code);
    // The code is only written to this server's log and to standard output, and no SMS goes out,
    // so whoever registers or resets a password reads the code from log() before calling register
    // or forget.
    log("sendcode " + phone + " " + code);
    return ok("验证码已发送");
  }

  private void checkCode(String phone, String code) {
    need(!code.isEmpty() && code.equals(codes.get(phone)), "验证码错误");
    codes.remove(phone);
  }

  private JsonObject register(JsonObject d) {
    String phone = s(d, "phone"), pw = s(d, "password"), promo = s(d, "promotion").trim();
    need(phone.matches("1\\d{10}"), "手机号错误");
    need(!users.containsKey(phone), "该手机号已注册");
    need(!s(d, "nickname").isBlank(), "请输入真实姓名");
    need(pw.length() >= 6 && pw.length() <= 16, "密码长度必须大于6位并且小于16位");
    need(promo.isEmpty() || users.values().stream().anyMatch(u -> s(u, "teamcode").equals(promo)), "邀请码不存在");
    checkCode(phone, s(d, "code"));
    JsonObject u = put(new JsonObject(), "id", String.valueOf(nextId), "phone", phone, "password", pw, "name", s(d, "nickname"),
        "author", "1", "money", "0", "deposit", "0", "imgUrl", "1", "province", "", "city", "", "area", "", "promotion", promo,
        "teamcode", String.format("KC%06d", nextId), "time", LocalDateTime.now().format(SEC));
    u.add("list", new JsonArray());
    addUser(u);
    return ok("注册成功");
  }

  private JsonObject forget(JsonObject d) {
    String phone = s(user(d), "phone"), pw = s(d, "password");
    need(pw.length() >= 6, "密码过于简单");
    checkCode(phone, s(d, "code"));
    users.get(phone).addProperty("password", pw);
    tokens.values().removeIf(phone::equals);
    return ok("密码修改成功");
  }

  private JsonObject person(JsonObject u) {
    JsonObject o = put(copy(new JsonObject(), u, "id name imgUrl phone province city area author"), "address", address(u));
    o.add("list", u.get("list").deepCopy());
    return data(o);
  }

  private JsonObject personupdate(JsonObject d) {
    JsonObject u = user(d);
    for (String k : new String[]{"name", "province", "city", "area", "imgUrl"}) if (d.has(k)) u.addProperty(k, s(d, k));
    JsonElement l = d.get("list");
    if (l != null && l.isJsonPrimitive()) try { l = JsonParser.parseString(l.getAsString()); } catch (RuntimeException e) { l = null; }
    if (l != null && l.isJsonArray()) {
      JsonArray list = new JsonArray();
      for (JsonElement e : l.getAsJsonArray()) { // {id,name} items, or bare names
        String n = e.isJsonObject() ? s(e.getAsJsonObject(), "name") : e.getAsString();
        int id = BUSINESS.indexOf(n) + 1;
        if (id == 0 && e.isJsonObject()) try { id = Integer.parseInt(s(e.getAsJsonObject(), "id")); } catch (NumberFormatException x) { /* 0 */ }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        list.add(put(o, "name", n));
      }
      u.add("list", list);
    }
    return ok("保存成功");
  }

  /** Account cancellation: the user and everything kept for it go. */
  private JsonObject logout(JsonObject d) {
    String phone = s(user(d), "phone");
    users.remove(phone);
    tokens.values().removeIf(phone::equals);
    bids.removeIf(b -> s(b, "phone").equals(phone));
    collects.remove(phone);
    msgs.remove(phone);
    codes.remove(phone);
    return ok("账号已注销");
  }

  private JsonObject team(JsonObject u) {
    String code = s(u, "teamcode");
    JsonArray list = new JsonArray();
    for (JsonObject m : users.values()) {
      if (!s(m, "promotion").equals(code)) continue;
      long n = bids.stream().filter(b -> s(b, "phone").equals(s(m, "phone"))).count();
      list.add(put(copy(new JsonObject(), m, "name phone time"), "content", "竞拍" + n + "次"));
    }
    JsonObject o = put(new JsonObject(), "url", base + "qr/" + code + ".png", "teamcode", code);
    o.add("list", list);
    return data(o);
  }

  /** A QR-like picture of 25x25 modules drawn from a hash of the text (not a decodable code). */
  private static byte[] qrPng(String text) {
    byte[] h = md5(text);
    BufferedImage img = new BufferedImage(27 * 8, 27 * 8, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 27 * 8; y++) for (int x = 0; x < 27 * 8; x++) {
      int mx = x / 8 - 1, my = y / 8 - 1, bit = (mx * 31 + my * 17 + 1000) % 128;
      boolean dark = mx >= 0 && my >= 0 && mx < 25 && my < 25 && ((h[bit / 8] >> (bit % 8)) & 1) == 1;
      img.setRGB(x, y, dark ? 0 : 0xFFFFFF);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
    return out.toByteArray();
  }

  // ---- messages ----

  private List<JsonObject> msgsOf(String phone) {
    return msgs.computeIfAbsent(phone, p -> {
      List<JsonObject> l = new ArrayList<>();
      for (JsonObject m : list("messages")) {
        if (!s(m, "phone").equals("*") && !s(m, "phone").equals(p)) continue;
        JsonObject o = new JsonObject();
        o.addProperty("cat", m.get("cat").getAsInt());
        o.addProperty("id", msgId++);
        String t = s(m, "time");
        l.add(put(copy(o, m, "subtitle content time read"), "title", TITLES[m.get("cat").getAsInt()],
            "headUrl", "", "username", "系统通知", "date", t.substring(0, Math.min(10, t.length()))));
      }
      return l;
    });
  }

  private JsonObject message(JsonObject u) {
    List<JsonObject> l = msgsOf(s(u, "phone"));
    JsonObject o = put(new JsonObject(), "unread", String.valueOf(l.stream().filter(m -> s(m, "read").equals("0")).count()),
        "sum", String.valueOf(l.size()));
    for (String c : CATS) o.add(c, new JsonArray());
    for (JsonObject m : l) {
      int cat = m.get("cat").getAsInt();
      JsonObject c = m.deepCopy();
      c.remove("cat");
      o.getAsJsonArray(CATS[cat]).add(put(c, "count", String.valueOf(l.stream().filter(x -> x.get("cat").getAsInt() == cat).count())));
    }
    return data(o);
  }

  private JsonObject messageread(JsonObject d) {
    List<JsonObject> l = msgsOf(s(user(d), "phone"));
    need(s(d, "index").matches("[0-6]"), "分类错误");
    int cat = Integer.parseInt(s(d, "index"));
    for (JsonObject m : l) if (m.get("cat").getAsInt() == cat) m.addProperty("read", "1");
    return ok("已读");
  }

  private JsonObject messagedelete(JsonObject d) {
    List<JsonObject> l = msgsOf(s(user(d), "phone"));
    if (s(d, "all").equals("1")) l.clear();
    else need(l.removeIf(m -> s(m, "id").equals(s(d, "id"))), "消息不存在");
    return ok("消息已清空");
  }

  // ---- auctions ----

  private JsonObject session(String batch) {
    for (JsonObject s : sessions) if (s(s, "batch").equals(batch)) return s;
    throw new Fail("场次不存在");
  }

  private JsonObject sessionOf(JsonObject car) { return session(s(car, "batch")); }
  private static LocalDateTime end(JsonObject session) { return LocalDateTime.parse(s(session, "end")); }
  private static boolean running(JsonObject session) { return end(session).isAfter(LocalDateTime.now()); }

  private JsonObject car(String sn) {
    need(cars.containsKey(sn), "车辆不存在");
    return cars.get(sn);
  }

  private JsonObject bidOf(String phone, String sn) {
    for (JsonObject b : bids) if (s(b, "phone").equals(phone) && s(b, "serialnumber").equals(sn)) return b;
    return null;
  }

  private static JsonArray carousel(JsonObject car, String prefix) {
    JsonArray a = new JsonArray();
    for (String p : s(car, "carousel").split(",")) if (!p.isBlank()) a.add(prefix + p.trim());
    return a;
  }

  private JsonObject newmyauction(JsonObject d) {
    String phone = s(user(d), "phone"), type = s(d, "type");
    JsonArray a = new JsonArray();
    for (JsonObject b : bids) {
      if (!s(b, "phone").equals(phone)) continue;
      JsonObject c = car(s(b, "serialnumber")), ses = sessionOf(c);
      boolean run = running(ses);
      if (type.equals("1") && !run || type.equals("2") && run) continue;
      a.add(put(copy(copy(new JsonObject(), b, "id serialnumber auction time"), c, "carnumber batch model"),
          "auctionstatus", run ? "1" : "2", "auctionstatustype", run ? "正在竞拍" : "竞拍截止",
          "end", end(ses).format(SEC), "batchname", s(ses, "title")));
    }
    return data(a);
  }

  private static void checkAmount(String amount) {
    double v;
    try { v = Double.parseDouble(amount); } catch (NumberFormatException e) { v = 0; }
    need(v >= 100 && v % 100 == 0, "请输入整百金额");
  }

  private JsonObject changeauction(JsonObject d) {
    String phone = s(user(d), "phone"), sn = s(d, "serialnumber");
    JsonObject b = null;
    for (JsonObject x : bids) if (s(x, "id").equals(s(d, "id")) && s(x, "phone").equals(phone)) b = x;
    need(b != null && (sn.isEmpty() || sn.equals(s(b, "serialnumber"))), "报价记录不存在");
    need(running(sessionOf(car(s(b, "serialnumber")))), "竞拍已截止");
    checkAmount(s(d, "auction"));
    put(b, "auction", s(d, "auction"), "time", LocalDateTime.now().format(SEC));
    return ok("修改成功");
  }

  private JsonObject myauction(JsonObject u) {
    JsonArray a = new JsonArray();
    for (JsonObject b : bids) {
      if (!s(b, "phone").equals(s(u, "phone"))) continue;
      JsonObject c = car(s(b, "serialnumber")), o = copy(new JsonObject(), c, "brand carnumber city model serialnumber");
      put(o, "time", s(c, "cardtime"), "end", end(sessionOf(c)).format(SEC), "auction", s(b, "auction"));
      o.add("carousel", carousel(c, IMG_BASE));
      a.add(o);
    }
    return data(a);
  }

  private String carCount(String batch) { return String.valueOf(cars.values().stream().filter(c -> s(c, "batch").equals(batch)).count()); }

  private JsonObject contests(JsonObject d, boolean onlyRunning) {
    String type = s(d, "type");
    JsonArray a = new JsonArray();
    for (JsonObject ses : sessions)
      if (!(onlyRunning && !running(ses)) && (type.isEmpty() || type.equals("0") || type.equals(s(ses, "type"))))
        a.add(put(copy(new JsonObject(), ses, "content batch batchtype title end type"), "number", carCount(s(ses, "batch"))));
    return data(a);
  }

  /** For a known user: sessions and cars whose title, batchname, content or city contains the text. */
  private JsonObject search(JsonObject d) {
    String q = s(d, "searchstr").trim(), phone = s(user(d), "phone");
    List<JsonObject> hits = new ArrayList<>();
    for (JsonObject ses : sessions)
      hits.add(put(new JsonObject(), "batchname", s(ses, "title"), "title", s(ses, "title"), "content", s(ses, "content"),
          "batch", s(ses, "batch"), "number", carCount(s(ses, "batch")), "time", s(ses, "end"), "type", "2",
          "gourl", "", "city", "", "end", s(ses, "end")));
    for (JsonObject c : cars.values()) {
      JsonObject ses = sessionOf(c);
      String gourl = "https://auction.example/api/view/details1.html?carnumber=" + URLEncoder.encode(s(c, "carnumber"), UTF_8)
          + "&serialnumber=" + s(c, "serialnumber") + "&phone=" + phone + "&isend=" + (running(ses) ? 0 : 1) + "&batch=" + s(c, "batch");
      hits.add(put(new JsonObject(), "batchname", s(ses, "title"), "title", s(c, "carnumber"), "content", s(c, "brand") + " " + s(c, "model"),
          "batch", s(c, "batch"), "number", "1", "time", s(ses, "end"), "type", "1", "gourl", gourl,
          "city", s(c, "city"), "end", s(ses, "end"), "serialnumber", s(c, "serialnumber")));
    }
    JsonArray a = new JsonArray();
    for (JsonObject o : hits)
      if (q.isEmpty() || s(o, "title").contains(q) || s(o, "batchname").contains(q) || s(o, "content").contains(q) || s(o, "city").contains(q)) a.add(o);
    return data(a);
  }

  private JsonObject mycollect(JsonObject u) {
    String phone = s(u, "phone");
    JsonArray a = new JsonArray();
    for (String sn : collects.getOrDefault(phone, Set.of())) {
      JsonObject c = car(sn), ses = sessionOf(c), b = bidOf(phone, sn);
      JsonObject o = put(copy(new JsonObject(), c, "brand carnumber cardtime city model serialnumber batch carreport carstart"),
          "endtime", s(ses, "end"), "auction", b == null ? "" : s(b, "auction"), "auctionid", b == null ? "" : s(b, "id"),
          "evaluationUrl", s(c, "carreport").equals("有报告") ? IMG_BASE + "report/" + sn + ".html" : "", "batchname", s(ses, "title"));
      o.add("carousel", carousel(c, ""));
      a.add(o);
    }
    return data(a);
  }

  private JsonObject collect(JsonObject d) {
    String phone = s(user(d), "phone"), sn = s(car(s(d, "serialnumber")), "serialnumber");
    Set<String> set = collects.computeIfAbsent(phone, p -> new LinkedHashSet<>());
    boolean removed = set.remove(sn);
    if (!removed) set.add(sn);
    return put(ok(removed ? "取消收藏" : "收藏成功"), "collect", removed ? "0" : "1");
  }

  /** How many cars the user may quote at once: one per 1000 of deposit. */
  private static int allowance(JsonObject u) {
    try { return (int) (Double.parseDouble(s(u, "deposit")) / 1000); } catch (NumberFormatException e) { return 0; }
  }

  private JsonObject getcarlist(JsonObject d) {
    JsonObject u = user(d);
    String batch = s(session(s(d, "batch")), "batch");
    JsonArray a = new JsonArray();
    for (JsonObject c : cars.values()) {
      JsonObject b = bidOf(s(u, "phone"), s(c, "serialnumber"));
      if (s(c, "batch").equals(batch)) a.add(put(copy(new JsonObject(), c, String.join(" ", CAR_FIELDS)), "auction", b == null ? "" : s(b, "auction")));
    }
    JsonObject r = put(ok(null), "number", String.valueOf(allowance(u)));
    r.add("carlist", a);
    return r;
  }

  private JsonObject moreauction(JsonObject d) {
    String phone = s(user(d), "phone"), now = LocalDateTime.now().format(SEC);
    List<JsonObject> quoted = new ArrayList<>();
    JsonElement l = d.get("carlist");
    if (l != null && l.isJsonArray())
      for (JsonElement e : l.getAsJsonArray()) if (e.isJsonObject() && !s(e.getAsJsonObject(), "auction").isEmpty()) quoted.add(e.getAsJsonObject());
    need(!quoted.isEmpty(), "请输入需要报价的车辆");
    need(quoted.size() <= allowance(users.get(phone)), "保证金额不足，请充值");
    for (JsonObject q : quoted) {
      need(running(sessionOf(car(s(q, "serialnumber")))), "竞拍已截止");
      checkAmount(s(q, "auction"));
    }
    for (JsonObject q : quoted) {
      JsonObject b = bidOf(phone, s(q, "serialnumber"));
      if (b == null) bids.add(b = put(new JsonObject(), "id", String.valueOf(bidId++), "phone", phone, "serialnumber", s(q, "serialnumber")));
      put(b, "auction", s(q, "auction"), "time", now);
    }
    return ok("提交成功");
  }

  // ---- recognition and billing stand-ins ----

  /** Stores the image and answers a VIN derived from its bytes and its address. */
  private JsonObject shibievin(JsonObject d) {
    Matcher m = Pattern.compile("(?s)data:image/(\\w+);base64,(.*)").matcher(s(d, "imgdata"));
    byte[] bytes;
    try {
      bytes = m.matches() ? Base64.getMimeDecoder().decode(m.group(2).trim()) : new byte[0];
      need(bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null, "识别失败");
    } catch (RuntimeException | IOException e) {
      throw new Fail("识别失败");
    }
    String name = hex(md5(bytes)).substring(0, 16) + "." + m.group(1).toLowerCase().replace("jpeg", "jpg"), url = base + "files/" + name;
    files.put(name, bytes);
    byte[] h = md5(bytes, url.getBytes(UTF_8));
    StringBuilder vin = new StringBuilder();
    // Nothing is read from the picture itself: ImageIO only has to accept it. Each of the 17
    // characters is VIN_CHARS[(h[i%16] + i*h[(i+7)%16]) mod 33], with h the MD5 of the bytes
    // followed by the file address. The same image stored under the same server address therefore
    // always answers the same VIN, and a different port or image gives another one.
    for (int i = 0; i < 17; i++) vin.append(VIN_CHARS.charAt(((h[i % 16] & 0xFF) + i * (h[(i + 7) % 16] & 0xFF)) % VIN_CHARS.length()));
    return put(data(put(new JsonObject(), "vin", vin.toString())), "httpsfile", url);
  }

  /** Creates an order and answers prepay fields signed over the sorted fields (MD5). */
  private JsonObject wxpay(JsonObject d) {
    String keys = "phone idcards memberPhone memberName carType vin dpic spic";
    for (String k : keys.split(" ")) need(d.has(k), "缺少参数: " + k);
    for (String k : "phone idcards memberPhone memberName vin spic".split(" ")) need(!s(d, k).isBlank(), "参数为空: " + k);
    JsonObject pay = seed.getAsJsonObject("pay");
    String orderId = "KO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", orders.size() + 1);
    // The prepayid is made here from an MD5 of the order id and phone, and no call goes to WeChat
    // Pay's order API, which is where real prepay ids come from.
    TreeMap<String, String> f = new TreeMap<>(Map.of("appid", s(pay, "appid"), "partnerid", s(pay, "partnerid"),
        "prepayid", "wx" + hex(md5(orderId + s(d, "phone"))).substring(0, 30), "noncestr", hex(md5(orderId + rnd.nextLong())),
        "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
    StringBuilder sb = new StringBuilder();
    f.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
    f.put("sign", hex(md5(sb + "key=" + s(pay, "key"))).toUpperCase());
    JsonObject r = put(ok(null), "orderid", orderId), order = put(copy(new JsonObject(), d, keys), "status", "unpaid");
    f.forEach(r::addProperty);
    f.forEach(order::addProperty);
    orders.put(orderId, order);
    return r;
  }

  // ---- hashing ----

  static byte[] md5(String s) { return md5(s.getBytes(UTF_8)); }

  static byte[] md5(byte[]... parts) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      for (byte[] p : parts) md.update(p);
      return md.digest();
    } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
  }

  static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x));
    return sb.toString();
  }
}
