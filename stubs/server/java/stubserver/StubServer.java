// Stand-in for the servers the app talks to (company API, update server, portal, images, weather):
// one local proxy endpoint for tests and the start example, not the real services.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for every server the app talks to, reached as an http/https proxy: the company's api.php
 * servers (CompanyApi), the update server (appupdate.do and the apk download), the company portal
 * (dataModuleApiByDocIden.do), the image hosts (a small generated PNG for any image address), the
 * weather service (m.weather.com.cn/data/CODE.html) and, by Host, the social platforms
 * (SocialPlatforms). Data of one company: stubserver/company.json on the class path.
 *
 * <pre>
 * StubServer server = StubServer.start();
 * server.pointJvmAtThis();   // proxy properties + trust of the stand-in certificate
 * ...
 * server.stop();             // also undoes pointJvmAtThis
 * </pre>
 *
 * Requests come to one front socket: plain proxy requests (GET http://host/path?query) and CONNECT
 * tunnels, which are unwrapped with a keytool-made certificate. The front makes the request line
 * safe (the JDK client sends non-ASCII and spaces raw), asks for Connection: close and pipes the
 * request to the HttpServer.
 */
public class StubServer {

    private static final String STORE_PASS = "changeit";
    private static final Pattern WEATHER = Pattern.compile("/data/(\\d+)\\.html");
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|bmp)", Pattern.CASE_INSENSITIVE);
    private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    private final JSONObject data;
    private final CompanyApi api;
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool;
    private final KeyStore keys;
    private final SSLContext serverTls;
    private final Map<String, String> savedProps = new HashMap<String, String>();
    private SSLSocketFactory savedFactory;

    private StubServer() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/company.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        api = new CompanyApi(data);
        keys = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASS.toCharArray());
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 50);
        http.createContext("/", this::route);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(0, 50, local);
        pool.execute(this::acceptLoop);
    }

    /** Starts on free ports. */
    public static StubServer start() throws IOException {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stub server did not start", e);
        }
    }

    /**
     * Points this JVM's HttpURLConnection at the server: http(s).proxyHost/Port and a default
     * HttpsURLConnection socket factory that trusts the stand-in certificate.
     */
    public void pointJvmAtThis() throws Exception {
        for (String p : new String[] { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" }) {
            savedProps.put(p, System.getProperty(p));
            System.setProperty(p, p.endsWith("Host") ? "127.0.0.1" : String.valueOf(front.getLocalPort()));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    public void stop() {
        http.stop(0);
        try {
            front.close();
        } catch (IOException e) {
            // closing anyway
        }
        pool.shutdownNow();
        for (Map.Entry<String, String> e : savedProps.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        savedProps.clear();
        if (savedFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        savedFactory = null;
    }

    // ---- routing ----

    private void route(HttpExchange ex) throws IOException {
        try {
            String host = host(ex);
            if (SocialPlatforms.HOSTS.contains(host)) {
                SocialPlatforms.handle(ex);
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            Matcher weather = WEATHER.matcher(path);
            // Paths are matched whatever the host, so api.php, appupdate.do, download and portal
            // addresses answer on any host the app names, where a real server serves them only on
            // its own host.
            if (path.endsWith("/api.php")) {
                send(ex, 200, "application/json; charset=utf-8", api.handle(p));
            } else if (path.endsWith("/appupdate.do")) {
                send(ex, 200, "application/json; charset=utf-8", update(host, p));
            } else if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
            } else if (path.endsWith("/dataModuleApiByDocIden.do")) {
                portal(ex, p.get("dociden"));
            } else if (host.equals("m.weather.com.cn") && weather.matches()) {
                weather(ex, weather.group(1));
            } else if (IMAGE.matcher(path).matches()) {
                // A .jpg, .gif or .bmp address also gets PNG bytes with image/png, where a real
                // image host serves the stored file in its own format.
                send(ex, 200, "image/png", png(host + path));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "no such address: " + host + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** Host of a proxied request: from the absolute request URI, else the Host header; no port. */
    static String host(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        if (host == null) host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) return "";
        int colon = host.indexOf(':');
        return (colon >= 0 ? host.substring(0, colon) : host).toLowerCase();
    }

    /** Query parameters merged with a form-encoded body (UTF-8); the body wins on a clash. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())
                && (type == null || type.contains("application/x-www-form-urlencoded"))) {
            decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- update server ----

    /** A newer version than versioncode of the same package gives the update info; else status 0. */
    private String update(String host, Map<String, String> p) throws JSONException {
        JSONObject app = data.getJSONObject("app");
        boolean newer = app.getString("packagename").equals(p.get("packagename"))
                && CompanyApi.num(p, "versioncode", Integer.MAX_VALUE) < app.getInt("versioncode");
        if (!newer) return CompanyApi.none("已是最新版本");
        JSONObject value = CompanyApi.obj("updatecontent", app.getString("updatecontent"),
                "appversion", app.getString("versionname"), "appname", app.getString("appname"),
                "downloadurl", "http://" + host + "/download/" + app.getString("apk"));
        // the app parses "value" as JSON held in a string
        return CompanyApi.ok(value.toString());
    }

    /** The apk named by the update info: a zip whose one entry describes the version. */
    private void download(HttpExchange ex, String name) throws Exception {
        JSONObject app = data.getJSONObject("app");
        if (!name.equals(app.getString("apk"))) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file: " + name);
            return;
        }
        // The file is a zip with a single text entry and no AndroidManifest.xml or code, so it
        // cannot be installed or parsed as an app, unlike the apk a real update server hands out.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write((app.getString("appname") + " " + app.getString("versionname") + " ("
                    + app.getInt("versioncode") + ")\n" + app.getString("updatecontent") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---- portal ----

    /** The qualification page of the company whose docidcn is asked for. */
    private void portal(HttpExchange ex, String docIden) throws Exception {
        JSONObject company = data.getJSONObject("company");
        if (!company.getString("docidcn").equals(docIden)) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><p>未找到该企业的资质信息</p></body></html>");
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>企业资质</title></head><body>");
        html.append("<h2>").append(escape(company.getString("name"))).append("</h2>");
        JSONArray quals = data.getJSONArray("qualifications");
        for (int i = 0; i < quals.length(); i++) {
            JSONObject q = quals.getJSONObject(i);
            html.append("<div><h3>").append(escape(q.getString("title"))).append("</h3>")
                    .append("<img src=\"").append(escape(q.getString("image"))).append("\"/>")
                    .append("<p>证书编号：").append(escape(q.getString("number"))).append("</p>")
                    .append("<p>发证机关：").append(escape(q.getString("issuer"))).append("</p></div>");
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- weather service ----

    /** Three days from today for a city code, with a car-wash index worked out from the rain. */
    private void weather(HttpExchange ex, String code) throws Exception {
        JSONObject city = data.getJSONObject("weather").optJSONObject(code);
        if (city == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>");
            return;
        }
        LocalDate today = LocalDate.now(CompanyApi.ZONE);
        JSONArray days = city.getJSONArray("days");
        JSONObject info = CompanyApi.obj("city", city.getString("city"), "cityid", code,
                "date_y", today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
                "week", WEEK[today.getDayOfWeek().getValue() % 7]);
        boolean wetSoon = false;
        boolean wetLater = false;
        for (int i = 0; i < 3; i++) {
            String sky = days.getJSONArray(i).getString(1);
            info.put("temp" + (i + 1), days.getJSONArray(i).getString(0));
            info.put("weather" + (i + 1), sky);
            boolean wet = sky.contains("雨") || sky.contains("雪");
            if (i < 2) wetSoon |= wet;
            else wetLater = wet;
        }
        info.put("index_xc", wetSoon ? "不宜" : wetLater ? "较适宜" : "适宜");
        send(ex, 200, "text/html; charset=utf-8", CompanyApi.obj("weatherinfo", info).toString());
    }

    // ---- images ----

    /** A 64x48 PNG of one colour picked from the address. */
    private static byte[] png(String address) throws IOException {
        int w = 64;
        int h = 48;
        int rgb = address.hashCode() | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(body.length));
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
    }

    // ---- proxy front and TLS ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> relay(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One request per connection: unwraps CONNECT with TLS, mends the head, pipes to the HttpServer. */
    private void relay(Socket client) {
        try (Socket outer = client) {
            Socket s = outer;
            byte[] head = readHead(s.getInputStream());
            if (head == null) return;
            if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.getOutputStream().flush();
                SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, null, s.getPort(), true);
                tls.setUseClientMode(false);
                s = tls;
                head = readHead(s.getInputStream());
                if (head == null) return;
            }
            try (Socket up = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
                up.getOutputStream().write(mendHead(head));
                up.getOutputStream().flush();
                final InputStream fromClient = s.getInputStream();
                pool.execute(() -> {
                    try {
                        fromClient.transferTo(up.getOutputStream());
                    } catch (IOException e) {
                        // the exchange ended
                    }
                });
                up.getInputStream().transferTo(s.getOutputStream());
                s.getOutputStream().flush();
            }
            s.close();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The bytes up to and including the blank line, or null at end of stream. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int b = in.read();
            if (b < 0) return null;
            head.write(b);
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1
                    : b == '\r' ? 1 : 0;
        }
        return head.toByteArray();
    }

    /**
     * Percent-encodes what a URI may not hold in the request target (raw UTF-8, spaces, a stray %),
     * drops the client's keep-alive headers and asks for Connection: close.
     */
    private static byte[] mendHead(byte[] head) {
        String text = new String(head, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        String line = text.substring(0, lineEnd);
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        StringBuilder out = new StringBuilder(line.substring(0, first + 1));
        String target = line.substring(first + 1, last);
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            boolean escape = c > 126 || c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0
                    || (c == '%' && !(i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2))));
            out.append(escape ? String.format("%%%02X", (int) c) : String.valueOf(c));
        }
        out.append(line.substring(last)).append("\r\n");
        for (String h : text.substring(lineEnd + 2).split("\r\n")) {
            String name = h.contains(":") ? h.substring(0, h.indexOf(':')).trim().toLowerCase() : "";
            if (!h.isEmpty() && !name.equals("connection") && !name.equals("proxy-connection") && !name.equals("keep-alive")) {
                out.append(h).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /**
     * The certificate for the https hosts (the social platforms and the update server), made once by
     * keytool (kept under target/ or the temp dir).
     */
    private static KeyStore keyStore() throws Exception {
        // One certificate covers only these names, so an https call to any other host, which a
        // real server would answer, fails hostname verification while the JVM points at this
        // server.
        String sanText = "dns:" + String.join(",dns:", SocialPlatforms.HOSTS) + ",dns:appserver.example";
        File dir = new File("target").isDirectory() ? new File("target", "stubserver")
                : new File(System.getProperty("java.io.tmpdir"), "stubserver");
        dir.mkdirs();
        File store = new File(dir, "stub-" + Integer.toHexString(sanText.hashCode()) + ".p12");
        if (!store.isFile()) {
            File tmp = new File(dir, store.getName() + "." + ProcessHandle.current().pid());
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stubserver", "-ext", "SAN=" + sanText,
                    "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", STORE_PASS,
                    "-keypass", STORE_PASS, "-noprompt").redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0 || !tmp.renameTo(store)) throw new IOException("keytool failed: " + log);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, STORE_PASS.toCharArray());
        }
        return ks;
    }
}
