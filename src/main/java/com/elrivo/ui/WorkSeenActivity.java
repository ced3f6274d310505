/*
 * Lists, for one work item or schedule, which people have seen, submitted or attended it and which
 * have not, in stacked containers. onCreate reads the ID and CALL_FROM extras: "OnlineSchedule"
 * retitles the screen as attendee lists and calls loadAttendees, any other value calls
 * loadWorkSeen, and a missing CALL_FROM loads nothing. Each loader clears its containers and posts
 * the session DbCon and workId with the auth token. It then turns the returned array into
 * WorkSeenItem objects and hands them to addWorkSeenViews or addAttendeeViews. Rows open detail
 * screens with request code 101, and a RESULT_OK return reloads the list through onActivityResult.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.model.WorkSeenItem;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import core.ui.base.BaseActivity;
import common.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Objects;

public class WorkSeenActivity extends BaseActivity
{
    private LoadingDialog loadingDialog;
    /**
     * Stays -1 when the ID extra is absent, and that value is then sent as Id in the request body
     * and passed on to detail screens.
     */
    private int workId = -1;
    /**
     * Set from CALL_FROM in onCreate and read again in onActivityResult to pick the same loader on
     * reload; the empty default counts as work-seen mode there.
     */
    private String callFrom = "";

    @BindView(R.id.layoutSeenBy)
    LinearLayout mLayoutSeenBy;

    @BindView(R.id.layoutNotSeen)
    LinearLayout mLayoutNotSeen;

    @BindView(R.id.layoutWorkSubmittedBy)
    LinearLayout mLayoutWorkSubmittedBy;

    @BindView(R.id.txtSeenBy)
    TextView mTxtSeenBy;

    @BindView(R.id.txtNotSeen)
    TextView mTxtNotSeen;

    @BindView(R.id.txtWorkSubmittedBy)
    TextView mTxtWorkSubmittedby;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_seen;
    }

    /**
     * Sorts each item into one of three containers. Submitted items go to mLayoutWorkSubmittedBy
     * with seen time, submission time and a clickable homework icon. Unsubmitted items with a
     * non-empty seenAt go to mLayoutSeenBy with the icon hidden, and all others get a name-only
     * row in mLayoutNotSeen. Rows are appended, so the caller must clear the containers first to
     * avoid duplicates.
     */
    private void addWorkSeenViews(ArrayList<WorkSeenItem> workSeenItems)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View seenView;
        View notSeenView;
        for (int i = 0; i < workSeenItems.size(); i++) {
            if (workSeenItems.get(i).isSubmitted()){
                // mLayoutSeenBy only supplies layout parameters here, since attachToRoot is false;
                // the row is actually added to mLayoutWorkSubmittedBy at the end of this branch.
                seenView = layoutInflater.inflate(R.layout.layout_textview, mLayoutSeenBy, false);
                TextView txtName = seenView.findViewById(R.id.txtName);
                ImageView imageView = seenView.findViewById(R.id.imgHomework);
                TextView txtSubmittedOn = seenView.findViewById(R.id.txtSubmittedOn);
                TextView txtSeenAt = seenView.findViewById(R.id.txtSeenAt);
                if (!TextUtils.isEmpty(workSeenItems.get(i).getSeenAt())) {
                    // Runs of whitespace are collapsed to single spaces before parsing, so two
                    // spaces between date and time become one to fit the pattern's single
                    // separators.
                    String seenAt = workSeenItems.get(i).getSeenAt().replaceAll("\\s+", " ");
                    // The seen time arrives as numeric month/day/year with seconds and an AM/PM
                    // marker. It is shown as month name, day, year and an unpadded 12-hour time,
                    // so 09:05:00 AM is displayed as 9:05AM.
                    seenAt = DateUtils.convertDate("MM/dd/yyyy hh:mm:ss aa", seenAt, "MMM dd yyyy h:mma");
                    txtSeenAt.setText("Seen at : " + seenAt);
                    txtSeenAt.setVisibility(View.VISIBLE);
                } else
                    txtSeenAt.setVisibility(View.GONE);

                if (workSeenItems.get(i).isSubmitted()) {
                    imageView.setVisibility(View.VISIBLE);
                    // Unlike seenAt, the submission time is used without an emptiness check, so
                    // every submitted item must carry one; its input pattern uses a month name and
                    // has no seconds.
                    String submittedon = workSeenItems.get(i).getSubmittedOn().replaceAll("\\s+", " ");
                    submittedon = DateUtils.convertDate("MMM dd yyyy hh:mma", submittedon, "MMM dd yyyy h:mma");
                    txtSubmittedOn.setText("Submitted on : " + submittedon);
                }
                else
                    imageView.setVisibility(View.GONE);
                txtName.setText(workSeenItems.get(i).getName());

                // A final copy of the loop index is needed because the anonymous listener can
                // capture only effectively final locals; the row built when i is 2 keeps opening
                // item 2.
                final int tempIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WorkSeenActivity.this, SubmitHomeworkActivity.class);
                        // The detail screen gets this screen's workId plus the item's student id;
                        // request code 101 is the one onActivityResult answers with a reload.
                        intent.putExtra("elrivo.intent.extra.WORK_ID", workId);
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", workSeenItems.get(tempIndex).getStudentId());
                        startActivityForResult(intent, 101);
                    }
                });
                mLayoutWorkSubmittedBy.addView(seenView);
            }
            else if (!TextUtils.isEmpty(workSeenItems.get(i).getSeenAt())) {
                // Items not submitted but with a non-empty seenAt form the seen-by list, using the
                // same row layout with the homework icon hidden and the submission line left
                // unfilled.
                seenView = layoutInflater.inflate(R.layout.layout_textview, mLayoutSeenBy, false);
                TextView txtName = seenView.findViewById(R.id.txtName);
                ImageView imageView = seenView.findViewById(R.id.imgHomework);
                TextView txtSubmittedOn = seenView.findViewById(R.id.txtSubmittedOn);
                TextView txtSeenAt = seenView.findViewById(R.id.txtSeenAt);
                if (!TextUtils.isEmpty(workSeenItems.get(i).getSeenAt())) {
                    String seenAt = workSeenItems.get(i).getSeenAt().replaceAll("\\s+", " ");
                    seenAt = DateUtils.convertDate("MM/dd/yyyy hh:mm:ss aa", seenAt, "MMM dd yyyy h:mma");
                    txtSeenAt.setText("Seen at : " + seenAt);
                    txtSeenAt.setVisibility(View.VISIBLE);
                } else
                    txtSeenAt.setVisibility(View.GONE);

                imageView.setVisibility(View.GONE);
                txtName.setText(workSeenItems.get(i).getName());

                final int tempIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WorkSeenActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("elrivo.intent.extra.WORK_ID", workId);
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", workSeenItems.get(tempIndex).getStudentId());
                        startActivityForResult(intent, 101);
                    }
                });
                mLayoutSeenBy.addView(seenView);
            }
            else {
                // People with neither a submission nor a seen time get only their name; the row's
                // other views keep their layout defaults.
                notSeenView = layoutInflater.inflate(R.layout.layout_textview, mLayoutNotSeen, false);
                TextView txtName = notSeenView.findViewById(R.id.txtName);
                txtName.setText(workSeenItems.get(i).getName());
                mLayoutNotSeen.addView(notSeenView);
            }
        }
    }

    /**
     * Splits items by whether seenAt is non-empty: those rows go to mLayoutSeenBy as attendees and
     * the rest to mLayoutNotSeen by name only. Attendee times are parsed with a different input
     * pattern from the work-seen list (month name first, no seconds), so the two endpoints'
     * formats must not be mixed.
     */
    private void addAttendeeViews(ArrayList<WorkSeenItem> attendChildItems) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View attendeeView;
        View notAttendeeView;
        for (int i = 0; i < attendChildItems.size(); i++) {
            if (!TextUtils.isEmpty(attendChildItems.get(i).getSeenAt())) {
                attendeeView = layoutInflater.inflate(R.layout.layout_textview, mLayoutSeenBy, false);
                TextView txtName = attendeeView.findViewById(R.id.txtName);
                ImageView imageView = attendeeView.findViewById(R.id.imgHomework);
                TextView txtSeenAt = attendeeView.findViewById(R.id.txtSeenAt);
                String seenAt = attendChildItems.get(i).getSeenAt().replaceAll("\\s+", " ");
                seenAt = DateUtils.convertDate("MMM dd yyyy hh:mma", seenAt, "MMM dd yyyy h:mma");
                // The formatted time is appended in parentheses directly after the name, with no
                // space between them.
                txtName.setText(attendChildItems.get(i).getName()+"("+seenAt+")");
                txtName.setVisibility(View.VISIBLE);
                // The info icon appears only for items whose hasInfo is true, and it is the only
                // way into the attendance detail screen.
                if (attendChildItems.get(i).hasInfo()) {
                    imageView.setVisibility(View.VISIBLE);
                } else
                    imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(AppUtils.getTintedDrawable(this, R.drawable.ic_info, -2, true));
                // Attendee rows carry the time inside the name text, so the separate seen-at line
                // is hidden.
                txtSeenAt.setVisibility(View.GONE);

                final int tempIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WorkSeenActivity.this, ScheduleAttendedDetailActivity.class);
                        // The detail screen takes this id under the ID key rather than the WORK_ID
                        // key used by the work-seen rows.
                        intent.putExtra("elrivo.intent.extra.ID", workId);
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", attendChildItems.get(tempIndex).getStudentId());
                        // A RESULT_OK return calls loadAttendees again through onActivityResult.
                        startActivityForResult(intent, 101);
                    }
                });
                mLayoutSeenBy.addView(attendeeView);
            } else {
                notAttendeeView = layoutInflater.inflate(R.layout.layout_textview, mLayoutNotSeen, false);
                TextView txtName = notAttendeeView.findViewById(R.id.txtName);
                txtName.setText(attendChildItems.get(i).getName());
                mLayoutNotSeen.addView(notAttendeeView);
            }
        }
    }

    /**
     * Fetches work-seen data for workId and rebuilds the three containers. Offline, it only toasts
     * and returns before the dialog is shown, so no dismissal is pending. Every response and
     * failure path dismisses the dialog, and only a "Success" status with a non-empty WorkSeens
     * array adds rows.
     */
    private void loadWorkSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("Id", workId);
        // Clearing before the call keeps a reload after onActivityResult from appending a second
        // copy of each row; the lists stay empty if the request then fails.
        mLayoutSeenBy.removeAllViews();
        mLayoutNotSeen.removeAllViews();
        mLayoutWorkSubmittedBy.removeAllViews();
        ApiClient.getInstance(this)
                .getService()
                .getWorkSeens(AppUtils.getToken(this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only a 2xx response with a body is parsed; otherwise the HTTP status
                        // message is toasted.
                        if (response.isSuccessful() && response.body() != null) {
                            // The body must contain a string Status. "Success" fills the lists,
                            // and any status other than "OK" or "Success" shows the server's
                            // Message.
                            String status = response.body().get("Status").getAsString();
                            if (status.equalsIgnoreCase("OK")) {
                                // nothing to show for an OK status
                            } else if (status.equalsIgnoreCase("Success")) {

                                if (!response.body().get("WorkSeens").isJsonNull()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("WorkSeens");
                                    // A fresh lenient Gson is built per response with
                                    // BooleanTypeAdapter registered for primitive boolean, so
                                    // boolean fields of WorkSeenItem are read through that adapter
                                    // rather than Gson's default.
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = builder.create();
                                    WorkSeenItem item;
                                    ArrayList<WorkSeenItem> workSeenItems = new ArrayList<>();
                                    // An empty array adds no rows, leaving the containers as
                                    // cleared above.
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), WorkSeenItem.class);
                                            workSeenItems.add(item);
                                        }
                                        addWorkSeenViews(workSeenItems);
                                    }
                                }

                            } else {
                                String message = response.body().get("Message").getAsString();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(WorkSeenActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                        // Reached after every branch above, so the dialog shown before the request
                        // is dismissed whatever the status.
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(WorkSeenActivity.this);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network errors and conversion failures end here, and the lists stay
                        // cleared.
                        Toast.makeText(WorkSeenActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(WorkSeenActivity.this);
                    }
                });

    }

    /**
     * Attendee counterpart of loadWorkSeen. Like it, it clears the containers before the request.
     */
    private void loadAttendees() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        // The same fields as the work-seen request are sent, with workId as Id, to the attendee
        // endpoint.
        jsonObject.addProperty("Id", workId);
        // mLayoutWorkSubmittedBy is not cleared because attendee mode never adds rows to it.
        mLayoutSeenBy.removeAllViews();
        mLayoutNotSeen.removeAllViews();
        ApiClient.getInstance(this)
                .getService()
                .getScheduleAttendees(AppUtils.getToken(this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // Status handling matches loadWorkSeen, but the list is read from the
                            // ScheduleAttends key.
                            String status = response.body().get("Status").getAsString();
                            if (status.equalsIgnoreCase("OK")) {
                                // nothing to show for an OK status
                            } else if (status.equalsIgnoreCase("Success")) {

                                if (!response.body().get("ScheduleAttends").isJsonNull()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("ScheduleAttends");
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = builder.create();
                                    WorkSeenItem item;
                                    ArrayList<WorkSeenItem> attendeeItems = new ArrayList<>();
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), WorkSeenItem.class);
                                            attendeeItems.add(item);
                                        }
                                        addAttendeeViews(attendeeItems);
                                    }
                                }

                            } else {
                                String message = response.body().get("Message").getAsString();
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(WorkSeenActivity.this, response.message(), Toast.LENGTH_SHORT).show();

                        // As in loadWorkSeen, the dialog is dismissed after every response branch.
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(WorkSeenActivity.this);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(WorkSeenActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(WorkSeenActivity.this);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return under request code 101 triggers a reload; cancelled detail
        // screens and other codes leave the lists as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Uses the mode stored in onCreate, so the reload calls the same loader that
                    // filled the screen; this relies on both loaders clearing their containers
                    // first.
                    if (callFrom.equalsIgnoreCase("OnlineSchedule"))
                        loadAttendees();
                    else
                        loadWorkSeen();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Work Seen Detail");
        }

        loadingDialog = new LoadingDialog(this, "Please wait...");

        // Extras are read only after the views are bound and the dialog exists, because both
        // loaders show the dialog and clear the bound containers.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("elrivo.intent.extra.ID"))
                workId = getIntent().getExtras().getInt("elrivo.intent.extra.ID");
            if (getIntent().getExtras().containsKey("elrivo.intent.extra.CALL_FROM")) {
                callFrom = getIntent().getExtras().getString("elrivo.intent.extra.CALL_FROM");
                // In attendee mode only the two headings are renamed, and the submitted-by heading
                // keeps its layout visibility.
                if (callFrom.equalsIgnoreCase("OnlineSchedule")) {
                    mTxtSeenBy.setText("Attendees List");
                    mTxtNotSeen.setText("Non Attendees List");
                    // Objects.requireNonNull throws NullPointerException here if there is no
                    // action bar, for example when hasToolbar returned false above.
                    Objects.requireNonNull(getSupportActionBar()).setTitle("Attendees List");
                    loadAttendees();
                } else {
                    // Work-seen mode is the only one that shows the submitted-by heading above
                    // mLayoutWorkSubmittedBy.
                    mTxtWorkSubmittedby.setVisibility(View.VISIBLE);
                    mTxtSeenBy.setText(getString(R.string.work_seen_by));
                    mTxtNotSeen.setText(getString(R.string.work_not_seen_by));
                    Objects.requireNonNull(getSupportActionBar()).setTitle("Work Seen Detail");
                    loadWorkSeen();
                }
            }
        }
    }
    }
