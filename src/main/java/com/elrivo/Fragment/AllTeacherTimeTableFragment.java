/*
 * Shows one class's timetable for a single day, with a seven-day strip above it for changing the
 * day. setupRecyclers builds both lists and starts two requests: loadTimetable fills
 * timetableEntries and then calls loadWeekDays, which rebuilds the strip around currentDate and
 * calls filterEntriesByDay to put that day's entries, sorted by start time, into the shared
 * adapter. loadClasses fills classList for the class picker behind the floating button. Tapping a
 * strip day, picking a date or choosing another class runs the same path again. Taps on a row, or
 * on choices in the dialog it opens, start other screens with that row's ids in the intent extras,
 * and the shown date string and isTodaySelected go along with some of them.
 */
package com.elrivo.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elrivo.R;
import com.elrivo.adapter.AdapterHorizontalList;
import com.elrivo.adapter.AdminTecherTimeTableAdapter;
import com.elrivo.adapter.BooleanTypeAdapter;
import com.elrivo.api.ApiClient;
import com.elrivo.dialog.ClassSelectionDialog;
import com.elrivo.dialog.ClassTimetableDialog;
import com.elrivo.model.ActionItem;
import com.elrivo.model.ClassInfo;
import com.elrivo.model.TimetableEntry;
import com.elrivo.model.WeekDay;
import com.elrivo.ui.AllTeacherTimeTableActivity;
import com.elrivo.ui.AttendanceActivity;
import com.elrivo.ui.DiaryActivity;
import com.elrivo.ui.GalleryActivity;
import com.elrivo.ui.HomeworkTabActivity;
import com.elrivo.ui.LeaveApplicationsActivity;
import com.elrivo.ui.NoticeTabActivity;
import com.elrivo.ui.PerformanceTabActivity;
import com.elrivo.ui.StudentWarningCardListActivity;
import com.elrivo.ui.SyllabusCoveredNextScreen;
import com.elrivo.ui.TeacherProfileActivity;
import com.elrivo.ui.widget.OptionsDialog;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.DateUtils;
import com.elrivo.utils.LoadingDialog;
import com.elrivo.utils.SessionPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import common.network.NetworkUtils;
import common.base.fragment.BaseFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllTeacherTimeTableFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Starts at creation time and changes only in onDateSet, so after the user taps a day in the
     * strip it can still hold an earlier picked day. The attendance actions compare it with the
     * shown date to set their DATE extra.
     */
    private final Calendar calendar = Calendar.getInstance();
    FloatingActionButton fab;
    TextView dateText, emptyView;
    RecyclerView timeSlotRecycler, previousWorkRecycler;
    /**
     * Today's date in the same "MMM dd, yyyy" form as dateText, set once in onCreateView;
     * isTodaySelected is worked out by comparing the two strings ignoring case.
     */
    String todayDateText;
    /**
     * Whether dateText shows today. It is recomputed when a strip day is tapped or a date is
     * picked, and it is sent as the DATE extra to the homework and notice screens.
     */
    boolean isTodaySelected = false;
    /**
     * True unless the fragment arguments hold a USER_TYPE key; when false, loadTimetable adds the
     * session's StudentId and calls fetchStudentTimeTable instead of fetchTimeTable.
     */
    private boolean allTeachers = true;
    public static String TAG = "AllTeacherTimeTableFragment";
    /**
     * Class whose timetable is requested. It is read from the arguments (0 if the key is missing,
     * as Bundle.getInt returns) and replaced when a class is chosen in the selection dialog.
     */
    private int classId;
    private AdminTecherTimeTableAdapter timetableAdapter;
    private LoadingDialog loadingDialog;
    private Context context;
    /**
     * Every entry from the last timetable response, for all days; filterEntriesByDay picks the
     * shown day's entries from it without changing it. Null until the first response with data
     * arrives.
     */
    private ArrayList<TimetableEntry> timetableEntries;
    /**
     * Classes from fetchTeacherClasses. It stays null until a successful response, and the
     * floating button opens the class dialog only when it is non-empty.
     */
    private ArrayList<ClassInfo> classList;
    /**
     * The day the strip was last built around: the creation time at first, then each day that
     * loadWeekDays shows. Every successful timetable load rebuilds the strip around it.
     */
    private Date currentDate;

    /**
     * Builds the strip for the week holding the given date, filters the list to that day and
     * closes the loading dialog. Each of the seven cells starts from the first day of the week,
     * which Calendar takes from the default locale, and adds 0 to 6 days. So with Sunday as the
     * first day and a Wednesday given, the cells run Sunday to Saturday. Any exception is caught
     * and printed.
     */
    private void loadWeekDays(Context mContext, Date date) {
        try {
            currentDate = date;
            // the seven days of the week that contains the given date
            List<WeekDay> itemList = new ArrayList<>();
            for (int i = 0; i <= 6; i++) {
                // A fresh Calendar for each cell keeps the add below relative to the week's first
                // day, so offsets from earlier cells do not pile up.
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                c.add(Calendar.DAY_OF_YEAR, i);
                Date d = c.getTime();
                // Short day name and two-digit day of month for the cell, formatted in the device
                // locale. selectedDay is the given date's day of month and is the same for all
                // seven cells.
                String dayName = (String) DateFormat.format("EEE", d);
                String day = (String) DateFormat.format("dd", d);
                String selectedDay = (String) DateFormat.format("dd", date);
                // Each cell also keeps its time in milliseconds, which onDayClick turns back into
                // the shown date and into the date the strip is rebuilt around.
                itemList.add(new WeekDay(dayName, day, selectedDay, c.getTimeInMillis()));
            }
            // The server's day names are English, so the short day name is taken in English
            // whatever the device language; filterEntriesByDay compares it with the first three
            // letters of each entry's day, such as "Mon" for "Monday".
            String dayOfTheWeek = new SimpleDateFormat("EEE", Locale.ENGLISH).format(date);
            filterEntriesByDay(dayOfTheWeek);
            // A new adapter is built on every call, so each rebuild replaces the strip's adapter
            // and the views it made.
            AdapterHorizontalList adapter = new AdapterHorizontalList(mContext, timeSlotRecycler, new AdapterHorizontalList.DayClickListener() {
                @Override
                public void onDayClick(View view, WeekDay weekDay, int index) {
                    // Updates the shown date from the tapped cell, marks the tapped cell in the
                    // theme colour, then filters and rebuilds the strip around that day. The
                    // filter here uses the cell's device-locale day name. The rebuild calls
                    // filterEntriesByDay again with the English name, and that second result is
                    // what stays on screen.
                    dateText.setText(DateUtils.formatDate("MMM dd, yyyy", weekDay.timeInMillis));
                    // Compared as formatted strings, so this holds only when both sides come from
                    // the same "MMM dd, yyyy" pattern.
                    isTodaySelected = todayDateText.equalsIgnoreCase(dateText.getText().toString());
                    TextView txt = view.findViewById(R.id.txtDate);
                    txt.setTextColor(AppUtils.getColor(mContext, android.R.color.white));
                    txt.setBackgroundColor(AppUtils.getColor(mContext, R.color.theme_primary));

                    filterEntriesByDay(weekDay.dayName);
                    // Rebuilding sets currentDate to the tapped day, so a later timetable reload,
                    // for example after choosing another class, stays on it.
                    loadWeekDays(mContext, new Date(weekDay.timeInMillis));
                }
            });
            adapter.setItems(itemList);
            timeSlotRecycler.setAdapter(adapter);
            if (loadingDialog != null)
                loadingDialog.dismissDialog(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter's items with the entries whose day starts with selectedDay, ignoring
     * case, sorted by start time. It shows the empty view when none match. selectedDay must be a
     * three-letter abbreviation. Each entry's day is cut to its first three letters, so "Monday",
     * "MON" and "mon" all match "Mon", while a full "Monday" passed in would match none of them.
     */
    private void filterEntriesByDay(String selectedDay) {
        try {
            ArrayList<TimetableEntry> timetableByDays = new ArrayList<>();
            // Clears the list first so that, if no entries are loaded, the previous day's rows do
            // not stay on screen.
            if (timetableAdapter != null) {
                timetableAdapter.clear();
                timetableAdapter.notifyDataSetChanged();
            }

            // Relies on timetableAdapter already existing. setupRecyclers creates it before
            // starting loadTimetable, the only place that sets timetableEntries.
            if (timetableEntries != null && timetableEntries.size() > 0) {
                timetableAdapter.clear();
                for (int i = 0; i < timetableEntries.size(); i++) {
                    // entries are matched on the three-letter day abbreviation
                    String day = timetableEntries.get(i).getDay();
                    // Math.min keeps day names shorter than three characters whole instead of
                    // throwing.
                    day = day.substring(0, Math.min(day.length(), 3));
                    if (day.equalsIgnoreCase(selectedDay)) {
                        timetableByDays.add(timetableEntries.get(i));
                    }
                }
                // Orders by the start of each time range, parsed as 12-hour time with AM/PM. For
                // "12:15 PM-01:00 PM" and "01:00 PM-01:45 PM" the starts parse to 12:15 and 13:00,
                // so the 12:15 slot comes first, where a plain string sort would put "01:00"
                // first.
                Collections.sort(timetableByDays, new Comparator<TimetableEntry>() {
                    @Override
                    public int compare(TimetableEntry first, TimetableEntry second) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            // split("-")[0] takes the text before the first hyphen.
                            // DateFormat.parse reads from the start and ignores what follows, so a
                            // space before the hyphen does not stop it.
                            Date d1 = sdf.parse(first.getTimeRange().split("-")[0]);
                            Date d2 = sdf.parse(second.getTimeRange().split("-")[0]);
                            return d1.compareTo(d2);
                        } catch (ParseException e) {
                            return 0;
                        }
                    }
                });
                // Hidden before the rows are set; the check below shows it again if the day has no
                // matches.
                emptyView.setVisibility(View.GONE);
                timetableAdapter.setItems(timetableByDays);
                timetableAdapter.notifyDataSetChanged();
            }

            // Also covers a null or empty timetableEntries, since the list built above is then
            // empty.
            if (timetableByDays.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the class options dialog for one timetable row, passing the entry's coordinator flag.
     * For each option code 1 to 10 that the dialog reports, it starts the matching screen with
     * that row's ids. Codes 7 and 8 start the warning card list at once with card type "W" or "A"
     * and leave intent null, so the shared start at the end does not run a second time. Code 9
     * shows a toast and returns when leave is disabled in the session.
     */
    private void showClassOptions(TimetableEntry entry) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ClassTimetableDialog classTimetableDialog = new ClassTimetableDialog(getActivity(), entry.isCoordinator(), new ClassTimetableDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int itemCode) {
                Intent intent = null;
                Bundle bundle = null;
                switch (itemCode) {
                    case 1:
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                        // The syllabus screen gets the class and subject names joined by a hyphen,
                        // and a DATE flag of false whatever day is shown.
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("elrivo.intent.extra.DATE", false);
                        break;
                    case 2:
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                        bundle.putBoolean("elrivo.intent.extra.DATE", isTodaySelected);
                        break;
                    case 3:
                        bundle = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                        bundle.putString("elrivo.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        // The shown date is passed as its display string, not as a time value.
                        bundle.putString("elrivo.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("elrivo.intent.extra.DATE", isTodaySelected);
                        break;
                    case 4:
                        bundle = new Bundle();
                        intent = new Intent(context, GalleryActivity.class);
                        bundle.putString("extra_activity_from", "GalleryAdmin");
                        bundle.putInt("elrivo.intent.extra.ID", entry.getTeacherId());
                        bundle.putString("extra_entity_for", "Teacher");
                        bundle.putString("elrivo.intent.extra.name", entry.getTeacherName());
                        break;
                    case 5:
                        bundle = new Bundle();
                        intent = new Intent(context, DiaryActivity.class);
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                        break;
                    case 6:
                        bundle = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("elrivo.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        // True only when the last picked date (the calendar field) formats to the
                        // same string as the shown date; choosing a day by tapping the strip does
                        // not change that field.
                        bundle.putBoolean("elrivo.intent.extra.DATE", DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString()));
                        // Here extra_activity_from carries a boolean, the entry's coordinator
                        // flag, while other screens get a string under the same key.
                        if (entry.isCoordinator()) {
                            bundle.putBoolean("extra_activity_from", true);
                        } else {
                            bundle.putBoolean("extra_activity_from", false);
                        }
                        // CALL_FROM depends on the signed-in user's coordinator setting in the
                        // session, not on the entry.
                        if (SessionPrefs.isClassCoordinator(context)) {
                            bundle.putString("elrivo.intent.extra.CALL_FROM", "coordinateClass");
                        }

                        break;
                    case 7:
                        // is_admin is true only for user type 1; subject and class ids go along
                        // with the teacher id.
                        startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId()).putExtra("elrivo.intent.extra.SUBID", entry.getSubjectId()).putExtra("elrivo.intent.extra.CLASS_ID", entry.getClassId()).putExtra("elrivo.intent.extra.card_type", "W").putExtra("elrivo.intent.extra.is_admin", SessionPrefs.getUserType(getActivity()) == 1 ? true : false));
                        break;
                    case 8:
                        startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId()).putExtra("elrivo.intent.extra.SUBID", entry.getSubjectId()).putExtra("elrivo.intent.extra.CLASS_ID", entry.getClassId()).putExtra("elrivo.intent.extra.card_type", "A").putExtra("elrivo.intent.extra.is_admin", SessionPrefs.getUserType(getActivity()) == 1 ? true : false));
                        break;
                    case 9:
                        if (SessionPrefs.isLeaveEnabled(getActivity())) {
                            bundle = new Bundle();
                            intent = new Intent(context, LeaveApplicationsActivity.class);
                            bundle.putInt("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 10:
                        bundle = new Bundle();
                        intent = new Intent(context, PerformanceTabActivity.class);
                        bundle.putString("elrivo.intent.extra.SUBJECT", entry.getSubjectName());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("elrivo.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                }

                // Null when the code is unknown or was handled by starting an activity directly,
                // so nothing more starts.
                if (intent != null) {
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        classTimetableDialog.show(fm, "");
    }

    /**
     * Sets up the horizontal day strip and the vertical timetable list, wires the row actions,
     * then starts both requests. The adapter must exist before loadTimetable, because its callback
     * ends in filterEntriesByDay, which fills that adapter. It is called once, from onCreateView,
     * after the views and loadingDialog exist.
     */
    private void setupRecyclers() {
        timeSlotRecycler.setHasFixedSize(true);
        timeSlotRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        previousWorkRecycler.setHasFixedSize(true);
        // Row actions arrive with the id of the tapped view. For btn_dot, the position argument is
        // read as an option code from 1 to 8, a different numbering from showClassOptions. Here 5
        // and 8 open warning cards "W" and "A" with only the teacher id, without subject, class or
        // is_admin extras.
        timetableAdapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.ActionListener() {
            @Override
            public void onAction(View view, TimetableEntry entry, int position) {
                Intent intent = null;
                Bundle bundle = null;
                switch (view.getId()) {
                    case R.id.btn_dot:
                        switch (position) {
                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                                bundle.putString("elrivo.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("elrivo.intent.extra.DATE", isTodaySelected);
                                break;
                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("elrivo.intent.extra.ID", entry.getTeacherId());
                                bundle.putString("extra_entity_for", "Teacher");
                                bundle.putString("elrivo.intent.extra.name", entry.getTeacherName());
                                break;

                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);
                                bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                                break;

                            case 4:
                                bundle = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);
                                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putString("elrivo.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putBoolean("elrivo.intent.extra.DATE", DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString()));
                                if (entry.isCoordinator()) {
                                    bundle.putBoolean("extra_activity_from", true);
                                } else {
                                    bundle.putBoolean("extra_activity_from", false);
                                }
                                if (SessionPrefs.isClassCoordinator(context)) {
                                    bundle.putString("elrivo.intent.extra.CALL_FROM", "coordinateClass");
                                }
                                break;
                            case 5:
                                startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId()).putExtra("elrivo.intent.extra.card_type", "W"));
                                break;
                            case 6:
                                if (SessionPrefs.isLeaveEnabled(getActivity())) {
                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId());
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;

                            case 7:
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);
                                bundle.putString("elrivo.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("elrivo.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle.putString("elrivo.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;
                            case 8:
                                startActivity(new Intent(context, StudentWarningCardListActivity.class).putExtra("elrivo.intent.extra.TEACHER_ID", entry.getTeacherId()).putExtra("elrivo.intent.extra.card_type", "A"));
                                break;
                        }
                        break;

                    case R.id.btn_syllabus:
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("elrivo.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("elrivo.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("elrivo.intent.extra.DATE", false);
                        break;

                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("elrivo.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("elrivo.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                        bundle.putBoolean("elrivo.intent.extra.DATE", isTodaySelected);

                        break;

                    // The category icon opens the larger options dialog with codes 1 to 10.
                    case R.id.img_category:
                        showClassOptions(entry);
                        break;

                    // Any other view id opens the teacher profile, but only for user type 1; for
                    // other users the tap does nothing.
                    default:
                        if (SessionPrefs.getUserType(getActivity()) == 1) {
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class).putExtra("elrivo.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId())));
                        }
                        break;
                }

                // Each branch that sets an intent also sets its bundle, so putExtras always gets
                // the bundle built for that intent.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        previousWorkRecycler.setLayoutManager(layoutManager);

        previousWorkRecycler.setAdapter(timetableAdapter);
        // loadTimetable and loadClasses both call show on the one shared loadingDialog, and each
        // callback dismisses it when it returns.
        loadTimetable();
        loadClasses();
    }

    /**
     * Fetches the classes for the class picker. The request Id is the signed-in user's id when the
     * user is type 3 and a class coordinator, and -1 otherwise. On a "Success" status the Classes
     * array replaces classList. Other statuses show the server's Message, HTTP failures show the
     * response message, and network failures show a generic toast.
     */
    private void loadClasses() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();

        try {
            JsonObject params = new JsonObject();
            params.addProperty("DbCon", SessionPrefs.getDbCon(getActivity()));
            if (SessionPrefs.getUserType(getActivity()) == 3 && SessionPrefs.isClassCoordinator(getActivity())) {
                params.addProperty("Id", SessionPrefs.getUserId(getActivity()));
            } else {
                params.addProperty("Id", -1);
            }

            Call<JsonObject> call = ApiClient.getInstance(getActivity()).getService().fetchTeacherClasses(AppUtils.getToken(getActivity()), params);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Callbacks can arrive after the fragment is detached; isAdded stops them
                    // before getActivity or getString are used without a host.
                    if (!isAdded()) return;
                    // Success needs a body, a 2xx code and a Status of "Success", ignoring case.
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            JsonArray jsonArray = response.body().getAsJsonArray("Classes");
                            classList = new ArrayList<>();
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // Lenient parsing with BooleanTypeAdapter registered for primitive
                            // boolean fields, the same setup loadTimetable uses for
                            // TimetableEntry.
                            gsonBuilder.setLenient();
                            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                            Gson gson = gsonBuilder.create();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    ClassInfo item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), ClassInfo.class);
                                    classList.add(item);
                                }
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(getActivity());
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(getActivity());
                            }
                            Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(getActivity());
                        }
                        Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (!isAdded()) return;
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(getActivity());
                    }
                    Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the timetable for classId and turns the response into timetableEntries. A non-empty
     * TimeTableData hands off to loadWeekDays. An empty array stores an empty list and shows only
     * the empty view. A JSON null TimeTableData closes the dialog and keeps whatever was already
     * shown. Every other outcome shows a toast and closes the dialog.
     */
    private void loadTimetable() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // loadingDialog must already exist here; onCreateView creates it before setupRecyclers
        // calls this method.
        loadingDialog.show();

        try {
            JsonObject params = new JsonObject();
            params.addProperty("DbCon", SessionPrefs.getDbCon(context));
            params.addProperty("ClassId", classId);

            if (!allTeachers) {
                params.addProperty("StudentId", SessionPrefs.getStudentId(context));
            }

            // The same params go to either endpoint; only the StudentId added above differs.
            Call<JsonObject> call = allTeachers ? ApiClient.getInstance(context).getService().fetchTimeTable(AppUtils.getToken(getActivity()), params) : ApiClient.getInstance(context).getService().fetchStudentTimeTable(AppUtils.getToken(getActivity()), params);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // On an explicit JSON null, the old entries and the list on screen
                                // stay as they were.
                                if (!response.body().get("TimeTableData").isJsonNull()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuilder.create();
                                    timetableEntries = new ArrayList<>();
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            TimetableEntry item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), TimetableEntry.class);
                                            timetableEntries.add(item);
                                        }
                                        // loadWeekDays dismisses the loading dialog, so this
                                        // branch does not dismiss it itself. currentDate is the
                                        // day the strip was last built around, so a reload keeps
                                        // the shown day. It runs last, so the empty view stays
                                        // when that day has no entries.
                                        previousWorkRecycler.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        loadWeekDays(context, currentDate);
                                    } else {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismissDialog(context);
                                        }
                                        // An empty array hides the list and leaves
                                        // timetableEntries empty, so later strip taps and date
                                        // picks also show the empty view.
                                        previousWorkRecycler.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(context);
                                    }
                                }
                            } else {
                                // A non-Success status shows the server's Message text.
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog(context);
                                }
                            }
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();

                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(context);
                            }
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();

                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(context);
                        }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the date picker preset to today, not to the day currently shown. It uses the host
     * activity's platform FragmentManager, which this dialog's show method takes, and the styling
     * is applied after show.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(((AppCompatActivity) context).getFragmentManager(), "Datepickerdialog");
        AppUtils.styleDatePicker(context, dpd);
    }

    /**
     * Moves the shared calendar to the picked day, then round-trips it through the "MMM dd, yyyy"
     * text so the Date used keeps only the day. If AppUtils.isInSession accepts it,
     * isTodaySelected is updated, the strip and list are rebuilt around it and dateText shows it.
     * Otherwise only a toast appears, although the calendar field has already moved to the
     * rejected day.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String date = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
        Date selectedDate = DateUtils.parseDate("MMM dd, yyyy", date);
        if (AppUtils.isInSession(selectedDate, context)) {
            isTodaySelected = todayDateText.equalsIgnoreCase(date);
            loadWeekDays(context, selectedDate);
            dateText.setText(date);
        } else {
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the host context for the adapters, dialogs and requests; onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Adds an info action with item id 1 for user type 1 only; setHasOptionsMenu in
     * onActivityCreated is what makes this callback run.
     */
    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (SessionPrefs.getUserType(context) == 1) {
            menu.add(Menu.NONE, 1, 1, "")
                    .setIcon(R.drawable.info)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    /**
     * Finds the views, reads the arguments and sets the starting day to today before
     * setupRecyclers starts loading. The order matters: loadingDialog, classId and allTeachers are
     * read as the timetable request starts, and currentDate is read when it returns, so all must
     * be set before setupRecyclers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        fab = v.findViewById(R.id.fab);
        dateText = v.findViewById(R.id.date);
        emptyView = v.findViewById(android.R.id.empty);
        timeSlotRecycler = v.findViewById(R.id.recyclerTime);
        previousWorkRecycler = v.findViewById(R.id.recyclerPreviousWork);
        bindViews(v);

        loadingDialog = new LoadingDialog(context, "Please wait...");
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getInt("elrivo.intent.extra.CLASS_ID");
            // Only the presence of the key matters; its value is not read.
            if (bundle.containsKey("elrivo.intent.extra.USER_TYPE")) {
                allTeachers = false;
            }
        }

        // User type 2 gets no floating button, and with it no way to change class here.
        if (SessionPrefs.getUserType(getActivity()) == 2) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

        // Both strings come from the same call and pattern, so isTodaySelected starts true.
        dateText.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        todayDateText = DateUtils.getCurrentDate("MMM dd, yyyy");
        isTodaySelected = todayDateText.equalsIgnoreCase(dateText.getText().toString());
        currentDate = new Date();

        setupRecyclers();

        return v;
    }

    /**
     * Closes any open loading dialog before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(context);
        }
        super.onDestroyView();
    }

    /**
     * Clears the stored context; request callbacks that arrive later return early on isAdded
     * before using it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Item 1 opens an OptionsDialog with two fixed entries. Every item still goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<ActionItem> actionItems = new ArrayList<>();
            actionItems.add(new ActionItem(R.drawable.syllabus, "Syllbus", "#bcbc51"));
            actionItems.add(new ActionItem(R.drawable.homework, "Work", "#aa6eab"));
            OptionsDialog optionsDialog = new OptionsDialog(context, actionItems);
            optionsDialog.show(fm, "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A tap on the date label opens the date picker.
     */
    @OnClick(R.id.date)
    void onClick() {
        showDatePicker();
    }

    /**
     * Opens the class picker only when classList holds at least one class, so before loadClasses
     * succeeds the tap does nothing. The current classId is passed in along with the list.
     */
    @OnClick(R.id.fab)
    public void onClick(View view) {
        if (view.getId() == R.id.fab) {
            if (classList != null && classList.size() > 0) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ClassSelectionDialog selectionDialog = new ClassSelectionDialog(getActivity(), classList, classId, "TimeTable", new ClassSelectionDialog.OnClassSelectedListener() {
                    // Changes before the choice is confirmed are ignored; only onClassSelected
                    // acts.
                    @Override
                    public void onClassSelectionChanged(int selectedClassId) {

                    }

                    // The parameter classId hides the field, hence the qualified assignment. The
                    // choice is also stored in the activity's static selectedClassId and shown as
                    // the action bar title, which needs the host to be
                    // AllTeacherTimeTableActivity. The network is checked here and again inside
                    // loadTimetable, which also shows the same dialog a second time.
                    @Override
                    public void onClassSelected(int classId, String className) {
                        ((AllTeacherTimeTableActivity) getActivity()).getSupportActionBar().setTitle(className);
                        AllTeacherTimeTableFragment.this.classId = classId;
                        AllTeacherTimeTableActivity.selectedClassId = classId;
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            loadingDialog.show();
                            loadTimetable();
                        } else {
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                selectionDialog.show(fm, "");
            }
        }
    }

    /**
     * setHasOptionsMenu turns on onCreateOptionsMenu and onOptionsItemSelected for this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
