/*
 * Sign-in result callback; the core passes SIGN_IN_FAILURE when called before init.
 */
package com.lorlalia.opensdk.interfaces;

import com.lorlalia.opensdk.entity.SignInResult;

public interface SignInCallback {
    void onSuccess(SignInResult result);

    void onFailure(int code, String message);

    int SIGN_IN_SUCCESS = 1;
    int SIGN_IN_FAILURE = 2;
}
