/*
 * Checks NotificationDetailActivity as a router for push notifications. It reads the notice type
 * and ids from the intent, starts the screen for that type and always finishes, which route
 * asserts for every case. The started intent carries the id, type, class id and student id as
 * strings under the EXTRA prefix, with absent values kept as null entries. Unknown or missing
 * types start nothing.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    /**
     * Declared here because this class does not extend ServerTest; it must match the prefix of the
     * keys the router writes.
     */
    private static final String EXTRA = "elrivo.intent.extra.";

    /** Starts the router as a push notification does; returns it (finishing) for the started intent. */
    private static NotificationDetailActivity route(Intent intent) {
        NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /**
     * Ids are put as strings, and the tests expect them forwarded unchanged as strings.
     */
    private static Intent push(String type, String id) {
        return new Intent().putExtra(AppUtils.EXTRA_NOTICE_TYPE, type).putExtra(AppUtils.EXTRA_ID, id);
    }

    @Test
    public void workNotificationOpensItsScreenWithTheExtrasAsStringsAndFinishes() {
        Intent push = push("Work", "304").putExtra(AppUtils.EXTRA_CLASS_ID, "101")
                .putExtra(AppUtils.EXTRA_STUDENT_ID, "21").putExtra(AppUtils.EXTRA_CALL_FROM, "Push");
        // The caller's EXTRA_CALL_FROM value is passed on under the same key, while
        // extra_activity_from is set to Notification.
        Intent started = shadowOf(route(push)).getNextStartedActivity();

        assertEquals(NotificationViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Notification", started.getStringExtra("extra_activity_from"));
        assertEquals("304", started.getStringExtra(EXTRA + "ID"));
        assertEquals("Work", started.getStringExtra(EXTRA + "NOTICE_TYPE"));
        assertEquals("101", started.getStringExtra(EXTRA + "CLASS_ID"));
        assertEquals("21", started.getStringExtra(EXTRA + "STUDENT_ID"));
        assertEquals("Push", started.getStringExtra(AppUtils.EXTRA_CALL_FROM));
    }

    @Test
    public void eachTypeOpensItsScreenIgnoringCaseAndAbsentExtrasGoAsNull() {
        // outpass is lower case, which is how this table checks that type matching ignores case.
        String[][] routes = {
                {"Notice", NotificationViewActivity.class.getName()},
                {"WCardApproval", AdminWaningCardActivity.class.getName()},
                {"ParentNoteComment", AdminNoteDetailActivity.class.getName()},
                {"outpass", OutpassActivity.class.getName()},
        };
        for (String[] route : routes) {
            Intent started = shadowOf(route(push(route[0], "7"))).getNextStartedActivity();
            assertEquals(route[1], started.getComponent().getClassName());
            assertEquals("7", started.getStringExtra(EXTRA + "ID"));
            assertEquals(route[0], started.getStringExtra(EXTRA + "NOTICE_TYPE"));
            // The class id key is written even when the push had none, so it is present with a
            // null value.
            assertTrue(started.getExtras().containsKey(EXTRA + "CLASS_ID"));
            assertNull(started.getStringExtra(EXTRA + "CLASS_ID"));
        }

        // WCardParent goes to the fragment host with the previous warning card fragment and the
        // pushed student id.
        Intent card = shadowOf(route(push("WCardParent", "9").putExtra(AppUtils.EXTRA_STUDENT_ID, "22"))).getNextStartedActivity();
        assertEquals(FragmentHolderActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(PreviousWarningCardFragment.TAG, card.getStringExtra(EXTRA + "frag_tag"));
        assertEquals("22", card.getStringExtra(EXTRA + "STUDENT_ID"));
    }

    @Test
    public void unknownOrMissingTypeFinishesAndStartsNothing() {
        assertNull(shadowOf(route(push("Fee", "1"))).getNextStartedActivity());
        // A null type, a missing type and an empty intent each start nothing, and route still
        // checks that the activity finishes.
        assertNull(shadowOf(route(new Intent().putExtra(AppUtils.EXTRA_NOTICE_TYPE, (String) null))).getNextStartedActivity());
        assertNull(shadowOf(route(new Intent().putExtra(AppUtils.EXTRA_ID, "1"))).getNextStartedActivity());
        assertNull(shadowOf(route(new Intent())).getNextStartedActivity());
    }
}
