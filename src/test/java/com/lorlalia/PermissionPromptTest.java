/*
 * Covers the storage prompt that init shows when the permission is missing, and the overlay
 * prompt. Confirming goes through PermissionChecker's headless request fragment, whose result
 * callback is called by hand with the activity's current permission state. A denial swaps the
 * prompt to its failure panel, whose close button lets init go on. A grant lets init succeed and
 * the prompt go away.
 */
package com.lorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorlalia.opensdk.interfaces.InitCallback;
import com.lorlalia.sdk.ui.PermissionFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PermissionPromptTest extends Harness {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Confirms the prompt; the system's answer goes to the headless request fragment. */
    private static void confirmAndAnswer(Activity activity, View prompt) {
        // Confirming adds the request fragment, which is awaited by its tag before its callback is
        // called.
        click(prompt, "btn_confirm");
        PermissionChecker.RequestFragment request = fragment(activity, PermissionChecker.RequestFragment.TAG);
        // The answer reports whatever the activity holds right now, so each test chooses grant or
        // denial by granting before this call or not.
        int result = activity.checkSelfPermission(STORAGE);
        // The callback is called directly with request code 1 and one result for the single
        // permission.
        request.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{result});
    }

    @Test
    public void a_deniedPromptListsTheMissingPermissionAndCloseLetsInitGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder init = new Recorder();
        // Even with a wrong private key, init answers once the prompt is closed; that answer is
        // the unknown-keys error checked at the end.
        sdk().init(activity, PUBLIC_KEY, "not-this-game", init);
        View prompt = fragment(activity, PermissionFragment.TAG).getView();
        // The label gives the permission with its purpose, and it must appear in both the prompt
        // and its failure panel.
        String label = "Storage: keeps game data on the device";
        assertTrue(((TextView) view(prompt, "tv_permission")).getText().toString().contains(label));

        confirmAndAnswer(activity, prompt);
        assertEquals(View.VISIBLE, view(prompt, "content_req_permission_failure").getVisibility());
        assertEquals(View.GONE, view(prompt, "content_req_permission").getVisibility());
        assertTrue(((TextView) view(prompt, "tv_permission_failure")).getText().toString().contains(label));

        // Closing the failure panel lets init go on to the server even though storage stays
        // denied.
        click(prompt, "btn_close");
        init.await();
        assertEquals(InitCallback.INIT_INFO_REPORT_ERROR, init.code);
    }

    @Test
    public void b_grantedPromptLetsInitSucceed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder init = new Recorder();
        sdk().init(activity, PUBLIC_KEY, PRIVATE_KEY, init);
        View prompt = fragment(activity, PermissionFragment.TAG).getView();
        // Granting after the prompt opens but before confirming makes the answer report a grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        confirmAndAnswer(activity, prompt);
        init.await();
        assertTrue(init.success);
        // The prompt may be removed in a later looper pass than the init answer, so its absence is
        // awaited.
        await(() -> activity.getFragmentManager().findFragmentByTag(PermissionFragment.TAG) == null);
    }

    @Test
    public void c_overlayPromptSendsToTheSettingsAndAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] answer = new String[1];
        // Opened directly with an empty permission list, so only the overlay path runs.
        PermissionFragment.open(activity, null, PermissionFragment.PermissionType.OVERLAY_PERMISSION, new ArrayList<>(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String message) {
                answer[0] = "granted";
            }

            @Override
            public void onFailure(String message) {
                answer[0] = "refused";
            }
        });
        click(fragment(activity, PermissionFragment.TAG).getView(), "btn_confirm");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // Nothing here grants the overlay permission, and right after the settings page is started
        // the callback has already answered refused.
        assertEquals("refused", answer[0]);
    }
}
