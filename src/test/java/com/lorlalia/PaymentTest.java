package com.lorlalia;

import static com.lorlalia.Harness.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorlalia.opensdk.entity.OrderInfo;
import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.interfaces.PaymentCallback;
import com.lorlalia.stubs.PlatformServer;
import com.veldatix.fc.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static PlatformServer server;
    private static long lastPayAt;
    private MainActivity activity;
    private final OrderInfo order = new OrderInfo.Builder().withPrice("4.99").withProductId("gems300")
            .withProductName("300 gems").withCurrencyType("USD").withExtension("cart-9").build();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Harness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        activity = Harness.launch();
        if (!sdk().isSignedIn()) {
            Harness.signInAsGuest(activity);
        }
    }

    /** Pays once the five-second throttle of the previous test's payment has passed. */
    private Harness.Recorder startPay() throws InterruptedException {
        Thread.sleep(Math.max(0, lastPayAt + 5100 - System.currentTimeMillis()));
        lastPayAt = System.currentTimeMillis();
        Harness.Recorder recorder = new Harness.Recorder();
        sdk().pay(activity, order, recorder);
        return recorder;
    }

    /** Pays, and answers the store page with the purchase token, or cancels it when null. */
    private Harness.Recorder pay(String purchaseToken) throws InterruptedException {
        Harness.Recorder recorder = startPay();
        Harness.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0x2C0000 | 1, page.requestCode);
        Intent result = new Intent().putExtra("token", purchaseToken);
        shadowOf(activity).receiveResult(page.intent, purchaseToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        recorder.await();
        return recorder;
    }

    @Test
    public void aPaidPurchaseGivesTheServersOrder() throws InterruptedException {
        server.markPaid("store-receipt-1");
        Harness.Recorder recorder = pay("store-receipt-1");
        PayResult result = (PayResult) recorder.result;
        assertEquals("gems300", server.lastRequest("order").optString("product_id"));
        assertEquals(server.lastRequest("order").optString("uid"), result.getUid());
        assertEquals(server.lastRequest("purchase").optString("order_id"), result.getOrderId());
        assertEquals("4.99", result.getPrice());
        assertEquals("USD", result.getCurrencyType());
        assertEquals("cart-9", result.getExtension());
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        assertSame(result, SdkContext.getInstance().getSessionState().payResult);
    }

    @Test
    public void anUnpaidPurchaseFailsWithTheServersMessage() throws InterruptedException {
        Harness.Recorder recorder = pay("store-receipt-unpaid");
        assertEquals(PaymentCallback.GOOGLE_PAY_FAILURE, recorder.code);
        assertEquals("the purchase is not paid", recorder.message);
    }

    @Test
    public void aCancelledStorePageFailsAndASecondPayWithinFiveSecondsIsRefused() throws InterruptedException {
        assertEquals(PaymentCallback.PAY_FAILURE, pay(null).code);
        Harness.Recorder again = new Harness.Recorder();
        sdk().pay(activity, order, again);
        assertEquals(4, again.code);
        assertEquals("Too frequent, please try again later", again.message);
    }

    @Test
    public void payNeedsASignedInAccount() {
        sdk().signOut(activity, new Harness.Recorder());
        Harness.Recorder recorder = new Harness.Recorder();
        sdk().pay(activity, order, recorder);
        assertEquals(4, recorder.code);
        assertEquals("Please sign in first", recorder.message);
    }

    @Test
    public void onDestroyReleasesThePayment() throws InterruptedException {
        startPay();
        assertNotNull(Harness.fragment(activity, PaymentFragment.TAG));
        sdk().onDestroy(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(PaymentFragment.TAG));
    }
}
