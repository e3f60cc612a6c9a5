// Stand-in for the app's JSON-RPC server, which it calls at http://api.example/api (UpdateService)
// and https://api.example/api (GCMUtils), and whose image URLs point at http://api.example/img/NAME.
// It replaces that server for local runs and tests; it serves what the data file given at start says.
//
// Start: java -Djavax.net.ssl.keyStore=target/api.p12 -Djavax.net.ssl.keyStorePassword=changeit
//        -cp <gson jar> stubs/server/ApiServer.java stubs/server/data.json [port]

package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * JSON-RPC 2.0 over POST /api and image files over GET /img/NAME. Each array in the data file
 * is a method: a call returns its items changed after the request's lastUpdate (epoch seconds).
 * registerForPush keeps the registration ids in memory; it takes them over HTTPS (port 443, with
 * the key that javax.net.ssl.keyStore names) only.
 */
public class ApiServer {

    private final HttpServer server;
    private final HttpsServer secureServer;
    private final Set<String> registeredIds = ConcurrentHashMap.newKeySet();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile JsonObject data;
    private volatile File imgDir;

    private ApiServer(File dataFile, int port) throws IOException {
        load(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        try {
            secureServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        for (HttpServer each : new HttpServer[] {server, secureServer}) {
            each.createContext("/api", this::handleApi);
            each.createContext("/img/", this::handleImage);
        }
    }

    /** Reads the data file and starts serving it on 127.0.0.1:port, and over HTTPS on 127.0.0.1:443. */
    public static ApiServer start(File dataFile, int port) throws IOException {
        ApiServer apiServer = new ApiServer(dataFile, port);
        apiServer.server.start();
        apiServer.secureServer.start();
        return apiServer;
    }

    /** Serves dataFile (and the img folder beside it) from now on, in place of the data read before. */
    public void load(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        imgDir = new File(dataFile.getAbsoluteFile().getParentFile(), "img");
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
    }

    /** The ids registerForPush holds at present. */
    public Set<String> registeredIds() {
        return registeredIds;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, null, null);
            return;
        }
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();

        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("id", request.get("id"));
        JsonElement list = data.get(method);
        if ("registerForPush".equals(method)) {
            response.addProperty("result", exchange instanceof HttpsExchange && registerForPush(params));
        } else if (list != null && list.isJsonArray()) {
            response.add("result", changedSince(list.getAsJsonArray(), longParam(params, "lastUpdate")));
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", -32601);
            error.addProperty("message", "Method not found");
            response.add("error", error);
        }
        send(exchange, 200, "application/json; charset=utf-8",
                gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /** Items whose updatedAt is after lastUpdate, deleted ones included (they carry deleted=true). */
    private static JsonArray changedSince(JsonArray items, long lastUpdate) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("updatedAt").getAsLong() > lastUpdate) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean registerForPush(JsonObject params) {
        JsonElement id = params.get("registrationId");
        if (id == null || id.isJsonNull() || id.getAsString().isEmpty()) {
            return false;
        }
        JsonElement register = params.get("register");
        if (register == null || register.getAsBoolean()) {
            registeredIds.add(id.getAsString());
        } else {
            registeredIds.remove(id.getAsString());
        }
        return true;
    }

    private static long longParam(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        File file = new File(imgDir, name);
        if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || !file.isFile()) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /** Sends the status and body; HttpServer adds the Date header the app reads its lastUpdate from. */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Arguments: the data file, then the port (80 when left out). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(new File(args[0]), port);
        System.out.println("API server stand-in on http://127.0.0.1:" + port + "/api and https://127.0.0.1/api serving " + args[0]);
    }
}
