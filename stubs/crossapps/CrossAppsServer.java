/*
 * Stand-in for the cross-apps list server (http://crossapps.example/bs/cross_apps.txt), which
 * can't be had. Serves this folder on 127.0.0.1: /bs/cross_apps.txt (with "{base}" in it
 * replaced by this server's own address, so the icon addresses point back here) and /icons/... .
 * Run from the repo root: java stubs/crossapps/CrossAppsServer.java [port] [folder]
 * Point the app at it with the default SharedPreferences key "com.tklinksys.keys.URI".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CrossAppsServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/crossapps");
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", (HttpExchange ex) -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/bs/cross_apps.txt")) {
                String text = new String(Files.readAllBytes(folder.resolve("cross_apps.txt")), StandardCharsets.UTF_8);
                body = text.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/icons/") && !path.contains("..")
                    && Files.isRegularFile(folder.resolve(path.substring(1)))) {
                body = Files.readAllBytes(folder.resolve(path.substring(1)));
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        });
        server.start();
        System.out.println(base + "/bs/cross_apps.txt");
    }
}
