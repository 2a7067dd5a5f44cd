/*
 * Sign-out callback; onSuccess receives NORMAL or SWITCH_ACCOUNT, and NOT_SIGN_IN reports a
 * sign-out attempted while signed out.
 */
package com.lorlalia.opensdk.interfaces;

public interface SignOutCallback {

    void onSuccess(int code);

    void onFailure(int code, String message);

    int NOT_SIGN_IN     = 1;
    int NORMAL          = 2;
    int SWITCH_ACCOUNT  = 3;
}
