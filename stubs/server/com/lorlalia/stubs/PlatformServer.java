package com.lorlalia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the platform server (the game's, sign-in and billing server, not rebuilt): an
 * in-memory HTTP server on loopback that serves one game, whose two init keys it is given. It
 * takes JSON posted to /api/{action} and answers {"code":1,"data":{...}} or {"code":0,"msg":"..."}.
 * A purchase counts as paid only once the caller marks its token with markPaid.
 */
public class PlatformServer {
    public static final int PORT = 38581;
    public static final String[] TREATIES = {"VeldaTixUserTreaty", "VeldaTixPersonalPrivacyTreaty",
            "VELDATIXDataUsageTreaty", "VELDATIXPaymentServicesAct", "VELDATIXTheSpecifiedCommercialTransactionAct"};

    private final HttpServer http;
    private final String publicKey;
    private final String privateKey;
    /** Accounts by login: type and the udid, email or provider account token. */
    private final Map<String, Account> accounts = new HashMap<>();
    /**
     * Accounts, orders and paid tokens are kept only in memory, so they are all lost when the
     * server stops.
     */
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> paidPurchases = new HashSet<>();
    private final Map<String, JSONObject> lastRequests = new HashMap<>();

    private static class Account {
        String uid;
        String type;
        String email;
        String password;
        String nickname;
        String sid;
        String token;
    }

    public PlatformServer(String publicKey, String privateKey) throws IOException {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last request body received for an action, or null. */
    public synchronized JSONObject lastRequest(String action) {
        return lastRequests.get(action);
    }

    /** Marks the purchase with this store token as paid. */
    public synchronized void markPaid(String purchaseToken) {
        paidPurchases.add(purchaseToken);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/api/".length());
        int status = 200;
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lastRequests.put(action, request);
            switch (action) {
                case "init":
                    answer = initConfig(request);
                    break;
                case "sign_in":
                    answer = signIn(request);
                    break;
                case "order":
                    answer = order(request);
                    break;
                case "purchase":
                    answer = purchase(request);
                    break;
                default:
                    answer = checkSession(request);
                    if (answer.getInt("code") == 0 && action.equals("heartbeat") && findByUid(request.optString("uid")) != null) {
                        status = 301;
                    }
            }
        } catch (JSONException e) {
            answer = failure("bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject initConfig(JSONObject request) throws JSONException {
        if (!publicKey.equals(request.optString("app_id")) || !privateKey.equals(request.optString("channel_id"))) {
            return failure("unknown game keys");
        }
        JSONObject config = new JSONObject();
        config.put("floating_menu", true);
        // Only /api/ has a handler, so the JDK HttpServer answers 404 for any page requested under
        // this /web base.
        config.put("web_base", "http://127.0.0.1:" + PORT + "/web");
        for (String treaty : TREATIES) {
            // Each treaty body is fixed markup built from the treaty's name alone.
            config.put(treaty, "<b>" + treaty + "</b><p>The text of " + treaty + ".</p>");
        }
        return success(config);
    }

    private JSONObject signIn(JSONObject request) throws JSONException {
        String type = request.optString("type");
        Account account;
        if (type.equals("token")) {
            account = null;
            for (Account known : accounts.values()) {
                if (known.token.equals(request.optString("token"))) {
                    account = known;
                }
            }
            if (account == null) {
                return failure("the sign-in token is no longer valid");
            }
        } else {
            String login;
            if (type.equals("visitor")) {
                login = request.optString("udid");
            } else if (type.equals("email")) {
                login = request.optString("email");
            } else if (type.equals("google") || type.equals("facebook") || type.equals("twitter")) {
                // The provider token is used as the login exactly as sent, and no provider is
                // asked to check it.
                login = request.optString("token");
            } else {
                return failure("unknown sign-in type " + type);
            }
            if (login.isEmpty()) {
                return failure("missing account for " + type);
            }
            account = accounts.get(type + ":" + login);
            if (account == null) {
                account = new Account();
                account.uid = String.valueOf(10001 + accounts.size());
                account.type = type;
                account.email = type.equals("email") ? login : "";
                account.password = request.optString("password");
                account.nickname = type + "_" + account.uid;
                accounts.put(type + ":" + login, account);
            } else if (type.equals("email") && !account.password.equals(request.optString("password"))) {
                return failure("wrong email or password");
            }
        }
        account.sid = UUID.randomUUID().toString();
        account.token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        data.put("uid", account.uid);
        data.put("sid", account.sid);
        data.put("token", account.token);
        data.put("nickname", account.nickname);
        data.put("email", account.email);
        data.put("type", account.type);
        return success(data);
    }

    /** Login report, role data and heartbeat: accepted for the account's current sid. */
    private JSONObject checkSession(JSONObject request) throws JSONException {
        Account account = findByUid(request.optString("uid"));
        if (account == null) {
            return failure("unknown account");
        }
        if (!account.sid.equals(request.optString("sid"))) {
            return failure("this account has signed in on another device");
        }
        return success(new JSONObject());
    }

    private JSONObject order(JSONObject request) throws JSONException {
        if (findByUid(request.optString("uid")) == null) {
            return failure("unknown account");
        }
        JSONObject order = new JSONObject();
        order.put("order_id", "order-" + (orders.size() + 1));
        order.put("uid", request.optString("uid"));
        for (String field : new String[]{"price", "product_id", "currency_type", "extension"}) {
            order.put(field, request.optString(field));
        }
        orders.put(order.getString("order_id"), order);
        return success(order);
    }

    private JSONObject purchase(JSONObject request) throws JSONException {
        JSONObject order = orders.get(request.optString("order_id"));
        // No store checks the purchase token, and the token is not tied to this order, so any
        // token passed to markPaid settles any known order.
        if (order == null || !paidPurchases.contains(request.optString("purchase_token"))) {
            return failure("the purchase is not paid");
        }
        return success(order);
    }

    private Account findByUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 1).put("data", data);
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("code", 0).put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
