/*
 * Tests that the video screen titles itself after the capitalised subject and shows two tabs. Each
 * tab places a StandardVideoFragment in linearPager with the class id and subject id from the
 * intent, and IS_SCHOOL_VIDEO is true for the teacher tab and false for the general one.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elrivo.Fragment.StandardVideoFragment;
import com.elrivo.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class YoutubeThumbnailActivityNewTest extends ScreenTest {

    /**
     * Selecting a tab may leave fragment transactions pending, so they are run first to find the
     * fragment actually shown.
     */
    private static Fragment shown(YoutubeThumbnailActivityNew activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.linearPager);
    }

    @Test
    public void tabsShowTeacherAndGeneralVideosOfTheClassAndSubject() {
        signIn(2);
        YoutubeThumbnailActivityNew activity = start(YoutubeThumbnailActivityNew.class, new Intent()
                .putExtra(EXTRA + "CLASS_ID", "101").putExtra(EXTRA + "SUBJECT", "science").putExtra(EXTRA + "SUBID", "12"));
        // The SUBJECT extra "science" becomes "Science Videos".
        assertEquals("Science Videos", activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Teacher Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("General Videos", tabs.getTabAt(1).getText().toString());

        Fragment teacher = shown(activity);
        assertEquals(StandardVideoFragment.class, teacher.getClass());
        Bundle args = teacher.getArguments();
        assertEquals("101", args.getString(EXTRA + "CLASS_ID"));
        assertEquals("12", args.getString(EXTRA + "SUBID"));
        assertEquals(true, args.getBoolean(EXTRA + "IS_SCHOOL_VIDEO"));

        tabs.getTabAt(1).select();
        Fragment general = shown(activity);
        // Switching tabs puts in a new fragment rather than reusing the first one.
        assertNotSame(teacher, general);
        assertEquals("101", general.getArguments().getString(EXTRA + "CLASS_ID"));
        assertEquals("12", general.getArguments().getString(EXTRA + "SUBID"));
        // With a default of true, this passes only if the flag is stored as false, not merely
        // absent.
        assertEquals(false, general.getArguments().getBoolean(EXTRA + "IS_SCHOOL_VIDEO", true));

        // back to the first tab: the school's videos again
        tabs.getTabAt(0).select();
        assertEquals(true, shown(activity).getArguments().getBoolean(EXTRA + "IS_SCHOOL_VIDEO"));
    }
}
