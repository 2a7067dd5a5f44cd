/*
 * Plain mutable holder with public fields, reached through SdkContext's single instance. A sign-in
 * writes token and signInResult here, and later screens such as the profile and web page read
 * them.
 */
package com.lorlalia;

import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.entity.SignInResult;

/**
 * The signed-in account and what the game has done with it.
 */
public class SessionState {
    public String deviceId;
    /**
     * The token of the last sign-in, saved with the result so that a quick sign-in can use it.
     */
    public String token;
    public SignInResult signInResult;
    public SubmitData submitData;
    public PayResult payResult;
    public boolean signedIn;
    public boolean loggedIn;
    public boolean payPending;
    public boolean payInProgress;
}
