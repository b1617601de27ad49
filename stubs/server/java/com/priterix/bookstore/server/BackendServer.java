package com.priterix.bookstore.server;

import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend replacement: answers the app's /api/<area>/<name> calls over HTTP and HTTPS from
 * the in-memory {@link Store} (a call that carries an access_token only over HTTPS), and serves uploaded files under /uploads/ and the culture articles under /culture/. Plain JDK, no Android.
 * System properties: bookstore.http.port (80), bookstore.https.port (443), bookstore.server.dir
 * (stubs/server: holds keystore.jks and data/), bookstore.upload.dir (a temporary folder).
 */
public final class BackendServer {
    private static final String UPLOAD_HOST = "www.bookstore.example";
    private static boolean started;
    private static Store store;
    private static final AtomicInteger BUSY = new AtomicInteger();
    private static volatile long lastDone = System.nanoTime();

    private BackendServer() {
    }

    /** Starts the servers once per JVM, on daemon threads. */
    public static synchronized void start() {
        if (started) return;
        Exception[] failure = new Exception[1];
        // Threads inherit daemon status: the servers' own dispatcher threads are made here.
        Thread t = new Thread(() -> {
            try {
                listen();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "bookstore-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("backend replacement did not start: " + failure[0], failure[0]);
        started = true;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend replacement listening on ports " + httpPort() + " and " + httpsPort());
        Thread.currentThread().join();
    }

    private static int httpPort() {
        return Integer.getInteger("bookstore.http.port", 80);
    }

    private static int httpsPort() {
        return Integer.getInteger("bookstore.https.port", 443);
    }

    private static void listen() throws Exception {
        Path dir = Paths.get(System.getProperty("bookstore.server.dir", "stubs/server"));
        int port = httpPort();
        store = new Store(dir, "http://" + UPLOAD_HOST + (port == 80 ? "" : ":" + port) + "/uploads/");
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "bookstore-server");
            th.setDaemon(true);
            return th;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", BackendServer::serve);
        http.setExecutor(executor);

        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.jks"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort()), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", BackendServer::serve);
        https.setExecutor(executor);

        http.start();
        https.start();
    }

    /** Milliseconds since the last answer went out, or -1 while a request is being answered. */
    public static long idleMillis() {
        return BUSY.get() > 0 ? -1 : (System.nanoTime() - lastDone) / 1000000;
    }

    private static void serve(HttpExchange ex) throws IOException {
        BUSY.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                Path file = store.upload(path.substring("/uploads/".length()));
                if (file == null) {
                    send(ex, HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                    send(ex, HTTP_OK, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                }
                return;
            }
            if (path.startsWith("/culture/")) {
                String page = HomeRoutes.page(store, path.substring("/culture/".length()));
                if (page == null) send(ex, HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, HTTP_OK, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.replaceFirst("^/+", "").toLowerCase(Locale.ROOT);
            if (name.startsWith("api/")) name = name.substring(4);
            Api.Handler handler = Api.ROUTES.get(name);
            if (handler == null) {
                answer(ex, HTTP_NOT_FOUND, Api.map("code", "0", "msg", "接口不存在"));
                return;
            }
            Req q = new Req(store);
            form(ex.getRequestURI().getRawQuery(), q.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                multipart(body, type, q);
            } else {
                form(new String(body, StandardCharsets.UTF_8), q.params);
            }
            if (!(ex instanceof HttpsExchange) && q.params.containsKey("access_token")) {
                answer(ex, HTTP_FORBIDDEN, Api.map("code", "0", "msg", "请使用HTTPS"));
                return;
            }
            Object result;
            synchronized (store) {
                try {
                    result = handler.handle(q);
                } catch (Api.Answer a) {
                    result = a.body;
                }
            }
            answer(ex, HTTP_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, HTTP_INTERNAL_ERROR, Api.map("code", "0", "msg", "服务器错误"));
        } finally {
            ex.close();
            lastDone = System.nanoTime();
            BUSY.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Adds the pairs of an application/x-www-form-urlencoded text (UTF-8). */
    private static void form(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into the request's parameters and files. */
    private static void multipart(byte[] body, String type, Req q) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + blank.length, to = Math.max(from, next - 2); // the part ends with CRLF
            Matcher n = NAME.matcher(head), f = FILE_NAME.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    byte[] data = new byte[to - from];
                    System.arraycopy(body, from, data, 0, data.length);
                    q.files.put(n.group(1), new Req.Upload(f.group(1), data));
                } else {
                    q.params.put(n.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
