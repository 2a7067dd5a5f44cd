/*
 * Callback for one payment attempt: onSuccess carries the PayResult, and onFailure carries an int
 * code and a message. The codes come in groups with gaps between them (1 to 6, 17 to 25, 32 and
 * 48), so callers should compare against the named constants rather than assume a continuous
 * range.
 */
package com.lorlalia.opensdk.interfaces;

import com.lorlalia.opensdk.entity.PayResult;

public interface PaymentCallback {

    void onSuccess(PayResult result);

    void onFailure(int code, String message);

    int NETWORK_ERROR                  = 1;
    int PAYMENT_ORDER_REPORT_ERROR     = 2;
    int GOOGLE_PAY_SERVICE_INVALID     = 3;
    int GOOGLE_PAY_SETUP_FAILURE       = 4;
    int GOOGLE_PAY_FAILURE             = 5;
    int PAY_FAILURE                    = 6;
    int ONE_STORE_PAY_FAILURE          = 17;
    int ONE_STORE_PAY_NEED_UPDATE      = 18;
    int ONE_STORE_PAY_SERVICE_DISCONNECTED = 19;
    int ONE_STORE_PAY_REMOTE_EXCEPTION = 20;
    int ONE_STORE_PAY_NOT_SIGN_IN      = 21;
    int ONE_STORE_PAY_ERROR            = 22;
    int ONE_STORE_PAY_SECURITY_EXCEPTION = 23;
    int ONE_STORE_PAY_SERVICE_INVALID  = 24;
    int ONE_STORE_PAY_CANCEL           = 25;
    int ONE_STORE_PAY_CONSUME_FAILURE  = 32;

    int SAMSUNG_PAY_SERVICE_INVALID    = 48;
}
