/*
 * Base class for the sign-in providers. Each subclass fixes accountType, which names both the
 * Intent action of its sign-in page and the type sent to the server. getToken keeps the token it
 * reads, and signOut clears it and reports success at once.
 */
package com.lorlalia;

import android.app.Activity;
import android.content.Intent;

import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.SignOutCallback;

/**
 * A sign-in provider. Its sign-in page is another app, reached by an Intent; the page's result
 * carries the provider account token in the extra "token".
 */
public abstract class ProviderAuth {
    public final SignInResult.TYPE_ACCOUNT accountType;
    private String account;

    protected ProviderAuth(SignInResult.TYPE_ACCOUNT accountType) {
        this.accountType = accountType;
    }

    public Intent getSignInIntent() {
        // For TWITTER the action ends in TWITTER_SIGN_IN.
        return new Intent("com.lorlalia.action." + accountType.name() + "_SIGN_IN");
    }

    /**
     * The provider account token from the page's result, or null when the page gave none.
     */
    public String getToken(Intent data) {
        account = data == null ? null : data.getStringExtra("token");
        return account;
    }

    /**
     * Forgets the provider account.
     */
    public void signOut(Activity activity, SignOutCallback callback) {
        account = null;
        callback.onSuccess(SignOutCallback.NORMAL);
    }
}
