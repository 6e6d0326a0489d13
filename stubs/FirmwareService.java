package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvenix.behringer.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the firmware web service, a server these machines cannot reach. It listens on
 * 127.0.0.1 and answers the calls of the app's FirmwareUpdateCalls: the challenge/response
 * authentication that gives a bearer token, the latest firmware version of a model, a firmware
 * file, and the report of a finished update, which it keeps in {@link #notifications()}. It
 * serves the files {@code <model>-<M.m.p>.dfu} of its folder (see {@link FirmwareFiles}).
 *
 * <p>The app's client is a singleton that reads the base URL (system property
 * firmware.service.url) once, so the stand-in keeps one port for the JVM, picked by the first
 * start, and the app must first call the service while a stand-in runs. Each start is a new
 * service (folder, secret, no tokens, no reports) on that port and ends the one before; while it
 * runs the property points at it, and stop puts back what the property was.
 */
public class FirmwareService {

    /** The app id and secret the real service shares with the app, as the app holds them. */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET_HEX";
    static final String FAMILY = "europort";
    static final String API = "/api/v2/";
    static final String NOTIFY = "/api/v1/firmware/notify";
    private static final Pattern FILE = Pattern.compile("(.+)-(\\d+)\\.(\\d+)\\.(\\d+)\\.dfu");
    private static final Pattern VERSION = Pattern.compile("\\d+\\.\\d+\\.\\d+");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String URL_PROPERTY = "firmware.service.url";
    private static int port;
    private static String urlBefore;
    private static FirmwareService current;

    private final HttpServer server;
    private final Path folder;
    private final String secret;
    private final String brand;
    /** Response path id -> the client response it waits for. */
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    /** Set, the service has forgotten every challenge by the time its answer comes, as after a restart. */
    public volatile boolean forgetsChallenges;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> notifications = new CopyOnWriteArrayList<>();

    public static FirmwareService start(Path firmwareFolder) {
        return start(firmwareFolder, APP_SECRET);
    }

    /** A service whose secret is another than the app's: the app must not trust it. */
    public static synchronized FirmwareService start(Path firmwareFolder, String secret) {
        if (current != null) {
            current.stop();
        }
        current = new FirmwareService(firmwareFolder, secret);
        urlBefore = System.getProperty(URL_PROPERTY);
        System.setProperty(URL_PROPERTY, current.baseUrl());
        return current;
    }

    private FirmwareService(Path folder, String secret) {
        this.folder = folder;
        this.secret = secret;
        this.brand = RuntimeEnvironment.getApplication().getString(R.string.brand_name);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + API;
    }

    /** The bodies of the update reports received, in order. */
    public List<JsonObject> notifications() {
        return Collections.unmodifiableList(notifications);
    }

    public void stop() {
        synchronized (FirmwareService.class) {
            if (current == this) {
                server.stop(0);
                current = null;
                if (urlBefore == null) {
                    System.clearProperty(URL_PROPERTY);
                } else {
                    System.setProperty(URL_PROPERTY, urlBefore);
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post && path.equals(API + "auth/tokens")) {
                begin(exchange);
            } else if (post && path.startsWith(API + "auth/tokens/")) {
                answerChallenge(exchange, path.substring((API + "auth/tokens/").length()));
            } else if (!authorized(exchange)) {
                send(exchange, 401, null);
            } else if (post && path.equals(NOTIFY)) {
                notifications.add(readJson(exchange));
                send(exchange, 200, new JsonObject());
            } else if (exchange.getRequestMethod().equals("GET") && path.startsWith(API + "firmware/")) {
                firmware(exchange, path.substring((API + "firmware/").length()).split("/"));
            } else {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, null);
        } finally {
            exchange.close();
        }
    }

    /** Proves the service knows the secret and asks the app to prove it too. */
    private void begin(HttpExchange exchange) throws IOException {
        JsonObject body = readJson(exchange);
        if (!body.has("appId") || !APP_ID.equals(body.get("appId").getAsString())) {
            send(exchange, 401, null);
            return;
        }
        String proofSalt = randomHex(16);
        String salt = randomHex(16);
        String id = randomHex(8);
        challenges.put(id, hex(sha256(hexToBytes(secret + salt))));
        JsonObject client = new JsonObject();
        client.addProperty("proof", hex(sha256(hexToBytes(secret + proofSalt))));
        client.addProperty("proofSalt", proofSalt);
        client.addProperty("salt", salt);
        JsonObject answer = new JsonObject();
        answer.add("client", client);
        // Relative to the API base: the app drops the leading "/" and resolves the rest against
        // its base URL, so this reaches API + "auth/tokens/" + id.
        answer.addProperty("responsePath", "/auth/tokens/" + id);
        send(exchange, 200, answer);
    }

    private void answerChallenge(HttpExchange exchange, String id) throws IOException {
        JsonObject body = readJson(exchange);
        String expected = forgetsChallenges ? null : challenges.remove(id);
        if (expected == null || !body.has("clientResponse")
                || !expected.equalsIgnoreCase(body.get("clientResponse").getAsString())) {
            send(exchange, 401, null);
            return;
        }
        String token = randomHex(24);
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        send(exchange, 200, answer);
    }

    /** {brand}/{family}/{model}/latest or {brand}/{family}/{model}/{M.m.p}/binary */
    private void firmware(HttpExchange exchange, String[] parts) throws IOException {
        boolean latest = parts.length == 4 && parts[3].equals("latest");
        boolean binary = parts.length == 5 && parts[4].equals("binary") && VERSION.matcher(parts[3]).matches();
        if (!(latest || binary) || !parts[0].equals(brand) || !parts[1].equals(FAMILY)) {
            send(exchange, 404, null);
            return;
        }
        String model = parts[2];
        if (binary) {
            Path file = folder.resolve(model + "-" + parts[3] + ".dfu");
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, null);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        int[] best = null;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Matcher m = FILE.matcher(file.getFileName().toString());
                if (m.matches() && m.group(1).equals(model)) {
                    int[] version = {Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))};
                    if (best == null || compare(version, best) > 0) {
                        best = version;
                    }
                }
            }
        }
        if (best == null) {
            send(exchange, 404, null);
            return;
        }
        String version = best[0] + "." + best[1] + "." + best[2];
        JsonObject answer = new JsonObject();
        answer.addProperty("version", version);
        answer.addProperty("binary", baseUrl() + "firmware/" + brand + "/" + FAMILY + "/" + model + "/" + version + "/binary");
        send(exchange, 200, answer);
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7));
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        return 0;
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /**
     * Two characters a byte, each read with Character.digit (anything not hex counts as -1); an
     * odd last character is left out. The app reads its secret so, the service must too.
     */
    static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }

    private static String randomHex(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
