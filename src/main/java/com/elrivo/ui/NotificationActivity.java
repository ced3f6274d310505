/*
 * Shows the signed-in user's notifications in a paged list, fetched from the notifications service
 * in chunks of 20, and opens a matching screen when one is tapped. Four fields hold the paging
 * state. lastItemId is the cursor, categoryId comes from the options menu, statusId comes from the
 * filter dialog, and hasMoreData gates the endless-scroll listener. Choosing a category or a
 * status resets the cursor to -1, clears the adapter and reloads. Scrolling near the end requests
 * the next chunk. Tapping an unread item sends a mark-as-read request, and navigation then
 * proceeds straight away without waiting for that call to finish.
 */
package com.elrivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.Fragment.StudentAttendanceCalendarFargment;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.NotificationAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.dialog.NotificationFilterDialog;
import com.elrivo.model.NotificationItem;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.EndlessScrollListener;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import core.ui.base.BaseActivity;
import common.network.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity {

    private LoadingDialog loadingDialog;
    private NotificationAdapter adapter;
    /**
     * Paging cursor sent as ChunkStart. A value of -1 asks for the first chunk. After each
     * non-empty response it holds the id of the last item received, so the next request continues
     * from there.
     */
    private int lastItemId = -1;
    /**
     * Sent as CategoryId. A value of -1 means no category filter. The options menu sets it to 1
     * through 4, one value per menu entry.
     */
    private int categoryId = -1;
    /**
     * Gates the endless-scroll listener. It is cleared before each scroll-triggered request and
     * set again from the size of the returned chunk, or to true when no chunk arrives.
     */
    private boolean hasMoreData = true;
    /**
     * Sent as StatusId. The default 0 matches the initial "Notifications(Unread)" title. The
     * filter dialog switches it to -1 (titled All) or 1 (titled Read).
     */
    private int statusId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must happen before setupRecyclerView, because that method configures
        // mRecyclerNotification and immediately triggers the first load.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notifications(Unread)");
        }
        // Created before setupRecyclerView because the first loadNotifications call shows this
        // dialog.
        loadingDialog = new LoadingDialog(this, "Please wait...");
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each category entry repeats the same reset: set the filter, rewind the cursor to -1 and
        // clear the adapter before reloading. Without the reset, the new category would be
        // requested starting after an item id from the old list.
        switch (item.getItemId()) {
            case R.id.action_all:
                categoryId = -1;
                lastItemId = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_cards:
                categoryId = 1;
                lastItemId = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_leave:
                categoryId = 2;
                lastItemId = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_messages:
                categoryId = 3;
                lastItemId = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_other:
                categoryId = 4;
                lastItemId = -1;
                adapter.clear();
                loadNotifications();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one chunk request from the session and the paging fields, then handles the reply
     * asynchronously on the Retrofit callback. Success with items advances lastItemId and decides
     * hasMoreData from the chunk size. An empty first chunk shows the empty-state layout. Every
     * error path reopens paging so a later scroll can retry.
     */
    private void loadNotifications() {
        // Offline: only a toast is shown. No dialog appears, and paging stays open for a retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            hasMoreData = true;
            return;
        }

        // Shown only once the network check has passed. Both callback paths dismiss it.
        loadingDialog.show();

        JsonObject request = new JsonObject();
        request.addProperty("DbCon", SessionPrefs.getDbCon(this));
        // The user id sent depends on the user type. Type 2 sends the parent id, type 1 sends the
        // literal "-1", and any other type sends the teacher id.
        request.addProperty("UserId", SessionPrefs.getUserType(this) == 2 ? SessionPrefs.getParentId(this) : SessionPrefs.getUserType(this)==1 ? "-1" : SessionPrefs.getTeacherId(this));
        request.addProperty("UserTypeId", SessionPrefs.getUserType(this));
        request.addProperty("ChunkSize", 20);
        // With lastItemId at -1 the server is asked for the first chunk. With, say, 57, it is
        // asked for the chunk following item 57.
        request.addProperty("ChunkStart", lastItemId);
        request.addProperty("StatusId", statusId);
        request.addProperty("CategoryId", categoryId);

        ApiClient.getInstance(this).getService().getNotifications(AppUtils.getToken(this), request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Three outcomes are handled. An HTTP success whose Status is "Success" is
                        // parsed. An HTTP success with any other Status shows the server's
                        // Message. A non-2xx or empty body shows the HTTP message.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // When the notification array is JSON null, nothing is parsed. The
                                // list, the cursor and hasMoreData are left as they were.
                                if (!response.body().get("RetreiveNotification").isJsonNull()) {
                                    JsonArray array = response.body().getAsJsonArray("RetreiveNotification");

                                    // A lenient parser with a custom adapter for primitive boolean
                                    // fields, so that NotificationItem booleans are read through
                                    // BooleanTypeAdapter rather than Gson's default handling.
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());

                                    Gson gson = builder.create();

                                    ArrayList<NotificationItem> items = new ArrayList<>();

                                    if (array.size() > 0) {
                                        for (int i = 0; i < array.size(); i++) {
                                            NotificationItem item = gson.fromJson(array.get(i).getAsJsonObject(), NotificationItem.class);
                                            items.add(item);

                                            // The id of the last item is the start of the next chunk
                                            if (i == array.size() - 1) {
                                                lastItemId = item.getId();
                                            }

                                            // Evaluated on each pass, but it depends only on the
                                            // chunk size. A full chunk of 20 leaves paging open,
                                            // and anything shorter closes it. For example, a reply
                                            // of 7 items sets hasMoreData to false, so no further
                                            // scroll requests are made.
                                            if (array.size() == 20) {
                                                hasMoreData = true;
                                            } else {
                                                hasMoreData = false;
                                            }
                                        }

                                        // The parsed chunk is handed to the adapter and the whole
                                        // list is refreshed. The empty-state layout is then hidden
                                        // in favour of the list.
                                        adapter.setItems(items);
                                        adapter.notifyDataSetChanged();

                                        mLayoutNoRecord.setVisibility(View.GONE);
                                        mRecyclerNotification.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty array closes paging. The empty-state layout is
                                        // shown only when this was the first chunk (cursor still
                                        // -1). An empty later chunk keeps the rows already shown.
                                        hasMoreData = false;
                                        if (lastItemId == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerNotification.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(NotificationActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                // A server-side failure reopens paging, because the scroll
                                // listener cleared the flag before this request.
                                hasMoreData = true;
                            }
                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            hasMoreData = true;
                        }

                        // Reached on every onResponse path, so the dialog shown before the call is
                        // dismissed whatever the outcome.
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(NotificationActivity.this);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        // Reopens paging after a transport failure so that the next scroll retries
                        // the same chunk, since lastItemId has not moved.
                        hasMoreData = true;

                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(NotificationActivity.this);
                    }
                });
    }

    /**
     * Sends the item id to the mark-read endpoint. Only an HTTP success flips the item's read flag
     * locally and refreshes its row in the adapter. A failure just shows a toast, so the item
     * stays unread in the list.
     */
    private void markAsRead(NotificationItem item) {

        JsonObject request = new JsonObject();
        request.addProperty("DbCon", SessionPrefs.getDbCon(this));
        request.addProperty("Id", item.getId());

        ApiClient.getInstance(this).getService().markNotificationRead(AppUtils.getToken(this), request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            item.setRead(true);
                            adapter.updateItem(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        // Dismisses the shared loading dialog in both outcomes, as
                        // loadNotifications does.
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(NotificationActivity.this);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(NotificationActivity.this);
                    }
                });
    }

    private void setupRecyclerView() {
        adapter = new NotificationAdapter(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, NotificationItem item, int pos, boolean isLongClick) {
                // Already-read items skip the network call. For unread ones the request runs in
                // the background while navigation below proceeds at once.
                if (!item.isRead()) {
                    markAsRead(item);
                }

                Intent intent = null;

                // Open the screen that belongs to the notification type
                switch (item.getData().getTypeId()) {
                    case 1:
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("elrivo.intent.extra.card_type", "W");
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", AppUtils.FROM_NOTIFICATION);
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        break;
                    case 2:
                        intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("elrivo.intent.extra.card_type", "A");
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", AppUtils.FROM_NOTIFICATION);
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        break;
                    case 3:
                        intent =new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag","StudentLeaveFragment");
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID",item.getData().getId());
                        intent.putExtra("extra_activity_from",AppUtils.FROM_NOTIFICATION);
                        break;
                    case 4:
                        intent =new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag","TeacherLeaveFragment");
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID",item.getData().getId());
                        intent.putExtra("extra_activity_from",AppUtils.FROM_NOTIFICATION);
                        break;
                    case 5: {
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", AppUtils.FROM_NOTIFICATION);
                        // Here the id is passed as a String, whereas the leave cases above pass
                        // the same STUDENT_ID key with the raw id.
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", String.valueOf(item.getData().getId()));
                    }
                    break;
                    case 7:
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 24:
                    case 25:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Notice");
                        break;
                    case 9:
                    case 10:
                    case 11:
                        intent = new Intent(NotificationActivity.this, LeaveApplicationsActivity.class);
                        // These types start the leave-applications screen directly. Resetting
                        // intent to null keeps the shared startActivity below from launching it a
                        // second time.
                        startActivity(intent);
                        intent = null;
                        break;
                    case 12:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("elrivo.intent.extra.card_type", "W");
                        // The warning-card history uses the student id stored in the session, not
                        // an id carried by the notification.
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this));
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Student");
                        break;
                    case 13:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID",SessionPrefs.getStudentId(NotificationActivity.this));
                        intent.putExtra("elrivo.intent.extra.card_type", "A");
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Student");
                        break;
                    case 14: {
                        intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class)
                                .putExtra("elrivo.intent.extra.STUDENT_ID", SessionPrefs.getStudentId(NotificationActivity.this))
                                .putExtra("elrivo.intent.extra.PARENT_ID", SessionPrefs.getParentId(NotificationActivity.this));
                    }
                    break;
                    case 15:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag", StudentAttendanceCalendarFargment.TAG);
                        // The stored student id is parsed to an int here, so it must be a decimal
                        // integer string. Integer.parseInt throws NumberFormatException otherwise.
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID",Integer.parseInt(SessionPrefs.getStudentId(NotificationActivity.this)));
                        intent.putExtra("elrivo.intent.extra.name","Attendance");
                        break;
                    case 19:
                    case 20:
                        intent = new Intent(NotificationActivity.this,LeaveApplicationsActivity.class);
                        startActivity(intent);
                        intent = null;
                        break;
                    case 21:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("elrivo.intent.extra.card_type", "W");
                        intent.putExtra("elrivo.intent.extra.TEACHER_ID", SessionPrefs.getTeacherId(NotificationActivity.this));
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 22:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("elrivo.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("elrivo.intent.extra.card_type", "A");
                        intent.putExtra("elrivo.intent.extra.TEACHER_ID", SessionPrefs.getTeacherId(NotificationActivity.this));
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 23:
                        intent = new Intent(NotificationActivity.this, NoticeDashboardTabActivity.class);
                        break;
                    case 26:
                    case 27:
                        intent = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                        break;
                    case 28:
                    case 30:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Work");
                        break;
                    case 29:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("extra_activity_from", "Notification");
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "work");
                        break;
                    case 31:
                        intent = new Intent(NotificationActivity.this, VideoActivity.class);
                        intent.putExtra("con_is_video_id", item.getData().getCode());
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        intent.putExtra("elrivo.intent.extra.IS_SCHOOL_VIDEO", true);
                        break;
                    case 32:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("elrivo.intent.extra.WORK_ID", item.getData().getId());
                        // The notification's code field is parsed as the student id. It must hold
                        // a decimal integer, or parseInt throws.
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", Integer.parseInt(item.getData().getCode()));
                        break;
                    case 33:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("elrivo.intent.extra.CALL_FROM", "Work");
                        intent.putExtra("elrivo.intent.extra.ID", item.getData().getId());
                        break;
                    case 35:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("elrivo.intent.extra.WORK_ID", item.getData().getId());
                        break;
                }

                // A single launch point for every case that left an intent set.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // The same layout manager instance is given to the endless-scroll listener, which reads
        // its positions to decide when to call onLoadMore.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerNotification.setLayoutManager(llm);
        mRecyclerNotification.setAdapter(adapter);

        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // The flag is cleared before the request so that repeated scroll callbacks cannot
                // start overlapping loads. The response or failure handler sets it again.
                if (hasMoreData) {
                    hasMoreData = false;
                    loadNotifications();
                }
            }
        });

        // Initial load, made with lastItemId -1, categoryId -1 and statusId 0.
        loadNotifications();
    }

    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.recyclerNotification)
    RecyclerView mRecyclerNotification;

    @OnClick(R.id.fab)
    public void OnClick(View v) {
        if (v.getId() == R.id.fab) {
            FragmentManager fm = getSupportFragmentManager();
            // The current statusId is passed in so the dialog can start from the active filter.
            // Its callback receives the newly chosen status.
            NotificationFilterDialog notificationFilterDialog = new NotificationFilterDialog(this, statusId, new NotificationFilterDialog.FilterSelectListener() {
                @Override
                public void onFilterSelected(int id) {

                    statusId = id;

                    // Rewinds the cursor and empties the adapter so that the reload starts from
                    // the first chunk under the new status.
                    lastItemId = -1;
                    adapter.clear();
                    loadNotifications();

                    // Only -1, 0 and 1 change the title. Any other id still reloads with that
                    // status but leaves the previous title in place.
                    switch (id) {
                        case -1:
                            getSupportActionBar().setTitle("Notifications(All)");
                            break;
                        case 0:
                            getSupportActionBar().setTitle("Notifications(Unread)");
                            break;
                        case 1:
                            getSupportActionBar().setTitle("Notifications(Read)");
                            break;
                    }
                }
            });

            notificationFilterDialog.show(fm, "");
        }
    }
}
