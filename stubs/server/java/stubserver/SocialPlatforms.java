// Plain stand-in for the four social platforms (sign-in services: Sina, Renren, Tencent and NetEase
// weibo): authorize, account, posting and following for the tokens it handed out.
package stubserver;

import static stubserver.CompanyApi.obj;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The addresses the share screens call (see {@link #CALLS}). No sign-in service is rebuilt: each
 * platform has one demo account, and its authorize address redirects at once to redirect_uri with a
 * fresh token. With a token it handed out, it answers the account call, accepts posts (text, or with
 * a picture: a file, or an address for Tencent) and follows, and keeps them in {@link #POSTS} and
 * {@link #FOLLOWS}; an unknown token gets the platform's token error with HTTP 401. StubServer
 * routes every request whose Host is in {@link #HOSTS} to {@link #handle}.
 */
public final class SocialPlatforms {

    static final List<String> HOSTS = List.of("api.weibo.com", "upload.api.weibo.com", "graph.renren.com",
            "api.renren.com", "open.t.qq.com", "api.t.163.com");

    public static final String SINA = "sina";
    public static final String RENREN = "renren";
    public static final String TENCENT = "tencent";
    public static final String WANGYI = "wangyi";

    /**
     * A post or a follow a platform (SINA ...) accepted: the status text or the followed account's
     * name, and the picture's file name or address (null for text alone).
     */
    public static final class Post {
        public final String platform;
        public final String text;
        public final String picture;

        Post(String platform, String text, String picture) {
            this.platform = platform;
            this.text = text;
            this.picture = picture;
        }
    }

    public static final List<Post> POSTS = new CopyOnWriteArrayList<Post>();
    public static final List<Post> FOLLOWS = new CopyOnWriteArrayList<Post>();

    /**
     * The demo account of each platform: uid (openid for Tencent), screen name, nick; then how the
     * platform's tokens begin and how long they last (seconds).
     */
    private static final Map<String, String[]> ACCOUNTS = Map.of(
            SINA, new String[] { "1904178193", "cheyou_wang", "车友小王", "2.00", "157679999" },
            RENREN, new String[] { "600100200", "cheyou_li", "车友小李", "195739|6.", "2592000" },
            TENCENT, new String[] { "8d1f4c2a9b7e4f0d8a6c3b5e7f9a1c2d", "cheyou_zhang", "车友小张", "", "604800" },
            WANGYI, new String[] { "8840021735", "cheyou_zhao", "车友小赵", "", "604800" });

    /** Each platform's answer to a token it did not hand out, in the form the app's parsers read. */
    private static final Map<String, String> REFUSALS = Map.of(
            SINA, "{\"error\":\"invalid_access_token\",\"error_code\":21332}",
            RENREN, "{\"error_code\":2002,\"error_msg\":\"invalid access_token\"}",
            TENCENT, "{\"ret\":3,\"errcode\":37,\"msg\":\"check token or openid error\"}",
            WANGYI, "{\"error\":\"invalid_token\",\"error_code\":401}");

    /** Address (host + path, Renren's + its method) -> platform and what the call does. */
    private static final Map<String, String> CALLS = Map.ofEntries(
            Map.entry("api.weibo.com/oauth2/authorize", "sina authorize"),
            Map.entry("api.weibo.com/2/users/show.json", "sina account"),
            Map.entry("api.weibo.com/2/statuses/update.json", "sina post"),
            Map.entry("upload.api.weibo.com/2/statuses/upload.json", "sina post"),
            Map.entry("api.weibo.com/2/friendships/create.json", "sina follow"),
            Map.entry("graph.renren.com/oauth/authorize", "renren authorize"),
            Map.entry("api.renren.com/restserver.do?method=users.getInfo", "renren account"),
            Map.entry("api.renren.com/restserver.do?method=status.set", "renren post"),
            Map.entry("api.renren.com/restserver.do?method=photos.upload", "renren post"),
            Map.entry("open.t.qq.com/cgi-bin/oauth2/authorize", "tencent authorize"),
            Map.entry("open.t.qq.com/api/user/info", "tencent account"),
            Map.entry("open.t.qq.com/api/t/add", "tencent post"),
            Map.entry("open.t.qq.com/api/t/add_pic_url", "tencent post"),
            Map.entry("open.t.qq.com/api/friends/add", "tencent follow"),
            Map.entry("api.t.163.com/oauth2/authorize", "wangyi authorize"),
            Map.entry("api.t.163.com/users/show.json", "wangyi account"),
            Map.entry("api.t.163.com/statuses/upload.json", "wangyi upload"),
            Map.entry("api.t.163.com/statuses/update.json", "wangyi post"),
            Map.entry("api.t.163.com/friendships/create.json", "wangyi follow"));

    /** token -> platform */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    /** NetEase picture addresses handed out, until a status names one */
    private static final Set<String> UPLOADS = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger IDS = new AtomicInteger(100000);

    private SocialPlatforms() {
    }

    /** A fresh token of platform's demo account, as the authorize address hands out. */
    public static String issueToken(String platform) {
        String token = ACCOUNTS.get(platform)[3] + UUID.randomUUID().toString().replace("-", "");
        // Tokens stay valid until reset, however long ago they were issued; with the real
        // platforms an OAuth 2.0 access token stops working once the expires_in sent with it has
        // passed.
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

    public static void handle(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = StubServer.params(ex);
        String picture = readMultipart(ex, p);
        String address = StubServer.host(ex) + ex.getRequestURI().getPath();
        if (address.endsWith("/restserver.do")) {
            address += "?method=" + p.get("method");
        }
        String call = CALLS.get(address);
        if (call == null) {
            StubServer.send(ex, 404, "text/plain; charset=utf-8", "no such address: " + address);
            return;
        }
        String platform = call.substring(0, call.indexOf(' '));
        String action = call.substring(call.indexOf(' ') + 1);
        String[] account = ACCOUNTS.get(platform);
        if (action.equals("authorize")) {
            authorize(ex, p, platform);
            return;
        }
        // A Tencent call needs the openid the token was given with.
        if (!platform.equals(TOKENS.get(p.get("access_token")))
                || (platform.equals(TENCENT) && !account[0].equals(p.get("openid")))) {
            json(ex, 401, REFUSALS.get(platform));
            return;
        }
        int id = IDS.incrementAndGet();
        switch (action) {
        case "account":
            json(ex, 200, account(platform, account));
            return;
        case "upload":
            // NetEase keeps the picture under an address that the status then names.
            String uploaded = "http://126.fm/" + id + "-" + picture;
            // The file part's bytes are dropped and only its name goes into the address, so
            // fetching that address gives at most StubServer's generated one-colour PNG, never the
            // picture that was sent; the real upload call answers with an address of the stored
            // picture.
            UPLOADS.add(uploaded);
            json(ex, 200, obj("upload_image_url", uploaded));
            return;
        case "post":
            String text = first(p, "status", "caption", "content");
            if (picture == null) picture = p.get("pic_url");
            for (String u : UPLOADS) {
                if (text != null && text.contains(u)) picture = u;
            }
            // The status text is kept as it is, with no length limit, unlike the real weibo
            // services, which refuse a status that is too long.
            POSTS.add(new Post(platform, text, picture));
            json(ex, 200, posted(platform, id, picture != null, account[0]));
            return;
        default: // follow
            String name = first(p, "screen_name", "name");
            // The followed name is not looked up, so an unknown account, or one already followed,
            // is accepted and stored again; the real services answer such a follow with an error.
            FOLLOWS.add(new Post(platform, name, null));
            json(ex, 200, platform.equals(TENCENT) ? tencentOk(null) : obj("id", id, "screen_name", name));
        }
    }

    /** The account call's answer: the demo account in the platform's form. */
    private static Object account(String platform, String[] account) throws JSONException {
        switch (platform) {
        case SINA:
            return obj("idstr", account[0], "screen_name", account[2], "profile_url", "u/" + account[0]);
        case RENREN:
            return new JSONArray().put(obj("uid", account[0], "name", account[2]));
        case TENCENT:
            return tencentOk(obj("name", account[1], "nick", account[2]));
        default:
            return obj("id", account[0], "screen_name", account[1], "name", account[2]);
        }
    }

    /** The answer to an accepted post: its id in the platform's form. */
    private static JSONObject posted(String platform, int id, boolean picture, String uid) throws JSONException {
        switch (platform) {
        case SINA:
            return obj("id", id);
        case RENREN:
            return picture ? obj("pid", id) : obj("result", 1);
        case TENCENT:
            return tencentOk(obj("id", id));
        default:
            return obj("id", id, "user", obj("id", uid));
        }
    }

    private static JSONObject tencentOk(JSONObject data) throws JSONException {
        return obj("ret", 0, "errcode", 0, "msg", "ok", "data", data);
    }

    /**
     * Redirects to redirect_uri with a fresh token, its life and the account's uid (openid for
     * Tencent; Renren gives none): in the fragment for Sina and NetEase, in the query (where
     * Renren's token shows URL-encoded) otherwise.
     */
    private static void authorize(HttpExchange ex, Map<String, String> p, String platform) throws IOException {
        String redirect = p.get("redirect_uri");
        boolean fragment = platform.equals(SINA) || platform.equals(WANGYI);
        // Only redirect_uri is read: client_id is never checked and a state parameter is not
        // passed back, whereas an OAuth 2.0 authorization server returns state unchanged in the
        // redirect whenever the request carried one.
        String location = redirect + (fragment ? "#" : redirect.contains("?") ? "&" : "?")
                + "access_token=" + URLEncoder.encode(issueToken(platform), StandardCharsets.UTF_8)
                + "&expires_in=" + ACCOUNTS.get(platform)[4]
                + (platform.equals(RENREN) ? "" : (platform.equals(TENCENT) ? "&openid=" : "&uid=") + uid(platform));
        ex.getResponseHeaders().set("Location", location);
        StubServer.send(ex, 302, "text/plain; charset=utf-8", "");
    }

    /**
     * Puts the text parts of a multipart body into p and gives the file part's name (null when
     * the body is not multipart). Parts are read as ISO-8859-1 so bytes map one to one; text
     * values are then UTF-8.
     */
    private static String readMultipart(HttpExchange ex, Map<String, String> p) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String file = null;
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            String head = headEnd < 0 ? "" : part.substring(0, headEnd);
            String name = attribute(head, "name");
            if (attribute(head, "filename") != null) {
                file = attribute(head, "filename");
            } else if (name != null) {
                String content = part.substring(headEnd + 4).replaceFirst("\r\n\\z", "");
                p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** key="value" of a part's head (name= not matched inside filename=). */
    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[ ;]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String first(Map<String, String> p, String... names) {
        for (String n : names) {
            if (!CompanyApi.isEmpty(p.get(n))) return p.get(n);
        }
        return null;
    }

    private static void json(HttpExchange ex, int status, Object json) throws IOException {
        StubServer.send(ex, status, "application/json; charset=utf-8", json.toString());
    }
}
