/*
 * Checks init's argument refusals and its refusal of unknown keys, and that sign-in, pay and
 * submit fail while the SDK is not initialized. It then checks that MainActivity inits against the
 * server and keeps the configuration it returns. The fixed name order runs the refusals of a_
 * before b_ initializes the SDK singleton.
 */
package com.lorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.lorlalia.opensdk.entity.OrderInfo;
import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.opensdk.interfaces.SubmitCallback;
import com.lorlalia.stubs.PlatformServer;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InitTest extends Harness {

    @Test
    public void a_initRefusesMissingOrUnknownKeysAndCallsBeforeInitFail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder init = new Recorder();
        // A null context and an empty public key are answered at once, so the same recorder is
        // read straight after each call without waiting.
        sdk().init(null, PUBLIC_KEY, PRIVATE_KEY, init);
        assertEquals(InitCallback.CONTEXT_NULL, init.code);
        sdk().init(activity, "", PRIVATE_KEY, init);
        assertEquals(InitCallback.PARAMS_NULL, init.code);

        // A fresh recorder is needed because the key check goes to the server and answers later;
        // awaiting the old one would return at once, since it already counts two calls.
        init = new Recorder();
        sdk().init(activity, PUBLIC_KEY, "someone-else", init);
        init.await();
        assertEquals(InitCallback.INIT_INFO_REPORT_ERROR, init.code);
        assertEquals("unknown game keys", init.message);
        assertFalse(sdk().isInitialized());

        Recorder signIn = new Recorder();
        sdk().signIn(activity, signIn);
        assertEquals(SignInCallback.SIGN_IN_FAILURE, signIn.code);
        assertEquals("The SDK is not initialized", signIn.message);
        Recorder pay = new Recorder();
        sdk().pay(activity, new OrderInfo.Builder().withPrice("1").build(), pay);
        // Pay's refusal is checked against the literal code 4, the same code PaymentTest sees for
        // its other refusals.
        assertEquals(4, pay.code);
        Recorder submit = new Recorder();
        sdk().submitExtraData(activity, new RoleInfo.Builder().withType(RoleInfo.TYPE_SIGN_IN).build(), submit);
        assertEquals(SubmitCallback.SUBMIT_ERROR, submit.code);
    }

    @Test
    public void b_mainActivityInitsWithItsKeysAndKeepsTheConfig() {
        Activity activity = launch();
        // MainActivity's own init callback logs this line under its tag, so finding it shows that
        // the game's callback ran and not only the SDK's.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("init done")));
        assertEquals(PUBLIC_KEY, server.lastRequest("init").optString("app_id"));
        assertTrue(SdkContext.getInstance().shouldShowFloatingMenu());
        // Each treaty that the server names is stored in the preferences under its own name, and
        // the stored text contains that name.
        for (String treaty : PlatformServer.TREATIES) {
            assertTrue(PrefsStore.getValue(activity, treaty).contains(treaty));
        }
    }

    @Test
    public void c_resourceHelperGivesEmptyTextForAnUnknownName() {
        // The activity is built but not set up; the resource lookup needs only its context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // An unknown resource name gives an empty string rather than an exception.
        assertEquals("", ResourceHelper.getString(activity, "hgsdk_no_such_string"));
        assertEquals("Please sign in first", ResourceHelper.getString(activity, "hgsdk_hint_not_sign_in"));
    }
}
