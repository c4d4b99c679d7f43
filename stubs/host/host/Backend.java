/*
 * Stand-in for the CMS backend (its server can't be had): a small HTTP server on 127.0.0.1 that
 * answers every endpoint of ApiUrls from a JSON data file read at start. The file holds
 * "channels" (classid -> items), "slides" (slide, vslide), "paths" (classid of a list endpoint
 * that sends none), "version", "audit", "downloads" and "pictures" (folders beside the file). Item
 * urls starting with "/" are served here, as /page/N; a titlepic starting with "/" names a file in
 * "pictures", served as /pictures/NAME.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Backend {
    private final HttpServer server;
    private final File dataFile;
    private final JSONObject data;
    /** Every item of every channel, in the file's order; an item's id is its index here. */
    private final List<JSONObject> items = new ArrayList<>();

    private Backend(int port, File dataFile) throws IOException, JSONException {
        this.dataFile = dataFile;
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONObject channels = section("channels");
        for (Iterator<String> it = channels.keys(); it.hasNext(); ) {
            String classid = it.next();
            JSONArray list = channels.getJSONArray(classid);
            for (int i = 0; i < list.length(); i++) {
                items.add(list.getJSONObject(i).put("classid", classid).put("id", String.valueOf(items.size())));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves dataFile on 127.0.0.1:port until stop(). */
    public static Backend start(int port, File dataFile) {
        try {
            return new Backend(port, dataFile);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend on port " + port + " with " + dataFile, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        try {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/e/api/")) {
                switch (name) {
                    case "channel":
                    case "vchannel":
                    case "cchannel":
                        String classid = query.containsKey("classid") ? query.get("classid")
                                : section("paths").optString(name);
                        body = channel(classid, query, base);
                        break;
                    case "slide":
                    case "vslide":
                        body = slides(name, base);
                        break;
                    case "search":
                        body = search(query, base);
                        break;
                    case "version":
                        type = "text/plain; charset=utf-8";
                        body = String.valueOf(data.optInt("version")).getBytes(StandardCharsets.UTF_8);
                        break;
                    case "audit":
                        JSONArray audit = data.optJSONArray("audit");
                        body = answer(audit != null && audit.length() > 0, new JSONObject().put("result", audit));
                        break;
                    default:
                        throw new NoSuchFieldException(path);
                }
            } else if (path.startsWith("/download/")) {
                type = "application/vnd.android.package-archive";
                body = file("downloads", name);
            } else if (path.startsWith("/pictures/")) {
                type = "image/png";
                body = file("pictures", name);
            } else if (path.startsWith("/page/")) {
                type = "text/html; charset=utf-8";
                body = page(items.get(Integer.parseInt(name)));
            } else {
                throw new NoSuchFieldException(path);
            }
        } catch (Exception e) {
            status = 404;
            type = "text/plain; charset=utf-8";
            body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A page of a channel: pageIndex from 1, with the channel's pageTotal; code 0 for no such channel. */
    private byte[] channel(String classid, Map<String, String> query, String base) throws JSONException {
        JSONArray list = section("channels").optJSONArray(classid);
        int pageIndex = Integer.parseInt(query.getOrDefault("pageIndex", "1"));
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        JSONArray result = new JSONArray();
        int total = list == null ? 0 : list.length();
        for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < Math.min(total, pageIndex * pageSize); i++) {
            result.put(listItem(list.getJSONObject(i), base));
        }
        return answer(list != null, new JSONObject().put("pageIndex", String.valueOf(pageIndex))
                .put("pageSize", String.valueOf(pageSize))
                .put("pageTotal", String.valueOf(Math.max(1, (total + pageSize - 1) / pageSize)))
                .put("result", result));
    }

    private byte[] slides(String name, String base) throws JSONException {
        JSONArray list = section("slides").optJSONArray(name);
        JSONArray result = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject slide = list.getJSONObject(i);
            result.put(listItem(items.get(slide.getInt("item")), base));
        }
        return answer(list != null, new JSONObject().put("result", result));
    }

    /** Items whose title (show=title) holds the keyword, at most pageSize of them. */
    private byte[] search(Map<String, String> query, String base) throws JSONException {
        String keyboard = query.getOrDefault("keyboard", "");
        int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        JSONArray found = new JSONArray();
        int total = 0;
        for (JSONObject item : items) {
            if (item.optString(query.getOrDefault("show", "title")).contains(keyboard)) {
                if (total++ < pageSize) {
                    found.put(listItem(item, base).put("id", item.getString("id")).put("classid", item.getString("classid"))
                            .put("bclassid", "0").put("smalltext", item.optString("smalltext")));
                }
            }
        }
        return answer(true, new JSONObject().put("total", String.valueOf(total))
                .put("info", total + " 条结果").put("data", found));
    }

    private byte[] file(String folder, String name) throws IOException, JSONException {
        return Files.readAllBytes(new File(new File(dataFile.getParentFile(), data.getString(folder)), name).toPath());
    }

    private JSONObject section(String name) {
        JSONObject section = data.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    private static JSONObject listItem(JSONObject item, String base) throws JSONException {
        String url = item.optString("titleurl", "/page/" + item.getString("id"));
        String pic = item.optString("titlepic");
        return new JSONObject().put("title", item.optString("title"))
                .put("titlepic", pic.startsWith("/") ? base + pic : pic)
                .put("titleurl", url.startsWith("/") ? base + url : url)
                .put("moviesay", item.optString("moviesay"));
    }

    private static byte[] answer(boolean ok, JSONObject answer) throws JSONException {
        return answer.put("code", ok ? "1" : "0").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] page(JSONObject item) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + item.optString("title") + "</title></head><body>"
                + "<h1>" + item.optString("title") + "</h1><p>" + item.optString("moviesay") + "</p><p>"
                + item.optString("smalltext") + "</p><a href=\"javascript:android.getUrlId('1','')\">首页</a></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
