/*
 * Holds the single ProviderAuth for Google accounts, tagged with SignInResult.TYPE_ACCOUNT.GOOGLE.
 * Its private constructor leaves getInstance as the only way to reach it.
 */
package com.lorlalia;

import com.lorlalia.opensdk.entity.SignInResult;

/**
 * Sign-in with a Google account.
 */
public class GoogleAuth extends ProviderAuth {
    private static final GoogleAuth instance = new GoogleAuth();

    private GoogleAuth() {
        super(SignInResult.TYPE_ACCOUNT.GOOGLE);
    }

    public static GoogleAuth getInstance() {
        return instance;
    }
}
