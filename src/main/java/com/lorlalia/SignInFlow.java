/*
 * Offers two entry points. start without auto always opens the sign-in screen. start with auto
 * first tries the token that PrefsStore keeps and falls back to the screen on any failure. signIn
 * is the shared server call, also used by SignInFragment, and it turns the server's account JSON
 * into a SignInResult.
 */
package com.lorlalia;

import android.app.Activity;

import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.SignInCallback;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * Sign-in against the platform server, through the sign-in screen or with the saved token.
 */
public class SignInFlow {

    public static void start(Activity activity, Map<String, Object> params, SignInCallback callback) {
        SignInFragment.open(activity, callback);
    }

    /**
     * With auto set, signs in again with the token saved by an earlier sign-in; the screen opens
     * when there is none or the server refuses it.
     */
    public static void start(boolean auto, final Activity activity, final Map<String, Object> params, final SignInCallback callback) {
        String token = PrefsStore.getValue(activity, GameSdkBase.KEY_SIGN_IN_TOKEN);
        // getValue returns an empty text rather than null when nothing is saved, so isEmpty covers
        // the no-token case.
        if (!auto || token.isEmpty()) {
            start(activity, params, callback);
            return;
        }
        signIn(ApiClient.body("type", "token", "token", token), new SignInCallback() {
            @Override
            public void onSuccess(SignInResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure's code and message are dropped; the caller only hears back from the
                // screen that opens.
                start(activity, params, callback);
            }
        });
    }

    /**
     * Posts a sign-in whose fields name its type; the account that the server answers becomes the
     * result, and its token is kept on the session.
     */
    static void signIn(JSONObject fields, final SignInCallback callback) {
        ApiClient.getInstance().post("sign_in", fields, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject account) {
                SignInResult result = new SignInResult();
                // A server type of "twitter" becomes TWITTER. A type that matches no constant
                // makes valueOf throw.
                result.accountType = SignInResult.TYPE_ACCOUNT.valueOf(account.optString("type").toUpperCase(Locale.ROOT));
                result.setUid(account.optString("uid"));
                result.setSid(account.optString("sid"));
                result.setNickname(account.optString("nickname"));
                result.setEmail(account.optString("email"));
                // The token is kept on the session only; nothing here writes it to PrefsStore.
                SdkContext.getInstance().getSessionState().token = account.optString("token");
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(SignInCallback.SIGN_IN_FAILURE, message);
            }
        });
    }
}
