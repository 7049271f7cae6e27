// Stand-in for the platform server (it can't be had): HTTP plumbing, form/multipart parsing and file serving.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: answers a String (text/html) or a JsonElement (JSON). */
    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A parsed request: form fields, uploaded files and the host the client named. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        String base;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final Store store;
    private final Map<String, Api> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        UserApi.register(routes, store);
        CourseApi.register(routes, store);
        ClassApi.register(routes, store);
        SocialApi.register(routes, store);
        CatalogueApi.register(routes, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(new Store(Paths.get(System.getProperty("stubserver.data", "stubs/server/data"))), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 7007);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = routes.get(path);
            if (api == null) {
                serveFile(ex, path);
                return;
            }
            Req r = parse(ex);
            Object out;
            synchronized (store) {
                out = api.call(r);
            }
            String body = String.valueOf(out);
            String type = out instanceof JsonElement ? "application/json" : body.startsWith("<html") ? "text/html" : "text/plain";
            send(ex, 200, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String range) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (range != null) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Range", range);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Files: uploads kept in memory first, then data/files by path; Range gives 206, other ranges the whole file. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        readAll(ex.getRequestBody());
        byte[] data;
        synchronized (store) {
            data = store.uploads.get(path);
        }
        Path f = store.dir.resolve("files").resolve(path.substring(1)).normalize();
        if (data == null && (path.contains("..") || !Files.isRegularFile(f))) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (data == null) {
            data = Files.readAllBytes(f);
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("xml") || ext.equals("html")) {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            data = new String(data, StandardCharsets.UTF_8).replace("{BASE}", base).getBytes(StandardCharsets.UTF_8);
        }
        String type = MIME.getOrDefault(ext, "application/octet-stream");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ab = range.substring(6).split("-", -1);
            long a = Long.parseLong(ab[0]);
            long b = ab[1].isEmpty() ? data.length - 1 : Math.min(Long.parseLong(ab[1]), data.length - 1);
            if (a < data.length && a <= b) {
                byte[] part = java.util.Arrays.copyOfRange(data, (int) a, (int) b + 1);
                send(ex, 206, type, part, "bytes " + a + "-" + b + "/" + data.length);
                return;
            }
        }
        send(ex, 200, type, data, null);
    }

    private static final Map<String, String> MIME = new HashMap<>();

    static {
        String[] kv = {"xml", "text/xml; charset=UTF-8", "html", "text/html; charset=UTF-8", "mp4", "video/mp4", "mp3", "audio/mpeg",
                "pdf", "application/pdf", "zip", "application/zip", "apk", "application/vnd.android.package-archive",
                "png", "image/png", "jpg", "image/jpeg"};
        for (int k = 0; k < kv.length; k += 2) {
            MIME.put(kv[k], kv[k + 1]);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(Req r, String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int pos = text.indexOf(sep);
        while (pos >= 0) {
            int start = pos + sep.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + sep, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = attr(head, "name");
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (name != null) {
                if (attr(head, "filename") != null) {
                    r.files.put(name, value);
                } else {
                    r.p.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
