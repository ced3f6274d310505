/*
 * Exercises the host activity that picks a fragment from the frag_tag extra, places it in
 * contentFrame, sets the action-bar title and copies selected extras into the fragment's
 * arguments. One table-driven test starts a fresh host per tag and compares the fragment class and
 * title. Single launches after the table inspect argument bundles, including type conversion and
 * defaults. Further tests cover an unknown tag, recreation with a retained fragment, and the back
 * path through a fragment implementing BackPressHandler.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elrivo.Fragment.AdminContactFragment;
import com.elrivo.Fragment.AllTeacherTimeTableFragment;
import com.elrivo.Fragment.AttendanceReportFragment;
import com.elrivo.Fragment.CreateDiaryFragment;
import com.elrivo.Fragment.NewHomeworkFragment;
import com.elrivo.Fragment.NewNoticeFragment;
import com.elrivo.Fragment.NewNoticeFragmentCoordinator;
import com.elrivo.Fragment.NewWarningCardFragment;
import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.Fragment.PreviousNoticeFragment;
import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.Fragment.StudentAttendanceCalendarFargment;
import com.elrivo.Fragment.StudentLeaveSummaryFragment;
import com.elrivo.Fragment.TeacherLeaveSummaryFragment;
import com.elrivo.R;
import com.elrivo.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.base.ui.BackPressHandler;

/** Each frag_tag shows its fragment with the title and arguments FragmentHolderActivity sets. */
public class FragmentHolderActivityTest extends ServerTest {


    /**
     * Builds the host with the given intent and brings it to resumed. Each test signs in first.
     */
    private FragmentHolderActivity open(Intent intent) {
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    /**
     * Returns the fragment currently in contentFrame, or null when nothing was placed there.
     */
    private static Fragment shown(FragmentHolderActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Test
    public void eachTagShowsItsFragmentWithTitleAndArguments() {
        signIn(1);
        // tag, expected fragment, expected title, then extras (key, value) as the callers send them
        Object[][] cases = {
                {"AttendanceReport", AttendanceReportFragment.class, "Attendance - Asha",
                        EXTRA + "STUDENT_ID", 21, EXTRA + "name", "Asha", "extra_activity_from", "Admin Student List"},
                {"PreviousHomeworkFragment", PreviousHomeworkFragment.class, "Homework - Asha",
                        EXTRA + "STUDENT_ID", 21, EXTRA + "name", "Asha", "extra_activity_from", "Admin Student List"},
                {"PreviousNoticeFragment", PreviousNoticeFragment.class, "Notice - Asha",
                        EXTRA + "PARENT_ID", "2", EXTRA + "name", "Asha"},
                {"AllTeacherTimeTableFragment", AllTeacherTimeTableFragment.class, "Timetable",
                        EXTRA + "CLASS_ID", "101"},
                {"NewNoticeFragment", NewNoticeFragment.class, "Notice - 5-A",
                        EXTRA + "CLASS_ID", 101, EXTRA + "CLASS_NAME", "5-A", EXTRA + "TEACHER_CLASS_ID", 12},
                {"CreateDiaryFragment", CreateDiaryFragment.class, "Planner - 5-A",
                        EXTRA + "CLASS_NAME", "5-A"},
                {"AdminNoteFragment", AdminContactFragment.class, "Admin Note"},
                {"StudentLeaveFragment", StudentLeaveSummaryFragment.class, "Student Leaves"},
                {"TeacherLeaveFragment", TeacherLeaveSummaryFragment.class, "Teacher Leaves"},
                {"NewHomeworkFragment", NewHomeworkFragment.class, "Work - 5-A",
                        EXTRA + "CLASS_NAME", "5-A", EXTRA + "TEACHER_CLASS_ID", 12},
                {"NewNoticeFragmentCoordinator", NewNoticeFragmentCoordinator.class, "Notice",
                        EXTRA + "CLASS_ID", 101, EXTRA + "is_admin", true},
                {"PreviousWarningCardFragment", PreviousWarningCardFragment.class, "Appreciation Cards",
                        EXTRA + "card_type", "A", EXTRA + "STUDENT_ID", "21"},
                {"StudentAttendanceCalendarFargment", StudentAttendanceCalendarFargment.class, "Attendance",
                        EXTRA + "STUDENT_ID", 21, EXTRA + "name", "Attendance"},
                {"NewWarningCardFragment", NewWarningCardFragment.class, "Warning Cards"},
        };
        for (Object[] c : cases) {
            Intent intent = new Intent(context(), FragmentHolderActivity.class).putExtra(EXTRA + "frag_tag", (String) c[0]);
            // Starts at index 3 and steps by two over the key-value pairs, so a row with no extras
            // adds none.
            for (int i = 3; i < c.length; i += 2) {
                // Chooses the putExtra overload by the value's runtime type, so each extra is
                // stored as an int, a boolean or a String.
                if (c[i + 1] instanceof Integer) intent.putExtra((String) c[i], (Integer) c[i + 1]);
                else if (c[i + 1] instanceof Boolean) intent.putExtra((String) c[i], (Boolean) c[i + 1]);
                else intent.putExtra((String) c[i], (String) c[i + 1]);
            }
            FragmentHolderActivity host = open(intent);
            // The tag is the assertion message, so a failure names the row it came from.
            assertEquals((String) c[0], c[1], shown(host).getClass());
            assertEquals((String) c[0], c[2], host.getSupportActionBar().getTitle().toString());
        }

        // A second AttendanceReport launch, without STUDENT_ID, to see what the host writes by
        // default.
        Bundle attendance = shown(open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", "AttendanceReport")
                .putExtra("extra_activity_from", "Admin Student List"))).getArguments();
        // Passing -1 as the default shows the host itself stored 0 when the extra was absent.
        assertEquals("absent STUDENT_ID is 0", 0, attendance.getInt(EXTRA + "STUDENT_ID", -1));
        assertEquals("Admin Student List", attendance.getString("extra_activity_from"));

        Bundle timetable = shown(open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", AllTeacherTimeTableFragment.TAG)
                .putExtra(EXTRA + "CLASS_ID", "101"))).getArguments();
        // CLASS_ID went in as the String "101" and must come out as int 101. USER_TYPE must read
        // parent even though no such extra was sent.
        assertEquals(101, timetable.getInt(EXTRA + "CLASS_ID"));
        assertEquals("parent", timetable.getString(EXTRA + "USER_TYPE"));

        Bundle notice = shown(open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", NewNoticeFragment.TAG).putExtra(EXTRA + "CLASS_ID", 101)
                .putExtra(EXTRA + "TEACHER_ID", "3"))).getArguments();
        assertEquals(101, notice.getInt(EXTRA + "CLASS_ID"));
        // DATE must be true although the intent did not carry it.
        assertTrue(notice.getBoolean(EXTRA + "DATE"));
        assertEquals("3", notice.getString(EXTRA + "TEACHER_ID"));
        assertFalse("is_admin only when sent", notice.containsKey(EXTRA + "is_admin"));

        Bundle cards = shown(open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", PreviousWarningCardFragment.TAG).putExtra(EXTRA + "card_type", "w")
                .putExtra(EXTRA + "CALL_FROM", "Dashboard"))).getArguments();
        // CALL_FROM is forwarded into the arguments unchanged.
        assertEquals("Dashboard", cards.getString(EXTRA + "CALL_FROM"));
    }

    @Test
    public void unknownTagLeavesTheFrameEmptyAndTheWarningTitleFollowsW() {
        signIn(1);
        // An unrecognised tag must add no fragment, so shown returns null.
        FragmentHolderActivity unknown = open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", "Nothing"));
        assertNull(shown(unknown));
        FragmentHolderActivity warning = open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", PreviousWarningCardFragment.TAG).putExtra(EXTRA + "card_type", "w"));
        // A card_type of lower-case w selects the Warning title, while A gave Appreciation Cards
        // in the table above.
        assertEquals("Warning Cards", warning.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void adminNoteFragmentRestoredAfterRecreationIsKept() {
        signIn(1);
        ActivityController<FragmentHolderActivity> controller = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent(context(), FragmentHolderActivity.class).putExtra(EXTRA + "frag_tag", "AdminNoteFragment")).setup();
        Fragment note = shown(controller.get());
        // Retaining the instance makes the fragment manager hand back the same object after
        // recreate. assertSame then shows the host reuses the restored fragment instead of adding
        // a new one.
        note.setRetainInstance(true);
        controller.recreate();
        assertSame(note, shown(controller.get()));
    }

    /** A screen that keeps the first back press, as the hosted fragments may. */
    public static class KeepsOneBack extends Fragment implements BackPressHandler {
        /**
         * Counts the calls to handleBackPress.
         */
        int presses;

        @Override
        public boolean handleBackPress() {
            // The pre-increment makes the first call return true, consuming that press. Every
            // later call returns false, so the host falls through to its normal back behaviour.
            return ++presses == 1;
        }
    }

    @Test
    public void backGoesThroughTheFragmentsBackHandler() throws Exception {
        signIn(1);
        FragmentHolderActivity host = open(new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", "NewWarningCardFragment"));
        KeepsOneBack handler = new KeepsOneBack();
        // Added without a view and committed with commitNow so it is attached before the presses.
        // The test expects the host to reach it even though it is not in contentFrame.
        host.getSupportFragmentManager().beginTransaction().add(handler, "handler").commitNow();
        // The toolbar home item goes through the same handler. The first press is consumed, so the
        // host stays open.
        host.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertEquals(1, handler.presses);
        assertFalse(host.isFinishing());
        // The second press is not consumed, so the host finishes.
        host.onBackPressed();
        assertEquals(2, handler.presses);
        assertTrue(host.isFinishing());
    }
}
