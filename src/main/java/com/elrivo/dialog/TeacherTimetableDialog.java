/*
 * Shows a timetable period's allowed options as a tappable list and hands the picked option number
 * back through ItemSelectListener. The caller supplies the context, the period's option numbers
 * and the listener to the constructor. onCreateDialog turns each number into its title by indexing
 * TITLES and keeps list positions in the same order as the options list, so a tapped position
 * converts straight back to its number.
 */
package com.elrivo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Lists the options of one timetable period, given as option numbers: 1 attendance, 2 work,
 * 3 notice, 4 syllabus, 5 diary, 6 warning card, 7 appreciation card, 8 performance. A pick
 * reports its number and closes the dialog.
 */
public class TeacherTimetableDialog extends DialogFragment {

    /**
     * Slot 0 is blank so that option numbers 1 to 8 index their titles directly; a number outside
     * 0 to 8 throws ArrayIndexOutOfBoundsException in onCreateDialog.
     */
    private static final String[] TITLES = {"", "Attendance", "Work", "Notice", "Syllabus", "Diary",
            "Warning Card", "Appreciation Card", "Performance"};

    private final Context context;
    private final ArrayList<Integer> options;
    private final ItemSelectListener listener;

    public TeacherTimetableDialog(Context context, ArrayList<Integer> options, ItemSelectListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] titles = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            titles[i] = TITLES[options.get(i)];
        }
        return new AlertDialog.Builder(context)
                .setTitle("Options")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the tapped row's position, and row i was built from
                        // options.get(i); for options [1, 5] the rows read "Attendance" and
                        // "Diary", and tapping the second reports 5.
                        listener.onItemSelected(options.get(which));
                    }
                })
                .create();
    }

    public interface ItemSelectListener {
        void onItemSelected(int option);
    }
}
