/*
 * Connects the activity's six view fields to views in the given root. The constructor looks each
 * id up as a required view of the expected type and assigns it. unbind clears the target reference
 * and sets every field back to null. Because the target is cleared first, a second unbind finds
 * null and throws IllegalStateException, so each binding may be unbound at most once.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivo.R;

public class WorkSeenActivity_ViewBinding implements Unbinder {
  private WorkSeenActivity target;

  /**
   * Assignments go directly to the activity's package-visible fields, which is why those fields
   * cannot be private.
   */
  public WorkSeenActivity_ViewBinding(WorkSeenActivity target, View source) {
    this.target = target;

    target.mLayoutSeenBy = Utils.findRequiredViewAsType(source, R.id.layoutSeenBy, "field 'mLayoutSeenBy'", LinearLayout.class);
    target.mLayoutNotSeen = Utils.findRequiredViewAsType(source, R.id.layoutNotSeen, "field 'mLayoutNotSeen'", LinearLayout.class);
    target.mLayoutWorkSubmittedBy = Utils.findRequiredViewAsType(source, R.id.layoutWorkSubmittedBy, "field 'mLayoutWorkSubmittedBy'", LinearLayout.class);
    target.mTxtSeenBy = Utils.findRequiredViewAsType(source, R.id.txtSeenBy, "field 'mTxtSeenBy'", TextView.class);
    target.mTxtNotSeen = Utils.findRequiredViewAsType(source, R.id.txtNotSeen, "field 'mTxtNotSeen'", TextView.class);
    target.mTxtWorkSubmittedby = Utils.findRequiredViewAsType(source, R.id.txtWorkSubmittedBy, "field 'mTxtWorkSubmittedby'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkSeenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutSeenBy = null;
    target.mLayoutNotSeen = null;
    target.mLayoutWorkSubmittedBy = null;
    target.mTxtSeenBy = null;
    target.mTxtNotSeen = null;
    target.mTxtWorkSubmittedby = null;
  }
}
