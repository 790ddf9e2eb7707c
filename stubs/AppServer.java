/*
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on this machine's
 * loopback that answers the app's requests from stubs/data.json and from what was posted to it.
 * It is not the real server; tests and the start harness point WebHelper at it through the
 * "server.url" system property.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppServer {

    private static final File DIR = new File("stubs");

    private final JSONObject data;

    private AppServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Starts the one server of this JVM unless "server.url" already names a server, and returns
     * its address.
     */
    public static synchronized String start() {
        if (System.getProperty("server.url") == null) {
            try {
                AppServer app = new AppServer();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", app::handle);
                server.start();
                System.setProperty("server.url", "http://localhost:" + server.getAddress().getPort());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("server.url");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/images/")) {
                body = Files.readAllBytes(new File(DIR, path.substring(1)).toPath());
                type = "image/png";
            } else if (path.startsWith("/pages/")) {
                body = ("<html><body><h1>" + path.substring(7) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else {
                body = answer(path, params, exchange.getRequestMethod()).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException e) {
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p, String method) throws JSONException {
        if (path.startsWith("/api/view_app")) {
            return viewApp(path.startsWith("/api/view_app/") ? path.substring(14) : p.get("view_uid"), p, method.equals("POST"));
        }
        if (path.equals("/api/search_product")) {
            return searchProduct(p);
        }
        JSONObject user = user(p);
        if (user == null) {
            return error("Not logged in");
        }
        switch (path) {
            case "/api/token":
                return new JSONObject().put("error", false).put("token", user.getString("token"));
            case "/api/check_review":
                JSONArray uids = new JSONArray();
                for (JSONObject order : orders(user)) {
                    if (!order.getBoolean("reviewed")) {
                        uids.put(order.getString("uid"));
                    }
                }
                return new JSONObject().put("error", false).put("orders", uids);
            case "/api/location_update_order":
                return locationUpdate(user, p);
            case "/api/top_up":
                return topUp(p);
            default:
                return error("Unknown request " + path);
        }
    }

    /**
     * The view's page data, with item urls on this server; a POST also answers the login state of
     * the posted user.
     */
    private JSONObject viewApp(String uid, Map<String, String> p, boolean post) throws JSONException {
        JSONObject views = data.getJSONObject("views");
        if (uid == null || !views.has(uid)) {
            return new JSONObject().put("success", false).put("message", "Unknown app view " + uid);
        }
        JSONObject view = new JSONObject(views.getJSONObject(uid).toString());
        JSONArray items = new JSONArray();
        for (int i = 0; i < view.getJSONArray("items").length(); i++) {
            items.put(new JSONObject().put("url", System.getProperty("server.url") + "/pages/" + view.getJSONArray("items").getString(i)));
        }
        view.put("items", items);
        JSONObject res = new JSONObject().put("success", true).put("page", view).put("app", view);
        if (post) {
            JSONObject users = data.getJSONObject("users");
            String userUid = p.get("user_uid");
            JSONObject session = new JSONObject().put("logged_in", userUid != null && users.has(userUid));
            if (session.getBoolean("logged_in")) {
                session.put("session_token", users.getJSONObject(userUid).getString("session_token"))
                        .put("session_user", users.getJSONObject(userUid).getString("session_user"));
            }
            res.put("session", session);
        }
        return res;
    }

    /**
     * Products of the category whose name holds the keyword and that carry every label, a page
     * at a time.
     */
    private JSONObject searchProduct(Map<String, String> p) throws JSONException {
        if (!data.getJSONObject("views").has(String.valueOf(p.get("app_view_uid")))) {
            return new JSONObject().put("success", false).put("message", "Unknown app view " + p.get("app_view_uid"));
        }
        String keyword = p.getOrDefault("param", "").toLowerCase();
        String label = p.getOrDefault("label", "");
        JSONArray found = new JSONArray();
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            boolean match = String.valueOf(product.getInt("code")).equals(p.get("code"))
                    && product.getString("name").toLowerCase().contains(keyword);
            List<String> labels = new ArrayList<>();
            for (int j = 0; j < product.getJSONArray("labels").length(); j++) {
                labels.add(product.getJSONArray("labels").getString(j));
            }
            for (String l : label.split(",")) {
                match &= l.trim().isEmpty() || labels.contains(l.trim().toLowerCase());
            }
            if (match) {
                found.put(new JSONObject().put("name", product.getString("name")).put("price", product.getString("price")));
            }
        }
        int size = data.getInt("page_size");
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int lastPage = Math.max(1, (found.length() + size - 1) / size);
        JSONArray pageData = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.length(), page * size); i++) {
            pageData.put(found.get(i));
        }
        return new JSONObject().put("success", true).put("data", new JSONObject()
                .put("current_page", page).put("last_page", lastPage).put("data", pageData));
    }

    /**
     * Stores the driver's position on the user's order and answers the order as it now stands.
     */
    private JSONObject locationUpdate(JSONObject user, Map<String, String> p) throws JSONException {
        for (JSONObject order : orders(user)) {
            if (order.getString("uid").equals(p.get("order_unique_id"))) {
                order.put("driver_lat", Double.parseDouble(p.get("lat"))).put("driver_lng", Double.parseDouble(p.get("lng")));
                JSONObject answer = new JSONObject();
                for (String key : new String[]{"driver_lat", "driver_lng", "courrier_type", "customer_lat", "customer_lng"}) {
                    answer.put(key, order.get(key));
                }
                return new JSONObject().put("error", false).put("order", answer);
            }
        }
        return error("Unknown order " + p.get("order_unique_id"));
    }

    private JSONObject topUp(Map<String, String> p) throws JSONException {
        JSONObject accounts = data.getJSONObject("accounts");
        String account = p.get("account_uid");
        if (account == null || !accounts.has(account)) {
            return error("Unknown account " + account);
        }
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (NullPointerException | NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return error("The amount must be above zero");
        }
        accounts.put(account, accounts.getDouble(account) + amount);
        return new JSONObject().put("error", false).put("message", "Balance of " + account + ": " + accounts.getDouble(account));
    }

    /**
     * The user whose session token and user the request carries, or null.
     */
    private JSONObject user(Map<String, String> p) throws JSONException {
        JSONObject users = data.getJSONObject("users");
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject user = users.getJSONObject(it.next());
            if (user.getString("session_token").equals(p.get("session_token"))
                    && user.getString("session_user").equals(p.get("session_user"))) {
                return user;
            }
        }
        return null;
    }

    private List<JSONObject> orders(JSONObject user) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray orders = data.getJSONArray("orders");
        JSONObject users = data.getJSONObject("users");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (users.getJSONObject(order.getString("user")) == user) {
                list.add(order);
            }
        }
        return list;
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("error_message", message);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
