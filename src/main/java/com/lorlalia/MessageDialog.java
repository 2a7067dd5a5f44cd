/*
 * Builds a titleless dialog from the hgsdk_message layout, with a text view for the message and a
 * confirm button that dismisses it.
 */
package com.lorlalia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog with a message and a button that closes it.
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        // Android requires requestWindowFeature to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(context, "hgsdk_message"));
        // Looked up once at construction, so setMessage works before or after show.
        messageView = findViewById(ResourceHelper.getWidgetId(context, "tv_message"));
        findViewById(ResourceHelper.getWidgetId(context, "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
