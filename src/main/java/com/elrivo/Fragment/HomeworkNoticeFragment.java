/*
 * Shows a paged list for one student, either works or notices, chosen by the "extra_activity_from"
 * argument, and opens ViewDetailsActivity with a Bundle built from the tapped item. onCreateView
 * reads the arguments, sets the empty-state image and text, builds both adapters in
 * setupRecyclerView and sends the first request. After that, an endless scroll listener asks
 * fetchWorks or fetchNotices for later pages. The two fetch methods share chunkStart, which is -1
 * for the first page and then the id of the last item received, and canLoadMore, which blocks
 * overlapping or useless page requests. In Homework mode, fetchSubjects fills the floating
 * button's subject filter, and picking a subject clears the list and restarts paging.
 */
package com.elrivo.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.PreviousNoticeAdapter;
import com.elrivo.adapter.PreviousWorkAdapterNew;
import com.elrivo.api.ApiClient;
import com.elrivo.dialog.SubjectFilterDialog;
import com.elrivo.model.ActionItem;
import com.elrivo.model.HomeworkItem;
import com.elrivo.model.Notice;
import com.elrivo.model.Subject;
import com.elrivo.ui.ViewDetailsActivity;
import com.elrivo.ui.widget.OptionsDialog;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.EndlessScrollListener;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import common.base.fragment.BaseFragment;
import common.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeworkNoticeFragment extends BaseFragment {

    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * One loading dialog serves every request. It is shown before a request and each callback
     * dismisses it. Because fetchSubjects and fetchWorks start together, whichever of them answers
     * first dismisses it.
     */
    private LoadingDialog progressDialog;
    private PreviousWorkAdapterNew workAdapter;
    private PreviousNoticeAdapter noticeAdapter;
    private Context context;
    private Bundle arguments;
    /**
     * Used only by the notice click handler, which resets both to null on each tap before filling
     * them.
     */
    private String selectedDate, date;
    /**
     * chunkStart is -1 for the first page and afterwards holds the id of the last item of the
     * latest non-empty page, which is sent as ChunkStart for the next one. subjectId is -1 until
     * the filter dialog reports a subject. studentId comes from the arguments.
     */
    private int chunkStart = -1, subjectId = -1, studentId;
    /**
     * Compared case-insensitively with "Homework" throughout. Any other value puts the fragment in
     * notice mode.
     */
    private String activityFrom;
    /**
     * Sent to the notice service as EffectiveText. Both fetch methods compare it with "ALL" to
     * choose the EffectiveDate.
     */
    private String callFrom;
    /**
     * Gates the scroll listener. It is cleared before each page request and set again when the
     * request ends, so one scroll cannot start overlapping requests.
     */
    private boolean canLoadMore = true;
    /**
     * Stays empty until fetchSubjects gets a non-empty list, so the floating button does nothing
     * until then.
     */
    ArrayList<Subject> subjects = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keep the context of the activity this fragment is attached to
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Add menu options on app-bar
        setHasOptionsMenu(true);
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the id that onOptionsItemSelected checks to open the options dialog.
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_list supplies every @BindView target. bindViews has to run before any of those
        // fields is used below.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(view);
        arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_activity_from")) {
                activityFrom = arguments.getString("extra_activity_from");
            }
            if (arguments.containsKey("elrivo.intent.extra.CALL_FROM")) {
                callFrom = arguments.getString("elrivo.intent.extra.CALL_FROM");
            }
            // Bundle.getInt gives 0 when the key is absent, so a missing student id is sent as 0.
            studentId = arguments.getInt("elrivo.intent.extra.STUDENT_ID");
        }
        if (activityFrom.equalsIgnoreCase("Homework")) {
            // newDrawable().mutate() gives this view its own drawable state, so the multiply tint
            // does not spread to other users of the same resource.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.homework).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Work not found.");
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Notice not found.");
        }
        // Created here but shown only when a request is actually sent.
        progressDialog = new LoadingDialog(context, "Please wait...");

        // Both adapters must exist before any fetch, because the callbacks add results to them.
        setupRecyclerView();
        // Without a network nothing is requested, the dialog stays hidden and the list starts
        // empty.
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            if (activityFrom.equalsIgnoreCase("Homework")) {
                // fetchSubjects and fetchWorks run in parallel on the single dialog shown just
                // above.
                fetchSubjects();
                fetchWorks();
                // Only Homework mode shows the subject filter button.
                fab.setVisibility(View.VISIBLE);
            } else {
                fetchNotices();
            }
        } else {
            Toast.makeText(context, getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view it was shown over.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach isAdded() is false, and every callback checks it before touching this
        // cleared context.
        context = null;
    }

    /**
     * The 18-character limit lets a bare "MM/dd/yyyy" value (10 characters) pass even when wrapped
     * in quotes. A value in "MM/dd/yyyy HH:mm:ss" form has 19 characters and fails, so it is never
     * parsed as a plain date.
     */
    private boolean isShortText(String text) {
        return text.length() <= 18;
    }

    @OnClick(R.id.fab)
    public void OnClick(View view) {
        if (view.getId() == R.id.fab) {
            // subjects holds either nothing or the "All" entry plus at least one subject, so the
            // dialog opens only after fetchSubjects returned subjects.
            if (subjects != null && subjects.size() > 0) {
                FragmentManager fm = getActivity()
                        .getSupportFragmentManager();
                // The dialog receives the current subjectId together with the list fetchSubjects
                // built.
                new SubjectFilterDialog(getActivity(), subjects, subjectId,
                        new SubjectFilterDialog.OnSubjectSelectedListener() {
                            @Override
                            public void onSubjectSelected(int selectedSubjectId, String name) {
                                // The network is checked before subjectId changes, so an offline
                                // pick leaves both the filter and the list as they were.
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    progressDialog.show();
                                    subjectId = selectedSubjectId;
                                    // Clearing the adapter and resetting chunkStart to -1 makes
                                    // fetchWorks load the first page for the new subject, not the
                                    // next page of the old one.
                                    workAdapter.clearItems();
                                    chunkStart = -1;
                                    fetchWorks();
                                } else {
                                    Toast.makeText(context, getString(R.string.no_network),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show(fm, "");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the info item added in onCreateOptionsMenu opens the dialog. Any other item goes
        // straight to the superclass.
        if (itemId == 1) {
            FragmentManager fm = ((AppCompatActivity) context)
                    .getSupportFragmentManager();
            ArrayList<ActionItem> actionItems = new ArrayList<>();
            // The dialog lists the three work types only in Homework mode. "Save to Calender" is
            // always listed, and the three approval states appear for every user type except 2. A
            // Homework user of another type sees 7 entries, and a notice-mode user of type 2 sees
            // 1.
            if (activityFrom.equalsIgnoreCase("Homework")) {
                actionItems.add(new ActionItem(R.drawable.ic_homework, "Homework", ""));
                actionItems.add(new ActionItem(R.drawable.ic_test, "Test", ""));
                actionItems.add(new ActionItem(R.drawable.ic_assignment, "Assignment", ""));
            }
            actionItems.add(new ActionItem(R.drawable.add_event, "Save to Calender", ""));
            if (SessionPrefs.getUserType(context) != 2) {
                actionItems.add(new ActionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                actionItems.add(new ActionItem(R.drawable.ic_approved, "Approved", ""));
                actionItems.add(new ActionItem(R.drawable.ic_not_approved, "Not Approved", ""));
            }
            new OptionsDialog(context, actionItems).show(fm, "");
        }
        // The superclass result is returned even after the dialog was opened here.
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // Work clicks copy the item into a fresh Bundle, which replaces the arguments field, and
        // open ViewDetailsActivity with it.
        workAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeworkItem item, int position) {
                arguments = new Bundle();
                arguments.putString("elrivo.intent.extra.TYPE", item.getType());
                // Test and Assignment dates keep their time ("hh:mma"), while other types show
                // only the day. The date and the selected date are converted in separate try
                // blocks, so one failed conversion drops only its own key.
                try {
                    if (item.getType().equalsIgnoreCase("Test") || item.getType().equalsIgnoreCase("Assignment")) {
                        arguments.putString("elrivo.intent.extra.DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getDate(), "MMM dd yyyy hh:mma"));
                    } else {
                        arguments.putString("elrivo.intent.extra.DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getDate(), "MMM dd, yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (item.getType().equalsIgnoreCase("Test") || item.getType().equalsIgnoreCase("Assignment")) {
                        arguments.putString("elrivo.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getSelectedDate(), "MMM dd yyyy hh:mma"));
                    } else {
                        arguments.putString("elrivo.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", item.getSelectedDate(), "MMM dd, yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                arguments.putString(AppUtils.EXTRA_TITLE, item.getTitle());
                arguments.putString("elrivo.intent.extra.DESCRIPTION", item.getDescription());
                arguments.putString("elrivo.intent.extra.SUBJECT", item.getSubject());
                arguments.putString("elrivo.intent.extra.TEACHER", item.getTeacherName());
                arguments.putString("elrivo.intent.extra.CLASS_NAME", item.getClassName());
                arguments.putInt("elrivo.intent.extra.WORK_ID", item.getWorkId());
                arguments.putBoolean("elrivo.intent.extra.is_work_submitted", item.isSubmitted());
                arguments.putInt("elrivo.intent.extra.APPROVAL_STATUS", item.getApprovalStatus());
                // activityFrom is passed on as CALL_FROM, so the detail screen knows which mode
                // opened it.
                arguments.putString("elrivo.intent.extra.CALL_FROM", activityFrom);
                arguments.putBoolean("elrivo.intent.extra.enable_comment", item.isCommentEnabled());
                arguments.putBoolean("elrivo.intent.extra.is_solution", item.isSolution());
                arguments.putString(AppUtils.EXTRA_CLASS_ID, item.getClassId());
                arguments.putString(AppUtils.EXTRA_TITLE, item.getTitle());
                arguments.putParcelableArrayList("elrivo.intent.extra.IMAGES", item.getImages());
                arguments.putString("elrivo.intent.extra.TEACHER_ID", "");
                arguments.putBoolean("elrivo.intent.extra.is_admin", false);
                // The link and file keys are added only when the item has a non-empty value.
                if (!TextUtils.isEmpty(item.getLink())) {
                    arguments.putString(AppUtils.EXTRA_LINK, item.getLink());
                }
                if (!TextUtils.isEmpty(item.getFile())) {
                    arguments.putString(AppUtils.EXTRA_FILE, item.getFile());
                }
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));
            }
        });

        // Notice clicks build the Bundle from the notice's own fields and send the fixed TYPE
        // "NOTICE".
        noticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Notice item, int position) {
                arguments = new Bundle();
                arguments.putString("elrivo.intent.extra.TYPE", "NOTICE");
                arguments.putString(AppUtils.EXTRA_TITLE, item.getTitle());
                // A date too long to parse is sent as none, not as an earlier notice's date.
                date = null;
                selectedDate = null;
                if (!TextUtils.isEmpty(item.getDate())) {
                    // Runs of spaces are collapsed before the length test, but parsing uses the
                    // original text with only double quotes removed.
                    String collapsedDate = item.getDate().replaceAll(" +", " ");
                    if (isShortText(collapsedDate)) {
                        date = DateUtils.formatDate("MMM dd, yyyy",
                                DateUtils.parseDate("MM/dd/yyyy", item.getDate().replace("\"", "")).getTime());
                    }
                    // DATE is added only for a non-empty item date, though it may still be null
                    // when the text was too long to parse.
                    arguments.putString("elrivo.intent.extra.DATE", date);
                }
                // Unlike the date above, the selected date is read without an emptiness check.
                // SELECTED_DATE is always put, and it is null when the text is longer than 18
                // characters.
                String selected = item.getSelectedDate().replaceAll(" +", " ");
                if (isShortText(selected)) {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy",
                            DateUtils.parseDate("MM/dd/yyyy", item.getSelectedDate().replace("\"", "")).getTime());
                }
                arguments.putString("elrivo.intent.extra.SELECTED_DATE", selectedDate);
                arguments.putString("elrivo.intent.extra.DESCRIPTION", item.getDescription());
                arguments.putString("elrivo.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                arguments.putParcelableArrayList("elrivo.intent.extra.IMAGES", item.getImages());
                arguments.putString("extra_entity_for", item.getEntityFor());
                arguments.putBoolean("elrivo.intent.extra.enable_comment", item.isCommentEnabled());
                arguments.putBoolean("elrivo.intent.extra.is_solution", false);
                arguments.putBoolean("elrivo.intent.extra.is_admin", false);
                arguments.putParcelableArrayList(AppUtils.EXTRA_DOCUMENTS, item.getDocuments());
                arguments.putString("extra_entity_for", item.getEntityFor());
                arguments.putString("elrivo.intent.extra.TEACHER_ID", "");
                arguments.putInt("elrivo.intent.extra.WORK_ID", item.getId());
                // Only user type 3 gets APPROVAL_STATUS, and here it is a boolean true, unlike the
                // int that work clicks send.
                if (SessionPrefs.getUserType(context) == 3) {
                    arguments.putBoolean("elrivo.intent.extra.APPROVAL_STATUS", true);
                }
                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));
            }
        });

        final LinearLayoutManager manager = new LinearLayoutManager(context,
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Both adapters are built, but only the one for the current mode is attached.
        if (activityFrom.equalsIgnoreCase("Homework")) {
            mRecyclerView.setAdapter(workAdapter);
        } else {
            mRecyclerView.setAdapter(noticeAdapter);
        }
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The flag is cleared before the request, so further scroll events are ignored
                // until a callback sets it again.
                if (canLoadMore) {
                    canLoadMore = false;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        progressDialog.show();
                        if (activityFrom.equalsIgnoreCase("Homework")) {
                            fetchWorks();
                        } else {
                            fetchNotices();
                        }
                    } else {
                        // No request was sent, so a later scroll can try again.
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void fetchNotices() {
        JsonObject postParam = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        // Every value except "ALL" moves EffectiveDate to tomorrow. Calendar.add rolls over month
        // and year ends, so the last day of a month becomes the first of the next.
        if (!callFrom.equalsIgnoreCase("ALL")) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        String effectiveDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        // Asks for pages of 20 items from ChunkStart onward. On the first page ChunkStart is -1.
        postParam.addProperty("ChunkSize", "20");
        postParam.addProperty("ChunkStart", chunkStart);
        postParam.addProperty("DbCon", SessionPrefs.getDbCon(context));
        postParam.addProperty("EffectiveDate", effectiveDate);
        postParam.addProperty("EffectiveText", callFrom);
        postParam.addProperty("StudentId", studentId);
        postParam.addProperty("Entity", SessionPrefs.getEntity(context));
        postParam.addProperty("EntityId", SessionPrefs.getEntityId(context));
        ApiClient.getInstance(context).getService().getNotices(AppUtils.getToken(getActivity()), postParam).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Stops when the fragment has left its activity, since context would be null and
                // getString would fail.
                if (!isAdded()) return;
                // A page below sets the flag again; any other answer lets a later scroll retry.
                canLoadMore = true;
                if (response.isSuccessful() && response.body() != null) {
                    // Status is matched case-insensitively. Any other status shows the server's
                    // Message text.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // An explicit null "Notices" value leaves the list unchanged.
                        if (!response.body().get("Notices").isJsonNull()) {
                            JsonArray noticeJsonArray = response.body().getAsJsonArray("Notices");
                            // A fresh lenient Gson is built for each response, with primitive
                            // boolean fields read through BooleanTypeAdapter.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<Notice> noticeArrayList = new ArrayList<>();
                            if (noticeJsonArray.size() > 0) {
                                for (int i = 0; i < noticeJsonArray.size(); i++) {
                                    Notice notice = gson.fromJson(noticeJsonArray.get(i).getAsJsonObject(), Notice.class);
                                    noticeArrayList.add(notice);
                                    // The flag is rewritten for each item, so only the last item
                                    // decides it. A first page of 7 ends with the size at 7 and
                                    // chunkStart still -1, so canLoadMore is false and scrolling
                                    // stops. A first page of 20, or any later page however short,
                                    // leaves it true.
                                    if (chunkStart == -1 && noticeArrayList.size() < 10) {
                                        canLoadMore = false;
                                    } else {
                                        canLoadMore = true;
                                    }
                                    // chunkStart is set only after the loop's flag checks for this
                                    // item, so the whole first page is still judged as a first
                                    // page.
                                    if (i == noticeJsonArray.size() - 1) {
                                        chunkStart = notice.getId();
                                    }
                                }
                                noticeAdapter.addItems(noticeArrayList);
                                noticeAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page ends paging. The empty-state layout replaces the
                                // list only when this was the first page.
                                canLoadMore = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, response.body().get("Message").getAsString(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed HTTP status or a missing body shows the HTTP reason phrase.
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every path that passes the isAdded check, success or
                // not.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                // A network failure re-enables loading, so the next scroll retries the same
                // chunkStart.
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }
        });
    }

    public void fetchWorks() {
        JsonObject postParam = new JsonObject();
        Calendar calendar = Calendar.getInstance();
        if (!callFrom.equalsIgnoreCase("ALL")) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        String effectiveDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        // Unlike fetchNotices, ChunkSize is sent here as a number.
        postParam.addProperty("ChunkSize", 20);
        postParam.addProperty("ChunkStart", chunkStart);
        postParam.addProperty("DbCon", SessionPrefs.getDbCon(context));
        postParam.addProperty("EffectiveDate", effectiveDate);
        postParam.addProperty("StudentId", studentId);
        postParam.addProperty("Entity", SessionPrefs.getEntity(context));
        // Works take their entity id from getWorkEntityId, while notices use getEntityId.
        postParam.addProperty("EntityId", SessionPrefs.getWorkEntityId(context));
        // -1 until a subject is picked in the filter dialog. After that it holds the subject id the
        // dialog reported (-1 again for "All").
        postParam.addProperty("SubjectId", subjectId);
        ApiClient.getInstance(context).getService().getWorks(AppUtils.getToken(getActivity()), postParam).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                // A later page sets this again. Any other answer leaves it true, so a later scroll
                // can retry.
                canLoadMore = true;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("Works").isJsonNull()) {
                            JsonArray workJsonArray = response.body().getAsJsonArray("Works");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            ArrayList<HomeworkItem> workArrayList = new ArrayList<>();
                            if (workJsonArray.size() > 0) {
                                for (int i = 0; i < workJsonArray.size(); i++) {
                                    HomeworkItem work = gson.fromJson(workJsonArray.get(i).getAsJsonObject(), HomeworkItem.class);
                                    workArrayList.add(work);
                                    // This follows the same end-of-list rule as fetchNotices. A
                                    // first page under 10 works stops paging, while anything
                                    // longer, or any later page, keeps it on.
                                    if (chunkStart == -1 && workArrayList.size() < 10) {
                                        canLoadMore = false;
                                    } else {
                                        canLoadMore = true;
                                    }
                                    if (i == workJsonArray.size() - 1) {
                                        chunkStart = work.getWorkId();
                                    }
                                }
                                workAdapter.addItems(workArrayList);
                                workAdapter.notifyDataSetChanged();
                                // A non-empty page brings the list back, which matters after a
                                // subject filter left the empty-state layout showing.
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty later page only stops paging and keeps what is already
                                // listed. An empty first page, for example after a filter change,
                                // shows the empty-state layout.
                                canLoadMore = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, response.body().get("Message").getAsString(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }
        });
    }

    private void fetchSubjects() {
        JsonObject postParams = new JsonObject();
        postParams.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
        postParams.addProperty("ClassId", SessionPrefs.getClassId(getActivity()));
        // The class-subjects call is only built here. For user type 2 the same params gain
        // StudentId and the call is replaced by the student-subjects one, so only one request is
        // sent.
        Call<JsonObject> call = ApiClient.getInstance(getActivity()).getService()
                .getClassSubjects(AppUtils.getToken(getActivity()), postParams);
        if (SessionPrefs.getUserType(getActivity()) == 2) {
            postParams.addProperty("StudentId", SessionPrefs.getStudentId(getActivity()));
            call = ApiClient.getInstance(getActivity()).getService()
                    .getStudentSubjects(AppUtils.getToken(getActivity()), postParams);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("Subjects").isJsonNull()) {
                            JsonArray subjectArray = response.body().getAsJsonArray("Subjects");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            // The list is replaced only when "Subjects" is not JSON null. A null
                            // leaves the earlier list in place.
                            subjects = new ArrayList<>();
                            if (subjectArray.size() > 0) {
                                // The "All" entry with id "-1" is added only when the server
                                // returned subjects. Choosing it sets subjectId back to -1.
                                subjects.add(new Subject("-1", "All"));
                                for (int i = 0; i < subjectArray.size(); i++) {
                                    Subject subject = gson.fromJson(subjectArray.get(i).getAsJsonObject(), Subject.class);
                                    // Each subject is marked with "0" before it is added.
                                    subject.setSelected("0");
                                    subjects.add(subject);
                                }
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), response.body().get("Message").getAsString(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
                // This may dismiss the dialog before fetchWorks has answered, because both share
                // it.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(getActivity());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getString(R.string.not_responding),
                        Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(getActivity());
                }
            }
        });
    }
}
