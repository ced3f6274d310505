/*
 * Builds the dialog's view by hand: one row is inflated from item_action per ActionItem, in list
 * order, and added to layout_options. The result is wrapped in an AlertDialog whose only button is
 * OK. The context and item list come from the constructor and are read only when the dialog is
 * created.
 */
package com.elrivo.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elrivo.R;
import com.elrivo.model.ActionItem;

import java.util.List;

/**
 * Shows a list of ActionItems, each an icon with its title (the icon tinted with the item's
 * colour when one is given), and an OK button that closes it. The screens use it as the legend
 * of their icons.
 */
public class OptionsDialog extends DialogFragment {

    private final Context context;
    private final List<ActionItem> items;

    public OptionsDialog(Context context, List<ActionItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root is null because the AlertDialog supplies the parent.
        View view = inflater.inflate(R.layout.dialog_options, null);
        LinearLayout layoutOptions = view.findViewById(R.id.layout_options);
        for (ActionItem item : items) {
            // Inflated against layoutOptions to get its layout params but not attached, since
            // addView below attaches it.
            View row = inflater.inflate(R.layout.item_action, layoutOptions, false);
            ImageView imgIcon = row.findViewById(R.id.imgIcon);
            TextView txtTitle = row.findViewById(R.id.txtTitle);
            imgIcon.setImageResource(item.getIcon());
            if (!TextUtils.isEmpty(item.getColor())) {
                // The colour text must be one that Color.parseColor accepts, such as "#FF0000";
                // otherwise it throws IllegalArgumentException and the dialog is not built. SRC_IN
                // keeps the icon's shape and replaces its colours.
                imgIcon.setColorFilter(Color.parseColor(item.getColor()), PorterDuff.Mode.SRC_IN);
            }
            txtTitle.setText(item.getTitle());
            layoutOptions.addView(row);
        }
        // A null listener on the positive button still closes the dialog when OK is tapped.
        return new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("OK", null)
                .create();
    }
}
