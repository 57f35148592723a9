// Local stand-in for the app's backend, for tests and development only (not part of the app):
// a plain JDK HTTP server on 127.0.0.1 answering the endpoints whose callers are in the tree
// (see the *Api classes beside this file), computed from the data set in stubs/stubserver/data
// and an in-memory Store. Payments never succeed (orders stay unpaid) and ads answer "no ad".
// The app is pointed at it with the system property fread.server (com.tortemex.fread.config.ServerSetting).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String[]> prefixKeys = new ArrayList<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    /** Print one line per request (system property stubserver.verbose=true). */
    public boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StubServer(int port, Data data) throws IOException {
        this(port, new Store(data));
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        StartApi.register(this);
        UserApi.register(this);
        StoreApi.register(this);
        BookApi.register(this);
        ReadApi.register(this);
        PayApi.register(this);
        AudioApi.register(this);
        ComicApi.register(this);
        OtherApi.register(this);
        LegacyApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data in Data.defaultDir(). */
    public static StubServer start(int port) throws IOException {
        return start(port, Data.defaultDir());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, Data.load(dataDir));
    }

    /** A server on the port that answers from an existing store (a server brought back after a stop). */
    public static StubServer start(int port, Store store) throws IOException {
        return new StubServer(port, store);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    void route(String path, Handler h) {
        routes.put(norm(path), h);
    }

    /** Handles every path under the prefix (checked after exact routes, longest prefix first). */
    void prefix(String path, Handler h) {
        String key = norm(path) + "/";
        prefixes.put(key, h);
        prefixKeys.add(new String[]{key});
        prefixKeys.sort((a, b) -> b[0].length() - a[0].length());
    }

    static String norm(String path) {
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        // The wallet base URL carries the path "/dandan".
        if (p.equals("dandan") || p.startsWith("dandan/")) {
            p = p.length() > 6 ? p.substring(7) : "";
        }
        return p.trim();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = "";
        try {
            URI uri = ex.getRequestURI();
            path = norm(uri.getPath());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null && !host.isEmpty() ? "http://" + host : baseUrl();
            Req req = new Req(ex.getRequestMethod(), path, uri.getRawQuery(), ex.getRequestHeaders(),
                    ex.getRequestBody(), store, base);
            Handler h = routes.get(path);
            if (h == null) {
                for (String[] k : prefixKeys) {
                    if ((path + "/").startsWith(k[0])) {
                        h = prefixes.get(k[0]);
                        break;
                    }
                }
            }
            if (h == null) {
                reply = Reply.fail(404, "unknown endpoint: /" + path);
                reply.status = 404;
            } else {
                synchronized (store) {
                    reply = h.handle(req);
                }
                if (reply == null) {
                    reply = Reply.status(404, "not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "server error: " + e);
            reply.status = 500;
        }
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " /" + path + " -> " + reply.status
                    + (reply.raw == null ? " code " + reply.code : " " + body.length + " bytes"));
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
        ex.close();
    }

    /** Usage: StubServer [port] (default 8123, 0 = free port); run from the project root. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        StubServer s = start(port);
        s.verbose = s.verbose || args.length > 1 && "-v".equals(args[1]);
        System.out.println(s.baseUrl());
        System.out.println("Run the app with -Dfread.server=" + s.baseUrl());
    }
}
