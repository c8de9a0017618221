// Stand-in for the app's photo style web service, which can't be had: a small JDK-only server.
// POST /session opens a session; POST /photos?sessionId=ID with a JPEG body applies a plain colour
// effect (each channel posterized to four levels; the real style service is not rebuilt) and keeps
// the result; GET /photos/N.jpg returns it. Run: java stubs/server/PhotoServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

public class PhotoServer {
    private final HttpServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<Long, byte[]> photos = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    public PhotoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/session", this::session);
        server.createContext("/photos", this::photos);
    }

    public static void main(String[] args) throws IOException {
        PhotoServer photoServer = new PhotoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        photoServer.start();
        System.out.println("photo service on http://127.0.0.1:" + photoServer.port() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void session(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.add(sessionId);
        sendJson(exchange, "{\"sessionId\":\"" + sessionId + "\"}");
    }

    private void photos(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] photo = null;
            if (path.matches("/photos/\\d+\\.jpg")) {
                photo = photos.get(Long.parseLong(path.substring(8, path.length() - 4)));
            }
            if (photo == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/jpeg", photo);
            }
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String sessionId = query != null && query.startsWith("sessionId=") ? query.substring(10) : null;
        if (!path.equals("/photos") || sessionId == null || !sessions.contains(sessionId)) {
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
        if (image == null) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        BufferedImage styled = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int posterized = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int level = ((rgb >> shift) & 0xff) / 64;
                    posterized |= (level * 85) << shift;
                }
                styled.setRGB(x, y, posterized);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(styled, "jpg", jpeg);
        long id = nextId.getAndIncrement();
        photos.put(id, jpeg.toByteArray());
        String insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        sendJson(exchange, "{\"id\":" + id + ",\"filePath\":\"photos/" + id + ".jpg\",\"title\":\"Photo " + id
                + "\",\"insertTime\":\"" + insertTime + "\"}");
    }

    private static void sendJson(HttpExchange exchange, String data) throws IOException {
        send(exchange, 200, "application/json", ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
