// Stand-in for the app's backend, written from the app's calls (api/ApiService.kt and the
// repositories, view models and beans that send and read each call): endpoints and in-memory store.
package com.quaranor.zhaocaimao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * All endpoints over one in-memory store seeded from seed.json. Field names follow the app's beans.
 * "action" is an object {title,url} in HomeFeedItemBean lists (home feed, category feed, messages)
 * and a string in FeedItemDataBean lists.
 *
 * <p>Post status as the "my posts" tabs ask (PurchasedServicesViewModel): "1" unpaid (cardType
 * publishInfoType1), "4" in review (publishInfoType3), "5" published (publishInfoType2), "7" off
 * shelf (publishInfoType4). Everyone sees "5"; a signed-in author also sees own "1" and "4" posts.
 */
final class Api {
  static final class ApiError extends RuntimeException {
    final int code;

    ApiError(int code, String msg) {
      super(msg);
      this.code = code;
    }
  }

  private static final long DAY = 86_400_000L;
  private static final String[] POST_FIELDS = {"title", "content", "cityName", "cityId", "videoUrl", "publishType", "mediaType",
      "startDate", "endDate", "lat", "lon"};
  private static final String[] AUTH_FIELDS = {"addressDetail", "entWholeName", "inviteCode", "logoUrl", "address", "type", "companyId",
      "idPicFront", "idPicBack", "contractName", "licenseUrl", "companyName", "creditCode", "legalPerson", "contractNum", "lon", "lat"};
  private final BackendStub stub;
  private final Path dataDir;
  private final JsonObject seed, config;
  private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();
  private final Map<String, JsonObject> users = new LinkedHashMap<>(), companies = new LinkedHashMap<>(), posts = new LinkedHashMap<>(),
      drafts = new LinkedHashMap<>(), cats = new LinkedHashMap<>(), cities = new LinkedHashMap<>(), advisers = new LinkedHashMap<>();
  private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
  private final Map<String, Integer> searches = new HashMap<>();
  private final List<JsonObject> messages = new ArrayList<>(), orders, services, reports = new ArrayList<>(), feedback = new ArrayList<>();
  private final SecureRandom rnd = new SecureRandom();
  private long seq = 20000;

  Api(BackendStub stub, Path dataDir) {
    this.stub = stub;
    this.dataDir = dataDir;
    seed = BackendStub.loadSeed();
    config = seed.getAsJsonObject("config");
    long t0 = System.currentTimeMillis();
    for (String area : new String[]{"domestic", "hmt"})
      for (JsonObject c : seedList(seed.getAsJsonObject("cities").getAsJsonArray(area))) {
        c.addProperty("area", area);
        cities.put(s(c, "cityId"), c);
      }
    seedList("categories").forEach(c -> cats.put(s(c, "id"), c));
    seedList("advisers").forEach(a -> advisers.put(s(a, "id"), a));
    seedList("users").forEach(u -> {
      u.add("state", j("active"));
      u.add("createTime", j(t0 - 400 * DAY));
      users.put(uid(u), u);
    });
    seedList("companies").forEach(c -> {
      c.add("createTime", j(t0 - (c.has("registerDaysAgo") ? c.get("registerDaysAgo").getAsLong() : 0) * DAY));
      companies.put(s(c, "companyId"), c);
    });
    int i = 0;
    for (JsonObject p : seedList("posts")) {
      JsonObject city = cities.get(s(p, "cityId"));
      for (String f : new String[]{"lat", "lon"}) p.addProperty(f, s(city, f));
      p.addProperty("cityName", s(city, "name"));
      p.addProperty("createTime", t0 - p.get("daysAgo").getAsLong() * DAY - (++i) * 3_600_000L);
      p.add("updateTime", p.get("createTime"));
      posts.put(s(p, "infoId"), p);
    }
    orders = seedList("serviceOrders");
    services = seedList("services");
    routes();
  }

  private List<JsonObject> seedList(String key) {
    return seedList(seed.getAsJsonArray(key));
  }

  private static List<JsonObject> seedList(JsonArray a) {
    List<JsonObject> l = new ArrayList<>();
    for (JsonElement e : a) l.add(e.getAsJsonObject().deepCopy());
    return l;
  }

  JsonElement call(String route, Req r) {
    Function<Req, JsonElement> h = routes.get(route);
    if (h == null) throw err(404, "接口不存在：" + route);
    synchronized (this) {
      JsonElement out = h.apply(r);
      return out == null ? JsonNull.INSTANCE : out;
    }
  }

  synchronized String lastCode(String phone) {
    return codes.get(phone);
  }

  private void routes() {
    routes.put("home/get/homepage", this::home);
    routes.put("market/get/trading-area", this::tradingArea);
    routes.put("market/category/feed", this::categoryFeed);
    routes.put("market/info/detail", this::detail);
    routes.put("market/query/report-type", r -> seed.getAsJsonArray("reportTypes").deepCopy());
    routes.put("market/info/report", this::report);
    routes.put("home/query/city-list", this::cityList);
    routes.put("home/get/search-page", this::searchPage);
    routes.put("home/search/global", this::search);
    routes.put("home/service/second-category", this::serviceList);
    routes.put("user/sendcode", this::sendCode);
    routes.put("client/login/user-pwd", r -> login(r, r.p("validateCode", "code"), r.p("password")));
    routes.put("user/login", r -> "qqclient".equals(r.p("type")) ? social(r, "qq", r.p("openid", "access_token"))
        : login(r, r.p("code", "validateCode"), r.p("password")));
    // The code is used as the account key as sent and is never exchanged at WeChat for an openid.
    // WeChat login codes are single-use, so each new code makes a new user here.
    routes.put("client/login/mini-program", r -> social(r, "wx", r.need("code", "微信授权 code")));
    routes.put("client/logout/user", this::logout);
    routes.put("personal/update/password", this::updatePassword);
    routes.put("retrieval/password", this::retrievePassword);
    routes.put("personal/account/destroy", this::destroy);
    routes.put("personal/account/recovery", this::recover);
    routes.put("exchange/phone", this::exchangePhone);
    routes.put("personal/update/ent-settings", this::entSettings);
    routes.put("home/do/upload", this::upload);
    routes.put("personal/user/center", this::personalCenter);
    routes.put("ent/get/homepage", this::entHomepage);
    routes.put("ent/get/company/detail", this::entDetail);
    routes.put("ent/query/company-adviser", this::adviser);
    routes.put("ent/query/user-company", r -> {
      JsonObject u = user(r);
      return arr(owned(u), c -> o("companyId", s(c, "companyId"), "companyName", s(c, "companyName"),
          "buttonName", s(c, "companyId").equals(s(u, "companyId")) ? "当前企业" : "切换", "buttonAction", "", "icons", List.of()));
    });
    routes.put("zcm/query/sub-ent", this::subEnts);
    routes.put("ent/bind/sub-ent", this::bindSubEnt);
    routes.put("ent/query/ident-list", this::identList);
    routes.put("ent/identify/user-company", this::identify);
    routes.put("personal/message/center", this::messageCenter);
    routes.put("personal/query/message-list", this::messageList);
    routes.put("market/query/user-draft", this::queryDraft);
    routes.put("market/save/user-draft", this::saveDraft);
    routes.put("market/publish/info", this::publish);
    routes.put("market/update/posts", this::editPost);
    routes.put("market/query/category-list", this::categoryList);
    routes.put("market/publish-load", this::categoryList);
    routes.put("market/user/info-list", this::myPosts);
    routes.put("market/put/shelves", this::shelves);
    routes.put("market/delete/info", this::deletePost);
    routes.put("personal/query/service-order", this::serviceOrders);
    routes.put("personal/query/user-assets", r -> balance(user(r)));
    routes.put("market/pay/amount", r -> balanceOf(price(unpaidPost(r, user(r)))));
    routes.put("market/pay/info", this::pay);
    routes.put("version/upgrade", this::upgrade);
    routes.put("user/feedback", this::feedback);
  }

  // ---------------------------------------------------------------- helpers

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static JsonElement j(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement) return (JsonElement) v;
    if (v instanceof Number) return new JsonPrimitive((Number) v);
    if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
    if (v instanceof Collection) {
      JsonArray a = new JsonArray();
      for (Object x : (Collection<?>) v) a.add(j(x));
      return a;
    }
    return new JsonPrimitive(v.toString());
  }

  static JsonObject o(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
    return o;
  }

  static <T> JsonArray arr(Iterable<T> items, Function<T, JsonElement> f) {
    JsonArray a = new JsonArray();
    for (T t : items) a.add(f.apply(t));
    return a;
  }

  private static <T> List<T> where(Collection<T> c, Predicate<T> f) {
    return c.stream().filter(f).collect(Collectors.toList());
  }

  private static Comparator<JsonObject> newest(String field) {
    return Comparator.comparingLong((JsonObject x) -> x.get(field).getAsLong()).reversed();
  }

  private static ApiError err(int code, String msg) {
    return new ApiError(code, msg);
  }

  private static List<String> strs(JsonObject o, String k) {
    List<String> l = new ArrayList<>();
    if (o != null && o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
    return l;
  }

  private static String uid(JsonObject u) {
    return s(u, "userId");
  }

  /** Whether record x (post, draft, company, message, order) belongs to user u. */
  private static boolean mine(JsonObject u, JsonObject x) {
    return x != null && u != null && uid(u).equals(uid(x));
  }

  private String id() {
    return String.valueOf(++seq);
  }

  private static long now() {
    return System.currentTimeMillis();
  }

  /** pageNum (from 1) and pageSize (default 10) as the app's paged calls send them. */
  private static <T> List<T> page(List<T> all, Req r) {
    int n = r.num("pageNum", 1, 1, 1_000_000), size = r.num("pageSize", 10, 1, 100), from = (n - 1) * size;
    return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
  }

  private static String ago(long t) {
    long d = now() - t;
    if (d < 60_000) return "刚刚";
    if (d < 3_600_000) return d / 60_000 + "分钟前";
    if (d < DAY) return d / 3_600_000 + "小时前";
    return d < 30 * DAY ? d / DAY + "天前" : date(t);
  }

  private static String date(long t) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(t));
  }

  private static double km(String lat1, String lon1, String lat2, String lon2) {
    try {
      double a = Math.toRadians(Double.parseDouble(lat1)), c = Math.toRadians(Double.parseDouble(lat2));
      double dl = c - a, dn = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
      double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(a) * Math.cos(c) * Math.pow(Math.sin(dn / 2), 2);
      return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    } catch (RuntimeException e) {
      return Double.NaN;
    }
  }

  private static boolean phoneOk(String p) {
    return p.matches("1\\d{10}");
  }

  // ---------------------------------------------------------------- users and sign-in

  /** The user named by the userId and token headers (signed in, account not closed), or 401. */
  private JsonObject user(Req r) {
    JsonObject u = optUser(r);
    if (u == null) throw err(401, "请先登录");
    return u;
  }

  private JsonObject optUser(Req r) {
    String id = r.h("userId"), tok = r.h("token");
    JsonObject u = id.isEmpty() || !id.equals(tokens.get(tok)) ? null : users.get(id);
    return u != null && "active".equals(s(u, "state")) ? u : null;
  }

  private JsonObject byPhone(String phone) {
    return users.values().stream().filter(u -> phone.equals(s(u, "phone"))).findFirst().orElse(null);
  }

  private JsonObject newUser(String phone, String nickname) {
    String id = id();
    JsonObject u = o("userId", id, "phone", phone, "password", "", "nickname", nickname, "headImgUrl", "/static/img/user-" + id + ".png",
        "companyId", "", "balance", s(config, "newUserBalance"), "description", "", "state", "active", "createTime", now());
    users.put(id, u);
    notify(u, "system", "欢迎加入", "注册成功，完成企业认证后即可发布信息。", "zcm://jump/enterprise_adviser?login=1");
    return u;
  }

  /** LoginResultBean (userId, token, status, companyId, bindPhone, unionId) plus ppu for UserLoginInfo. */
  private JsonObject loginResult(JsonObject u, String token) {
    String cid = s(u, "companyId");
    return o("userId", uid(u), "token", token, "ppu", token, "status", s(u, "state"), "companyId", cid.isEmpty() ? null : cid,
        "bindPhone", !s(u, "phone").isEmpty(), "unionId", s(u, "unionId"));
  }

  private JsonObject signIn(Req r, JsonObject u) {
    if (!"active".equals(s(u, "state"))) throw err(403, "账号已注销，可通过恢复账号找回");
    String t = UUID.randomUUID().toString().replace("-", "");
    tokens.put(t, uid(u));
    r.msg = "登录成功";
    return loginResult(u, t);
  }

  private boolean credOk(JsonObject u, String phone, String code, String pwd) {
    String sent = codes.get(phone);
    return sent != null && (sent.equals(code) || sent.equals(pwd)) || u != null && !pwd.isEmpty() && pwd.equals(s(u, "password"));
  }

  private JsonElement sendCode(Req r) {
    String phone = r.p("mobile", "phone");
    if (!phoneOk(phone)) throw err(400, "手机号格式不正确");
    String code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1_000_000));
    // No SMS is sent: the code is printed to standard output, and lastCode returns it to the
    // caller.
    codes.put(phone, code);
    System.out.println("SMS code for " + phone + ": " + code);
    System.out.flush();
    r.msg = "验证码已发送";
    return o("mobile", phone, "expireSeconds", 600);
  }

  /** Phone sign-in with the last code sent to the phone or the password set for it; first sign-in creates the user. */
  private JsonElement login(Req r, String code, String pwd) {
    String phone = r.p("phone", "mobile");
    if (!phoneOk(phone)) throw err(400, "手机号格式不正确");
    if (code.isEmpty() && pwd.isEmpty()) throw err(400, "请输入验证码或密码");
    JsonObject u = byPhone(phone);
    if (!credOk(u, phone, code, pwd)) throw err(400, u == null && code.isEmpty() ? "账号不存在，请使用验证码登录" : "验证码或密码错误");
    return signIn(r, u != null ? u : newUser(phone, "用户" + phone.substring(7)));
  }

  /** WeChat (code) and QQ (openid, else access_token) sign-in: one user per code or openid. */
  private JsonElement social(Req r, String kind, String key) {
    if (key.isEmpty()) throw err(400, "缺少参数：openid 或 access_token");
    String k = kind + ":" + key;
    JsonObject u = users.values().stream().filter(x -> k.equals(s(x, "socialKey"))).findFirst().orElse(null);
    if (u == null) {
      u = newUser("", ("wx".equals(kind) ? "微信用户" : "QQ用户") + seq % 10000);
      u.add("socialKey", j(k));
      u.add("unionId", j(kind + "-" + Integer.toHexString(k.hashCode())));
    }
    return signIn(r, u);
  }

  private JsonElement logout(Req r) {
    JsonObject u = user(r);
    tokens.remove(r.h("token"));
    r.msg = "退出登录成功";
    return loginResult(u, null);
  }

  /** Sets the password and signs the user out everywhere. */
  private JsonElement setPassword(Req r, JsonObject u, String pwd, String msg) {
    if (pwd.length() < 6) throw err(400, "新密码至少 6 位");
    u.add("password", j(pwd));
    tokens.values().removeIf(uid(u)::equals);
    r.msg = msg;
    return loginResult(u, null);
  }

  private JsonElement updatePassword(Req r) {
    JsonObject u = user(r);
    String old = r.need("oldPwd", "原密码"), pwd = r.need("newPwd", "新密码"), set = s(u, "password");
    if (set.isEmpty() ? !old.equals(codes.get(s(u, "phone"))) : !old.equals(set))
      throw err(400, set.isEmpty() ? "尚未设置密码，请用找回密码设置" : "原密码错误");
    return setPassword(r, u, pwd, "修改密码成功");
  }

  private JsonElement retrievePassword(Req r) {
    String phone = r.p("phone", "mobile"), code = r.p("validateCode", "code"), pwd = r.p("newPwd", "password");
    if (phone.isEmpty() || code.isEmpty() || pwd.isEmpty()) throw err(400, "缺少参数：手机号、验证码或新密码");
    JsonObject u = byPhone(phone);
    if (u == null) throw err(404, "该手机号未注册");
    if (!code.equals(codes.get(phone))) throw err(400, "验证码错误");
    return setPassword(r, u, pwd, "密码已重置");
  }

  private JsonElement destroy(Req r) {
    JsonObject u = user(r);
    String phone = r.p("phone"), code = r.p("validateCode"), pwd = r.p("password");
    if (!phone.isEmpty() && !phone.equals(s(u, "phone"))) throw err(403, "手机号与当前账号不符");
    if (!(code + pwd).isEmpty() && !credOk(u, s(u, "phone"), code, pwd)) throw err(400, "验证码或密码错误");
    u.add("state", j("destroyed"));
    tokens.values().removeIf(uid(u)::equals);
    r.msg = "账号已注销";
    return loginResult(u, null);
  }

  /** Needs no login (a closed account has no token): phone plus code or password; signs the user in. */
  private JsonElement recover(Req r) {
    String phone = r.need("phone", "手机号");
    JsonObject u = byPhone(phone);
    if (u == null) throw err(404, "该手机号未注册");
    if (!credOk(u, phone, r.p("validateCode"), r.p("password"))) throw err(400, "验证码或密码错误");
    if ("active".equals(s(u, "state"))) throw err(409, "账号未注销，无需恢复");
    u.add("state", j("active"));
    JsonObject out = signIn(r, u);
    r.msg = "账号已恢复";
    return out;
  }

  /** Binds the signed-in user to another phone, one that no other user holds. */
  private JsonElement exchangePhone(Req r) {
    JsonObject u = user(r), holder = byPhone(r.p("phone"));
    if (!phoneOk(r.p("phone"))) throw err(400, "手机号格式不正确");
    if (holder != null && holder != u) throw err(409, "该手机号已被其他账号绑定");
    u.addProperty("phone", r.p("phone"));
    r.msg = "更换手机号成功";
    return loginResult(u, r.h("token"));
  }

  /** Multipart part "uploadFile" (else the first file part), stored under dataDir, served at /files/NAME. */
  private JsonElement upload(Req r) {
    user(r);
    Req.Part part = r.files.getOrDefault("uploadFile", r.files.values().stream().findFirst().orElse(null));
    if (part == null) throw err(400, "缺少上传文件 uploadFile");
    if (part.data.length == 0) throw err(400, "上传文件为空");
    String name = (part.filename == null ? "" : part.filename).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
    if (name.length() > 60) name = name.substring(name.length() - 60);
    if (!name.contains(".")) name += BackendStub.contentType("", part.data).replaceFirst(".*/", ".").replace("jpeg", "jpg").replace("octet-stream", "bin");
    name = id() + "-" + name;
    try {
      Files.write(dataDir.resolve(name), part.data);
    } catch (IOException e) {
      throw err(500, "保存文件失败：" + e.getMessage());
    }
    r.msg = "上传成功";
    return j(r.base + "/files/" + name);
  }

  // ---------------------------------------------------------------- categories, cities, posts

  private JsonObject needCat(String id) {
    if (!cats.containsKey(id)) throw err(404, "分类不存在：" + id);
    return cats.get(id);
  }

  private List<JsonObject> children(String id) {
    return where(cats.values(), c -> id.equals(s(c, "parentId")) && !c.has("cityIds")); // cityIds: offered in those cities only
  }

  private Set<String> subtree(String id) {
    Set<String> out = new LinkedHashSet<>(List.of(id));
    children(id).forEach(c -> out.addAll(subtree(s(c, "id"))));
    return out;
  }

  private JsonObject tag(String catId) {
    JsonObject c = cats.get(catId);
    return o("title", c == null ? catId : s(c, "title"), "color", s(c, "color"), "industryId", catId, "icon", s(c, "pic"));
  }

  private JsonObject icon(JsonObject c) {
    return o("id", s(c, "id"), "title", s(c, "title"), "pic", s(c, "pic"),
        "action", "zcm://jump/cateList?login=1&cateId=" + s(c, "id") + "&name=" + s(c, "title"));
  }

  private JsonArray banners(String page) {
    return arr(where(seedList("banners"), b -> page.equals(s(b, "page"))), b -> {
      b.remove("page");
      b.add("videoUri", j(""));
      return b;
    });
  }

  /** Price of a post: the dearest price of its categories (or their parents), else the default. */
  private String price(JsonObject p) {
    BigDecimal best = new BigDecimal(s(config, "defaultPrice"));
    boolean found = false;
    for (String id : strs(p, "categoryArr")) {
      JsonObject c = cats.get(id);
      while (c != null && s(c, "price").isEmpty()) c = cats.get(s(c, "parentId"));
      if (c != null && (!found || new BigDecimal(s(c, "price")).compareTo(best) > 0)) best = new BigDecimal(s(c, "price"));
      found |= c != null;
    }
    return best.stripTrailingZeros().toPlainString();
  }

  /**
   * Posts, newest first, in a city (blank or "1" = everywhere) and a category set: published ones,
   * plus the caller's own unpaid and in-review posts when r carries a signed-in user.
   */
  private List<JsonObject> published(Req r, String cityId, Set<String> scope) {
    JsonObject me = r == null ? null : optUser(r);
    List<JsonObject> l = where(posts.values(), p -> ("5".equals(s(p, "status")) || mine(me, p) && List.of("1", "4").contains(s(p, "status")))
        && (cityId.isEmpty() || "1".equals(cityId) || cityId.equals(s(p, "cityId")))
        && (scope == null || strs(p, "categoryArr").stream().anyMatch(scope::contains)));
    l.sort(newest("createTime"));
    return l;
  }

  private static String cardType(String status) {
    return "publishInfoType" + Map.of("1", "1", "4", "3", "7", "4").getOrDefault(status, "2");
  }

  /** A post as FeedItemDataBean (action string) or, with home=true, as HomeFeedItemBean (action object). */
  private JsonObject feed(JsonObject p, Req r, String cardType, boolean home) {
    String id = s(p, "infoId"), pic = strs(p, "picArr").stream().findFirst().orElse(""), url = "zcm://jump/services_details?login=1&infoId=" + id;
    JsonObject c = companies.get(s(p, "companyId")), owner = users.get(uid(p));
    JsonArray tags = arr(strs(p, "categoryArr"), this::tag);
    double km = km(r.p("lat"), r.p("lon"), s(p, "lat"), s(p, "lon"));
    JsonObject f = o("id", id, "title", s(p, "title"), "content", s(p, "content"), "picArr", strs(p, "picArr"), "pic", pic,
        "videoUrl", s(p, "videoUrl"), "videoImg", pic, "mediaType", s(p, "videoUrl").isEmpty() ? 1 : 2, "tagList", tags,
        "dateDes", ago(p.get("createTime").getAsLong()), "address", s(p, "cityName"),
        "distance", Double.isNaN(km) ? "" : String.format(Locale.ROOT, "%.1fkm", km), "watch", s(p, "views"),
        "portrait", c != null ? s(c, "logoUrl") : s(owner, "headImgUrl"), "companyName", c != null ? s(c, "companyName") : s(owner, "nickname"),
        "vipIcon", "1".equals(s(c, "status")) ? s(config, "vipIcon") : "", "status", s(p, "status"), "cardType", cardType,
        "payNum", "1".equals(s(p, "status")) ? "待支付 ¥" + price(p) : "");
    // HomeFeedHolder appends "?id=<id>" to action.url; the trailing parameter absorbs it and keeps infoId intact.
    if (home) f.add("categoryArr", tags.deepCopy());
    // HomeFeedHolder shows subTitle and imageUrl.
    if (home) f.add("subTitle", j(s(p, "content")));
    if (home) f.add("imageUrl", j(pic));
    f.add("action", home ? o("title", "查看详情", "url", url + "&from=feed") : j(url));
    return f;
  }

  /** Seeded hot words plus the keywords searched here, by weight. */
  private List<JsonObject> hotWords(int n) {
    Map<String, Integer> score = new HashMap<>(searches);
    Map<String, String> ids = new HashMap<>();
    for (JsonObject h : seedList("hotWords")) {
      score.merge(s(h, "keyword"), h.get("weight").getAsInt(), Integer::sum);
      ids.put(s(h, "keyword"), s(h, "id"));
    }
    return score.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
        .limit(n).map(e -> o("id", ids.getOrDefault(e.getKey(), "q" + Integer.toHexString(e.getKey().hashCode())), "keyword", e.getKey()))
        .collect(Collectors.toList());
  }

  private JsonObject location(Req r, String cityId) {
    JsonObject c = cities.get(cityId);
    String name = c != null ? s(c, "name") : cityId.isEmpty() || "1".equals(cityId) ? "全国" : "附近";
    return o("icon", "/static/img/location.png", "name", name, "cityId", cityId,
        "lat", r.p("lat").isEmpty() ? s(c, "lat") : r.p("lat"), "lon", r.p("lon").isEmpty() ? s(c, "lon") : r.p("lon"));
  }

  // ---------------------------------------------------------------- public lists

  /** cityId ("1" = everywhere), secId ("1" = all categories), pageNum/pageSize; sections on page 1 only. */
  private JsonElement home(Req r) {
    String cityId = r.p("cityId"), secId = r.p("secId");
    int n = r.num("pageNum", 1, 1, 1_000_000), size = r.num("pageSize", 10, 1, 100);
    List<JsonObject> all = published(r, cityId, secId.isEmpty() || "1".equals(secId) ? null : subtree(s(needCat(secId), "id")));
    JsonObject d = o("headerInfo", o("location", location(r, cityId), "search", o("pic", "/static/img/search.png",
        "infoList", arr(hotWords(5), h -> o("id", s(h, "id"), "title", s(h, "keyword"))))));
    if (n == 1) {
      d.add("iconList", arr(children("1"), this::icon));
      d.add("companyList", arr(where(companies.values(), c -> "1".equals(s(c, "status"))
              && (cityId.isEmpty() || "1".equals(cityId) || cityId.equals(s(c, "cityId")))),
          c -> o("id", s(c, "companyId"), "title", s(c, "companyName"), "pic", s(c, "logoUrl"), "action", "zcm://jump/enterprise?login=1&companyId=" + s(c, "companyId"))));
      d.add("banners", banners("home"));
      d.add("activiteList", seed.getAsJsonArray("activities").deepCopy());
    }
    d.add("recommendData", o("pageNum", n, "pageSize", size, "totalCount", all.size(), "lastPage", n * size >= all.size(),
        "tagList", List.of(o("tabTitle", "为你推荐", "tabImg", "/static/img/tab-recommend.png", "tabId", "1", "onSelect", "1")),
        "feedData", arr(page(all, r), p -> feed(p, r, "homeFeed", true))));
    return d;
  }

  /**
   * categoryId ("1" = all), cityId, pageNum/pageSize; tabs are the category's children offered in the city (a title
   * not set stays null); no feedList when nothing is published there.
   */
  private JsonElement tradingArea(Req r) {
    String catId = r.p("categoryId").isEmpty() ? "1" : r.p("categoryId"), cityId = r.p("cityId");
    JsonObject cat = needCat(catId);
    List<JsonObject> kids = where(cats.values(), c -> catId.equals(s(c, "parentId")) && (!c.has("cityIds") || strs(c, "cityIds").contains(cityId))),
        all = published(r, cityId, subtree(catId));
    JsonArray allTabs = arr(List.of(cat), x -> o("id", catId, "title", "全部", "pic", s(cat, "pic")));
    allTabs.addAll(arr(kids, k -> o("id", s(k, "id"), "title", k.get("title"), "pic", s(k, "pic"))));
    JsonObject feedData = o("tabList", o("type", "tab", "secId", catId, "dataList", allTabs, "countSize", allTabs.size()),
        "feedList", o("type", "feed", "secId", catId, "dataList", arr(page(all, r), p -> feed(p, r, "", false)), "countSize", all.size()));
    if (all.isEmpty()) feedData.remove("feedList");
    return o("headerInfo", o("location", location(r, cityId), "title", "1".equals(catId) ? "商圈" : s(cat, "title")),
        "iconList", arr(kids, this::icon), "banners", banners("business"), "feedData", feedData);
  }

  private JsonElement categoryFeed(Req r) {
    String catId = s(needCat(r.need("categoryId", "分类 categoryId")), "id");
    return o("banners", banners("category"), "dataList", arr(page(published(r, r.p("cityId"), subtree(catId)), r), p -> feed(p, r, "", true)));
  }

  /** infoId; page 1 counts a view; relevants (same category first) are paged by pageNum/pageSize. */
  private JsonElement detail(Req r) {
    JsonObject p = posts.get(r.need("infoId", "信息 infoId")), me = optUser(r);
    if (p == null || !("5".equals(s(p, "status")) || mine(me, p))) throw err(404, "信息不存在或已下架");
    if (r.num("pageNum", 1, 1, 1_000_000) == 1 && !mine(me, p)) p.addProperty("views", p.get("views").getAsInt() + 1);
    List<String> mineCats = strs(p, "categoryArr");
    List<JsonObject> rel = where(published(null, "", null), x -> x != p);
    rel.sort(Comparator.comparing((JsonObject x) -> strs(x, "categoryArr").stream().noneMatch(mineCats::contains)));
    JsonObject d = feed(p, r, "", false);
    d.add("iconList", new JsonArray());
    return o("postsDetail", d, "relevants", arr(page(rel, r), x -> feed(x, r, "", false)));
  }

  private JsonElement report(Req r) {
    String type = r.need("reportTypeId", "举报类型"), infoId = r.need("infoId", "信息 infoId");
    if (seedList("reportTypes").stream().noneMatch(t -> type.equals(s(t, "reportTypeId")))) throw err(404, "举报类型不存在：" + type);
    JsonObject p = posts.get(infoId);
    if (p == null) throw err(404, "信息不存在");
    if (r.p("input").length() > 200) throw err(400, "补充说明不能超过 200 字");
    reports.add(o("infoId", infoId, "reportTypeId", type, "input", r.p("input"), "userId", uid(optUser(r))));
    p.addProperty("reports", (p.has("reports") ? p.get("reports").getAsInt() : 0) + 1);
    return j("举报已受理"); // msg stays "操作成功", which ComplaintSelectDialog checks
  }

  /** lat/lon (optional) sort the cities by distance and pick onLocal; area=domestic|hmt filters. */
  private JsonElement cityList(Req r) {
    String lat = r.p("lat"), lon = r.p("lon"), area = r.p("area");
    boolean coords = !Double.isNaN(km(lat, lon, lat, lon));
    List<JsonObject> list = where(cities.values(), c -> area.isEmpty() || area.equals(s(c, "area")));
    if (coords) list.sort(Comparator.comparingDouble(c -> km(lat, lon, s(c, "lat"), s(c, "lon"))));
    JsonObject local = coords && !list.isEmpty() ? list.get(0) : cities.get(s(config, "defaultCityId"));
    return o("onLocal", o("cityId", s(local, "cityId"), "name", s(local, "name")),
        "hot", arr(seed.getAsJsonArray("hotCities"), e -> o("id", e.getAsString(), "keyword", s(cities.get(e.getAsString()), "name"))),
        "normal", arr(list, c -> {
          JsonObject x = c.deepCopy();
          x.add("cityName", c.get("name"));
          for (Object[] kv : new Object[][]{{"title", false}, {"city", true}, {"selected", c == local}}) x.add((String) kv[0], j(kv[1]));
          return x;
        }));
  }

  private JsonObject serviceItem(JsonObject sv) {
    JsonObject c = cats.get(s(sv, "categoryId"));
    return o("id", s(sv, "id"), "title", s(sv, "title"), "subTitle", s(sv, "subTitle"), "pic", s(sv, "pic"), "imageUrl", s(sv, "pic"),
        "tagList", List.of(tag(s(sv, "categoryId"))), "cardType", "searchListType",
        "action", "zcm://jump/cateList?login=0&cateId=" + s(c, "id") + "&name=" + s(c, "title"));
  }

  private JsonElement searchPage(Req r) {
    List<JsonObject> hot = published(null, r.p("cityId"), null);
    hot.sort(Comparator.comparingInt((JsonObject p) -> p.get("views").getAsInt()).reversed());
    return o("hotSearchList1", List.of(), "lists", List.of(), "hotSearchList", hotWords(10),
        "hotRecommendData", arr(hot.subList(0, Math.min(5, hot.size())), p -> feed(p, r, "", false)),
        "searchRecommendData", arr(services.subList(0, Math.min(5, services.size())), this::serviceItem));
  }

  private static boolean has(String text, String kw) {
    return text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
  }

  /** keyword (required) over posts (tab 1), services (tab 2) and companies (tab 3); type picks the selected tab. */
  private JsonElement search(Req r) {
    String kw = r.need("keyword", "搜索关键词"), type = r.p("type").isEmpty() ? "1" : r.p("type");
    searches.merge(kw, 1, Integer::sum);
    Predicate<List<String>> catHit = ids -> ids.stream().anyMatch(c -> cats.containsKey(c) && has(s(cats.get(c), "title"), kw));
    List<JsonObject> info = where(published(r, "", null), p -> catHit.test(strs(p, "categoryArr"))
        || has(s(p, "title") + " " + s(p, "content") + " " + s(p, "cityName") + " " + s(companies.get(s(p, "companyId")), "companyName"), kw));
    List<JsonObject> prod = where(services, sv -> has(s(sv, "title") + " " + s(sv, "subTitle"), kw) || catHit.test(List.of(s(sv, "categoryId"))));
    List<JsonObject> trade = where(companies.values(), c -> "1".equals(s(c, "status"))
        && (has(s(c, "companyName") + " " + s(c, "address"), kw) || catHit.test(strs(c, "categoryIdList"))));
    String[][] t = {{"1", "信息", "informationRes"}, {"2", "服务", "productRes"}, {"3", "商家", "trade"}};
    return o("tagList", arr(List.of(t), x -> o("id", x[0], "title", x[1], "onSelect", x[0].equals(type), "tabKey", x[2])),
        "dataList", o("informationRes", arr(info, p -> feed(p, r, "searchResultMixType", false)), "productRes", arr(prod, this::serviceItem),
            "trade", arr(trade, c -> o("id", s(c, "companyId"), "title", s(c, "companyName"), "pic", s(c, "logoUrl"), "imageUrl", s(c, "logoUrl"),
                "subTitle", s(c, "address"), "tagList", arr(strs(c, "categoryIdList"), this::tag), "cardType", "searchListType",
                "action", "zcm://jump/enterprise?login=1&companyId=" + s(c, "companyId")))));
  }

  /** parentId ("1" = top): one group per child category with its services (else its sub-categories). */
  private JsonElement serviceList(Req r) {
    String parent = r.p("parentId").isEmpty() ? "1" : s(needCat(r.p("parentId")), "id");
    return o("banners", banners("service"), "serviceList", arr(children(parent), g -> {
      Set<String> sub = subtree(s(g, "id"));
      List<JsonObject> items = where(services, sv -> sub.contains(s(sv, "categoryId")));
      if (items.isEmpty()) items = children(s(g, "id"));
      return o("id", s(g, "id"), "name", s(g, "title"), "pic", s(g, "pic"),
          "categoryTwoArray", arr(items, x -> o("id", s(x, "id"), "name", s(x, "title"), "pic", s(x, "pic"), "action", "")));
    }));
  }

  // ---------------------------------------------------------------- personal and enterprise

  private List<JsonObject> owned(JsonObject u) {
    return where(companies.values(), c -> mine(u, c));
  }

  /** The company a call is about: the parameter, else the companyId header, else the user's default. */
  private String companyOf(Req r, JsonObject u) {
    String cid = r.p("companyId").isEmpty() ? r.h("companyId") : r.p("companyId");
    return cid.isEmpty() || "null".equals(cid) ? s(u, "companyId") : cid;
  }

  private JsonObject ownCompany(Req r, JsonObject u) {
    String cid = companyOf(r, u);
    if (cid.isEmpty()) throw err(404, "暂无企业信息，请先完成企业认证");
    JsonObject c = companies.get(cid);
    if (c == null) throw err(404, "企业不存在：" + cid);
    if (!mine(u, c)) throw err(403, "无权操作该企业");
    return c;
  }

  /** Signed out: the header with an empty user (the app shows its default avatar) and the cells. */
  private JsonElement personalCenter(Req r) {
    JsonObject u = optUser(r), c = u == null ? null : companies.get(companyOf(r, u));
    if (u == null) return o("headerInfos", o("title", "我的", "exchangeIconUrl", "/static/img/exchange.png", "exchangeAction", "",
        "noticeIconUrl", "/static/img/notice.png", "noticeAction", "zcm://jump/messagelist?login=1", "userInfo", o("username", "", "luckyCoin", "",
        "hasBindZcm", false, "hasNewMessage", false)), "company", List.of(), "services", List.of());
    if (!mine(u, c)) c = companies.get(s(u, "companyId"));
    String phone = s(u, "phone"), name = c != null ? s(c, "companyName") : !s(u, "nickname").isEmpty() ? s(u, "nickname")
        : phone.isEmpty() ? "用户" : phone.substring(0, 3) + "****" + phone.substring(7);
    JsonObject info = o("headImgUrl", c != null && !s(c, "logoUrl").isEmpty() ? s(c, "logoUrl") : s(u, "headImgUrl"), "username", name,
        "vipIcon", "1".equals(s(c, "status")) ? s(config, "vipIcon") : "", "description", s(u, "description"),
        "tagList", arr(strs(c, "categoryIdList"), this::tag), "luckyCoin", s(u, "balance"), "hasBindZcm", !s(u, "branchId").isEmpty(),
        "hasBindPhone", !phone.isEmpty(), "companyId", c == null ? null : s(c, "companyId"), "registerTime", date(u.get("createTime").getAsLong()),
        "hasNewMessage", messages.stream().anyMatch(m -> mine(u, m) && !m.get("read").getAsBoolean()));
    return o("headerInfos", o("title", "我的", "exchangeIconUrl", "/static/img/exchange.png", "exchangeAction", "zcm://jump/enterprise_switch?login=1",
            "noticeIconUrl", "/static/img/notice.png", "noticeAction", "zcm://jump/messagelist?login=1", "userInfo", info),
        // PersonalViewModel only checks that these lists are present and fills in its own cells.
        "company", List.of(), "services", List.of());
  }

  /** A company's homepage: anyone signed in sees its published posts; its owner sees all of them. */
  private JsonElement entHomepage(Req r) {
    JsonObject u = user(r);
    String cid = companyOf(r, u);
    JsonObject c = companies.get(cid);
    if (c == null || c.has("branch")) throw err(404, cid.isEmpty() ? "暂无企业信息，请先完成企业认证" : "企业不存在：" + cid);
    List<JsonObject> list = where(posts.values(), p -> cid.equals(s(p, "companyId")) && (mine(u, c) || "5".equals(s(p, "status"))));
    list.sort(newest("createTime"));
    return o("companyId", cid, "companyName", s(c, "companyName"), "logoUrl", s(c, "logoUrl"),
        "cooperationYears", (s(c, "cooperationYears").isEmpty() ? String.valueOf((now() - c.get("createTime").getAsLong()) / (365 * DAY)) : s(c, "cooperationYears")) + "年",
        "registerTime", date(c.get("createTime").getAsLong()), "tagList", arr(strs(c, "categoryIdList"), this::tag),
        "infoList", arr(list, p -> feed(p, r, mine(u, c) ? cardType(s(p, "status")) : "", false)));
  }

  private JsonElement entDetail(Req r) {
    JsonObject c = ownCompany(r, user(r)), out = new JsonObject();
    for (String f : AUTH_FIELDS) out.addProperty(f, s(c, f));
    out.add("categoryIdList", j(strs(c, "categoryIdList")));
    return out;
  }

  /** AuthenticationInfo body: validated, stored and approved at once (this stand-in has no reviewer). */
  private JsonElement identify(Req r) {
    JsonObject u = user(r);
    String type = "2".equals(r.p("type")) ? "2" : "1";
    List<String> catIds = r.list("categoryIdList");
    r.need("entWholeName", "企业名称");
    r.need("address", "企业地址");
    if (catIds.isEmpty()) throw err(400, "缺少参数：经营类目");
    catIds.forEach(this::needCat);
    for (String[] n : "2".equals(type) ? new String[][]{{"licenseUrl", "营业执照"}, {"companyName", "公司名称"}, {"creditCode", "统一社会信用代码"}}
        : new String[][]{{"idPicFront", "身份证正面"}, {"idPicBack", "身份证反面"}}) r.need(n[0], n[1]);
    r.need("legalPerson", "法人/负责人姓名");
    if (!phoneOk(r.need("contractNum", "联系电话"))) throw err(400, "联系电话格式不正确");
    JsonObject c = r.p("companyId").isEmpty() ? null : ownCompany(r, u);
    if (c == null) {
      List<String> ads = new ArrayList<>(advisers.keySet());
      c = o("companyId", "c" + id(), "userId", uid(u), "createTime", now(), "adviserId", ads.get(owned(u).size() % ads.size()));
      companies.put(s(c, "companyId"), c);
    }
    for (String f : AUTH_FIELDS) if (!f.equals("companyId") && !r.p(f).isEmpty()) c.addProperty(f, r.p(f));
    c.add("type", j(type));
    if ("1".equals(type)) c.add("companyName", j(r.p("entWholeName")));
    c.add("categoryIdList", j(catIds));
    c.add("status", j("1"));
    if (s(u, "companyId").isEmpty()) u.add("companyId", c.get("companyId"));
    String invite = r.p("inviteCode");
    companies.values().stream().filter(b -> b.has("branch") && !invite.isEmpty() && invite.equalsIgnoreCase(s(b, "inviteCode")))
        .findFirst().ifPresent(b -> u.add("branchId", b.get("companyId")));
    notify(u, "system", "企业认证已通过", s(c, "companyName") + " 认证通过，现在可以发布信息了。", "zcm://jump/enterprise?login=1");
    r.msg = "认证成功";
    return c.get("companyId");
  }

  private JsonElement identList(Req r) {
    return arr(owned(user(r)), c -> o("id", s(c, "companyId"), "title", s(c, "companyName"),
        "content", "2".equals(s(c, "type")) ? "企业认证" : "个人认证", "subTitle", s(c, "address") + s(c, "addressDetail"),
        "dateDes", ago(c.get("createTime").getAsLong()), "status", s(c, "status"), "count", "",
        "zcmAction", o("title", "联系顾问", "url", "zcm://jump/enterprise_doctor?login=1")));
  }

  /** The adviser of the user's company (companyId header, else default), else of the bound branch. */
  private JsonElement adviser(Req r) {
    JsonObject u = user(r), c = companies.getOrDefault(companyOf(r, u), companies.get(s(u, "branchId")));
    if (c == null) throw err(404, "请先完成企业认证或绑定分公司");
    return advisers.getOrDefault(s(c, "adviserId"), advisers.values().iterator().next()).deepCopy();
  }

  private JsonElement subEnts(Req r) {
    JsonObject u = user(r);
    return arr(where(companies.values(), c -> c.has("branch")), c -> o("entId", s(c, "companyId"), "entName", s(c, "companyName"),
        "buttonName", s(c, "companyId").equals(s(u, "branchId")) ? "已绑定" : "绑定", "buttonAction", "", "icons", List.of()));
  }

  private JsonElement bindSubEnt(Req r) {
    JsonObject u = user(r), b = companies.get(r.need("entId", "分公司 entId"));
    if (b == null || !b.has("branch")) throw err(404, "分公司不存在");
    u.add("branchId", b.get("companyId"));
    r.msg = "绑定成功";
    return balance(u);
  }

  /** logoUrl, companyName, address, addressDetail, contractNum of the user's company (no company: logoUrl = avatar). */
  private JsonElement entSettings(Req r) {
    JsonObject u = user(r), c = companyOf(r, u).isEmpty() ? null : ownCompany(r, u);
    boolean changed = false;
    for (String f : new String[]{"logoUrl", "companyName", "address", "addressDetail", "contractNum"}) {
      if (r.p(f).isEmpty() || c == null && !f.equals("logoUrl")) continue;
      if (c != null) c.addProperty(f, r.p(f));
      else u.addProperty("headImgUrl", r.p(f));
      changed = true;
    }
    if (!changed) throw err(400, "没有要修改的内容");
    return o("banners", List.of(), "serviceList", List.of());
  }

  // ---------------------------------------------------------------- messages

  private void notify(JsonObject u, String type, String title, String content, String url) {
    messages.add(o("id", id(), "userId", uid(u), "type", type, "title", title, "content", content, "url", url, "time", now(), "read", false));
  }

  private List<JsonObject> inbox(JsonObject u, String type) {
    List<JsonObject> l = where(messages, m -> mine(u, m) && type.equals(s(m, "type")));
    Collections.reverse(l);
    return l;
  }

  private JsonElement messageCenter(Req r) {
    JsonObject u = user(r);
    return arr(seedList("messageTypes"), t -> {
      List<JsonObject> l = inbox(u, s(t, "type"));
      long unread = l.stream().filter(m -> !m.get("read").getAsBoolean()).count();
      JsonObject last = l.isEmpty() ? null : l.get(0);
      return o("id", s(t, "type"), "type", s(t, "type"), "cardType", "messageType", "title", s(t, "title"), "pic", s(t, "pic"),
          "desc", s(t, "title"), "shortMsg", last == null ? "暂无消息" : s(last, "title"),
          "dateDes", last == null ? "" : ago(last.get("time").getAsLong()), "count", unread == 0 ? "" : String.valueOf(unread));
    });
  }

  /** The messages of one type, newest first; reading them clears their unread mark. */
  private JsonElement messageList(Req r) {
    JsonObject u = user(r);
    String type = r.need("type", "消息类型");
    if (seedList("messageTypes").stream().noneMatch(t -> type.equals(s(t, "type")))) throw err(400, "未知的消息类型：" + type);
    List<JsonObject> l = inbox(u, type);
    JsonArray out = arr(l, m -> o("id", s(m, "id"), "type", type, "cardType", "systemCardType", "title", s(m, "title"),
        "content", s(m, "content"), "subTitleList", List.of(s(m, "content")), "dateDes", ago(m.get("time").getAsLong()),
        "count", m.get("read").getAsBoolean() ? "" : "1", "action", o("title", "查看", "url", s(m, "url"))));
    l.forEach(m -> m.addProperty("read", true));
    return out;
  }

  // ---------------------------------------------------------------- publishing

  /** Copies the PublishDataBean fields sent into a post or draft; unknown category ids are refused. */
  private void apply(Req r, JsonObject target) {
    for (String f : POST_FIELDS) if (!r.p(f).isEmpty()) target.addProperty(f, r.p(f));
    List<String> catIds = r.list("categoryArr");
    catIds.forEach(this::needCat);
    if (!catIds.isEmpty() || !target.has("categoryArr")) target.add("categoryArr", j(catIds));
    if (r.has("picArr") || !target.has("picArr")) target.add("picArr", j(r.list("picArr")));
    JsonObject city = cities.get(s(target, "cityId"));
    for (String[] f : new String[][]{{"cityName", "name"}, {"lat", "lat"}, {"lon", "lon"}})
      if (city != null && s(target, f[0]).isEmpty()) target.add(f[0], city.get(f[1]));
    target.addProperty("updateTime", now());
  }

  private JsonObject ownPost(Req r, JsonObject u) {
    JsonObject p = posts.get(r.need("infoId", "信息 infoId"));
    if (p == null) throw err(404, "信息不存在");
    if (!mine(u, p)) throw err(403, "无权操作该信息");
    return p;
  }

  /** Needs title, content, cityName and categoryArr; a new post is unpaid ("1"). Answers its infoId. */
  private JsonElement publish(Req r) {
    JsonObject u = user(r);
    r.need("title", "标题");
    r.need("content", "内容");
    r.need("cityName", "所在位置");
    if (r.list("categoryArr").isEmpty()) throw err(400, "缺少参数：分类");
    if (mine(u, drafts.get(r.p("infoId")))) drafts.remove(r.p("infoId"));
    String cid = mine(u, companies.get(r.h("companyId"))) ? r.h("companyId") : s(u, "companyId");
    JsonObject p = o("infoId", id(), "userId", uid(u), "companyId", cid, "status", "1", "views", 0, "createTime", now());
    apply(r, p);
    posts.put(s(p, "infoId"), p);
    notify(u, "publish", "信息已提交，待支付", "《" + s(p, "title") + "》支付 ¥" + price(p) + " 后即可展示。", "zcm://jump/publishlist?login=1&title=personal_publish");
    r.msg = "发布成功";
    return p.get("infoId");
  }

  private JsonElement editPost(Req r) {
    JsonObject p = ownPost(r, user(r));
    apply(r, p);
    r.msg = "编辑成功";
    return p.get("infoId");
  }

  private JsonElement saveDraft(Req r) {
    JsonObject u = user(r), d = drafts.get(r.p("infoId"));
    if (r.p("title").isEmpty() && r.p("content").isEmpty()) throw err(400, "标题和内容不能都为空");
    if (!mine(u, d)) {
      d = o("infoId", id(), "userId", uid(u));
      drafts.put(s(d, "infoId"), d);
    }
    apply(r, d);
    r.msg = "存草稿成功";
    return d.get("infoId");
  }

  /** The draft asked for by infoId or, with none given, the user's latest one (in categoryId unless "1"); {} if none. */
  private JsonElement queryDraft(Req r) {
    JsonObject u = user(r), d = drafts.get(r.p("infoId"));
    String cat = r.p("categoryId");
    if (!r.p("infoId").isEmpty() && !mine(u, d)) throw err(404, "草稿不存在");
    if (r.p("infoId").isEmpty()) {
      List<JsonObject> l = where(drafts.values(), x -> mine(u, x) && (cat.isEmpty() || "1".equals(cat) || strs(x, "categoryArr").contains(cat)));
      l.sort(newest("updateTime"));
      if (l.isEmpty()) return new JsonObject();
      d = l.get(0);
    }
    JsonObject out = o("infoId", s(d, "infoId"), "categoryArr", d.get("categoryArr").deepCopy(), "picArr", d.get("picArr").deepCopy());
    for (String f : POST_FIELDS) out.addProperty(f, s(d, f));
    return out;
  }

  /** parentId's children as IndustryCategoryItemBean; blank parentId = every category but the root. */
  private JsonElement categoryList(Req r) {
    String parent = r.p("parentId");
    return arr(parent.isEmpty() ? where(cats.values(), c -> !"0".equals(s(c, "parentId")) && !c.has("cityIds")) : children(s(needCat(parent), "id")),
        c -> o("id", s(c, "id"), "title", s(c, "title"), "pic", s(c, "pic"), "parentId", s(c, "parentId")));
  }

  /** "My posts": status 1 unpaid, 4 in review, 5 published (default), 7 off shelf; pageNum/pageSize. */
  private JsonElement myPosts(Req r) {
    JsonObject u = user(r);
    String status = r.p("status").isEmpty() ? "5" : r.p("status");
    if (!List.of("1", "4", "5", "7").contains(status)) throw err(400, "未知的状态：" + status);
    List<JsonObject> all = where(posts.values(), p -> mine(u, p) && status.equals(s(p, "status")));
    all.sort(newest("updateTime"));
    return o("dataSize", all.size(), "dataList", arr(page(all, r), p -> feed(p, r, cardType(status), false)));
  }

  /** Off shelf ("7") goes back on ("5"); published goes off. */
  private JsonElement shelves(Req r) {
    JsonObject p = ownPost(r, user(r));
    String st = s(p, "status");
    if (!st.equals("5") && !st.equals("7")) throw err(409, "当前状态不能上下架");
    p.addProperty("status", st.equals("7") ? "5" : "7");
    p.addProperty("updateTime", now());
    r.msg = st.equals("7") ? "上架成功" : "下架成功";
    return o("infoId", s(p, "infoId"), "status", s(p, "status"));
  }

  /** Deletes the user's post (any status) or draft. */
  private JsonElement deletePost(Req r) {
    JsonObject u = user(r);
    String id = r.need("infoId", "信息 infoId");
    if (mine(u, drafts.get(id))) drafts.remove(id);
    else posts.remove(s(ownPost(r, u), "infoId"));
    r.msg = "删除成功";
    return j(id);
  }

  /** Purchased services: status 0 not assigned, 1 in service, 5 done (blank = all); pageNum/pageSize. */
  private JsonElement serviceOrders(Req r) {
    JsonObject u = user(r);
    String status = r.p("status");
    if (!status.isEmpty() && !List.of("0", "1", "5").contains(status)) throw err(400, "未知的状态：" + status);
    return arr(page(where(orders, x -> mine(u, x) && (status.isEmpty() || status.equals(s(x, "status")))), r), x -> {
      JsonObject c = x.deepCopy();
      c.remove("userId");
      c.remove("status"); // PurchasedServicesItemData.status is read from processDesc
      return c;
    });
  }

  // ---------------------------------------------------------------- payment

  private static JsonObject balanceOf(String amount) {
    return o("amount", amount, "defaultSelectItem", 0);
  }

  private JsonObject balance(JsonObject u) {
    return balanceOf(s(u, "balance"));
  }

  private JsonObject unpaidPost(Req r, JsonObject u) {
    JsonObject p = ownPost(r, u);
    if (!"1".equals(s(p, "status"))) throw err(409, "该信息无需支付");
    return p;
  }

  /** Refuses (409) an amount other than the post's price; fails (402) unless paymentSucceeds(...) says yes; then the balance pays what it can and the post is published. */
  private JsonElement pay(Req r) {
    JsonObject u = user(r), p = unpaidPost(r, u);
    if (!r.p("amount").matches("\\d+(\\.\\d+)?") || new BigDecimal(r.p("amount")).compareTo(new BigDecimal(price(p))) != 0)
      throw err(409, "支付金额与价格不符：应付 ¥" + price(p));
    if (!stub.paymentSucceeds(uid(u), s(p, "infoId"))) throw err(402, "支付未完成：暂不支持在线支付，可稍后在我的发布中继续支付");
    BigDecimal left = new BigDecimal(s(u, "balance")).subtract(new BigDecimal(price(p))).max(BigDecimal.ZERO);
    u.addProperty("balance", left.stripTrailingZeros().toPlainString());
    p.addProperty("status", "5");
    p.addProperty("createTime", now());
    p.addProperty("updateTime", now());
    notify(u, "publish", "信息已发布", "《" + s(p, "title") + "》已支付并发布。", "zcm://jump/services_details?login=1&infoId=" + s(p, "infoId"));
    r.msg = "支付成功";
    return j("支付成功");
  }

  // ---------------------------------------------------------------- misc

  private static int cmpVersion(String a, String b) {
    String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
      if (p != q) return Long.compare(p, q);
    }
    return 0;
  }

  /** appv (the app sends "1.0.0") against seed.json's version; newVersion stays empty when current. */
  private JsonElement upgrade(Req r) {
    JsonObject v = seed.getAsJsonObject("version"), latest = v.deepCopy();
    latest.addProperty("versionName", stub.latestVersion(s(v, "versionName")));
    v = latest;
    if (cmpVersion(s(v, "versionName"), r.p("appv").isEmpty() ? "0" : r.p("appv")) <= 0) {
      r.msg = "已是最新版本";
      return o("needUpdate", false, "forceUpdate", 0, "newVersion", "", "updateTitle", "", "updateDesc", "", "apkUrl", "", "apkMD5", "");
    }
    String apk = s(v, "apkPath");
    StringBuilder md5 = new StringBuilder();
    try {
      for (byte b : MessageDigest.getInstance("MD5").digest(stub.apk(apk.substring(apk.lastIndexOf('/') + 1)))) md5.append(String.format("%02x", b));
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    r.msg = "发现新版本";
    return o("needUpdate", true, "forceUpdate", v.get("forceUpdate"), "updateInLocal", false, "newVersion", s(v, "versionName"),
        "versionCode", v.get("versionCode"), "updateTitle", s(v, "title"), "updateDesc", s(v, "message"), "apkUrl", apk, "apkMD5", md5.toString());
  }

  private JsonElement feedback(Req r) {
    JsonObject u = user(r);
    String content = r.need("content", "反馈内容");
    if (content.length() > 500) throw err(400, "反馈内容不能超过 500 字");
    feedback.add(o("userId", uid(u), "content", content, "contact", r.p("contact"), "time", now()));
    notify(u, "system", "感谢您的反馈", "我们已收到您的反馈：" + (content.length() > 20 ? content.substring(0, 20) + "…" : content), "");
    r.msg = "提交成功";
    return new JsonObject();
  }
}
