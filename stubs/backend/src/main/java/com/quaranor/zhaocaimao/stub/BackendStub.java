// Stand-in for the app's backend, written from the app's calls (api/ApiService.kt, HeaderInterceptor.kt
// and the code that reads each answer). Not the real server: an in-memory HTTP service on the JDK's
// HttpServer, seeded from seed.json, for the app's tests and for trying the app by hand.
package com.quaranor.zhaocaimao.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend stand-in.
 *
 * <p>Every API answer is {"code":10000,"msg":"操作成功","message":"操作成功","data":...}: code,
 * msg and data as the app's BaseResponse reads them; 10000 is the success code the app compares
 * with (REQUEST_SUCCESS in ConstantKt.kt); msg becomes ResultBean.Success.msg (ComplaintSelectDialog
 * compares it with "操作成功"); msg is repeated as message for readers that use that name. Errors
 * carry data null, a Chinese msg and code 400 (bad or missing parameter), 401 (not logged in), 402
 * (payment not completed), 403 (not yours, or account closed), 404 (unknown id), 409 (wrong state)
 * or 500. API answers go out as HTTP 200 so that Retrofit hands the envelope to the app; an
 * unknown route is HTTP 404 (with the same envelope, code 404).
 *
 * <p>API paths are served both under /api/bus/ and from the root (Retrofit paths with a leading
 * "/"). GET /files/NAME serves uploads, /static/img/NAME.png a generated picture and
 * /static/apk/NAME.apk a generated small package. Seed paths "/static/..." and "/files/..." are
 * made absolute with the Host the request came in on.
 */
public class BackendStub {
  /** The success code: REQUEST_SUCCESS in the app's ConstantKt.kt. */
  static final int SUCCESS = 10000;
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

  private final Path dataDir;
  private final Api api;
  private final Map<String, byte[]> generated = new ConcurrentHashMap<>();
  private HttpServer server;
  private ExecutorService pool;

  public BackendStub(Path dataDir) {
    this.dataDir = dataDir;
    this.api = new Api(this, dataDir);
  }

  /** Binds 127.0.0.1 (port 0 = a free port); returns the base URL for the app, http://127.0.0.1:PORT/api/bus/. */
  public synchronized String start(int port) {
    if (server != null) throw new IllegalStateException("already started");
    try {
      Files.createDirectories(dataDir);
      server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    } catch (IOException e) {
      throw new IllegalStateException("cannot start the backend stand-in: " + e, e);
    }
    pool = Executors.newFixedThreadPool(4, r -> {
      Thread t = new Thread(r, "backend-stub");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(pool);
    server.createContext("/", this::handle);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/bus/";
  }

  public synchronized void stop() {
    if (server != null) {
      server.stop(0);
      pool.shutdownNow();
      server = null;
    }
  }

  /** The last sign-in code sent to that phone, or null. */
  public String lastCode(String phone) {
    return api.lastCode(phone);
  }

  /** The billing stand-in: payment never goes through. Only a test subclass overrides this. */
  protected boolean paymentSucceeds(String userId, String infoId) {
    return false;
  }

  /** The latest app version the update check reports: seed.json's. Only a test subclass overrides this. */
  protected String latestVersion(String seeded) {
    return seeded;
  }

  public static void main(String[] args) throws Exception {
    BackendStub stub = new BackendStub(Files.createTempDirectory("backend-stub"));
    System.out.println("BACKEND_URL=" + stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    System.out.flush();
    Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
    Thread.currentThread().join();
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getRawPath(), host = ex.getRequestHeaders().getFirst("Host");
      String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + server.getAddress().getPort() : host);
      if ("GET".equals(ex.getRequestMethod()) && path.matches("/(files|static)/.*")) {
        serveFile(ex, path);
        return;
      }
      String route = path.replaceFirst("^/+", "");
      if (route.startsWith("api/bus/")) route = route.substring(8).replaceFirst("^/+", "");
      JsonObject env = new JsonObject();
      int http = 200;
      try {
        Req r = new Req(route, ex.getRequestHeaders(), base, ex.getRequestURI().getRawQuery(),
            ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
        JsonElement data = api.call(route, r);
        envelope(env, SUCCESS, r.msg, data);
      } catch (Api.ApiError e) {
        if (e.getMessage().startsWith("接口不存在")) http = 404;
        envelope(env, e.code, e.getMessage(), JsonNull.INSTANCE);
      } catch (RuntimeException e) {
        e.printStackTrace();
        envelope(env, 500, "服务器内部错误：" + e, JsonNull.INSTANCE);
      }
      absolutize(env, base);
      send(ex, http, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    } finally {
      ex.close();
    }
  }

  private static void envelope(JsonObject env, int code, String msg, JsonElement data) {
    env.addProperty("code", code);
    env.addProperty("msg", msg);
    env.addProperty("message", msg);
    env.add("data", data);
  }

  private static void absolutize(JsonElement e, String base) {
    if (e.isJsonObject()) {
      for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(local(en.getValue(), base));
    } else if (e.isJsonArray()) {
      JsonArray a = e.getAsJsonArray();
      for (int i = 0; i < a.size(); i++) a.set(i, local(a.get(i), base));
    }
  }

  private static JsonElement local(JsonElement v, String base) {
    if (v.isJsonPrimitive() && v.getAsString().matches("/(static|files)/.*")) return new JsonPrimitive(base + v.getAsString());
    absolutize(v, base);
    return v;
  }

  private void serveFile(HttpExchange ex, String path) throws IOException {
    String name = path.substring(path.lastIndexOf('/') + 1);
    Path f = dataDir.resolve(name);
    byte[] bytes = null;
    if (path.startsWith("/files/") && name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && Files.isRegularFile(f)) {
      bytes = Files.readAllBytes(f);
    } else if (path.startsWith("/static/img/") && name.endsWith(".png")) {
      bytes = generated.computeIfAbsent(path, BackendStub::placeholderPng);
    } else if (path.startsWith("/static/apk/") && name.endsWith(".apk")) {
      bytes = apk(name);
    }
    if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    else send(ex, 200, contentType(name, bytes), bytes);
  }

  /** A small zip laid out like a package (enough to download and check); not an installable app. */
  byte[] apk(String name) {
    return generated.computeIfAbsent("apk:" + name, k -> {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (ZipOutputStream z = new ZipOutputStream(out)) {
        ZipEntry e = new ZipEntry("AndroidManifest.xml");
        e.setTime(0);
        z.putNextEntry(e);
        z.write(("<manifest package=\"com.quaranor.zhaocaimao\" file=\"" + name + "\"/>\n").getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      return out.toByteArray();
    });
  }

  static String contentType(String name, byte[] b) {
    String n = name.toLowerCase();
    if (n.endsWith(".png") || b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
    if (n.matches(".*\\.jpe?g") || b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
    if (n.matches(".*\\.(gif|webp)")) return "image/" + n.substring(n.lastIndexOf('.') + 1);
    if (n.endsWith(".mp4")) return "video/mp4";
    return n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
  }

  /** A 160x160 picture in a colour taken from the path, with a lighter square, so pictures differ. */
  static byte[] placeholderPng(String key) {
    int h = key.hashCode(), rgb = 0x505050 + (h & 0x7f7f7f);
    BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 160; y++)
      for (int x = 0; x < 160; x++) img.setRGB(x, y, Math.abs(x - 80) < 40 && Math.abs(y - 80) < 40 ? rgb + 0x303030 : rgb);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "png", out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length);
    ex.getResponseBody().write(bytes);
  }

  static JsonObject loadSeed() {
    try (InputStream in = BackendStub.class.getResourceAsStream("/seed.json")) {
      if (in == null) throw new IllegalStateException("seed.json missing from the classpath");
      return GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
