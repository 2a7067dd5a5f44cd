/*
 * Under a Korean locale, the first sign-in shows a consent screen before the sign-in screen. Its
 * three buttons open treaty dialogs, and agreeing leads on to the sign-in screen. Once the guest
 * sign-in succeeds, both first-sign-in flags are cleared, so signing in again after a sign-out
 * opens the sign-in screen directly.
 */
package com.lorlalia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.veldatix.fc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class KoreanSignInTest extends Harness {

    /**
     * Returns the title and content joined by ": ", so one startsWith check covers both; the
     * dialog is dismissed so that the next button's dialog becomes the latest.
     */
    private static String openTreaty(View consent, String button, MainActivity activity) {
        click(consent, button);
        Dialog treaty = ShadowDialog.getLatestDialog();
        String title = ((TextView) treaty.findViewById(ResourceHelper.getWidgetId(activity, "title"))).getText().toString();
        String content = ((TextView) treaty.findViewById(ResourceHelper.getWidgetId(activity, "content"))).getText().toString();
        treaty.dismiss();
        return title + ": " + content;
    }

    @Test
    public void consentComesFirstOnceAndItsButtonsOpenTheTreaties() {
        MainActivity activity = launch();
        Recorder recorder = new Recorder();
        sdk().signIn(activity, recorder);
        View consent = fragment(activity, KoreanSignInFlow.TAG).getView();
        assertTrue(openTreaty(consent, "btn_user_treaty", activity).startsWith("User agreement: VeldaTixUserTreaty"));
        assertTrue(openTreaty(consent, "btn_privacy_treaty", activity).startsWith("Privacy policy: VeldaTixPersonalPrivacyTreaty"));
        assertTrue(openTreaty(consent, "btn_data_usage_treaty", activity).startsWith("Data usage: VELDATIXDataUsageTreaty"));

        // Agreeing replaces the consent screen with the sign-in screen, which is then found by its
        // tag.
        click(consent, "btn_agree");
        click(fragment(activity, SignInFragment.TAG).getView(), "btn_guest");
        recorder.await();
        assertTrue(recorder.success);
        assertFalse(SdkContext.getInstance().isFirstSignIn());
        // Both the in-memory flag and the stored flag are cleared; the stored one reads true by
        // default, so false shows it was written.
        assertFalse(PrefsStore.getBoolean(activity, "first_sign_in_treaty", true));

        sdk().signOut(activity, new Recorder());
        Recorder again = new Recorder();
        sdk().signIn(activity, again);
        // The sign-in screen is awaited first, so the consent fragment's absence is checked only
        // after the flow has chosen which screen to show.
        fragment(activity, SignInFragment.TAG);
        assertNull(activity.getFragmentManager().findFragmentByTag(KoreanSignInFlow.TAG));
    }
}
