/*
 * Stand-in for the app's servers: the in-process server stand-in that the launcher and the tests
 * start. It stands in for the bus API (https://transit.example:2888/dybus/, BusApiRoute), the
 * ticket-data API (https://api.jisuapi.com/, https://api.bm001.com/api and the two .../flight/city
 * lists, TicketRoute), the map SDK's cloud search (CloudSearchRoute), and the files and web pages
 * the app downloads or opens (APK downloads, banner pictures, uploaded portraits, help/agreement/
 * privacy pages). Plain HTTP reaches it through the JVM proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=stub.port), so a request carries its whole address and is routed on host + path;
 * the HTTPS hosts come through jdk.net.hosts.file to the HTTPS listeners on 127.0.0.1:443 and :2888.
 * Data: stubs/data (class path /stubs/...). Settings: system properties stub.port (28088),
 * stub.keystore (JKS, password "dybus-stub"), stub.app.version, stub.app.force,
 * stub.bus.seconds, stub.token.ttl.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Where the bus API's own files (banners, portraits, APKs) are served from. */
    public static final String FILES_BASE = "http://transit.example:2888/dybus/files/";

    private static boolean started;
    private static HttpServer httpServer;

    /** Files the server holds: path under /dybus/files/ to content type and bytes. */
    private static final Map<String, Reply> FILES = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Starts the listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        int port = Integer.getInteger("stub.port", 28088);
        try {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            httpServer.createContext("/", handler);
            httpServer.setExecutor(executor);
            httpServer.start();
            System.out.println("[stub server] HTTP on 127.0.0.1:" + port);
        } catch (BindException e) {
            // another instance (another class loader of this JVM) already serves the port
            System.out.println("[stub server] 127.0.0.1:" + port + " already served: " + e.getMessage());
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
        String keystore = System.getProperty("stub.keystore");
        if (keystore != null && new File(keystore).isFile()) {
            try {
                KeyStore ks = KeyStore.getInstance("JKS");
                char[] password = "dybus-stub".toCharArray();
                InputStream in = new FileInputStream(keystore);
                try {
                    ks.load(in, password);
                } finally {
                    in.close();
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                for (int httpsPort : new int[] {443, 2888}) {
                    HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
                    httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    httpsServer.createContext("/", handler);
                    httpsServer.setExecutor(executor);
                    httpsServer.start();
                    System.out.println("[stub server] HTTPS on 127.0.0.1:" + httpsPort);
                }
            } catch (Exception e) {
                System.out.println("[stub server] HTTPS listener not started: " + e);
            }
        }
    }

    /** An answer: status, content type, body and extra response headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(String body) {
            return text(200, "application/json", body);
        }

        static Reply notFound() {
            return text(404, "text/plain", "Not Found");
        }
    }

    // ------------------------------------------------------------------ request handling

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Headers requestHeaders = exchange.getRequestHeaders();
            String host = uri.getHost();
            int port = uri.getPort();
            if (host == null) {
                // an HTTPS listener gets the path alone: the host is in the Host header
                host = requestHeaders.getFirst("Host").replaceFirst(":\\d+$", "");
                port = exchange.getLocalAddress().getPort();
            }
            host = host.toLowerCase();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();

            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = requestHeaders.getFirst("Content-Type");
            if (body.length > 0 && (contentType == null || contentType.toLowerCase().contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }

            Reply reply = route(host, port, path, uri.getRawQuery(), params, requestHeaders);
            send(exchange, reply);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(exchange, Reply.text(500, "text/plain", "stub server error: " + t));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            exchange.close();
        }
    }

    private static Reply route(String host, int port, String path, String rawQuery, Map<String, String> params,
            Headers headers) {
        // the ticket-data API
        if (host.equals("api.jisuapi.com") || host.equals("api.bm001.com") || path.endsWith("/flight/city")) {
            String answer = TicketRoute.answer(host, path, params);
            return answer == null ? Reply.notFound() : Reply.json(answer);
        }
        // the files the app downloads
        if (host.equals("203.0.113.10") && path.endsWith(".apk")) {
            return apk(path.substring(path.lastIndexOf('/') + 1));
        }
        if (host.equals("transit.example") && path.startsWith("/dybus/files/")) {
            Reply file = file(path.substring("/dybus/files/".length()));
            if (file != null) {
                return file;
            }
        }
        // the bus API
        if (host.equals("transit.example") && port == 2888 && path.startsWith("/dybus/")) {
            Reply answer = BusApiRoute.answer(path.substring("/dybus/".length()), params, headers);
            if (answer != null) {
                return answer;
            }
        }
        // the web pages the app opens
        if (host.endsWith(".example")) {
            Reply page = page(path);
            if (page != null) {
                return page;
            }
        }
        String cloud = CloudSearchRoute.answer(host, path, rawQuery, params);
        if (cloud != null) {
            String trimmed = cloud.trim();
            boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
            return Reply.text(200, json ? "application/json" : "text/plain", cloud);
        }
        return Reply.notFound();
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        Headers out = exchange.getResponseHeaders();
        out.set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            out.set(h.getKey(), h.getValue());
        }
        byte[] body = reply.body;
        int status = reply.status;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (status == 200 && range != null && "bytes".equals(reply.headers.get("Accept-Ranges"))) {
            // a resumed download asks for the rest of the file: "bytes=N-"
            int first = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (first >= body.length) {
                out.set("Content-Range", "bytes */" + body.length);
                status = 416;
                body = new byte[0];
            } else {
                out.set("Content-Range", "bytes " + first + "-" + (body.length - 1) + "/" + body.length);
                status = 206;
                body = Arrays.copyOfRange(body, first, body.length);
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.flush();
        }
    }

    /** Adds the pairs of a query string or form body (UTF-8) to params. */
    static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A data file from stubs/data (class path /stubs/...), or null. */
    static byte[] resource(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name);
        if (in == null) {
            return null;
        }
        try {
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    static String resourceText(String name) {
        byte[] bytes = resource(name);
        if (bytes == null) {
            throw new IllegalStateException("stub data missing: stubs/data/" + name);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ files and pages

    /** Keeps a file under /dybus/files/ and gives back its address. */
    static String putFile(String name, String type, byte[] bytes) {
        FILES.put(name, new Reply(200, type, bytes));
        return FILES_BASE + name;
    }

    private static Reply file(String name) {
        Reply held = FILES.get(name);
        if (held == null && name.startsWith("banner/") && name.endsWith(".png")) {
            Integer color = BusApiRoute.bannerColor(name.substring("banner/".length(), name.length() - 4));
            if (color != null) {
                held = new Reply(200, "image/png", bannerPicture(color));
                FILES.put(name, held);
            }
        }
        if (held == null && name.startsWith("apk/") && name.endsWith(".apk")) {
            return apk(name.substring("apk/".length()));
        }
        if (held == null) {
            return null;
        }
        Reply copy = new Reply(held.status, held.type, held.body);
        copy.headers.putAll(held.headers);
        return copy;
    }

    /** A stand-in APK: a small zip made once per file name. */
    private static Reply apk(String name) {
        Reply held = FILES.get("apk/" + name);
        if (held == null) {
            held = new Reply(200, "application/vnd.android.package-archive", standInApk(name));
            held.headers.put("Accept-Ranges", "bytes");
            held.headers.put("Content-Disposition", "attachment; filename=\"" + name + "\"");
            FILES.put("apk/" + name, held);
        }
        Reply copy = new Reply(held.status, held.type, held.body);
        copy.headers.putAll(held.headers);
        return copy;
    }

    /**
     * The download is only a zip holding a short text note and 256 KiB of random bytes, with no
     * AndroidManifest.xml or compiled code, so unlike a real Android package it cannot be
     * installed.
     */
    private static byte[] standInApk(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Stand-in download " + name + " served by the server stand-in (stubs/java/stubserver).\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // some payload, so that a download shows its progress
            byte[] payload = new byte[256 * 1024];
            new Random(name.hashCode()).nextBytes(payload);
            zip.putNextEntry(new ZipEntry("assets/payload.bin"));
            zip.write(payload);
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply page(String path) {
        if (!path.endsWith(".html") || path.contains("..")) {
            return null;
        }
        byte[] html = resource("www" + path);
        return html == null ? null : new Reply(200, "text/html; charset=utf-8", html);
    }

    /** A banner picture: a plain card of the banner's own colour. */
    private static byte[] bannerPicture(int rgb) {
        BufferedImage image = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 750, 300);
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
