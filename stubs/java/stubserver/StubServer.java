package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app calls (README): one JDK HttpServer on port 80 of the address
 * that the stand-in host names resolve to (stubs/hosts, given to the JVM as jdk.net.hosts.file).
 * A request goes to the handler registered for its host and path; any other request is answered
 * with the data file stubs/server/HOST/PATH, with Range. Start it alone with
 * {@code java -Djdk.net.hosts.file=stubs/hosts -cp target/classes stubserver.StubServer}.
 */
public final class StubServer {

    /** Answers one request. */
    public interface Handler {
        void handle(HttpExchange exchange, String host) throws IOException;
    }

    /** Data files, one folder per host name. */
    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server"));

    /** Body bytes sent per piece, and the pause between pieces: downloads take a moment. */
    private static final int PIECE = 8192;
    private static final long PIECE_MILLIS = 20;

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        handle("stat.portal.example", "/fcg-bin/game_download_stat.fcg", Stats.HANDLER);
        handle("stat.portal.example", "/gen_pgv_stat.fcg", Stats.HANDLER);
        handle("login.service.example", "/client_process.php", SignIn.HANDLER);
        handle("login.example", "/client_process.php", SignIn.HANDLER);
        handle("login.gamehub.example", "/client_process.php", SignIn.HANDLER);
        handle("downloads.example", "/android/m4d.apk", EmulatorArchive.HANDLER);
        Store.register();
        handle("dynamic.portal.example", "/pvc.fcg", VersionControl.HANDLER);
    }

    private StubServer() {
    }

    /** Registers the handler of one host and path; returns the one it replaces, if any. */
    public static Handler handle(String host, String path, Handler handler) {
        return handlers.put(host + path, handler);
    }

    /** Starts the server, unless it runs already. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        InetAddress address = InetAddress.getByName("files.example");
        server = HttpServer.create(new InetSocketAddress(address, 80), 50);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::dispatch);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Handler handler = handlers.get(host + path);
            if (handler != null) {
                handler.handle(exchange, host);
            } else {
                sendFile(exchange, new File(new File(DATA, host), path));
            }
        } finally {
            exchange.close();
        }
    }

    /** Sends a text answer with status 200. */
    public static void sendText(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Sends a file, or the part of it that a "Range: bytes=FROM-[TO]" header asks for. */
    public static void sendFile(HttpExchange exchange, File file) throws IOException {
        String canonical = file.getCanonicalPath();
        if (!file.isFile() || !canonical.startsWith(DATA.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        sendContent(exchange, file);
    }

    /** Sends any file, as sendFile does. */
    public static void sendContent(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", 2);
            from = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                to = Math.min(to, Long.parseLong(parts[1].trim()));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (head) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[PIECE];
            long left = to - from + 1;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                out.write(buffer, 0, n);
                out.flush();
                left -= n;
                Thread.sleep(PIECE_MILLIS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on " + InetAddress.getByName("files.example").getHostAddress() + ":80");
    }
}
