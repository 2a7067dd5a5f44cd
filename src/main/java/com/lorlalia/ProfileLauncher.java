/*
 * Shows a dialog with the signed-in account's nickname, uid and email, and adds a role line when
 * the account carries a role. launch ignores its params and builds a fresh dialog each time.
 * onCreateView reads the account from the shared session while it builds the view, so a sign-in
 * must already have set signInResult.
 */
package com.lorlalia;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.sdk.ui.BaseDialogFragment;

import java.util.Map;

/**
 * The profile: the signed-in account and the role that showProfile or submitExtraData kept.
 */
public class ProfileLauncher extends BaseDialogFragment {
    public static final String TAG = "ProfileLauncher";

    public static void launch(Activity activity, Map<String, Object> params) {
        new ProfileLauncher().show(activity.getFragmentManager().beginTransaction(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId("hgsdk_profile"), container, false);
        // Requires a completed sign-in, because signInResult is used below without a null check.
        SignInResult account = SdkContext.getInstance().getSessionState().signInResult;
        TextView accountView = view.findViewById(getWidgetId("tv_account"));
        // The format text takes nickname, uid and email, in that order.
        accountView.setText(String.format(getResString("hgsdk_text_profile_account"), account.getNickname(), account.getUid(), account.getEmail()));
        RoleInfo role = account.getRoleInfo();
        // Without a role, tv_role keeps whatever text the layout gives it.
        if (role != null) {
            TextView roleView = view.findViewById(getWidgetId("tv_role"));
            roleView.setText(String.format(getResString("hgsdk_text_profile_role"), role.getRoleName(), role.getServerName(), role.getRoleLevel()));
        }
        view.findViewById(getWidgetId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
