/*
 * Process-wide singleton, created eagerly, that holds the state the SDK's screens and flows read
 * and write: the current activity, the locale and language, the first-pay and first-sign-in flags,
 * the init config and one SessionState. getSessionState always returns the same object, so the
 * flows share the session by reference rather than passing it around.
 */
package com.lorlalia;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * The SDK's shared state: the game's activity, the locale, the init config and the session.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();

    private Activity context;
    private int initState;
    private List<PermissionItem> permissionList;
    private Locale locale;
    private String language;
    /**
     * Both first-time flags start true in every new process until a setter clears them.
     */
    private boolean firstPay = true;
    private boolean firstSignIn = true;
    /**
     * Starts as an empty object, so shouldShowFloatingMenu answers false before any config has
     * been set.
     */
    private JSONObject config = new JSONObject();
    private final SessionState sessionState = new SessionState();

    public static SdkContext getInstance() {
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public void setPermissionList(List<PermissionItem> permissionList) {
        this.permissionList = permissionList;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * True when the SDK's locale is for South Korea.
     */
    public boolean isKoreanRegion() {
        // A null locale gives false. Locale.KOREA has country KR, so it gives true.
        return locale != null && "KR".equals(locale.getCountry());
    }

    public boolean isFirstPay() {
        return firstPay;
    }

    public void setFirstPay(boolean firstPay) {
        this.firstPay = firstPay;
    }

    public boolean isFirstSignIn() {
        return firstSignIn;
    }

    public void setFirstSignIn(boolean firstSignIn) {
        this.firstSignIn = firstSignIn;
    }

    /**
     * The config that the init report answered: the floating menu flag and the web page base.
     */
    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public boolean shouldShowFloatingMenu() {
        // optBoolean falls back to false when the key is absent or its value can't be read as a
        // boolean.
        return config.optBoolean("floating_menu", false);
    }

    public SessionState getSessionState() {
        return sessionState;
    }
}
