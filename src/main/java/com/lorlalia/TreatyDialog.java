/*
 * Dialog offering the two law texts and a close button. The two text buttons open further dialogs
 * and leave this one showing. Any other click dismisses this dialog and then calls the close
 * callback, so the caller's next step runs only after the user closes it.
 */
package com.lorlalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalia.sdk.interfaces.FragmentCloseCallback;
import com.lorlalia.sdk.ui.BaseDialogFragment;

import java.util.Map;

/**
 * The first-pay treaties for Japan: buttons for the Payment Services Act and the Specified
 * Commercial Transaction Act, and a close that hands on to onClose.
 */
public class TreatyDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "TreatyDialog";
    private static final String[] BUTTONS = {"btn_payment_services_act", "btn_commercial_transaction_act", "btn_close"};

    /**
     * Must be set by show, because onClick calls it without a check.
     */
    private FragmentCloseCallback closeCallback;

    public static void show(Activity activity, Map<String, Object> params, FragmentCloseCallback closeCallback) {
        TreatyDialog dialog = new TreatyDialog();
        dialog.closeCallback = closeCallback;
        dialog.show(activity.getFragmentManager().beginTransaction(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId("hgsdk_pay_treaty"), container, false);
        for (String button : BUTTONS) {
            view.findViewById(getWidgetId(button)).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getWidgetId("btn_payment_services_act")) {
            showPaymentServicesActDialog();
        } else if (v.getId() == getWidgetId("btn_commercial_transaction_act")) {
            showTheSpecifiedCommercialTransactionActDialog();
        } else {
            dismiss();
            // Dismissing first lets the callback show the next screen without this dialog on top.
            closeCallback.onClose();
        }
    }
}
