/*
 * Offers a fixed set of read-status filters and sends the chosen id to the caller.
 */
package com.elrivo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Offers the read-status filters All (-1), Unread (0) and Read (1) with the current one marked.
 * A pick reports its id and closes the dialog.
 */
public class NotificationFilterDialog extends DialogFragment {

    /**
     * NAMES and IDS are parallel arrays: a row index picks both the label and the id, so they must
     * keep the same length and order.
     */
    private static final String[] NAMES = {"All", "Unread", "Read"};
    private static final int[] IDS = {-1, 0, 1};

    private final Context context;
    private final int statusId;
    private final FilterSelectListener listener;

    public NotificationFilterDialog(Context context, int statusId, FilterSelectListener listener) {
        this.context = context;
        this.statusId = statusId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A statusId outside -1, 0 and 1 leaves no row marked.
        int checked = -1;
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == statusId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle("Show")
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // e.g. tapping Unread (row 1) sends 0.
                        listener.onFilterSelected(IDS[which]);
                        dismiss();
                    }
                })
                .create();
    }

    public interface FilterSelectListener {
        void onFilterSelected(int id);
    }
}
