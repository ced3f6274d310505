/*
 * Checks that the homework tab host builds its tabs by the signed-in role. A teacher, type 3, gets
 * Create and Previous tabs over NewHomeworkFragment and PreviousHomeworkFragment, with the class
 * extras passed on as arguments. An admin, type 1, gets a single hidden tab showing previous work
 * with is_admin set. A launch without class name or DATE shows which defaults the host applies.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrivo.Fragment.NewHomeworkFragment;
import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.R;
import com.elrivo.ServerTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** HomeworkTabActivity by role. */
public class HomeworkTabActivityTest extends ServerTest {

    /**
     * DATE is false here so the test can tell a forwarded value apart from the default true seen
     * in the bare launch.
     */
    private Intent homework() {
        // as TimeTableActivity's homework option sends it
        return new Intent(context(), HomeworkTabActivity.class).putExtra(EXTRA + "TEACHER_CLASS_ID", 12)
                .putExtra(EXTRA + "CLASS_NAME", "5-A").putExtra(EXTRA + "TEACHER_ID", "3").putExtra(EXTRA + "DATE", false);
    }

    @Test
    public void homeworkTabsForATeacherSwitchBetweenCreateAndPrevious() throws Exception {
        signIn(3);
        HomeworkTabActivity host = Robolectric.buildActivity(HomeworkTabActivity.class, homework()).setup().get();
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("CREATE", tabs.getTabAt(0).getText().toString());
        assertEquals("PREVIOUS", tabs.getTabAt(1).getText().toString());
        assertEquals("Work - 5-A", host.getSupportActionBar().getTitle().toString());
        // These are the Create tab fragment's arguments, which must carry the intent's
        // TEACHER_CLASS_ID and DATE unchanged.
        Bundle create = shown(host).getArguments();
        assertTrue(shown(host) instanceof NewHomeworkFragment);
        assertEquals(12, create.getInt(EXTRA + "TEACHER_CLASS_ID"));
        // The default of true in getBoolean proves that false was actually forwarded.
        assertFalse(create.getBoolean(EXTRA + "DATE", true));

        select(host, 1);
        assertTrue(shown(host) instanceof PreviousHomeworkFragment);
        Bundle previous = shown(host).getArguments();
        assertEquals(12, previous.getInt(EXTRA + "TEACHER_CLASS_ID"));
        // A teacher's Previous tab must not receive is_admin at all.
        assertFalse(previous.containsKey(EXTRA + "is_admin"));
        // Opening Previous makes its fragment request the list for class 12.
        assertEquals(12, body(request()).get("TeacherClassId").getAsInt());
        select(host, 0);
        assertTrue(shown(host) instanceof NewHomeworkFragment);

        // without class name and DATE (another caller): default title, DATE true, class id -1
        Intent bare = new Intent(context(), HomeworkTabActivity.class).putExtra(EXTRA + "TEACHER_ID", "3");
        HomeworkTabActivity other = Robolectric.buildActivity(HomeworkTabActivity.class, bare).setup().get();
        assertEquals("Work", other.getSupportActionBar().getTitle().toString());
        assertTrue(shown(other).getArguments().getBoolean(EXTRA + "DATE"));
        // Without TEACHER_CLASS_ID the host passes -1.
        assertEquals(-1, shown(other).getArguments().getInt(EXTRA + "TEACHER_CLASS_ID"));
    }

    @Test
    public void homeworkForAnAdminIsTheClassPreviousWorksUnderOneHiddenTab() throws Exception {
        signIn(1);
        HomeworkTabActivity host = Robolectric.buildActivity(HomeworkTabActivity.class, homework()).setup().get();
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        // Only one tab is built, and the tab strip itself is hidden.
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue(shown(host) instanceof PreviousHomeworkFragment);
        Bundle args = shown(host).getArguments();
        assertEquals(12, args.getInt(EXTRA + "TEACHER_CLASS_ID"));
        assertEquals("3", args.getString(EXTRA + "TEACHER_ID"));
        assertEquals("5-A", args.getString(EXTRA + "CLASS_NAME"));
        assertTrue(args.getBoolean(EXTRA + "is_admin"));
    }

}
