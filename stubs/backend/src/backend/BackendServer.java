package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's backend server (the PHP service under /app.php/), used for tests and
 * for trying the app here. Its state lives in memory, is seeded from seed.json at start and
 * changes with the calls. Its SMS gateway is a stand-in too: a code is "sent" by appending
 * "phone code" to an outbox file and printing the same line.
 *
 * Usage: java -cp classes:gson.jar backend.BackendServer seed.json keystore.p12 sms-outbox-file
 * Listens on 127.0.0.1:443 (https only, as the app's URLs; PKCS12 keystore, password "changeit",
 * alias server), prints "backend ready" once it listens, and runs until killed.
 */
public class BackendServer {

    public static void main(String[] args) throws Exception {
        final Backend backend = new Backend(Paths.get(args[0]), Paths.get(args[2]));
        ExecutorService pool = Executors.newFixedThreadPool(4);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1])));
        https.createContext("/", exchange -> handle(backend, exchange));
        https.setExecutor(pool);
        https.start();
        System.out.println("backend ready");
        System.out.flush();
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Routes /app.php/<name> to the backend with the query and form parameters merged. */
    private static void handle(Backend backend, HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Object reply = null;
            if (path.startsWith("/app.php/")) {
                String route = path.substring("/app.php/".length());
                Map<String, String> params = new HashMap<String, String>();
                parse(ex.getRequestURI().getRawQuery(), params);
                parse(new String(body, StandardCharsets.UTF_8), params);
                reply = backend.call(route, params);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            } else if (reply instanceof Backend.Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Backend.Html) reply).text);
            } else {
                send(ex, 200, "application/json; charset=utf-8", Backend.GSON.toJson(reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
