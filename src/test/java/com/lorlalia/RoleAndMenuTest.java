/*
 * Covers role submission, the profile screen, the floating menu shown while signed in, and how
 * YGFlowLayout measures and places children. Each test launches the game, and the After hook signs
 * out any account still signed in, so the next test starts signed out. Submit answers follow the
 * account's state: a local refusal when signed out, the server's unknown-account message, success,
 * and a signed-in-elsewhere refusal once the same account has signed in a second time.
 */
package com.lorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlalia.opensdk.entity.RoleInfo;
import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.opensdk.interfaces.SubmitCallback;
import com.lorlalia.sdk.ui.YGFlowLayout;
import com.lorlalia.stubs.PlatformServer;
import com.veldatix.fc.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleAndMenuTest extends Harness {
    private MainActivity activity;
    /**
     * A level-up role on server 3; submit and showProfile both use it, and its fields appear in
     * the profile text and in the server's role request.
     */
    private final RoleInfo role = new RoleInfo.Builder().withType(RoleInfo.TYPE_LEVEL_UP).withServerId("3")
            .withServerName("Aurora").withRoleId("42").withRoleName("Knight").withRoleLevel("12").build();

    @Before
    public void launchGame() {
        activity = launch();
    }

    @After
    public void signOut() {
        if (sdk().isSignedIn()) {
            // A null callback is passed, so the sign-out is not awaited.
            sdk().signOut(activity, null);
        }
    }

    private Recorder submit(RoleInfo role) {
        Recorder recorder = new Recorder();
        sdk().submitExtraData(activity, role, recorder);
        await(() -> recorder.calls > 0);
        return recorder;
    }

    @Test
    public void submitSendsTheRoleWhenSignedInAndReportsRefusals() {
        Recorder notSignedIn = submit(role);
        assertEquals(SubmitCallback.SUBMIT_ERROR, notSignedIn.code);
        assertEquals("Please sign in first", notSignedIn.message);
        // A role whose first constructor field is "error" gets the server's unknown-account
        // message rather than the local sign-in refusal seen just above.
        assertEquals("unknown account", submit(new RoleInfo("error", "3", "Aurora", "42", "Knight", "12", "", "")).message);

        signInAsGuest(activity);
        assertTrue(submit(role).success);
        assertEquals("Knight", server.lastRequest("role").optString("roleName"));
        // The session keeps the submitted role's id, and the sign-in result holds the very role
        // object that was submitted.
        assertEquals("42", SdkContext.getInstance().getSessionState().submitData.roleId);
        assertSame(role, SdkContext.getInstance().getSessionState().signInResult.getRoleInfo());

        Recorder elsewhere = new Recorder();
        // A second visitor sign-in made straight through SignInFlow, outside the UI, makes the
        // next submit for the first session come back with the signed-in-elsewhere message.
        SignInFlow.signIn(ApiClient.body("type", "visitor"), elsewhere);
        elsewhere.await();
        assertEquals("this account has signed in on another device", submit(role).message);
    }

    @Test
    public void profileShowsTheAccountAndRoleOnlyWhenSignedInWithARole() {
        // Neither this call before sign-in nor the call with a null role after it opens a profile;
        // the lookup below checks that no profile fragment exists.
        sdk().showProfile(activity, role);
        SignInResult account = signInAsGuest(activity);
        sdk().showProfile(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(ProfileLauncher.TAG));

        sdk().showProfile(activity, role);
        View profile = fragment(activity, ProfileLauncher.TAG).getView();
        String shown = ((TextView) view(profile, "tv_account")).getText() + " " + ((TextView) view(profile, "tv_role")).getText();
        // A guest has no email, hence the two spaces before "Role"; the account text and role text
        // are joined by one space in shown.
        assertEquals("Nickname: " + account.getNickname() + "\nUID: " + account.getUid() + "\nEmail:  Role: Knight, server Aurora, level 12", shown);
    }

    /** Unfolds the menu, taps an item and closes the page that it opens: the web page's title and URL. */
    private String tapItem(View menu, String tag, String opens) {
        // Tapping the ball unfolds the items, and tapping an item folds them again.
        click(menu, "iv_ball");
        View items = view(menu, "layout_items");
        assertEquals(View.VISIBLE, items.getVisibility());
        items.findViewWithTag(tag).performClick();
        assertEquals(View.GONE, items.getVisibility());
        if (opens == null) {
            return null;
        }
        Fragment page = fragment(activity, opens);
        // Only web pages report a title and URL; any other page gives an empty string.
        String shown = opens.equals(WebPageLauncher.TAG)
                ? ((TextView) view(page.getView(), "tv_title")).getText() + " " + ((WebView) view(page.getView(), "web_view")).getUrl() : "";
        // commitNow removes the page before the next tap, so each item opens onto a clean
        // activity.
        activity.getFragmentManager().beginTransaction().remove(page).commitNow();
        return shown;
    }

    @Test
    public void floatingMenuUnfoldsAndOpensItsPages() {
        SignInResult account = signInAsGuest(activity);
        View menu = activity.findViewById(ResourceHelper.getWidgetId(activity, "iv_ball")).getRootView();
        assertEquals(View.GONE, view(menu, "layout_items").getVisibility());
        // Each web item's URL is the base path, then the page name, then this session query, for
        // example …/web/index?uid=…&sid=….
        String session = "?uid=" + account.getUid() + "&sid=" + account.getSid();
        String web = "http://127.0.0.1:" + PlatformServer.PORT + "/web/";
        assertEquals("Web site " + web + "index" + session, tapItem(menu, "web_site", WebPageLauncher.TAG));
        assertEquals("Exchange " + web + "cdk" + session, tapItem(menu, "exchange", WebPageLauncher.TAG));
        assertEquals("Games " + web + "gamelist" + session, tapItem(menu, "game", WebPageLauncher.TAG));
        assertEquals("Customer service " + web + "customer_service" + session, tapItem(menu, "customer_service", WebPageLauncher.TAG));
        tapItem(menu, "account", ProfileLauncher.TAG);
        // hide opens nothing, and because every page opened above was removed, no fragment is left
        // afterwards.
        tapItem(menu, "hide", null);
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }

    /** Three children 120 wide, laid out in 300 at most with the given padding. */
    private YGFlowLayout flow(int left, int top) {
        YGFlowLayout layout = new YGFlowLayout(activity);
        layout.setPadding(left, top, left, 0);
        for (int i = 0; i < 3; i++) {
            // The children are 40, 50 and 60 high. A 300 limit fits two 120-wide children per row,
            // so the third wraps to a second row.
            layout.addView(new View(activity), new ViewGroup.MarginLayoutParams(120, 40 + 10 * i));
        }
        // The height is left unspecified, so the layout derives it from its rows.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout;
    }

    @Test
    public void flowLayoutWrapsChildrenIntoRowsInsideItsPadding() {
        YGFlowLayout layout = flow(0, 0);
        // The width is that of the widest row: two children make 240, under the 300 limit.
        assertEquals(240, layout.getMeasuredWidth());
        // Each row is as tall as its tallest child: the first holds 40 and 50, so it is 50; the
        // second holds the 60-high child alone.
        assertEquals(50 + 60, layout.getMeasuredHeight());
        assertEquals(120, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(50, layout.getChildAt(2).getTop());

        YGFlowLayout padded = flow(10, 20);
        // The top padding adds 20 to the height; the bottom padding is 0. With 10 on each side,
        // the first row needs 10 + 240 + 10 = 260, which still fits in 300.
        assertEquals(20 + 50 + 60, padded.getMeasuredHeight());
        assertEquals(20, padded.getChildAt(0).getTop());
        // The left padding shifts every child by 10, so the second child starts at 10 + 120 = 130.
        assertEquals(130, padded.getChildAt(1).getLeft());
        assertEquals(10, padded.getChildAt(2).getLeft());
        assertEquals(20 + 50, padded.getChildAt(2).getTop());
    }
}
