/*
 * Eager singleton whose only job is to fix accountType as TWITTER; all sign-in behaviour comes
 * from ProviderAuth.
 */
package com.lorlalia;

import com.lorlalia.opensdk.entity.SignInResult;

/**
 * Sign-in with a Twitter account.
 */
public class TwitterAuth extends ProviderAuth {
    private static final TwitterAuth instance = new TwitterAuth();

    private TwitterAuth() {
        super(SignInResult.TYPE_ACCOUNT.TWITTER);
    }

    public static TwitterAuth getInstance() {
        return instance;
    }
}
