/*
 * Dialog that lists the permissions the app needs and asks for them in one of two modes: runtime
 * permissions through PermissionChecker, or the overlay-drawing permission through system
 * settings. open() swaps out any earlier instance registered under TAG, dismisses an optional
 * caller dialog and shows a fresh one. onCreateView binds the widgets, and onViewCreated fills in
 * the labels of permissions still missing. The confirm button starts the request, while the back
 * key, back view and close button report failure through the ResultCallback and dismiss. A failed
 * runtime request does not dismiss; it swaps to a failure panel that lists the permissions still
 * denied.
 */
package com.lorlalia.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorlalia.PermissionChecker;
import com.lorlalia.PermissionItem;
import com.lorlalia.ResourceHelper;
import com.lorlalia.ResultCallback;

import java.util.List;

/**
 * Android6.0之后的权限申请页面
 */
public class PermissionFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Chooses which request flow onClick runs and which text onViewCreated shows.
     */
    public enum PermissionType {

        // 运行时权限
        RUNTIME_PERMISSION,

        // 悬浮窗权限
        OVERLAY_PERMISSION
    }

    /**
     * open() looks up and removes an existing instance by this tag before adding the new one.
     */
    public static String TAG = "PermissionFragment";

    /**
     * Made INVISIBLE in onViewCreated even though it gets a click listener.
     */
    private View backView;

    private TextView titleTextView;

    private View contentPermissionView;

    private TextView permissionTextView;

    private Button confirmButton;

    private View contentPermissionFailureView;

    private TextView permissionFailureTextView;

    private Button closeButton;

    /**
     * May be null; every use checks it first.
     */
    private ResultCallback<String> permissionCallback;

    /**
     * Must be non-null before the view is created in RUNTIME_PERMISSION mode, because it is
     * iterated without a check. It is also read again after a failed request.
     */
    private List<PermissionItem> permissionList;

    private PermissionType permissionType;

    /**
     * The values are kept in fields rather than an arguments Bundle, so they live only as long as
     * this instance.
     */
    public static PermissionFragment newInstance(PermissionType permissionType, List<PermissionItem> permissionList, ResultCallback<String> permissionCallback) {
        PermissionFragment instance = new PermissionFragment();
        instance.setPermissionList(permissionList);
        instance.setPermissionType(permissionType);
        instance.setPermissionCallback(permissionCallback);
        return instance;
    }

    public static void open(Activity activity, DialogFragment dialog, PermissionType permissionType, List<PermissionItem> permissionList, ResultCallback<String> permissionCallback) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // Remove any previous instance and push this transaction
        // on to the back stack.
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        // The earlier instance is removed in the same transaction that adds the new one, so only
        // one stays registered under TAG.
        if (prev != null) {
            transaction.remove(prev);
        }
        // show() commits this transaction and records its back-stack id, so dismiss() later pops
        // this entry rather than just removing the fragment.
        transaction.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = PermissionFragment.newInstance(permissionType, permissionList, permissionCallback);
        newFragment.setCancelable(false);
        // The caller's dialog, which may be null, is dismissed before the permission dialog
        // appears.
        if (dialog != null) {
            dialog.dismiss();
        }
        newFragment.show(transaction, PermissionFragment.TAG);
    }

    // 请求权限失败
    private void onRequestPermissionFailure() {
        // The dialog stays open: the request panel is swapped for the failure panel, and only the
        // close button or the back key then reports failure and dismisses.
        hideContentPermission();
        showContentPermissionFailure();
        StringBuilder permissions = new StringBuilder();
        for (int i = 0; i < permissionList.size(); i++) {
            PermissionItem permissionItem = permissionList.get(i);
            String permission = permissionItem.getPermission();
            // Checked again after the request, so only permissions the user still denied are
            // listed.
            if (!PermissionChecker.hasPermission(getActivity(), permission)) {
                permissions.append(permissionItem.getLabel()).append("\n");
            }
        }
        // The resource text must contain one %s placeholder. It receives the labels, each followed
        // by a newline; missing labels A and B give "A\nB\n".
        String permissionFailureTips = ResourceHelper.getString(getActivity(), "hgsdk_text_request_permission_failure");
        permissionFailureTextView.setText(String.format(permissionFailureTips, permissions.toString()));
        permissionFailureTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    // 请求权限成功
    private void onRequestPermissionSuccess() {
        if (getPermissionCallback() != null) {
            // The callback receives the localized success text before the dialog is dismissed.
            getPermissionCallback().onSuccess(ResourceHelper.getString(getActivity(), "hgsdk_toast_request_permission_success"));
        }
        dismiss();
    }

    // 隐藏权限内容
    private void hideContentPermission() {
        contentPermissionView.setVisibility(View.GONE);
    }

    // 隐藏权限失败内容
    private void hideContentPermissionFailure() {
        contentPermissionFailureView.setVisibility(View.GONE);
    }

    // 显示权限内容
    private void showContentPermission() {
        contentPermissionView.setVisibility(View.VISIBLE);
    }

    // 显示权限失败内容
    private void showContentPermissionFailure() {
        contentPermissionFailureView.setVisibility(View.VISIBLE);
    }

    // ----------------- Bean ------------------

    public ResultCallback<String> getPermissionCallback() {
        return permissionCallback;
    }

    public void setPermissionCallback(ResultCallback<String> permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public List<PermissionItem> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<PermissionItem> permissionList) {
        this.permissionList = permissionList;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
    }

    // ----------------- Override 事件 ------------------

    @Override
    public void onClick(View v) {
        // Back view and close button report failure, then drop through to the dismiss at the end
        // of the method.
        if (v == backView || v == closeButton) {
            if (getPermissionCallback() != null) {
                getPermissionCallback().onFailure(ResourceHelper.getString(getActivity(), "hgsdk_toast_request_permission_failure"));
            }
        } else if (v == confirmButton) {
            if (getPermissionType() == PermissionType.RUNTIME_PERMISSION) {
                // Every permission in the list is requested, including ones already granted; the
                // display text showed only the missing ones.
                String[] permissions = new String[getPermissionList().size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i).getPermission();
                }
                // The result arrives later through the callback: success reports and dismisses,
                // failure switches to the failure panel.
                PermissionChecker.requestPermissions(getActivity(), permissions, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        onRequestPermissionSuccess();
                    }

                    @Override
                    public void onFailure(String message) {
                        onRequestPermissionFailure();
                    }
                });
                // 结果回调中决定是否关闭
                return;
            } else {
                // If overlay drawing is already allowed, this reports success and dismisses.
                if (Settings.canDrawOverlays(getActivity())) {
                    onRequestPermissionSuccess();
                    return;
                }
                // Opens the system overlay settings for this package. The dialog is dismissed
                // right away, without waiting for the user's choice, and reports that the
                // permission is not granted yet.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package URI scopes the settings screen to this app.
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                getActivity().startActivity(intent);
                if (getPermissionCallback() != null) {
                    getPermissionCallback().onFailure(ResourceHelper.getString(getActivity(), "hgsdk_toast_request_permission_failure"));
                }
            }
        } else {
            // Clicks from other views neither report nor dismiss.
            return;
        }
        // Reached only by the back or close path and by the overlay path that opened settings; the
        // runtime path has already returned.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called for the base window setup; its return value is dropped because the view is
        // inflated below.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog attaches the returned view itself.
        View view = inflater.inflate(ResourceHelper.getLayoutId(getActivity(), "hgsdk_permission"), container, false);
        backView = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "view_back"));
        titleTextView = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "tv_title"));
        contentPermissionView = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "content_req_permission"));
        permissionTextView = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "tv_permission"));
        confirmButton = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "btn_confirm"));
        contentPermissionFailureView = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "content_req_permission_failure"));
        permissionFailureTextView = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "tv_permission_failure"));
        closeButton = view.findViewById(ResourceHelper.getWidgetId(getActivity(), "btn_close"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextView.setText(ResourceHelper.getString(getActivity(), "hgsdk_title_permission"));
        backView.setOnClickListener(this);
        // Hidden views take no clicks, so here failure is reported through the close button or the
        // back key.
        backView.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        StringBuilder permissionSB = new StringBuilder();
        // The leading newline puts the list on its own line below the tip. With A and B missing,
        // "\nA\nB\n" fills the %s.
        permissionSB.append("\n");
        String permissionTip = ResourceHelper.getString(getActivity(), "hgsdk_text_request_permission");
        // Runtime mode lists only the permissions not yet granted; overlay mode shows one fixed
        // overlay label.
        if (getPermissionType() == PermissionType.RUNTIME_PERMISSION) {
            for (int i = 0; i < permissionList.size(); i++) {
                PermissionItem permissionItem = permissionList.get(i);
                String permission = permissionItem.getPermission();
                if (!PermissionChecker.hasPermission(getActivity(), permission)) {
                    permissionSB.append(permissionItem.getLabel()).append("\n");
                }
            }
        } else {
            permissionSB.append(ResourceHelper.getString(getActivity(), "hgsdk_text_permission_overlay")).append("\n");
        }
        permissionTextView.setText(String.format(permissionTip, permissionSB.toString()));
        permissionTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The dialog is non-cancelable and so ignores the back key by default; this listener turns
        // back into a reported failure followed by dismiss.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event acts, so one press does not report twice; returning true
                // consumes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getPermissionCallback() != null) {
                        getPermissionCallback().onFailure(ResourceHelper.getString(getActivity(), "hgsdk_toast_request_permission_failure"));
                    }
                    dismiss();
                    return true;
                } else {
                    // Other keys, and the back key's up event, go on to default handling.
                    return false;
                }
            }
        });
    }
}
