/*
 * Wires a PreviewActivity's @BindView fields to its layout: the constructor looks up each of the
 * eighteen views by id and type and stores it on the activity. unbind later clears every one of
 * them, leaving the activity with no references into the view tree.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrivo.R;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a second call.
   */
  private PreviewActivity target;

  /**
   * Each lookup fails with an exception naming the field if its id is absent from source or the
   * view has a different class. A layout edit that drops one of these ids therefore breaks the
   * whole binding instead of leaving one field null.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtDummyDate, "field 'mTxtTime'", TextView.class);
    target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'mTxtlblTime'", TextView.class);
    target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtDummyDateCreated, "field 'mTxtCreatedDate'", TextView.class);
    target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNotice, "field 'mtxtDummyNoticeFor'", TextView.class);
    target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.llImage, "field 'mLinearImage'", LinearLayout.class);
    target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.text_send_to, "field 'mTxtSendTo'", TextView.class);
    target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.layout_send_to, "field 'mTxtSendLayout'", LinearLayout.class);
    target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
    target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtTClass, "field 'mTxtClass'", TextView.class);
    target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.textNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
    target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
    target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.text_detail_2, "field 'txtDetailsPhoto'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above instead of nulling an
    // already released activity's fields again.
    this.target = null;

    // Only field references are cleared; no listeners were attached in this binding, so there is
    // nothing to detach.
    target.mTxtType = null;
    target.mTxtTime = null;
    target.mTxtlblTime = null;
    target.mTxtCreatedDate = null;
    target.mtxtDummyNoticeFor = null;
    target.mLinearImage = null;
    target.mTxtSendTo = null;
    target.mTxtSendLayout = null;
    target.mTxtTitleDetail = null;
    target.mTxtTitle = null;
    target.mTxtSubject = null;
    target.mTxtTeacher = null;
    target.mTxtClass = null;
    target.mTxtNoticeFor = null;
    target.mTxtFromDate = null;
    target.mTxtDateFrom = null;
    target.mTxtContent = null;
    target.txtDetailsPhoto = null;
  }
}
