/*
 * Hooks two click listeners into an AllTeacherTimeTableFragment from its inflated view. The
 * constructor needs that view to exist, and unbind is meant to run once before the view is
 * dropped.
 */
package com.elrivo.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivo.R;

/**
 * Sends clicks on the date text to onClick() and on the fab to onClick(View). The fragment finds
 * its views itself, so only the two listeners are set here; unbind removes them.
 */
public class AllTeacherTimeTableFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound flag: null means unbind has already run.
     */
    private AllTeacherTimeTableFragment target;
    /**
     * Kept only so unbind can detach the listener from the date view.
     */
    private View viewDate;
    private View viewFab;

    public AllTeacherTimeTableFragment_ViewBinding(final AllTeacherTimeTableFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when R.id.date is absent, naming the method in the message, so a
        // layout without it fails at bind time rather than on a tap.
        view = Utils.findRequiredView(source, R.id.date, "method 'onClick'");
        viewDate = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
        viewFab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewDate.setOnClickListener(null);
        viewDate = null;
        viewFab.setOnClickListener(null);
        viewFab = null;
    }
}
