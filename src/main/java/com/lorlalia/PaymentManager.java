/*
 * Pays in two steps: posts the order to the "order" action, then opens PaymentFragment with the
 * returned order id. release removes that fragment.
 */
package com.lorlalia;

import android.app.Activity;
import android.app.Fragment;

import com.lorlalia.opensdk.interfaces.PaymentCallback;

import org.json.JSONObject;

/**
 * Payment: the order from the platform server, then the store's purchase page through
 * PaymentFragment.
 */
public class PaymentManager {
    private static final PaymentManager instance = new PaymentManager();

    public static PaymentManager getInstance() {
        return instance;
    }

    public void pay(final Activity activity, final PayOrderRequest request, final PaymentCallback callback) {
        // Only a confirmed order leads to the purchase page; a rejected one never opens it.
        ApiClient.getInstance().post("order", request.toJson(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject order) {
                // A reply without "order_id" passes "" on to the purchase page and the purchase
                // check.
                PaymentFragment.open(activity, request, order.optString("order_id"), callback);
            }

            @Override
            public void onFailure(String message) {
                // A failed order step reports PAYMENT_ORDER_REPORT_ERROR with the server's message
                // or the network hint.
                callback.onFailure(PaymentCallback.PAYMENT_ORDER_REPORT_ERROR, message);
            }
        });
    }

    /**
     * Removes the payment fragment, so a late store result is dropped.
     */
    public void release(Activity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(PaymentFragment.TAG);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
