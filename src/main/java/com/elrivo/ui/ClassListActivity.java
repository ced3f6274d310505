/*
 * Shows a three-column grid of classes fetched from the server and, when one is tapped, opens the
 * screen chosen by the caller's extra_activity_from tag, passing the class id and name. onCreate
 * reads the tag, builds the grid and picks one of two fetches: teacher-side tags call
 * fetchTeacherClasses and every other tag calls fetchAdminClasses. Both fetches post the session
 * database key and the selected category, rebuild the categories and classes lists from the JSON
 * reply and hand the classes to the adapter. The floating button opens ClassPickerDialog over the
 * stored categories. Picking a category stores its id and refetches with the same split, so
 * selectedCategoryId is the state that links the dialog to the requests.
 */
package com.elrivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.Fragment.NewNoticeFragment;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.ClassListAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.dialog.ClassPickerDialog;
import com.elrivo.model.Category;
import com.elrivo.model.ClassInfo;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import common.network.NetworkUtils;
import core.ui.base.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the list of classes and opens the screen chosen by the caller for the picked class.
 */
public class ClassListActivity extends BaseActivity
{
    /**
     * Created in setupRecyclerView before any fetch runs. Each successful fetch replaces its list,
     * and a category pick resets its selection.
     */
    private ClassListAdapter adapter;
    /**
     * Created in onCreate just before the first fetch, which shows it. Every response and failure
     * path dismisses it, and so does onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced as a whole by each successful fetch, never appended to.
     */
    private ArrayList<ClassInfo> classes;
    /**
     * Null until the first successful fetch. It is rebuilt on each success and always starts with
     * an "All" entry of id -1.
     */
    private ArrayList<Category> categories;
    /**
     * Starts at -1, the same id as the "All" entry that every fetch puts first. It is sent as
     * CategoryId on every request.
     */
    private int selectedCategoryId = -1;

    /**
     * Made visible only when a successful fetch returns zero classes, and hidden when it returns
     * any.
     */
    @BindView(android.R.id.empty)
    TextView mTxtEmpty;
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Caller tag read from the launching intent's extras. The routing in onItemClick and the fetch
     * choice in onCreate and the picker both call methods on it, so the launching intent must
     * supply it.
     */
    String activityFrom;

    /**
     * Builds the adapter, whose item click maps activityFrom (compared ignoring case) to a target
     * activity and its extras. It then lays the items out in a vertical three-column grid.
     */
    private void setupRecyclerView() {

        // Optimize RecyclerView.
        mRecyclerView.setHasFixedSize(true);

        // Set adapter.
        adapter = new ClassListAdapter(new ClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ClassInfo classObj, int pos) {

                Bundle bundle = new Bundle();
                Intent intent = null;

                // Most branches label the class as name-section, for example name "10" with
                // section "A" gives "10-A", and use the bare name when the section is empty. The
                // teacherDiary and teacherDownload branches always send the bare name.
                if(activityFrom.equalsIgnoreCase("TestAdmin")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    // The caller tag is forwarded, so PerformanceActivity can tell an admin
                    // opening from a teacher one ("teacherPerformance" below).
                    bundle.putString("extra_activity_from", "TestAdmin");
                    intent = new Intent(ClassListActivity.this, PerformanceActivity.class);
                } else if (activityFrom.equalsIgnoreCase("teacher")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    bundle.putBoolean("elrivo.intent.extra.DATE", true);
                    bundle.putString("elrivo.intent.extra.frag_tag", NewNoticeFragment.TAG);
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", classObj.getTeacherClassId());
                    intent = new Intent(ClassListActivity.this, FragmentHolderActivity.class);
                } else if (activityFrom.equalsIgnoreCase("fromAdminForDownload")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    intent = new Intent(ClassListActivity.this, DownloadsActivity.class);
                } else if (activityFrom.equalsIgnoreCase("teacherDiary")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", classObj.getTeacherClassId());
                    intent = new Intent(ClassListActivity.this, DiaryActivity.class);
                } else if (activityFrom.equalsIgnoreCase("teacherDownload")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    intent = new Intent(ClassListActivity.this, DownloadsActivity.class);
                } else if (activityFrom.equalsIgnoreCase("teacherPerformance")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putString("extra_activity_from", "teacherPerformance");
                    intent = new Intent(ClassListActivity.this, PerformanceActivity.class);
                } else if (activityFrom.equalsIgnoreCase("Study Videos")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putString("extra_activity_from", "Videos");
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                } else if (activityFrom.equalsIgnoreCase("Study Links")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putString("extra_activity_from", "Links");
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }  else if (activityFrom.equalsIgnoreCase("AdminLinks")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putString("extra_activity_from", "Links");
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }  else if (activityFrom.equalsIgnoreCase("AdminVideos")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putString("extra_activity_from", "Videos");
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                } else if (activityFrom.equalsIgnoreCase("Online Schedule")) {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    bundle.putString("extra_activity_from", "Online Schedule");
                    intent = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                } else {
                    bundle.putInt("elrivo.intent.extra.CLASS_ID", classObj.getId());
                    if (TextUtils.isEmpty(classObj.getSection())) {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName());
                    } else {
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", classObj.getName() + "-"+ classObj.getSection());
                    }
                    intent = new Intent(ClassListActivity.this, AllTeacherTimeTableActivity.class);
                }
                // intent is set on every branch, the final else included, so it is never null
                // here.
                startActivity(intent.putExtras(bundle));
            }
        });

        // Set layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Finally set adapter.
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Only the fab is bound to this handler, so the switch has a single case.
     */
    @OnClick(R.id.fab)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.fab: {
                FragmentManager fm = getSupportFragmentManager();
                // Before any successful fetch the list is still null. It is replaced here by an
                // empty list, and that empty list stays in the field until a fetch rebuilds it.
                if(categories == null)
                    categories = new ArrayList<>();
                ClassPickerDialog fragment = new ClassPickerDialog(this,
                        categories, selectedCategoryId, "Student",
                        new ClassPickerDialog.OnClassSelectedListener() {
                            @Override
                            public void onClassSelected(int id) {
                                // The pick is stored before refetching because both fetches read
                                // selectedCategoryId into their request body.
                                selectedCategoryId = id;
                                adapter.resetSelection();
                                // Same seven-tag split as in onCreate: these tags refetch teacher
                                // classes and all others refetch admin classes. The two lists must
                                // be kept identical.
                                if (activityFrom.equalsIgnoreCase("teacher") ||
                                        activityFrom.equalsIgnoreCase("teacherDownload") ||
                                        activityFrom.equalsIgnoreCase("teacherDiary") ||
                                        activityFrom.equalsIgnoreCase("teacherPerformance") ||
                                        activityFrom.equalsIgnoreCase("Study Videos") ||
                                        activityFrom.equalsIgnoreCase("Study Links") ||
                                        activityFrom.equalsIgnoreCase("Online Schedule")
                                        )
                                    fetchTeacherClasses();
                                else
                                    fetchAdminClasses();
                            }
                        });
                fragment.show(fm, "");
                break;
            }
        }
    }

    /**
     * With no network it only shows a toast and returns, so the loading dialog is never shown in
     * that case. Otherwise it posts DbCon, Id and CategoryId and handles the reply later in
     * Retrofit's callback.
     */
    protected void fetchAdminClasses() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));

            // Id carries the stored user id only for user type 3 with a saved id. Every other case
            // sends -1; for example, type 3 without a saved id still sends -1.
            if(SessionPrefs.getUserType(this) == 3 && SessionPrefs.isUserIdSaved(this))
                jsonObject.addProperty("Id", SessionPrefs.getUserId(this));
            else
                jsonObject.addProperty("Id", -1);

            jsonObject.addProperty("CategoryId", selectedCategoryId);

            // Shown before the call is queued. Each callback path below dismisses it after a null
            // check.
            loadingDialog.show();
            Call<JsonObject> classesCall = ApiClient.getInstance(this)
                    .getService()
                    .postAdminClasses(AppUtils.getToken(this), jsonObject);

            classesCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // Four outcomes are handled: an HTTP error, an empty body, a Status other than
                    // Success (compared ignoring case, with the server's Message shown in a
                    // toast), and success.
                    if (response.isSuccessful()) {

                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // Admin replies carry classes under Classes, while teacher replies
                                // carry them under TimeTableData. Both carry Categories.
                                JsonArray classObj = response.body().getAsJsonArray("Classes");
                                JsonArray catObj = response.body().getAsJsonArray("Categories");
                                {
                                    // The "All" entry is added first on every success, so the
                                    // picker always offers it. For example, two server categories
                                    // give a list of three.
                                    categories = new ArrayList<>();
                                    categories.add(new Category(-1,"All"));
                                    if (catObj.size() > 0) {

                                        // The Gson instance is lenient and decodes boolean fields
                                        // through BooleanTypeAdapter.
                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setLenient();
                                        gsonBuilder.registerTypeAdapter(boolean.class,new BooleanTypeAdapter());
                                        Gson gson = gsonBuilder.create();

                                        for (int i = 0; i < catObj.size(); i++) {
                                            Category category = gson.fromJson(catObj.get(i).getAsJsonObject(),Category.class);
                                            categories.add(category);
                                        }
                                    }
                                }
                                {
                                    // With zero classes the empty view is shown, and the adapter
                                    // is still given the new empty list so items from an earlier
                                    // category disappear.
                                    classes = new ArrayList<>();
                                    if (classObj.size() > 0) {

                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setLenient();
                                        gsonBuilder.registerTypeAdapter(boolean.class,new BooleanTypeAdapter());
                                        Gson gson = gsonBuilder.create();

                                        for (int i = 0; i < classObj.size(); i++) {
                                            ClassInfo classInfo = gson.fromJson(classObj.get(i).getAsJsonObject(),ClassInfo.class);
                                            classes.add(classInfo);
                                        }
                                        mTxtEmpty.setVisibility(View.GONE);
                                        adapter.setClasses(classes);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        mTxtEmpty.setVisibility(View.VISIBLE);
                                        adapter.setClasses(classes);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // Dismissed only after the grid and empty view are updated.
                                if(loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);
                            } else {
                                if(loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);
                                Toast.makeText(ClassListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if(loadingDialog != null)
                                loadingDialog.dismissDialog(ClassListActivity.this);
                            Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if(loadingDialog != null)
                            loadingDialog.dismissDialog(ClassListActivity.this);
                        Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(loadingDialog != null)
                        loadingDialog.dismissDialog(ClassListActivity.this);
                    Toast.makeText(ClassListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as fetchAdminClasses, but always sends the stored user id as TeacherId
     * and reads the classes from TimeTableData.
     */
    protected void fetchTeacherClasses() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", SessionPrefs.getDbCon(this));
            jsonObject.addProperty("TeacherId", SessionPrefs.getUserId(this));
            jsonObject.addProperty("CategoryId", selectedCategoryId);

            loadingDialog.show();
            Call<JsonObject> classesCall = ApiClient.getInstance(this)
                    .getService()
                    .postTeacherClasses(AppUtils.getToken(this), jsonObject);

            classesCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response.isSuccessful()) {

                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonArray classObj = response.body().getAsJsonArray("TimeTableData");
                                JsonArray catObj = response.body().getAsJsonArray("Categories");
                                {
                                    categories = new ArrayList<>();
                                    categories.add(new Category(-1, "All"));
                                    // A missing Categories array is tolerated here, and the list
                                    // then holds only "All".
                                    if (catObj!=null && catObj.size() > 0) {

                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setLenient();
                                        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                        Gson gson = gsonBuilder.create();

                                        for (int i = 0; i < catObj.size(); i++) {
                                            Category category = gson.fromJson(catObj.get(i).getAsJsonObject(),Category.class);
                                            categories.add(category);
                                        }
                                    }
                                }
                                {
                                    classes = new ArrayList<>();
                                    // An empty TimeTableData array shows the empty view and clears
                                    // the grid, as in the admin fetch.
                                    if (classObj.size() > 0) {

                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        gsonBuilder.setLenient();
                                        gsonBuilder.registerTypeAdapter(boolean.class,new BooleanTypeAdapter());
                                        Gson gson = gsonBuilder.create();

                                        for (int i = 0; i < classObj.size(); i++) {
                                            ClassInfo classInfo = gson.fromJson(classObj.get(i).getAsJsonObject(),ClassInfo.class);
                                            classes.add(classInfo);
                                        }
                                        mTxtEmpty.setVisibility(View.GONE);
                                        adapter.setClasses(classes);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        mTxtEmpty.setVisibility(View.VISIBLE);
                                        adapter.setClasses(classes);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                if(loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);
                            } else {
                                if(loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);
                                // On a non-Success status the server's Message text is shown in
                                // the toast.
                                Toast.makeText(ClassListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if(loadingDialog != null)
                                loadingDialog.dismissDialog(ClassListActivity.this);
                            Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if(loadingDialog != null)
                            loadingDialog.dismissDialog(ClassListActivity.this);
                        Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(loadingDialog != null)
                        loadingDialog.dismissDialog(ClassListActivity.this);
                    // Network failures and unreadable replies show the generic not-responding
                    // message.
                    Toast.makeText(ClassListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list;
    }

    /**
     * The order of steps matters: views are bound before use, the adapter exists before a fetch
     * can call setClasses, and loadingDialog is created before a fetch calls show().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // With home-as-up enabled, the up arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        // Without extras activityFrom stays null, and the tag checks below call methods on it.
        if(getIntent().getExtras() != null) {
            activityFrom = getIntent().getExtras().getString("extra_activity_from");
        }

        // The fab is always shown, so every caller can filter by category.
        fab.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(AppUtils.formatTitle("Classes"));

        mLayout.setVisibility(View.VISIBLE);
        setupRecyclerView();

        loadingDialog = new LoadingDialog(this,"Please wait...");

        // Teacher-side tags fetch the teacher's own classes, and every other tag fetches the admin
        // list.
        if (activityFrom.equalsIgnoreCase("teacher") ||
                activityFrom.equalsIgnoreCase("teacherDownload") ||
                activityFrom.equalsIgnoreCase("teacherDiary") ||
                activityFrom.equalsIgnoreCase("teacherPerformance") ||
                activityFrom.equalsIgnoreCase("Study Videos") ||
                activityFrom.equalsIgnoreCase("Study Links") ||
                activityFrom.equalsIgnoreCase("Online Schedule")
                )
            fetchTeacherClasses();
        else
            fetchAdminClasses();
    }

    /**
     * Adds no items. Returning true keeps the options menu enabled even though it is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item id 1 and the up button both close the screen. Any other id goes to the superclass.
        switch (item.getItemId()) {

            case 1:
                finish();
                return true;
            case android.R.id.home:

                finish();
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dismisses the loading dialog before super.onDestroy so a request still running does not
     * leave it showing over a finished activity.
     */
    @Override
    protected void onDestroy() {
        if(loadingDialog != null)
            loadingDialog.dismissDialog(this);
        super.onDestroy();
    }
}
