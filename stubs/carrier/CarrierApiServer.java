/*
 * Replacement for the carrier's REST API (a server that can't be had), which the consumption widget calls: a small
 * working HTTP server on loopback. Its state (lines with their data consumption, voice and bonos; sessions with their
 * tokens and refresh tokens; the app config per brand) comes from its own data file (stubs/carrier/carrier-api-data.json).
 * It checks the `token` header of the data calls (unknown: 401, expired or another customer's: 403), issues a new
 * token and refresh token on tokens/refresco/ (unknown refresh token: 401, expired: 403) and answers from its state,
 * in the JSON shapes the app's deserializers and models read:
 *   /API/consumos/v1/datos/{idCrm}/{msisdn}      {"consumos":[...]}
 *   /API/consumos/v1/linea/{idCrm}/{msisdn}      {"consumos":[{numTelefono, numeroLlamadas, minutos, segundos, totalFactura}]}
 *   /API/bonos/v1/contratados/{idCrm}/{idProduct} {"bonos":[...]}
 *   /API/autenticacion/{version}/tokens/refresco/ {"token":{token, tokenRefresco, fechaExpiracion, fechaExpiracionTokenRefresco, refrescable}}
 *   /api-krt/app_config_entity/app_config_entity?filter[brand]=X  {"data":[{"attributes":{"min_version_update_or_block":...}}]}
 * Start: CarrierApiServer.start(0, "stubs/carrier/carrier-api-data.json"), then point the app at baseUrl() with the
 * system property carrier.api.root; stop() ends it.
 */
package carrier;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.UUID;

public final class CarrierApiServer {

    private final HttpServer server;
    private final JsonObject state;

    private CarrierApiServer(HttpServer server, JsonObject state) {
        this.server = server;
        this.state = state;
    }

    /** Starts the server on loopback (port 0: any free port) with the state read from dataFile. */
    public static CarrierApiServer start(int port, String dataFile) throws IOException {
        JsonObject state = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CarrierApiServer carrier = new CarrierApiServer(http, state);
        http.createContext("/", carrier::handle);
        http.start();
        return carrier;
    }

    /** Scheme, host and port, the value for the app's carrier.api.root setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        int status;
        JsonObject body = new JsonObject();
        synchronized (state) {
            if (path.length == 5 && path[0].equals("API") && path[1].equals("autenticacion")
                    && path[3].equals("tokens") && path[4].equals("refresco")) {
                JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                status = refresh(request, body);
            } else if (path.length == 3 && path[0].equals("api-krt") && path[2].equals("app_config_entity")) {
                status = appConfig(exchange.getRequestURI().getRawQuery(), body);
            } else if (path.length == 6 && path[0].equals("API")) {
                status = data(path[1] + "/" + path[3], path[4], path[5], exchange.getRequestHeaders().getFirst("token"), body);
            } else {
                status = 404;
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 401 for a missing or unknown token, 403 for an expired one or one of another customer, else 200. */
    private int checkToken(String token, String idCrm) {
        JsonObject session = find("sessions", "token", token);
        if (session == null) return 401;
        if (expired(session, "tokenExpiration") || !session.get("idCrm").getAsString().equals(idCrm)) return 403;
        return 200;
    }

    private int data(String service, String idCrm, String id, String token, JsonObject body) {
        int status = checkToken(token, idCrm);
        if (status != 200) return status;
        for (JsonElement element : state.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            boolean sameLine = line.get("idCrm").getAsString().equals(idCrm)
                    && (line.get("msisdn").getAsString().equals(id) || line.get("idProducto").getAsString().equals(id));
            if (!sameLine) continue;
            switch (service) {
                case "consumos/datos":
                    body.add("consumos", line.get("consumos"));
                    return 200;
                case "consumos/linea":
                    JsonArray voice = new JsonArray();
                    voice.add(line.get("voz"));
                    body.add("consumos", voice);
                    return 200;
                case "bonos/contratados":
                    body.add("bonos", line.get("bonos"));
                    return 200;
                default:
                    return 404;
            }
        }
        return 404;
    }

    /** Replaces the session's token and refresh token with new ones, valid for the hours and minutes asked for. */
    private int refresh(JsonObject request, JsonObject body) {
        JsonObject session = find("sessions", "refreshToken", string(request, "tokenRefresco"));
        if (session == null) return 401;
        if (expired(session, "refreshTokenExpiration")) return 403;
        Duration validity = Duration.ofHours(request.has("horasValidez") ? request.get("horasValidez").getAsLong() : 0)
                .plusMinutes(request.has("minutosValidez") ? request.get("minutosValidez").getAsLong() : 0);
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("tokenExpiration", Instant.now().plus(validity).toString());
        session.addProperty("refreshToken", UUID.randomUUID().toString());
        session.addProperty("refreshTokenExpiration", Instant.now().plus(Duration.ofDays(30)).toString());
        JsonObject token = new JsonObject();
        token.add("token", session.get("token"));
        token.add("tokenRefresco", session.get("refreshToken"));
        token.add("fechaExpiracion", session.get("tokenExpiration"));
        token.add("fechaExpiracionTokenRefresco", session.get("refreshTokenExpiration"));
        token.addProperty("refrescable", true);
        body.add("token", token);
        return 200;
    }

    private int appConfig(String query, JsonObject body) {
        String brand = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8).equals("filter[brand]")) {
                brand = URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }
        JsonArray data = new JsonArray();
        JsonObject config = find("appConfig", "brand", brand);
        if (config != null) {
            JsonObject item = new JsonObject();
            item.add("attributes", config.get("attributes"));
            data.add(item);
        }
        body.add("data", data);
        return 200;
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null) return null;
        for (JsonElement element : state.getAsJsonArray(list)) {
            if (value.equals(string(element.getAsJsonObject(), key))) return element.getAsJsonObject();
        }
        return null;
    }

    private static boolean expired(JsonObject session, String key) {
        return Instant.parse(session.get(key).getAsString()).isBefore(Instant.now());
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
