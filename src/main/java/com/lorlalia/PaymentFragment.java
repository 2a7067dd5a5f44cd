/*
 * Carries one order from the store's purchase page to the platform's "purchase" check and reports
 * the outcome to the game's PaymentCallback. open removes any earlier fragment under TAG and adds
 * this one without a view. onCreate starts the purchase page, and onActivityResult turns the
 * returned token into a PayResult or an error code.
 */
package com.lorlalia;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.lorlalia.opensdk.entity.PayResult;
import com.lorlalia.opensdk.interfaces.PaymentCallback;

import org.json.JSONObject;

/**
 * A headless fragment that opens the store's purchase page for one order, with request code
 * 0x2C0000 | 1. The page's result, routed here by the SDK, carries the purchase token in the extra
 * "token"; the platform server's purchase check then decides the payment.
 */
public class PaymentFragment extends Fragment {
    public static final String TAG = "PaymentFragment";
    private static final int REQUEST_CODE = 0x2C0000 | 1;
    private static final String ACTION_PURCHASE = "com.lorlalia.action.PURCHASE";

    /**
     * Set by open before the commit, so onCreate and onActivityResult can read them; they are not
     * kept in fragment arguments.
     */
    private PayOrderRequest request;
    private String orderId;
    private PaymentCallback callback;

    static void open(Activity activity, PayOrderRequest request, String orderId, PaymentCallback callback) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // Only one payment fragment stays under TAG; an earlier one is removed in the same
        // transaction.
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        PaymentFragment fragment = new PaymentFragment();
        fragment.request = request;
        fragment.orderId = orderId;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        transaction.add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The purchase page gets the server's order id with the product id and price.
        Intent purchase = new Intent(ACTION_PURCHASE)
                .putExtra("order_id", orderId)
                .putExtra("product_id", request.productId)
                .putExtra("price", request.price);
        // Started from the activity, so the result goes to the activity's onActivityResult and
        // must be handed on to this fragment.
        getActivity().startActivityForResult(purchase, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is treated the same as a missing token.
        String token = data == null ? null : data.getStringExtra("token");
        // A cancelled page and a RESULT_OK without a "token" extra both report PAY_FAILURE with
        // the cancel hint.
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onFailure(PaymentCallback.PAY_FAILURE, ResourceHelper.getString(getActivity(), "hgsdk_toast_pay_cancel"));
            return;
        }
        ApiClient.getInstance().post("purchase", ApiClient.body("order_id", orderId, "purchase_token", token), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject order) {
                PayResult result = new PayResult();
                // optString gives "" for any field the server leaves out.
                result.setUid(order.optString("uid"));
                result.setOrderId(order.optString("order_id"));
                result.setPrice(order.optString("price"));
                result.setProductId(order.optString("product_id"));
                result.setCurrencyType(order.optString("currency_type"));
                result.setExtension(order.optString("extension"));
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String message) {
                // Both a server rejection and a network error report GOOGLE_PAY_FAILURE.
                callback.onFailure(PaymentCallback.GOOGLE_PAY_FAILURE, message);
            }
        });
    }
}
