// Stands in for the app's api.php server: the same JSON calls, answered on this machine from stubs/api-data.json.
package com.calvoria.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * POST /api.php takes a ServerRequest-shaped body and answers a ServerResponse-shaped one;
 * GET /img/NAME.png draws a solid-colour picture (404 for "missing").
 * The data file is read from the system property "api.data", else stubs/api-data.json.
 */
public class ApiStubServer {

    private static final int PAGE_SIZE = 4;
    // Fields the data keeps for the server's own use; they are not part of any answer.
    private static final Set<String> SERVER_ONLY = new TreeSet<>(Arrays.asList("lang", "catid", "list", "updated"));

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String base;
    private JsonObject data;
    private long lastUpdated;
    private final Set<String> langs = new TreeSet<>();
    private final Set<String> lists = new TreeSet<>();

    private ApiStubServer(HttpServer server) {
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Binds 127.0.0.1 on port (0 = any free port) and starts answering.
     */
    public static ApiStubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            });
            ApiStubServer stub = new ApiStubServer(http);
            stub.load();
            http.createContext("/", stub::handle);
            http.setExecutor(executor);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    private void load() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("api.data", "stubs/api-data.json"))),
                StandardCharsets.UTF_8);
        data = gson.fromJson(text.replace("{base}", base), JsonObject.class);
        for (JsonElement l : data.getAsJsonArray("languages")) langs.add(str(l.getAsJsonObject(), "value"));
        for (JsonElement i : data.getAsJsonArray("items")) lists.add(str(i.getAsJsonObject(), "list"));
        for (String key : data.keySet()) {
            if (!data.get(key).isJsonArray()) continue;
            for (JsonElement e : data.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("updated")) lastUpdated = Math.max(lastUpdated, o.get("updated").getAsLong());
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api.php") && ex.getRequestMethod().equals("POST")) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer(body)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png") && !path.equals("/img/missing.png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * A 160x120 picture in one colour, the hue taken from the name's hash.
     */
    private static byte[] png(String name) throws IOException {
        int w = 160, h = 120;
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    JsonObject answer(String body) {
        JsonObject req;
        try {
            req = gson.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            req = null;
        }
        if (req == null) return failed("Bad request");
        try {
            String op = str(req, "operation");
            if ("getOp".equals(op)) return get(req);
            if ("updateOp".equals(op)) return update(req);
            return failed("Unknown operation: " + op);
        } catch (RuntimeException e) {
            // A field of the wrong kind, e.g. a text where a number belongs.
            return failed("Bad request: " + e.getMessage());
        }
    }

    /**
     * Rows of menu, config and language changed after last_up, and the deletions since then.
     */
    private JsonObject update(JsonObject req) {
        long since = req.has("last_up") && !req.get("last_up").isJsonNull() ? req.get("last_up").getAsLong() : 0;
        JsonObject out = success();
        out.add("menu", newer("menu", since));
        out.add("config", newer("config", since));
        out.add("language", newer("languages", since));
        out.add("deleted", newer("deleted", since));
        out.addProperty("last_up", lastUpdated);
        return out;
    }

    private JsonArray newer(String key, long since) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("updated").getAsLong() > since) out.add(e.deepCopy());
        }
        return out;
    }

    private JsonObject get(JsonObject req) {
        JsonObject user = obj(req, "user");
        String lang = user != null ? str(user, "lang") : null;
        if (lang == null || !langs.contains(lang)) lang = "en";
        String parent = str(req, "parent");
        if (parent == null) return failed("Unknown parent: null");
        JsonObject out = success();
        switch (parent) {
            case "about":
                JsonArray about = select("about", lang, null, 0);
                if (about.size() == 0) return failed("Item not found");
                out.add("aboutData", about.get(0));
                return out;
            case "social":
                out.add("social", data.get("social").deepCopy());
                return out;
            case "services":
                out.add("blog", select("services", lang, null, 0));
                return out;
            case "products":
                out.add("items", select("products", lang, null, 0));
                return out;
            case "home":
            case "clients":
            case "testimonials":
                out.add("projects", select(parent, lang, null, 0));
                return out;
            case "team":
                out.add("members", select("team", lang, null, 0));
                return out;
            case "videos":
                out.add("videos", select("videos", lang, null, 0));
                return out;
            case "portfolio":
                return list(req, out, "portfolio", "portfolio", "projects", lang);
            default:
                // "items" stands for all item lists together.
                if (lists.contains(parent) || parent.equals("items")) {
                    return list(req, out, "items", parent.equals("items") ? null : parent, "items", lang);
                }
                return failed("Unknown parent: " + parent);
        }
    }

    /**
     * subType "fab": the list's categories; "get" (or none): one page of rows filtered by misc.catid
     * (0 = all); "details": the one record with misc.id, as an item with its images.
     */
    private JsonObject list(JsonObject req, JsonObject out, String key, String listName, String answerKey, String lang) {
        String subType = str(req, "subType");
        JsonObject misc = obj(req, "misc");
        if ("fab".equals(subType)) {
            out.add("fab", select("categories", lang, listName, 0));
            return out;
        }
        if ("details".equals(subType)) {
            int id = num(misc, "id");
            // Ids are unique over all item lists, so details search every list.
            for (JsonElement e : data.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                if (lang.equals(str(o, "lang")) && o.get("id").getAsInt() == id) {
                    JsonObject item = new JsonObject();
                    for (String f : new String[]{"id", "title", "desc", "date", "imageUrl", "price", "images"}) {
                        if (o.has(f)) item.add(f, o.get(f).deepCopy());
                    }
                    out.add("item", item);
                    return out;
                }
            }
            return failed("Item not found");
        }
        if (subType != null && !"get".equals(subType)) return failed("Unknown subType: " + subType);
        JsonArray rows = select(key, lang, listName, num(misc, "catid"));
        int page = Math.max(1, num(misc, "page"));
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            row.remove("images");
            pageRows.add(row);
        }
        out.add(answerKey, pageRows);
        return out;
    }

    /**
     * Copies of the records of one language, optionally of one list and one category, without the
     * server-only fields.
     */
    private JsonArray select(String key, String lang, String listName, int catid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (!lang.equals(str(o, "lang"))) continue;
            if (listName != null && o.has("list") && !listName.equals(str(o, "list"))) continue;
            if (catid != 0 && num(o, "catid") != catid) continue;
            JsonObject copy = o.deepCopy();
            for (String f : SERVER_ONLY) copy.remove(f);
            out.add(copy);
        }
        return out;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        return o;
    }

    private static JsonObject failed(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "failed");
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
