package radioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the radio's servers, which can't be had here, on 127.0.0.1: the program API, the
 * cover API and its images, the live ICY stream and finite audio files for custom streams, all from
 * the data in radio-server.json beside it.
 */
public class RadioServer {

    private final JSONObject data;
    private final HttpServer server;

    public RadioServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "radio-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/japi2/9608", this::program);
        server.createContext("/player/aovivo/api/index.php", this::cover);
        server.createContext("/covers/", exchange -> send(exchange, 200, "image/jpeg", resource("cover.jpg")));
        server.createContext("/live", this::live);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** The data in radio-server.json. */
    public static JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(resource("radio-server.json"), StandardCharsets.UTF_8));
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The program on air now, from the schedule; times are "HH:mm". */
    private void program(HttpExchange exchange) throws IOException {
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        try {
            JSONArray schedule = data.getJSONArray("schedule");
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject program = schedule.getJSONObject(i);
                if (program.getString("prg_inicio").compareTo(now) <= 0 && now.compareTo(program.getString("prg_fim")) < 0) {
                    send(exchange, 200, "application/json", program.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** The cover of a song listed in the data, at its 100x100 address. */
    private void cover(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String song = URLDecoder.decode(query.substring(query.indexOf("song=") + 5), StandardCharsets.UTF_8);
        JSONArray covers = data.optJSONArray("covers");
        for (int i = 0; i < covers.length(); i++) {
            if (song.equals(covers.optString(i))) {
                String img = address() + "/covers/" + URLEncoder.encode(song, StandardCharsets.UTF_8) + "/100x100bb.jpg";
                send(exchange, 200, "application/json", ("{\"img\": \"" + img + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    /** The live ICY stream: audio bytes, then the playlist's next title, until the client goes away. */
    private void live(HttpExchange exchange) throws IOException {
        int metaInterval = data.optInt("metaint");
        JSONArray playlist = data.optJSONArray("playlist");
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().add("icy-metaint", String.valueOf(metaInterval));
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; ; i++) {
                byte[] title = ("StreamTitle='" + playlist.optString(i % playlist.length()) + "';").getBytes(StandardCharsets.UTF_8);
                int blocks = (title.length + 15) / 16;
                // Each metadata interval is filled with zero bytes, where a real ICY stream sends
                // encoded audio.
                out.write(new byte[metaInterval]);
                out.write(blocks);
                out.write(Arrays.copyOf(title, blocks * 16));
                out.flush();
                Thread.sleep(data.optLong("title_ms"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A finite audio file for custom streams, of the size listed in the data. */
    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        JSONObject files = data.optJSONObject("files");
        if (files.has(name)) {
            // The body is all zero bytes of the listed length, not real audio.
            send(exchange, 200, "audio/mpeg", new byte[files.optInt(name)]);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static byte[] resource(String resource) throws IOException {
        return RadioServer.class.getResourceAsStream(resource).readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
