/*
 * Shows a scrolling list of notices fetched from the server in chunks of 20, and opens a detail
 * screen when a notice is tapped. onCreateView reads ids and flags from the fragment arguments and
 * picks one of three loaders: a parent id, if present, uses the parent endpoint; otherwise the
 * user type and teacher ids pick the teacher or student endpoint. All three loaders share
 * chunkStart as a cursor and hasMore as a paging gate. The scroll listener and the activity
 * results call the same loaders, so later pages and reloads go through that shared state. An admin
 * opened from an activity also gets an add button, which opens the notice creation screen and
 * reloads the list on return.
 */
package com.elrivo.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.PreviousNoticeAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.model.ActionItem;
import com.elrivo.model.Notice;
import com.elrivo.ui.FragmentHolderActivity;
import com.elrivo.ui.ViewDetailsActivity;
import com.elrivo.ui.widget.OptionsDialog;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.EndlessScrollListener;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import common.base.fragment.BaseFragment;
import common.network.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousNoticeFragment extends BaseFragment {
    /**
     * Request code for the detail screen; a RESULT_OK from it clears the list and reloads from the
     * first chunk.
     */
    private static final int CALL_DETAILS = 0x66;
    /**
     * Request code for the add-notice screen; it reloads only when the returned extras contain
     * AppUtils.EXTRA_RELOAD.
     */
    private static final int CALL_RELOAD = 0x65;
    private String className;
    private boolean isAdmin;

    /**
     * Only assigned at its declaration here, so the canLoad checks below always pass.
     */
    private boolean canLoad = true;
    /**
     * Read from the arguments; together with isAdmin it decides whether the add button appears,
     * and it is passed on as the is_admin extra of the add screen.
     */
    private boolean fromActivity = false;

    private String teacherId, userTeacherId, formattedDate,parentId;
    private int classId, teacherClassId;

    // Id of the last loaded notice; -1 means the first chunk has not been loaded yet.
    private int chunkStart = -1;
    /**
     * Gates onLoadMore; it is set to false before a page request goes out, so repeated scroll
     * events cannot start a second request while one is pending. Each response sets it again.
     */
    private boolean hasMore = true;
    private String selectedDate;

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    private PreviousNoticeAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Captured in onAttach and set to null in onDetach; the network callbacks check isAdded first
     * so they do not use it after detach.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 2 (the plus icon) is added only for an admin reached from an activity;
        // onOptionsItemSelected uses id 2 to open the add screen and id 1 to open the options
        // dialog.
        if ((isAdmin && fromActivity))
            menu.add(Menu.NONE, 2, 2, "")
                    .setIcon(getResources().getDrawable(R.drawable.plus))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 1, 1, "")
                .setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // Views must be bound before setupList, because setupList configures mRecyclerView, mImgHW
        // and mTxtEmpty and creates the adapter that the loaders later fill.
        bindViews(view);
        setupList();

        // Built before the arguments are read, because the loaders called below show and dismiss
        // this dialog.
        loadingDialog = new LoadingDialog(context, "Please wait...");
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so classId and teacherClassId fall back to
            // 0 and are sent as 0 in later requests.
            classId = getArguments().getInt("elrivo.intent.extra.CLASS_ID");
            className = getArguments().getString("elrivo.intent.extra.CLASS_NAME");
            if (getArguments().containsKey("elrivo.intent.extra.PARENT_ID")) {
                parentId = getArguments().getString("elrivo.intent.extra.PARENT_ID");
            }
            if (getArguments().containsKey("elrivo.intent.extra.TEACHER_ID")) {
                teacherId = getArguments().getString("elrivo.intent.extra.TEACHER_ID");
            }
            if (getArguments().containsKey("elrivo.intent.extra.USer_TEACHER_ID")) {
                userTeacherId = getArguments().getString("elrivo.intent.extra.USer_TEACHER_ID");
            }
            if (getArguments().containsKey("elrivo.intent.extra.is_admin"))
                isAdmin = getArguments().getBoolean("elrivo.intent.extra.is_admin");
            if (getArguments().containsKey("extra_activity_from"))
                fromActivity = getArguments().getBoolean("extra_activity_from");
            teacherClassId = getArguments().getInt("elrivo.intent.extra.TEACHER_CLASS_ID");
        }

        // A non-empty parent id takes priority over every other path. loadNoticesByParent does its
        // own network check and shows the dialog itself, which is why this branch does neither.
        if(!TextUtils.isEmpty(parentId)){
            loadNoticesByParent(parentId);
        }else{
            if (canLoad) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadingDialog.show();
                    // User type 1 with a teacher id loads that teacher's notices, and user type 1
                    // without one loads student notices. Any other user type loads teacher notices
                    // with the session user id, so that id must parse as an int or
                    // Integer.parseInt throws.
                    if (SessionPrefs.getUserType(context) == 1) {
                        if (userTeacherId != null) {
                            loadTeacherNotices(Integer.parseInt(userTeacherId));
                        } else {
                            loadStudentNotices();
                        }
                    } else {
                        loadTeacherNotices(Integer.parseInt(SessionPrefs.getUserId(context)));
                    }
                } else {
                    Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        }

        return view;
    }

    /**
     * Requests one chunk of student notices after the current cursor, then appends the results to
     * the adapter. The caller must have shown loadingDialog and checked the network; every
     * response path, success or not, dismisses the dialog.
     */
    private void loadStudentNotices() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
        jsonObject.addProperty("UserId", SessionPrefs.getUserId(context));
        jsonObject.addProperty("ChunkSize", 20);
        // Sends -1 for the first page; afterwards it sends the id of the last notice already
        // received, so the server returns the next chunk after it.
        jsonObject.addProperty("ChunkStart", chunkStart);

        ApiClient.getInstance(context).getService().getStudentNotices(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Skips everything once the fragment is no longer added, since its views and
                // context may then be gone.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A null ShowNotices array leaves the list and hasMore as they are;
                        // hasMore then stays false from the scroll handler, so no more pages are
                        // requested.
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            try {
                                JsonArray showNotice = response.body().getAsJsonArray("ShowNotices");
                                // A new lenient Gson is built for each response, with
                                // BooleanTypeAdapter registered for primitive boolean fields of
                                // Notice.
                                Gson gson = new GsonBuilder().setLenient().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();
                                ArrayList<Notice> noticeList = new ArrayList<>();
                                if (showNotice.size() > 0) {
                                    for (int i = 0; i < showNotice.size(); i++) {
                                        Notice notice = gson.fromJson(showNotice.get(i).getAsJsonObject(), Notice.class);
                                        noticeList.add(notice);
                                        // Every pass writes the same value, so only the chunk size
                                        // matters. For example, a first chunk of 7 gives
                                        // chunkStart == -1 and a size below 10, so hasMore becomes
                                        // false. A first chunk of 20, or any later chunk such as
                                        // 3, sets it true, and paging then stops only when a chunk
                                        // comes back empty.
                                        if (chunkStart == -1 && showNotice.size() < 10) {
                                            hasMore = false;
                                        } else {
                                            hasMore = true;
                                        }
                                        if (i == (showNotice.size() - 1)) {
                                            // The cursor advances to the id of the last notice in
                                            // this chunk; for example, a chunk whose last notice
                                            // has id 512 makes the next request send ChunkStart
                                            // 512.
                                            chunkStart = notice.getId();
                                        }
                                    }
                                    adapter.addItems(noticeList);
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                } else {
                                    // An empty chunk ends paging. The "no record" view replaces
                                    // the list only if nothing was loaded before; an empty later
                                    // page keeps the existing items on screen.
                                    hasMore = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // On a non-success status the server's Message text is shown as a toast.
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                // Runs after every onResponse outcome, so the dialog closes even on HTTP errors or
                // non-success statuses.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }
        });
    }

    /**
     * Works like loadStudentNotices but posts to the teacher endpoint with TeacherClassId and the
     * given id as UserId. The caller again shows the dialog and checks the network. Parsing here
     * has no try/catch, so a malformed item would throw inside the callback.
     */
    private void loadTeacherNotices(int teacherId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
        jsonObject.addProperty("TeacherClassId", teacherClassId);
        // The parameter shadows the teacherId field; the request uses the int passed in, not the
        // string from the arguments.
        jsonObject.addProperty("UserId", teacherId);
        jsonObject.addProperty("ChunkSize", 20);
        jsonObject.addProperty("ChunkStart", chunkStart);

        ApiClient.getInstance(context).getService().getTeacherNotices(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            JsonArray showNotice = response.body().getAsJsonArray("ShowNotices");
                            Gson gson = new GsonBuilder().setLenient().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();
                            ArrayList<Notice> noticeList = new ArrayList<>();
                            if (showNotice.size() > 0) {
                                for (int i = 0; i < showNotice.size(); i++) {
                                    Notice notice = gson.fromJson(showNotice.get(i).getAsJsonObject(), Notice.class);
                                    noticeList.add(notice);
                                    // Same gate as in the student loader: only a first chunk of
                                    // fewer than 10 notices stops paging early.
                                    if (chunkStart == -1 && showNotice.size() < 10) {
                                        hasMore = false;
                                    } else {
                                        hasMore = true;
                                    }
                                    if (i == (showNotice.size() - 1)) {
                                        chunkStart = notice.getId();
                                    }
                                }
                                // Evaluated after the loop has already moved chunkStart to the
                                // last notice's id, so this clear runs only if that id is itself
                                // -1. Reloads clear the adapter before calling this method
                                // instead.
                                if (chunkStart == -1) {
                                    adapter.clearItems();
                                }
                                adapter.addItems(noticeList);
                                adapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // An empty chunk stops paging; the empty view is shown only when
                                // no chunk had loaded yet.
                                hasMore = false;
                                if (chunkStart == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupList() {
        // The layout is marked fixed-size so that adapter changes do not trigger a new layout pass
        // for the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true);
        adapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, Notice notice, int pos) {
                Bundle bundle = new Bundle();
                bundle.putString("elrivo.intent.extra.TYPE", "NOTICE");
                bundle.putString(AppUtils.EXTRA_TITLE, notice.getTitle());
                // Runs of spaces are collapsed before the length check, and quotes are removed
                // before parsing with MM/dd/yyyy. The date is then reformatted as "MMM dd, yyyy";
                // if the check fails, no DATE extra is added.
                if (!TextUtils.isEmpty(notice.getDate()) && isWithinLimit(notice.getDate().replaceAll(" +", " "))) {
                    formattedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getDate().replace("\"", "")).getTime());
                    bundle.putString("elrivo.intent.extra.DATE", formattedDate);
                }

                // Reset on every click so a value from an earlier tap is never passed on; when the
                // length check fails, the SELECTED_DATE extra is sent as null.
                selectedDate = null;
                if (isWithinLimit(notice.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", notice.getSelectedDate().replace("\"", "")).getTime());
                }
                bundle.putString("elrivo.intent.extra.SELECTED_DATE", selectedDate);

                bundle.putString("elrivo.intent.extra.DESCRIPTION", notice.getDescription());
                bundle.putString("elrivo.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                bundle.putParcelableArrayList("elrivo.intent.extra.IMAGES", notice.getImages());
                bundle.putString("extra_entity_for", notice.getEntityFor());
                bundle.putBoolean("elrivo.intent.extra.enable_comment", notice.isCommentEnabled());
                bundle.putBoolean("elrivo.intent.extra.is_solution", false);
                bundle.putBoolean("elrivo.intent.extra.is_admin", isAdmin);
                bundle.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, notice.getDocuments());
                bundle.putString("extra_entity_for", notice.getEntityFor());
                bundle.putString("elrivo.intent.extra.TEACHER_ID", teacherId);
                bundle.putBoolean("elrivo.intent.extra.is_delete", true);
                bundle.putInt("elrivo.intent.extra.WORK_ID", notice.getId());
                // User type 1 sends an approval status of true and every other type sends false.
                if (SessionPrefs.getUserType(context) == 1) {
                    bundle.putBoolean("elrivo.intent.extra.APPROVAL_STATUS", true);
                } else {
                    bundle.putBoolean("elrivo.intent.extra.APPROVAL_STATUS", false);
                }
                startActivityForResult(new Intent(context, ViewDetailsActivity.class).putExtras(bundle), CALL_DETAILS);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // A new drawable from the constant state, then mutated, so the color filter tints only
        // this copy and not other users of the same notice drawable.
        Drawable d = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        mImgHW.setBackground(d);
        mTxtEmpty.setText("Notice not found.");
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Ignores scroll triggers while a request is pending or after the last page. The
                // flag is cleared before loading, and the response sets it again.
                if (hasMore) {
                    hasMore = false;
                    // Same routing as the initial load in onCreateView: the parent id wins, then
                    // the user type and teacher id pick the teacher or student endpoint.
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesByParent(parentId);
                    } else {
                        if (canLoad) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                loadingDialog.show();
                                if (SessionPrefs.getUserType(context) == 1) {
                                    if (userTeacherId != null) {
                                        loadTeacherNotices(Integer.parseInt(userTeacherId));
                                    } else {
                                        loadStudentNotices();
                                    }
                                } else {
                                    loadTeacherNotices(Integer.parseInt(SessionPrefs.getUserId(context)));
                                }
                            } else {
                                // No request went out, so the gate is reopened for a later scroll
                                // to retry.
                                hasMore = true;
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog still showing when the view goes away, since pending callbacks return
        // early once the fragment is detached and would not dismiss it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment does not keep the activity; callbacks check isAdded
        // before using it.
        context = null;
    }

    /**
     * Accepts strings of at most 18 characters; for example, a 10-character MM/dd/yyyy value
     * passes and a 19-character one fails, and its date extra is then skipped.
     */
    private boolean isWithinLimit(String date) {
        return date.length() <= 18;
    }

    /**
     * The only loader that checks the network and shows the dialog itself, so callers only reset
     * the cursor and clear the list when needed. It posts the parent id together with the session
     * entity fields and the shared cursor, and then handles the response like the other loaders.
     */
    private void loadNoticesByParent(String parentId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(context));
            jsonObject.addProperty("Id", parentId);
            jsonObject.addProperty("UserTypeId", 2);
            jsonObject.addProperty("ChunkSize", 20);
            jsonObject.addProperty("ChunkStart", chunkStart);
            jsonObject.addProperty("Entity", SessionPrefs.getEntity(context));
            jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(context));

            ApiClient.getInstance(context).getService().getParentNotices(AppUtils.getToken(getActivity()), jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            if (!response.body().get("ShowNotices").isJsonNull()) {
                                JsonArray showNotice = response.body().getAsJsonArray("ShowNotices");
                                Gson gson = new GsonBuilder().setLenient().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();
                                ArrayList<Notice> noticeList = new ArrayList<>();
                                if (showNotice.size() > 0) {
                                    for (int i = 0; i < showNotice.size(); i++) {
                                        Notice notice = gson.fromJson(showNotice.get(i).getAsJsonObject(), Notice.class);
                                        noticeList.add(notice);
                                        // Same paging rule: a first chunk of fewer than 10 notices
                                        // means no more pages; otherwise paging continues until an
                                        // empty chunk.
                                        if (chunkStart == -1 && showNotice.size() < 10) {
                                            hasMore = false;
                                        } else {
                                            hasMore = true;
                                        }
                                        if (i == (showNotice.size() - 1)) {
                                            chunkStart = notice.getId();
                                        }
                                    }
                                    // New notices are appended; the list is emptied only by the
                                    // reload paths in onActivityResult before this method is
                                    // called.
                                    adapter.addItems(noticeList);
                                    adapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    hasMore = false;
                                    if (chunkStart == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(context);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(context);
                    }
                }
            });
        } else {
            // No request was sent, so a later scroll can try again.
            hasMore = true;
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 1:
                // Assumes the attached context is an AppCompatActivity, because the dialog needs
                // its support fragment manager.
                FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<ActionItem> list = new ArrayList<>();
                list.add(new ActionItem(R.drawable.add_event, "Save to Calender", ""));

                OptionsDialog dialog = new OptionsDialog(context, list);
                dialog.show(manager, "");
                // Breaks instead of returning, so the item is also passed to the superclass
                // handler below.
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putInt("elrivo.intent.extra.CLASS_ID", classId);
                bundle.putBoolean("elrivo.intent.extra.DATE", true);
                // The add screen receives fromActivity as its is_admin flag, not isAdmin.
                bundle.putBoolean("elrivo.intent.extra.is_admin", fromActivity);
                bundle.putString("elrivo.intent.extra.frag_tag", NewNoticeFragment.TAG);
                bundle.putString("elrivo.intent.extra.CLASS_NAME", className);
                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                bundle.putString("elrivo.intent.extra.TEACHER_ID", teacherId);

                // Started with CALL_RELOAD, so the list reloads from the first chunk only if that
                // screen returns the reload extra.
                startActivityForResult(new Intent(context, FragmentHolderActivity.class)
                        .putExtras(bundle), CALL_RELOAD);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown while handling a result, such as reading extras from a null intent,
        // is printed and the result is ignored.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == CALL_RELOAD) {
                if (data.getExtras().containsKey(AppUtils.EXTRA_RELOAD)) {
                    // Every branch resets the cursor and clears the adapter before loading, so the
                    // list is rebuilt from the first chunk instead of appended to. In the
                    // non-parent branches this reset happens only when the network is available.
                    if(!TextUtils.isEmpty(parentId)){
                        chunkStart = -1;
                        adapter.clearItems();
                        loadNoticesByParent(parentId);
                    }else{
                        if (canLoad) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                loadingDialog.show();
                                if (SessionPrefs.getUserType(context) == 1) {
                                    if (userTeacherId != null) {
                                        chunkStart = -1;
                                        adapter.clearItems();
                                        loadTeacherNotices(Integer.parseInt(userTeacherId));
                                    } else {
                                        chunkStart = -1;
                                        adapter.clearItems();
                                        loadStudentNotices();
                                    }
                                } else {
                                    chunkStart = -1;
                                    adapter.clearItems();
                                    loadTeacherNotices(Integer.parseInt(SessionPrefs.getUserId(context)));
                                }
                            } else {
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (requestCode == CALL_DETAILS) {
                // Only a RESULT_OK return reloads. The cursor and list are cleared before the
                // network check, so when offline the list stays empty and only the toast is shown.
                if (resultCode == Activity.RESULT_OK) {
                    chunkStart = -1;
                    adapter.clearItems();
                    if (!TextUtils.isEmpty(parentId)) {
                        loadNoticesByParent(parentId);
                    } else if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (SessionPrefs.getUserType(context) == 1) {
                            if (userTeacherId != null) {
                                loadTeacherNotices(Integer.parseInt(userTeacherId));
                            } else {
                                loadStudentNotices();
                            }
                        } else {
                            loadTeacherNotices(Integer.parseInt(SessionPrefs.getUserId(context)));
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
