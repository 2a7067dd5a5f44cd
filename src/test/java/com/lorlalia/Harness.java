/*
 * Shared base for the Robolectric tests. Each test class starts a PlatformServer with the game's
 * key pair before its tests and stops it afterwards. Helpers drive the UI on the main looper:
 * launch builds MainActivity and waits until the SDK singleton reports it is initialized, and
 * await pumps the looper until a condition holds. fragment, view and click build on await to reach
 * screens by tag and widgets by resource name. Recorder keeps the last answer of any SDK callback,
 * so a test can wait on its call count and then read the code, message and result.
 */
package com.lorlalia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.opensdk.interfaces.PaymentCallback;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SignOutCallback;
import com.lorlalia.opensdk.interfaces.SubmitCallback;
import com.lorlalia.sdk.LorlaliaGameSDKCore;
import com.lorlalia.stubs.PlatformServer;
import com.veldatix.fc.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The tests' base: the stand-in server for each test class, the game's activity, waiting on the main looper, and a callback recorder. */
public class Harness {
    /**
     * The key pair the server accepts; an init with any other private key is answered with the
     * unknown-keys error that InitTest checks.
     */
    public static final String PUBLIC_KEY = "veldatix-fc-public";
    public static final String PRIVATE_KEY = "veldatix-fc-private";

    public static LorlaliaGameSDKCore sdk() {
        return LorlaliaGameSDKCore.getInstance();
    }

    /**
     * Static so that the BeforeClass and AfterClass hooks share it and one server answers every
     * test of a class; tests read what it received through lastRequest.
     */
    protected static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PlatformServer(PUBLIC_KEY, PRIVATE_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The game's activity with the storage permission granted, once its init has answered. */
    public static MainActivity launch() {
        // Granting storage before the activity starts lets init go on without the permission
        // prompt that PermissionPromptTest opens when storage is not granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs the activity's lifecycle, but init answers from a worker thread, so the
        // looper is pumped until the singleton reports it is initialized.
        await(() -> sdk().isInitialized());
        return activity;
    }

    /** Runs the main looper until the condition holds, as the worker threads answer. */
    public static void await(BooleanSupplier condition) {
        // The limit is ten seconds, counted in nanoseconds: 10_000_000_000 ns.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Idling runs whatever the worker threads have posted to the main thread so far; the
            // short sleep then gives them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The fragment added under the tag, once it has its view. */
    public static <T extends Fragment> T fragment(Activity activity, String tag) {
        // The transaction that adds the fragment may still be pending when the call that requested
        // it returns, so the lookup repeats until the fragment is both found and added.
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).isAdded());
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String name) {
        // Widgets are looked up by resource name through ResourceHelper; a missing one fails here
        // with that name as the message, not with a NullPointerException later.
        View view = root.findViewById(ResourceHelper.getWidgetId(root.getContext(), name));
        assertNotNull(name, view);
        return (T) view;
    }

    public static void click(View root, String name) {
        view(root, name).performClick();
        // Idling after the click runs whatever the click posted, so the caller's next assertion
        // sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the device's guest through the sign-in screen. */
    public static SignInResult signInAsGuest(Activity activity) {
        Recorder recorder = new Recorder();
        sdk().signIn(activity, recorder);
        // signIn only opens the screen; tapping the guest button sends the request, and the answer
        // comes back from a worker, so the recorder is awaited.
        click(fragment(activity, SignInFragment.TAG).getView(), "btn_guest");
        recorder.await();
        return (SignInResult) recorder.result;
    }

    /** Records the last answer of any SDK callback. */
    public static class Recorder implements InitCallback, SignInCallback, SignOutCallback, PaymentCallback, SubmitCallback {
        /**
         * calls counts every answer, so await returns on the first one and a test can check that
         * none or exactly one arrived; the other fields hold only the latest answer.
         */
        public int calls;
        public boolean success;
        public int code;
        public String message;
        public Object result;

        public void await() {
            Harness.await(() -> calls > 0);
        }

        private void answer(boolean success, int code, String message, Object result) {
            calls++;
            this.success = success;
            this.code = code;
            this.message = message;
            this.result = result;
        }

        @Override
        public void onSuccess() {
            answer(true, 0, null, null);
        }

        @Override
        public void onSuccess(SignInResult result) {
            answer(true, 0, null, result);
        }

        /**
         * This is the only success that carries a code; the other successes record code 0 and no
         * message.
         */
        @Override
        public void onSuccess(int code) {
            answer(true, code, null, null);
        }

        @Override
        public void onSuccess(PayResult result) {
            answer(true, 0, null, result);
        }

        /**
         * Failures leave success false and result null, so a recorder reused across calls, as
         * InitTest does, shows only the last outcome.
         */
        @Override
        public void onFailure(int code, String message) {
            answer(false, code, message, null);
        }
    }
}
