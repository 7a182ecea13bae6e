// Stand-in for the app's backend, written from the app's calls (api/ApiService.kt): request parsing.
package com.quaranor.zhaocaimao.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One API call. Query (@Query), form (@Field), JSON body (@Body) and multipart text parameters all
 * land in {@link #p}; JSON arrays stay readable through {@link #list}; multipart files (part
 * "uploadFile" from OkHttp's MultipartBody) are in {@link #files}.
 */
final class Req {
  static final class Part {
    String name = "", filename, contentType = "";
    byte[] data;
  }

  final String path, base;
  final Headers headers;
  final Map<String, String> p = new LinkedHashMap<>();
  final Map<String, Part> files = new LinkedHashMap<>();
  JsonObject json = new JsonObject();
  /** The envelope's msg on success; handlers may change it. */
  String msg = "操作成功";

  Req(String path, Headers headers, String base, String rawQuery, String contentType, byte[] body) {
    this.path = path;
    this.headers = headers;
    this.base = base;
    form(rawQuery);
    String ct = contentType == null ? "" : contentType.toLowerCase(), text = new String(body, StandardCharsets.UTF_8).trim();
    if (ct.startsWith("multipart/")) {
      multipart(contentType, body);
    } else if (ct.contains("json") || !ct.contains("urlencoded") && text.startsWith("{")) {
      if (text.isEmpty()) return;
      try {
        json = JsonParser.parseString(text).getAsJsonObject();
      } catch (RuntimeException e) {
        throw new Api.ApiError(400, "请求体不是合法的 JSON 对象");
      }
      json.entrySet().forEach(en -> {
        if (en.getValue().isJsonPrimitive()) p.put(en.getKey(), en.getValue().getAsString());
      });
    } else {
      form(text);
    }
  }

  private void form(String s) {
    if (s != null && !s.isEmpty())
      for (String kv : s.split("&")) {
        int i = kv.indexOf('=');
        if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
      }
  }

  private static String dec(String s) {
    return URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  private void multipart(String contentType, byte[] body) {
    String boundary = attr(contentType, "boundary");
    if (boundary == null) throw new Api.ApiError(400, "multipart 请求缺少 boundary");
    byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
      int start = pos + delim.length;
      next = indexOf(body, delim, start);
      int headEnd = indexOf(body, blank, start);
      if (next < 0 || headEnd < 0 || headEnd > next) break;
      Part pt = new Part();
      for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
        if (line.toLowerCase().startsWith("content-disposition:")) {
          pt.name = attr(line, "name");
          pt.filename = attr(line, "filename");
        } else if (line.toLowerCase().startsWith("content-type:")) {
          pt.contentType = line.substring(13).trim();
        }
      }
      pt.data = new byte[Math.max(0, next - 2 - (headEnd + 4))]; // the part ends with CRLF before the delimiter
      System.arraycopy(body, headEnd + 4, pt.data, 0, pt.data.length);
      if (pt.filename != null) files.put(pt.name, pt);
      else p.put(pt.name, new String(pt.data, StandardCharsets.UTF_8));
    }
  }

  private static String attr(String line, String key) {
    for (String s : line.split(";")) {
      s = s.trim();
      if (s.startsWith(key + "=")) return s.substring(key.length() + 1).replace("\"", "");
    }
    return null;
  }

  private static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = from; i <= hay.length - needle.length; i++) {
      for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
      return i;
    }
    return -1;
  }

  /** The first non-blank value among the names, trimmed; "" if none. */
  String p(String... keys) {
    for (String k : keys) {
      String v = p.get(k);
      if (v != null && !v.trim().isEmpty()) return v.trim();
    }
    return "";
  }

  String need(String key, String what) {
    if (p(key).isEmpty()) throw new Api.ApiError(400, "缺少参数：" + what);
    return p(key);
  }

  String h(String name) {
    String v = headers.getFirst(name);
    return v == null ? "" : v.trim();
  }

  /** A JSON array field, or a comma-separated parameter, as strings. */
  List<String> list(String key) {
    List<String> out = new ArrayList<>();
    JsonElement e = json.get(key);
    if (e != null && e.isJsonArray()) {
      for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive() && !x.getAsString().isEmpty()) out.add(x.getAsString());
    } else {
      for (String s : p(key).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
    }
    return out;
  }

  boolean has(String key) {
    return p.containsKey(key) || json.has(key) && !json.get(key).isJsonNull();
  }

  int num(String key, int dflt, int min, int max) {
    try {
      int n = p(key).isEmpty() ? dflt : Integer.parseInt(p(key));
      if (n >= min && n <= max) return n;
    } catch (NumberFormatException ignored) {
      // falls through to the error below
    }
    throw new Api.ApiError(400, "参数 " + key + " 不合法：" + p(key));
  }
}
