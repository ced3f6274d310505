/*
 * Fills HomeworkNoticeFragment's view fields from the inflated layout and hooks the fab to
 * OnClick. Every view is required, so a missing id fails during construction. unbind nulls the
 * fields and removes the listener, and it may run only once.
 */
package com.elrivo.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrivo.R;

/**
 * Binds HomeworkNoticeFragment's fragment_list views and sends fab taps to its OnClick. The
 * fragment binds it through BaseFragment.bindViews(view).
 */
public class HomeworkNoticeFragment_ViewBinding implements Unbinder {
  private HomeworkNoticeFragment target;

  /**
   * The fab's view, kept only so unbind can remove its click listener.
   */
  private View fabView;

  public HomeworkNoticeFragment_ViewBinding(final HomeworkNoticeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a mismatched layout
    // fails here and not later.
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
    target.mImgHW = Utils.findRequiredViewAsType(source, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    // One lookup serves both the fab field and its listener; castView then checks that the view
    // really is a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'OnClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Held locally so this.target can be nulled first and the fragment's fields cleared through
    // the copy.
    HomeworkNoticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared so the fragment keeps no views of a destroyed layout; any use after unbind sees
    // null.
    target.mTxtEmpty = null;
    target.mImgHW = null;
    target.mRecyclerView = null;
    target.mLayoutNoRecord = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
