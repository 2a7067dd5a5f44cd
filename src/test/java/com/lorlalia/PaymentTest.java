/*
 * Drives payments through the store page. Each test launches the game and signs in as guest if
 * needed, starts a payment, then answers the started activity with a purchase token or a
 * cancellation. The server is told which receipts count as paid, and the tests compare the result
 * with the order and purchase requests the server received. Consecutive payments must be more than
 * five seconds apart, so the time of the last payment is kept across tests.
 */
package com.lorlalia;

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
import com.veldatix.fc.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends Harness {
    /**
     * Static because JUnit makes a new instance for each test while the throttle spans tests; it
     * starts at 0, so the first payment does not wait.
     */
    private static long lastPayAt;
    private MainActivity activity;
    private final OrderInfo order = new OrderInfo.Builder().withPrice("4.99").withProductId("gems300")
            .withProductName("300 gems").withCurrencyType("USD").withExtension("cart-9").build();

    @Before
    public void signIn() {
        activity = launch();
        // The sign-in runs only when the SDK singleton does not already report a signed-in
        // account.
        if (!sdk().isSignedIn()) {
            signInAsGuest(activity);
        }
    }

    /** Pays once the five-second throttle of the previous test's payment has passed. */
    private Recorder startPay() throws InterruptedException {
        // For example, with a payment at 1000 ms and a call at 3000 ms, this sleeps 1000 + 5100 −
        // 3000 = 3100 ms; max keeps the sleep at 0 once the window has passed.
        Thread.sleep(Math.max(0, lastPayAt + 5100 - System.currentTimeMillis()));
        lastPayAt = System.currentTimeMillis();
        Recorder recorder = new Recorder();
        sdk().pay(activity, order, recorder);
        return recorder;
    }

    /** Pays, and answers the store page with the purchase token, or cancels it when null. */
    private Recorder pay(String purchaseToken) throws InterruptedException {
        Recorder recorder = startPay();
        // peek waits without taking the started activity, so getNextStartedActivityForResult below
        // still receives it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must be exactly 0x2C0000 | 1, that is 0x2C0001.
        assertEquals(0x2C0000 | 1, page.requestCode);
        Intent result = new Intent().putExtra("token", purchaseToken);
        // A null token maps to RESULT_CANCELED; the token extra is added either way.
        shadowOf(activity).receiveResult(page.intent, purchaseToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        recorder.await();
        return recorder;
    }

    @Test
    public void aPaidPurchaseGivesTheServersOrder() throws InterruptedException {
        // Only receipts marked as paid are accepted; the unpaid test below uses a receipt that is
        // never marked.
        server.markPaid("store-receipt-1");
        Recorder recorder = pay("store-receipt-1");
        PayResult result = (PayResult) recorder.result;
        assertEquals("gems300", server.lastRequest("order").optString("product_id"));
        assertEquals(server.lastRequest("order").optString("uid"), result.getUid());
        assertEquals(server.lastRequest("purchase").optString("order_id"), result.getOrderId());
        assertEquals("4.99", result.getPrice());
        assertEquals("gems300", result.getProductId());
        assertEquals("USD", result.getCurrencyType());
        assertEquals("cart-9", result.getExtension());
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
        // The result handed to the callback is the same object that the session state keeps.
        assertSame(result, SdkContext.getInstance().getSessionState().payResult);
    }

    @Test
    public void anUnpaidPurchaseFailsWithTheServersMessage() throws InterruptedException {
        Recorder recorder = pay("store-receipt-unpaid");
        assertEquals(PaymentCallback.GOOGLE_PAY_FAILURE, recorder.code);
        assertEquals("the purchase is not paid", recorder.message);
    }

    @Test
    public void aCancelledStorePageFailsAndASecondPayWithinFiveSecondsIsRefused() throws InterruptedException {
        assertEquals(PaymentCallback.PAY_FAILURE, pay(null).code);
        Recorder again = new Recorder();
        sdk().pay(activity, order, again);
        // The second payment comes within five seconds of the cancelled one, so it is refused at
        // once with code 4 and the throttle message.
        assertEquals(4, again.code);
        assertEquals("Too frequent, please try again later", again.message);
    }

    @Test
    public void payNeedsASignedInAccount() {
        // After sign-out, pay refuses at once, so the recorder is read without waiting.
        sdk().signOut(activity, new Recorder());
        Recorder recorder = new Recorder();
        sdk().pay(activity, order, recorder);
        assertEquals(4, recorder.code);
        assertEquals("Please sign in first", recorder.message);
    }

    @Test
    public void onDestroyReleasesThePayment() throws InterruptedException {
        startPay();
        assertNotNull(fragment(activity, PaymentFragment.TAG));
        // The payment fragment is gone only once the looper has been idled after onDestroy.
        sdk().onDestroy(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(PaymentFragment.TAG));
    }
}
