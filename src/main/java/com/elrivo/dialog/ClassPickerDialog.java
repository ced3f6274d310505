/*
 * Turns a list of categories into a single-choice dialog and returns the picked id to the caller's
 * listener. The list and the current id are fixed at construction.
 */
package com.elrivo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elrivo.model.Category;

import java.util.ArrayList;

/**
 * Lists the class categories with the current one marked. A pick reports the category's id and
 * closes the dialog.
 */
public class ClassPickerDialog extends DialogFragment {

    /**
     * Context kept from the constructor and used to build the dialog, instead of the fragment's
     * own context.
     */
    private final Context context;
    private final ArrayList<Category> categories;
    private final int selectedId;
    private final OnClassSelectedListener listener;

    /**
     * @param from who asks (e.g. "Student"); not shown
     */
    public ClassPickerDialog(Context context, ArrayList<Category> categories, int selectedId, String from,
                             OnClassSelectedListener listener) {
        this.context = context;
        this.categories = categories;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels are built in the same order as categories, so a row index maps straight back to
        // its category.
        String[] names = new String[categories.size()];
        // Stays -1 when selectedId is not in the list, so no row is marked; with duplicate ids,
        // the last match is marked.
        int checked = -1;
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getName();
            if (categories.get(i).getId() == selectedId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle("Select Category")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the tapped row index; e.g. tapping the third row reports
                        // categories.get(2).getId().
                        listener.onClassSelected(categories.get(which).getId());
                        dismiss();
                    }
                })
                .create();
    }

    public interface OnClassSelectedListener {
        void onClassSelected(int id);
    }
}
