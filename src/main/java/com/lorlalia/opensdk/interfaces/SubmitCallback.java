/*
 * Callback for role-data submits; SUBMIT_ERROR covers calls made before init or sign-in.
 */
package com.lorlalia.opensdk.interfaces;

public interface SubmitCallback {
    void onSuccess();

    void onFailure(int code, String message);

    int SUBMIT_ERROR = 1;
}
