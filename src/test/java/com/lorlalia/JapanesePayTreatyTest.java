/*
 * Under a Japanese locale, the first payment opens a treaty dialog whose two buttons show the two
 * acts. Closing it clears the first_pay flag and goes on to the store page. A second payment, made
 * after the throttle window has passed, goes straight to the store without the dialog.
 */
package com.lorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.lorlalia.opensdk.entity.OrderInfo;
import com.veldatix.fc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class JapanesePayTreatyTest extends Harness {

    /**
     * Each button opens a second dialog on top. It is read as the latest dialog and dismissed, so
     * the next button's dialog becomes the latest.
     */
    private static String treatyTitle(View dialog, String button) {
        click(dialog, button);
        Dialog treaty = ShadowDialog.getLatestDialog();
        treaty.dismiss();
        return ((TextView) treaty.findViewById(ResourceHelper.getWidgetId(treaty.getContext(), "title"))).getText().toString();
    }

    @Test
    public void firstPayShowsTheActsOnceThenGoesOnToTheStore() throws InterruptedException {
        MainActivity activity = launch();
        signInAsGuest(activity);
        OrderInfo order = new OrderInfo.Builder().withPrice("120").withProductId("gems").withCurrencyType("JPY").build();
        sdk().pay(activity, order, new Recorder());
        View dialog = fragment(activity, TreatyDialog.TAG).getView();
        assertEquals("Payment Services Act", treatyTitle(dialog, "btn_payment_services_act"));
        assertEquals("Specified Commercial Transactions Act", treatyTitle(dialog, "btn_commercial_transaction_act"));

        click(dialog, "btn_close");
        // The flag reads true by default, so false here shows that closing the dialog stored it.
        assertFalse(PrefsStore.getBoolean(activity, "first_pay", true));
        await(() -> shadowOf(activity).getNextStartedActivityForResult() != null);

        // Waiting 5.1 seconds steps past the five-second window in which a repeat payment is
        // refused.
        Thread.sleep(5100);
        sdk().pay(activity, order, new Recorder());
        await(() -> shadowOf(activity).getNextStartedActivityForResult() != null);
        assertNull(activity.getFragmentManager().findFragmentByTag(TreatyDialog.TAG));
    }
}
