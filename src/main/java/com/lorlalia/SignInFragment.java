/*
 * Dialog whose buttons act by their index in BUTTONS: 0 cancels, 1 to 3 start a provider page, 4
 * signs in as guest and 5 uses the typed email and password. Provider pages return through
 * onActivityResult, which picks the provider from the request code's low bits. Every route ends in
 * the private signIn, which dismisses the dialog and calls back only on success. open first
 * removes any dialog already under TAG, so only one sign-in screen shows.
 */
package com.lorlalia;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.SignInCallback;
import com.lorlalia.sdk.ui.BaseDialogFragment;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The sign-in screen: guest, email and password, or a provider's page. A provider page is started
 * with request code 0x3C0000 | its position; its result comes back through the SDK's
 * onActivityResult.
 */
public class SignInFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "SignInFragment";
    /**
     * Position 2 gives 0x3C0000 | 2 = 0x3C0002. Positions stay in the low bits that the prefix
     * leaves clear.
     */
    private static final int REQUEST_PREFIX = 0x3C0000;
    /**
     * onClick and provider both rely on these indices, so reordering the array changes what each
     * button does.
     */
    private static final String[] BUTTONS = {"btn_close", "btn_google", "btn_facebook", "btn_twitter", "btn_guest", "btn_email"};

    private SignInCallback callback;
    private EditText emailText;
    private EditText passwordText;

    public static void open(Activity activity, SignInCallback callback) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        SignInFragment fragment = new SignInFragment();
        fragment.callback = callback;
        fragment.show(transaction, TAG);
    }

    /**
     * The provider at a position of the request code; positions 1 to 3 match BUTTONS.
     */
    private static ProviderAuth provider(int position) {
        // Index 0 is null because position 0 is the close button, which never reaches a provider.
        return new ProviderAuth[]{null, GoogleAuth.getInstance(), FacebookAuth.getInstance(), TwitterAuth.getInstance()}[position];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId("hgsdk_sign_in"), container, false);
        emailText = view.findViewById(getWidgetId("et_email"));
        passwordText = view.findViewById(getWidgetId("et_password"));
        for (String button : BUTTONS) {
            view.findViewById(getWidgetId(button)).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int position = 0;
        // Linear search by view id. Only views listed in BUTTONS get this listener, so the loop
        // always ends inside the array.
        while (getWidgetId(BUTTONS[position]) != v.getId()) {
            position++;
        }
        if (position == 0) {
            dismiss();
            // Closing counts as a failure for the caller, with the cancel text as the message.
            callback.onFailure(SignInCallback.SIGN_IN_FAILURE, getResString("hgsdk_toast_sign_in_cancel"));
        } else if (position <= 3) {
            // Started from the activity, so the result reaches the activity first and must be
            // routed back here by the SDK.
            getActivity().startActivityForResult(provider(position).getSignInIntent(), REQUEST_PREFIX | position);
        } else if (position == 4) {
            signIn(ApiClient.body("type", "visitor"));
        } else {
            String email = emailText.getText().toString().trim();
            // Only the email is trimmed; a password keeps its spaces.
            String password = passwordText.getText().toString();
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                showToast("hgsdk_hint_email_password_empty");
                return;
            }
            signIn(ApiClient.body("type", "email", "email", email, "password", password));
        }
    }

    /**
     * A provider page's result, routed here by the SDK: its token signs in with that provider.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProviderAuth auth = provider(requestCode & MASK_POSITION);
        String token = auth.getToken(data);
        // getToken has already run, so even a cancelled page overwrites the provider's kept
        // account.
        if (resultCode != Activity.RESULT_OK || token == null) {
            showToast("hgsdk_toast_sign_in_cancel");
            return;
        }
        // TWITTER is sent as "twitter", which SignInFlow upper-cases back into the enum.
        signIn(ApiClient.body("type", auth.accountType.name().toLowerCase(Locale.ROOT), "token", token));
    }

    /**
     * A refusal is shown and the screen stays for another try.
     */
    private void signIn(JSONObject fields) {
        SignInFlow.signIn(fields, new SignInCallback() {
            @Override
            public void onSuccess(SignInResult result) {
                dismissAllowingStateLoss();
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                // The screen stays open and the callback is not called, so the caller hears only
                // of a later success or a close.
                showToast(message);
            }
        });
    }
}
