/*
 * Base of the SDK implementation. initModules loads the persisted device id and first-use flags
 * into SdkContext. initSdk then posts "init" and, on success, stores the returned config and
 * treaty texts before telling the game. Sign-in and payment results go into the shared
 * SessionState, and the sign-in token is persisted. The event-logging overloads turn their
 * arguments into maps for the AppsFlyer, Facebook and Firebase loggers.
 */
package com.lorlalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorlalia.opensdk.LorlaliaGameSDK;
import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.stubs.AppsFlyerLogger;
import com.lorlalia.stubs.FacebookLogger;
import com.lorlalia.stubs.FirebaseLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's base: init against the platform server, the saved session, debug and event logging.
 */
public abstract class GameSdkBase extends LorlaliaGameSDK {
    private static final String KEY_UDID = "udid";
    /**
     * The preference key under which the current session token is kept; clearSession stores an
     * empty string under it.
     */
    public static final String KEY_SIGN_IN_TOKEN = "sign_in_token";
    /**
     * The treaty texts of the init config, saved under the keys that BaseDialogFragment reads.
     */
    private static final String[] TREATIES = {"VeldaTixUserTreaty", "VeldaTixPersonalPrivacyTreaty",
            "VELDATIXDataUsageTreaty", "VELDATIXPaymentServicesAct", "VELDATIXTheSpecifiedCommercialTransactionAct"};

    /**
     * Must be set by the subclass before initModules, clearSession or saveSignInResult, which all
     * write preferences through it.
     */
    protected Activity context;
    /**
     * Must be set before the init answer arrives, because both branches of initSdk call it.
     */
    protected InitCallback initCallback;
    /**
     * Set true only by a successful init; nothing here resets it.
     */
    protected boolean sdkInitialized;

    /**
     * Loads the device id, made once and kept, and the first-pay and first-sign-in flags.
     */
    protected void initModules() {
        // The isEmpty check relies on getValue returning a non-null string, with an empty one
        // meaning nothing is saved.
        String udid = PrefsStore.getValue(context, KEY_UDID);
        if (udid.isEmpty()) {
            // A random UUID is saved right away, so later launches reuse the same device id.
            udid = UUID.randomUUID().toString();
            PrefsStore.putValue(context, KEY_UDID, udid);
        }
        // ApiClient adds this to every request, so initModules should run before the first post.
        SdkContext.getInstance().getSessionState().deviceId = udid;
        // Both flags default to true when no value has been saved yet.
        SdkContext.getInstance().setFirstPay(PrefsStore.getBoolean(context, "first_pay", true));
        SdkContext.getInstance().setFirstSignIn(PrefsStore.getBoolean(context, "first_sign_in_treaty", true));
    }

    /**
     * Sends the init report with the game's keys and keeps the config that the server answers.
     */
    protected void initSdk(final Activity activity, String appId, String channelId) {
        // The answer arrives on the main thread through ApiClient's handler.
        ApiClient.getInstance().post("init", ApiClient.body("app_id", appId, "channel_id", channelId), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject config) {
                SdkContext.getInstance().setConfig(config);
                for (String treaty : TREATIES) {
                    // A treaty missing from the config is saved as an empty string and overwrites
                    // any earlier text.
                    PrefsStore.putValue(activity, treaty, config.optString(treaty, ""));
                }
                sdkInitialized = true;
                // sdkInitialized is set before the callback, so isInitialized already returns true
                // inside onSuccess.
                initCallback.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                // A failure leaves sdkInitialized false, so initSdk can be called again.
                initCallback.onFailure(InitCallback.INIT_INFO_REPORT_ERROR, message);
            }
        });
    }

    public boolean isInitialized() {
        return sdkInitialized;
    }

    public boolean isSignedIn() {
        return SdkContext.getInstance().getSessionState().signedIn;
    }

    /**
     * Forgets the saved sign-in token, so a quick sign-in opens the sign-in screen.
     */
    protected void clearSession() {
        // Only the persisted token is cleared; the in-memory signInResult and signedIn flag stay
        // as they were.
        PrefsStore.putValue(context, KEY_SIGN_IN_TOKEN, "");
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the account in the session, marks it signed in, and persists state.token, which is not
     * set here and must already hold the session token.
     */
    protected void saveSignInResult(SignInResult signInResult) {
        SessionState state = SdkContext.getInstance().getSessionState();
        state.signInResult = signInResult;
        state.signedIn = true;
        PrefsStore.putValue(context, KEY_SIGN_IN_TOKEN, state.token);
    }

    protected void savePayResult(PayResult payResult) {
        // Kept in memory only; nothing is persisted.
        SdkContext.getInstance().getSessionState().payResult = payResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setDebug(boolean enabled) {
        // Logger's flag is static, so this switches logging for the whole process.
        Logger.setEnabled(enabled);
    }

    @Override
    public void logEventByAppsflyer(String event) {
        // Events without values are sent with a fresh empty map.
        AppsFlyerLogger.logEvent(event, new HashMap<String, Object>());
    }

    @Override
    public void logEventByAppsflyer(String event, Map<String, Object> values) {
        AppsFlyerLogger.logEvent(event, values);
    }

    @Override
    public void logEventByAppsflyer(String event, String args0, String args1, String args2) {
        AppsFlyerLogger.logEvent(event, pairs(args0, args1, args2));
    }

    @Override
    public void logEventByFacebook(String event) {
        FacebookLogger.logEvent(event, new HashMap<String, Object>());
    }

    @Override
    public void logEventByFacebook(String event, Bundle bundle) {
        FacebookLogger.logEvent(event, entries(bundle));
    }

    @Override
    public void logEventByFacebook(String event, String args0, String args1, String args2) {
        FacebookLogger.logEvent(event, pairs(args0, args1, args2));
    }

    @Override
    public void logEventByFirebase(String event) {
        FirebaseLogger.logEvent(event, new HashMap<String, Object>());
    }

    @Override
    public void logEventByFirebase(String event, Bundle bundle) {
        FirebaseLogger.logEvent(event, entries(bundle));
    }

    @Override
    public void logEventByFirebase(String event, String args0, String args1, String args2) {
        FirebaseLogger.logEvent(event, pairs(args0, args1, args2));
    }

    /**
     * Each "key=value" argument split at its first '='; null or arguments without a key are skipped.
     */
    private static Map<String, Object> pairs(String... args) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String arg : args) {
            // A null argument gets split -1 and falls into the skip.
            int split = arg == null ? -1 : arg.indexOf('=');
            if (split > 0) {
                values.put(arg.substring(0, split), arg.substring(split + 1));
            }
        }
        return values;
    }

    /**
     * Copies the bundle's raw values in its key-set order.
     */
    private static Map<String, Object> entries(Bundle bundle) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        return values;
    }
}
