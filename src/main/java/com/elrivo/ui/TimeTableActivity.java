/*
 * Shows one teacher's timetable a day at a time, with a seven-day strip and a date picker to
 * change the day. onCreate builds the row adapter and sets the date text to today, then
 * fetchTimetable loads every row for the week into entries. On success its callback calls
 * showWeek, which builds the day strip and calls filterByDay to fill the list. Later day taps and
 * date picks call showWeek again and filter entries in memory without a new request. The shared
 * state is mTxtDate's text and isToday; row buttons and option dialogs send both as extras to the
 * screens they open.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.elrivo.R;
import com.elrivo.adapter.AdapterHorizontalList;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.adapter.TimetableAdapter;
import com.elrivo.dialog.TeacherTimetableDialog;
import com.elrivo.model.ActionItem;
import com.elrivo.model.TimetableEntry2;
import com.elrivo.model.WeekDay;
import com.elrivo.api.ApiClient;
import com.elrivo.ui.widget.OptionsDialog;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import common.network.NetworkUtils;
import core.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only onCreate calls fetchTimetable. Every later change of day reuses entries, so rows change
 * only when the activity is created again.
 */
public class TimeTableActivity extends BaseActivity {
    /**
     * Vertical list of the chosen day's rows, filled through adapter.
     */
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    /**
     * Horizontal day strip; each showWeek call gives it a new adapter.
     */
    @BindView(R.id.recyclerTime)
    RecyclerView mRecyclerViewTime;
    /**
     * Holds the chosen date as "MMM dd, yyyy", for example "Mar 10, 2024". The text is shown on
     * screen and also sent as the SELECTED_DATE extra. Tapping it opens the date picker.
     */
    @BindView(R.id.date)
    TextView mTxtDate;
    /**
     * Made visible whenever the chosen day has no matching rows.
     */
    @BindView(android.R.id.empty)
    TextView mTxtEmpty;
    /**
     * Read from the TEACHER_ID extra in onCreate, and 0 if that extra is absent. The request sends
     * it only for user type 1. Screens get it as a string or an int, depending on the target.
     */
    int teacherId;
    /**
     * Every row from the last successful fetch, across all days. A fetch replaces the list with a
     * new one and filtering never changes it, so each filter starts from the full week.
     */
    private ArrayList<TimetableEntry2> entries = new ArrayList<>();
    private TimetableAdapter adapter;
    private LoadingDialog progressDialog;
    /**
     * Today's date as "MMM dd, yyyy", set once in onCreate.
     */
    String todayText;
    /**
     * The date that the first showWeek after a fetch is built around. It is set only in onCreate,
     * to today's date, so later day taps and picks do not change it.
     */
    private Date selectedDate;
    /**
     * Sent as the DATE extra. After a tap or pick it is true when the shown date is today or
     * earlier. An attendance launch for user type 1 sets it to true, and it keeps that value until
     * the next date change.
     */
    boolean isToday = false;
    /**
     * Shared by each date picker. It keeps the last picked day, even one rejected as out of
     * session, so the next picker opens on that day.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Today at day precision, made by parsing a formatted date. Comparisons against other parsed
     * dates therefore ignore the time of day.
     */
    Date todayDate = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timetable;
    }

    /**
     * Builds the seven WeekDay items of the week that contains date, filters the rows for date,
     * and then installs a new strip adapter. Each item gets the "dd" of date as its third value,
     * so every item in the strip carries the same selected day number.
     */
    public void showWeek(final Context context, Date date) {
        final List<WeekDay> days = new ArrayList<>();
        // Runs for i = 0 through 6, one pass for each day of the week.
        for (int i = 0; i <= 6; i++) {
            // Each pass uses a fresh Calendar, moves it to the week's first day, then adds i days.
            // Offsets therefore never add up. For example, on a Sunday-first locale with date Wed
            // 10, i=0 gives Sun 7, i=3 gives Wed 10 and i=6 gives Sat 13.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            c.add(Calendar.DAY_OF_YEAR, i);
            Date dayDate = c.getTime();
            // Both texts use the device's default locale. dayName is the short weekday name and
            // day is the two-digit day of the month.
            String dayName = (String) DateFormat.format("EEE", dayDate);
            String day = (String) DateFormat.format("dd", dayDate);
            String selectedDay = (String) DateFormat.format("dd", date);
            // The millis keep the time of day from date, shifted to that weekday.
            days.add(new WeekDay(dayName, day, selectedDay, c.getTimeInMillis()));
        }
        // Filters the rows before the strip is rebuilt. The English "EEE" name of date, such as
        // "Wed", is the key filterByDay matches against, as the server's day names are English.
        filterByDay(new SimpleDateFormat("EEE", Locale.ENGLISH).format(date));
        // The tap listener shows the tapped day in mTxtDate, updates isToday and filters. It then
        // calls showWeek again for the tapped day, which installs another new adapter.
        AdapterHorizontalList adapterHorizontalList = new AdapterHorizontalList(context, mRecyclerViewTime, new AdapterHorizontalList.DayClickListener() {
            @Override
            public void onDayClick(View view, WeekDay day, int position) {
                mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", day.timeInMillis));
                isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                // This comparison sets the final value of isToday. For example, if today is Mar
                // 10, tapping Mar 9 or Mar 10 gives true and tapping Mar 12 gives false.
                isToday = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) ||
                        todayDate.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                //for selectd view
                TextView tv = view.findViewById(R.id.txtDate);
                tv.setTextColor(AppUtils.getColor(context, android.R.color.white));
                tv.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));

                // The showWeek call that follows filters again, by the English name of the same
                // day. Its result is what the list shows in the end.
                filterByDay(day.dayName);
                // The tapped day lies in the same week, so the strip keeps the same dates but now
                // carries the tapped day as its selected day.
                showWeek(getApplicationContext(), new Date(day.timeInMillis));


            }
        });
        adapterHorizontalList.setItems(days);

        mRecyclerViewTime.setAdapter(adapterHorizontalList);

    }

    /**
     * Shows only the entries whose day matches the abbreviated day name. The adapter is cleared
     * first, so a day with no matches leaves no rows from the previous day. Before a fetch has
     * filled entries, it is empty and every day shows the empty text.
     */
    private void filterByDay(String day) {
        ArrayList<TimetableEntry2> dayEntries = new ArrayList<>();
        // Guards calls made before onCreate has created the adapter. After onCreate it is always
        // set.
        if(adapter != null){
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        // When entries is empty, the loop and sort are skipped. The cleared adapter stays empty
        // and the check below shows the empty text.
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                // If an entry's day is an empty string, its key is empty too. Every day name
                // contains the empty string, so that row is listed on all days.
                String entryDay = entries.get(i).getDay();
                Log.e("TimetableActivity", "" + entryDay.substring(0, Math.min(entryDay.length(), 3)));
                // Only the first three characters of the entry's day are compared, or the whole
                // string if it is shorter. For example, "Monday" becomes "Mon" and matches the
                // "EEE" text "Mon".
                if (day.contains(entryDay.substring(0, Math.min(entryDay.length(), 3)))) {
                    dayEntries.add(entries.get(i));
                }

            }
            // Sorts by start time. Collections.sort is stable, and a pair where either time is
            // null compares as equal, so such rows tend to keep their server order.
            Collections.sort(dayEntries, new Comparator<TimetableEntry2>() {
                @Override
                public int compare(TimetableEntry2 first, TimetableEntry2 second) {
                    if (first.getStartTime() != null && second.getStartTime() != null) {
                        return first.getStartTime().compareTo(second.getStartTime());
                    } else {
                        return 0;
                    }

                }
            });

            // Adds only the chosen day's rows, because the adapter was cleared above.
            adapter.addItems(dayEntries);
            adapter.notifyDataSetChanged();
            // Hidden here first; the check below shows it again if no row matched.
            mTxtEmpty.setVisibility(View.GONE);
        }
        // This also covers the case where no fetch has filled entries yet.
        if (dayEntries.size() == 0) {
            mTxtEmpty.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. Views are bound before anything uses them, and the adapter
        // and selectedDate are set before fetchTimetable, because its callback calls showWeek with
        // both.
        super.onCreate(savedInstanceState);
        // Fills the four @BindView fields; they are null until this runs.
        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewTime.setHasFixedSize(true);
        // Lays the day strip out horizontally so the week reads across the screen.
        mRecyclerViewTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        // Opens the screen of the tapped row button or dot-menu option with the row's extras
        adapter = new TimetableAdapter(new TimetableAdapter.EntryClickListener() {
            // Routes by the id of the tapped view. For img_dot, position picks the screen: 1, 2,
            // 3, 5, 6 or 7. Any other value, 4 included, builds no intent.
            @Override
            public void onItemClick(View view, TimetableEntry2 entry, int position) {
                Intent intent = null;
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.img_dot:
                        switch (position) {
                            case 1:
                                //open Syllabus and topic coverage Screen
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                                // Joins class and subject names with a dash. For example, "7A" and
                                // "Maths" become "7A-Maths".
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                                break;
                            case 2:
                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("elrivo.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));

                                bundle.putBoolean(AppUtils.IS_CLASS_TEACHER, entry.isClassTeacher());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                                break;
                            case 3:
                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                break;
                            case 5:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                // Options 5 and 7 differ only in card_type, "W" or "A". They put
                                // extras on the intent itself, and the empty bundle merged when
                                // the activity starts adds nothing.
                                intent.putExtra("elrivo.intent.extra.card_type", "W");
                                intent.putExtra("elrivo.intent.extra.TEACHER_ID", teacherId);
                                break;
                            case 6:
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle.putString("elrivo.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                // Here CLASS_ID and SUBID are strings, while other targets receive
                                // CLASS_ID as an int. Each receiver must read the type it is sent.
                                bundle.putString("elrivo.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");

                                break;
                            case 7:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("elrivo.intent.extra.card_type", "A");
                                intent.putExtra("elrivo.intent.extra.TEACHER_ID", teacherId);
                                break;
                        }
                        break;
                    case R.id.img_menu:
                        // Opens the option dialog for the row's own options; showEntryOptions
                        // starts any screen itself.
                        showEntryOptions(entry);
                        break;
                    case R.id.btn_attendance:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("elrivo.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        // For user type 1 this sets the isToday field itself to true, not only the
                        // extra. Later launches send true until a date change recomputes it.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                            isToday = true;
                        }
                        bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                        // extra_activity_from is false for user type 1 and true for every other
                        // type.
                        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else
                            bundle.putBoolean("extra_activity_from", true);
                        bundle.putString("elrivo.intent.extra.CALL_FROM", "Dashboard");
                        break;
                    case R.id.btn_syllabus:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                        break;
                    case R.id.btn_notice:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("elrivo.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("elrivo.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                        break;
                    case R.id.btn_homework:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                        break;
                }
                // img_menu leaves intent null; options 5 and 7 put their extras on the intent.
                if (intent != null) {
                    // Copies the bundle's extras into the intent before starting the target
                    // screen.
                    startActivity(intent.putExtras(bundle));
                }
            }
        });

        // Without extras, teacherId stays 0 and no title is set here.
        if (getIntent().getExtras() != null) {

            teacherId = getIntent().getExtras().getInt("elrivo.intent.extra.TEACHER_ID");
            // If the name extra is present the title becomes "Time Table - <name>"; otherwise it
            // is just "Time Table".
            if (getIntent().getExtras().containsKey("elrivo.intent.extra.name"))
                getSupportActionBar().setTitle("Time Table - " + getIntent().getExtras().getString("elrivo.intent.extra.name"));
            else
                getSupportActionBar().setTitle("Time Table");
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // The list always opens on today; todayText stores the same formatted string.
        mTxtDate.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        todayText = DateUtils.getCurrentDate("MMM dd, yyyy");

        // Parsing the formatted date gives todayDate the same day-level form as every later parsed
        // date.
        todayDate = DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy"));
        if (todayText.equalsIgnoreCase(mTxtDate.getText().toString()))

            isToday = true;
        else
            isToday = false;

        isToday = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy")));


        // Read back from the date text, so the first strip after the fetch is built around today.
        selectedDate = DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString());
        progressDialog = new LoadingDialog(this, "Please wait...");

        // Without a network there is only a toast. No fetch runs and showWeek is never called, so
        // the strip and the list stay empty until a date is picked.
        if (NetworkUtils.isNetworkAvailable(this)) {
            progressDialog.show();
            fetchTimetable();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds one always-visible info icon with id 1 and an empty title; onOptionsItemSelected
     * handles it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    /**
     * Dismisses the loading dialog, so a fetch still running when the activity ends does not leave
     * it on screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null)
            progressDialog.dismissDialog(this);
    }

    /**
     * Home closes the screen. Item 1 opens an OptionsDialog with two actions, each with an icon, a
     * label and a hex color. The call to super runs for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == 1) {
            FragmentManager fm = getSupportFragmentManager();
            List<ActionItem> optionsList = new ArrayList<>();
            optionsList.add(new ActionItem(R.drawable.attendance, "Attendance", "#FA8072"));
            optionsList.add(new ActionItem(R.drawable.homework, "Work", "#aa6eab"));
            OptionsDialog dialog = new OptionsDialog(this, optionsList);
            dialog.show(fm, "");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts DbCon and TeacherId with the session token. On success, each element of TimeTableData
     * becomes a TimetableEntry2 in a new entries list, and showWeek then draws the week around
     * selectedDate. Retrofit runs these Android callbacks on the main thread, so they can update
     * views directly.
     */
    private void fetchTimetable() {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("DbCon", SessionPrefs.getDbCon(TimeTableActivity.this));
        // User type 1 asks for the teacher passed in the extra; every other type asks for the
        // teacher id stored in the session.
        if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
            requestBody.addProperty("TeacherId", teacherId);
        } else
            requestBody.addProperty("TeacherId", SessionPrefs.getTeacherId(TimeTableActivity.this));

        Call<JsonObject> call = ApiClient.getInstance(this).getService().getTimeTable(AppUtils.getToken(this), requestBody);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful HTTP status or an empty body shows response.message() as a
                // toast.
                if (response.isSuccessful() && response.body() != null) {
                    // Status is compared without regard to case. Any other status shows the body's
                    // Message text.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // If TimeTableData is JSON null, entries and the views are left as they
                        // are and no message is shown.
                        if (!response.body().get("TimeTableData").isJsonNull()) {
                            JsonArray weeklyTimetableJsonArray = response.body().getAsJsonArray("TimeTableData");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // The lenient parser and the adapter for primitive boolean fields both
                            // apply to each entry parsed below.
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            // A new list replaces entries, so rows from an earlier fetch never
                            // remain.
                            entries = new ArrayList<>();
                            if (weeklyTimetableJsonArray.size() > 0) {
                                for (int i = 0; i < weeklyTimetableJsonArray.size(); i++) {
                                    TimetableEntry2 entry = gson.fromJson(weeklyTimetableJsonArray.get(i).getAsJsonObject(), TimetableEntry2.class);
                                    entries.add(entry);
                                }
                                // Builds the strip and filters for selectedDate, which is today
                                // from onCreate.
                                showWeek(TimeTableActivity.this, selectedDate);
                            } else {
                                // An empty array shows the empty text, and no strip is built.
                                mTxtEmpty.setVisibility(View.VISIBLE);
                            }

                        }
                    } else
                        Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Every onResponse path ends here, so the dialog is dismissed whatever the
                // outcome.
                if (progressDialog != null)
                    progressDialog.dismissDialog(TimeTableActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs when no response arrives at all, for example on a network error.
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if (progressDialog != null)
                    progressDialog.dismissDialog(TimeTableActivity.this);
            }
        });
    }


    /**
     * Opens the option list for one row. Options 1 to 8 each open a screen with that row's ids.
     * Any other option builds no intent, so nothing starts.
     */
    private void showEntryOptions(final TimetableEntry2 entry) {
        FragmentManager fm = getSupportFragmentManager();

        // The dialog lists entry.getOptions(), and the listener receives the chosen option number.
        TeacherTimetableDialog dialog = new TeacherTimetableDialog(this, entry.getOptions(),
                new TeacherTimetableDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int option) {
                        Intent intent = null;
                        Bundle bundle = new Bundle();
                        switch (option) {
                            case 1:

                                // Option 1 builds the same intent as the row's attendance button,
                                // including its isToday rule for user type 1.
                                intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putString("elrivo.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                                    isToday = true;
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1)
                                    bundle.putBoolean("extra_activity_from", false);
                                else
                                    bundle.putBoolean("extra_activity_from", true);
                                bundle.putString("elrivo.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 2:
                                intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());

                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                                break;
                            case 3:
                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("elrivo.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean(AppUtils.IS_CLASS_TEACHER, entry.isClassTeacher());
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);
                                break;
                            case 4:
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                // Unlike the row's syllabus button, this also sends the entry's
                                // own teacher id as an int TEACHER_ID.
                                bundle.putInt("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId());
                                bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                bundle.putBoolean("elrivo.intent.extra.DATE", isToday);

                                break;
                            case 5:
                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                break;
                            case 6:
                                // Options 6 and 7 differ only in card_type, "W" or "A". They also
                                // send SUBID and CLASS_ID, with is_admin true only for user type
                                // 1.
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("elrivo.intent.extra.TEACHER_ID", teacherId);
                                intent.putExtra("elrivo.intent.extra.SUBID", entry.getSubjectId());
                                intent.putExtra("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                intent.putExtra("elrivo.intent.extra.card_type", "W");

                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                                    intent.putExtra("elrivo.intent.extra.is_admin", true);
                                } else
                                    intent.putExtra("elrivo.intent.extra.is_admin", false);
                                break;
                            case 7:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("elrivo.intent.extra.TEACHER_ID", teacherId);
                                intent.putExtra("elrivo.intent.extra.SUBID", entry.getSubjectId());
                                intent.putExtra("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                intent.putExtra("elrivo.intent.extra.card_type", "A");
                                if (SessionPrefs.getUserType(TimeTableActivity.this) == 1) {
                                    intent.putExtra("elrivo.intent.extra.is_admin", true);
                                } else
                                    intent.putExtra("elrivo.intent.extra.is_admin", false);
                                break;
                            case 8:
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle.putString("elrivo.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("elrivo.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");

                                break;
                        }
                        if (intent != null) {
                            // The extras from the bundle are merged into the intent here; for
                            // options 6 and 7 the bundle is empty.
                            startActivity(intent.putExtras(bundle));
                        }
                    }
                });
        dialog.show(fm, "");
    }

    /**
     * Uses the framework FragmentManager. It removes any earlier fragment tagged "date_dialog" in
     * the same transaction before showing a new one, so only one picker stays open, and it opens
     * on calendar's current day.
     */
    private void showDatePicker() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(
                "date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // calendar is updated before the session check, so a rejected day still becomes
                // the picker's next starting point.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Formatting and parsing back drops the time of day from calendar. That gives pickedDay
                // the same day-level form as todayDate.
                final String pickedDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());

                Date pickedDay = DateUtils.parseDate("MMM dd, yyyy", pickedDate);
                // A day outside the session leaves the date text, isToday and the list unchanged,
                // and only shows a toast.
                if (AppUtils.isInSession(pickedDay, TimeTableActivity.this)) {
                    mTxtDate.setText(pickedDate);
                    isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                    // Same rule as a day tap: true when the picked day is today or earlier.
                    isToday = todayDate.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) ||
                            todayDate.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));

                    // Rebuilds the strip for the picked day's week and refilters entries for that
                    // weekday.
                    showWeek(TimeTableActivity.this, pickedDay);
                }else {Toast.makeText(TimeTableActivity.this,"Time table is not available for this session." , Toast.LENGTH_SHORT).show();}
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show(ft, "date_dialog");
        // Styling is applied after show is called.
        AppUtils.styleDatePicker(TimeTableActivity.this, datePicker);
    }
}
