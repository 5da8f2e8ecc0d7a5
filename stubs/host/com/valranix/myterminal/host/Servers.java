package com.valranix.myterminal.host;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web servers the code calls (acceptance server of the fivopay library, provider web
 * service, cashless server): one HTTPS server on 127.0.0.1:443 that hands each request to the route
 * registered for its Host header. The JVM's hosts file (build/hosts) leads the code's host names here;
 * the certificate (target/server.p12) and the trust store holding it are made by build/server.sh.
 * Host starts it once per JVM; the host line "server down|up" stops and restarts it.
 */
public final class Servers {

    /** One request, as a route sees it; the route sets status and reply headers. */
    public static final class Call {
        public final String host, method, path, query, body;
        public final Headers headers;
        public final Headers replyHeaders;
        public int status = 200;

        Call(HttpExchange x, String host, String body) {
            this.host = host;
            this.method = x.getRequestMethod();
            this.path = x.getRequestURI().getPath();
            this.query = x.getRequestURI().getRawQuery();
            this.body = body;
            this.headers = x.getRequestHeaders();
            this.replyHeaders = x.getResponseHeaders();
        }
    }

    /** A server's answers: the reply body made from the request. */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** Routes by host name or domain (a name's route is looked up, then its parent domains'). */
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final AtomicInteger busy = new AtomicInteger();
    private static HttpsServer server;
    private static Consumer<String> log = System.out::println;

    static {
        route(new AcceptanceServer(), "lyf.eu");
    }

    private Servers() {
    }

    public static synchronized void route(Route route, String... domains) {
        for (String d : domains) ROUTES.put(d, route);
    }

    /** Starts the server (when it is not running) and sends its events to events. */
    public static synchronized void up(Consumer<String> events) {
        log = events;
        // Robolectric loads this class once per sandbox: the server of another sandbox gives way.
        Object running = System.getProperties().get("servers.running");
        if (server != null && running == server) return;
        if (running != null) ((HttpsServer) running).stop(0);
        try {
            server = start();
        } catch (Exception e) {
            throw new IllegalStateException("loopback server: " + e, e);
        }
        System.getProperties().put("servers.running", server);
    }

    private static HttpsServer start() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        File dir = new File(System.getProperty("javax.net.ssl.trustStore", "target/trust.p12")).getParentFile();
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("servers.address", "127.0.0.1"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/", Servers::handle);
        s.start();
        return s;
    }

    /** Stops the server: its hosts are unreachable until up. */
    public static synchronized void down() {
        if (server != null) server.stop(0);
        System.getProperties().remove("servers.running", server);
        server = null;
    }

    /** True when no request is being answered. */
    public static boolean idle() {
        return busy.get() == 0;
    }

    private static void handle(HttpExchange x) {
        busy.incrementAndGet();
        try (x) {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            log.accept("server " + host + " " + x.getRequestMethod() + " " + x.getRequestURI() + " " + body);
            Call call = new Call(x, host, body);
            Route route = null;
            for (String d = host; route == null && d.contains("."); d = d.substring(d.indexOf('.') + 1)) {
                route = ROUTES.get(d);
            }
            String reply;
            if (route == null) {
                call.status = 404;
                reply = "";
            } else {
                reply = route.answer(call);
            }
            byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            if (reply != null && !call.replyHeaders.containsKey("Content-Type")) {
                call.replyHeaders.set("Content-Type", "application/json; charset=utf-8");
            }
            x.sendResponseHeaders(call.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = x.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            log.accept("server error " + e);
        } finally {
            busy.decrementAndGet();
        }
    }
}
