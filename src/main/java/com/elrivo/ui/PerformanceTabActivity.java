/*
 * Shows one subject's test results in a single-tab pager whose only page is
 * TestSubjectDetailFragment, and hands it the results as a JSON string. onCreate reads the
 * subject, class, student and flow values from the intent. loadClassResults (TestAdmin or
 * teacherPerformance) or loadStudentResults (any other flow) then fetches the list. On success the
 * loader stores the array text in resultsJson and installs a new ResultsPagerAdapter, whose
 * getItem reads that field. The add menu item opens AddTestActivity for a result, and a RESULT_OK
 * return refetches through the same loaders.
 */
package com.elrivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.elrivo.Fragment.TestSubjectDetailFragment;
import com.elrivo.R;
import com.elrivo.api.ApiClient;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import common.network.NetworkUtils;
import core.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceTabActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.chart)
    LineChart mChart;
    /**
     * The ids are strings because PerformanceActivity puts them as strings and they are forwarded
     * unchanged to the server, the fragment and AddTestActivity.
     */
    private String studentId;
    private String activityFrom;
    private String subjectId;
    private String classId;
    private String className;
    /**
     * Starts empty, may be replaced by the intent extra, and is overwritten by each successful
     * load. Whatever it holds when getItem runs is what the fragment shows.
     */
    private String resultsJson = "";
    private String subjectName;
    /**
     * The value Term switches both loaders to their term-result endpoints. Any other value uses
     * the regular endpoints.
     */
    private String resultType = "";
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_tab;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Every RESULT_OK triggers this, whatever the request code. It returns to the first
            // tab and refetches the results of the flow, as onCreate loads them. When offline,
            // nothing is reloaded and no message is shown.
            tabLayout.getTabAt(0).select();
            if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this)) {
                if ("TestAdmin".equalsIgnoreCase(activityFrom)||"teacherPerformance".equalsIgnoreCase(activityFrom))
                    loadClassResults();
                else
                    loadStudentResults();
            }
        }
    }

    @OnClick(R.id.imgBack)
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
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
        }

        progressDialog = new LoadingDialog(this, "Please wait...");
        // The chart is hidden here, and no code in this class shows it again.
        mChart.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            if (hasToolbar()) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("elrivo.intent.extra.SUBJECT"));
            }
            // activityFrom is left null when the key is absent. The flow check below then takes
            // the student flow.
            if (getIntent().getExtras().containsKey("extra_activity_from")) {
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
            studentId = getIntent().getExtras().getString("elrivo.intent.extra.STUDENT_ID");
            subjectId = getIntent().getExtras().getString("elrivo.intent.extra.SUBID");
            classId = getIntent().getExtras().getString("elrivo.intent.extra.CLASS_ID");
            className = getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME");
            subjectName = getIntent().getExtras().getString("elrivo.intent.extra.SUBJECT");
            // Offline, this intent-supplied JSON is the only data the page gets, because the
            // adapter is installed without a fetch.
            resultsJson = getIntent().getExtras().getString(AppUtils.EXTRA_RESULTS_JSON);


            if (getIntent().getExtras().containsKey("elrivo.intent.extra.TYPE"))
                resultType = getIntent().getExtras().getString("elrivo.intent.extra.TYPE");

        } else {
            if (hasToolbar()) {
                getSupportActionBar().setTitle("");
            }
        }


        // Exactly one tab is added, so every adapter built from getTabCount has a count of 1.
        TabLayout.Tab tabItem = tabLayout.newTab();
        tabItem.setText("PERFORMANCE LIST");
        tabLayout.addTab(tabItem);
        // The tab strip is hidden because one tab gives nothing to switch between.
        tabLayout.setVisibility(View.GONE);
        //set the pager with the adapter
        ResultsPagerAdapter adapter;
        if ("TestAdmin".equalsIgnoreCase(activityFrom)||"teacherPerformance".equalsIgnoreCase(activityFrom)) {
            if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this)) {
                loadClassResults();
            } else {
                // Offline, the pager is still given an adapter so the page appears, built from
                // whatever resultsJson the intent provided.
                adapter = new ResultsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(adapter);
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(PerformanceTabActivity.this)) {
                loadStudentResults();
            } else {
                adapter = new ResultsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(adapter);
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        // Swipes move the selected tab, and the listener below moves the pager when a tab is
        // selected, keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent flow gets an empty menu. Other flows get the add item only for the roles
        // checked below.
        if (!TextUtils.isEmpty(activityFrom) && activityFrom.equalsIgnoreCase("ParentPerformance")) {

        } else {
            // Roles 1 and 3 get the add item with id 1.
            if (SessionPrefs.getUserType(PerformanceTabActivity.this) == 1 || SessionPrefs.getUserType(PerformanceTabActivity.this) == 3) {
                menu
                        .add(Menu.NONE, 1, 1, R.string.app_name)
                        .setIcon(R.drawable.plus)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        // Returning true shows the menu even when no items were added.
        return true;
    }

    /**
     * Shows the dialog itself, then posts subject, class and entity values. On a Success status
     * with a non-null ClassResults value it rebuilds the pager from that array.
     */
    private void loadClassResults() {

        progressDialog.show();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("SubjectId", subjectId);
        jsonObject.addProperty("ClassId", classId);
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(this));
        Call<JsonObject> call;
        if (resultType.equalsIgnoreCase("Term"))
            call = ApiClient.getInstance(this).getService()
                    .getClassTermResults(AppUtils.getToken(this), jsonObject);
        else
            call = ApiClient.getInstance(this).getService()
                    .getClassResults(AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ClassResults").isJsonNull()) {
                            // The array is kept as text so it can travel in the fragment's
                            // argument bundle.
                            resultsJson = response.body().getAsJsonArray("ClassResults").toString();
                            // A new adapter makes the pager ask getItem again, so the fragment is
                            // rebuilt with the updated resultsJson.
                            ResultsPagerAdapter adapter = new ResultsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(adapter);
                        }

                    } else {
                        // A non-success status keeps the previous page and only shows the server's
                        // Message.
                        Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
            }

        });
    }

    /**
     * Posts the subject, the entity values and a student id. Roles 1 and 3 send the student id
     * from the intent, and any other role sends the session's own student. On success it rebuilds
     * the pager from the ListOfAllTest array.
     */
    private void loadStudentResults() {
        progressDialog.show();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
        jsonObject.addProperty("SubjectId", subjectId);
        if (SessionPrefs.getUserType(this) == 1 || SessionPrefs.getUserType(this) == 3) {
            jsonObject.addProperty("StudentId", studentId);
        } else {
            jsonObject.addProperty("StudentId", SessionPrefs.getStudentId(this));
        }
        jsonObject.addProperty("Entity", SessionPrefs.getEntity(this));
        jsonObject.addProperty("EntityId", SessionPrefs.getEntityId(this));
        Call<JsonObject> call;
        if (resultType.equalsIgnoreCase("Term"))
            call = ApiClient.getInstance(this).getService()
                    .getStudentTermResults(AppUtils.getToken(this), jsonObject);
        else
            call = ApiClient.getInstance(this).getService()
                    .getStudentResults(AppUtils.getToken(this), jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // The student endpoints return results under ListOfAllTest instead of
                        // ClassResults. A JSON null there leaves the current page unchanged.
                        if (!response.body().get("ListOfAllTest").isJsonNull()) {
                            resultsJson = response.body().getAsJsonArray("ListOfAllTest").toString();

                            ResultsPagerAdapter adapter = new ResultsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                            viewPager.setAdapter(adapter);
                        }


                    } else {
                        Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null)
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure resultsJson keeps its previous value and the pager is not touched.
                Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismissDialog(PerformanceTabActivity.this);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from a pending load from outliving the activity.
        if (progressDialog != null)
            progressDialog.dismissDialog(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The result of request 101 is handled in onActivityResult, which reloads the
                // results of the flow.
                Intent intent = new Intent(this, AddTestActivity.class);
                // The class and subject are forwarded as the strings this screen received. The
                // student id and flow marker are not passed on.
                intent.putExtra("elrivo.intent.extra.CLASS_ID", classId);
                intent.putExtra("elrivo.intent.extra.SUBID", subjectId);
                intent.putExtra("elrivo.intent.extra.SUBJECT", subjectName);
                intent.putExtra("elrivo.intent.extra.CLASS_NAME", className);
                startActivityForResult(intent, 101);
                return true;

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Being an inner class, the adapter reads the activity's current fields each time getItem
     * builds a page, not values captured when the adapter was created.
     */
    public class ResultsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed when the adapter is created. Loads never change it, since they build a new adapter
         * with the same tab count.
         */
        int pageCount;

        public ResultsPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        // Fragment state is not kept across restores
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new TestSubjectDetailFragment();
                    // The fragment receives a snapshot of the JSON in its arguments, so later
                    // loads reach it only by installing a new adapter.
                    bundle.putString(AppUtils.EXTRA_RESULTS_JSON, resultsJson);
                    bundle.putString("elrivo.intent.extra.CLASS_ID", classId);
                    bundle.putString("elrivo.intent.extra.SUBID", subjectId);
                    bundle.putString("elrivo.intent.extra.SUBJECT", subjectName);
                    bundle.putString("elrivo.intent.extra.CLASS_NAME", className);
                    bundle.putString("extra_activity_from", activityFrom);
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // The page count equals the tab count given at construction, which is 1 here.
            return pageCount;

        }
    }
}
