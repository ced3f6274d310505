/*
 * Builds the option list for a class period from a table of titles indexed by code. It drops the
 * leave option for non-coordinators and maps the tapped row back to its code before calling the
 * listener.
 */
package com.elrivo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Lists what can be opened for a class period, by code: 1 syllabus, 2 work, 3 notice, 4 gallery,
 * 5 diary, 6 attendance, 7 warning card, 8 appreciation card, 9 leave, 10 performance. Leave
 * (9) is offered only to the class coordinator. A pick reports its code and closes the dialog.
 */
public class ClassTimetableDialog extends DialogFragment {

    /**
     * The index is the code. Index 0 is never shown because codes start at 1, so a new option goes
     * at the end with the next code.
     */
    private static final String[] TITLES = {"", "Syllabus", "Work", "Notice", "Gallery", "Diary",
            "Attendance", "Warning Card", "Appreciation Card", "Leave", "Performance"};

    private final FragmentActivity activity;
    private final boolean isCoordinator;
    private final OnOptionClickListener listener;

    public ClassTimetableDialog(FragmentActivity activity, boolean isCoordinator, OnOptionClickListener listener) {
        this.activity = activity;
        this.isCoordinator = isCoordinator;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<Integer> codes = new ArrayList<>();
        for (int code = 1; code < TITLES.length; code++) {
            // Without coordinator rights, 9 is skipped and later rows shift up; e.g. the ninth row
            // is then Performance and sends 10, not 9.
            if (code != 9 || isCoordinator) {
                codes.add(code);
            }
        }
        // Titles are taken through codes, so labels and codes stay aligned row by row.
        String[] titles = new String[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            titles[i] = TITLES[codes.get(i)];
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Options")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // codes maps a row back to its code. setItems closes the dialog by itself
                        // after the tap, so no dismiss call is needed.
                        listener.onOptionClick(codes.get(which));
                    }
                })
                .create();
    }

    public interface OnOptionClickListener {
        void onOptionClick(int itemCode);
    }
}
