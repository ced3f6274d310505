/*
 * Builds its spinner-and-message content in code at construction and is then shown like any
 * Dialog; dismissDialog is the checked way to close it.
 */
package com.elrivo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels; e.g. 32 px on a screen with density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        layout.addView(text);
        setContentView(layout);
    }

    /**
     * Dismisses the dialog if it is showing. Does nothing once the activity is destroyed, when
     * its window is already gone.
     */
    public void dismissDialog(Context context) {
        // A context that is not an Activity skips this check and goes straight to isShowing.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // The isShowing check makes repeated calls harmless.
        if (isShowing()) {
            dismiss();
        }
    }
}
