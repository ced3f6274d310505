/*
 * Robolectric tests of the class timetable screen, opened as AllTeacherTimeTableActivity and, for
 * parents, inside FragmentHolderActivity. Each test signs in as a user type, queues JSON answers
 * per endpoint and opens the screen. It then checks the request bodies and what the rows, dialogs,
 * toasts and started screens show. week() builds two entries for today's weekday so both appear on
 * the opening date, and CLASSES is the list the floating button offers. Dates are set by calling
 * the picker's listener directly.
 */
package com.elrivo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.dialog.ClassSelectionDialog;
import com.elrivo.dialog.ClassTimetableDialog;
import com.elrivo.ui.AllTeacherTimeTableActivity;
import com.elrivo.ui.FragmentHolderActivity;
import com.elrivo.ui.ScreenTest;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AllTeacherTimeTableFragmentTest extends ScreenTest {

    /**
     * Every id is derived from teacherId so each field can be told apart. teacherId 3 gives
     * TeacherClassId 13, SubjectId 23, TeacherId 3 and UserTeacherId 33, always in class 101 named
     * 5-A. IsCoordinator is the string "true", not a boolean.
     */
    private static String entry(String day, String range, int teacherId, String teacher, String subject) {
        return "{\"Day\":\"" + day + "\",\"TimeRange\":\"" + range + "\",\"TeacherClassId\":" + (teacherId + 10)
                + ",\"ClassId\":101,\"ClassName\":\"5-A\",\"SubjectId\":" + (teacherId + 20) + ",\"SubjectName\":\"" + subject
                + "\",\"TeacherId\":" + teacherId + ",\"TeacherName\":\"" + teacher + "\",\"UserTeacherId\":" + (teacherId + 30)
                + ",\"IsCoordinator\":\"true\"}";
    }

    /**
     * The weekday is named in English whatever the device language, which the French-locale test
     * relies on. The afternoon entry is listed first, yet the first test expects the morning entry
     * on row 0. So rows are ordered by time: row 0 is teacher 3's Maths and row 1 is teacher 4's
     * Art.
     */
    private static String week() {
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        // the second entry's day is in lower case: matched all the same
        return "{\"Status\":\"Success\",\"TimeTableData\":[" + entry(today, "01:00 PM-01:45 PM", 4, "Mr Rao", "Art") + ","
                + entry(today.toLowerCase(Locale.ROOT), "09:00 AM-09:45 AM", 3, "Ms Iyer", "Maths") + "]}";
    }

    /**
     * Class 102 has an empty Section; choosing it titles the screen just "6", with no trailing
     * dash.
     */
    private static final String CLASSES = "{\"Status\":\"Success\",\"Classes\":[{\"Id\":101,\"Name\":\"5\",\"Section\":\"A\"},"
            + "{\"Id\":102,\"Name\":\"6\",\"Section\":\"\"}]}";

    /**
     * CLASS_ID goes in as an int here; the parent test passes it as the String "101" and its
     * request still carries the number 101.
     */
    private AllTeacherTimeTableActivity openFromClassList() {
        return start(AllTeacherTimeTableActivity.class, new Intent()
                .putExtra("elrivo.intent.extra.CLASS_ID", 101).putExtra("elrivo.intent.extra.CLASS_NAME", "5-A"));
    }

    @Test
    public void adminSeesTheClassWeekAndOpensTheEntryScreens() throws Exception {
        // User type 1 is the admin kind, which asks for every class and gets the full option sets.
        signIn(1);
        answerFor("fetchTimeTable", week());
        answerFor("fetchTeacherClasses", CLASSES);
        AllTeacherTimeTableActivity activity = openFromClassList();
        // Opening sends two requests, keyed here by endpoint. The timetable request carries
        // ClassId without any StudentId. The class-list request carries Id -1, where a teacher
        // sends its own id instead.
        Map<String, JsonObject> sent = sent(2);
        assertEquals(101, sent.get("fetchTimeTable").get("ClassId").getAsInt());
        assertFalse(sent.get("fetchTimeTable").has("StudentId"));
        assertEquals(-1, sent.get("fetchTeacherClasses").get("Id").getAsInt());
        RecyclerView rows = activity.findViewById(R.id.recyclerPreviousWork);
        // Answers come asynchronously, so the test idles until both rows are bound before reading
        // them.
        idleUntil(() -> count(rows) == 2);

        assertEquals("5-A", activity.getSupportActionBar().getTitle().toString());
        assertEquals("09:00 AM-09:45 AM", text(row(rows, 0), R.id.txtTime));
        assertEquals("Mr Rao", text(row(rows, 1), R.id.txtTeacher));
        assertEquals(7, count(activity.findViewById(R.id.recyclerTime)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        // category icon: the coordinator's ten codes
        String[] screens = {"SyllabusCoveredNextScreen", "HomeworkTabActivity", "NoticeTabActivity", "GalleryActivity",
                "DiaryActivity", "AttendanceActivity", "StudentWarningCardListActivity", "StudentWarningCardListActivity",
                "LeaveApplicationsActivity", "PerformanceTabActivity"};
        Intent[] opened = new Intent[10];
        // Each pass taps row 0's category icon and picks option i; the ten intents are kept so
        // their extras can be checked after the loop. Options 6 and 7 both open the warning-card
        // list.
        for (int i = 0; i < 10; i++) {
            row(rows, 0).findViewById(R.id.img_category).performClick();
            choose(dialog(activity, ClassTimetableDialog.class), i);
            opened[i] = next(activity);
            assertEquals(screens[i], target(opened[i]));
        }
        // The class name and the row's subject are joined with a dash: 5-A and Maths give
        // 5-A-Maths.
        assertEquals("5-A-Maths", opened[0].getStringExtra(EXTRA + "CLASS_NAME"));
        assertTrue(opened[5].getBooleanExtra("extra_activity_from", false));
        assertEquals("coordinateClass", opened[5].getStringExtra(EXTRA + "CALL_FROM"));
        assertTrue(opened[6].getBooleanExtra(EXTRA + "is_admin", false));
        // The leave screen gets row 0's TeacherId 3 as an int, while the profile below gets row
        // 1's id as the String "4".
        assertEquals(3, opened[8].getIntExtra(EXTRA + "TEACHER_ID", 0));

        // dot menu 1-8
        String[] dots = {"NoticeTabActivity", "GalleryActivity", "DiaryActivity", "AttendanceActivity",
                "StudentWarningCardListActivity", "LeaveApplicationsActivity", "PerformanceTabActivity", "StudentWarningCardListActivity"};
        // The dot menu on row 1 numbers its options from 1 and orders them differently from the
        // category dialog. Leave comes sixth, before performance, and the warning-card list is
        // both fifth and eighth.
        for (int option = 1; option <= 8; option++) {
            popupPick(rows, 1, R.id.btn_dot, option);
            assertEquals(dots[option - 1], target(next(activity)));
        }

        // buttons and the row itself (teacher profile for role 1)
        row(rows, 1).findViewById(R.id.btn_syllabus).performClick();
        // Row 1 is the Art entry, so its syllabus screen is named 5-A-Art.
        assertEquals("5-A-Art", next(activity).getStringExtra(EXTRA + "CLASS_NAME"));
        // For the admin, tapping a row opens that entry's teacher profile; a parent's tap opens
        // nothing.
        row(rows, 1).performClick();
        Intent profile = next(activity);
        assertEquals("TeacherProfileActivity", target(profile));
        assertEquals("4", profile.getStringExtra(EXTRA + "TEACHER_ID"));

        // leave switched off in the session: the toast, nothing starts
        session("IsLeaveEnabled", "false");
        // The flag changes after the screen opened, so option 6, the leave screen, must read it at
        // tap time to show the toast.
        popupPick(rows, 0, R.id.btn_dot, 6);
        assertEquals(activity.getString(R.string.this_feature_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fabSwitchesTheClassAndTheDatePickerKeepsToTheSession() throws Exception {
        signIn(1);
        // Three timetable answers are queued for the three loads that follow: opening, switching
        // to class 102, and switching back to 101. The test awaits no request for a date change;
        // those rows come from the week already loaded.
        answerFor("fetchTimeTable", week());
        answerFor("fetchTimeTable", week());
        answerFor("fetchTimeTable", week());
        answerFor("fetchTeacherClasses", CLASSES);
        AllTeacherTimeTableActivity activity = openFromClassList();
        sent(2);
        RecyclerView rows = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(rows) == 2);
        TextView date = activity.findViewById(R.id.date);

        // the fab opens the class choice once the classes have come
        idleUntil(() -> {
            // The click sits inside the polled condition, so it is retried on every idle pass
            // until a ClassSelectionDialog is among the fragments.
            activity.findViewById(R.id.fab).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            return activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ClassSelectionDialog);
        });
        // Index 1 is class 102: the title, the static selectedClassId and a new timetable request
        // all follow the choice.
        choose(dialog(activity, ClassSelectionDialog.class), 1);
        assertEquals("6", activity.getSupportActionBar().getTitle().toString());
        assertEquals(102, AllTeacherTimeTableActivity.selectedClassId);
        assertEquals(102, sent(1).get("fetchTimeTable").get("ClassId").getAsInt());

        date.performClick();
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Seven days ahead falls on today's weekday, so both entries still show. A work opened
        // from a day that is not today gets a false DATE flag.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 7);
        picker.getOnDateSetListener().onDateSet(picker, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertEquals(shown(later.getTime()), date.getText().toString());
        assertEquals(2, count(rows));
        row(rows, 0).findViewById(R.id.img_category).performClick();
        choose(dialog(activity, ClassTimetableDialog.class), 1);
        assertFalse("work of a day that is not today", next(activity).getBooleanExtra(EXTRA + "DATE", true));

        // the next day has no entries; a class switch reloads that day, not the first one
        later.add(Calendar.DAY_OF_YEAR, -6);
        // Seven days minus six leaves tomorrow, whose weekday differs from today's, so neither
        // entry matches.
        picker.getOnDateSetListener().onDateSet(picker, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, count(rows));
        idleUntil(() -> true); // clicks are taken again after a posted re-enable
        activity.findViewById(R.id.fab).performClick();
        // Index 0 is class 101, the class first opened, so the reload returns the same week; the
        // list stays empty only because the chosen day was kept.
        choose(dialog(activity, ClassSelectionDialog.class), 0);
        sent(1);
        idleUntilLoaded();
        assertEquals(0, count(rows));

        // A date far beyond the loaded session is refused with a toast, and the date field keeps
        // tomorrow's date.
        picker.getOnDateSetListener().onDateSet(picker, 2100, 0, 4);
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        assertEquals(shown(later.getTime()), date.getText().toString());
    }

    @Test
    public void entriesMatchTheirDayInAnotherDeviceLanguage() throws Exception {
        // The device language is set to French to show that English day names in the answer still
        // match today's weekday. The finally block restores it so later tests are unaffected.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            signIn(1);
            answerFor("fetchTimeTable", week());
            answerFor("fetchTeacherClasses", CLASSES);
            RecyclerView rows = openFromClassList().findViewById(R.id.recyclerPreviousWork);
            idleUntil(() -> count(rows) == 2);
            assertEquals(2, count(rows));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void answersAfterTheScreenClosedAreDropped() throws Exception {
        signIn(1);
        answerLate();
        // CLASS_ID is passed with the EXTRA prefix, and the screen closes before either answer is
        // given.
        closeBeforeTheAnswers(Robolectric.buildActivity(AllTeacherTimeTableActivity.class, new Intent(context(),
                AllTeacherTimeTableActivity.class).putExtra(EXTRA + "CLASS_ID", 101)).setup());
        // Only the two opening requests reach the server, although neither was answered while the
        // screen was open.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void parentsClassTimetableUsesTheStudentEndpointWithoutFab() throws Exception {
        // User type 2 is the parent or student kind.
        signIn(2);
        answerFor("fetchStudentTimeTable", week());
        answerFor("fetchTeacherClasses", CLASSES);
        // The fragment is hosted by its tag with CLASS_ID as a String. No StudentId is in the
        // intent, yet the request carries "21".
        FragmentHolderActivity activity = start(FragmentHolderActivity.class, new Intent()
                .putExtra(EXTRA + "frag_tag", AllTeacherTimeTableFragment.TAG).putExtra(EXTRA + "CLASS_ID", "101"));
        Map<String, JsonObject> sent = sent(2);
        assertEquals("21", sent.get("fetchStudentTimeTable").get("StudentId").getAsString());
        assertEquals(101, sent.get("fetchStudentTimeTable").get("ClassId").getAsInt());
        RecyclerView rows = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(rows) == 2);
        assertEquals("Timetable", activity.getSupportActionBar().getTitle().toString());
        // Parents get a fixed title instead of the class name, and no fab to switch classes.
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // a parent's row tap opens nothing
        row(rows, 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void coordinatorAsksForOwnClassesEmptyWeekAndFailedStatus() throws Exception {
        // User type 3 is a teacher: the class list is asked for with the teacher's own id "3"
        // instead of -1.
        signIn(3);
        answerFor("fetchTimeTable", "{\"Status\":\"Success\",\"TimeTableData\":[]}");
        // A Failed status shows its Message as a toast, while the empty week hides the list and
        // shows the empty view.
        answerFor("fetchTeacherClasses", "{\"Status\":\"Failed\",\"Message\":\"No classes\"}");
        AllTeacherTimeTableActivity activity = openFromClassList();
        assertEquals("3", sent(2).get("fetchTeacherClasses").get("Id").getAsString());
        idleUntil(() -> "No classes".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> activity.findViewById(R.id.recyclerPreviousWork).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
