/*
 * Binds ClassListActivity's views for Butter Knife. The constructor looks up the empty-state text,
 * the toolbar, the header layout and the grid. It also looks up the floating action button, which
 * is both stored in the fab field and given a debouncing click listener that forwards to the
 * activity's OnClick. The activity's onCreate uses these fields right after ButterKnife.bind, so
 * they must be filled here. unbind() runs once: it nulls the activity's fields, detaches the fab
 * listener and forgets the activity, and calling it again throws IllegalStateException.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrivo.R;

public class ClassListActivity_ViewBinding implements Unbinder {
    private ClassListActivity target;
    /**
     * Held separately so unbind can still remove the listener after target.fab has been nulled.
     */
    private View viewFab;

    public ClassListActivity_ViewBinding(final ClassListActivity target, View source) {
        this.target = target;

        View view;
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTxtEmpty'", TextView.class);
        target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.headerbar, "field 'mLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
        // The fab is fetched once as a plain View and then cast, so the same instance serves both
        // the field and the click listener.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'OnClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        viewFab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ClassListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind call hit the null check above.
        this.target = null;

        target.mTxtEmpty = null;
        target.mActionBarToolbar = null;
        target.mLayout = null;
        target.mRecyclerView = null;
        target.fab = null;

        viewFab.setOnClickListener(null);
        viewFab = null;
    }
}
