/*
 * Covers sign-in by guest, by email and through the three provider pages, auto sign-in with a
 * saved token, sign-out, account switching and the heartbeat. Each test launches the game, opens
 * the sign-in screen through the SDK, and taps or fills its widgets. Provider pages are answered
 * through the activity result with a token. Answers reach the recorder from worker threads, and
 * the server's recorded requests confirm what was sent.
 */
package com.lorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SignOutCallback;
import com.veldatix.fc.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends Harness {
    private MainActivity activity;

    @Before
    public void launchGame() {
        activity = launch();
    }

    private Recorder signOut() {
        Recorder recorder = new Recorder();
        sdk().signOut(activity, recorder);
        recorder.await();
        return recorder;
    }

    /**
     * The signIn call only shows the screen; the request goes out when one of its buttons is
     * tapped.
     */
    private View openSignInScreen(Recorder recorder) {
        sdk().signIn(activity, recorder);
        return fragment(activity, SignInFragment.TAG).getView();
    }

    private void signInWithEmail(View screen, String email, String password) {
        ((EditText) view(screen, "et_email")).setText(email);
        ((EditText) view(screen, "et_password")).setText(password);
        click(screen, "btn_email");
    }

    @Test
    public void guestSignsInReportsAndSignsOut() {
        SignInResult account = signInAsGuest(activity);
        assertEquals(SignInResult.TYPE_ACCOUNT.VISITOR, account.accountType);
        assertFalse(account.getUid().isEmpty());
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        // The login report may reach the server after the sign-in answer, so it is awaited; its
        // sid must match the one handed to the game.
        await(() -> server.lastRequest("login_report") != null);
        assertEquals(account.getSid(), server.lastRequest("login_report").optString("sid"));
        // Sign-in adds the floating ball to the activity, and sign-out removes it again.
        assertNotNull(activity.findViewById(ResourceHelper.getWidgetId(activity, "iv_ball")));

        // Sign-out clears the session's sign-in result and the saved token, which then reads as
        // empty, removes the ball and shuts down the heartbeat scheduler.
        assertEquals(SignOutCallback.NORMAL, signOut().code);
        assertFalse(sdk().isSignedIn());
        assertNull(SdkContext.getInstance().getSessionState().signInResult);
        assertEquals("", PrefsStore.getValue(activity, GameSdkBase.KEY_SIGN_IN_TOKEN));
        assertNull(activity.findViewById(ResourceHelper.getWidgetId(activity, "iv_ball")));
        assertTrue(sdk().heartbeatScheduler.isShutdown());
    }

    @Test
    public void emailSignsInRefusesAWrongPasswordAndNeedsBothFields() {
        Recorder recorder = new Recorder();
        signInWithEmail(openSignInScreen(recorder), "player@example.com", "secret1");
        recorder.await();
        assertEquals(SignInResult.TYPE_ACCOUNT.EMAIL, ((SignInResult) recorder.result).accountType);
        assertEquals("player@example.com", ((SignInResult) recorder.result).getEmail());
        signOut();

        recorder = new Recorder();
        View screen = openSignInScreen(recorder);
        signInWithEmail(screen, "player@example.com", "wrong");
        // A wrong password leaves the screen open and shows the server's message as a toast,
        // without answering the recorder.
        await(() -> "wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject lastSignIn = server.lastRequest("sign_in");
        // An empty email is caught locally with a toast and no new sign_in request, which the
        // same-object check on lastRequest shows.
        signInWithEmail(screen, "", "secret1");
        assertEquals("Enter your email and password", ShadowToast.getTextOfLatestToast());
        assertSame(lastSignIn, server.lastRequest("sign_in"));
        assertEquals(0, recorder.calls);
        assertTrue(fragment(activity, SignInFragment.TAG).isVisible());

        // Closing the screen gives the recorder its only answer, a failure.
        click(screen, "btn_close");
        assertEquals(SignInCallback.SIGN_IN_FAILURE, recorder.code);
    }

    @Test
    public void providerPagesAnswerThroughOnActivityResult() {
        String[] buttons = {"btn_google", "btn_facebook", "btn_twitter"};
        // position runs from 1 to 3 across the Google, Facebook and Twitter buttons.
        for (int position = 1; position <= 3; position++) {
            Recorder recorder = new Recorder();
            click(openSignInScreen(recorder), buttons[position - 1]);
            ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
            // Each provider's request code is 0x3C0000 with its position in the low bits; the
            // second button, for example, gives 0x3C0002.
            assertEquals(0x3C0000 | position, page.requestCode);
            shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("token", "account-" + position));
            recorder.await();
            // Account types follow the button order offset by two: position 1 expects values()[2],
            // and position 3 expects values()[4].
            assertEquals(SignInResult.TYPE_ACCOUNT.values()[position + 1], ((SignInResult) recorder.result).accountType);
            assertEquals(SignOutCallback.NORMAL, signOut().code);
        }
    }

    @Test
    public void autoSignInUsesTheSavedTokenAndIgnoresCallsWhileSignedInOrPending() {
        Recorder recorder = new Recorder();
        // Without a saved token, auto sign-in opens the sign-in screen.
        sdk().autoSignIn(activity, recorder);
        View screen = fragment(activity, SignInFragment.TAG).getView();
        Recorder pending = new Recorder();
        // Both calls made while the screen is still open pass pending, and the one guest sign-in
        // answers pending exactly once, not once per call.
        sdk().autoSignIn(activity, pending);
        sdk().signIn(activity, pending);
        click(screen, "btn_guest");
        await(() -> pending.calls > 0);
        String uid = ((SignInResult) pending.result).getUid();
        assertEquals(1, pending.calls);

        Recorder again = new Recorder();
        // Once an account is signed in, both calls are ignored and no answer arrives.
        sdk().autoSignIn(activity, again);
        sdk().signIn(activity, again);
        assertEquals(0, again.calls);

        // After performSignOut the session state still holds the token; writing it back to the
        // preferences sets up an auto sign-in with a saved token.
        sdk().performSignOut(activity, SignOutCallback.NORMAL);
        PrefsStore.putValue(activity, GameSdkBase.KEY_SIGN_IN_TOKEN, SdkContext.getInstance().getSessionState().token);
        Recorder quick = new Recorder();
        // With a saved token, auto sign-in answers with the same account and never shows the
        // sign-in screen.
        sdk().autoSignIn(activity, quick);
        quick.await();
        assertEquals(uid, ((SignInResult) quick.result).getUid());
        assertNull(activity.getFragmentManager().findFragmentByTag(SignInFragment.TAG));
        signOut();
    }

    @Test
    public void signOutNeedsAnAccountAndSwitchAccountSignsOut() {
        // Signing out with no account answers a failure with the NOT_SIGN_IN code.
        Recorder notSignedIn = signOut();
        assertEquals(SignOutCallback.NOT_SIGN_IN, notSignedIn.code);
        assertFalse(notSignedIn.success);

        signInAsGuest(activity);
        Recorder recorder = new Recorder();
        sdk().setSignOutCallback(recorder);
        // switchAccount takes no activity or callback; it answers at once through the callback set
        // by setSignOutCallback, so the code is read without waiting.
        sdk().switchAccount();
        assertEquals(SignOutCallback.SWITCH_ACCOUNT, recorder.code);
        assertFalse(sdk().isSignedIn());
    }

    @Test
    public void heartbeatCarriesTheSessionAndSignsOutWhenSignedInElsewhere() {
        Recorder recorder = new Recorder();
        signInWithEmail(openSignInScreen(recorder), "twice@example.com", "pw");
        recorder.await();
        RoleInfo role = new RoleInfo.Builder().withType(RoleInfo.TYPE_ENTER_GAME).withRoleId("7").withRoleName("Mage").build();
        // The role given to showProfile is what the heartbeat later sends as roleName.
        sdk().showProfile(activity, role);
        Recorder elsewhere = new Recorder();
        // A second email sign-in to the same account, made outside the UI, leaves the first
        // session signed in elsewhere.
        SignInFlow.signIn(ApiClient.body("type", "email", "email", "twice@example.com", "password", "pw"), elsewhere);
        elsewhere.await();

        Recorder signedOut = new Recorder();
        sdk().setSignOutCallback(signedOut);
        ScheduledThreadPoolExecutor heartbeat = (ScheduledThreadPoolExecutor) sdk().heartbeatScheduler;
        // The pending heartbeat is taken off the scheduler's queue and run by hand, so the test
        // does not wait out its delay of more than fifty seconds.
        RunnableScheduledFuture<?> tick = (RunnableScheduledFuture<?>) heartbeat.getQueue().peek();
        assertTrue(tick.getDelay(TimeUnit.SECONDS) > 50);
        heartbeat.getQueue().remove(tick);
        tick.run();
        JSONObject sent = server.lastRequest("heartbeat");
        assertEquals(((SignInResult) recorder.result).getSid(), sent.optString("sid"));
        // The heartbeat carries the session's sid, the device id as udid, and the role name.
        assertEquals(SdkContext.getInstance().getSessionState().deviceId, sent.optString("udid"));
        assertEquals("Mage", sent.optString("roleName"));
        // The server answers the heartbeat with the signed-in-elsewhere message, which signs the
        // account out with NORMAL and shows a dialog with that text.
        signedOut.await();
        assertEquals(SignOutCallback.NORMAL, signedOut.code);
        TextView message = ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getWidgetId(activity, "tv_message"));
        assertEquals("this account has signed in on another device", message.getText().toString());
    }
}
