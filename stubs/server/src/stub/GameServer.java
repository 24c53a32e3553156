package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server, which can't be had here. It is not the real game: it holds its
 * data in memory, seeded from data.json beside it, and answers each POST /onlinegamesnew56/NAME/
 * that a screen of the app sends with the fields that screen reads, keeping what the app sends
 * where a later screen reads it back. Users are found by the "userid" param; an endpoint that needs
 * a user answers result "-3" for an unknown or missing one. Tests and the run command start it on
 * a free loopback port and point the app at it with the system property onlinegame.server.
 */
public class GameServer {

    public interface Endpoint {
        JSONObject answer(Map<String, String> params, JSONObject user) throws Exception;
    }

    public final JSONObject data;
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Endpoint> endpoints = new HashMap<>();
    final Map<String, Boolean> needsUser = new HashMap<>();
    final HttpServer http;

    public GameServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/onlinegamesnew56/", this::handle);
        HomeEndpoints.register(this);
        WalletEndpoints.register(this);
        WithdrawalEndpoints.register(this);
        GameEndpoints.register(this);
        ProfileEndpoints.register(this);
    }

    /** Starts a new server seeded afresh and points the app at it. */
    public static GameServer start() throws Exception {
        GameServer server = new GameServer();
        server.http.start();
        System.setProperty("onlinegame.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint that answers anyone. */
    public void open(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        needsUser.put(name, false);
    }

    /** Adds an endpoint that answers result "-3" unless the userid param names a user. */
    public void user(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        needsUser.put(name, true);
    }

    /** The params of the last call to the endpoint, or null. */
    public Map<String, String> last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(name)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public JSONObject findUser(String id) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's entries; with a type given, those of that type (same) or of any other (not same). */
    public static JSONArray own(JSONArray all, JSONObject user, String type, boolean same) throws Exception {
        JSONArray entries = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if (entry.getString("userid").equals(user.getString("id")) && (type == null || type.equals(entry.getString("type")) == same)) {
                entries.put(entry);
            }
        }
        return entries;
    }

    public static JSONObject result(String result) throws Exception {
        return new JSONObject().put("result", result);
    }

    void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll("^/onlinegamesnew56/|/$", "");
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.contains("=")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                calls.add(name);
                requests.add(params);
                Endpoint endpoint = endpoints.get(name);
                if (endpoint == null) {
                    status = 404;
                    answer = "No endpoint " + name;
                } else {
                    JSONObject user = params.containsKey("userid") ? findUser(params.get("userid")) : null;
                    answer = (needsUser.get(name) && user == null ? result("-3") : endpoint.answer(params, user)).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
