/*
 * Keeps the game's sign-in, sign-out, payment and submit callbacks in one shared instance. Each
 * setter replaces the callback stored before it, and only the sign-in and sign-out callbacks have
 * getters here.
 */
package com.lorlalia;

import com.lorlalia.opensdk.interfaces.PaymentCallback;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SignOutCallback;
import com.lorlalia.opensdk.interfaces.SubmitCallback;

/**
 * The game's callbacks, as last set.
 */
public class CallbackRegistry {
    /**
     * Built when the class loads; all callers see the same stored callbacks.
     */
    private static final CallbackRegistry instance = new CallbackRegistry();

    /**
     * Each of these stays null until the game sets it, so a reader must expect null.
     */
    private SignInCallback signInCallback;
    private SignOutCallback signOutCallback;
    private PaymentCallback paymentCallback;
    private SubmitCallback submitCallback;

    public static CallbackRegistry getInstance() {
        return instance;
    }

    public SignInCallback getSignInCallback() {
        return signInCallback;
    }

    public void setSignInCallback(SignInCallback signInCallback) {
        this.signInCallback = signInCallback;
    }

    public SignOutCallback getSignOutCallback() {
        return signOutCallback;
    }

    public void setSignOutCallback(SignOutCallback signOutCallback) {
        this.signOutCallback = signOutCallback;
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public void setSubmitCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }
}
