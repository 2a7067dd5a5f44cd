/*
 * Dialog that loads a platform page in a WebView. launch passes the caller's params in, and
 * onCreateView takes the title and type from them. The URL is built from the config's web_base
 * plus the session's uid and sid, so both init and sign-in must have completed before launch.
 */
package com.lorlalia;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlalia.opensdk.entity.SignInResult;
import com.lorlalia.sdk.ui.BaseDialogFragment;

import java.util.Map;

/**
 * A web page of the platform: the params' title, and the page of the params' type under the init
 * config's web base, for the signed-in uid and sid.
 */
public class WebPageLauncher extends BaseDialogFragment {
    public static final String TAG = "WebPageLauncher";

    public static void launch(Activity activity, Map<String, Object> params) {
        WebPageLauncher page = new WebPageLauncher();
        page.setOuterParams(params);
        page.show(activity.getFragmentManager().beginTransaction(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId("hgsdk_web_page"), container, false);
        ((TextView) view.findViewById(getWidgetId("tv_title"))).setText((String) getOuterParams().get("title"));
        SignInResult account = SdkContext.getInstance().getSessionState().signInResult;
        // With a web_base whose path ends in /web and type "faq", the path becomes /web/faq
        // followed by ?uid=…&sid=…. The builder percent-encodes each part.
        String url = Uri.parse(SdkContext.getInstance().getConfig().optString("web_base")).buildUpon()
                .appendPath((String) getOuterParams().get("type"))
                .appendQueryParameter("uid", account.getUid())
                .appendQueryParameter("sid", account.getSid())
                .build().toString();
        WebView webView = view.findViewById(getWidgetId("web_view"));
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        view.findViewById(getWidgetId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
