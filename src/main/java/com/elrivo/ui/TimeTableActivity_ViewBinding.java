/*
 * Looks up four views of a TimeTableActivity inside a source view and stores them in the
 * activity's fields. On unbind it sets those fields back to null, so the views are no longer held
 * once the screen is done.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivo.R;

/**
 * Binds TimeTableActivity's entry list, day strip, date text and empty text. unbind clears them.
 */
public class TimeTableActivity_ViewBinding implements Unbinder {
    private TimeTableActivity target;

    /**
     * Each lookup fails at once when its id is missing from the source or the view has another
     * type; the quoted text names the field in that error.
     */
    public TimeTableActivity_ViewBinding(TimeTableActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
        target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recyclerTime, "field 'mRecyclerViewTime'", RecyclerView.class);
        target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mTxtDate'", TextView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTxtEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        TimeTableActivity target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRecyclerViewTime = null;
        target.mTxtDate = null;
        target.mTxtEmpty = null;
    }
}
