/*
 * Checks which notice tabs NoticeTabActivity builds for the signed-in role, and which intent
 * extras reach each tab's fragment as arguments. Each case signs in, builds and sets up the
 * activity through Robolectric, then reads the TabLayout, the action bar title and the fragment
 * returned by shown. A teacher gets Create and Previous tabs, and the two fragments receive
 * different keys. An admin coming from the admin notice flow gets a single hidden Previous tab.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrivo.Fragment.NewNoticeFragment;
import com.elrivo.Fragment.PreviousNoticeFragment;
import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** NoticeTabActivity by role. */
public class NoticeTabActivityTest extends ServerTest {

    /**
     * Carries every key the activity may forward: class ids as ints, subject and teacher ids as
     * strings, and both scheduling flags as booleans. Each test can then check which of them a
     * given fragment receives.
     */
    private Intent notices() {
        // as TimeTableActivity's notice option sends it
        return new Intent(context(), NoticeTabActivity.class).putExtra(EXTRA + "TEACHER_CLASS_ID", 12)
                .putExtra(EXTRA + "CLASS_ID", 101).putExtra(EXTRA + "CLASS_NAME", "5-A").putExtra(EXTRA + "SUBID", "4")
                .putExtra(EXTRA + "TEACHER_ID", "3").putExtra(EXTRA + "USer_TEACHER_ID", "33")
                .putExtra(AppUtils.IS_SCHEDULED, true).putExtra(EXTRA + "DATE", true);
    }

    @Test
    public void noticeTabsForATeacherForwardTheirArgumentsAndTitle() throws Exception {
        // Role 3 is signed in before the activity is built, because the tab set and arguments
        // asserted below belong to that role.
        signIn(3);
        NoticeTabActivity host = Robolectric.buildActivity(NoticeTabActivity.class, notices()).setup().get();
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Create", tabs.getTabAt(0).getText().toString());
        assertEquals("Previous", tabs.getTabAt(1).getText().toString());
        assertEquals("Announcements - 5-A", host.getSupportActionBar().getTitle().toString());
        // The first tab is selected on setup, so its fragment is shown without any tab click.
        assertTrue(shown(host) instanceof NewNoticeFragment);
        Bundle create = shown(host).getArguments();
        assertEquals(12, create.getInt(EXTRA + "TEACHER_CLASS_ID"));
        assertEquals(101, create.getInt(EXTRA + "CLASS_ID"));
        assertEquals("4", create.getString(EXTRA + "SUBID"));
        assertTrue(create.getBoolean(AppUtils.IS_SCHEDULED));
        assertTrue(create.getBoolean(EXTRA + "DATE"));

        // Selecting the second tab replaces the shown fragment. Selecting tab 0 again below must
        // bring back a NewNoticeFragment.
        select(host, 1);
        assertTrue(shown(host) instanceof PreviousNoticeFragment);
        Bundle previous = shown(host).getArguments();
        assertTrue(previous.getBoolean(EXTRA + "APPROVAL_STATUS"));
        assertEquals(12, previous.getInt(EXTRA + "TEACHER_CLASS_ID"));
        // Unlike the Create tab, the Previous tab gets the teacher-class id but not the class id.
        assertFalse(previous.containsKey(EXTRA + "CLASS_ID"));
        select(host, 0);
        assertTrue(shown(host) instanceof NewNoticeFragment);

        // an admin from the teacher dashboard gets the two tabs too; without a class name the title is plain
        signIn(1);
        // Only the dashboard flag is sent, so there is no class name to append to the title.
        Intent dashboard = new Intent(context(), NoticeTabActivity.class).putExtra(EXTRA + "IS_TEACHER_DASHBORAD", true);
        NoticeTabActivity admin = Robolectric.buildActivity(NoticeTabActivity.class, dashboard).setup().get();
        assertEquals(2, ((TabLayout) admin.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("Announcements", admin.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void noticesForAnAdminArePreviousNoticesWithTheForwardedIds() throws Exception {
        signIn(1);
        Intent intent = notices().putExtra("extra_activity_from", "AdminTeacherNotice");
        NoticeTabActivity host = Robolectric.buildActivity(NoticeTabActivity.class, intent).setup().get();
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        // With the AdminTeacherNotice origin there is one tab and the strip is hidden, leaving the
        // previous-notice list alone.
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue(shown(host) instanceof PreviousNoticeFragment);
        Bundle args = shown(host).getArguments();
        assertEquals(12, args.getInt(EXTRA + "TEACHER_CLASS_ID"));
        assertEquals(101, args.getInt(EXTRA + "CLASS_ID"));
        assertEquals("5-A", args.getString(EXTRA + "CLASS_NAME"));
        assertTrue(args.getBoolean(EXTRA + "is_admin"));
        // The origin was put as a string but arrives in the fragment as a boolean flag under the
        // same key.
        assertTrue(args.getBoolean("extra_activity_from"));
        assertEquals("3", args.getString(EXTRA + "TEACHER_ID"));
        assertEquals("33", args.getString(EXTRA + "USer_TEACHER_ID"));

        // "AdminTeacher" forwards the ids without the origin flag; other origins forward neither
        Intent adminTeacher = notices().putExtra("extra_activity_from", "AdminTeacher");
        // Only the fragment shown by a freshly built activity is checked for this origin.
        Bundle second = shown(Robolectric.buildActivity(NoticeTabActivity.class, adminTeacher).setup().get()).getArguments();
        assertFalse(second.containsKey("extra_activity_from"));
        assertEquals("33", second.getString(EXTRA + "USer_TEACHER_ID"));
    }
}
