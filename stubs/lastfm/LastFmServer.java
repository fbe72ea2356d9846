// Stands in for the last.fm web service: a small HTTP server on the loopback that answers
// artist.getinfo requests (JSON) for the artists it is given, and serves their pictures (solid
// PNGs in a colour of each artist's own). Tests and the launcher set the system property
// "lastfm.base_url" to getBaseUrl().
package lastfm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class LastFmServer {

    /** last.fm's picture sizes, small to large, with their edge in pixels. */
    private static final String[] SIZES = {"small", "medium", "large", "extralarge", "mega"};
    private static final int[] PIXELS = {34, 64, 174, 300, 500};

    private final HttpServer server;
    /** Artist name as given, by lower-case name (last.fm matches names without case). */
    private final Map<String, String> artists = new HashMap<>();

    public LastFmServer(int port, String... artistNames) throws IOException {
        for (String name : artistNames) artists.put(name.toLowerCase(Locale.ROOT), name);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2.0/", this::answerInfo);
        server.createContext("/images/", this::answerImage);
        server.start();
    }

    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/2.0/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerInfo(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // Every query parameter but method and artist is ignored, api_key and format included,
        // whereas last.fm rejects a call without a valid api_key and answers in XML unless
        // format=json is asked for.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String name = artists.get(String.valueOf(query.get("artist")).toLowerCase(Locale.ROOT));
        // A wrong method gets the same error 6 here, while last.fm answers error 3 (invalid
        // method) for it.
        if (!"artist.getinfo".equalsIgnoreCase(query.get("method")) || name == null) {
            send(exchange, 404, "application/json",
                    "{\"error\":6,\"message\":\"The artist you supplied could not be found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = getBaseUrl().replace("/2.0/", "/images/");
        StringBuilder images = new StringBuilder();
        for (String size : SIZES) {
            if (images.length() > 0) images.append(',');
            images.append("{\"#text\":\"").append(base).append(size).append('/')
                    .append(URLEncoder.encode(name, "UTF-8").replace("+", "%20")).append(".png\",\"size\":\"").append(size).append("\"}");
        }
        // The artist object holds only name and image; last.fm's also carries fields such as url,
        // mbid, bio, stats, similar artists and tags.
        String json = "{\"artist\":{\"name\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"image\":[" + images + "]}}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    // /images/<size>/<artist>.png
    private void answerImage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        int size = parts.length == 4 ? java.util.Arrays.asList(SIZES).indexOf(parts[2]) : -1;
        String file = parts.length == 4 ? URLDecoder.decode(parts[3], "UTF-8") : "";
        String name = file.endsWith(".png") ? artists.get(file.substring(0, file.length() - 4).toLowerCase(Locale.ROOT)) : null;
        if (size < 0 || name == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(PIXELS[size], PIXELS[size], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.8f)));
        g.fillRect(0, 0, PIXELS[size], PIXELS[size]);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
