/*
 * Shows subject names as a single-choice list and returns the picked subject's numeric id and its
 * name. Ids arrive as strings and are parsed twice: once to mark the current subject and once to
 * report the pick.
 */
package com.elrivo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elrivo.model.Subject;

import java.util.ArrayList;

/**
 * Lists the subjects (the first one is "All", id -1) with the current one marked. A pick reports
 * the subject's id as a number and its name, and closes the dialog.
 */
public class SubjectFilterDialog extends DialogFragment {

    private final FragmentActivity activity;
    private final ArrayList<Subject> subjects;
    private final int subjectId;
    private final OnSubjectSelectedListener listener;

    public SubjectFilterDialog(FragmentActivity activity, ArrayList<Subject> subjects, int subjectId,
                               OnSubjectSelectedListener listener) {
        this.activity = activity;
        this.subjects = subjects;
        this.subjectId = subjectId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Names are built in list order, so a row index maps straight back to its subject.
        String[] names = new String[subjects.size()];
        int checked = -1;
        for (int i = 0; i < subjects.size(); i++) {
            names[i] = subjects.get(i).getSubjectName();
            // Integer.parseInt throws NumberFormatException for an id that is not a whole number,
            // and the dialog is then not built. "-1" parses to -1, so All is marked when subjectId
            // is -1; with no match, no row is marked.
            if (Integer.parseInt(subjects.get(i).getSubjectId()) == subjectId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Select Subject")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Subject subject = subjects.get(which);
                        // Parsed again here, so the listener gets the same number that was used to
                        // mark the row; e.g. picking All sends -1 and "All".
                        listener.onSubjectSelected(Integer.parseInt(subject.getSubjectId()), subject.getSubjectName());
                        dismiss();
                    }
                })
                .create();
    }

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(int selectedSubjectId, String name);
    }
}
