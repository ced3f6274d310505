/*
 * Shows a two-column grid of subjects fetched from the server, either for a whole class (the
 * TestAdmin and teacherPerformance flows) or for a single student (every other flow). onCreate
 * reads the flow marker, class, student and class name from the intent, prepares the grid, the
 * empty-state image and the shared adapter, and then calls one of two loaders.
 * loadPerformanceByRole and loadStudentPerformance each post a JSON body, turn the response's
 * Subjects array into Subject objects for the adapter, and show or hide the no-record layout.
 * Tapping a subject opens PerformanceTabActivity and passes the class, subject, student and flow
 * values on to it.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.SyllabusCoveredAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.model.Subject;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import common.network.NetworkUtils;
import core.ui.base.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceActivity extends BaseActivity {
    /**
     * Both ids stay 0 when the intent carries no extras. Outside the TestAdmin, teacherPerformance
     * and ParentPerformance flows, onCreate replaces classId with the session's class before
     * loading.
     */
    int classId = 0;
    int studentId = 0;
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    /**
     * Flow marker from the intent. It is compared case-insensitively with TestAdmin,
     * teacherPerformance and ParentPerformance to choose the loader, the endpoint and which
     * student id is sent.
     */
    private String activityFrom;
    private LoadingDialog progressDialog;
    private SyllabusCoveredAdapter syllabusAdapter;
    /**
     * Only forwarded to PerformanceTabActivity on a click, and null when the intent has no
     * class-name extra.
     */
    private String className;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields. Every view access below depends on this call running first.
        ButterKnife.bind(this);
        mLayout.setVisibility(View.VISIBLE);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        // The dialog is created before either loader runs, because every callback path in both
        // loaders dismisses it.
        progressDialog = new LoadingDialog(this, "please wait...");

        if (getIntent().getExtras() != null) {
            activityFrom = getIntent().getExtras().getString("extra_activity_from");
            // getInt returns 0 for a missing key, so a caller that omits the class or student id
            // sends 0 to the server.
            classId = getIntent().getExtras().getInt("elrivo.intent.extra.CLASS_ID");
            studentId = getIntent().getExtras().getInt("elrivo.intent.extra.STUDENT_ID");

            // The title comes from the class-name extra when the key is present, and falls back to
            // a formatted "Results" otherwise.
            if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_NAME")) {
                if (hasToolbar()) {
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
                }
            } else {
                if (hasToolbar()) {
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Results"));
                }
            }
            className = getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME");

        }
        mRecyclerView.setHasFixedSize(true);
        // Two spans, scrolling vertically, so subjects are laid out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Copying the drawable through its constant state and mutating it keeps the tint below on
        // this copy only, so other places that use the same resource keep their original colours.
        Drawable background = ContextCompat.getDrawable(this, R.drawable.performance).getConstantState().newDrawable().mutate();
        // MULTIPLY darkens the drawable's pixels toward the given colour instead of painting over
        // its shape.
        background.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FC4C02"), PorterDuff.Mode.MULTIPLY));
        mImgHW.setBackground(background);
        mTxtEmpty.setText("Performance not found.");


        // One adapter instance serves both loaders. A successful load only swaps its items, and
        // the click handler reads the fields at click time.
        syllabusAdapter = new SyllabusCoveredAdapter(new SyllabusCoveredAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Subject item, int position) {
                Intent intent = new Intent(PerformanceActivity.this, PerformanceTabActivity.class);
                intent.putExtra("elrivo.intent.extra.SUBJECT", item.getSubjectName());
                intent.putExtra("elrivo.intent.extra.CLASS_NAME", className);
                // Class and student ids are sent as strings, because PerformanceTabActivity reads
                // these extras with getString.
                intent.putExtra("elrivo.intent.extra.CLASS_ID", String.valueOf(classId));
                intent.putExtra("elrivo.intent.extra.SUBID", item.getSubjectId());
                intent.putExtra("extra_activity_from", activityFrom);
                intent.putExtra("elrivo.intent.extra.STUDENT_ID", String.valueOf(studentId));
                startActivity(intent);
            }
        });
        // TestAdmin and teacherPerformance go through loadPerformanceByRole. Every other flow goes
        // through loadStudentPerformance. Offline, neither request is made and the grid stays
        // empty.
        if (activityFrom.equalsIgnoreCase("TestAdmin") || activityFrom.equalsIgnoreCase("teacherPerformance")) {
            if (NetworkUtils.isNetworkAvailable(PerformanceActivity.this)) {
                progressDialog.show();
                loadPerformanceByRole();
            } else {
                Toast.makeText(PerformanceActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(PerformanceActivity.this)) {
                progressDialog.show();
                if (!activityFrom.equalsIgnoreCase("ParentPerformance")) {
                    // Outside the parent flow, the class comes from the session string rather than
                    // the intent. A value that is not numeric makes parseInt throw here, before
                    // any request is sent.
                    classId = Integer.parseInt(SessionPrefs.getClassId(PerformanceActivity.this));
                }
                loadStudentPerformance();
            } else {
                Toast.makeText(PerformanceActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a body with DbCon and ClassId and picks the endpoint from the session's user type and
     * the flow. It then fills the grid from the Subjects array. The caller shows the progress
     * dialog before calling.
     */
    private void loadPerformanceByRole() {

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(PerformanceActivity.this));
        jsonObject.addProperty("ClassId", classId);

        // Class-wide request by default; students and teachers get their own endpoint
        Call<JsonObject> call = ApiClient.getInstance(this).getService()
                .getClassSubjects(AppUtils.getToken(this), jsonObject);

        // For example, user type 2 sends DbCon, ClassId and StudentId to getStudentSubjects. User
        // type 3 in the ParentPerformance flow keeps the class call with only DbCon and ClassId.
        // Any other user type also keeps the class call.
        if (SessionPrefs.getUserType(this) == 2) {
            // The StudentId property is added to the body object that the discarded class call was
            // also built with.
            jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));
            call = ApiClient.getInstance(this).getService()
                    .getStudentSubjects(AppUtils.getToken(this), jsonObject);
        } else if (SessionPrefs.getUserType(this) == 3) {
            if (!activityFrom.equalsIgnoreCase("ParentPerformance")) {
                jsonObject.addProperty("TeacherId", SessionPrefs.getTeacherId(this));
                call = ApiClient.getInstance(this).getService()
                        .getTeacherSubjects(AppUtils.getToken(this), jsonObject);
            }
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // There are three outcomes: an HTTP failure or empty body shows the transport
                // message, a Status other than Success shows the server's Message, and Success
                // fills the grid.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null Subjects value leaves the grid and the no-record layout
                        // exactly as they were.
                        if (!response.body().get("Subjects").isJsonNull()) {
                            final JsonArray jArray = response.body().getAsJsonArray("Subjects");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.serializeNulls();
                            // The custom adapter is used when parsing boolean fields of Subject.
                            // serializeNulls has no effect here, because this Gson only
                            // deserializes.
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();

                            ArrayList<Subject> subjectList = new ArrayList<>();
                            if (jArray.size() > 0) {
                                for (int i = 0; i < jArray.size(); i++) {
                                    subjectList.add(gson.fromJson(jArray.get(i).getAsJsonObject(), Subject.class));
                                }
                                // The adapter is attached on the first non-empty result and
                                // reattached on later ones. setItems then replaces the whole list.
                                mRecyclerView.setAdapter(syllabusAdapter);
                                syllabusAdapter.setItems(subjectList);
                                syllabusAdapter.notifyDataSetChanged();
                                mLayoutNoRecord.setVisibility(View.GONE);
                            } else {
                                // An empty array shows the no-record layout. The adapter keeps
                                // whatever items it held before.
                                mLayoutNoRecord.setVisibility(View.VISIBLE);

                            }
                        }

                    } else {
                        Toast.makeText(PerformanceActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every response branch, including the error branches.
                if (progressDialog != null)
                    progressDialog.dismissDialog(PerformanceActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and parse errors both end here with the same generic message.
                Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(PerformanceActivity.this);
            }

        });
    }

    /**
     * Always calls getStudentSubjects with DbCon, ClassId and a StudentId whose source depends on
     * the flow. Handles the response the same way as loadPerformanceByRole.
     */
    private void loadStudentPerformance() {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(PerformanceActivity.this));
        jsonObject.addProperty("ClassId", classId);
        // The parent flow sends the student id taken from the intent. All other flows send the
        // session's own student id.
        if (!activityFrom.equalsIgnoreCase("ParentPerformance")) {
            jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(PerformanceActivity.this));
        } else {
            jsonObject.addProperty("StudentId", studentId);
        }
        ApiClient.getInstance(PerformanceActivity.this).getService()
                .getStudentSubjects(AppUtils.getToken(PerformanceActivity.this), jsonObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                if (!response.body().get("Subjects").isJsonNull()) {
                                    final JsonArray jArray = response.body().getAsJsonArray("Subjects");
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.serializeNulls();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuilder.create();

                                    ArrayList<Subject> subjectList = new ArrayList<>();
                                    if (jArray.size() > 0) {
                                        for (int i = 0; i < jArray.size(); i++) {
                                            subjectList.add(gson.fromJson(jArray.get(i).getAsJsonObject(), Subject.class));
                                        }
                                        mRecyclerView.setAdapter(syllabusAdapter);
                                        syllabusAdapter.setItems(subjectList);
                                        syllabusAdapter.notifyDataSetChanged();
                                        mLayoutNoRecord.setVisibility(View.GONE);
                                    } else {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);

                                    }
                                }

                            } else {
                                Toast.makeText(PerformanceActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null)
                            progressDialog.dismissDialog(PerformanceActivity.this);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null)
                            progressDialog.dismissDialog(PerformanceActivity.this);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a visible dialog from outliving the activity if it is destroyed
        // while a request is still pending.
        if (progressDialog != null)
            progressDialog.dismissDialog(this);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
