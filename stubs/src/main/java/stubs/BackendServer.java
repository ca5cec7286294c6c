/*
 * Stand-in for the TaldaVo backend server, which can't be had here. A small working server on the
 * JDK's own HTTP server: it reads its starting data (stores, users, an API key, catalog with stock
 * per store, customers, discount rules, payment and refund methods, refund reasons, loyalty) from a
 * plain JSON file, keeps its state in memory while it runs (devices, tokens, catalog, stock,
 * customers, orders, refunds, stock adjustments, audit entries), and answers the endpoints of the
 * app's Retrofit interface TaldaVoAndroidApi under /android/* and /api/android/*, framed in the
 * {success, data, meta, message, error} envelope the client unwraps. Nothing is written back to
 * the data file. Tests can run it in-process: new BackendServer(0, file).start(), baseUrl(), close();
 * stop() takes it down as a server that is off, and start() brings it back with its state.
 *
 *   java -cp stubs/target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar stubs.BackendServer PORT DATAFILE
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer implements AutoCloseable {

  // ---- Starting data (the file's shape; field names are the wire names) -------------------

  static final class Store {
    String id, name, city, phone, address, email, currencySymbol, timezone, vatRate, updatedAt;
    boolean stockEnabled, paymentBeforeOrder, allowReprint;
  }

  static final class User {
    String id, username, password, otp, name, email, updatedAt, credentialVersion;
    boolean isSuperAdmin, active = true;
    List<String> androidPermissions = new ArrayList<>(), stores = new ArrayList<>();
  }

  static final class ApiKey { String key, storeId, name; }

  static final class Category {
    String id, name, updatedAt;
    List<String> subcategories = new ArrayList<>();
    transient long seq;
  }

  static final class Brand { String id, name, updatedAt; transient long seq; }

  static final class Product {
    String id, name, description, sku, barcode, category, subcategory, brand, image, expiryDate;
    String status = "active", updatedAt;
    int version = 1;
    List<Variant> variants = new ArrayList<>();
    transient long seq;
  }

  static final class Variant {
    String id, variantId, sku, name, image;
    Map<String, String> attributes = new LinkedHashMap<>();
    BigDecimal price = BigDecimal.ZERO, compareAtPrice, cost;
    int sort, threshold;
    boolean isActive = true;
    /** Stock per store id; on the wire it is the one `quantity` of the device's store. */
    Map<String, Long> stock = new LinkedHashMap<>();

    long qty(String storeId) { Long q = stock.get(storeId); return q == null ? 0L : q; }
  }

  static final class Customer {
    String id, customerCode, name, phone, email, address, taxId, membershipTier, updatedAt;
    long loyaltyPoints;
    boolean active = true;
    transient long seq;
    transient Set<String> clientIds = new HashSet<>();
  }

  static final class Tier { String name; long minPoints; }

  static final class Loyalty {
    boolean enabled;
    BigDecimal pointsPerUnit = BigDecimal.ONE;
    List<Tier> tiers = new ArrayList<>();
  }

  static final class PaymentMethod { String code, label; boolean enabled = true, tendered; }

  static final class Code { String code, label; }

  static final class DataFile {
    int apiVersion = 1;
    List<Store> stores = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<ApiKey> apiKeys = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    JsonArray discountRules = new JsonArray();
    Loyalty loyalty = new Loyalty();
    List<PaymentMethod> paymentMethods = new ArrayList<>();
    List<Code> refundMethods = new ArrayList<>(), refundReasons = new ArrayList<>();
  }

  // ---- Running state -------------------------------------------------------------------------

  static final class Device {
    String id, deviceId, code, storeId, name, userId, appVersion, lastSeenAt;
    List<String> stores = new ArrayList<>();
    boolean revoked;
    Long clockSkewMs;
    JsonObject pending;
  }

  static final class Line {
    String productId, variantId, sku, name, category;
    long quantity, refunded;
    BigDecimal unitPrice, discount;
  }

  static final class Order {
    String id, clientOrderId, receiptNo, storeId, deviceRef, customerId, method, staffId, staffName;
    Instant soldAt;
    BigDecimal subtotal, discount, tax, taxRate, total;
    List<Line> lines = new ArrayList<>();
    JsonObject result;
  }

  static final class Refund {
    String id, clientRefundId, refundNo, orderId, storeId, deviceRef, reason, method;
    Instant refundedAt;
    BigDecimal amount;
    JsonObject result;
  }

  /** One push result: status applied / duplicate / rejected / conflict (anything else = retry). */
  static final class Outcome {
    String status, message;
    JsonObject result, conflict;
    JsonElement details;

    static Outcome of(String status, JsonObject result) {
      Outcome o = new Outcome(); o.status = status; o.result = result; return o;
    }

    static Outcome conflict(String kind, String field, JsonObject server, String message) {
      Outcome o = of("conflict", null);
      o.message = message;
      o.conflict = new JsonObject();
      o.conflict.addProperty("kind", kind);
      o.conflict.addProperty("field", field);
      if (server != null) o.conflict.add("server", server);
      return o;
    }

    static Outcome rejected(String message, String field) {
      Outcome o = of("rejected", null);
      o.message = message;
      JsonObject d = new JsonObject();
      if (field != null) d.addProperty("field", field);
      o.details = d;
      return o;
    }
  }

  /** A refused request: HTTP status, error.code and message of the error envelope. */
  static final class ApiException extends RuntimeException {
    final int status;
    final String code;

    ApiException(int status, String code, String message) { super(message); this.status = status; this.code = code; }
  }

  private static final Gson GSON = new Gson();
  private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final MathContext MC = MathContext.DECIMAL128;
  private static final int MAX_LIMIT = 1000;

  private final DataFile data;
  private HttpServer http;
  private boolean stopped;
  private final ExecutorService pool;
  private boolean log;
  private long seq;
  private long idCounter = 1000;
  private long requestCounter;
  private final List<Device> devices = new ArrayList<>();
  private final Map<String, Device> tokens = new HashMap<>();
  private final List<Order> orders = new ArrayList<>();
  private final List<Refund> refunds = new ArrayList<>();
  private final Map<String, JsonObject> productsByClientId = new HashMap<>();
  private final Map<String, JsonObject> adjustmentsByClientId = new HashMap<>();
  private final Map<String, JsonObject> appliedOps = new HashMap<>();
  private final Map<String, JsonObject> audit = new LinkedHashMap<>();

  public BackendServer(int port, Path dataFile) throws IOException {
    try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
      this.data = GSON.fromJson(in, DataFile.class);
    }
    prepare();
    this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    this.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
    http.setExecutor(pool);
    http.createContext("/", this::handle);
  }

  public BackendServer(int port, String dataFile) throws IOException { this(port, Paths.get(dataFile)); }

  /** Starts listening; after stop(), listens again on the same port with the state kept. */
  public BackendServer start() {
    if (stopped) {
      try {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
      } catch (IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
      http.setExecutor(pool);
      http.createContext("/", this::handle);
      stopped = false;
    }
    http.start();
    return this;
  }

  /** Stops listening, as a server that is down, keeping its state for start(). */
  public BackendServer stop() {
    port = port();
    http.stop(0);
    stopped = true;
    return this;
  }

  /** Logs one line per request on stdout. */
  public BackendServer verbose(boolean on) { this.log = on; return this; }

  private int port;

  public int port() { return stopped ? port : http.getAddress().getPort(); }

  /** The address to type on the backend screen; it ends in "/". */
  public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

  @Override
  public void close() { if (!stopped) http.stop(0); pool.shutdownNow(); }

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("usage: java -cp stubs/target/classes:<gson.jar> stubs.BackendServer PORT DATAFILE");
      System.exit(2);
    }
    BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1]).verbose(true).start();
    Runtime.getRuntime().addShutdownHook(new Thread(server::close));
    System.out.println("Backend stand-in listening on " + server.baseUrl() + " (data " + args[1] + ")");
  }

  /** Fills defaults and gives every catalog and customer row its place in the change sequence. */
  private void prepare() {
    String now = now();
    for (Store s : data.stores) if (s.updatedAt == null) s.updatedAt = now;
    for (User u : data.users) if (u.updatedAt == null) u.updatedAt = now;
    for (Category c : data.categories) { if (c.subcategories == null) c.subcategories = new ArrayList<>(); touch(c); }
    for (Brand b : data.brands) touch(b);
    for (Product p : data.products) {
      if (p.variants == null) p.variants = new ArrayList<>();
      for (Variant v : p.variants) {
        if (v.stock == null) v.stock = new LinkedHashMap<>();
        if (v.attributes == null) v.attributes = new LinkedHashMap<>();
      }
      p.seq = ++seq;
      if (p.updatedAt == null) p.updatedAt = now;
    }
    for (Customer c : data.customers) { c.clientIds = new HashSet<>(); touch(c); }
    if (data.discountRules == null) data.discountRules = new JsonArray();
    if (data.loyalty == null) data.loyalty = new Loyalty();
  }

  // ---- HTTP plumbing -------------------------------------------------------------------------

  private void handle(HttpExchange ex) throws IOException {
    String requestId;
    synchronized (this) { requestId = "req_" + (++requestCounter); }
    int status = 200;
    JsonObject envelope = new JsonObject();
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/api/")) path = path.substring(4);
      if (!path.startsWith("/android/")) throw new ApiException(404, "NOT_FOUND", "No such endpoint: " + path);
      String route = path.substring("/android/".length()).replaceAll("/+$", "");
      Map<String, String> query = query(ex.getRequestURI().getRawQuery());
      JsonObject body = new JsonObject();
      if ("POST".equals(ex.getRequestMethod())) {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!text.isBlank()) {
          try {
            JsonElement parsed = JsonParser.parseString(text);
            if (!parsed.isJsonObject()) throw new ApiException(400, "VALIDATION_ERROR", "The body must be a JSON object");
            body = parsed.getAsJsonObject();
          } catch (RuntimeException e) {
            if (e instanceof ApiException) throw e;
            throw new ApiException(400, "VALIDATION_ERROR", "The body is not JSON");
          }
        }
      }
      JsonElement result;
      synchronized (this) { result = route(ex, ex.getRequestMethod(), route, query, body); }
      envelope.addProperty("success", true);
      envelope.add("data", result);
      envelope.add("meta", JsonNull.INSTANCE);
      envelope.add("message", JsonNull.INSTANCE);
      envelope.add("error", JsonNull.INSTANCE);
    } catch (ApiException e) {
      status = e.status;
      envelope = error(e.code, e.getMessage(), requestId);
    } catch (RuntimeException e) {
      status = 500;
      envelope = error("SERVER_ERROR", "Stand-in failure: " + e, requestId);
      e.printStackTrace();
    }
    byte[] bytes = OUT.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.getResponseHeaders().set("X-Request-Id", requestId);
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
  }

  private static JsonObject error(String code, String message, String requestId) {
    JsonObject env = new JsonObject();
    env.addProperty("success", false);
    env.add("data", JsonNull.INSTANCE);
    env.add("meta", JsonNull.INSTANCE);
    env.addProperty("message", message);
    JsonObject err = new JsonObject();
    err.addProperty("code", code);
    err.addProperty("requestId", requestId);
    err.add("details", new JsonObject());
    env.add("error", err);
    return env;
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw == null || raw.isEmpty()) return q;
    for (String part : raw.split("&")) {
      int eq = part.indexOf('=');
      String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
      String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
      q.put(k, v);
    }
    return q;
  }

  private JsonElement route(HttpExchange ex, String method, String route, Map<String, String> q, JsonObject body) {
    if (route.equals("devices/register")) {
      requireMethod(method, "POST");
      return register(ex.getRequestHeaders().getFirst("X-API-Key"), body);
    }
    Device d = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
    d.lastSeenAt = now();
    switch (route) {
      case "devices/store": requireMethod(method, "POST"); return bindStore(d, body);
      case "devices/unregister": requireMethod(method, "POST"); return unregister(d);
      case "devices/heartbeat": requireMethod(method, "POST"); return heartbeat(d, body);
      case "devices/numbers": requireMethod(method, "GET"); return numbers(d);
      case "ping": requireMethod(method, "GET"); return ping(d);
      case "bootstrap": requireMethod(method, "GET"); return bootstrap(d);
      case "auth/login": requireMethod(method, "POST"); return login(d, body);
      case "changes": requireMethod(method, "GET"); return changes(d, q);
      case "products/ids": requireMethod(method, "GET"); return productIds();
      case "discounts": requireMethod(method, "GET"); return discounts();
      case "users/status": requireMethod(method, "POST"); return userStatus(d, body);
      case "audit": requireMethod(method, "POST"); return auditUpload(d, body);
      case "sync/push": requireMethod(method, "POST"); return push(d, body);
      case "reports/store": requireMethod(method, "GET"); return storeReport(d, q.get("from"), q.get("to"));
      default: throw new ApiException(404, "NOT_FOUND", "No such endpoint: android/" + route);
    }
  }

  private static void requireMethod(String method, String wanted) {
    if (!wanted.equals(method)) throw new ApiException(405, "METHOD_NOT_ALLOWED", "Use " + wanted);
  }

  // ---- Devices, auth, session ----------------------------------------------------------------

  private Device authenticate(String header) {
    if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
      throw new ApiException(401, "UNAUTHORIZED", "Missing device token");
    }
    Device d = tokens.get(header.substring(7).trim());
    if (d == null) throw new ApiException(401, "UNAUTHORIZED", "Unknown device token");
    if (d.revoked) throw new ApiException(401, "DEVICE_REVOKED", "This device was disconnected from the backend");
    return d;
  }

  /** Checks a username, password and one-time code; the errors are the ones the client reads. */
  private User checkCredentials(String username, String password, String otp) {
    if (blank(username) || password == null || password.isEmpty()) {
      throw new ApiException(400, "VALIDATION_ERROR", "Username and password are required");
    }
    User u = null;
    for (User x : data.users) if (x.username.equalsIgnoreCase(username.trim())) u = x;
    if (u == null || !u.password.equals(password)) throw new ApiException(401, "UNAUTHORIZED", "Wrong username or password");
    if (!u.active) throw new ApiException(403, "ACCOUNT_DISABLED", "ACCOUNT_DISABLED");
    if (!blank(u.otp)) {
      if (blank(otp)) throw new ApiException(401, "OTP_REQUIRED", "OTP_REQUIRED");
      if (!u.otp.equals(otp.trim())) throw new ApiException(401, "UNAUTHORIZED", "Wrong one-time code");
    }
    return u;
  }

  private JsonElement register(String apiKey, JsonObject b) {
    String deviceId = text(b, "deviceId");
    if (deviceId == null) throw new ApiException(400, "VALIDATION_ERROR", "deviceId is required");
    List<String> allowed;
    User user = null;
    if (!blank(apiKey)) {
      ApiKey key = null;
      for (ApiKey k : data.apiKeys) if (k.key.equals(apiKey.trim())) key = k;
      if (key == null) throw new ApiException(401, "UNAUTHORIZED", "Unknown API key");
      allowed = List.of(key.storeId);
    } else {
      user = checkCredentials(text(b, "username"), str(b, "password"), text(b, "otp"));
      allowed = new ArrayList<>(user.stores);
      if (allowed.isEmpty()) throw new ApiException(403, "FORBIDDEN", "This user has no store");
    }
    Device d = null;
    for (Device x : devices) if (x.deviceId.equals(deviceId)) d = x;
    if (d == null) {
      d = new Device();
      d.id = "dev_" + (devices.size() + 1);
      d.deviceId = deviceId;
      d.code = String.format(Locale.ROOT, "T%03d", devices.size() + 1);
      devices.add(d);
    }
    d.name = text(b, "deviceName") == null ? "Android POS" : text(b, "deviceName");
    d.appVersion = text(b, "appVersion");
    d.revoked = false;
    d.userId = user == null ? null : user.id;
    d.stores = allowed;
    String wanted = text(b, "storeId");
    if (wanted != null) {
      if (!allowed.contains(wanted)) throw new ApiException(403, "FORBIDDEN", "Not allowed in store " + wanted);
      d.storeId = wanted;
    } else if (d.storeId == null || !allowed.contains(d.storeId)) {
      d.storeId = allowed.get(0);
    }
    final Device device = d;
    tokens.values().removeIf(x -> x == device); // a new registration replaces the old token
    String token = "dt_" + UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, d);

    JsonObject r = new JsonObject();
    r.addProperty("token", token);
    r.addProperty("expiresAt", Instant.now().plus(365, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString());
    r.addProperty("serverTime", now());
    r.addProperty("apiVersion", data.apiVersion);
    r.add("device", deviceJson(d));
    r.add("store", storeJson(store(d.storeId)));
    JsonArray stores = new JsonArray();
    for (String id : allowed) {
      Store s = store(id);
      JsonObject c = new JsonObject();
      c.addProperty("id", s.id);
      c.addProperty("name", s.name);
      c.addProperty("city", s.city);
      stores.add(c);
    }
    r.add("stores", stores);
    if (user != null) r.add("user", userJson(user));
    return r;
  }

  private JsonElement bindStore(Device d, JsonObject b) {
    String id = text(b, "storeId");
    if (id == null) throw new ApiException(400, "VALIDATION_ERROR", "storeId is required");
    if (findStore(id) == null) throw new ApiException(404, "NOT_FOUND", "No store " + id);
    if (!d.stores.contains(id)) throw new ApiException(403, "FORBIDDEN", "This device may not use store " + id);
    d.storeId = id;
    JsonObject r = new JsonObject();
    r.add("store", storeJson(store(id)));
    r.add("device", deviceJson(d));
    return r;
  }

  private JsonElement unregister(Device d) {
    d.revoked = true;
    JsonObject r = new JsonObject();
    r.addProperty("revoked", true);
    r.addProperty("deviceId", d.id);
    return r;
  }

  private JsonElement ping(Device d) {
    JsonObject r = new JsonObject();
    r.addProperty("apiVersion", data.apiVersion);
    r.addProperty("serverTime", now());
    r.add("store", storeJson(store(d.storeId)));
    User u = d.userId == null ? null : user(d.userId);
    if (u != null) r.add("user", userJson(u));
    r.add("device", deviceJson(d));
    return r;
  }

  private JsonElement bootstrap(Device d) {
    JsonObject r = new JsonObject();
    r.addProperty("apiVersion", data.apiVersion);
    r.addProperty("serverTime", now());
    r.add("store", storeJson(store(d.storeId)));
    r.add("device", deviceJson(d));
    JsonObject loyalty = new JsonObject();
    loyalty.addProperty("enabled", data.loyalty.enabled);
    r.add("loyalty", loyalty);
    r.add("paymentMethods", GSON.toJsonTree(data.paymentMethods));
    r.add("refundMethods", GSON.toJsonTree(data.refundMethods));
    r.add("refundReasons", GSON.toJsonTree(data.refundReasons));
    return r;
  }

  private JsonElement heartbeat(Device d, JsonObject b) {
    Instant server = Instant.now();
    Instant device = parseTime(str(b, "deviceTime"));
    d.clockSkewMs = device == null ? null : server.toEpochMilli() - device.toEpochMilli();
    if (text(b, "appVersion") != null) d.appVersion = text(b, "appVersion");
    d.pending = obj(b, "pending");
    JsonObject r = new JsonObject();
    r.addProperty("serverTime", server.toString());
    if (d.clockSkewMs == null) r.add("clockSkewMs", JsonNull.INSTANCE); else r.addProperty("clockSkewMs", d.clockSkewMs);
    r.addProperty("apiVersion", data.apiVersion);
    return r;
  }

  /** The highest receipt and refund numbers this device has uploaded (its trailing digits). */
  private JsonElement numbers(Device d) {
    long receipt = 0, refund = 0;
    for (Order o : orders) if (d.id.equals(o.deviceRef)) receipt = Math.max(receipt, trailingNumber(o.receiptNo));
    for (Refund f : refunds) if (d.id.equals(f.deviceRef)) refund = Math.max(refund, trailingNumber(f.refundNo));
    JsonObject r = new JsonObject();
    r.addProperty("prefix", "AND" + d.code.toUpperCase(Locale.ROOT) + "-"); // as SaleService.receiptPrefix()
    r.addProperty("lastReceipt", receipt);
    r.addProperty("lastRefund", refund);
    return r;
  }

  /** Online sign-in on a registered device: the user must belong to the device's store. */
  private JsonElement login(Device d, JsonObject b) {
    User u = checkCredentials(text(b, "username"), str(b, "password"), text(b, "otp"));
    if (!u.stores.contains(d.storeId)) throw new ApiException(403, "FORBIDDEN", "FORBIDDEN");
    JsonObject r = new JsonObject();
    r.add("user", userJson(u));
    r.addProperty("serverTime", now());
    return r;
  }

  private JsonElement userStatus(Device d, JsonObject b) {
    JsonArray ids = arr(b, "ids");
    if (ids == null) throw new ApiException(400, "VALIDATION_ERROR", "ids is required");
    if (ids.size() > 200) throw new ApiException(400, "VALIDATION_ERROR", "At most 200 ids");
    JsonArray users = new JsonArray(), missing = new JsonArray();
    for (JsonElement e : ids) {
      String id = e.isJsonNull() ? null : e.getAsString();
      User u = id == null ? null : user(id);
      // A user of another store is not one of this device's users: reported missing.
      if (u != null && u.stores.contains(d.storeId)) users.add(userJson(u)); else if (id != null) missing.add(id);
    }
    JsonObject r = new JsonObject();
    r.add("users", users);
    r.add("missing", missing);
    return r;
  }

  private JsonElement auditUpload(Device d, JsonObject b) {
    JsonArray entries = arr(b, "entries");
    if (entries == null) throw new ApiException(400, "VALIDATION_ERROR", "entries is required");
    JsonArray accepted = new JsonArray(), duplicates = new JsonArray();
    for (JsonElement e : entries) {
      if (!e.isJsonObject()) continue;
      JsonObject entry = e.getAsJsonObject();
      String id = text(entry, "id");
      if (id == null) continue;
      if (audit.containsKey(id)) { duplicates.add(id); continue; }
      JsonObject kept = entry.deepCopy();
      kept.addProperty("deviceRef", d.id);
      kept.addProperty("storeId", d.storeId);
      kept.addProperty("receivedAt", now());
      audit.put(id, kept);
      accepted.add(id);
    }
    JsonObject r = new JsonObject();
    r.add("accepted", accepted);
    r.add("duplicates", duplicates);
    return r;
  }

  // ---- Catalog, customers, discount rules ----------------------------------------------------

  private JsonElement changes(Device d, Map<String, String> q) {
    String entity = q.get("entity");
    long cursor;
    try {
      cursor = blank(q.get("cursor")) ? 0L : Long.parseLong(q.get("cursor").trim());
    } catch (NumberFormatException e) {
      throw new ApiException(400, "VALIDATION_ERROR", "Bad cursor");
    }
    int limit = 500;
    if (!blank(q.get("limit"))) {
      try { limit = Integer.parseInt(q.get("limit").trim()); } catch (NumberFormatException e) { throw new ApiException(400, "VALIDATION_ERROR", "Bad limit"); }
    }
    limit = Math.max(1, Math.min(limit, MAX_LIMIT));
    List<Object> rows = new ArrayList<>();
    if ("categories".equals(entity)) rows.addAll(data.categories);
    else if ("brands".equals(entity)) rows.addAll(data.brands);
    else if ("products".equals(entity)) rows.addAll(data.products);
    else if ("customers".equals(entity)) {
      User u = d.userId == null ? null : user(d.userId);
      // A device registered by a user who may not manage customers does not get them.
      if (u != null && !u.isSuperAdmin && !u.androidPermissions.contains("MANAGE_CUSTOMERS")) {
        throw new ApiException(403, "FORBIDDEN", "Customers are not shared with this device");
      }
      rows.addAll(data.customers);
    } else throw new ApiException(400, "VALIDATION_ERROR", "Unknown entity " + entity);
    rows.removeIf(x -> seqOf(x) <= cursor);
    rows.sort(Comparator.comparingLong(BackendServer::seqOf));
    boolean hasMore = rows.size() > limit;
    List<Object> page = hasMore ? rows.subList(0, limit) : rows;
    JsonArray items = new JsonArray();
    for (Object x : page) items.add(x instanceof Product ? productJson((Product) x, d.storeId) : GSON.toJsonTree(x));
    JsonObject r = new JsonObject();
    r.add("items", items);
    r.addProperty("hasMore", hasMore);
    // Past the last row served; with nothing left, the current end of the sequence.
    r.addProperty("nextCursor", String.valueOf(hasMore ? seqOf(page.get(page.size() - 1)) : Math.max(cursor, seq)));
    r.addProperty("serverTime", now());
    return r;
  }

  private static long seqOf(Object x) {
    if (x instanceof Category) return ((Category) x).seq;
    if (x instanceof Brand) return ((Brand) x).seq;
    if (x instanceof Product) return ((Product) x).seq;
    return ((Customer) x).seq;
  }

  private JsonElement productIds() {
    JsonArray ids = new JsonArray();
    for (Product p : data.products) ids.add(p.id);
    JsonObject r = new JsonObject();
    r.add("ids", ids);
    r.addProperty("count", ids.size());
    return r;
  }

  private JsonElement discounts() {
    JsonObject r = new JsonObject();
    r.add("rules", data.discountRules.deepCopy());
    r.addProperty("serverTime", now());
    return r;
  }

  // ---- Push ----------------------------------------------------------------------------------

  private JsonElement push(Device d, JsonObject b) {
    JsonArray ops = arr(b, "operations");
    if (ops == null) throw new ApiException(400, "VALIDATION_ERROR", "operations is required");
    JsonArray results = new JsonArray();
    for (JsonElement e : ops) {
      if (!e.isJsonObject()) continue;
      JsonObject op = e.getAsJsonObject();
      String opId = text(op, "opId"), clientId = text(op, "clientId"), type = text(op, "type");
      Outcome out;
      JsonObject done = opId == null ? null : appliedOps.get(opId);
      if (done != null) {
        out = Outcome.of("duplicate", done); // the same operation again: same answer
      } else {
        JsonObject payload = obj(op, "payload");
        try {
          if (payload == null) out = Outcome.rejected("payload is missing", "payload");
          else out = switch (type == null ? "" : type.toUpperCase(Locale.ROOT)) {
            case "SALE", "ORDER_CREATE" -> pushOrder(d, clientId, payload);
            case "CUSTOMER", "CUSTOMER_UPSERT" -> pushCustomer(d, clientId, payload);
            case "PRODUCT", "PRODUCT_CREATE" -> pushProduct(d, clientId, payload);
            case "REFUND", "REFUND_CREATE" -> pushRefund(d, clientId, payload);
            case "STOCK", "STOCK_ADJUST" -> pushStock(d, clientId, payload);
            default -> Outcome.rejected("Unknown operation type " + type, "type");
          };
        } catch (IllegalStateException | IllegalArgumentException | ArithmeticException | UnsupportedOperationException | ClassCastException ex) {
          out = Outcome.rejected("Unreadable payload: " + ex.getMessage(), null);
        }
        if (opId != null && ("applied".equals(out.status) || "duplicate".equals(out.status)) && out.result != null) {
          appliedOps.put(opId, out.result);
        }
      }
      JsonObject r = new JsonObject();
      r.addProperty("opId", opId);
      r.addProperty("clientId", clientId);
      r.addProperty("type", type);
      r.addProperty("status", out.status);
      if (out.message != null) r.addProperty("message", out.message);
      if (out.result != null) r.add("result", out.result);
      if (out.conflict != null) r.add("conflict", out.conflict);
      if (out.details != null) r.add("details", out.details);
      results.add(r);
    }
    JsonObject r = new JsonObject();
    r.add("results", results);
    r.addProperty("serverTime", now());
    return r;
  }

  /** ORDER_CREATE: stock goes down by each line (floored at 0, the rest reported as a shortfall). */
  private Outcome pushOrder(Device d, String opClientId, JsonObject p) {
    String clientOrderId = or(text(p, "clientOrderId"), opClientId);
    if (clientOrderId == null) return Outcome.rejected("clientOrderId is required", "clientOrderId");
    for (Order o : orders) if (o.clientOrderId.equals(clientOrderId)) return Outcome.of("duplicate", o.result);
    String receiptNo = text(p, "receiptNo");
    if (receiptNo != null) {
      for (Order o : orders) {
        if (o.storeId.equals(d.storeId) && receiptNo.equals(o.receiptNo)) {
          return Outcome.conflict("ORDER_NUMBER_TAKEN", "receiptNo", orderRef(o), "Receipt " + receiptNo + " is already used by another order");
        }
      }
    }
    JsonArray items = arr(p, "items");
    if (items == null || items.size() == 0) return Outcome.rejected("An order needs items", "items");
    Store store = store(d.storeId);
    List<Line> lines = new ArrayList<>();
    List<Variant> variants = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      JsonObject it = items.get(i).getAsJsonObject();
      Object[] pv = resolve(text(it, "productId"), text(it, "variantId"), or(text(it, "variantSku"), text(it, "sku")));
      if (pv[0] == null) return Outcome.conflict("PRODUCT_MISSING", "items[" + i + "].productId", null, "No product " + or(text(it, "productId"), text(it, "sku")));
      if (pv[1] == null) return Outcome.conflict("VARIANT_MISSING", "items[" + i + "].variantId", productJson((Product) pv[0], d.storeId), "No such variant of " + ((Product) pv[0]).name);
      long qty = lng(it, "quantity", 0);
      if (qty <= 0) return Outcome.rejected("Quantity must be positive", "items[" + i + "].quantity");
      Product pr = (Product) pv[0];
      Variant v = (Variant) pv[1];
      Line l = new Line();
      l.productId = pr.id;
      l.variantId = v.variantId;
      l.sku = v.sku;
      l.name = or(text(it, "name"), pr.name);
      String variantName = text(it, "variantName");
      if (variantName != null && !variantName.equals(l.name)) l.name = l.name + " (" + variantName + ")";
      l.category = or(text(it, "category"), pr.category);
      l.quantity = qty;
      l.unitPrice = dec(it, "unitPrice", v.price);
      l.discount = dec(it, "discount", BigDecimal.ZERO);
      lines.add(l);
      variants.add(v);
      products.add(pr);
    }
    // The sale happened on the till: an unknown customer does not hold it back, it is kept without one.
    Customer customer = text(p, "customerId") == null ? null : customer(text(p, "customerId"));

    Order o = new Order();
    o.id = newId("ord");
    o.clientOrderId = clientOrderId;
    o.receiptNo = receiptNo;
    o.storeId = d.storeId;
    o.deviceRef = d.id;
    o.customerId = customer == null ? null : customer.id;
    o.soldAt = or(parseTime(str(p, "soldAt")), Instant.now());
    o.lines = lines;
    BigDecimal gross = BigDecimal.ZERO;
    for (Line l : lines) gross = gross.add(l.unitPrice.multiply(BigDecimal.valueOf(l.quantity)));
    o.subtotal = dec(p, "subtotal", gross);
    o.discount = dec(obj(p, "discount"), "amount", BigDecimal.ZERO);
    o.tax = dec(obj(p, "tax"), "amount", BigDecimal.ZERO);
    o.taxRate = dec(obj(p, "tax"), "rate", BigDecimal.ZERO);
    o.total = dec(p, "total", o.subtotal.subtract(o.discount).add(o.tax));
    o.method = text(obj(p, "payment"), "method");
    JsonObject staff = obj(p, "staff");
    o.staffId = or(text(staff, "username"), text(staff, "localUserId"));
    o.staffName = or(text(staff, "name"), o.staffId);

    JsonArray shortfalls = new JsonArray();
    if (store.stockEnabled) {
      for (int i = 0; i < lines.size(); i++) {
        Line l = lines.get(i);
        Variant v = variants.get(i);
        long have = v.qty(d.storeId);
        if (have < l.quantity) {
          JsonObject s = new JsonObject();
          s.addProperty("productId", l.productId);
          s.addProperty("variantId", l.variantId);
          s.addProperty("sku", l.sku);
          s.addProperty("requested", l.quantity);
          s.addProperty("available", Math.max(0, have));
          s.addProperty("missing", l.quantity - Math.max(0, have));
          shortfalls.add(s);
        }
        v.stock.put(d.storeId, Math.max(0L, have - l.quantity));
        touch(products.get(i));
      }
    }
    JsonObject result = new JsonObject();
    result.addProperty("orderId", o.id);
    if (shortfalls.size() > 0) result.add("stockShortfalls", shortfalls);
    if (customer != null && data.loyalty.enabled) {
      long points = o.total.multiply(data.loyalty.pointsPerUnit).setScale(0, RoundingMode.FLOOR).longValue();
      if (points > 0) {
        customer.loyaltyPoints += points;
        retier(customer);
        touch(customer);
      }
      result.addProperty("loyaltyPointsEarned", Math.max(0, points));
    }
    o.result = result;
    orders.add(o);
    return Outcome.of("applied", result);
  }

  /**
   * REFUND_CREATE: lines are matched by lineNo (1-based, as CheckoutTask numbers them) and sku,
   * checked against what was sold and already refunded, and put back in stock. The amount is worked
   * out as RefundCalculator does (discount and tax prorated from the order's totals).
   */
  private Outcome pushRefund(Device d, String opClientId, JsonObject p) {
    String clientRefundId = or(text(p, "clientRefundId"), opClientId);
    if (clientRefundId == null) return Outcome.rejected("clientRefundId is required", "clientRefundId");
    for (Refund f : refunds) if (f.clientRefundId.equals(clientRefundId)) return Outcome.of("duplicate", f.result);
    String refundNo = text(p, "refundNo");
    if (refundNo != null) {
      for (Refund f : refunds) {
        if (f.storeId.equals(d.storeId) && refundNo.equals(f.refundNo)) {
          JsonObject ref = new JsonObject();
          ref.addProperty("refundId", f.id);
          ref.addProperty("refundNo", f.refundNo);
          return Outcome.conflict("REFUND_NUMBER_TAKEN", "refundNo", ref, "Refund number " + refundNo + " is already used");
        }
      }
    }
    String clientOrderId = text(p, "clientOrderId"), receiptNo = text(p, "receiptNo");
    Order o = null;
    for (Order x : orders) if (x.clientOrderId.equals(clientOrderId)) o = x;
    if (o == null && receiptNo != null) for (Order x : orders) if (x.storeId.equals(d.storeId) && receiptNo.equals(x.receiptNo)) o = x;
    if (o == null) return Outcome.conflict("ORDER_MISSING", "clientOrderId", null, "The refunded order is not on the server");
    JsonArray items = arr(p, "items");
    if (items == null || items.size() == 0) return Outcome.rejected("A refund needs items", "items");
    Map<Line, Long> wanted = new LinkedHashMap<>();
    for (int i = 0; i < items.size(); i++) {
      JsonObject it = items.get(i).getAsJsonObject();
      long qty = lng(it, "quantity", 0);
      if (qty <= 0) return Outcome.rejected("Quantity must be positive", "items[" + i + "].quantity");
      int lineNo = (int) lng(it, "lineNo", 0);
      String sku = text(it, "sku");
      Line l = null;
      if (lineNo >= 1 && lineNo <= o.lines.size() && (sku == null || sku.equalsIgnoreCase(o.lines.get(lineNo - 1).sku))) l = o.lines.get(lineNo - 1);
      if (l == null && sku != null) for (Line x : o.lines) if (x.sku.equalsIgnoreCase(sku) && x.refunded + wanted.getOrDefault(x, 0L) < x.quantity) { l = x; break; }
      if (l == null) return Outcome.rejected("Line " + lineNo + " (" + sku + ") is not on order " + o.receiptNo, "items[" + i + "]");
      long total = wanted.getOrDefault(l, 0L) + qty;
      if (l.refunded + total > l.quantity) {
        JsonObject server = orderRef(o);
        server.addProperty("lineNo", o.lines.indexOf(l) + 1);
        server.addProperty("sku", l.sku);
        server.addProperty("sold", l.quantity);
        server.addProperty("refunded", l.refunded);
        return Outcome.conflict("ALREADY_REFUNDED", "items[" + i + "].quantity", server,
            "Only " + (l.quantity - l.refunded) + " of " + l.sku + " are left to refund");
      }
      wanted.put(l, total);
    }
    Store store = store(o.storeId);
    BigDecimal amount = BigDecimal.ZERO;
    for (Map.Entry<Line, Long> w : wanted.entrySet()) {
      Line l = w.getKey();
      long qty = w.getValue();
      l.refunded += qty;
      amount = amount.add(refundLineTotal(o, l, qty));
      if (store.stockEnabled) {
        Object[] pv = resolve(l.productId, l.variantId, l.sku);
        if (pv[1] != null) {
          Variant v = (Variant) pv[1];
          v.stock.put(o.storeId, v.qty(o.storeId) + qty);
          touch((Product) pv[0]);
        }
      }
    }
    Refund f = new Refund();
    f.id = newId("ref");
    f.clientRefundId = clientRefundId;
    f.refundNo = refundNo;
    f.orderId = o.id;
    f.storeId = o.storeId;
    f.deviceRef = d.id;
    f.reason = text(p, "reason");
    f.method = text(p, "refundMethod");
    f.refundedAt = or(parseTime(str(p, "refundedAt")), Instant.now());
    f.amount = amount;
    Customer customer = o.customerId == null ? null : customer(o.customerId);
    if (customer != null && data.loyalty.enabled) {
      long points = amount.multiply(data.loyalty.pointsPerUnit).setScale(0, RoundingMode.FLOOR).longValue();
      if (points > 0) {
        customer.loyaltyPoints = Math.max(0, customer.loyaltyPoints - points);
        retier(customer);
        touch(customer);
      }
    }
    JsonObject result = new JsonObject();
    result.addProperty("refundId", f.id);
    result.addProperty("status", "completed");
    result.addProperty("amount", amount);
    f.result = result;
    refunds.add(f);
    return Outcome.of("applied", result);
  }

  private static BigDecimal refundLineTotal(Order o, Line l, long qty) {
    BigDecimal soldGross = round(l.unitPrice.multiply(BigDecimal.valueOf(l.quantity)));
    BigDecimal soldDisc = BigDecimal.ZERO;
    if (o.subtotal.signum() > 0 && o.discount.signum() > 0) soldDisc = soldGross.divide(o.subtotal, MC).multiply(o.discount, MC);
    BigDecimal share = BigDecimal.valueOf(qty).divide(BigDecimal.valueOf(l.quantity), MC);
    BigDecimal nontax = soldGross.multiply(share, MC).subtract(soldDisc.multiply(share, MC), MC);
    BigDecimal tax = BigDecimal.ZERO;
    if (o.tax.signum() > 0) {
      if (o.taxRate.signum() > 0) tax = nontax.multiply(o.taxRate, MC).divide(BigDecimal.valueOf(100), MC);
      else if (o.subtotal.signum() > 0 && o.subtotal.compareTo(o.discount) != 0) tax = o.tax.multiply(nontax.divide(o.subtotal.subtract(o.discount), MC), MC);
    }
    return round(nontax.add(tax));
  }

  /**
   * CUSTOMER_UPSERT. With serverId it updates that customer (CUSTOMER_MISSING when unknown;
   * CUSTOMER_CHANGED when the server copy is newer than baseUpdatedAt). Without it, it creates one
   * (CUSTOMER_EXISTS when an active customer has the same phone), or updates the customer an
   * earlier create of this clientCustomerId made. `force: true` (what the client adds when it
   * re-sends a CUSTOMER_CHANGED row, i.e. keeps its local copy) overrides both checks. "Use
   * server" for CUSTOMER_EXISTS is done on the till (it adopts conflict.server); its later upserts
   * carry that serverId.
   */
  private Outcome pushCustomer(Device d, String opClientId, JsonObject p) {
    String clientCustomerId = or(text(p, "clientCustomerId"), opClientId);
    boolean force = bool(p, "force");
    String serverId = text(p, "serverId");
    String name = text(p, "name");
    if (name == null) return Outcome.rejected("name is required", "name");
    String phone = text(p, "phone");
    Customer c;
    boolean created = false;
    if (serverId != null) {
      c = customer(serverId);
      if (c == null) return Outcome.conflict("CUSTOMER_MISSING", "serverId", null, "Customer " + serverId + " is not on the server");
      Instant base = parseTime(str(p, "baseUpdatedAt"));
      Instant current = parseTime(c.updatedAt);
      if (!force && base != null && current != null && current.isAfter(base)) {
        return Outcome.conflict("CUSTOMER_CHANGED", "baseUpdatedAt", customerJson(c), "The customer was changed on the server");
      }
    } else {
      c = null;
      for (Customer x : data.customers) if (clientCustomerId != null && x.clientIds.contains(clientCustomerId)) c = x;
      if (c == null) {
        Customer same = force ? null : customerByPhone(phone, null);
        if (same != null) return Outcome.conflict("CUSTOMER_EXISTS", "phone", customerJson(same), "A customer with this phone exists");
        c = new Customer();
        c.id = newId("cus");
        String code = text(p, "code");
        c.customerCode = code != null && customerByCode(code) == null ? code : nextCustomerCode();
        c.membershipTier = or(text(p, "membershipTier"), "Bronze");
        created = true;
      } else if (same(c, p)) {
        return Outcome.of("duplicate", customerResult(c));
      }
    }
    // An update is checked only when it changes the phone (a forced create may share one).
    if (!force && phone != null && (created || !digits(phone).equals(digits(c.phone)))) {
      Customer other = customerByPhone(phone, c);
      if (other != null) return Outcome.conflict("CUSTOMER_EXISTS", "phone", customerJson(other), "A customer with this phone exists");
    }
    c.name = name;
    c.phone = phone;
    c.email = text(p, "email"); // the client leaves out blank optional fields
    c.address = text(p, "address");
    c.taxId = text(p, "taxId");
    if (created) data.customers.add(c);
    if (clientCustomerId != null) c.clientIds.add(clientCustomerId);
    touch(c);
    return Outcome.of("applied", customerResult(c));
  }

  private static boolean same(Customer c, JsonObject p) {
    return eq(c.name, text(p, "name")) && eq(c.phone, text(p, "phone")) && eq(c.email, text(p, "email"))
        && eq(c.address, text(p, "address")) && eq(c.taxId, text(p, "taxId"));
  }

  private JsonObject customerResult(Customer c) {
    JsonObject r = new JsonObject();
    r.addProperty("customerId", c.id);
    r.add("customer", customerJson(c));
    return r;
  }

  /**
   * PRODUCT_CREATE: SKU_TAKEN / BARCODE_TAKEN (conflict.server = the server's product) when a SKU
   * or the barcode is already used. Guess: a payload with `linkTo` (a server product id) or
   * `link: true` (the product whose SKU it has) is linked to that server product instead of
   * creating one; the result then says `linked: true` and the server keeps its own stock.
   */
  private Outcome pushProduct(Device d, String opClientId, JsonObject p) {
    String clientId = or(text(p, "clientId"), opClientId);
    if (clientId != null && productsByClientId.containsKey(clientId)) return Outcome.of("duplicate", productsByClientId.get(clientId));
    String name = text(p, "name"), sku = upper(text(p, "sku"));
    if (name == null) return Outcome.rejected("name is required", "name");
    if (sku == null) return Outcome.rejected("sku is required", "sku");
    JsonArray vars = arr(p, "variants");
    if (vars == null || vars.size() == 0) return Outcome.rejected("A product needs at least one variant", "variants");

    String linkTo = text(p, "linkTo");
    Product target = linkTo != null ? product(linkTo) : bool(p, "link") ? productBySku(sku) : null;
    if (linkTo != null && target == null) return Outcome.conflict("PRODUCT_MISSING", "linkTo", null, "No product " + linkTo);
    JsonObject result = new JsonObject();
    JsonArray mapped = new JsonArray();
    if (target != null) {
      for (int i = 0; i < vars.size(); i++) {
        JsonObject v = vars.get(i).getAsJsonObject();
        Variant match = null;
        for (Variant x : target.variants) if (x.sku.equalsIgnoreCase(or(text(v, "sku"), ""))) match = x;
        if (match == null && vars.size() == target.variants.size()) match = target.variants.get(i);
        if (match == null) return Outcome.conflict("VARIANT_MISSING", "variants[" + i + "].sku", productJson(target, d.storeId), "No matching variant on the server");
        mapped.add(variantRef(text(v, "clientVariantId"), match));
      }
      result.addProperty("productId", target.id);
      result.addProperty("linked", true);
      result.add("variants", mapped);
      if (clientId != null) productsByClientId.put(clientId, result);
      return Outcome.of("applied", result);
    }

    Set<String> skus = new HashSet<>();
    for (int i = 0; i < vars.size(); i++) {
      String vs = upper(text(vars.get(i).getAsJsonObject(), "sku"));
      if (vs == null) return Outcome.rejected("Every variant needs a sku", "variants[" + i + "].sku");
      if (!skus.add(vs)) return Outcome.rejected("Variant sku " + vs + " is repeated", "variants[" + i + "].sku");
      Product taken = productBySku(vs);
      if (taken != null) return Outcome.conflict("SKU_TAKEN", "variants[" + i + "].sku", productJson(taken, d.storeId), "SKU " + vs + " is already used");
    }
    Product taken = productBySku(sku);
    if (taken != null) return Outcome.conflict("SKU_TAKEN", "sku", productJson(taken, d.storeId), "SKU " + sku + " is already used");
    String barcode = text(p, "barcode");
    if (barcode != null) {
      for (Product x : data.products) {
        if (barcode.equals(x.barcode)) return Outcome.conflict("BARCODE_TAKEN", "barcode", productJson(x, d.storeId), "Barcode " + barcode + " is already used");
      }
    }
    Product pr = new Product();
    pr.id = newId("p");
    pr.name = name;
    pr.sku = sku;
    pr.barcode = barcode;
    pr.description = or(text(p, "description"), "");
    pr.category = text(p, "category");
    pr.subcategory = text(p, "subcategory");
    pr.brand = text(p, "brand");
    pr.status = or(text(p, "status"), "active");
    pr.version = 0;
    for (int i = 0; i < vars.size(); i++) {
      JsonObject v = vars.get(i).getAsJsonObject();
      Variant nv = new Variant();
      nv.id = newId("pv");
      nv.variantId = "v_" + nv.id.substring(3);
      nv.sku = upper(text(v, "sku"));
      nv.name = or(text(v, "name"), name);
      JsonObject attrs = obj(v, "attributes");
      if (attrs != null) for (Map.Entry<String, JsonElement> a : attrs.entrySet()) nv.attributes.put(a.getKey(), a.getValue().isJsonNull() ? "" : a.getValue().getAsString());
      nv.price = dec(v, "price", BigDecimal.ZERO);
      nv.cost = dec(v, "cost", null);
      nv.threshold = (int) lng(v, "threshold", 0);
      nv.sort = i;
      for (Store s : data.stores) nv.stock.put(s.id, 0L);
      nv.stock.put(d.storeId, Math.max(0L, lng(v, "quantity", 0))); // opening stock, in the device's store
      pr.variants.add(nv);
      mapped.add(variantRef(text(v, "clientVariantId"), nv));
    }
    data.products.add(pr);
    ensureCategory(pr.category, pr.subcategory);
    ensureBrand(pr.brand);
    touch(pr);
    result.addProperty("productId", pr.id);
    result.addProperty("linked", false);
    result.add("variants", mapped);
    if (clientId != null) productsByClientId.put(clientId, result);
    return Outcome.of("applied", result);
  }

  private static JsonObject variantRef(String clientVariantId, Variant v) {
    JsonObject r = new JsonObject();
    r.addProperty("clientVariantId", clientVariantId);
    r.addProperty("variantId", v.variantId);
    r.addProperty("id", v.id);
    return r;
  }

  /**
   * Stock adjustment (entity "stock", op STOCK_ADJUST). Fields as app/stock/AdjustAction builds
   * them: clientAdjustmentId, productId, variantKey (the server variantId; variantId is accepted
   * too), sku, kind RECEIVED / REMOVED / COUNT, quantity, delta, reason, note, adjustedAt, staff.
   * The delta is applied to the server's quantity (a COUNT without delta sets the quantity); what
   * can't be removed is reported as shortfall. Result {adjustmentId, before, after, shortfall}.
   */
  private Outcome pushStock(Device d, String opClientId, JsonObject p) {
    String clientAdjustmentId = or(text(p, "clientAdjustmentId"), opClientId);
    if (clientAdjustmentId != null && adjustmentsByClientId.containsKey(clientAdjustmentId)) {
      return Outcome.of("duplicate", adjustmentsByClientId.get(clientAdjustmentId));
    }
    Product pr = product(text(p, "productId"));
    if (pr == null) return Outcome.conflict("PRODUCT_MISSING", "productId", null, "No product " + text(p, "productId"));
    Variant v = variantOf(pr, or(text(p, "variantId"), text(p, "variantKey")), text(p, "sku"));
    if (v == null) return Outcome.conflict("VARIANT_MISSING", "variantId", productJson(pr, d.storeId), "No such variant of " + pr.name);
    long before = v.qty(d.storeId);
    String kind = or(text(p, "kind"), "");
    long quantity = lng(p, "quantity", 0);
    long delta;
    if (p.has("delta") && !p.get("delta").isJsonNull()) delta = lng(p, "delta", 0);
    else if ("RECEIVED".equals(kind)) delta = quantity;
    else if ("REMOVED".equals(kind)) delta = -quantity;
    else if ("COUNT".equals(kind)) delta = quantity - before;
    else return Outcome.rejected("delta or kind and quantity are required", "delta");
    long after = before + delta;
    long shortfall = after < 0 ? -after : 0;
    after = Math.max(0, after);
    v.stock.put(d.storeId, after);
    touch(pr);
    JsonObject result = new JsonObject();
    result.addProperty("adjustmentId", newId("adj"));
    result.addProperty("before", before);
    result.addProperty("after", after);
    result.addProperty("shortfall", shortfall);
    if (clientAdjustmentId != null) adjustmentsByClientId.put(clientAdjustmentId, result);
    return Outcome.of("applied", result);
  }

  // ---- Store report --------------------------------------------------------------------------

  static final class Group {
    String day, category, method, source, staffId, name, sku, reason;
    long orders, quantity, count;
    BigDecimal revenue = BigDecimal.ZERO, discounts = BigDecimal.ZERO, amount = BigDecimal.ZERO;
  }

  private JsonElement storeReport(Device d, String from, String to) {
    Instant f = blank(from) ? Instant.MIN : parseTime(from), t = blank(to) ? Instant.MAX : parseTime(to);
    if (f == null || t == null) throw new ApiException(400, "VALIDATION_ERROR", "from and to must be ISO-8601 times");
    Store store = store(d.storeId);
    ZoneId zone;
    try { zone = ZoneId.of(store.timezone); } catch (RuntimeException e) { zone = ZoneOffset.UTC; }
    long count = 0, items = 0;
    BigDecimal subtotal = BigDecimal.ZERO, tax = BigDecimal.ZERO, discounts = BigDecimal.ZERO, revenue = BigDecimal.ZERO;
    Map<String, Group> byDay = new java.util.TreeMap<>(), byCategory = new LinkedHashMap<>(), byMethod = new LinkedHashMap<>(),
        bySource = new LinkedHashMap<>(), byStaff = new LinkedHashMap<>(), byProduct = new LinkedHashMap<>(), byReason = new LinkedHashMap<>();
    for (Order o : orders) {
      if (!o.storeId.equals(d.storeId) || o.soldAt.isBefore(f) || o.soldAt.isAfter(t)) continue;
      count++;
      subtotal = subtotal.add(o.subtotal);
      tax = tax.add(o.tax);
      discounts = discounts.add(o.discount);
      revenue = revenue.add(o.total);
      Group g = byDay.computeIfAbsent(o.soldAt.atZone(zone).toLocalDate().toString(), k -> { Group n = new Group(); n.day = k; return n; });
      g.orders++; g.revenue = g.revenue.add(o.total);
      g = byMethod.computeIfAbsent(or(o.method, ""), k -> { Group n = new Group(); n.method = k; return n; });
      g.orders++; g.revenue = g.revenue.add(o.total);
      g = bySource.computeIfAbsent("pos", k -> { Group n = new Group(); n.source = k; return n; }); // every order here came from a till
      g.orders++; g.revenue = g.revenue.add(o.total);
      final String staffName = o.staffName;
      g = byStaff.computeIfAbsent(or(o.staffId, ""), k -> { Group n = new Group(); n.staffId = k; n.name = staffName; return n; });
      g.orders++; g.revenue = g.revenue.add(o.total); g.discounts = g.discounts.add(o.discount);
      for (Line l : o.lines) {
        items += l.quantity;
        BigDecimal net = l.unitPrice.multiply(BigDecimal.valueOf(l.quantity)).subtract(l.discount);
        g = byCategory.computeIfAbsent(or(l.category, ""), k -> { Group n = new Group(); n.category = k; return n; });
        g.quantity += l.quantity; g.revenue = g.revenue.add(net);
        g = byProduct.computeIfAbsent(l.sku, k -> { Group n = new Group(); n.sku = k; n.name = l.name; return n; });
        g.quantity += l.quantity; g.revenue = g.revenue.add(net);
      }
    }
    long refundCount = 0;
    BigDecimal refundAmount = BigDecimal.ZERO;
    for (Refund r : refunds) {
      if (!r.storeId.equals(d.storeId) || r.refundedAt.isBefore(f) || r.refundedAt.isAfter(t)) continue;
      refundCount++;
      refundAmount = refundAmount.add(r.amount);
      Group g = byReason.computeIfAbsent(or(r.reason, ""), k -> { Group n = new Group(); n.reason = k; return n; });
      g.count++; g.amount = g.amount.add(r.amount);
    }
    JsonObject totals = new JsonObject();
    totals.addProperty("orders", count);
    totals.addProperty("itemsSold", items);
    totals.addProperty("subtotal", round(subtotal));
    totals.addProperty("tax", round(tax));
    totals.addProperty("discounts", round(discounts));
    totals.addProperty("revenue", round(revenue));
    totals.addProperty("refunds", refundCount);
    totals.addProperty("refundAmount", round(refundAmount));
    totals.addProperty("net", round(revenue.subtract(refundAmount)));
    totals.addProperty("averageOrder", count == 0 ? BigDecimal.ZERO.setScale(2) : revenue.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP));
    List<Group> top = new ArrayList<>(byProduct.values());
    top.sort((a, b) -> b.revenue.compareTo(a.revenue));
    JsonObject r = new JsonObject();
    r.addProperty("currencySymbol", store.currencySymbol);
    r.addProperty("timezone", store.timezone);
    r.addProperty("serverTime", now());
    r.add("totals", totals);
    r.add("byDay", GSON.toJsonTree(new ArrayList<>(byDay.values())));
    r.add("byCategory", GSON.toJsonTree(new ArrayList<>(byCategory.values())));
    r.add("byPaymentMethod", GSON.toJsonTree(new ArrayList<>(byMethod.values())));
    r.add("bySource", GSON.toJsonTree(new ArrayList<>(bySource.values())));
    r.add("byStaff", GSON.toJsonTree(new ArrayList<>(byStaff.values())));
    r.add("topProducts", GSON.toJsonTree(top.subList(0, Math.min(10, top.size()))));
    r.add("refundsByReason", GSON.toJsonTree(new ArrayList<>(byReason.values())));
    return r;
  }

  // ---- Lookups and wire shapes ---------------------------------------------------------------

  private Store findStore(String id) {
    for (Store s : data.stores) if (s.id.equals(id)) return s;
    return null;
  }

  private Store store(String id) {
    Store s = findStore(id);
    if (s == null) throw new ApiException(404, "NOT_FOUND", "No store " + id);
    return s;
  }

  private User user(String id) {
    for (User u : data.users) if (u.id.equals(id)) return u;
    return null;
  }

  private Product product(String id) {
    if (id == null) return null;
    for (Product p : data.products) if (p.id.equals(id)) return p;
    return null;
  }

  /** The product using a SKU, as the product's or one of its variants'. */
  private Product productBySku(String sku) {
    if (sku == null) return null;
    for (Product p : data.products) {
      if (sku.equalsIgnoreCase(p.sku)) return p;
      for (Variant v : p.variants) if (sku.equalsIgnoreCase(v.sku)) return p;
    }
    return null;
  }

  private static Variant variantOf(Product p, String variantId, String sku) {
    for (Variant v : p.variants) if (variantId != null && (variantId.equals(v.variantId) || variantId.equals(v.id))) return v;
    for (Variant v : p.variants) if (sku != null && sku.equalsIgnoreCase(v.sku)) return v;
    return p.variants.size() == 1 ? p.variants.get(0) : null;
  }

  /** {product, variant} by server ids, falling back to the SKU (the till may send its own ids). */
  private Object[] resolve(String productId, String variantId, String sku) {
    Product p = product(productId);
    if (p == null) p = productBySku(sku);
    return new Object[] {p, p == null ? null : variantOf(p, variantId, sku)};
  }

  private Customer customer(String id) {
    for (Customer c : data.customers) if (c.id.equals(id)) return c;
    return null;
  }

  private Customer customerByCode(String code) {
    for (Customer c : data.customers) if (code.equalsIgnoreCase(c.customerCode)) return c;
    return null;
  }

  /** An active customer other than {@code except} with the same phone digits. */
  private Customer customerByPhone(String phone, Customer except) {
    String digits = digits(phone);
    if (digits.isEmpty()) return null;
    for (Customer c : data.customers) if (c != except && c.active && digits.equals(digits(c.phone))) return c;
    return null;
  }

  private static String digits(String phone) { return phone == null ? "" : phone.replaceAll("\\D", ""); }

  private String nextCustomerCode() {
    for (int n = data.customers.size() + 1; ; n++) {
      String code = String.format(Locale.ROOT, "C%04d", n);
      if (customerByCode(code) == null) return code;
    }
  }

  private void retier(Customer c) {
    String tier = null;
    long best = -1;
    for (Tier t : data.loyalty.tiers) if (c.loyaltyPoints >= t.minPoints && t.minPoints > best) { tier = t.name; best = t.minPoints; }
    if (tier != null) c.membershipTier = tier;
  }

  private void ensureCategory(String name, String sub) {
    if (blank(name)) return;
    Category c = null;
    for (Category x : data.categories) if (x.name.equalsIgnoreCase(name)) c = x;
    if (c == null) {
      c = new Category();
      c.id = newId("cat");
      c.name = name;
      data.categories.add(c);
    } else if (blank(sub) || c.subcategories.stream().anyMatch(sub::equalsIgnoreCase)) {
      return;
    }
    if (!blank(sub)) c.subcategories.add(sub);
    touch(c);
  }

  private void ensureBrand(String name) {
    if (blank(name)) return;
    for (Brand b : data.brands) if (b.name.equalsIgnoreCase(name)) return;
    Brand b = new Brand();
    b.id = newId("br");
    b.name = name;
    data.brands.add(b);
    touch(b);
  }

  private void touch(Category c) { c.seq = ++seq; c.updatedAt = now(); }

  private void touch(Brand b) { b.seq = ++seq; b.updatedAt = now(); }

  private void touch(Product p) { p.seq = ++seq; p.updatedAt = now(); p.version++; }

  private void touch(Customer c) { c.seq = ++seq; c.updatedAt = now(); }

  private String newId(String prefix) { return prefix + "_" + (++idCounter); }

  private static JsonObject storeJson(Store s) {
    JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
    o.remove("city");
    return o;
  }

  private static JsonObject deviceJson(Device d) {
    JsonObject o = new JsonObject();
    o.addProperty("id", d.id);
    o.addProperty("deviceId", d.deviceId);
    o.addProperty("code", d.code);
    o.addProperty("storeId", d.storeId);
    o.addProperty("name", d.name);
    o.addProperty("revoked", d.revoked);
    return o;
  }

  private static JsonObject userJson(User u) {
    JsonObject o = new JsonObject();
    o.addProperty("id", u.id);
    o.addProperty("username", u.username);
    o.addProperty("name", u.name);
    o.addProperty("email", u.email);
    o.addProperty("isSuperAdmin", u.isSuperAdmin);
    o.add("androidPermissions", GSON.toJsonTree(u.androidPermissions));
    o.addProperty("updatedAt", u.updatedAt);
    o.addProperty("credentialVersion", u.credentialVersion);
    o.addProperty("active", u.active);
    return o;
  }

  private static JsonObject productJson(Product p, String storeId) {
    JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
    JsonArray vs = new JsonArray();
    for (Variant v : p.variants) {
      JsonObject vo = GSON.toJsonTree(v).getAsJsonObject();
      vo.remove("stock");
      vo.addProperty("quantity", v.qty(storeId));
      vs.add(vo);
    }
    o.add("variants", vs);
    return o;
  }

  private static JsonObject customerJson(Customer c) { return GSON.toJsonTree(c).getAsJsonObject(); }

  private static JsonObject orderRef(Order o) {
    JsonObject r = new JsonObject();
    r.addProperty("orderId", o.id);
    r.addProperty("clientOrderId", o.clientOrderId);
    r.addProperty("receiptNo", o.receiptNo);
    r.addProperty("soldAt", o.soldAt.toString());
    return r;
  }

  // ---- Small helpers -------------------------------------------------------------------------

  private static final Pattern TRAILING_DIGITS = Pattern.compile("(\\d+)$");

  private static long trailingNumber(String s) {
    if (s == null) return 0;
    Matcher m = TRAILING_DIGITS.matcher(s);
    try { return m.find() ? Long.parseLong(m.group(1)) : 0; } catch (NumberFormatException e) { return 0; }
  }

  private static String now() { return Instant.now().toString(); }

  private static Instant parseTime(String s) {
    if (blank(s)) return null;
    try { return Instant.parse(s.trim()); } catch (RuntimeException e) {
      try { return java.time.OffsetDateTime.parse(s.trim()).toInstant(); } catch (RuntimeException e2) { return null; }
    }
  }

  private static BigDecimal round(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP); }

  private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

  private static boolean eq(String a, String b) { return a == null ? b == null : a.equals(b); }

  private static <T> T or(T a, T b) { return a != null ? a : b; }

  private static String upper(String s) { return s == null ? null : s.toUpperCase(Locale.ROOT); }

  private static String str(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    if (e == null || e.isJsonNull()) return null;
    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  /** A string member, trimmed; blank reads as absent. */
  private static String text(JsonObject o, String k) {
    String s = str(o, k);
    return blank(s) ? null : s.trim();
  }

  private static BigDecimal dec(JsonObject o, String k, BigDecimal def) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? def : e.getAsBigDecimal();
  }

  private static long lng(JsonObject o, String k, long def) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? def : e.getAsBigDecimal().longValueExact();
  }

  private static boolean bool(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    if (e == null || !e.isJsonPrimitive()) return false;
    return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString());
  }

  private static JsonObject obj(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
  }

  private static JsonArray arr(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
  }
}
