package com.lorlalia;

import static com.lorlalia.Harness.sdk;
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

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
public class InitTest {
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Harness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void a_initRefusesMissingOrUnknownKeysAndCallsBeforeInitFail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Harness.Recorder init = new Harness.Recorder();
        sdk().init(null, Harness.PUBLIC_KEY, Harness.PRIVATE_KEY, init);
        assertEquals(InitCallback.CONTEXT_NULL, init.code);
        sdk().init(activity, "", Harness.PRIVATE_KEY, init);
        assertEquals(InitCallback.PARAMS_NULL, init.code);

        init = new Harness.Recorder();
        sdk().init(activity, Harness.PUBLIC_KEY, "someone-else", init);
        init.await();
        assertEquals(InitCallback.INIT_INFO_REPORT_ERROR, init.code);
        assertEquals("unknown game keys", init.message);
        assertFalse(sdk().isInitialized());

        Harness.Recorder signIn = new Harness.Recorder();
        sdk().signIn(activity, signIn);
        assertEquals(SignInCallback.SIGN_IN_FAILURE, signIn.code);
        assertEquals("The SDK is not initialized", signIn.message);
        Harness.Recorder pay = new Harness.Recorder();
        sdk().pay(activity, new OrderInfo.Builder().withPrice("1").build(), pay);
        assertEquals(4, pay.code);
        Harness.Recorder submit = new Harness.Recorder();
        sdk().submitExtraData(activity, new RoleInfo.Builder().withType(RoleInfo.TYPE_SIGN_IN).build(), submit);
        assertEquals(SubmitCallback.SUBMIT_ERROR, submit.code);
    }

    @Test
    public void b_mainActivityInitsWithItsKeysAndKeepsTheConfig() {
        Activity activity = Harness.launch();
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("init done")));
        assertEquals(Harness.PUBLIC_KEY, server.lastRequest("init").optString("app_id"));
        assertTrue(SdkContext.getInstance().shouldShowFloatingMenu());
        for (String treaty : PlatformServer.TREATIES) {
            assertTrue(PrefsStore.getValue(activity, treaty).contains(treaty));
        }
    }

    @Test
    public void c_resourceHelperGivesEmptyTextForAnUnknownName() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("", ResourceHelper.getString(activity, "hgsdk_no_such_string"));
        assertEquals("Please sign in first", ResourceHelper.getString(activity, "hgsdk_hint_not_sign_in"));
    }
}
