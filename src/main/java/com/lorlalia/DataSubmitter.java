/*
 * Posts role data to the platform server's "role" action and turns the answer into the game's
 * SubmitCallback.
 */
package com.lorlalia;

import com.lorlalia.opensdk.interfaces.SubmitCallback;

import org.json.JSONObject;

/**
 * Sends role data to the platform server.
 */
public class DataSubmitter {
    private static final DataSubmitter instance = new DataSubmitter();

    public static DataSubmitter getInstance() {
        return instance;
    }

    /**
     * On success the server's data object is dropped and onSuccess gets nothing. Every failure, a
     * server rejection or a network error, reports SUBMIT_ERROR with the server's message or the
     * network hint.
     */
    public void submit(SubmitData data, final SubmitCallback callback) {
        ApiClient.getInstance().post("role", data.toJson(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(SubmitCallback.SUBMIT_ERROR, message);
            }
        });
    }
}
