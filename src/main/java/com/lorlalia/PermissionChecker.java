/*
 * Checks runtime permissions, and requests them through a viewless fragment. The fragment sends
 * the request in onCreate and receives the system's answer. It then removes itself and reports the
 * first permission still missing, or success.
 */
package com.lorlalia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

/**
 * Runtime permission checks, and requests answered to a headless fragment.
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // checkSelfPermission on Context needs API level 23.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty list counts as granted; the check stops at the first missing permission.
     */
    public static boolean hasPermissions(Context context, List<PermissionItem> permissions) {
        for (PermissionItem item : permissions) {
            if (!hasPermission(context, item.getPermission())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the callback gets success once all of them are granted.
     */
    public static void requestPermissions(Activity activity, String[] permissions, ResultCallback<String> callback) {
        // The fields are set before the commit, so onCreate sees them.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // Each call adds a new fragment under the same TAG; earlier ones are not looked up or
        // removed.
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Sends the request when attached and removes itself when the answer arrives.
     */
    public static class RequestFragment extends Fragment {
        public static final String TAG = "PermissionRequest";
        private static final int REQUEST_CODE = 1;

        private String[] permissions;
        private ResultCallback<String> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment's own requestPermissions is called, so the answer comes back to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The activity is read before the removal, while the fragment is still attached.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Checks the current grant of each asked permission in order, not grantResults, so one
            // granted earlier also counts. For example, asking for CAMERA and RECORD_AUDIO with
            // RECORD_AUDIO denied gives onFailure("android.permission.RECORD_AUDIO").
            for (String permission : this.permissions) {
                if (!hasPermission(activity, permission)) {
                    callback.onFailure(permission);
                    return;
                }
            }
            // Success carries an empty string; only a failure names a permission.
            callback.onSuccess("");
        }
    }
}
