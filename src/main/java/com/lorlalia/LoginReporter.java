/*
 * Posts an empty "login_report" request and hands the caller the same SignInResult on success.
 */
package com.lorlalia;

import android.app.Activity;

import com.lorlalia.opensdk.entity.SignInResult;

import org.json.JSONObject;

/**
 * Reports a sign-in to the platform server; ApiClient adds the account's uid and sid.
 */
public class LoginReporter {
    private static final LoginReporter instance = new LoginReporter();

    public static LoginReporter getInstance() {
        return instance;
    }

    public void report(Activity activity, final SignInResult signInResult, final ResultCallback<SignInResult> callback) {
        // The body is empty because ApiClient fills in udid, uid and sid from the session. The
        // session must already hold this account, or only udid is sent.
        ApiClient.getInstance().post("login_report", new JSONObject(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The server's data is ignored; the caller gets back the SignInResult it passed
                // in.
                callback.onSuccess(signInResult);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }
}
