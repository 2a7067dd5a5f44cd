/*
 * Generic callback for one step's result. ApiClient.post uses it with a JSONObject value.
 */
package com.lorlalia;

/**
 * Outcome of an SDK step: the value on success, a message on failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(String message);
}
