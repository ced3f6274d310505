/*
 * Shows the details of one homework-style work item or one notice, and lets the viewer act on it.
 * onCreate takes one of three paths: without the ID extra, every field is filled straight from the
 * intent extras; with CALL_FROM "Work", loadWork fetches the item; otherwise loadNotice fetches a
 * notice. The fields callFrom, contentType, workId, isApproved, isDelete and commentsEnabled are
 * shared state that onPrepareOptionsMenu reads, so each path calls invalidateOptionsMenu after
 * changing them. Approve, reject, update and delete go through Retrofit calls that set the static
 * refreshNeeded flag and finish on a "Success" status. Solution files and PDF attachments are kept
 * in an ElriVo folder on external storage, downloaded by two AsyncTask subclasses and opened
 * through a FileProvider URI.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elrivo.Fragment.ApprovedWorkFragment;
import com.elrivo.Fragment.HomeworkNoticeFragment;
import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.Fragment.PreviousNoticeFragment;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.model.Attachment;
import com.elrivo.model.HomeworkItem;
import com.elrivo.model.Notice;
import com.elrivo.model.Recipient;
import com.elrivo.ui.widget.CircleImageView;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.FileDownloader;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import common.network.NetworkUtils;
import core.ui.base.BaseActivity;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDetailsActivity extends BaseActivity {
    /**
     * Reset to false at the start of every onCreate and set true after a successful approve,
     * reject, update or delete. Because it is static it outlives this activity's finish(), so a
     * screen that resumes afterwards can read it to decide whether to reload.
     */
    public static boolean refreshNeeded = false;
    @BindView(R.id.imgYouTube)
    ImageView imgYouTube;
    @BindView(R.id.btnSubmitHomework)
    Button btnSubmitHomework;
    @BindView(R.id.mTxtDownloadSolution)
    TextView mTxtDownloadSolution;
    @BindView(R.id.imgStudyLink)
    ImageView imgStudyLink;
    /**
     * Editable copy of the description. It is the text sent by updateWorkDescription and copied by
     * the copy icon, and it is shown only on paths that don't hide it.
     */
    @BindView(R.id.edtContent)
    EditText mEdtContent;
    @BindView(R.id.llTime)
    LinearLayout layoutFromDate;
    @BindView(R.id.mTxtFromDate)
    TextView mTxtFromDate;
    @BindView(R.id.mTxtDateFrom)
    TextView mTxtDateFrom;
    @BindView(R.id.mTxtTypeOfHomework)
    TextView mTxtType;
    @BindView(R.id.mTxtTitle)
    TextView mTxtTitle;
    @BindView(R.id.mTxtTitleDetail)
    TextView mTxtTitleDetail;
    /**
     * Read-only copy of the description with a LinkMovementMethod so links in it can be tapped;
     * read-only paths show this view and hide mEdtContent.
     */
    @BindView(R.id.mTxtDetails)
    TextView mTxtContent;
    @BindView(R.id.mTxtDateDue)
    TextView mTxtTime;
    /**
     * Label for the date row; hidden together with mTxtTime when there is no date, and relabelled
     * "Due Date" for previous homework with status 1.
     */
    @BindView(R.id.mTxtlblDateDue)
    TextView mTxtlblTime;
    /**
     * Its text doubles as its action: onClick calls rejectWork only while it reads "Reject", and
     * otherwise the button just closes the screen.
     */
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    /**
     * Its text doubles as its action: "Approve" calls approveWork, "Update" calls
     * updateWorkDescription, and any other text does nothing.
     */
    @BindView(R.id.btnSave)
    Button mBtnSave;
    @BindView(R.id.mTxtDateCreated)
    TextView mTxtCreatedDate;
    @BindView(R.id.mTxtSubject)
    TextView mTxtSubject;
    @BindView(R.id.mTxtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.mTxtClass)
    TextView mTxtClass;
    @BindView(R.id.mTxtSendTo)
    TextView mTxtSendTo;
    /**
     * Container that showRecipients clears and refills with one inflated row per recipient.
     */
    @BindView(R.id.mTxtSendLayout)
    LinearLayout mTxtSendLayout;
    /**
     * Hidden view that only holds the entity-for text; onCreate hides it and nothing here makes it
     * visible again.
     */
    @BindView(R.id.mtxtDummyNoticeFor)
    TextView mtxtDummyNoticeFor;
    /**
     * Container that showAttachments clears and refills with one thumbnail row per attachment.
     */
    @BindView(R.id.mLinearImage)
    LinearLayout mLinearImage;
    @BindView(R.id.txtDetailsPhoto)
    TextView txtDetailsPhoto;
    @BindView(R.id.txtNote)
    TextView txtNote;

    @BindView(R.id.mTxtNoticeFor)
    TextView mTxtNoticeFor;
    /**
     * Name of the screen that opened this one, or "work" / "Notice" when the item is loaded by ID.
     * It is compared ignoring case in onCreate to pick the layout and in the seen-list menu action
     * to pick the target screen.
     */
    private String callFrom;
    /**
     * "work", "notice" or "Notice"; always compared ignoring case. It selects the server image
     * folder that relative attachment names resolve against, and whether the delete icon calls
     * deleteNotice or deleteWork.
     */
    private String contentType = "";
    /**
     * Name of the solution file; it is both the file name inside the ElriVo folder and the suffix
     * of the download URL under "UploadedPdf/".
     */
    private String solutionFile = "";
    /**
     * Holds the id of whichever item is shown, so notice calls (deleteNotice, markNoticeSeen, the
     * seen list) send it as the notice id as well.
     */
    private int workId;
    private LoadingDialog progressDialog;
    /**
     * Shows the delete icon when isDelete is false, and when true at the end of onCreate it stops
     * the edit box from receiving the scroll touch listener.
     */
    private boolean isApproved;
    private String teacherId;
    private boolean isAdmin;
    /**
     * Decides whether the comment icon opens CommentActivity directly or first asks to enable
     * comments through enableComments.
     */
    private boolean commentsEnabled;
    private String youtubeId = "";
    private String studyLink = "";
    /**
     * When true, the delete icon is shown for work and notices regardless of isApproved.
     */
    private boolean isDelete;
    private String entityFor;
    /**
     * Chooses the submit button's label and is forwarded to SubmitHomeworkActivity; loadWork
     * replaces it with the server's value.
     */
    private boolean isWorkSubmitted;
    /**
     * Defaults to true, so user type 3 sees the seen-list icon unless the opener passes false.
     */
    private boolean isSeenHideEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_details;
    }

    /**
     * ButterKnife routes clicks on the listed ids here. The cancel and save buttons pick their
     * action from their current text, which onCreate sets per caller, so changing those labels
     * changes the behaviour.
     */
    @OnClick({R.id.btnCancel, R.id.btnSave, R.id.imgStudyLink, R.id.imgYouTube, R.id.img_copy, R.id.textDownload, R.id.btnSubmitHomework})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The edit box text is used as both the clip label and the copied content.
            case R.id.img_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(mEdtContent.getText().toString(), mEdtContent.getText().toString());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(this, "Text copied.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnSubmitHomework:
                // Forwards the work id and the submitted flag so the next screen knows which
                // homework it belongs to and whether a submission exists.
                startActivity(new Intent(this, SubmitHomeworkActivity.class)
                        .putExtra("elrivo.intent.extra.WORK_ID", workId)
                        .putExtra("elrivo.intent.extra.is_work_submitted", isWorkSubmitted));
                break;
            case R.id.imgYouTube:
                // youtubeId stays "" when the extra is missing, but then the icon is hidden in
                // onCreate and this case cannot be reached from it.
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra("con_is_video_id", youtubeId);
                intent.putExtra("elrivo.intent.extra.IS_SCHOOL_VIDEO", true);
                startActivity(intent);
                break;
            // If the solution is already in the ElriVo folder it is opened in place; otherwise it
            // is downloaded, but only when the network is up and the name contains ".pdf" or
            // ".doc", so a name with neither does nothing. The viewer intent is typed
            // "application/pdf".
            case R.id.textDownload:
                File file;
                if (solutionFile.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + solutionFile);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + solutionFile);
                }
                if (file.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);

                    // The file is shared through a FileProvider URI whose authority is the package
                    // name plus ".provider"; FLAG_GRANT_READ_URI_PERMISSION lets the viewer app
                    // read it, and FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back
                    // stack.
                    target.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Checking for a matching activity first avoids the ActivityNotFoundException
                    // that startActivity would throw when no PDF viewer is installed.
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(target, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    if (resInfo.size() > 0) {
                        startActivity(target);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                        if (solutionFile.contains(".pdf")) {
                            // SolutionDownloader takes the download URL first and the local file
                            // name second; the URL is the session base URL plus "UploadedPdf/"
                            // plus the file name.
                            new SolutionDownloader().execute(SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "UploadedPdf/" + solutionFile, solutionFile);
                        } else if (solutionFile.contains(".doc")) {
                            new SolutionDownloader().execute(SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "UploadedPdf/" + solutionFile, solutionFile);
                        }
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgStudyLink:
                // URLUtil.isValidUrl only checks for a known scheme prefix, so a link without one,
                // such as a bare host name, gets the toast instead of a browser.
                if (URLUtil.isValidUrl(studyLink)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(studyLink));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "URL is not valid.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnCancel:
                // "Reject" is set only in the default approval branch of onCreate; on every other
                // path this button simply finishes the activity.
                if (mBtnCancel.getText().toString().equalsIgnoreCase("Reject")) {
                    rejectWork();
                } else {
                    finish();
                }
                break;
            case R.id.btnSave:
                if (mBtnSave.getText().toString().equalsIgnoreCase("Approve")) {
                    approveWork();
                } else if (mBtnSave.getText().toString().equalsIgnoreCase("Update")) {
                    updateWorkDescription();
                }
                break;
        }
    }

    /**
     * The order matters here: super.onCreate sets up the layout, ButterKnife.bind must run before
     * any view field is touched, and progressDialog must exist before loadNotice or a download can
     * show it.
     */
    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Work Details");
        }
        progressDialog = new LoadingDialog(this, "Please wait...");
        // Cleared here so that a flag left over from an earlier instance of this static field does
        // not trigger a reload for an action that did not happen here.
        refreshNeeded = false;
        mTxtNoticeFor.setVisibility(View.GONE);
        mtxtDummyNoticeFor.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        // With no extras nothing is loaded, and the screen keeps the layout defaults apart from
        // the two hidden notice views.
        if (extras != null) {
            // Read before the branch on the ID key, so the flag applies to all three loading
            // paths.
            if (getIntent().getExtras().containsKey("elrivo.intent.extra.enable_is_seen_hide")) {
                isSeenHideEnabled = getIntent().getExtras().getBoolean("elrivo.intent.extra.enable_is_seen_hide");

            }
            if (getIntent().getExtras().containsKey("elrivo.intent.extra.is_work_submitted")) {
                isWorkSubmitted = getIntent().getExtras().getBoolean("elrivo.intent.extra.is_work_submitted");
            }
            // Without the ID extra the caller already has the whole item, so every field below
            // comes from the extras and no network call loads it.
            if (!getIntent().getExtras().containsKey("elrivo.intent.extra.ID")) {
                if (extras.containsKey("elrivo.intent.extra.is_admin")) {
                    isAdmin = extras.getBoolean("elrivo.intent.extra.is_admin");
                }
                if (extras.containsKey("elrivo.intent.extra.is_delete")) {
                    isDelete = extras.getBoolean("elrivo.intent.extra.is_delete");
                }
                if (extras.containsKey("elrivo.intent.extra.TEACHER_ID")) {
                    teacherId = extras.getString("elrivo.intent.extra.TEACHER_ID");
                }
                // User types 2 and 4 never see the recipients line; for the others it is built
                // only when an entity-for value is present.
                if (SessionPrefs.getUserType(this) == 2 || SessionPrefs.getUserType(this) == 4) {
                    mTxtSendTo.setVisibility(View.GONE);
                } else {
                    entityFor = extras.getString("extra_entity_for");
                    if (entityFor != null && !TextUtils.isEmpty(entityFor)) {

                        showRecipients(extras.getParcelableArrayList(AppUtils.EXTRA_RECIPIENTS));
                    } else {
                        mTxtSendTo.setVisibility(View.GONE);
                    }
                }
                // Bundle.getInt returns 0 when the key is missing, so a caller that omits the work
                // id makes every later server call use id 0.
                workId = extras.getInt("elrivo.intent.extra.WORK_ID");
                getSupportActionBar().setTitle(extras.getString("elrivo.intent.extra.TYPE"));
                mTxtType.setText(extras.getString("elrivo.intent.extra.TYPE"));
                // The description goes into both the editable and the read-only view; the callFrom
                // branch further down decides which one stays visible.
                mEdtContent.setText(extras.getString("elrivo.intent.extra.DESCRIPTION"));
                mTxtContent.setText(extras.getString("elrivo.intent.extra.DESCRIPTION"));
                mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                // Comments start from the caller's flag but are forced off while the from-date
                // lies in the future. Both dates are compared at midnight: a from-date of tomorrow
                // parses to tomorrow's midnight, which is after today's stripped date, so comments
                // are disabled; today's date parses to the same midnight, which is not after it,
                // so the flag is kept.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.enable_comment")) {
                    commentsEnabled = extras.getBoolean("elrivo.intent.extra.enable_comment");
                    Date today = stripTime(new Date());
                    if (extras.containsKey("elrivo.intent.extra.FROM_DATE")) {
                        Date fromDate = DateUtils.parseDate("MMM dd, yyyy",
                                extras.getString("elrivo.intent.extra.FROM_DATE"));
                        if (fromDate != null && fromDate.after(today)) {
                            commentsEnabled = false;
                        }
                        invalidateOptionsMenu();
                    }
                }
                // The video icon appears only when the YouTube id extra is present; its value is
                // not checked for emptiness.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_YOUTUBE_ID)) {
                    imgYouTube.setVisibility(View.VISIBLE);
                    youtubeId = getIntent().getExtras().getString(AppUtils.EXTRA_YOUTUBE_ID);
                } else {
                    imgYouTube.setVisibility(View.GONE);
                }
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_STUDY_LINK)) {
                    studyLink = getIntent().getExtras().getString(AppUtils.EXTRA_STUDY_LINK);
                    imgStudyLink.setVisibility(View.VISIBLE);
                } else {
                    imgStudyLink.setVisibility(View.GONE);
                }
                // The link text tells the user whether the solution is already cached in the
                // ElriVo folder (view) or must be fetched first (download).
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.is_solution")) {
                    if (extras.getBoolean("elrivo.intent.extra.is_solution")) {
                        mTxtDownloadSolution.setVisibility(View.VISIBLE);
                        solutionFile = extras.getString(AppUtils.EXTRA_SOLUTION_FILE);
                        if (new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + solutionFile).exists()) {
                            mTxtDownloadSolution.setText("Click here to view solution");
                        } else {
                            mTxtDownloadSolution.setText("Click here to download solution");
                        }
                    } else {
                        mTxtDownloadSolution.setVisibility(View.GONE);
                    }
                } else {
                    mTxtDownloadSolution.setVisibility(View.GONE);
                }
                // The title label and value are shown only when the title extra exists and is
                // non-empty; otherwise both are hidden.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_TITLE)
                        && !TextUtils.isEmpty(extras.getString(AppUtils.EXTRA_TITLE))) {
                    mTxtTitleDetail.setText(extras.getString(AppUtils.EXTRA_TITLE));
                    mTxtTitle.setVisibility(View.VISIBLE);
                    mTxtTitleDetail.setVisibility(View.VISIBLE);
                } else {
                    mTxtTitle.setVisibility(View.GONE);
                    mTxtTitleDetail.setVisibility(View.GONE);
                }
                // A missing or empty date hides both the value and its label; the from-date row
                // below is hidden the same way.
                if (extras.containsKey("elrivo.intent.extra.DATE")
                        && !TextUtils.isEmpty(extras.getString("elrivo.intent.extra.DATE"))) {

                    mTxtTime.setText(extras.getString("elrivo.intent.extra.DATE"));
                } else {
                    mTxtTime.setVisibility(View.GONE);
                    mTxtlblTime.setVisibility(View.GONE);
                }
                if (extras.containsKey("elrivo.intent.extra.FROM_DATE")
                        && !TextUtils.isEmpty(extras.getString("elrivo.intent.extra.FROM_DATE"))) {

                    mTxtFromDate.setText(extras.getString("elrivo.intent.extra.FROM_DATE"));
                } else {
                    layoutFromDate.setVisibility(View.GONE);
                }
                mTxtCreatedDate.setText(extras.getString("elrivo.intent.extra.SELECTED_DATE"));
                mTxtSubject.setText(extras.getString("elrivo.intent.extra.SUBJECT"));
                mTxtTeacher.setText(extras.getString("elrivo.intent.extra.TEACHER"));
                mTxtClass.setText(extras.getString("elrivo.intent.extra.CLASS_NAME"));
                callFrom = extras.getString("elrivo.intent.extra.CALL_FROM");
                // status picks the layout in the previous-homework branch: 0 makes the description
                // editable, and 1 or 2 make it read-only. A missing key reads as 0.
                int status = extras.getInt("elrivo.intent.extra.APPROVAL_STATUS");
                mtxtDummyNoticeFor.setText(extras.getString("extra_entity_for"));
                if (extras.containsKey("elrivo.intent.extra.APPROVAL_STATUS")) {
                    isApproved = extras.getBoolean("elrivo.intent.extra.APPROVAL_STATUS");
                }
                // User type 2 opening homework gets the submit button and reports the homework as
                // seen; user types 2 and 3 opening a notice report the notice as seen. Both
                // reports run on every open, as no local check prevents repeats.
                if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase("HomeWork") && SessionPrefs.getUserType(this) == 2) {
                    if (isWorkSubmitted) {
                        btnSubmitHomework.setText("View Submitted Homework ");
                    } else {
                        btnSubmitHomework.setText("Submit Homework ");
                    }
                    btnSubmitHomework.setVisibility(View.VISIBLE);
                    markHomeworkSeen();
                } else if (!TextUtils.isEmpty(callFrom) && (callFrom.equalsIgnoreCase("Notice")
                        || callFrom.equalsIgnoreCase("PreviousNoticeFragment"
                )) && (SessionPrefs.getUserType(this) == 2 || SessionPrefs.getUserType(this) == 3)) {
                    markNoticeSeen();

                }

                // The branches match callFrom against fragment simple names and literal strings,
                // so renaming one of those fragment classes changes which branch a caller gets.
                if (callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())) {
                    contentType = "work";
                    // Status 0 gives an editable description with an Update button. Setting
                    // isApproved here shows the delete icon and keeps the scroll touch listener
                    // off the edit box.
                    if (status == 0) {
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSave.setText("Update");
                        isApproved = true;
                        mEdtContent.setFocusable(true);
                        mEdtContent.setEnabled(true);
                        invalidateOptionsMenu();
                    } else if (status == 1 || status == 2) {
                        if (status == 1) {
                            mTxtlblTime.setText("Due Date");
                        }
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        mTxtContent.setVisibility(View.VISIBLE);
                        mEdtContent.setVisibility(View.GONE);
                    }
                } else if (callFrom.equalsIgnoreCase(HomeworkNoticeFragment.class.getSimpleName())
                        || callFrom.equalsIgnoreCase("Homework")
                        || callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName())) {
                    contentType = "work";
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else if (callFrom.equalsIgnoreCase(PreviousNoticeFragment.class.getSimpleName())) {
                    contentType = "notice";
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Announcements"));
                    invalidateOptionsMenu();
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    findViewById(R.id.llInfo).setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else {
                    contentType = "work";
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnSave.setText("Approve");
                    mBtnCancel.setText("Reject");
                }
                // contentType has already been set above, which matters because showAttachments
                // uses it to choose the server folder for relative file names.
                ArrayList<Attachment> photos = extras.getParcelableArrayList("elrivo.intent.extra.IMAGES");
                showAttachments(photos);
            } else if (getIntent().getExtras().containsKey("elrivo.intent.extra.CALL_FROM")
                    && getIntent().getExtras().getString("elrivo.intent.extra.CALL_FROM").equalsIgnoreCase("Work")) {
                workId = getIntent().getExtras().getInt("elrivo.intent.extra.ID");
                callFrom = "work";
                contentType = "work";
                loadWork(getIntent().getExtras().getInt("elrivo.intent.extra.ID"));

            } else {
                callFrom = "Notice";
                contentType = "Notice";
                workId = getIntent().getExtras().getInt("elrivo.intent.extra.ID");
                mTxtDownloadSolution.setVisibility(View.GONE);
                getSupportActionBar().setTitle("Notice Details");
                loadNotice(getIntent().getExtras().getInt("elrivo.intent.extra.ID"));
            }
        }
        // While a finger is down on the edit box, the parent is asked not to intercept the gesture
        // so the box can scroll its own text inside the scrolling layout; the request is released
        // on ACTION_UP. Returning false lets the edit box still handle the event itself.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.edtContent) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        };
        // On the load-by-id paths isApproved is still false here, because the network replies
        // arrive later, so the listener is always attached on those paths.
        if (!isApproved) {
            mEdtContent.setOnTouchListener(touchListener);
        }
        // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_ALWAYS_HIDDEN keeps
        // the keyboard closed when the screen first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Three icon items with empty titles, known only by their ids: 1 delete, 2 comments, 3 seen
     * list. All are added visible; onPrepareOptionsMenu sets the real visibility each time the
     * menu is invalidated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, "").setIcon(getResources().getDrawable(R.drawable.ic_delete_button)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.ic_comment)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 3, 3, "").setIcon(getResources().getDrawable(R.drawable.ic_eye_white)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Closes a loading dialog that may still be showing when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The comment icon opens CommentActivity with this item's ids when comments are on;
        // otherwise it asks first and calls enableComments on Yes.
        if (itemId == 2) {
            if (commentsEnabled) {
                Intent i = new Intent(this, CommentActivity.class);
                i.putExtra("elrivo.intent.extra.CALL_FROM", callFrom);
                i.putExtra("elrivo.intent.extra.WORK_ID", workId);
                i.putExtra("elrivo.intent.extra.TEACHER_ID", teacherId);
                i.putExtra("elrivo.intent.extra.is_admin", isAdmin);
                startActivity(i);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Confirm")
                        .setMessage("Are you want to enable comments for this homework ?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                enableComments();
                            }
                        }).create().show();
            }
            return true;
        } else if (itemId == 3) {
            Intent intent;
            if (callFrom.equalsIgnoreCase("Work") || callFrom.equalsIgnoreCase("PreviousHomeworkFragment") || callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName())) {
                intent = new Intent(this, WorkSeenActivity.class);
            } else {
                intent = new Intent(this, NoticeSeenActivity.class);

            }
            intent.putExtra("elrivo.intent.extra.ID", workId);
            intent.putExtra("elrivo.intent.extra.CALL_FROM", callFrom);
            startActivity(intent);
            return true;
        } else if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == 1) {
            if (contentType.equalsIgnoreCase("notice")) {
                new AlertDialog.Builder(this).setTitle("Confirm")
                        .setMessage("Do you want to delete notice ?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteNotice();
                                    }
                                }).create().show();
            } else {
                new AlertDialog.Builder(this).setTitle("Confirm")
                        .setMessage("Do you want to delete work ?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        deleteWork();
                                    }
                                }).create().show();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Delete shows for work or notices when isDelete is set, otherwise it follows isApproved.
     * Comments show when enabled, and always for work seen by user type 3. The seen list shows
     * only for user types 1, 9 and 10, or 3 when isSeenHideEnabled; for example user type 3 with
     * the flag false never sees it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if ((contentType.equalsIgnoreCase("work") || contentType.equalsIgnoreCase("notice")) && isDelete) {
            menu.findItem(1).setVisible(true);

        } else {
            menu.findItem(1).setVisible(isApproved);

        }
        menu.findItem(2).setVisible(commentsEnabled);
        if (contentType.equalsIgnoreCase("work") && SessionPrefs.getUserType(this) == 3) {
            menu.findItem(2).setVisible(true);
        }
        if (SessionPrefs.getUserType(this) == 1 || (SessionPrefs.getUserType(this) == 3 && isSeenHideEnabled)
                || SessionPrefs.getUserType(this) == 9 || SessionPrefs.getUserType(this) == 10) {
            if (contentType.equalsIgnoreCase("work") || contentType.equalsIgnoreCase("Notice")) {
                menu.findItem(3).setVisible(true);
            } else {
                menu.findItem(3).setVisible(false);
            }

        } else {
            menu.findItem(3).setVisible(false);
        }
        return true;
    }

    /**
     * Needs the network and fails early with a toast. On a "Success" status it fills the notice
     * views; any status other than "OK" or "Success" shows the server's Message. The dialog is
     * dismissed on every reply and on failure.
     */
    private void loadNotice(int noticeId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("NoticeId", noticeId);
        params.addProperty("Entity", SessionPrefs.getEntity(this));
        params.addProperty("EntityId", SessionPrefs.getEntityId(this));
        ApiClient.getInstance(this).getService().getNotice(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonObject noticeJson = response.body().get("Notice").getAsJsonObject();
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        getSupportActionBar().setTitle("NOTICE");
                        // The lenient Gson reads the notice with the BooleanTypeAdapter registered
                        // for primitive boolean fields of the model.
                        GsonBuilder builder = new GsonBuilder();
                        builder.setLenient();
                        builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                        Notice notice = builder.create().fromJson(noticeJson, Notice.class);
                        layoutFromDate.setVisibility(View.GONE);
                        mTxtType.setText(notice.getNoticeType());
                        mEdtContent.setText(notice.getDescription());
                        mtxtDummyNoticeFor.setText(notice.getEntityFor());
                        if (!TextUtils.isEmpty(notice.getDate())) {
                            // The notice date arrives as "MM/dd/yyyy", possibly wrapped in quotes;
                            // the quotes are stripped before parsing and the date is shown as "MMM
                            // dd, yyyy". An empty date hides the row but keeps its space, because
                            // it is set INVISIBLE rather than GONE.
                            String date = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getDate().replace("\"", "")).getTime());
                            mTxtTime.setText(date);
                        } else {
                            mTxtTime.setVisibility(View.INVISIBLE);
                            mTxtlblTime.setVisibility(View.INVISIBLE);
                        }
                        // The creation date is read from the raw JSON rather than from the model,
                        // with the same quote stripping and a direct string-to-string conversion.
                        String date = DateUtils.convertDate("MM/dd/yyyy",
                                noticeJson.get("NoticeCreationDate").getAsString().replace("\"", ""), "MMM dd, yyyy");
                        mTxtCreatedDate.setText(date);
                        ArrayList<Attachment> photos = notice.getImages();
                        showAttachments(photos);
                        // The server can only turn comments on here; a false value leaves the
                        // current flag unchanged.
                        if (notice.isCommentEnabled()) {
                            commentsEnabled = true;
                        }
                        invalidateOptionsMenu();
                        // entityFor is stored before showRecipients is called, because that method
                        // reads the field rather than a parameter.
                        entityFor = notice.getEntityFor();
                        if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                            showRecipients(notice.getRecipients());
                        } else {
                            mTxtSendTo.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });

    }


    /**
     * Rebuilds the recipient list from scratch; clearing the container first means a repeated call
     * does not duplicate rows. Precondition: entityFor is non-null, which both callers check.
     */
    @SuppressLint("SetTextI18n")
    private void showRecipients(ArrayList<Recipient> recipients) {
        mTxtSendLayout.removeAllViews();
        // A school-wide item shows only the label and no recipient rows.
        if (entityFor.equalsIgnoreCase("School")) {
            mTxtSendTo.setText("Sent to " + entityFor);
            return;
        }
        if (recipients != null && recipients.size() > 0) {
            mTxtSendTo.setText("Sent to " + entityFor);
            // The label is pluralized from entityFor: "class" becomes "classes", and any other
            // value gets "s", so "Student" with three recipients reads "Sent to Students". A
            // single recipient keeps the singular.
            if (recipients.size() > 1) {
                if (entityFor.equalsIgnoreCase("class")) {
                    mTxtSendTo.setText("Sent to " + entityFor + "es");
                } else {
                    mTxtSendTo.setText("Sent to " + entityFor + "s");
                }

            }
            for (int i = 0; i < recipients.size(); i++) {
                final Recipient recipient = recipients.get(i);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.layout_send_to, null);
                TextView txtTitle = rowView.findViewById(R.id.txt_titile);
                TextView txtMain = rowView.findViewById(R.id.txt_main);
                txtMain.setVisibility(View.GONE);
                CircleImageView imgKid = rowView.findViewById(R.id.imgKid);
                txtTitle.setText(recipient.getName());
                // A recipient photo loads from the base URL plus "Pics/", the school code and the
                // photo name; without a photo a placeholder is shown. Class recipients get no
                // image either way.
                if (!TextUtils.isEmpty(recipient.getPhoto())) {
                    String path = SessionPrefs.getBaseUrl(this) + "Pics/"
                            + SessionPrefs.getSchoolCode(this)
                            + "/" + recipient.getPhoto();
                    if (!entityFor.equalsIgnoreCase("class")) {
                        Glide.with(this).load(path).into(imgKid);
                    } else {
                        imgKid.setVisibility(View.GONE);
                    }
                } else {
                    if (!entityFor.equalsIgnoreCase("class")) {
                        imgKid.setImageResource(R.drawable.person_image_empty);
                    } else {
                        imgKid.setVisibility(View.GONE);
                    }
                }

                mTxtSendLayout.addView(rowView);
            }

        } else {
            mTxtSendTo.setVisibility(View.GONE);
        }
    }

    /**
     * Loads one work by id for the current student and fills the views. If the reply's Work value
     * is JSON null nothing changes but the dialog is still dismissed; any status other than
     * "Success" shows the server's Message.
     */
    public void loadWork(int id) {
        JsonObject params = new JsonObject();
        params.addProperty("WorkId", id);
        params.addProperty("StudentId", SessionPrefs.getStudentId(this));
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("Entity", SessionPrefs.getEntity(this));
        params.addProperty("EntityId", SessionPrefs.getEntityId(this));
        ApiClient.getInstance(this).getService().getWork(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("Work").isJsonNull()) {
                            mBtnSave.setVisibility(View.GONE);
                            mBtnCancel.setVisibility(View.GONE);
                            getSupportActionBar().setTitle("Work detail");
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            HomeworkItem homeWork = builder.create().fromJson(
                                    response.body().get("Work").getAsJsonObject(), HomeworkItem.class);
                            mTxtTitleDetail.setText(homeWork.getTitle());
                            mTxtTitle.setVisibility(View.VISIBLE);
                            mTxtTitleDetail.setVisibility(View.VISIBLE);
                            // The submitted flag from the server replaces the extra, and only user
                            // type 2 gets the submit button.
                            isWorkSubmitted = homeWork.isSubmitted();
                            if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 2) {
                                if (isWorkSubmitted) {
                                    btnSubmitHomework.setText("View Submitted Homework ");
                                } else {
                                    btnSubmitHomework.setText("Submit Homework ");
                                }
                                btnSubmitHomework.setVisibility(View.VISIBLE);
                            }
                            // The server description is treated as HTML, so its tags render and
                            // its links become clickable.
                            mTxtContent.setText(Html.fromHtml(homeWork.getDescription()));
                            mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                            mTxtContent.setVisibility(View.VISIBLE);
                            mEdtContent.setVisibility(View.GONE);
                            mTxtSubject.setText(homeWork.getSubject());
                            mTxtTeacher.setText(homeWork.getTeacherName());
                            mTxtClass.setText(homeWork.getClassName());
                            mTxtSendTo.setVisibility(View.GONE);
                            // Tests and assignments show their date with time, converted from
                            // "MM/dd/yyyy HH:mm:ss" to "MMM dd yyyy hh:mma". Other types hide the
                            // row when there is no due date and otherwise show the date with no
                            // time.
                            if (homeWork.getType().equalsIgnoreCase("Test")
                                    || homeWork.getType()
                                    .equalsIgnoreCase("Assignment")) {
                                if (TextUtils.isEmpty(homeWork.getDate())) {
                                    mTxtTime.setVisibility(View.GONE);
                                    mTxtlblTime.setVisibility(View.GONE);
                                } else {
                                    mTxtTime.setText(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss",
                                            homeWork.getDate(), "MMM dd yyyy hh:mma"));
                                }
                            } else if (TextUtils.isEmpty(homeWork.getDueDate())) {
                                mTxtTime.setVisibility(View.GONE);
                                mTxtlblTime.setVisibility(View.GONE);
                            } else {
                                mTxtTime.setText(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss",
                                        homeWork.getDate(), "MMM dd, yyyy"));
                            }
                            layoutFromDate.setVisibility(View.GONE);
                            // The created date is skipped when empty. Tests and assignments show
                            // the selected date with time; other types show the created date
                            // alone.
                            if (!TextUtils.isEmpty(homeWork.getCreatedDate())) {
                                if (homeWork.getType().equalsIgnoreCase("Test")
                                        || homeWork.getType().equalsIgnoreCase("Assignment")) {
                                    mTxtCreatedDate.setText(DateUtils
                                            .convertDate("MM/dd/yyyy HH:mm:ss",
                                                    homeWork.getSelectedDate(),
                                                    "MMM dd yyyy hh:mma"));
                                } else {
                                    mTxtCreatedDate.setText(DateUtils.convertDate("MM/dd/yyyy",
                                            homeWork.getCreatedDate(), "MMM dd, yyyy"));
                                }
                            }
                            // As in onCreate, the solution link text depends on whether the file
                            // is already in the ElriVo folder.
                            if (homeWork.isSolution()) {
                                mTxtDownloadSolution.setVisibility(View.VISIBLE);
                                solutionFile = homeWork.getSolutionFile();
                                if (new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + solutionFile).exists()) {
                                    mTxtDownloadSolution.setText("Click here to view solution");
                                } else {
                                    mTxtDownloadSolution.setText("Click here to download solution");
                                }
                            } else {
                                mTxtDownloadSolution.setVisibility(View.GONE);
                            }
                            ArrayList<Attachment> photos = homeWork.getImages();
                            showAttachments(photos);
                            // The seen report for user type 2 runs only after a successful load,
                            // so workId already holds the id sent in the request.
                            if (SessionPrefs.getUserType(ViewDetailsActivity.this) == 2) {
                                markHomeworkSeen();
                            }
                            if (homeWork.isCommentEnabled()) {
                                commentsEnabled = true;
                            }
                            invalidateOptionsMenu();
                        }
                    } else {
                        Toast.makeText(
                                ViewDetailsActivity.this,
                                response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Asks the server to approve this work. On "Success" it raises refreshNeeded and closes the
     * screen; otherwise the server's Message or the HTTP message is shown and the screen stays
     * open.
     */
    private void approveWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().approveWork(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(), "Work approved successfully", Toast.LENGTH_SHORT).show();
                        refreshNeeded = true;
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Rebuilds the attachment thumbnails. Relative file names are resolved against the base URL
     * plus "NoticeImages/" or "WorkImages/" and the school code; full URLs are kept. Images get a
     * placeholder and then a Glide load, PDFs and m4a files a fixed icon. A row with an empty type
     * or URL is still added, but it has no image and no click handler.
     */
    private void showAttachments(ArrayList<Attachment> photos) {
        mLinearImage.removeAllViews();
        ArrayList<String> urls = new ArrayList<>();
        if (photos != null && photos.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            txtNote.setVisibility(View.VISIBLE);
            int id = 0;
            for (int i = 0; i < photos.size(); i++) {
                final Attachment photo = photos.get(i);
                String url = photo.getFileName();
                if (contentType.equalsIgnoreCase("Notice")) {
                    if (!URLUtil.isValidUrl(url)) {

                        url = SessionPrefs.getBaseUrl(this) + "NoticeImages/" + SessionPrefs.getSchoolCode(this) + "/" + url;
                    }
                } else {
                    if (!URLUtil.isValidUrl(url)) {

                        url = SessionPrefs.getBaseUrl(this) + "WorkImages/" + SessionPrefs.getSchoolCode(this) + "/" + url;
                    }
                }
                String fileType = photo.getFileType();
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.image_view_home_work, null);
                ImageView img = rowView.findViewById(R.id.imageviewMain);
                rowView.findViewById(R.id.btnCross).setVisibility(View.GONE);
                // Each image view's id is set to its index in photos (id advances in step with i).
                // The click listener reads it back through view.getId() to find the attachment.
                // The slide position is the image's index in urls, which holds images only.
                img.setId(id++);
                // Example: attachments pdf, jpg, png get view ids 0, 1 and 2; urls receives only
                // the jpg at index 0 and the png at index 1, so tapping the png opens the slider
                // at slide 1.
                final int slide = urls.size();
                if (!TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(url)) {
                    if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("png") || fileType.equalsIgnoreCase("image")) {
                        urls.add(url);

                        img.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));
                        // Spaces are encoded as "%20" for the image request only; the list passed
                        // to the slider keeps the unencoded URL.
                        Glide.with(this).load(url.replace(" ", "%20")).into(img);
                    } else if (fileType.equalsIgnoreCase("pdf")) {

                        img.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));
                    } else if (fileType.equalsIgnoreCase("m4a")) {
                        img.setImageDrawable(AppUtils.getDrawable(this, R.drawable.ic_speaker));
                    }

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // m4a files are streamed through playAudio, which closes the dialog
                            // shown here when it gets a reply. Any type that is neither PDF nor
                            // m4a opens the image slider. The last branch covers only PDF types.
                            final Attachment photo = photos.get(view.getId());
                            if (photo.getFileType().contains("m4a")) {
                                progressDialog.show();
                                playAudio(photo.getFileName());
                            } else if (!photo.getFileType().contains("pdf") && !photo.getFileType().contains("m4a")) {
                                startActivity(new Intent(ViewDetailsActivity.this, ImageSlideActivtiy.class)
                                        .putStringArrayListExtra("elrivo.intent.extra.IMAGES", urls)
                                        .putExtra(AppUtils.EXTRA_POSITION, slide));
                            } else {
                                String url = photo.getFileName();
                                if (contentType.equalsIgnoreCase("Notice")) {
                                    if (!URLUtil.isValidUrl(url)) {

                                        url = SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "NoticeImages/" + SessionPrefs.getSchoolCode(ViewDetailsActivity.this) + "/" + url;
                                    }
                                } else {
                                    if (!URLUtil.isValidUrl(url)) {

                                        url = SessionPrefs.getBaseUrl(ViewDetailsActivity.this) + "WorkImages/" + SessionPrefs.getSchoolCode(ViewDetailsActivity.this) + "/" + url;
                                    }
                                }
                                // A PDF whose resolved URL ends in ".pdf" is cached by its raw
                                // file name in the ElriVo folder and opened from there, or
                                // downloaded first when it is not cached. Otherwise the URL itself
                                // is handed to a viewer with a MIME type guessed from its
                                // extension.
                                if (url.contains(".pdf")) {
                                    try {
                                        File file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + photo.getFileName());
                                        if (file.exists()) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);

                                            if (url.contains("pdf")) {

                                                Uri contentUri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                                                intent.setDataAndType(contentUri, "application/pdf");
                                            } else if (url.contains("doc")) {
                                                Uri contentUri = FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                                                intent.setDataAndType(contentUri, "application/msword");
                                            }
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);

                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());
                                            if (resInfo.size() > 0) {
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                                                if (url.contains(".pdf")) {
                                                    new AttachmentDownloader().execute(url, photo.getFileName());
                                                } else if (url.contains(".doc")) {
                                                    new AttachmentDownloader().execute(url, photo.getFileName());
                                                }
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(url), getMimeType(url));

                                    // ActivityNotFoundException is caught because no installed app
                                    // may handle the MIME type; the user gets a toast instead.
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                }

                mLinearImage.addView(rowView);
            }
        }
    }

    /**
     * Uses the text after the last dot as the extension, e.g. "files/notes.pdf" gives "pdf" and so
     * "application/pdf". A URL with no dot passes the whole string, and an unknown extension
     * returns null.
     */
    private String getMimeType(String url) {
        String type = null;
        String[] split = url.split("\\.");
        String extension = split[split.length - 1];
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Sends the current edit box text as the new description. On "Success" it raises
     * refreshNeeded, sets RESULT_OK for a caller waiting on a result, and closes the screen.
     */
    private void updateWorkDescription() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("Description", mEdtContent.getText().toString());
        params.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().updateWork(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(), "Work description updated  successfully", Toast.LENGTH_SHORT).show();
                        refreshNeeded = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Asks the server to reject this work; on "Success" it raises refreshNeeded and closes,
     * otherwise it shows the server's Message and stays open.
     */
    private void rejectWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().rejectWork(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        refreshNeeded = true;
                        Toast.makeText(getApplicationContext(), "Work rejected successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Called only after the delete confirmation; on "Success" it raises refreshNeeded, returns
     * RESULT_OK and closes the screen.
     */
    private void deleteWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("WorkId", workId);
        ApiClient.getInstance(this).getService().deleteWork(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(), "Work deleted successfully", Toast.LENGTH_SHORT).show();
                        refreshNeeded = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });
    }

    /**
     * The notice id sent is workId, which holds the notice id on the notice paths.
     */
    private void deleteNotice() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("NoticeId", workId);
        ApiClient.getInstance(this).getService().deleteNotice(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        Toast.makeText(getApplicationContext(), "Notice deleted successfully", Toast.LENGTH_SHORT).show();
                        refreshNeeded = true;
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Any successful HTTP reply sets commentsEnabled, whatever the body says. The menu is not
     * invalidated here, so the icon's visibility stays as it was, but the next tap on the comment
     * icon opens CommentActivity because onOptionsItemSelected reads the flag.
     */
    private void enableComments() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("Id", workId);
        ApiClient.getInstance(this).getService().enableComment(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    commentsEnabled = true;
                    Toast.makeText(ViewDetailsActivity.this,
                            "Comment enable for this homework successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
                Toast.makeText(ViewDetailsActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void playAudio(String fileName) {
        JsonObject params = new JsonObject();
        params.addProperty("FileName", fileName);
        params.addProperty("SchoolCode", SessionPrefs.getSchoolCode(this));

        ApiClient.getInstance(this).getFileService().getFileUrl(params).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    String url = response.body().get("Message").getAsString();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                }
                Toast.makeText(ViewDetailsActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads a file into the ElriVo folder off the main thread. params[0] is the URL and
     * params[1] the file name. The result string is "OK" on success; anything else, including ""
     * when the name escapes the folder or an exception occurs, makes onPostExecute show the error
     * toast.
     */
    @SuppressLint("StaticFieldLeak")
    private class SolutionDownloader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String status = "";
            try {
                String fileUrl = params[0];   // URL to call

                File file;
                String fileName = params[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "ElriVo");
                // mkdir returns false without error when the folder already exists, so the
                // download can go ahead either way.
                folder.mkdir();
                file = new File(folder, fileName);
                // Stops a name such as "../x.pdf" from writing outside the ElriVo folder; the
                // empty status returned leads to the error toast.
                if (!isInsideFolder(folder, file)) {
                    return status;
                }

                try {
                    file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader downloader = new FileDownloader();
                status = downloader.download(fileUrl, file);
                // On any status other than "OK" the partly written file is deleted, so a later tap
                // does not find it and try to open it.
                if (!status.equals("OK")) {

                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the download: closes the dialog, and on "OK" relabels
            // the solution link and opens the file with the same FileProvider intent as onClick.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                mTxtDownloadSolution.setText("Click here to view solution");
                File file;
                if (solutionFile.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + solutionFile);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + solutionFile);
                }
                if (file.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);

                    target.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(target, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    if (resInfo.size() > 0) {
                        startActivity(target);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }

                super.onPostExecute(result);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole download.
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Same download flow as SolutionDownloader, but for tapped PDF attachments. It keeps the file
     * name in a field so onPostExecute can open the file that was just downloaded.
     */
    @SuppressLint("StaticFieldLeak")
    private class AttachmentDownloader extends AsyncTask<String, Void, String> {
        String fileName = "";

        @Override
        protected String doInBackground(String... params) {
            String status = "";
            try {
                String fileUrl = params[0];   // URL to call

                File file;
                // Stored in the field because doInBackground runs on a worker thread and
                // onPostExecute needs the same name afterwards.
                fileName = params[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "ElriVo");
                folder.mkdir();
                file = new File(folder, fileName);
                if (!isInsideFolder(folder, file)) {
                    return status;
                }

                try {
                    file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader downloader = new FileDownloader();
                status = downloader.download(fileUrl, file);
                if (!status.equals("OK")) {

                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            // After a successful download the attachment is opened as a PDF through the
            // FileProvider URI, after checking that a viewer exists.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                mTxtDownloadSolution.setText("Click here to view solution");
                File file;
                if (fileName.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + fileName);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/ElriVo/" + fileName);
                }
                if (file.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);

                    target.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(target, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (resInfo.size() > 0) {
                        startActivity(target);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }

                super.onPostExecute(result);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The separator
     * appended to the base makes a sibling such as "ElriVo2/x" fail the prefix test against
     * "ElriVo/". An IOException from resolving a path propagates to the caller's catch.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns midnight of the same day in the default time zone, so comparing two stripped dates
     * compares only calendar days.
     */
    public static Date stripTime(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Reports this homework as seen by the current student. The reply is ignored either way; only
     * a missing network shows a message.
     */
    private void markHomeworkSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("WorkId", workId);
        params.addProperty("StudentId", SessionPrefs.getStudentId(this));
        ApiClient.getInstance(this).getService().markWorkSeen(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }

    /**
     * Reports this notice as seen for the current entity; like the homework report, its reply and
     * any failure are ignored.
     */
    private void markNoticeSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", SessionPrefs.getDbCon(this));
        params.addProperty("NoticeId", workId);
        params.addProperty("Entity", SessionPrefs.getEntity(this));
        // user type 2 reports the student id, the others their own user id
        params.addProperty("Id", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getStudentId(this) : SessionPrefs.getUserId(this));
        ApiClient.getInstance(this).getService().markNoticeSeen(AppUtils.getToken(this), params).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
            }
        });
    }
}
