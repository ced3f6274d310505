/*
 * Runs TimeTableActivity against a getTimeTable reply covering the whole week. The list shows the
 * entries whose Day matches the weekday of the shown date, sorted by StartTime, below a strip of
 * the current week's seven days. Tapping a strip day or picking a date changes the list. A row's
 * options dialog, buttons and dot menu start other screens with that row's class, subject and
 * teacher ids. week builds its reply relative to the run's own today, and entry derives every id
 * from the class id.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.dialog.TeacherTimetableDialog;
import com.elrivo.ui.widget.OptionsDialog;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

public class TimeTableActivityTest extends ScreenTest {

    private static String dayName(Date date) {
        // Day names are always English, whatever the device locale, to match the Day values of the
        // reply. The French-locale test depends on this.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
    }

    /** A day of this week's strip other than today. */
    private static Calendar otherDay() {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_WEEK);
        // Moves to the first day of the current week. If that is today, the day after is used, so
        // the result never falls on today.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        if (c.get(Calendar.DAY_OF_WEEK) == today) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c;
    }

    private static String entry(String day, String start, int classId, String className, String subject, String options) {
        // Derives the ids from classId: for 102, TeacherClassId is 2 and SubjectId is 12, the
        // values the tests later expect as TEACHER_CLASS_ID and SUBID. A null start leaves
        // StartTime out altogether.
        return "{\"Day\":\"" + day + "\"," + (start == null ? "" : "\"StartTime\":\"" + start + "\",")
                + "\"TeacherClassId\":" + (classId - 100) + ",\"ClassId\":" + classId + ",\"ClassName\":\"" + className
                + "\",\"SubjectId\":" + (classId - 90) + ",\"SubjectName\":\"" + subject + "\",\"TeacherId\":3,"
                + "\"UserTeacherId\":30,\"IsClassTeacher\":\"true\",\"Options\":" + options + "}";
    }

    private String week() {
        // Today's two entries come out of order, 10:50 before 09:00, so the sort is visible. The
        // third entry falls on otherDay, leaving two rows for today.
        String today = dayName(new Date());
        return "{\"Status\":\"Success\",\"TimeTableData\":["
                + entry(today, "10:50", 101, "5-A", "Maths", "[1,2]") + ","
                + entry(dayName(otherDay().getTime()), "11:40", 103, "7-C", "Art", "[1]") + ","
                + entry(today, "09:00", 102, "6-B", "Science", "[1,2,3,4,5,6,7,8]") + "]}";
    }

    private TimeTableActivity open(int teacherId, String name) {
        // TEACHER_ID is put as an int. A null name leaves the title without the name suffix.
        Intent intent = new Intent().putExtra(EXTRA + "TEACHER_ID", teacherId);
        if (name != null) {
            intent.putExtra(EXTRA + "name", name);
        }
        return start(TimeTableActivity.class, intent);
    }

    @Test
    public void teacherSeesTodaysPeriodsSortedAndOpensTheEightScreens() throws Exception {
        signIn(3);
        answer(week());
        TimeTableActivity activity = open(3, "Teacher 3");
        RecordedRequest request = request();
        assertEquals("/api/getTimeTable", request.getPath());
        // The Authorization header must be exactly "tok", with no prefix.
        assertEquals("tok", request.getHeader("Authorization"));
        JsonObject sent = body(request);
        assertEquals("3", sent.get("TeacherId").getAsString());
        RecyclerView rows = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(rows) == 2);

        assertEquals("Time Table - Teacher 3", activity.getSupportActionBar().getTitle().toString());
        assertEquals(shown(new Date()), ((TextView) activity.findViewById(R.id.date)).getText().toString());
        // Row 0 is the 09:00 Science entry of class 102, which the option assertions below rely
        // on.
        assertEquals("09:00", text(row(rows, 0), R.id.txtTime));
        assertEquals("10:50", text(row(rows, 1), R.id.txtTime));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        RecyclerView strip = activity.findViewById(R.id.recyclerTime);
        // Seven days, the first labelled with the locale's first day of the week.
        assertEquals(7, count(strip));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
        assertEquals(new SimpleDateFormat("EEE", Locale.getDefault()).format(first.getTime()), text(row(strip, 0), R.id.txtDay));
        String todayDd = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
        for (int i = 0; i < 7; i++) {
            TextView date = row(strip, i).findViewById(R.id.txtDate);
            // A date text is white exactly when it shows today's day of the month.
            assertEquals(date.getText().toString().equals(todayDd), date.getCurrentTextColor() == Color.WHITE);
        }

        // the row's options dialog: options 1-8 open their screens with the row's ids
        String[] screens = {"AttendanceActivity", "HomeworkTabActivity", "NoticeTabActivity", "SyllabusCoveredNextScreen",
                "DiaryActivity", "StudentWarningCardListActivity", "StudentWarningCardListActivity", "PerformanceTabActivity"};
        Intent[] opened = new Intent[8];
        for (int i = 0; i < 8; i++) {
            // The dialog is reopened on every pass because choosing an option closes it.
            row(rows, 0).findViewById(R.id.img_menu).performClick();
            // Taps item i of the TeacherTimetableDialog list, so indexes 0 to 7 cover all eight
            // options of the Science entry.
            choose(dialog(activity, TeacherTimetableDialog.class), i);
            opened[i] = next(activity);
            assertEquals(screens[i], target(opened[i]));
        }
        // Extra types differ by screen: CLASS_ID is an int for attendance but a string for
        // performance, and extra_activity_from is a boolean here but a flow string elsewhere.
        assertEquals(102, opened[0].getIntExtra(EXTRA + "CLASS_ID", 0));
        assertEquals("12", opened[0].getStringExtra(EXTRA + "SUBID"));
        assertTrue(opened[0].getBooleanExtra("extra_activity_from", false));
        assertEquals("3", opened[1].getStringExtra(EXTRA + "TEACHER_ID"));
        assertEquals("AdminTeacherNotice", opened[2].getStringExtra("extra_activity_from"));
        // The syllabus screen gets the class name and subject joined by a dash.
        assertEquals("6-B-Science", opened[3].getStringExtra(EXTRA + "CLASS_NAME"));
        // The default of true makes this pass only if is_admin was put as false.
        assertFalse(opened[6].getBooleanExtra(EXTRA + "is_admin", true));
        assertEquals("102", opened[7].getStringExtra(EXTRA + "CLASS_ID"));
        // The performance screen gets the teacherPerformance flow, which PerformanceTabActivity
        // answers with the class results request.
        assertEquals("teacherPerformance", opened[7].getStringExtra("extra_activity_from"));
    }

    @Test
    public void rowButtonsAndDotMenuOpenTheirScreens() throws Exception {
        signIn(3);
        answer(week());
        TimeTableActivity activity = open(3, "Teacher 3");
        RecyclerView rows = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(rows) == 2);
        int[] buttons = {R.id.btn_attendance, R.id.btn_syllabus, R.id.btn_notice, R.id.btn_homework};
        String[] screens = {"AttendanceActivity", "SyllabusCoveredNextScreen", "NoticeTabActivity", "HomeworkTabActivity"};
        for (int i = 0; i < 4; i++) {
            row(rows, 0).findViewById(buttons[i]).performClick();
            Intent opened = next(activity);
            assertEquals(screens[i], target(opened));
            // Every button passes the same TEACHER_CLASS_ID of 2, which is class 102 minus 100.
            assertEquals(2, opened.getIntExtra(EXTRA + "TEACHER_CLASS_ID", 0));
        }
        // Option 6 of the dot menu also reaches the performance flow.
        popupPick(rows, 0, R.id.img_dot, 6);
        assertEquals("teacherPerformance", next(activity).getStringExtra("extra_activity_from"));
    }

    @Test
    public void entriesMatchTheirDayInAnotherDeviceLanguage() throws Exception {
        Locale device = Locale.getDefault();
        // Switches the default locale to French; the reply's English day names must still match.
        Locale.setDefault(Locale.FRANCE);
        try {
            signIn(3);
            answer(week());
            RecyclerView rows = open(3, "Teacher 3").findViewById(R.id.recyclerPreviousWork);
            idleUntil(() -> count(rows) == 2);
            assertEquals(2, count(rows));
        } finally {
            // Restored in finally so the other tests keep the original locale even if an assertion
            // fails.
            Locale.setDefault(device);
        }
    }

    @Test
    public void aDatePickedAfterAFailedFetchShowsNoRecord() throws Exception {
        signIn(3);
        // A Failed status leaves no entries, so any date picked afterwards shows the empty view.
        answer("{\"Status\":\"Failed\",\"Message\":\"No teacher\"}");
        TimeTableActivity activity = open(3, "T");
        idleUntilLoaded();
        TextView date = activity.findViewById(R.id.date);
        date.performClick();
        // This date picker is a platform fragment, so the platform manager is used, and its
        // transactions run before the lookup by tag.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("date_dialog");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 1);
        // Calls the listener directly with tomorrow's date, as a choice in the picker would. The
        // month stays zero-based, as Calendar gives it.
        picker.getOnDateSetListener().onDateSet(picker, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertEquals(shown(later.getTime()), date.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void adminAsksForTheIntentsTeacherAndMovesThroughDaysAndDates() throws Exception {
        signIn(1);
        answer(week());
        TimeTableActivity activity = open(9, null);
        // TeacherId comes from the TEACHER_ID extra, not from the signed-in user.
        assertEquals(9, body(request()).get("TeacherId").getAsInt());
        RecyclerView rows = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(rows) == 2);
        assertEquals("Time Table", activity.getSupportActionBar().getTitle().toString());
        TextView date = activity.findViewById(R.id.date);
        View empty = activity.findViewById(android.R.id.empty);

        // tapping another day of the strip shows that day's periods
        Calendar other = otherDay();
        RecyclerView strip = activity.findViewById(R.id.recyclerTime);
        // Tapping strip row 0 is expected to show otherDay's date and its single Art period.
        row(strip, 0).performClick();
        assertEquals(shown(other.getTime()), date.getText().toString());
        assertEquals(1, count(rows));
        assertEquals("Art", text(row(rows, 0), R.id.txtSubject));

        // a date picked in the session shows its week and day; a day without periods: no record
        date.performClick();
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("date_dialog");
        Calendar later = Calendar.getInstance();
        // Eight days ahead lies in a later week but within the session. The test expects that day
        // to have no periods, so the empty view shows.
        later.add(Calendar.DAY_OF_YEAR, 8);
        picker.getOnDateSetListener().onDateSet(picker, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertEquals(shown(later.getTime()), date.getText().toString());
        assertEquals(0, count(rows));
        assertEquals(View.VISIBLE, empty.getVisibility());

        // outside the session: the toast, and the shown date stays
        picker.getOnDateSetListener().onDateSet(picker, 1999, 5, 1);
        // A date outside the session only toasts and keeps the date already shown.
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(shown(later.getTime()), date.getText().toString());

        // the info item opens the legend
        shadowOf(activity).clickMenuItem(1);
        // Menu item 1 opens the legend as an OptionsDialog with two entries, in this order.
        OptionsDialog legend = dialog(activity, OptionsDialog.class);
        LinearLayout items = legend.getDialog().findViewById(R.id.layout_options);
        assertEquals(2, items.getChildCount());
        assertEquals("Attendance", text(items.getChildAt(0), R.id.txtTitle));
        assertEquals("Work", text(items.getChildAt(1), R.id.txtTitle));
    }

    @Test
    public void emptyWeekAndFailedStatusAreShown() throws Exception {
        signIn(3);
        // An empty TimeTableData list shows the empty view.
        answer("{\"Status\":\"Success\",\"TimeTableData\":[]}");
        TimeTableActivity activity = open(3, "T");
        idleUntilLoaded();
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());

        answer("{\"Status\":\"Failed\",\"Message\":\"No teacher\"}");
        // The second activity is not kept; only its toast, which repeats the reply's Message, is
        // checked.
        open(3, "T");
        idleUntil(() -> "No teacher".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No teacher", ShadowToast.getTextOfLatestToast());
    }
}
