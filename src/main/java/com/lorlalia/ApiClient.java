/*
 * Sends JSON requests to the platform server and turns the answers into callbacks. The
 * asynchronous post queues send on one worker thread, so requests go out one at a time in the
 * order they were posted. It then hands each answer back on the main looper, sorted into success
 * with the data object or failure with a message. send serves both post overloads: it stamps the
 * session's device id, and the uid and sid when signed in, into the body, writes it, and reads the
 * reply into an ApiResponse. Any IO or JSON failure leaves that ApiResponse with a null body,
 * which post reports as the network-error hint.
 */
package com.lorlalia;

import android.os.Handler;
import android.os.Looper;

import com.lorlalia.opensdk.entity.SignInResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON to the platform server at the address in the string setting hgsdk_api_base. Every
 * request carries the device id and, while signed in, the uid and sid. The server answers
 * {"code":1,"data":{...}} or {"code":0,"msg":"..."}; redirects are not followed, so a 301 stays
 * in ApiResponse.code.
 */
public class ApiClient {
    /**
     * Built eagerly when the class loads, so every caller shares one worker thread and one
     * main-looper handler.
     */
    private static final ApiClient instance = new ApiClient();

    /**
     * One thread runs every queued send in turn, so an "order" posted before a "purchase" is also
     * sent first, and a slow request holds up the ones behind it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so that callbacks run on the UI thread and may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * A request body from its keys and values in turn.
     */
    public static JSONObject body(String... keysAndValues) {
        // Arguments are read two at a time as key then value; a later duplicate key replaces the
        // earlier one, because HashMap.put overwrites.
        Map<String, Object> fields = new HashMap<>();
        // The i + 1 bound drops an odd trailing key, e.g. ("a", "1", "b") yields only {"a":"1"}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(fields);
    }

    /**
     * The heartbeat, sent synchronously from the caller's thread.
     */
    public ApiResponse post(JSONObject body) {
        // Blocks until the reply is read or both 10 s timeouts run out, and Android refuses
        // network access on the main thread, so call this from a background thread.
        return send("heartbeat", body);
    }

    /**
     * Sends from a worker thread and answers on the main looper: the data of a code 1 answer, or
     * the server's message.
     */
    public void post(final String action, final JSONObject body, final ResultCallback<JSONObject> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; only the sorting of the result below moves to the
                // main thread.
                final ApiResponse response = send(action, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null body covers both a failed connection and a reply that was not a
                        // JSON object, so both show the same network-error hint.
                        if (response.body == null) {
                            callback.onFailure(ResourceHelper.getString(SdkContext.getInstance().getContext(), "hgsdk_hint_network_error"));
                        } else if (response.body.optInt("code", 0) == 1) {
                            JSONObject data = response.body.optJSONObject("data");
                            // A missing "data" becomes an empty object, so onSuccess never
                            // receives null.
                            callback.onSuccess(data == null ? new JSONObject() : data);
                        } else {
                            // A failure without "msg" reports an empty string.
                            callback.onFailure(response.body.optString("msg", ""));
                        }
                    }
                });
            }
        });
    }

    private ApiResponse send(String action, JSONObject body) {
        ApiResponse response = new ApiResponse();
        try {
            // The caller's JSONObject gets these keys added in place, so a reused body carries
            // them on.
            SessionState state = SdkContext.getInstance().getSessionState();
            // Every request carries the device id; initModules must have set it, or the value sent
            // is whatever deviceId holds at that moment.
            body.put("udid", state.deviceId);
            SignInResult account = state.signInResult;
            // When signed out, only udid is added.
            if (account != null) {
                body.put("uid", account.getUid());
                body.put("sid", account.getSid());
            }
            String base = ResourceHelper.getString(SdkContext.getInstance().getContext(), "hgsdk_api_base");
            // The action is appended to the base with no separator added, so the base string must
            // end where an action name can follow.
            HttpURLConnection connection = (HttpURLConnection) new URL(base + action).openConnection();
            // A 3xx answer is not followed; its status stays in response.code, and its body is
            // read from the input stream because it is below 400.
            connection.setInstanceFollowRedirects(false);
            // Connect and read each wait up to 10 s, so one request can occupy the worker for
            // about 20 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            // Try-with-resources closes the output stream before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // This call completes the request and waits for the status line.
            response.code = connection.getResponseCode();
            // Statuses below 400 are read from the input stream and the rest from the error
            // stream, so a server's JSON error body is still parsed.
            try (InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
                // The whole reply must be one JSON object; otherwise JSONException leaves body
                // null while code keeps the status.
                response.body = new JSONObject(bytes.toString("UTF-8"));
            }
        } catch (IOException | JSONException e) {
            // Written only while debug logging is on; the failure itself surfaces to callers
            // through the null body.
            Logger.log("request " + action + " failed: " + e);
        }
        return response;
    }
}
