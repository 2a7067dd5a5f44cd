/*
 * Puts the hgsdk_consent dialog in front of SignInFlow while SdkContext reports a first sign-in,
 * and otherwise starts SignInFlow directly. The dialog's three treaty buttons open the matching
 * treaty dialogs of BaseDialogFragment and leave the consent on screen. Agree dismisses it and
 * starts SignInFlow with the params and callback kept from start.
 */
package com.lorlalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.sdk.ui.BaseDialogFragment;

import java.util.Map;

/**
 * Sign-in in Korea: while the first-sign-in treaty is pending, a consent dialog comes first. Its
 * buttons open the user, privacy and data-usage treaties, and agree goes on to the sign-in.
 */
public class KoreanSignInFlow extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "KoreanSignInFlow";
    /**
     * Every button listed here is wired to onClick, which treats any id that is not a treaty
     * button as agree.
     */
    private static final String[] BUTTONS = {"btn_user_treaty", "btn_privacy_treaty", "btn_data_usage_treaty", "btn_agree"};

    /**
     * Held in fields set by start rather than in fragment arguments.
     */
    private Map<String, Object> params;
    private SignInCallback callback;

    public static void start(Activity activity, Map<String, Object> params, SignInCallback callback) {
        // With the flag false, the consent step is skipped and the same params and callback go
        // straight to SignInFlow.
        if (!SdkContext.getInstance().isFirstSignIn()) {
            SignInFlow.start(activity, params, callback);
            return;
        }
        KoreanSignInFlow dialog = new KoreanSignInFlow();
        dialog.params = params;
        dialog.callback = callback;
        // The transaction overload of show adds the dialog under TAG and commits the transaction
        // itself.
        dialog.show(activity.getFragmentManager().beginTransaction(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId("hgsdk_consent"), container, false);
        for (String button : BUTTONS) {
            // All four buttons share this fragment as listener; onClick tells them apart by view
            // id.
            view.findViewById(getWidgetId(button)).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getWidgetId("btn_user_treaty")) {
            showUserTreatyDialog();
        } else if (v.getId() == getWidgetId("btn_privacy_treaty")) {
            showPersonalPrivacyTreatyDialog();
        } else if (v.getId() == getWidgetId("btn_data_usage_treaty")) {
            showDataUsageTreatyDialog();
        } else {
            // Only btn_agree reaches this branch among the wired buttons. The activity is read
            // before dismiss, because getActivity returns null once the fragment is detached.
            Activity activity = getActivity();
            dismiss();
            SignInFlow.start(activity, params, callback);
        }
    }
}
