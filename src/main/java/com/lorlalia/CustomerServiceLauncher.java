/*
 * Opens the customer-service page by handing WebPageLauncher a map that holds a localized title
 * and the type customer_service.
 */
package com.lorlalia;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer-service page, opened through WebPageLauncher.
 */
public class CustomerServiceLauncher {

    public static void launch(Activity activity, Map<String, Object> params) {
        HashMap<String, Object> page = new HashMap<>();
        // The title comes from the string resource, looked up through the activity passed in.
        page.put("title", ResourceHelper.getString(activity, "hgsdk_title_customer_service"));
        page.put("type", "customer_service");
        WebPageLauncher.launch(activity, page);
    }
}
