/*
 * Wires a ViewDetailsActivity to its layout. The constructor looks each id up in the source view
 * and stores it in the activity's field. For seven ids it also sets a debouncing click listener
 * that forwards the tapped view to target.onClick, where the view's id tells which one was tapped.
 * The binding keeps its own reference to every clickable view so that unbind can remove the
 * listeners, including for the two ids that have no field on the activity. unbind may run at most
 * once; after it, nothing here references the activity or the views.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivo.R;

/**
 * Binds ViewDetailsActivity's views and sends taps on the seven ids of its @OnClick to onClick.
 * unbind() clears the fields and the listeners once.
 */
public class ViewDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null means unbind has already run.
   */
  private ViewDetailsActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, for two reasons: unbind
   * nulls those fields before it detaches listeners, and img_copy and textDownload have no
   * activity field at all.
   */
  private View imgYouTubeView;

  private View btnSubmitHomeworkView;

  private View imgStudyLinkView;

  private View mBtnCancelView;

  private View mBtnSaveView;

  private View imgCopyView;

  private View textDownloadView;

  /**
   * target is final so the anonymous listeners can call its onClick; the listeners hold the
   * activity until unbind removes them.
   */
  public ViewDetailsActivity_ViewBinding(final ViewDetailsActivity target, View source) {
    this.target = target;

    View view;
    // For a clickable id the view is found once and then cast for the field, so the field and the
    // listener share one view. When the id is missing, the quoted text names what needed it.
    view = Utils.findRequiredView(source, R.id.imgYouTube, "field 'imgYouTube' and method 'onClick'");
    target.imgYouTube = Utils.castView(view, R.id.imgYouTube, "field 'imgYouTube'", ImageView.class);
    imgYouTubeView = view;
    // The debouncing listener passes only one of a burst of rapid taps on to onClick, so a double
    // tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmitHomework, "field 'btnSubmitHomework' and method 'onClick'");
    target.btnSubmitHomework = Utils.castView(view, R.id.btnSubmitHomework, "field 'btnSubmitHomework'", Button.class);
    btnSubmitHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one call; a missing id or a view of
    // another type stops binding with an error.
    target.mTxtDownloadSolution = Utils.findRequiredViewAsType(source, R.id.mTxtDownloadSolution, "field 'mTxtDownloadSolution'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgStudyLink, "field 'imgStudyLink' and method 'onClick'");
    target.imgStudyLink = Utils.castView(view, R.id.imgStudyLink, "field 'imgStudyLink'", ImageView.class);
    imgStudyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'mEdtContent'", EditText.class);
    // Field and id names differ here and below (layoutFromDate is llTime, mTxtContent is
    // mTxtDetails, mTxtTime is mTxtDateDue), so search by id when changing the layout.
    target.layoutFromDate = Utils.findRequiredViewAsType(source, R.id.llTime, "field 'layoutFromDate'", LinearLayout.class);
    target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.mTxtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.mTxtDateFrom, "field 'mTxtDateFrom'", TextView.class);
    target.mTxtType = Utils.findRequiredViewAsType(source, R.id.mTxtTypeOfHomework, "field 'mTxtType'", TextView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.mTxtTitle, "field 'mTxtTitle'", TextView.class);
    target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.mTxtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.mTxtDetails, "field 'mTxtContent'", TextView.class);
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.mTxtDateDue, "field 'mTxtTime'", TextView.class);
    target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.mTxtlblDateDue, "field 'mTxtlblTime'", TextView.class);
    // The two buttons use btnCancel and btnSave as ids but mBtnCancel and mBtnSave as fields.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    mBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    mBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.mTxtDateCreated, "field 'mTxtCreatedDate'", TextView.class);
    target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.mTxtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.mTxtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.mTxtClass, "field 'mTxtClass'", TextView.class);
    target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.mTxtSendTo, "field 'mTxtSendTo'", TextView.class);
    target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.mTxtSendLayout, "field 'mTxtSendLayout'", LinearLayout.class);
    target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.mtxtDummyNoticeFor, "field 'mtxtDummyNoticeFor'", TextView.class);
    target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.mLinearImage, "field 'mLinearImage'", LinearLayout.class);
    target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtDetailsPhoto, "field 'txtDetailsPhoto'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
    target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.mTxtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
    // This id and textDownload are bound for clicks only; the activity has no field for them, so
    // only this binding holds them.
    view = Utils.findRequiredView(source, R.id.img_copy, "method 'onClick'");
    imgCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textDownload, "method 'onClick'");
    textDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before anything else, so a repeated
    // call finds null and throws.
    ViewDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a layout change needs the same field
    // added or removed in both places.
    target.imgYouTube = null;
    target.btnSubmitHomework = null;
    target.mTxtDownloadSolution = null;
    target.imgStudyLink = null;
    target.mEdtContent = null;
    target.layoutFromDate = null;
    target.mTxtFromDate = null;
    target.mTxtDateFrom = null;
    target.mTxtType = null;
    target.mTxtTitle = null;
    target.mTxtTitleDetail = null;
    target.mTxtContent = null;
    target.mTxtTime = null;
    target.mTxtlblTime = null;
    target.mBtnCancel = null;
    target.mBtnSave = null;
    target.mTxtCreatedDate = null;
    target.mTxtSubject = null;
    target.mTxtTeacher = null;
    target.mTxtClass = null;
    target.mTxtSendTo = null;
    target.mTxtSendLayout = null;
    target.mtxtDummyNoticeFor = null;
    target.mLinearImage = null;
    target.txtDetailsPhoto = null;
    target.txtNote = null;
    target.mTxtNoticeFor = null;

    // Listeners are removed so the views no longer reach the activity through them, and then the
    // stored views are dropped as well.
    imgYouTubeView.setOnClickListener(null);
    imgYouTubeView = null;
    btnSubmitHomeworkView.setOnClickListener(null);
    btnSubmitHomeworkView = null;
    imgStudyLinkView.setOnClickListener(null);
    imgStudyLinkView = null;
    mBtnCancelView.setOnClickListener(null);
    mBtnCancelView = null;
    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
    imgCopyView.setOnClickListener(null);
    imgCopyView = null;
    textDownloadView.setOnClickListener(null);
    textDownloadView = null;
  }
}
