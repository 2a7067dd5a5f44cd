/*
 * Base class for the SDK's dialog fragments. It shows a non-cancelable, title-less dialog with a
 * transparent window background, and it resolves layouts, widget ids and strings by name through
 * ResourceHelper against the host activity. It also gives subclasses shared helpers: hiding the
 * keyboard, showing toasts whose text may be a string resource name, and treaty dialogs whose HTML
 * body is read from PrefsStore. Every helper goes through getActivity(), so call them only while
 * the fragment is attached. Whoever opens the fragment can attach a map of extra parameters.
 */
package com.lorlalia.sdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalia.PrefsStore;
import com.lorlalia.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseDialogFragment extends DialogFragment {
    public static final int MASK_PREFIX = 0x00FF0000;
    public static final int MASK_POSITION = 0x000F;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * built the fragment.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts as an empty map, so getOuterParams returns null only after setOuterParams(null).
     */
    private Map<String, Object> outerParams = new HashMap<String, Object>();

    /**
     * Name-based lookups like this one need an attached activity, because the resources are
     * resolved against getActivity().
     */
    public int getLayoutId(String name) {
        return ResourceHelper.getLayoutId(getActivity(), name);
    }

    public Map<String, Object> getOuterParams() {
        return outerParams;
    }

    public String getResString(String name) {
        return ResourceHelper.getString(getActivity(), name);
    }

    public int getWidgetId(String name) {
        return ResourceHelper.getWidgetId(getActivity(), name);
    }

    /**
     * 通过binder隐藏输入法
     */
    public void hideSoftInput(IBinder binder) {
        // A null binder is ignored, and so is a missing input method service.
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
                imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here, before the dialog is created, so the no-title style and the Holo light
        // min-width theme reach the Dialog instance.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // 设置不可取消
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog; the
        // window setup is then skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The transparent window background means only the inflated layout's own background is
            // drawn.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The base implementation inflates nothing, so subclasses call this for the window setup
        // and return their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 设置打开自己的其他传参数
     */
    public void setOuterParams(Map<String, Object> outerParams) {
        // Replaces the whole map and keeps the caller's reference, so later changes the caller
        // makes to that map are seen here.
        this.outerParams = outerParams;
    }

    /**
     * 展示弹框
     */
    public void showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        // The fragment is added under the tag, so findFragmentByTag can locate it. The commit is
        // allowed after state saving, so the dialog can be lost when the activity restores its
        // state.
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 通用弹框、展示软件使用数据
     */
    public void showDataUsageTreatyDialog() {
        // The first argument is a string resource name for the title; the second is a PrefsStore
        // key whose value is the HTML body.
        showTreatyDialog("hgsdk_dialog_title_data_usage_treaty", "VELDATIXDataUsageTreaty");
    }

    /**
     * 通用弹框、展示支付服务法
     */
    public void showPaymentServicesActDialog() {
        showTreatyDialog("hgsdk_dialog_title_payment_services_act", "VELDATIXPaymentServicesAct");
    }

    /**
     * 通用弹框、展示个人隐私条例
     */
    public void showPersonalPrivacyTreatyDialog() {
        showTreatyDialog("hgsdk_dialog_title_personal_privacy_treaty", "VeldaTixPersonalPrivacyTreaty");
    }

    /**
     * 通用弹框、展示特定商业交易法
     */
    public void showTheSpecifiedCommercialTransactionActDialog() {
        showTreatyDialog("hgsdk_dialog_title_the_specified_commercial_transaction_act", "VELDATIXTheSpecifiedCommercialTransactionAct");
    }

    private void showTreatyDialog(final String dialogTitle, final String contentTitle) {
        // The dialog is a plain Dialog on the host activity, not a fragment, so the fragment
        // manager does not track it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getLayoutId(getActivity(), "hgsdk_treaty"));
        final Button buttonClose = dialog.findViewById(ResourceHelper.getWidgetId(getActivity(), "btn_close"));
        final TextView titleTextView = dialog.findViewById(ResourceHelper.getWidgetId(getActivity(), "title"));
        final TextView contentTextView = dialog.findViewById(ResourceHelper.getWidgetId(getActivity(), "content"));
        titleTextView.setText(ResourceHelper.getString(getActivity(), dialogTitle));
        // The stored value is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        contentTextView.setText(Html.fromHtml(PrefsStore.getValue(getActivity(), contentTitle)));
        // Lets long treaty text scroll inside the TextView itself.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check keeps a repeated tap from dismissing twice.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The current window attributes are copied before the size is overridden, so the other
        // attributes keep their values.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Full width, with height following the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public void showToast(String message) {
        // A null message shows no toast.
        if (message == null) return;
        // The message is first tried as a string resource name; if that lookup gives null or
        // empty, the raw text is shown instead. For example,
        // "hgsdk_toast_request_permission_success" shows its resource text, while "Network error"
        // matches no resource and is shown as is.
        String resMsg = ResourceHelper.getString(getActivity(), message);
        String msg = message;
        if (!TextUtils.isEmpty(resMsg)) {
            msg = resMsg;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 通用弹框、展示用户条例
     */
    public void showUserTreatyDialog() {
        showTreatyDialog("hgsdk_dialog_title_user_treaty", "VeldaTixUserTreaty");
    }

}
