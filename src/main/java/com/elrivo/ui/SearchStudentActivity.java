/*
 * Lets a user search students by name, lists the matches, and routes taps on each result to
 * related screens or a phone call. searchStudents posts the typed text plus session values to the
 * search service, and its callback parses the returned Students array into Student objects for
 * searchAdapter. The adapter listener built in setupRecyclerView switches on the tapped view's id,
 * and for the overflow button on a numeric index, to build an Intent and Bundle that one block at
 * its end launches. Actions that need the call permission store the tapped student in
 * selectedStudent so that onRequestPermissionsResult can dial once the request completes. onCreate
 * must create the loading dialog and the adapter before any search runs, because searchStudents
 * uses both.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.R;
import com.elrivo.adapter.SearchStudentAdapter;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.db.FeatureFlags;
import com.elrivo.model.Student;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.PermissionUtils;
import com.elrivo.utils.SessionPrefs;

import core.ui.base.BaseActivity;
import common.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;

public class SearchStudentActivity extends BaseActivity {

    /**
     * Created in onCreate; shown when a search request starts and dismissed on every callback
     * path.
     */
    private LoadingDialog progressDialog;
    /**
     * Student whose row action was tapped last; onRequestPermissionsResult reads it to dial, so it
     * must be set before any permission request.
     */
    private Student selectedStudent;

    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.imageView)
    ImageView imgCross;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerSearchStudent)
    RecyclerView mRecyclerView;

    /**
     * Built in setupRecyclerView; searchStudents clears it and then adds the parsed results.
     */
    private SearchStudentAdapter searchAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_student;
    }

    /**
     * Activity.requestPermissions exists only from API 23, hence the lint suppression; request
     * code 4 must match the check in onRequestPermissionsResult.
     */
    @SuppressLint("NewApi")
    private void requestCallPermission() {
        requestPermissions(PermissionUtils.CALL_PERMISSION, 4);
    }

    /**
     * Validates the query, then runs an asynchronous search; results replace the adapter contents
     * only on a Success status with a non-empty Students array.
     */
    private void searchStudents() {

        hideKeyboard();

        // Only a zero-length string is rejected; text made only of spaces is sent as the query.
        if (TextUtils.isEmpty(edtSearch.getText().toString())) {
            Toast.makeText(this, "Please enter name to search.", Toast.LENGTH_SHORT).show();
        } else {

            // Without a network the dialog is never shown, so there is nothing to dismiss on that
            // path.
            if (NetworkUtils.isNetworkAvailable(this)) {

                progressDialog.show();
                // Old results are cleared before the request, so a failure or any status other
                // than Success leaves the list empty.
                searchAdapter.clear();

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
                jsonObject.addProperty("IsCord", SessionPrefs.getIsCord(this));
                jsonObject.addProperty("Searchstring", edtSearch.getText().toString());
                // Only user type 3 sends its own user id, which is parsed to int, so the stored id
                // must be numeric or parseInt throws; every other type sends -1.
                jsonObject.addProperty("TeacherId", SessionPrefs.getUserType(this) == 3 ? Integer.parseInt(SessionPrefs.getUserId(this)) : -1);

                // Retrofit's enqueue runs the call in the background and, on Android, delivers the
                // callbacks on the main thread, which the view and toast updates below rely on.
                ApiClient.getInstance(SearchStudentActivity.this).getService().fetchSearchStudents(AppUtils.getToken(this), jsonObject)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {

                                if (response.isSuccessful()) {

                                    if (response.body() != null) {

                                        // An OK status only closes the dialog and returns early:
                                        // no toast, no list change, and the no-record layout keeps
                                        // its current visibility.
                                        if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {

                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                            return;
                                        }

                                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                            // A JSON null Students value shows the toast but,
                                            // unlike the empty-array case, leaves the no-record
                                            // layout unchanged.
                                            if (!response.body().get("Students").isJsonNull()) {

                                                JsonArray jsonArray = response.body().getAsJsonArray("Students");

                                                ArrayList<Student> studentArrayList = new ArrayList<>();


                                                if (jsonArray.size() > 0) {

                                                    // Lenient parsing plus BooleanTypeAdapter for
                                                    // boolean fields; the Gson is built once per
                                                    // response and reused for every array element.
                                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                                    gsonBuilder.setLenient();
                                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                                    Gson gson = gsonBuilder.create();

                                                    for (int i = 0; i < jsonArray.size(); i++) {

                                                        JsonObject studentJson = jsonArray.get(i).getAsJsonObject();
                                                        Student student = gson.fromJson(studentJson, Student.class);
                                                        studentArrayList.add(student);
                                                    }

                                                    // This is the only place the list is filled; the
                                                    // no-record layout is hidden so it does not cover
                                                    // the results.
                                                    searchAdapter.addStudents(studentArrayList);
                                                    searchAdapter.notifyDataSetChanged();
                                                    mLayoutNoRecord.setVisibility(View.GONE);

                                                } else {
                                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                                    Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // Any status other than OK or Success shows the HTTP
                                            // reason phrase from response.message(), not a field
                                            // from the body.
                                            Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                    }

                                    // Reached after every branch of a successful response except
                                    // OK, which returned early after its own dismiss.
                                    if (progressDialog != null)
                                        progressDialog.dismissDialog(SearchStudentActivity.this);
                                } else {
                                    if (progressDialog != null)
                                        progressDialog.dismissDialog(SearchStudentActivity.this);
                                    Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

                                //When an exception occurred during creating the request or processing the response.
                                if (progressDialog != null)
                                    progressDialog.dismissDialog(SearchStudentActivity.this);
                                Toast.makeText(SearchStudentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Creates the adapter with a listener that maps each tapped control to a destination, then
     * attaches it to a vertical list.
     */
    private void setupRecyclerView() {


        mRecyclerView.setHasFixedSize(true);
        searchAdapter = new SearchStudentAdapter(new SearchStudentAdapter.OnStudentActionListener() {
            @Override
            public void onStudentAction(View view, Student student, int position) {

                // Stored before branching so the permission callbacks can still reach this student
                // after the system permission dialog.
                selectedStudent = student;

                Intent intent = null;
                Bundle bundle = null;
                switch (view.getId()) {

                    case R.id.btn_dot:

                        // Here position selects an overflow action rather than a list row: 1
                        // performance, 2 gallery, 3 warning cards, 4 leaves, 5 fees, 6 call; any
                        // other value leaves intent null so nothing starts.
                        switch (position) {

                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                                bundle.putString("elrivo.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // The student id goes in as a String here, while cases 1 and 4 and
                                // the homework and attendance branches put it as an int, so each
                                // receiver must read the matching type.
                                bundle.putString("elrivo.intent.extra.STUDENT_ID", String.valueOf(student.getId()));
                                bundle.putString("elrivo.intent.extra.CALL_FROM", "Dashboard");

                                break;

                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, PerformanceActivity.class);

                                bundle.putInt("elrivo.intent.extra.STUDENT_ID", student.getId());
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", student.getClassId());
                                bundle.putString("extra_activity_from", "ParentPerformance");
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", student.getName());


                                break;


                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("elrivo.intent.extra.ID", student.getId());
                                bundle.putString("extra_entity_for", "Student");
                                bundle.putString("elrivo.intent.extra.name", student.getName());
                                break;
                            case 4:

                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, LeaveApplicationsActivity.class);
                                bundle.putInt("elrivo.intent.extra.STUDENT_ID", student.getId());
                                bundle.putString("elrivo.intent.extra.CALL_FROM", "StudentLeaves");

                                break;
                            case 6:

                                // When the permission is already held, case 6 dials through
                                // callStudent; after a fresh grant, onRequestPermissionsResult
                                // dials through AppUtils.dialNumber instead.
                                if (!PermissionUtils.hasPermission(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {

                                    if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {

                                        Snackbar.make(mRecyclerView, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE)
                                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        requestCallPermission();
                                                    }
                                                }).show();

                                    } else {
                                        requestCallPermission();
                                    }
                                } else {
                                    callStudent(selectedStudent);
                                }
                                // Keeps the shared launch block at the end from starting anything
                                // for the call action.
                                intent = null;

                                break;
                            case 5:
                                // The IsEasyFee feature flag picks which fee screen opens; both
                                // receive the admission code under the same key.
                                if (new FeatureFlags().isEnabled(SearchStudentActivity.this, "IsEasyFee")) {

                                    bundle = new Bundle();
                                    intent = new Intent(SearchStudentActivity.this, AdminEasyFeeDetailsActivity.class);
                                    bundle.putString("elrivo.intent.extra.Student Admission Code", student.getAdmissionCode());

                                } else {
                                    bundle = new Bundle();
                                    intent = new Intent(SearchStudentActivity.this, FeeDetailsActivity.class);
                                    bundle.putString("elrivo.intent.extra.Student Admission Code", student.getAdmissionCode());
                                }


                                break;


                        }
                        break;

                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle.putString("elrivo.intent.extra.frag_tag", PreviousHomeworkFragment.TAG);
                        bundle.putInt("elrivo.intent.extra.STUDENT_ID", student.getId());
                        bundle.putString("elrivo.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;

                    case R.id.btn_notice:
                        bundle = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle.putString("elrivo.intent.extra.frag_tag", "PreviousNoticeFragment");
                        bundle.putString("elrivo.intent.extra.PARENT_ID", String.valueOf(student.getParentId()));
                        bundle.putString("elrivo.intent.extra.name", student.getName());
                        break;

                    case R.id.btn_attandance:
                        bundle = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle.putString("elrivo.intent.extra.frag_tag", "AttendanceReport");
                        bundle.putInt("elrivo.intent.extra.STUDENT_ID", student.getId());
                        bundle.putString("elrivo.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;

                    // Same permission flow as overflow case 6, but when the permission is already
                    // granted it dials through AppUtils.dialNumber rather than callStudent.
                    case R.id.txt_contactNumber:
                        if (!PermissionUtils.hasPermission(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {

                            if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.CALL_PERMISSION)) {

                                Snackbar.make(mRecyclerView, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE)
                                        .setAction(android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestCallPermission();
                                            }
                                        }).show();

                            } else {
                                requestCallPermission();
                            }
                        } else {
                            //Start dialed intent
                            AppUtils.dialNumber(SearchStudentActivity.this, selectedStudent.getPhone());
                        }
                        break;

                    default:

                        // The profile opens for a result with request code 200 so that
                        // onActivityResult can repeat the search.
                        intent = new Intent(SearchStudentActivity.this, ProfileActivityNew.class);
                        intent.putExtra("elrivo.intent.extra.STUDENT_ID", student.getId());
                        intent.putExtra("elrivo.intent.extra.diary_item", student);
                        startActivityForResult(intent, 200);
                        // Cleared because the profile has already been started; otherwise the
                        // common block below would launch it a second time.
                        intent = null;
                        break;
                }


                // Single launch point for every branch that left intent set; the bundle is merged
                // in as extras just before starting.
                if (intent != null) {

                    if (bundle != null)
                        intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(searchAdapter);

    }

    /**
     * Dials with ACTION_CALL directly, which needs the call permission; the callers check it
     * first, hence the lint suppression.
     */
    @SuppressLint("MissingPermission")
    public void callStudent(Student student) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);

        // Colons are stripped and the ends trimmed before splitting; for example "
        // 555:0100,5550199 " becomes "5550100,5550199" and then "5550100".
        String mobNo = student.getPhone().replace(":", "");
        mobNo = mobNo.trim();

        // Only the first of several comma-separated numbers is dialled
        if (mobNo.contains(",")) {
            mobNo = mobNo.split(",")[0];
        }

        callIntent.setData(Uri.parse("tel:" + mobNo));
        startActivity(callIntent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 200 from the profile screen is handled; RESULT_OK reruns the search
        // with the current text so that edits show up in the list.
        switch (requestCode) {
            case 200:
                if (resultCode == RESULT_OK) {

                    //refresh page
                    searchStudents();
                }
                break;
        }
    }

    /**
     * Bound to both views, but a tap on the search field matches no case and does nothing;
     * clearing the text fires afterTextChanged, which hides the clear icon again.
     */
    @OnClick({R.id.edtSearch, R.id.imageView})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imageView:
                edtSearch.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Butterknife binding.
        ButterKnife.bind(this);

        // Created before any search can start, since searchStudents shows it without a null check.
        progressDialog = new LoadingDialog(this, "Please wait...");


        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Student Search");
        }

        AppUtils.setSearchIcon(edtSearch, R.drawable.ic_search_black_24dp, SearchStudentActivity.this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    searchStudents();
                }

                return true;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    imgCross.setVisibility(View.VISIBLE);
                } else {
                    imgCross.setVisibility(View.GONE);
                }
            }
        });


        // Must run before the prefilled search below, which clears searchAdapter.
        setupRecyclerView();

        // When the screen is launched with a name extra, the field is prefilled and the search
        // runs at once.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("elrivo.intent.extra.name")) {
            edtSearch.setText(getIntent().getExtras().getString("elrivo.intent.extra.name"));
            searchStudents();
        }

        // Handles the keyboard's search action; returning false for other actions leaves them to
        // default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStudents();
                    return true;
                }
                return false;

            }

        });

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 4 is the call permission request from requestCallPermission; all other codes go to
        // the superclass.
        if (requestCode == 4) {

            Snackbar snackbar;
            if (PermissionUtils.isGranted(grantResults)) {

                snackbar = Snackbar.make(mRecyclerView, "Permission granted.",
                        Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {

                    // Dialing waits until the granted message is shown, and uses the phone of the
                    // selectedStudent recorded by the tapped action.
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);

                        //Start dialed intent
                        AppUtils.dialNumber(SearchStudentActivity.this, selectedStudent.getPhone());

                    }
                });
            } else {

                // On denial nothing is dialled; the callback only passes the dismissal through to
                // the default behaviour.
                snackbar = Snackbar.make(mRecyclerView, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG).addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                    }
                });

            }

            snackbar.show();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
