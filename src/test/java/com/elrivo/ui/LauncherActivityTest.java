/*
 * Checks the launcher screen, which seeds a session for a demo role chosen by EXTRA_ROLE, teacher
 * when the extra is absent, and lists menu titles whose taps start other screens. The tests read
 * the saved session, the titles in the list and the intents each tap starts. It runs on the plain
 * Robolectric runner rather than the mock-server base class, so no request is checked.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elrivo.Fragment.AllTeacherTimeTableFragment;
import com.elrivo.utils.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Passing null leaves the extra out, so the launcher picks its default role.
     */
    private LauncherActivity launch(String role) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        if (role != null) {
            intent.putExtra(LauncherActivity.EXTRA_ROLE, role);
        }
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /**
     * Collects each adapter item's toString, which the tests compare with menu titles.
     */
    private static List<String> entries(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).toString());
        }
        return titles;
    }

    private static Intent open(LauncherActivity activity, String title) {
        ListView list = activity.findViewById(android.R.id.list);
        // The title must be present in the list; indexOf returns -1 when it is not.
        int position = entries(list).indexOf(title);
        list.performItemClick(null, position, position);
        // Takes the next started intent off Robolectric's queue, so successive open calls each see
        // the intent from their own tap.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signsInTheActiveTeacherAndOpensTheirTimetable() {
        LauncherActivity activity = launch(null);
        // With no role extra, the launcher stores user type 3.
        assertEquals(3, SessionPrefs.getUserType(activity));
        assertEquals("elrivo_demo", SessionPrefs.getDbCon(activity));
        List<String> titles = entries(activity.findViewById(android.R.id.list));
        assertTrue(titles.contains("Notifications"));
        // The teacher menu has Notifications but no Homework entry.
        assertFalse(titles.contains("Homework"));

        Intent timetable = open(activity, "Time Table");
        assertEquals(TimeTableActivity.class.getName(), timetable.getComponent().getClassName());
        // TEACHER_ID travels here as an int extra.
        assertEquals(3, timetable.getIntExtra("elrivo.intent.extra.TEACHER_ID", 0));
        assertEquals("teacher", open(activity, "Classes").getStringExtra("extra_activity_from"));
    }

    @Test
    public void parentGetsHomeworkAndNoticeListsOfTheirChild() {
        LauncherActivity activity = launch("parent");
        assertEquals(2, SessionPrefs.getUserType(activity));
        assertFalse(entries(activity.findViewById(android.R.id.list)).contains("Classes"));
        Intent timetable = open(activity, "Time Table");
        // For a parent, Time Table opens the fragment holder on the all-teacher timetable instead
        // of TimeTableActivity, with CLASS_ID sent as a String.
        assertEquals(FragmentHolderActivity.class.getName(), timetable.getComponent().getClassName());
        assertEquals(AllTeacherTimeTableFragment.TAG, timetable.getStringExtra("elrivo.intent.extra.frag_tag"));
        assertEquals("101", timetable.getStringExtra("elrivo.intent.extra.CLASS_ID"));

        Intent homework = open(activity, "Homework");
        // Homework is opened for the parent's child, student 21.
        assertEquals(21, homework.getIntExtra("elrivo.intent.extra.STUDENT_ID", 0));
        assertEquals(HomeworkNoticeActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals("Homework", homework.getStringExtra("extra_activity_from"));
        assertEquals("Notice", open(activity, "Notices").getStringExtra("extra_activity_from"));
    }

    @Test
    public void adminOpensTheClassListsOfTheTestAndTimetableFlows() {
        LauncherActivity activity = launch("admin");
        assertEquals(1, SessionPrefs.getUserType(activity));
        assertEquals("TestAdmin", open(activity, "Classes").getStringExtra("extra_activity_from"));
        // a flow that ClassListActivity sends on to the class's week
        assertEquals("AdminTimeTable", open(activity, "Class Time Table").getStringExtra("extra_activity_from"));
    }
}
