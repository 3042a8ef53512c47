// Plain stand-in for the four social platforms (sign-in services: Sina, Renren, Tencent and NetEase
// weibo): authorize, account, posting and following for the tokens it handed out.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the four sign-in / social platforms the share screens use: Sina Weibo
 * (api.weibo.com, upload.api.weibo.com), Renren (graph.renren.com, api.renren.com), Tencent Weibo
 * (open.t.qq.com) and NetEase Weibo (api.t.163.com). No sign-in service is rebuilt: each platform
 * has one demo account, and its authorize address hands out a fresh token for it at once (no
 * login page), redirecting to redirect_uri the way the platform's token flow does: in the
 * fragment for Sina and NetEase ({@code #access_token=..&expires_in=..&uid=..}), in the query for
 * Renren ({@code ?access_token=..&expires_in=..}, the token URL-encoded) and Tencent
 * ({@code ?access_token=..&expires_in=..&openid=..&openkey=..}). The callback pages answer a small
 * HTML page.
 *
 * With a token it handed out, it answers the account call, accepts posts (text, or a picture:
 * a file, or an address for Tencent) and follows, and keeps them in {@link #POSTS} and
 * {@link #FOLLOWS}. An unknown token gets the platform's token error with HTTP 401: Sina
 * error_code 21332, Renren error_code 2002, Tencent ret 3, NetEase error_code 401. Missing
 * parameters get HTTP 400.
 *
 * stubserver.StubServer routes every request whose Host is in {@link #HOSTS} to {@link #handle}.
 */
public final class SocialPlatforms {

    public static final Set<String> HOSTS = Set.of("api.weibo.com", "upload.api.weibo.com", "graph.renren.com",
            "api.renren.com", "open.t.qq.com", "api.t.163.com");

    public static final String SINA = "sina";
    public static final String RENREN = "renren";
    public static final String TENCENT = "tencent";
    public static final String WANGYI = "wangyi";

    /** A post or a follow a platform accepted. */
    public static final class Post {
        /** sina, renren, tencent or wangyi */
        public final String platform;
        /** the account's uid (openid for Tencent) */
        public final String uid;
        /** the status text, or the followed account's name */
        public final String text;
        /** the picture's file name or address, null for text alone */
        public final String picture;
        /** bytes of the picture file (0 for an address or none) */
        public final int pictureBytes;

        Post(String platform, String uid, String text, String picture, int pictureBytes) {
            this.platform = platform;
            this.uid = uid;
            this.text = text;
            this.picture = picture;
            this.pictureBytes = pictureBytes;
        }

        @Override
        public String toString() {
            return platform + "/" + uid + ": " + text + (picture == null ? "" : " [" + picture + "]");
        }
    }

    public static final List<Post> POSTS = new CopyOnWriteArrayList<Post>();
    public static final List<Post> FOLLOWS = new CopyOnWriteArrayList<Post>();

    /** The demo account of each platform: uid (openid for Tencent), screen name, nick. */
    private static final Map<String, String[]> ACCOUNTS = Map.of(
            SINA, new String[] { "1904178193", "cheyou_wang", "车友小王" },
            RENREN, new String[] { "600100200", "cheyou_li", "车友小李" },
            TENCENT, new String[] { "8d1f4c2a9b7e4f0d8a6c3b5e7f9a1c2d", "cheyou_zhang", "车友小张" },
            WANGYI, new String[] { "8840021735", "cheyou_zhao", "车友小赵" });

    private static final Map<String, String> EXPIRES = Map.of(SINA, "157679999", RENREN, "2592000",
            TENCENT, "604800", WANGYI, "604800");

    /** NetEase picture address -> bytes, until a status names it */
    private static final Map<String, Integer> UPLOADS = new ConcurrentHashMap<String, Integer>();
    /** token -> platform */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger IDS = new AtomicInteger(100000);
    private static final SecureRandom RANDOM = new SecureRandom();

    private SocialPlatforms() {
    }

    /** A fresh token of platform's demo account, as the authorize address hands out. */
    public static String issueToken(String platform) {
        String hex = hex(16);
        String token;
        if (SINA.equals(platform)) {
            token = "2.00" + hex;
        } else if (RENREN.equals(platform)) {
            token = "195739|6." + hex;
        } else {
            token = hex;
        }
        TOKENS.put(token, platform);
        return token;
    }

    /** The demo account's uid (openid for Tencent). */
    public static String uid(String platform) {
        return ACCOUNTS.get(platform)[0];
    }

    /** Forgets every token, post and follow. */
    public static void reset() {
        TOKENS.clear();
        UPLOADS.clear();
        POSTS.clear();
        FOLLOWS.clear();
    }

    public static void handle(HttpExchange ex) throws IOException {
        String host = host(ex);
        String path = ex.getRequestURI().getPath();
        Request r = new Request(ex);
        switch (host) {
        case "api.weibo.com":
        case "upload.api.weibo.com":
            sina(ex, path, r);
            break;
        case "graph.renren.com":
        case "api.renren.com":
            renren(ex, path, r);
            break;
        case "open.t.qq.com":
            tencent(ex, path, r);
            break;
        case "api.t.163.com":
            wangyi(ex, path, r);
            break;
        default:
            notFound(ex, host, path);
        }
    }

    // ---- Sina Weibo ----

    private static void sina(HttpExchange ex, String path, Request r) throws IOException {
        if (path.equals("/oauth2/authorize")) {
            authorize(ex, r, SINA, true);
            return;
        }
        if (path.equals("/oauth2/default.html")) {
            page(ex);
            return;
        }
        String[] account = ACCOUNTS.get(SINA);
        if (!SINA.equals(TOKENS.get(r.get("access_token")))) {
            json(ex, 401, obj("error", "invalid_access_token", "error_code", 21332, "request", path));
            return;
        }
        switch (path) {
        case "/2/users/show.json":
            if (r.get("uid") != null && !r.get("uid").equals(account[0])) {
                json(ex, 400, obj("error", "User does not exists!", "error_code", 20003, "request", path));
                return;
            }
            json(ex, 200, sinaUser(account));
            return;
        case "/2/statuses/update.json":
        case "/2/statuses/upload.json":
            boolean upload = path.endsWith("upload.json");
            if (isEmpty(r.get("status")) || (upload && r.fileName == null)) {
                json(ex, 400, obj("error", "miss required parameter (" + (upload ? "pic" : "status") + ")", "error_code", 10016, "request", path));
                return;
            }
            POSTS.add(new Post(SINA, account[0], r.get("status"), upload ? r.fileName : null, r.fileBytes));
            int id = IDS.incrementAndGet();
            json(ex, 200, obj("id", id, "idstr", String.valueOf(id), "text", r.get("status"), "user", sinaUser(account)));
            return;
        case "/2/friendships/create.json":
            if (isEmpty(r.get("screen_name")) && isEmpty(r.get("uid"))) {
                json(ex, 400, obj("error", "miss required parameter (uid)", "error_code", 10016, "request", path));
                return;
            }
            String name = isEmpty(r.get("screen_name")) ? r.get("uid") : r.get("screen_name");
            FOLLOWS.add(new Post(SINA, account[0], name, null, 0));
            json(ex, 200, obj("id", IDS.incrementAndGet(), "screen_name", name, "following", true));
            return;
        default:
            notFound(ex, "api.weibo.com", path);
        }
    }

    private static Json sinaUser(String[] account) {
        return obj("id", Long.parseLong(account[0]), "idstr", account[0], "screen_name", account[2], "name", account[2], "profile_url", "u/" + account[0]);
    }

    // ---- Renren ----

    private static void renren(HttpExchange ex, String path, Request r) throws IOException {
        if (path.equals("/oauth/authorize")) {
            authorize(ex, r, RENREN, false);
            return;
        }
        if (path.equals("/oauth/login_success.html")) {
            page(ex);
            return;
        }
        if (!path.equals("/restserver.do")) {
            notFound(ex, "api.renren.com", path);
            return;
        }
        String[] account = ACCOUNTS.get(RENREN);
        if (!RENREN.equals(TOKENS.get(r.get("access_token")))) {
            json(ex, 401, obj("error_code", 2002, "error_msg", "invalid access_token"));
            return;
        }
        String method = r.get("method") == null ? "" : r.get("method");
        switch (method) {
        case "users.getInfo":
            json(ex, 200, arr(obj("uid", Long.parseLong(account[0]), "name", account[2], "tinyurl", "http://hdn.xnimg.cn/photos/tiny.jpg")));
            return;
        case "status.set":
            if (isEmpty(r.get("status"))) {
                json(ex, 400, obj("error_code", 10, "error_msg", "missing status"));
                return;
            }
            POSTS.add(new Post(RENREN, account[0], r.get("status"), null, 0));
            json(ex, 200, obj("result", 1));
            return;
        case "photos.upload":
            if (r.fileName == null) {
                json(ex, 400, obj("error_code", 10, "error_msg", "missing upload"));
                return;
            }
            POSTS.add(new Post(RENREN, account[0], r.get("caption"), r.fileName, r.fileBytes));
            json(ex, 200, obj("pid", IDS.incrementAndGet(), "aid", 1, "caption", r.get("caption")));
            return;
        default:
            json(ex, 400, obj("error_code", 3, "error_msg", "unknown method: " + method));
        }
    }

    // ---- Tencent Weibo ----

    private static void tencent(HttpExchange ex, String path, Request r) throws IOException {
        if (path.equals("/cgi-bin/oauth2/authorize")) {
            authorize(ex, r, TENCENT, false);
            return;
        }
        if (path.equals("/cgi-bin/oauth2/callback.html")) {
            page(ex);
            return;
        }
        String[] account = ACCOUNTS.get(TENCENT);
        // A Tencent call needs the token and the openid it was given with.
        if (!TENCENT.equals(TOKENS.get(r.get("access_token"))) || !account[0].equals(r.get("openid"))) {
            json(ex, 401, tencentReply(3, 37, "check token or openid error", null));
            return;
        }
        switch (path) {
        case "/api/user/info":
            json(ex, 200, tencentReply(0, 0, "ok", obj("name", account[1], "nick", account[2], "openid", account[0])));
            return;
        case "/api/t/add":
        case "/api/t/add_pic_url":
            boolean pic = path.endsWith("add_pic_url");
            if (isEmpty(r.get("content")) || (pic && isEmpty(r.get("pic_url")))) {
                json(ex, 400, tencentReply(1, 0, "missing parameter", null));
                return;
            }
            POSTS.add(new Post(TENCENT, account[0], r.get("content"), pic ? r.get("pic_url") : null, 0));
            json(ex, 200, tencentReply(0, 0, "ok", obj("id", String.valueOf(IDS.incrementAndGet()), "time", System.currentTimeMillis() / 1000)));
            return;
        case "/api/friends/add":
            if (isEmpty(r.get("name")) && isEmpty(r.get("fopenids"))) {
                json(ex, 400, tencentReply(1, 0, "missing parameter", null));
                return;
            }
            FOLLOWS.add(new Post(TENCENT, account[0], isEmpty(r.get("name")) ? r.get("fopenids") : r.get("name"), null, 0));
            json(ex, 200, tencentReply(0, 0, "ok", null));
            return;
        default:
            notFound(ex, "open.t.qq.com", path);
        }
    }

    private static Json tencentReply(int ret, int errcode, String msg, Json data) {
        return obj("ret", ret, "errcode", errcode, "msg", msg, "data", data);
    }

    // ---- NetEase Weibo ----

    private static void wangyi(HttpExchange ex, String path, Request r) throws IOException {
        if (path.equals("/oauth2/authorize")) {
            authorize(ex, r, WANGYI, true);
            return;
        }
        if (path.equals("/oauth2/callback.html")) {
            page(ex);
            return;
        }
        String[] account = ACCOUNTS.get(WANGYI);
        if (!WANGYI.equals(TOKENS.get(r.get("access_token")))) {
            json(ex, 401, obj("error", "invalid_token", "error_code", 401, "request", path));
            return;
        }
        switch (path) {
        case "/users/show.json":
            json(ex, 200, wangyiUser(account));
            return;
        case "/statuses/upload.json":
            if (r.fileName == null) {
                json(ex, 400, obj("error", "missing pic", "error_code", 400, "request", path));
                return;
            }
            // The picture is kept until the status that names its address.
            String address = "http://126.fm/" + IDS.incrementAndGet() + "-" + r.fileName;
            UPLOADS.put(address, r.fileBytes);
            json(ex, 200, obj("upload_image_url", address));
            return;
        case "/statuses/update.json":
            String status = r.get("status");
            if (isEmpty(status)) {
                json(ex, 400, obj("error", "missing status", "error_code", 400, "request", path));
                return;
            }
            String picture = null;
            int bytes = 0;
            for (Map.Entry<String, Integer> e : UPLOADS.entrySet()) {
                if (status.contains(e.getKey())) {
                    picture = e.getKey();
                    bytes = e.getValue();
                }
            }
            POSTS.add(new Post(WANGYI, account[0], status, picture, bytes));
            json(ex, 200, obj("id", String.valueOf(IDS.incrementAndGet()), "text", status, "user", wangyiUser(account)));
            return;
        case "/friendships/create.json":
            if (isEmpty(r.get("screen_name")) && isEmpty(r.get("user_id"))) {
                json(ex, 400, obj("error", "missing screen_name", "error_code", 400, "request", path));
                return;
            }
            String name = isEmpty(r.get("screen_name")) ? r.get("user_id") : r.get("screen_name");
            FOLLOWS.add(new Post(WANGYI, account[0], name, null, 0));
            json(ex, 200, obj("id", String.valueOf(IDS.incrementAndGet()), "screen_name", name, "following", true));
            return;
        default:
            notFound(ex, "api.t.163.com", path);
        }
    }

    private static Json wangyiUser(String[] account) {
        return obj("id", account[0], "screen_name", account[1], "name", account[2]);
    }

    // ---- authorize ----

    /**
     * Checks client_id, response_type=token and redirect_uri, then redirects to redirect_uri with
     * a fresh token, in the fragment or in the query.
     */
    private static void authorize(HttpExchange ex, Request r, String platform, boolean fragment) throws IOException {
        String redirect = r.get("redirect_uri");
        if (isEmpty(r.get("client_id")) || isEmpty(redirect) || !"token".equals(r.get("response_type"))) {
            json(ex, 400, obj("error", "invalid_request", "error_description", "client_id, redirect_uri and response_type=token are required"));
            return;
        }
        String token = issueToken(platform);
        Map<String, String> answer = new LinkedHashMap<String, String>();
        answer.put("access_token", token);
        if (SINA.equals(platform)) {
            answer.put("remind_in", EXPIRES.get(platform));
        }
        answer.put("expires_in", EXPIRES.get(platform));
        if (SINA.equals(platform) || WANGYI.equals(platform)) {
            answer.put("uid", uid(platform));
        } else if (TENCENT.equals(platform)) {
            answer.put("openid", uid(platform));
            answer.put("openkey", hex(16));
        }
        StringBuilder location = new StringBuilder(redirect);
        location.append(fragment ? '#' : (redirect.contains("?") ? '&' : '?'));
        boolean first = true;
        for (Map.Entry<String, String> e : answer.entrySet()) {
            if (!first) {
                location.append('&');
            }
            first = false;
            location.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Location", location.toString());
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    // ---- request and reply ----

    /** Parameters of the query and of a form or multipart body; the file of a multipart body. */
    private static final class Request {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        String fileName;
        int fileBytes;

        Request(HttpExchange ex) throws IOException {
            putForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length == 0) {
                return;
            }
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                putMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else {
                putForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String name) {
            return params.get(name);
        }

        private void putForm(String form) {
            if (form == null) {
                return;
            }
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Parts are read as ISO-8859-1 so bytes map one to one; text values are then UTF-8. */
        private void putMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attribute(head, "name");
                String file = attribute(head, "filename");
                if (name == null) {
                    continue;
                }
                if (file != null) {
                    fileName = file;
                    fileBytes = content.length();
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String key) {
            String marker = " " + key + "=\"";
            int i = head.indexOf(marker);
            if (i < 0) {
                marker = ";" + key + "=\"";
                i = head.indexOf(marker);
            }
            if (i < 0) {
                return null;
            }
            int start = i + marker.length();
            int end = head.indexOf('"', start);
            return end < 0 ? null : head.substring(start, end);
        }
    }

    private static String host(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            Headers h = ex.getRequestHeaders();
            host = h.getFirst("Host") == null ? "" : h.getFirst("Host");
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
        }
        return host.toLowerCase();
    }

    private static void page(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<html><body>授权完成</body></html>");
    }

    private static void notFound(HttpExchange ex, String host, String path) throws IOException {
        send(ex, 404, "application/json; charset=utf-8",
                obj("error", "no such address: " + host + path).toString());
    }

    private static void json(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- JSON text (the replies are small; no JSON library is needed) ----

    /** JSON text already made. */
    private static final class Json {
        final String text;

        Json(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /** An object of name, value pairs; a value is a String, a Number, a Boolean, Json or null. */
    private static Json obj(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(quote((String) pairs[i])).append(':').append(value(pairs[i + 1]));
        }
        return new Json(sb.append('}').toString());
    }

    private static Json arr(Object... values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(value(values[i]));
        }
        return new Json(sb.append(']').toString());
    }

    private static String value(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean || v instanceof Json) {
            return v.toString();
        }
        return quote(v.toString());
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
