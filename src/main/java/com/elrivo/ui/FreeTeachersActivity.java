/*
 * Lists the teachers who are free on a weekday chosen from a spinner. onCreate preselects today's
 * weekday by matching its English name against the Days_array resource and stores a 1-based day
 * number in selectedDay. It then wires the spinner, creates the adapter and loads that day.
 * loadFreeTeachers posts the session's DbCon value and the day as "Id" to the free-teachers
 * endpoint. It parses each FreeTeachersInfo element into a FreeTeacher with Gson and switches
 * between the list and the no-record layout. The loading dialog is dismissed in both callbacks and
 * again in onDestroy.
 */
package com.elrivo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.R;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.FreeTeacherAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.model.FreeTeacher;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;

import core.ui.base.BaseActivity;
import common.network.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTeachersActivity extends BaseActivity {

    @BindView(R.id.spinDays)
    Spinner mSpnDays;
    @BindView(R.id.recyclerFreeTeachers)
    RecyclerView mRecyclerTeachers;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    private LoadingDialog progressDialog;
    private FreeTeacherAdapter adapter;

    /**
     * A 1-based position in Days_array. It stays 0 when today's name matches no entry.
     */
    private int selectedDay = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_teachers;
    }

    public String getCurrentDayName() {
        // The fixed English locale makes the result, e.g. "Monday", independent of the device
        // language before it is compared with the array entries.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void loadFreeTeachers(int day) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // The old rows are cleared before the request, so a previous day's teachers are not shown
        // while the new day loads.
        progressDialog.show();
        adapter.clearData();
        adapter.notifyDataSetChanged();

        JsonObject object = new JsonObject();
        object.addProperty("DbCon", SessionPrefs.getDbCon(this));
        object.addProperty("Id", day);

        ApiClient.getInstance(this).getService().getFreeTeachers(AppUtils.getToken(this), object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A body whose Status is not "Success" changes neither the list nor its
                    // visibility; only the dialog is dismissed below.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        JsonArray teacherArray = response.body().get("FreeTeachersInfo").getAsJsonArray();
                        // An empty array shows the no-record layout in place of the list.
                        if (teacherArray == null || teacherArray.size() <= 0) {
                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                            mRecyclerTeachers.setVisibility(View.GONE);

                        } else {
                            ArrayList<FreeTeacher> freeTeachers = new ArrayList<>();

                            // A lenient Gson with BooleanTypeAdapter registered for primitive
                            // boolean fields handles every element of the array.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = builder.create();

                            for (int i = 0; i < teacherArray.size(); i++) {
                                freeTeachers.add(gson.fromJson(response.body().get("FreeTeachersInfo").getAsJsonArray().get(i).getAsJsonObject(), FreeTeacher.class));
                            }

                            adapter.addData(freeTeachers);
                            mLayoutNoRecord.setVisibility(View.GONE);
                            mRecyclerTeachers.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // A non-2xx response or an empty body shows the HTTP status message as a
                    // toast.
                    Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                if (progressDialog != null)
                    progressDialog.dismissDialog(FreeTeachersActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(FreeTeachersActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if (progressDialog != null)
                    progressDialog.dismissDialog(FreeTeachersActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this, "Please wait...");

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(FreeTeachersActivity.this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Free Teachers");
        }

        mRecyclerTeachers.setHasFixedSize(true);

        String[] dayNames = getResources().getStringArray(R.array.Days_array);
        for (int i = 0; i < dayNames.length; i++) {
            if (dayNames[i].equalsIgnoreCase(getCurrentDayName())) {
                mSpnDays.setSelection(i);
                // If today matches array index 2, selectedDay becomes 3, and that number is what
                // the server receives as "Id".
                selectedDay = i + 1;
                break;
            }
        }

        mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection callback that follows the initial setSelection carries the same
                // index, so this guard skips a duplicate request. If today was not found,
                // selectedDay is 0, and the callback for index 0 loads day 1.
                if (selectedDay != i + 1) {
                    selectedDay = i + 1;
                    loadFreeTeachers(selectedDay);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        adapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnTeacherClickListener() {
            @Override
            public void onTeacherClick(View view, FreeTeacher freeTeacher) {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL
                , false);
        mRecyclerTeachers.setLayoutManager(layoutManager);
        mRecyclerTeachers.setAdapter(adapter);

        // This load runs after the adapter is created, because loadFreeTeachers clears the adapter
        // before sending the request.
        loadFreeTeachers(selectedDay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying open after the activity is destroyed
        // mid-request.
        if (progressDialog != null)
            progressDialog.dismissDialog(this);
    }
}
