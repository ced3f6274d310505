/*
 * Builds a single-choice class list from ClassInfo records and reports the pick through two
 * listener calls in a fixed order. Labels are made once per dialog from the name and section. The
 * label array is final so the click handler can pass the chosen label back.
 */
package com.elrivo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elrivo.model.ClassInfo;

import java.util.ArrayList;

/**
 * Lists the classes as "name-section" (just the name when there is no section) with the current
 * one marked. A pick reports the class id (onClassSelectionChanged, then onClassSelected with the
 * shown name) and closes the dialog.
 */
public class ClassSelectionDialog extends DialogFragment {

    private final FragmentActivity activity;
    private final ArrayList<ClassInfo> classes;
    private final int classId;
    private final OnClassSelectedListener listener;

    /**
     * @param from who asks (e.g. "TimeTable"); not shown
     */
    public ClassSelectionDialog(FragmentActivity activity, ArrayList<ClassInfo> classes, int classId, String from,
                                OnClassSelectedListener listener) {
        this.activity = activity;
        this.classes = classes;
        this.classId = classId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] names = new String[classes.size()];
        // Stays -1 when classId is absent, so no row is marked; with duplicate ids, the last match
        // wins.
        int checked = -1;
        for (int i = 0; i < classes.size(); i++) {
            ClassInfo classInfo = classes.get(i);
            // TextUtils.isEmpty is true for both null and "", so a class without a section shows
            // only its name; e.g. name 7 with section B gives "7-B".
            if (TextUtils.isEmpty(classInfo.getSection())) {
                names[i] = classInfo.getName();
            } else {
                names[i] = classInfo.getName() + "-" + classInfo.getSection();
            }
            if (classInfo.getId() == classId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Select Class")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        int id = classes.get(which).getId();
                        // onClassSelectionChanged always runs before onClassSelected for the same
                        // id, and a receiver can rely on that order.
                        listener.onClassSelectionChanged(id);
                        listener.onClassSelected(id, names[which]);
                        // Closes the dialog only after both callbacks have run.
                        dismiss();
                    }
                })
                .create();
    }

    public interface OnClassSelectedListener {
        void onClassSelectionChanged(int selectedClassId);

        void onClassSelected(int classId, String className);
    }
}
