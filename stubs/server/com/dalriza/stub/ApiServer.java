// Stand-in for the app's backend API (which can't be had), for tests and local runs: answers every HttpService endpoint, /facade action and block tag from in-memory state loaded from stubs/server/seed.json, and serves the HLS stream and images.
package com.dalriza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Replies use the app's envelope {status, data, error:{code, message}}, always HTTP 200 with
 * Content-Type exactly application/json. Lists hold PAGE items from "offset" (or "limit" items).
 * Tokens come from /authentication; login, signup and fblogin attach a user to the token, logout
 * detaches it. Votes and reports count once per user (or per token for guests).
 */
public final class ApiServer {

    static final int PAGE = 10;
    static final String ADULT = "16";
    private static final String JSON = "application/json";

    private static ApiServer server;

    private final String base;

    private List<JsonObject> categories, users, videos, galleries, playlists;
    private final Map<String, String[]> sessions = new HashMap<>(); // token -> {device id, username or null}
    private final Set<String> votes = new HashSet<>(), reports = new HashSet<>();
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private int nextId;

    /**
     * Starts the server unless it runs (on 127.0.0.1, a free port), points the system properties
     * dalriza.api.url and dalriza.stream.url at it (on every call), and returns its base URL.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("dalriza.api.url", server.base);
        System.setProperty("dalriza.stream.url", server.base);
        return server.base;
    }

    /** Starts the server if needed and reloads the seed: users, media, sessions, votes, reports and uploads start afresh. */
    public static void reset() {
        start();
        synchronized (server) {
            server.load();
        }
    }

    private ApiServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load();
        http.createContext("/", this::handle);
        http.start();
    }

    private void load() {
        try {
            String path = System.getProperty("stub.seed", "stubs/server/seed.json");
            JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            categories = list(seed, "categories");
            users = list(seed, "users");
            videos = list(seed, "videos");
            galleries = list(seed, "galleries");
            playlists = list(seed, "playlists");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        votes.clear();
        reports.clear();
        files.clear();
        fileBytes.clear();
        nextId = 100;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        synchronized (this) {
            try {
                if (path.startsWith("/img/")) {
                    send(ex, "image/png", png(path));
                } else if (path.startsWith("/files/") && fileBytes.containsKey(path.substring(7))) {
                    send(ex, str(files.get(path.substring(7)), "type"), fileBytes.get(path.substring(7)));
                } else if (path.equals("/video/content") && find(videos, "video_id", q.get("id")) != null) {
                    send(ex, "application/vnd.apple.mpegurl", hls(find(videos, "video_id", q.get("id"))).getBytes(StandardCharsets.UTF_8));
                } else if (path.equals("/video/segment")) {
                    send(ex, "video/mp2t", segment());
                } else if (path.startsWith("/files/") || path.equals("/video/content")) {
                    send(ex, JSON, error("not_found", "No such file or video").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject reply = api(path, q, ex.getRequestHeaders().getFirst("token"), body, ex.getRequestHeaders().getFirst("Content-Type"));
                    send(ex, JSON, reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException e) {
                send(ex, JSON, error("server_error", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject error(String code, Object message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.add("message", new Gson().toJsonTree(message));
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.add("data", JsonNull.INSTANCE);
        o.add("error", err);
        return o;
    }

    // ---------------------------------------------------------------- API

    private JsonObject api(String path, Map<String, String> q, String token, byte[] raw, String contentType) {
        if (path.equals("/authentication") || path.equals("/")) return auth(q);
        String[] session = sessions.get(token);
        if (session == null) return error("bad_token", "Bad token");
        JsonObject me = session[1] == null ? null : find(users, "username", session[1]);
        String voter = me != null ? "u:" + session[1] : "t:" + token;
        boolean userOnly = path.startsWith("/profile/") || path.equals("/file/upload")
                || path.matches("/(video|gallery)/(create|update|delete)");
        if (userOnly && me == null) return error("not_logged_in", "Not logged in");
        JsonObject body = raw.length > 0 && !path.equals("/file/upload")
                ? new JsonParser().parse(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/authentication/signup": return signup(session, body);
            case "/authentication/login": return login(session, body);
            case "/authentication/fblogin": return fbLogin(session, q.get("access_token"));
            case "/authentication/logout":
                session[1] = null;
                return ok(null);
            case "/category/list": {
                JsonObject map = new JsonObject();
                for (JsonObject c : categories) map.add(str(c, "id"), category(c));
                return ok(map);
            }
            case "/facade": {
                JsonObject out = new JsonObject();
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("actions").entrySet()) {
                    JsonObject a = e.getValue().getAsJsonObject();
                    Map<String, String> p = new HashMap<>();
                    if (a.has("params")) {
                        for (Map.Entry<String, JsonElement> pe : a.getAsJsonObject("params").entrySet()) {
                            p.put(pe.getKey(), pe.getValue().isJsonPrimitive() && pe.getValue().getAsJsonPrimitive().isNumber()
                                    ? String.valueOf(pe.getValue().getAsLong()) : pe.getValue().getAsString());
                        }
                    }
                    JsonObject r = list(str(a, "action").replaceFirst("^/", ""), p, me);
                    if (r.get("data").isJsonNull()) r.add("data", page(new ArrayList<>(), x -> x, p));
                    out.add(e.getKey(), r);
                }
                return ok(out);
            }
            case "/video/info": return info(find(videos, "video_id", q.get("id")), false);
            case "/gallery/info": return info(find(galleries, "album_id", q.get("id")), true);
            case "/video/like": case "/video/dislike": case "/gallery/like": case "/gallery/dislike":
                return vote(path, q.get("id"), voter);
            case "/video/abuse": case "/gallery/abuse": return abuse(path, body, voter);
            case "/video/delete": case "/gallery/delete": {
                boolean isVideo = path.startsWith("/video");
                JsonObject item = find(isVideo ? videos : galleries, isVideo ? "video_id" : "album_id", q.get("id"));
                if (item == null || !str(item, "owner").equals(str(me, "username"))) return error("not_found", "No such item of yours");
                (isVideo ? videos : galleries).remove(item);
                return ok(null);
            }
            case "/gallery/content": {
                JsonObject g = find(galleries, "album_id", q.get("id"));
                JsonObject img = g == null ? null : find(list(g, "images"), "id", q.get("image_id"));
                if (img == null) return error("not_found", "No such image");
                return ok(new Gson().toJsonTree(imageUrl(g, img)));
            }
            case "/file/upload": return upload(raw, contentType, me);
            case "/video/create": case "/video/update": return saveVideo(body, me, path.endsWith("create"));
            case "/gallery/create": case "/gallery/update": return saveGallery(body, me, path.endsWith("create"));
            case "/playlist/info": {
                JsonObject pl = find(playlists, "playlist_id", q.get("id"));
                if (pl == null) return error("not_found", "No such playlist");
                JsonObject o = new JsonObject();
                o.addProperty("title", str(pl, "title"));
                o.addProperty("published_date", num(pl, "post_date"));
                o.addProperty("num_videos", playlistVideos(pl).size());
                o.add("channel", channel(find(users, "username", str(pl, "owner"))));
                return ok(o);
            }
            case "/profile/subscribe": {
                JsonObject ch = find(users, "username", q.get("channel"));
                if (ch == null || ch == me) return error("not_found", ch == null ? "No such channel" : "That is your own channel");
                JsonArray subs = me.getAsJsonArray("subscriptions");
                if (!strings(subs).contains(q.get("channel"))) subs.add(q.get("channel"));
                return ok(null);
            }
            case "/profile/unsubscribe": {
                JsonArray subs = me.getAsJsonArray("subscriptions");
                int i = strings(subs).indexOf(str(body, "channel"));
                if (i < 0) return error("not_subscribed", "Not subscribed to this channel");
                subs.remove(i);
                return ok(null);
            }
            case "/profile/index": return ok(profile(me));
            case "/profile/update": return profileUpdate(me, body);
            case "/profile/financeReport":
                return me.get("show_report").getAsBoolean() ? ok(me.get("finance")) : error("not_allowed", "No finance report for this channel");
            case "/channel/info": {
                JsonObject u = find(users, "username", q.get("name"));
                if (u == null) return error("not_found", "No such channel");
                JsonObject o = channelInfo(u);
                o.addProperty("is_subscribed", me != null && strings(me.getAsJsonArray("subscriptions")).contains(str(u, "username")));
                return ok(o);
            }
            default: {
                String action = path.substring(1);
                if (action.matches("(search|category|channel|profile|playlist)/(videos|galleries|playlists|watchlater)")) {
                    return list(action, q, me);
                }
                return error("not_found", "Unknown endpoint " + path);
            }
        }
    }

    private JsonObject auth(Map<String, String> q) {
        if (empty(q.get("apk")) || empty(q.get("dev_id"))) {
            JsonObject o = error("bad_request", "apk and dev_id are required");
            JsonObject data = new JsonObject();
            data.addProperty("error", "apk and dev_id are required");
            o.add("data", data);
            return o;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new String[]{q.get("dev_id"), null});
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("allow_adult_content", true);
        return ok(data);
    }

    private JsonObject signup(String[] session, JsonObject b) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        String email = str(b, "email"), name = str(b, "display_name");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) fail(errors, "email", "Enter a valid email");
        else if (find(users, "email", email) != null) fail(errors, "email", "Email already taken");
        if (empty(str(b, "password")) || str(b, "password").length() < 5 || str(b, "password").length() > 20) fail(errors, "password", "Password must be 5 to 20 characters");
        if (empty(name) || name.length() < 5 || name.length() > 20) fail(errors, "display_name", "Channel name must be 5 to 20 characters");
        if (empty(str(b, "birth_date")) || !str(b, "birth_date").matches("\\d{4}-\\d{2}-\\d{2}")) fail(errors, "birth_date", "Enter the birth date");
        if (!errors.isEmpty()) return error("validation", errors);
        String stem = name.toLowerCase().replaceAll("[^a-z0-9]", ""), username = stem.isEmpty() ? "user" + (++nextId) : stem;
        for (int i = 2; find(users, "username", username) != null; i++) username = stem + i;
        JsonObject u = new JsonObject();
        u.addProperty("username", username);
        for (String k : new String[]{"email", "password", "display_name", "birth_date"}) u.addProperty(k, str(b, k));
        users.add(newUser(u));
        session[1] = username;
        return ok(null);
    }

    private JsonObject newUser(JsonObject u) {
        u.addProperty("date_joined", java.time.LocalDate.now().toString());
        u.addProperty("allow_upload_video", true);
        u.addProperty("allow_upload_gallery", true);
        u.addProperty("show_report", false);
        u.addProperty("adult_filter", true);
        u.add("subscriptions", new JsonArray());
        u.add("watch_later", new JsonArray());
        return u;
    }

    private JsonObject login(String[] session, JsonObject b) {
        JsonObject u = find(users, "email", str(b, "login"));
        if (u == null || !str(u, "password").equals(str(b, "password"))) return error("wrong_credentials", "Wrong email or password");
        session[1] = str(u, "username");
        return ok(new JsonObject());
    }

    /** A Facebook access token names its user: a known one logs that user in, a new one makes a user. */
    private JsonObject fbLogin(String[] session, String accessToken) {
        if (empty(accessToken)) return error("bad_request", "access_token is required");
        JsonObject u = find(users, "fb_token", accessToken);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("username", "fb" + (++nextId));
            u.addProperty("display_name", "Facebook user " + nextId);
            u.addProperty("fb_token", accessToken);
            users.add(newUser(u));
        }
        session[1] = str(u, "username");
        return ok(null);
    }

    private JsonObject vote(String path, String id, String voter) {
        boolean isVideo = path.startsWith("/video");
        JsonObject item = find(isVideo ? videos : galleries, isVideo ? "video_id" : "album_id", id);
        if (item == null) return error("not_found", "No such item");
        if (!votes.add(voter + (isVideo ? "|v|" : "|g|") + id)) return error("already_voted", "You already voted");
        String key = path.endsWith("dislike") ? "rating_dislike" : "rating_like";
        item.addProperty(key, num(item, key) + 1);
        JsonObject o = new JsonObject();
        o.addProperty(key, num(item, key));
        return ok(o);
    }

    private JsonObject abuse(String path, JsonObject b, String voter) {
        boolean isVideo = path.startsWith("/video");
        if (find(isVideo ? videos : galleries, isVideo ? "video_id" : "album_id", str(b, "id")) == null) return error("not_found", "No such item");
        if (!Arrays.asList("inappropriate", "error", "copyrighted", "other").contains(str(b, "reason"))) return error("bad_request", "Choose a reason");
        if (!reports.add(voter + (isVideo ? "|v|" : "|g|") + str(b, "id"))) return error("already_reported", "You already reported this");
        return ok(null);
    }

    /** Stores the multipart part named "file" and returns its id. */
    private JsonObject upload(byte[] raw, String contentType, JsonObject me) {
        String boundary = "--" + String.valueOf(contentType).replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            String id = "f" + (++nextId);
            JsonObject f = new JsonObject();
            f.addProperty("owner", str(me, "username"));
            f.addProperty("type", part.substring(0, h).replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim());
            files.put(id, f);
            fileBytes.put(id, part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            JsonObject o = new JsonObject();
            o.addProperty("file_id", id);
            return ok(o);
        }
        return error("bad_request", "No file part");
    }

    /**
     * Create takes file_id (an uploaded file), title, description, categories (ids), tags, is_adult and
     * an optional thumbnail (an uploaded image's file id); update takes id and any of these.
     */
    private JsonObject saveVideo(JsonObject b, JsonObject me, boolean create) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        JsonObject v = create ? new JsonObject() : find(videos, "video_id", str(b, "id"));
        if (v == null || !create && !str(v, "owner").equals(str(me, "username"))) return error("not_found", "No such video of yours");
        if (create && !me.get("allow_upload_video").getAsBoolean()) return error("not_allowed", "Video upload is not allowed for this channel");
        if (create && !mine(str(b, "file_id"), me)) fail(errors, "file_id", "Upload the video file first");
        if (b.has("thumbnail") && !mine(str(b, "thumbnail"), me)) fail(errors, "thumbnail", "Upload the thumbnail first");
        mediaFields(b, v, create, errors);
        if (!errors.isEmpty()) return error("validation", errors);
        if (create) {
            v.addProperty("video_id", "v" + (++nextId));
            v.addProperty("owner", str(me, "username"));
            v.addProperty("file_id", str(b, "file_id"));
            v.addProperty("post_date", System.currentTimeMillis() / 1000);
            videos.add(v);
        }
        if (b.has("thumbnail")) v.addProperty("thumbnail", str(b, "thumbnail"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(v, "video_id"));
        return ok(o);
    }

    /** Like saveVideo, with images [{file_id, description, is_preview}] instead of the video file. */
    private JsonObject saveGallery(JsonObject b, JsonObject me, boolean create) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        JsonObject g = create ? new JsonObject() : find(galleries, "album_id", str(b, "id"));
        if (g == null || !create && !str(g, "owner").equals(str(me, "username"))) return error("not_found", "No such gallery of yours");
        if (create && !me.get("allow_upload_gallery").getAsBoolean()) return error("not_allowed", "Gallery upload is not allowed for this channel");
        JsonArray images = new JsonArray();
        if (create || b.has("images")) {
            for (JsonElement e : b.has("images") ? b.getAsJsonArray("images") : new JsonArray()) {
                JsonObject in = e.getAsJsonObject(), img = new JsonObject();
                // An update sends the gallery's own images under their ids (as /gallery/info gives them).
                JsonObject old = create ? null : find(list(g, "images"), "id", str(in, "file_id"));
                if (old == null && !mine(str(in, "file_id"), me)) fail(errors, "images", "Upload every image first");
                img.addProperty("id", str(in, "file_id"));
                if (old == null || old.has("file_id")) img.addProperty("file_id", str(in, "file_id"));
                img.addProperty("description", str(in, "description"));
                img.addProperty("is_preview", in.has("is_preview") && in.get("is_preview").getAsBoolean());
                images.add(img);
            }
            if (images.size() == 0) fail(errors, "images", "Add at least one image");
        }
        mediaFields(b, g, create, errors);
        if (!errors.isEmpty()) return error("validation", errors);
        if (images.size() > 0) g.add("images", images);
        if (create) {
            g.addProperty("album_id", "g" + (++nextId));
            g.addProperty("owner", str(me, "username"));
            g.addProperty("post_date", System.currentTimeMillis() / 1000);
            galleries.add(g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(g, "album_id"));
        return ok(o);
    }

    private void mediaFields(JsonObject b, JsonObject item, boolean create, Map<String, List<String>> errors) {
        if (create || b.has("title")) {
            if (empty(str(b, "title")) || str(b, "title").length() > 100) fail(errors, "title", "Title must be 1 to 100 characters");
            else item.addProperty("title", str(b, "title"));
        }
        if (b.has("description")) item.addProperty("description", str(b, "description"));
        if (create || b.has("categories") || b.has("is_adult")) {
            List<String> cats = b.has("categories") ? names(b.get("categories")) : strings(item.getAsJsonArray("categories"));
            cats.remove(ADULT);
            if (b.has("is_adult") ? b.get("is_adult").getAsBoolean() : strings(item.getAsJsonArray("categories")).contains(ADULT)) cats.add(ADULT);
            if (cats.isEmpty() || !cats.stream().allMatch(c -> find(categories, "id", c) != null)) fail(errors, "categories", "Choose known categories");
            else item.add("categories", new Gson().toJsonTree(cats));
        }
        if (create || b.has("tags")) item.add("tags", new Gson().toJsonTree(b.has("tags") ? names(b.get("tags")) : new ArrayList<>()));
    }

    private boolean mine(String fileId, JsonObject me) {
        return fileId != null && files.containsKey(fileId) && str(files.get(fileId), "owner").equals(str(me, "username"));
    }

    /** Fields as profile/update sends them; an error names the field, as the settings screen reads it. */
    private JsonObject profileUpdate(JsonObject me, JsonObject b) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (b.has("display_name") && (str(b, "display_name").length() < 5 || str(b, "display_name").length() > 20)) fail(errors, "display_name", "Must be 5 to 20 characters");
        if (b.has("email") && !str(b, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) fail(errors, "email", "Enter a valid email");
        else if (b.has("email") && find(users, "email", str(b, "email")) != null && find(users, "email", str(b, "email")) != me) fail(errors, "email", "Email already taken");
        if (b.has("about_me") && str(b, "about_me").length() > 1000) fail(errors, "about_me", "At most 1000 characters");
        if (b.has("country_code") && !str(b, "country_code").matches("[A-Za-z]{2}|")) fail(errors, "country_code", "Unknown country");
        if (b.has("city") && str(b, "city").length() > 100) fail(errors, "city", "At most 100 characters");
        if (b.has("birth_date") && !str(b, "birth_date").matches("\\d{4}-\\d{2}-\\d{2}")) fail(errors, "birth_date", "Use yyyy-mm-dd");
        if (b.has("current_password") && (str(b, "current_password").length() < 5 || str(b, "current_password").length() > 20)) fail(errors, "password", "Must be 5 to 20 characters");
        for (String k : new String[]{"avatar", "header"}) {
            if (b.has(k) && !mine(str(b.getAsJsonObject(k), "file_id"), me)) fail(errors, k, "Upload the image first");
        }
        if (!errors.isEmpty()) return error("validation", errors);
        for (String k : new String[]{"display_name", "email", "about_me", "country_code", "city", "birth_date"}) {
            if (b.has(k)) me.addProperty(k, str(b, k));
        }
        if (b.has("current_password")) me.addProperty("password", str(b, "current_password"));
        if (b.has("adult_filter")) me.addProperty("adult_filter", b.get("adult_filter").getAsBoolean());
        if (b.has("avatar")) me.addProperty("avatar_file", str(b.getAsJsonObject("avatar"), "file_id"));
        if (b.has("header")) me.addProperty("header_file", str(b.getAsJsonObject("header"), "file_id"));
        return ok(null);
    }

    // ---------------------------------------------------------------- lists

    /** One page of a list action (REST path without the leading slash, or a facade action). */
    private JsonObject list(String action, Map<String, String> p, JsonObject me) {
        boolean family = !"off".equals(p.get("ffilter"));
        String name = p.get("name");
        JsonObject owner = name == null ? me : find(users, "username", name);
        switch (action) {
            case "block": return block(String.valueOf(p.get("tag")), p, me);
            case "search/videos": case "search/galleries": {
                String query = p.get("query");
                if (query == null || query.trim().length() < 3 || query.length() > 255) return error("bad_request", "Search for 3 to 255 characters");
                boolean isVideo = action.endsWith("videos");
                String[] words = query.toLowerCase().trim().split("\\s+");
                Stream<JsonObject> found = shown(isVideo ? videos : galleries, family)
                        .filter(i -> empty(p.get("cid")) || "0".equals(p.get("cid")) || strings(i.getAsJsonArray("categories")).contains(p.get("cid")))
                        .filter(i -> Stream.of(words).allMatch(w -> text(i).contains(w)));
                Comparator<JsonObject> order = "relevance".equals(p.getOrDefault("sort", "relevance"))
                        ? Comparator.comparingLong((JsonObject i) -> -Stream.of(words).filter(w -> str(i, "title").toLowerCase().contains(w)).count())
                        .thenComparing(sort("popular")) : sort(p.get("sort"));
                return ok(page(found.sorted(order).collect(Collectors.toList()), isVideo ? this::video : this::gallery, p));
            }
            case "category/videos": case "category/galleries": {
                boolean isVideo = action.endsWith("videos");
                return ok(page(shown(isVideo ? videos : galleries, family)
                        .filter(i -> strings(i.getAsJsonArray("categories")).contains(p.get("id")))
                        .sorted(sort(p.get("sort"))).collect(Collectors.toList()), isVideo ? this::video : this::gallery, p));
            }
            case "video/related": case "gallery/related": {
                JsonObject source = p.containsKey("video_id") ? find(videos, "video_id", p.get("video_id")) : find(galleries, "album_id", p.get("gallery_id"));
                if (source == null) return error("not_found", "No such item");
                Set<String> marks = new HashSet<>(strings(source.getAsJsonArray("categories")));
                marks.addAll(strings(source.getAsJsonArray("tags")));
                boolean isVideo = action.startsWith("video");
                return ok(page(shown(isVideo ? videos : galleries, family).filter(i -> i != source)
                        .filter(i -> strings(i.getAsJsonArray("categories")).stream().anyMatch(marks::contains)
                                || strings(i.getAsJsonArray("tags")).stream().anyMatch(marks::contains))
                        .sorted(sort(p.get("sort"))).collect(Collectors.toList()), isVideo ? this::video : this::gallery, p));
            }
            case "playlist/videos": {
                JsonObject pl = find(playlists, "playlist_id", p.get("id"));
                if (pl == null) return error("not_found", "No such playlist");
                return ok(page(playlistVideos(pl).stream().filter(v -> !family || !adult(v)).collect(Collectors.toList()), this::video, p));
            }
            case "channel/videos": case "channel/galleries": case "profile/videos": case "profile/galleries": {
                if (owner == null) return error(me == null ? "not_logged_in" : "not_found", me == null ? "Not logged in" : "No such channel");
                boolean isVideo = action.endsWith("videos"), own = owner == me && action.startsWith("profile");
                Stream<JsonObject> items = own ? (isVideo ? videos : galleries).stream() : shown(isVideo ? videos : galleries, family);
                return ok(page(items.filter(i -> str(i, "owner").equals(str(owner, "username")))
                        .sorted(sort(p.get("sort"))).collect(Collectors.toList()), isVideo ? this::video : this::gallery, p));
            }
            case "channel/playlists": case "profile/playlists": {
                if (owner == null) return error(me == null ? "not_logged_in" : "not_found", me == null ? "Not logged in" : "No such channel");
                Comparator<JsonObject> order = "popular".equals(p.get("sort"))
                        ? Comparator.comparingLong(pl -> -playlistVideos(pl).stream().mapToLong(v -> num(v, "viewed")).sum()) : sort("latest");
                return ok(page(playlists.stream().filter(pl -> str(pl, "owner").equals(str(owner, "username")))
                        .sorted(order).collect(Collectors.toList()), this::playlist, p));
            }
            case "profile/watchlater": case "profile/subscriptions": case "profile/subscriptionVideos": case "profile/subscriptionGalleries": {
                if (me == null) return error("not_logged_in", "Not logged in");
                List<String> subs = strings(me.getAsJsonArray("subscriptions"));
                if (action.endsWith("watchlater")) {
                    return ok(page(strings(me.getAsJsonArray("watch_later")).stream().map(id -> find(videos, "video_id", id))
                            .filter(v -> v != null && active(v)).collect(Collectors.toList()), this::video, p));
                }
                if (action.endsWith("subscriptions")) {
                    return ok(page(subs.stream().map(u -> find(users, "username", u)).filter(u -> u != null).collect(Collectors.toList()), this::subscriber, p));
                }
                boolean isVideo = action.endsWith("Videos");
                return ok(page(shown(isVideo ? videos : galleries, family).filter(i -> subs.contains(str(i, "owner")))
                        .sorted(sort(p.getOrDefault("sort", "latest"))).collect(Collectors.toList()), isVideo ? this::video : this::gallery, p));
            }
            default: return error("not_found", "Unknown action " + action);
        }
    }

    /**
     * Block tags: editorial_picks, recomended_channels, top_channels_in_category_ID, and
     * {most_popular, popular, latest, trending}_{videos, albums}. Blocks send no ffilter: adult items are hidden.
     */
    private JsonObject block(String tag, Map<String, String> p, JsonObject me) {
        if (tag.equals("editorial_picks")) {
            return ok(page(Stream.concat(shown(videos, true), shown(galleries, true)).filter(i -> i.has("editorial"))
                    .sorted(sort("latest")).collect(Collectors.toList()), this::fav, p));
        }
        if (tag.equals("recomended_channels")) {
            return ok(page(users.stream().filter(u -> u != me).sorted(Comparator.comparingLong((JsonObject u) -> -subscribers(u))
                    .thenComparing(u -> str(u, "username"))).collect(Collectors.toList()), this::channel, p));
        }
        if (tag.startsWith("top_channels_in_category_")) {
            String cat = tag.substring("top_channels_in_category_".length());
            Map<String, Long> views = Stream.concat(shown(videos, false), shown(galleries, false))
                    .filter(i -> strings(i.getAsJsonArray("categories")).contains(cat))
                    .collect(Collectors.groupingBy(i -> str(i, "owner"), Collectors.summingLong(i -> num(i, "viewed"))));
            return ok(page(users.stream().filter(u -> views.containsKey(str(u, "username")))
                    .sorted(Comparator.comparingLong(u -> -views.get(str(u, "username")))).collect(Collectors.toList()), this::channel, p));
        }
        String[] kinds = {"most_popular_", "popular_", "latest_", "trending_"};
        for (String kind : kinds) {
            if (tag.equals(kind + "videos") || tag.equals(kind + "albums")) {
                boolean isVideo = tag.endsWith("videos");
                return ok(page(shown(isVideo ? videos : galleries, true).sorted(sort(kind.replaceAll("_$", "")))
                        .collect(Collectors.toList()), isVideo ? this::video : this::gallery, p));
            }
        }
        return error("not_found", "Unknown block " + tag);
    }

    /** most_popular: views; popular: likes; latest: newest; trending: views per day since posted. */
    private static Comparator<JsonObject> sort(String sort) {
        if ("most_popular".equals(sort)) return Comparator.comparingLong(i -> -num(i, "viewed"));
        if ("popular".equals(sort)) return Comparator.comparingLong((JsonObject i) -> -num(i, "rating_like")).thenComparing(sort("most_popular"));
        if ("trending".equals(sort)) {
            long now = System.currentTimeMillis() / 1000;
            return Comparator.comparingDouble(i -> -num(i, "viewed") / Math.max(1.0, (now - num(i, "post_date")) / 86400.0));
        }
        return Comparator.comparingLong(i -> -num(i, "post_date"));
    }

    private static JsonObject page(List<JsonObject> items, Function<JsonObject, JsonObject> view, Map<String, String> p) {
        int offset = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
        int limit = p.get("limit") == null ? PAGE : Integer.parseInt(p.get("limit"));
        JsonArray data = new JsonArray();
        items.stream().skip(Math.max(0, offset)).limit(limit).map(view).forEach(data::add);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("total", items.size());
        return o;
    }

    private Stream<JsonObject> shown(List<JsonObject> items, boolean family) {
        return items.stream().filter(this::active).filter(i -> !family || !adult(i));
    }

    private boolean active(JsonObject i) {
        return !i.has("status") || str(i, "status").equals("active");
    }

    private static boolean adult(JsonObject i) {
        return strings(i.getAsJsonArray("categories")).contains(ADULT);
    }

    private static String text(JsonObject i) {
        return (str(i, "title") + " " + str(i, "description") + " " + String.join(" ", strings(i.getAsJsonArray("tags")))).toLowerCase();
    }

    private List<JsonObject> playlistVideos(JsonObject pl) {
        return strings(pl.getAsJsonArray("videos")).stream().map(id -> find(videos, "video_id", id))
                .filter(v -> v != null && active(v)).collect(Collectors.toList());
    }

    private long subscribers(JsonObject u) {
        return users.stream().filter(o -> strings(o.getAsJsonArray("subscriptions")).contains(str(u, "username"))).count();
    }

    // ---------------------------------------------------------------- views (the JSON the app reads)

    private JsonObject video(JsonObject v) {
        JsonObject o = copy(v, "video_id", "title", "description", "viewed", "rating_like", "rating_dislike", "duration", "post_date");
        owner(o, v);
        String thumb = v.has("thumbnail") ? base + "/files/" + str(v, "thumbnail") : null;
        o.add("screens", screens(thumb != null ? thumb : base + "/img/video/" + str(v, "video_id") + "/middle.png",
                thumb != null ? thumb : base + "/img/video/" + str(v, "video_id") + "/preview.png"));
        o.addProperty("view_page_url", base + "/watch/video/" + str(v, "video_id"));
        o.addProperty("status", v.has("status") ? str(v, "status") : "active");
        return o;
    }

    private JsonObject gallery(JsonObject g) {
        JsonObject o = copy(g, "album_id", "title", "description", "viewed", "rating_like", "rating_dislike", "post_date");
        owner(o, g);
        o.addProperty("photos_amount", g.getAsJsonArray("images").size());
        o.add("screens", screens(imageUrl(g, cover(g)), imageUrl(g, cover(g))));
        o.addProperty("view_page_url", base + "/watch/gallery/" + str(g, "album_id"));
        o.addProperty("status", g.has("status") ? str(g, "status") : "active");
        return o;
    }

    /** An editorial pick: one of video_id / album_id; duration and photos_amount as text. */
    private JsonObject fav(JsonObject i) {
        boolean isVideo = i.has("video_id");
        JsonObject o = isVideo ? video(i) : gallery(i);
        JsonObject f = copy(o, isVideo ? "video_id" : "album_id", "title", "username", "display_name", "viewed", "view_page_url");
        f.add("screens", o.get("screens"));
        if (isVideo) f.addProperty("duration", String.valueOf(num(i, "duration")));
        else f.addProperty("photos_amount", String.valueOf(i.getAsJsonArray("images").size()));
        return f;
    }

    private JsonObject playlist(JsonObject pl) {
        JsonObject o = copy(pl, "playlist_id", "title", "post_date");
        owner(o, pl);
        List<JsonObject> vids = playlistVideos(pl);
        o.addProperty("rating_like", vids.stream().mapToLong(v -> num(v, "rating_like")).sum());
        o.addProperty("rating_dislike", vids.stream().mapToLong(v -> num(v, "rating_dislike")).sum());
        o.addProperty("total_videos", vids.size());
        o.add("screens", vids.isEmpty() ? screens(base + "/img/playlist/" + str(pl, "playlist_id") + ".png", base + "/img/playlist/" + str(pl, "playlist_id") + ".png") : video(vids.get(0)).get("screens"));
        return o;
    }

    /** A recommended/top channel (Channel); the app opens it by fav_content_data.username. */
    private JsonObject channel(JsonObject u) {
        JsonObject o = copy(u, "username", "display_name");
        o.addProperty("subscribers_count", String.valueOf(subscribers(u)));
        o.addProperty("avatar_url", avatar(u));
        o.add("fav_content_data", copy(u, "username", "display_name"));
        return o;
    }

    private JsonObject subscriber(JsonObject u) {
        JsonObject o = copy(u, "username", "display_name");
        o.addProperty("avatar_url", avatar(u));
        o.addProperty("avatar", avatar(u));
        o.addProperty("num_subscribers", String.valueOf(subscribers(u)));
        return o;
    }

    /** /channel/info (ChannelResult); the caller adds is_subscribed. */
    private JsonObject channelInfo(JsonObject u) {
        JsonObject o = copy(u, "username", "display_name", "country_code", "city", "about_me", "date_joined");
        o.add("header_image", header(u));
        o.addProperty("avatar", avatar(u));
        o.addProperty("num_subscribers", subscribers(u));
        List<JsonObject> posts = Stream.concat(shown(videos, false), shown(galleries, false))
                .filter(i -> str(i, "owner").equals(str(u, "username"))).collect(Collectors.toList());
        o.addProperty("num_posts", posts.size());
        o.addProperty("num_views", posts.stream().mapToLong(i -> num(i, "viewed")).sum());
        return o;
    }

    /** /profile/index (User). */
    private JsonObject profile(JsonObject u) {
        JsonObject o = channelInfo(u);
        for (String k : new String[]{"email", "birth_date", "allow_upload_video", "allow_upload_gallery", "show_report", "adult_filter"}) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        o.addProperty("allow_adult_content", true);
        return o;
    }

    private JsonObject category(JsonObject c) {
        JsonObject o = copy(c, "id", "title", "is_adult");
        o.addProperty("logo", base + "/img/category/" + str(c, "id") + "/logo.png");
        o.addProperty("header", base + "/img/category/" + str(c, "id") + "/header.png");
        o.addProperty("num_posts", Stream.concat(shown(videos, false), shown(galleries, false))
                .filter(i -> strings(i.getAsJsonArray("categories")).contains(str(c, "id"))).count());
        return o;
    }

    /** DetailMedia of /video/info and /gallery/info. */
    private JsonObject info(JsonObject item, boolean isGallery) {
        if (item == null) return error("not_found", "No such item");
        JsonObject o = copy(item, "title", "description", "categories", "tags", "duration", "viewed", "rating_like", "rating_dislike");
        o.addProperty("published_date", num(item, "post_date"));
        JsonObject view = isGallery ? gallery(item) : video(item);
        o.addProperty("preview", view.getAsJsonObject("screens").get("preview").getAsString());
        o.addProperty("fb_comments_href", view.get("view_page_url").getAsString());
        o.addProperty("partner_link", base + "/partner/" + str(item, "owner"));
        o.add("channel", subscriber(find(users, "username", str(item, "owner"))));
        JsonArray images = new JsonArray();
        if (isGallery) {
            for (JsonObject img : list(item, "images")) {
                JsonObject i = copy(img, "id", "description", "is_preview");
                i.addProperty("url", imageUrl(item, img));
                images.add(i);
            }
        }
        o.add("images", images);
        return ok(o);
    }

    private void owner(JsonObject o, JsonObject item) {
        JsonObject u = find(users, "username", str(item, "owner"));
        o.addProperty("username", str(u, "username"));
        o.addProperty("display_name", str(u, "display_name"));
    }

    private static JsonObject screens(String middle, String preview) {
        JsonObject o = new JsonObject();
        o.addProperty("middle", middle);
        o.addProperty("preview", preview);
        return o;
    }

    private JsonObject header(JsonObject u) {
        String file = u.has("header_file") ? base + "/files/" + str(u, "header_file") : null;
        JsonObject o = new JsonObject();
        o.addProperty("large", file != null ? file : base + "/img/header/" + str(u, "username") + "/large.png");
        o.addProperty("small", file != null ? file : base + "/img/header/" + str(u, "username") + "/small.png");
        return o;
    }

    private String avatar(JsonObject u) {
        return u.has("avatar_file") ? base + "/files/" + str(u, "avatar_file") : base + "/img/avatar/" + str(u, "username") + ".png";
    }

    private JsonObject cover(JsonObject g) {
        List<JsonObject> images = list(g, "images");
        return images.stream().filter(i -> i.has("is_preview") && i.get("is_preview").getAsBoolean()).findFirst().orElse(images.get(0));
    }

    private String imageUrl(JsonObject g, JsonObject img) {
        return img.has("file_id") ? base + "/files/" + str(img, "file_id") : base + "/img/gallery/" + str(g, "album_id") + "/" + str(img, "id") + ".png";
    }

    // ---------------------------------------------------------------- stream and images

    /** An HLS media playlist of 10-second segments on this server, one per started 10 s of the video. */
    private String hls(JsonObject v) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        long duration = Math.max(1, num(v, "duration"));
        for (long n = 0; n * 10 < duration; n++) {
            sb.append("#EXTINF:").append(Math.min(10, duration - n * 10)).append(".0,\n")
                    .append(base).append("/video/segment?id=").append(str(v, "video_id")).append("&n=").append(n).append('\n');
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** An MPEG-TS segment of null packets: well-formed, without pictures. */
    private static byte[] segment() {
        byte[] ts = new byte[188 * 64];
        for (int i = 0; i < ts.length; i += 188) {
            ts[i] = 0x47;
            ts[i + 1] = 0x1F;
            ts[i + 2] = (byte) 0xFF;
            ts[i + 3] = 0x10;
            Arrays.fill(ts, i + 4, i + 188, (byte) 0xFF);
        }
        return ts;
    }

    /** A small solid PNG whose colour follows the path, so different images look different. */
    private static byte[] png(String path) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : items) if (value.equals(str(o, key))) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    /** A list given as a JSON array or as one comma-separated string. */
    private static List<String> names(JsonElement e) {
        if (e.isJsonArray()) return strings(e.getAsJsonArray());
        return Stream.of(e.getAsString().split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static void fail(Map<String, List<String>> errors, String field, String message) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(message);
    }
}
