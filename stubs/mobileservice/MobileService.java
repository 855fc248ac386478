/*
 * Stand-in for the game's mobile service (sign-in, events and billing), which can't be had here.
 * JDK only. It answers each path that the SDK's Req classes call under /api, from what it was sent
 * and what it holds in memory, and prints one line per request: method, path, params and status.
 *
 * Alone: java stubs/mobileservice/MobileService.java <port>
 */
package mobileservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MobileService {

    static class Account {
        final String publicName;
        final List<Map<String, String>> externalAccounts = new ArrayList<Map<String, String>>();

        Account(String publicName) {
            this.publicName = publicName;
        }
    }

    private final HttpServer server;
    private final Set<String> appKeys = new LinkedHashSet<String>();
    private final Map<String, Account> deviceAccounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> guests = new LinkedHashMap<String, Account>();
    private final Map<String, Account> emailAccounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    private final Map<String, Account> externalAuths = new LinkedHashMap<String, Account>();
    public final List<Map<String, String>> products = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> deviceTokens = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> transactions = new ArrayList<Map<String, String>>();

    private MobileService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MobileService start(int port) throws IOException {
        return new MobileService(port);
    }

    public static void main(String[] args) throws IOException {
        MobileService service = start(Integer.parseInt(args[0]));
        System.out.println("mobile service stand-in at " + service.baseUrl());
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = "GET".equals(exchange.getRequestMethod())
                ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query);
        String path = exchange.getRequestURI().getPath();
        String appKey = exchange.getRequestHeaders().getFirst("Authorization");
        if (appKey != null && !appKey.isEmpty()) {
            appKeys.add(appKey);
        }
        String[] parts = path.startsWith("/api/") ? path.substring(5).split("/") : new String[0];
        String route = parts.length == 3 ? parts[0] + "/{app}/" + parts[2] : String.join("/", parts);
        Object[] answer = answer(route, params);
        int status = (Integer) answer[0];
        Object body = answer[1];
        System.out.println(exchange.getRequestMethod() + " " + path + " " + new TreeMap<String, String>(params) + " " + status);
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] answer(String route, Map<String, String> params) {
        String device = value(params, "device_unique_string");
        Account account = deviceAccounts.get(device);
        switch (route) {
            case "app/list.json": {
                List<Object> data = new ArrayList<Object>();
                for (String key : appKeys) {
                    data.add(Map.of("app_key", key));
                }
                return reply(200, Map.of("data", data));
            }
            case "account/{app}/start_session.json":
                return account == null ? error(401, "no account for this device") : reply(200, account);
            case "account/{app}/device_login.json": {
                Account guest = guests.computeIfAbsent(device, d -> new Account("Guest" + (guests.size() + 1)));
                deviceAccounts.put(device, guest);
                return reply(200, guest);
            }
            case "account/{app}/sign_up.json": {
                String email = value(params, "email");
                String password = value(params, "password");
                if (email.isEmpty() || password.isEmpty()) {
                    return error(400, "email and password are required");
                }
                if (emailAccounts.containsKey(email)) {
                    return error(409, "email already has an account");
                }
                Account created = new Account(email.split("@")[0]);
                emailAccounts.put(email, created);
                passwords.put(email, password);
                deviceAccounts.put(device, created);
                return reply(201, created);
            }
            case "account/{app}/sign_in.json": {
                String email = value(params, "email");
                if (!emailAccounts.containsKey(email) || !passwords.get(email).equals(value(params, "password"))) {
                    return error(401, "wrong email or password");
                }
                deviceAccounts.put(device, emailAccounts.get(email));
                return reply(200, emailAccounts.get(email));
            }
            case "account/{app}/extern_auth.json": {
                if (value(params, "token").isEmpty()) {
                    return error(401, "no token");
                }
                String identity = value(params, "public_identity");
                Account external = externalAuths.computeIfAbsent(value(params, "provider") + ":" + identity, k -> new Account(identity));
                deviceAccounts.put(device, external);
                return reply(200, external);
            }
            case "account/register_external_account.json":
            case "account/unregister_external_account.json": {
                if (account == null) {
                    return error(401, "no account for this device");
                }
                String provider = value(params, "auth_provider_code");
                String id = value(params, "external_account_id");
                account.externalAccounts.removeIf(e -> e.get("auth_provider_code").equals(provider) && e.get("external_account_id").equals(id));
                if (route.startsWith("account/register")) {
                    Map<String, String> entry = new LinkedHashMap<String, String>();
                    for (String key : new String[]{"auth_provider_code", "external_account_id", "email", "first_name", "last_name"}) {
                        entry.put(key, value(params, key));
                    }
                    account.externalAccounts.add(entry);
                }
                return reply(200, account);
            }
            case "product/{app}/register_products.json":
                return store(products, params, "products");
            case "device/reset_device.json":
                if (value(params, "device").isEmpty()) {
                    return error(400, "device is required");
                }
                deviceAccounts.remove(value(params, "device"));
                return reply(200, Map.of());
            case "event/{app}/fire_event.json":
                return store(events, params, "event_contents");
            case "device/{app}/register_device_token.json":
                return store(deviceTokens, params, "device_token");
            case "transaction/{app}/update_transaction_android.json":
                return store(transactions, params, "store_product_id");
            default:
                return error(404, "not found");
        }
    }

    private static Object[] store(List<Map<String, String>> records, Map<String, String> params, String required) {
        if (value(params, required).isEmpty()) {
            return error(400, required + " is required");
        }
        records.add(params);
        return reply(200, Map.of());
    }

    private static Object[] reply(int status, Object body) {
        return new Object[]{status, body};
    }

    private static Object[] error(int status, String message) {
        return reply(status, Map.of("error", message));
    }

    private static String value(Map<String, String> params, String key) {
        return params.getOrDefault(key, "");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String json(Object value) {
        if (value instanceof Account) {
            Account account = (Account) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("account_public_name", account.publicName);
            map.put("external_accounts", account.externalAccounts);
            return json(map);
        }
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append(json(e.getKey())).append(":").append(json(e.getValue()));
            }
            return "{" + sb + "}";
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                sb.append(sb.length() == 0 ? "" : ",").append(json(item));
            }
            return "[" + sb + "]";
        }
        for (char c : String.valueOf(value).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + sb + "\"";
    }
}
