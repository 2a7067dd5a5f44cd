/*
 * Implements the game-facing SDK as one shared instance. init validates its arguments, requests
 * storage permission and hands off to the inherited initSdk. Sign-in, sign-out, payment and role
 * submission each check the initialized and signed-in state, then delegate to provider helpers
 * whose anonymous callbacks are routed through static trampolines into private handlers. Those
 * handlers update the shared SdkContext session, show a toast and notify the callbacks held in
 * CallbackRegistry. A successful sign-in starts a once-a-minute heartbeat on a background
 * executor, and sign-out stops it. UI work from that thread is posted to a main-thread handler.
 */
package com.lorlalia.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.lorlalia.CustomerServiceLauncher;
import com.lorlalia.CallbackRegistry;
import com.lorlalia.DataSubmitter;
import com.lorlalia.FacebookAuth;
import com.lorlalia.FloatingMenu;
import com.lorlalia.FloatingMenuManager;
import com.lorlalia.GameSdkBase;
import com.lorlalia.GoogleAuth;
import com.lorlalia.KoreanSignInFlow;
import com.lorlalia.LocaleManager;
import com.lorlalia.LoginReporter;
import com.lorlalia.MessageDialog;
import com.lorlalia.PaymentManager;
import com.lorlalia.PayOrderRequest;
import com.lorlalia.PermissionChecker;
import com.lorlalia.PermissionItem;
import com.lorlalia.PrefsStore;
import com.lorlalia.ProfileLauncher;
import com.lorlalia.ResourceHelper;
import com.lorlalia.ResultCallback;
import com.lorlalia.SdkContext;
import com.lorlalia.SessionState;
import com.lorlalia.SignInFlow;
import com.lorlalia.SubmitData;
import com.lorlalia.TreatyDialog;
import com.lorlalia.TwitterAuth;
import com.lorlalia.ApiClient;
import com.lorlalia.ApiResponse;
import com.lorlalia.Logger;
import com.lorlalia.WebPageLauncher;
import com.lorlalia.PaymentFragment;
import com.lorlalia.SignInFragment;
import com.lorlalia.opensdk.entity.OrderInfo;
import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.opensdk.interfaces.PaymentCallback;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SignOutCallback;
import com.lorlalia.opensdk.interfaces.SubmitCallback;
import com.lorlalia.sdk.interfaces.FragmentCloseCallback;
import com.lorlalia.sdk.ui.BaseDialogFragment;
import com.lorlalia.sdk.ui.PermissionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LorlaliaGameSDKCore extends GameSdkBase {

    /**
     * Bound to the main looper, so runnables posted from the heartbeat thread (the dialog and the
     * forced sign-out) run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared when a sign-in flow starts and set back only in handleSignInSuccess or
     * handleSignInFailure; while it is false, signIn and autoSignIn return without calling any
     * callback.
     */
    private boolean signInAllowed = true;
    /**
     * Epoch milliseconds of the last payment that passed the throttle in startPayment; it starts
     * at 0, so the first payment is never throttled.
     */
    private long lastPayClickTime;

    /**
     * Static accessor the heartbeat task uses to reach the main-thread handler of the given core.
     */
    public static Handler getHandler(final LorlaliaGameSDKCore core) {
        return core.mainHandler;
    }

    /**
     * Dispatches floating-menu taps by the String tag set on the tapped view; the three web-page
     * entries fill one params map with a localized title and a page type before launching.
     */
    private FloatingMenu.OnMenuClickListener menuClickListener  = new FloatingMenu.OnMenuClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            HashMap<String, Object> params = new HashMap<>();
            // A null or empty tag, or the literal text "null", is ignored before any branch; a tag
            // that matches no branch also does nothing.
            if(TextUtils.isEmpty(tag) || TextUtils.equals(tag, "null")) return;
            if(TextUtils.equals(tag, "account")) {
                ProfileLauncher.launch(context, null);
            } else if(TextUtils.equals(tag, "web_site")) {
                params.put("title", ResourceHelper.getString(context, "hgsdk_title_floating_menu_web_site"));
                params.put("type", "index");
                WebPageLauncher.launch(context, params);
            } else if(TextUtils.equals(tag, "exchange")) {
                params.put("title", ResourceHelper.getString(context, "hgsdk_title_floating_menu_exchange"));
                params.put("type", "cdk");
                WebPageLauncher.launch(context, params);
            } else if(TextUtils.equals(tag, "customer_service")) {
                CustomerServiceLauncher.launch(context, null);
            } else if(TextUtils.equals(tag, "game")) {
                params.put("title", ResourceHelper.getString(context, "hgsdk_title_floating_menu_game"));
                params.put("type", "gamelist");
                WebPageLauncher.launch(context, params);
            } else if(TextUtils.equals(tag, "recharge")) {
                return;
            } else if(TextUtils.equals(tag, "hide")) {
                return;
            }
        }
    };

    /**
     * The JVM initializes this holder once, on first access to its field (normally through
     * getInstance), so the single core is created lazily and without explicit locking.
     */
    public static class InstanceHolder {
        public static LorlaliaGameSDKCore instance = new LorlaliaGameSDKCore();

        private InstanceHolder() {}
    }

    public static LorlaliaGameSDKCore getInstance() {
        return InstanceHolder.instance;
    }

    private LorlaliaGameSDKCore() {}

    /**
     * Stores the callback and activity before any check, so even a repeated call replaces both
     * fields; once sdkInitialized is set, the call then returns without invoking the callback.
     * Arguments are checked in the order context, appId, channelId, and only the first failure is
     * reported.
     */
    @Override
    public void init(Activity activity, String appId, String channelId, InitCallback callback) {
        initCallback = callback;
        context = activity;
        if(sdkInitialized) { return; }
        if(context == null) {
            initCallback.onFailure(InitCallback.CONTEXT_NULL,"context is null");
            return;
        } else if(appId == null || appId.isEmpty()) {
            initCallback.onFailure(InitCallback.PARAMS_NULL,"appKey is null");
            return;
        } else if(channelId == null || channelId.isEmpty()) {
            initCallback.onFailure(InitCallback.PARAMS_NULL,"appId is null");
            return;
        }
        // Locale and language are put into SdkContext first; sign-in later compares the stored
        // language with "ko", and pay compares the stored locale's language with "ja".
        applyLocale(context);
        SdkContext.getInstance().setContext(context);
        SdkContext.getInstance().setInitState(7);
        FloatingMenuManager.getInstance().initialize(context);
        initModules();
        // Only write-external-storage is requested, and the same list is kept in SdkContext.
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        PermissionItem item = new PermissionItem();
        item.setName("android.permission.WRITE_EXTERNAL_STORAGE");
        item.setDescription(ResourceHelper.getString(context, "hgsdk_text_permission_write_external_store"));
        permissions.add(item);
        SdkContext.getInstance().setPermissionList(permissions);
        // Init continues in initSdk whether the permission is granted or refused, so a refusal
        // never blocks initialization; the permission callbacks read the context field rather than
        // the activity argument.
        if(!PermissionChecker.hasPermissions(context, permissions)) {
            PermissionFragment.open(context, null, PermissionFragment.PermissionType.RUNTIME_PERMISSION, permissions, new ResultCallback<String>() {
                public void onSuccess(String res) {
                    initSdk(LorlaliaGameSDKCore.this.context, appId, channelId);
                }

                public void onFailure(String res) {
                    initSdk(LorlaliaGameSDKCore.this.context, appId, channelId);
                }
            });
        } else {
            initSdk(context, appId, channelId);
        }

    }

    /**
     * Returns the context as wrapped by LocaleManager, so resources resolve with the SDK's chosen
     * locale.
     */
    @Override
    public Context wrapConfigurationContext(Context context) {
        return LocaleManager.getInstance().wrapContext(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // Full screen is set on every focus change.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(hasFocus) {
            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KitKat), so older devices
            // get just the window fullscreen flag.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // It is reapplied on each focus gain.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Releases PaymentManager for the destroyed activity; the other lifecycle hooks in this class
     * do nothing.
     */
    @Override
    public void onDestroy(Activity activity) {
        PaymentManager.getInstance().release(activity);
    }

    /**
     * Base-class handling always runs first; results whose masked prefix matches neither value get
     * no further routing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the third byte of the request code selects the fragment that receives the result
        if((requestCode & BaseDialogFragment.MASK_PREFIX) == 0x2C0000) {
            // If no payment fragment is attached, the result is dropped.
            Fragment paymentFragment = context.getFragmentManager().findFragmentByTag(PaymentFragment.TAG);
            if(paymentFragment == null) { return; }
            paymentFragment.onActivityResult(requestCode, resultCode, data);
        } else if((requestCode & BaseDialogFragment.MASK_PREFIX) == 0x3C0000) {
            Fragment signInFragment = context.getFragmentManager().findFragmentByTag(SignInFragment.TAG);
            if(signInFragment == null) { return; }
            signInFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The four setters only store the callback in CallbackRegistry; the handlers read it back when
     * they fire, so a later setter call also redirects any flow that is still running.
     */
    @Override
    public void setSignInCallback(SignInCallback callback) {
        CallbackRegistry.getInstance().setSignInCallback(callback);
    }

    @Override
    public void setPaymentCallback(PaymentCallback callback) {
        CallbackRegistry.getInstance().setPaymentCallback(callback);
    }

    @Override
    public void setSubmitCallback(SubmitCallback callback) {
        CallbackRegistry.getInstance().setSubmitCallback(callback);
    }

    @Override
    public void setSignOutCallback(SignOutCallback callback) {
        CallbackRegistry.getInstance().setSignOutCallback(callback);
    }

    /**
     * Returns silently when not signed in or when roleInfo is null; otherwise the role is attached
     * to the session's sign-in result before the profile screen opens.
     */
    @Override
    public void showProfile(Activity activity, RoleInfo roleInfo) {
        if(!isSignedIn()) { return; }
        if(roleInfo == null) { return; }
        SdkContext.getInstance().getSessionState().signInResult.setRoleInfo(roleInfo);
        ProfileLauncher.launch(activity, null);
    }

    /**
     * roleInfo is read before any check, so it must not be null. Before init every submit fails
     * with SUBMIT_ERROR; before sign-in, only a role whose type is "error" gets through.
     */
    @Override
    public void submitExtraData(Activity activity, RoleInfo roleInfo, SubmitCallback callback) {
        final String eventType = roleInfo.getType();
        if(!isInitialized()) {
            callback.onFailure(SubmitCallback.SUBMIT_ERROR, ResourceHelper.getString(activity, "hgsdk_hint_not_init"));
            return;
        } else if(!isSignedIn() && !eventType.equals("error")) {
            callback.onFailure(SubmitCallback.SUBMIT_ERROR, ResourceHelper.getString(activity, "hgsdk_hint_not_sign_in"));
            return;
        }
        // The role info is kept on the session even if the submit then fails. Before sign-in
        // there is no sign-in result, so an "error" submit has no uid and keeps no role.
        SignInResult signInResult = SdkContext.getInstance().getSessionState().signInResult;
        if(signInResult != null) { signInResult.setRoleInfo(roleInfo); }
        String uid = signInResult == null ? null : signInResult.getUid();
        final SubmitData data = new SubmitData(uid, roleInfo.getServerId(), roleInfo.getServerName(), roleInfo.getRoleId(),
                roleInfo.getRoleName(), roleInfo.getRoleLevel(), roleInfo.getPayLevel(), roleInfo.getExtension(), "");
        // The game's onSuccess runs before the session stores the submitted data, so code inside
        // that callback still sees the previous submitData.
        DataSubmitter.getInstance().submit(data, new SubmitCallback() {
            public void onSuccess() {
                callback.onSuccess();
                SdkContext.getInstance().getSessionState().submitData = data;
            }

            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Shared by signOut, switchAccount and the heartbeat's forced sign-out; newState (NORMAL or
     * SWITCH_ACCOUNT) is the value the registered SignOutCallback finally receives in onSuccess.
     */
    public void performSignOut(final Activity activity, final int newState) {
        if(!isSignedIn()) {
            notifySignOutFailure(SignOutCallback.NOT_SIGN_IN, ResourceHelper.getString(activity, "hgsdk_hint_not_sign_in"));
            return;
        }
        // The heartbeat is stopped before the account type is examined, so it is stopped on every
        // path past the sign-in check.
        stopHeartbeat();
        final SignInResult.TYPE_ACCOUNT accountType = SdkContext.getInstance().getSessionState().signInResult.accountType;
        // Visitor and email accounts clear local state directly. Google, Facebook and Twitter
        // first sign out of their provider and clear local state only on its success. Any other
        // account type matches no branch, so nothing is cleared and no callback fires.
        if(accountType == SignInResult.TYPE_ACCOUNT.VISITOR || accountType == SignInResult.TYPE_ACCOUNT.EMAIL) {
            handleSignOut(newState);
        } else if(accountType == SignInResult.TYPE_ACCOUNT.GOOGLE) {
            GoogleAuth.getInstance().signOut(activity, new SignOutCallback() {
                public void onFailure(int code, String msg) {
                    // A provider failure passes its own code and message to the registered
                    // sign-out callback, and the local session is left as it was.
                    onSignOutFailure(LorlaliaGameSDKCore.this, code, msg);
                }

                public void onSuccess(int code) {
                    onSignOutSuccess(LorlaliaGameSDKCore.this, newState);
                }
            });
        } else if(accountType == SignInResult.TYPE_ACCOUNT.FACEBOOK) {
            FacebookAuth.getInstance().signOut(activity, new SignOutCallback() {
                public void onFailure(int code, String msg) {
                    onSignOutFailure(LorlaliaGameSDKCore.this, code, msg);
                }

                public void onSuccess(int code) {
                    onSignOutSuccess(LorlaliaGameSDKCore.this, newState);
                }
            });
        } else if(accountType == SignInResult.TYPE_ACCOUNT.TWITTER) {
            TwitterAuth.getInstance().signOut(activity, new SignOutCallback() {
                public void onFailure(int code, String msg) {
                    onSignOutFailure(LorlaliaGameSDKCore.this, code, msg);
                }

                public void onSuccess(int code) {
                    onSignOutSuccess(LorlaliaGameSDKCore.this, newState);
                }
            });
        }
    }

    /**
     * Differs from signIn only in calling the SignInFlow.start overload with a leading true. The
     * callback is registered before any check, so it stays registered even when the
     * not-initialized failure is reported. If already signed in, or if a flow is already running,
     * the method returns without any callback.
     */
    @Override
    public void autoSignIn(Activity activity, SignInCallback callback) {
        CallbackRegistry.getInstance().setSignInCallback(callback);
        if(!isInitialized()) {
            callback.onFailure(SignInCallback.SIGN_IN_FAILURE, ResourceHelper.getString(activity, "hgsdk_hint_not_init"));
            return;
        } else if(isSignedIn()) {
            return;
        } else if(!signInAllowed) {
            return;
        }
        signInAllowed = false;
        // The Korean flow is chosen only when the region is Korean and the stored language is
        // exactly "ko"; for example, a Korean region with language "en" takes the normal flow.
        if(SdkContext.getInstance().isKoreanRegion() && TextUtils.equals(SdkContext.getInstance().getLanguage(), "ko")) {
            startKoreanSignIn();
        } else {
            SignInFlow.start(true, activity, null, new SignInCallback() {
                public void onFailure(int code, String msg) {
                    onSignInFailure(LorlaliaGameSDKCore.this, code, msg);
                }

                public void onSuccess(SignInResult data) {
                    onSignInSuccess(LorlaliaGameSDKCore.this, activity, data);
                }
            });
        }
    }

    /**
     * Same gating and region choice as autoSignIn, but it calls the SignInFlow.start overload
     * without the leading flag.
     */
    @Override
    public void signIn(Activity activity, SignInCallback callback) {
        CallbackRegistry.getInstance().setSignInCallback(callback);
        if(!isInitialized()) {
            callback.onFailure(SignInCallback.SIGN_IN_FAILURE, ResourceHelper.getString(activity, "hgsdk_hint_not_init"));
            return;
        } else if(isSignedIn()) {
            return;
        } else if(!signInAllowed) {
            return;
        }
        signInAllowed = false;
        if(SdkContext.getInstance().isKoreanRegion() && TextUtils.equals(SdkContext.getInstance().getLanguage(), "ko")) {
            startKoreanSignIn();
        } else {
            SignInFlow.start(activity, null, new SignInCallback() {
                public void onFailure(int code, String msg) {
                    onSignInFailure(LorlaliaGameSDKCore.this, code, msg);
                }

                public void onSuccess(SignInResult data) {
                    onSignInSuccess(LorlaliaGameSDKCore.this, activity, data);
                }
            });
        }
    }

    /**
     * Registers the callback, then signs out with NORMAL as the state to report.
     */
    @Override
    public void signOut(Activity activity, SignOutCallback callback) {
        CallbackRegistry.getInstance().setSignOutCallback(callback);
        performSignOut(activity, SignOutCallback.NORMAL);
    }

    /**
     * Before init or sign-in, the failure is reported as GOOGLE_PAY_SETUP_FAILURE with a toast;
     * the message strings are resolved from the context saved by init, not from the activity
     * argument.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PaymentCallback callback) {
        if(!isInitialized()) {
            failPayment(PaymentCallback.GOOGLE_PAY_SETUP_FAILURE, ResourceHelper.getString(context, "hgsdk_hint_not_init"), callback);
            return;
        } else if(!isSignedIn()) {
            failPayment(PaymentCallback.GOOGLE_PAY_SETUP_FAILURE, ResourceHelper.getString(context, "hgsdk_hint_not_sign_in"), callback);
            return;
        }
        // Only the first payment under a Japanese locale shows the treaty dialog. Closing it
        // clears the first-pay flag in memory and in preferences, so the dialog appears once, and
        // payment then goes through the same throttled startPayment as every other case.
        if(SdkContext.getInstance().isFirstPay() && TextUtils.equals(SdkContext.getInstance().getLocale().getLanguage(), "ja")) {
            TreatyDialog.show(context, null, new FragmentCloseCallback() {
                @Override
                public void onClose() {
                    SdkContext.getInstance().setFirstPay(false);
                    PrefsStore.putBoolean(activity, "first_pay", false);
                    onStartPayment(LorlaliaGameSDKCore.this, activity, orderInfo, callback);
                }
            });
        } else {
            startPayment(activity, orderInfo, callback);
        }
    }

    /**
     * Uses the activity saved by init and whatever sign-out callback was registered earlier; that
     * callback's onSuccess receives SWITCH_ACCOUNT.
     */
    public void switchAccount()  {
        performSignOut(context, SignOutCallback.SWITCH_ACCOUNT);
    }

    /**
     * Runs on the context saved by init rather than the caller's activity. On success it clears
     * the first sign-in flag in memory and in preferences without checking it first, then
     * continues through the shared success handler.
     */
    private void startKoreanSignIn() {
        KoreanSignInFlow.start(LorlaliaGameSDKCore.this.context, null, new SignInCallback() {
            public void onSuccess(SignInResult data) {
                SdkContext.getInstance().setFirstSignIn(false);
                PrefsStore.putBoolean(LorlaliaGameSDKCore.this.context, "first_sign_in_treaty", false);
                onSignInSuccess(LorlaliaGameSDKCore.this, LorlaliaGameSDKCore.this.context, data);
            }

            public void onFailure(int code, String msg) {
                onSignInFailure(LorlaliaGameSDKCore.this, code, msg);
            }
        });
    }

    private float floatingOpacity = 0.0f;
    /**
     * The menu is set not visible and given the click listener before it is shown for the
     * activity.
     */
    private void registerFloatingMenu(Activity activity) {
        FloatingMenuManager.getInstance().setVisible(false);
        FloatingMenuManager.getInstance().setMenuClickListener(menuClickListener);
        FloatingMenuManager.getInstance().show(activity);
    }

    /**
     * Calls clearSession, then resets the session's sign-in and payment flags and drops the
     * sign-in result. It releases the floating menu and finally reports newState to the registered
     * sign-out callback, if there is one.
     */
    private void handleSignOut(int newState) {
        SessionState state = SdkContext.getInstance().getSessionState();
        clearSession();
        state.signedIn = false;
        state.loggedIn = false;
        state.payPending = false;
        state.payInProgress = false;
        state.signInResult = null;
        FloatingMenuManager.getInstance().release();
        if(CallbackRegistry.getInstance().getSignOutCallback() != null) {
            CallbackRegistry.getInstance().getSignOutCallback().onSuccess(newState);
        }
    }

    /**
     * The language string is derived by LocaleManager from the resolved locale and stored beside
     * it.
     */
    private void applyLocale(Context context) {
        Locale locale = LocaleManager.getInstance().getLocale(context);
        SdkContext.getInstance().setLocale(locale);
        String language = LocaleManager.getInstance().getLanguage(locale);
        SdkContext.getInstance().setLanguage(language);
    }

    private long pendingTimestamp = 0L;

    // sends a heartbeat with the session and role data once a minute
    private void startHeartbeat() {
        // Any earlier scheduler is shut down first, so only the newest one keeps scheduling ticks;
        // a new pool is built each time because a shut-down executor cannot accept tasks again.
        if(heartbeatScheduler != null) heartbeatScheduler.shutdown();
        heartbeatScheduler = Executors.newScheduledThreadPool(1);
        // The first tick runs one minute after the start and then every minute; a start at t=0
        // gives ticks at about t=60s, 120s, 180s.
        heartbeatScheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                JSONObject body = new JSONObject();
                SignInResult signInResult = SdkContext.getInstance().getSessionState().signInResult;
                // Once sign-out has nulled the result, a tick sends nothing, but the schedule
                // keeps running until it is shut down.
                if(signInResult == null) { return; }
                final String uid = signInResult.getUid();
                final String sid = signInResult.getSid();
                final String udid = SdkContext.getInstance().getSessionState().deviceId;
                try {
                    // Missing ids are sent as empty strings, so those three keys are always
                    // present; the role fields are added only after a role has been attached to
                    // the sign-in result.
                    body.put("uid", uid == null ? "" : uid);
                    body.put("sid", sid == null ? "" : sid);
                    body.put("udid", udid == null ? "" : udid);
                    RoleInfo roleInfo = signInResult.getRoleInfo();
                    if(roleInfo != null) {
                        body.put("roleID", roleInfo.getRoleId());
                        body.put("roleName", roleInfo.getRoleName());
                        body.put("serverId", roleInfo.getServerId());
                        body.put("serverName", roleInfo.getServerName());
                        body.put("roleLevel", roleInfo.getRoleLevel());
                        body.put("payLevel", roleInfo.getPayLevel());
                    }
                    // A null response or a response with a null body ends the tick without
                    // logging.
                    ApiResponse response = ApiClient.getInstance().post(body);
                    if(response == null) { return; }
                    if(response.body == null) { return; }
                    // A body code of 1 counts as success. For any other body code, only
                    // response.code 301 (not the body code) triggers the dialog and the forced
                    // sign-out; other failures are only logged.
                    if(response.body.optInt("code", 0) == 1) {
                        Logger.log("心跳包发送成功");
                    } else {
                        Logger.log("心跳包发送失败");
                        final String message = response.body.optString("msg", "");
                        if(response.code == 301) {
                            // The dialog and the sign-out touch UI and session state, so they run
                            // on the main thread; performSignOut there uses NORMAL and also stops
                            // this heartbeat.
                            getHandler(LorlaliaGameSDKCore.this).post(new Runnable() {
                                public void run() {
                                    MessageDialog messageDialog = new MessageDialog(context);
                                    messageDialog.setOwnerActivity(context);
                                    messageDialog.setMessage(message);
                                    messageDialog.show();
                                    performSignOut(context, SignOutCallback.NORMAL);
                                }
                            });
                        }
                    }
                } catch(JSONException e) {
                    // Only JSONException is caught here; under ScheduledExecutorService rules, any
                    // other exception escaping run() suppresses all later ticks.
                    e.printStackTrace();
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

    /**
     * shutdown lets a tick that is already running finish, and the field still points at the
     * stopped executor afterwards.
     */
    private void stopHeartbeat() {
        if(heartbeatScheduler != null) heartbeatScheduler.shutdown();
    }

    /**
     * Non-null only after the first heartbeat start; both heartbeat methods check it for null
     * before shutting it down.
     */
    public ScheduledExecutorService heartbeatScheduler;

    /**
     * Static entry points that the anonymous callbacks use to reach the private handlers of the
     * given core.
     */
    public static void onSignInSuccess(final LorlaliaGameSDKCore core, final Activity activity, final SignInResult signInResult) {
        core.handleSignInSuccess(activity, signInResult);
    }

    public static void onSignInFailure(final LorlaliaGameSDKCore core, final int code, final String message) {
        core.handleSignInFailure(code, message);
    }

    /**
     * The sign-in result is saved and the heartbeat started before the login report runs. The
     * report's success stores the result in the session and its failure is ignored, so the game's
     * callback receives success either way.
     */
    private void handleSignInSuccess(final Activity activity, final SignInResult signInResult) {
        showToast(activity, ResourceHelper.getString(activity, "hgsdk_toast_sign_in_success"));
        if(SdkContext.getInstance().isFirstSignIn()) {
            SdkContext.getInstance().setFirstSignIn(false);
            PrefsStore.putBoolean(activity, "first_sign_in_treaty", false);
        }
        saveSignInResult(signInResult);
        startHeartbeat();
        LoginReporter.getInstance().report(activity, signInResult, new ResultCallback<SignInResult>() {
            public void onSuccess(SignInResult data) {
                SdkContext.getInstance().getSessionState().signInResult = signInResult;
            }

            public void onFailure(String code) {}
        });
        if(SdkContext.getInstance().shouldShowFloatingMenu()) {
            registerFloatingMenu(activity);
        }
        // The flag is restored before the game's callback runs.
        signInAllowed = true;
        if(CallbackRegistry.getInstance().getSignInCallback() != null) {
            CallbackRegistry.getInstance().getSignInCallback().onSuccess(signInResult);
        }
    }

    /**
     * The toast uses the context from init; sign-in is re-enabled before the game's onFailure, so
     * the game can retry from inside that callback.
     */
    private void handleSignInFailure(int code, String message) {
        showToast(context, message);
        signInAllowed = true;
        if(CallbackRegistry.getInstance().getSignInCallback() != null) {
            CallbackRegistry.getInstance().getSignInCallback().onFailure(code, message);
        }
    }

    public static void onStartPayment(LorlaliaGameSDKCore core, Activity activity, final OrderInfo info, PaymentCallback callback) {
        core.startPayment(activity, info, callback);
    }

    /**
     * Throttles attempts, not completions: lastPayClickTime is updated as soon as the check
     * passes. For example, a pay at t=10000 ms followed by one at t=13000 ms gives a difference of
     * 3000, which is below 5000, so the second is rejected with GOOGLE_PAY_SETUP_FAILURE and the
     * stored time stays at 10000; the next attempt is accepted from t=15000.
     */
    private void startPayment(Activity activity, final OrderInfo orderInfo, final PaymentCallback callback) {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastPayClickTime < 5000L) {
            failPayment(PaymentCallback.GOOGLE_PAY_SETUP_FAILURE, ResourceHelper.getString(context, "hgsdk_toast_operation_too_frequent"), callback);
            return;
        }
        lastPayClickTime = currentTime;
        // Copies every order field into the request unchanged, including the notify URL and the
        // extension.
        PayOrderRequest request = new PayOrderRequest.Builder()
                .setPrice(orderInfo.getPrice())
                .setProductId(orderInfo.getProductId())
                .setProductName(orderInfo.getProductName())
                .setServerId(orderInfo.getServerId())
                .setServerName(orderInfo.getServerName())
                .setRoleId(orderInfo.getRoleId())
                .setRoleName(orderInfo.getRoleName())
                .setRoleLevel(orderInfo.getRoleLevel())
                .setCurrencyType(orderInfo.getCurrencyType())
                .setNotifyUrl(orderInfo.getNotifyURL())
                .setExtension(orderInfo.getExtension())
                .build();
        PaymentManager.getInstance().pay(activity, request, new PaymentCallback() {
            public void onFailure(int code, String message) {
                onPayFailure(LorlaliaGameSDKCore.this, code, message, callback);
            }

            public void onSuccess(PayResult payResult) {
                onPaySuccess(LorlaliaGameSDKCore.this, payResult, callback);
            }
        });
    }

    public static void onPaySuccess(final LorlaliaGameSDKCore core, final PayResult payResult, final PaymentCallback callback) {
        core.handlePaySuccess(payResult, callback);
    }

    public static void onPayFailure(final LorlaliaGameSDKCore core, final int code, final String message, final PaymentCallback callback) {
        core.failPayment(code, message, callback);
    }

    /**
     * Every payment failure in this class comes through here, so the user sees the message as a
     * toast before the game's callback is told.
     */
    private void failPayment(int code, String message, PaymentCallback callback) {
        showToast(context, message);
        callback.onFailure(code, message);
    }

    /**
     * Order is toast, then the inherited savePayResult, then the game's callback.
     */
    private void handlePaySuccess(PayResult payResult, PaymentCallback callback) {
        showToast(context, ResourceHelper.getString(context, "hgsdk_toast_pay_success"));
        savePayResult(payResult);
        callback.onSuccess(payResult);
    }

    public static void onSignOutFailure(LorlaliaGameSDKCore core, int code, String message) {
        core.notifySignOutFailure(code, message);
    }

    /**
     * With no registered sign-out callback, the failure is dropped silently.
     */
    private void notifySignOutFailure(int code, String message) {
        if(CallbackRegistry.getInstance().getSignOutCallback() != null) {
            CallbackRegistry.getInstance().getSignOutCallback().onFailure(code, message);
        }
    }

    /**
     * The provider's success code is not passed on; the local sign-out reports newState instead.
     */
    public static void onSignOutSuccess(LorlaliaGameSDKCore core, int newState) {
        core.handleSignOut(newState);
    }
}
