/*
 * Holds the single ProviderAuth for Facebook accounts, tagged with
 * SignInResult.TYPE_ACCOUNT.FACEBOOK. Its private constructor leaves getInstance as the only way
 * to reach it.
 */
package com.lorlalia;

import com.lorlalia.opensdk.entity.SignInResult;

/**
 * Sign-in with a Facebook account.
 */
public class FacebookAuth extends ProviderAuth {
    private static final FacebookAuth instance = new FacebookAuth();

    private FacebookAuth() {
        super(SignInResult.TYPE_ACCOUNT.FACEBOOK);
    }

    public static FacebookAuth getInstance() {
        return instance;
    }
}
