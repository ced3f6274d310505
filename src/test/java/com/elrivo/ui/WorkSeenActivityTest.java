/*
 * Tests WorkSeenActivity against the mock server that ServerTest provides. With CALL_FROM "Work"
 * it posts the ID extra to /api/getWorkSeens and sorts the students into submitted, seen and
 * not-seen sections; with "OnlineSchedule" it posts to /api/getScheduleAttendees and fills
 * attendee and non-attendee sections. Each answer is queued before the request that receives it,
 * and idleUntil waits for the rows to appear. Tapping a row's imgHomework opens another screen for
 * a result, and only RESULT_OK makes the activity ask again and rebuild its sections.
 */
package com.elrivo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class WorkSeenActivityTest extends ServerTest {

    /**
     * CALL_FROM is left out when null; the last test relies on this to check that nothing is
     * asked.
     */
    private WorkSeenActivity start(int id, String callFrom) {
        Intent intent = new Intent().putExtra(EXTRA + "ID", id);
        if (callFrom != null) intent.putExtra(EXTRA + "CALL_FROM", callFrom);
        return Robolectric.buildActivity(WorkSeenActivity.class, intent).setup().get();
    }

    /**
     * Builds one student row of the answer JSON; dates go in as raw text, so the tests can feed
     * the irregular spacing that the activity must tidy.
     */
    private static String student(int id, String name, String seenAt, boolean submitted, String submittedOn, boolean info) {
        return "{\"StudentId\":" + id + ",\"Name\":\"" + name + "\",\"SeenAt\":\"" + seenAt + "\",\"IsSubmitted\":" + submitted
                + ",\"SubmittedOn\":\"" + submittedOn + "\",\"HasInfo\":" + info + "}";
    }

    private static LinearLayout section(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void workSeenListShowsSubmittedSeenAndNotSeenAndASubmissionTapReloadsOnResult() throws Exception {
        signIn(3);
        // Four students cover every section: Aarav submitted, Diya only seen, and Kabir and Meera
        // with no SeenAt.
        answer("{\"Status\":\"Success\",\"Message\":\"Work seen by\",\"WorkSeens\":["
                + student(21, "Aarav", "12/14/2026  06:10:00  PM", true, "Dec 15 2026  07:30PM", true) + ","
                + student(22, "Diya", "12/15/2026 05:05:00 AM", false, "", false) + ","
                + student(23, "Kabir", "", false, "", false) + ","
                + student(24, "Meera", "", false, "", false) + "]}");
        WorkSeenActivity activity = start(304, "Work");

        RecordedRequest request = request();
        assertEquals("/api/getWorkSeens", request.getPath());
        JsonObject body = body(request);
        assertEquals("db1", body.get("DbCon").getAsString());
        assertEquals(304, body.get("Id").getAsInt());
        LinearLayout submitted = section(activity, R.id.layoutWorkSubmittedBy);
        // The sections fill only after the answer is handled, so the test waits for them instead
        // of asserting at once.
        idleUntil(() -> submitted.getChildCount() == 1);

        assertEquals("Work Seen Detail", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtWorkSubmittedBy).getVisibility());
        View row = submitted.getChildAt(0);
        assertEquals("Aarav", text(row, R.id.txtName));
        // A worked example of the reformatting: "Dec 15 2026  07:30PM" loses the doubled space and
        // the hour's leading zero, and the seen time "12/14/2026  06:10:00  PM" is rewritten in
        // month-name form without seconds.
        assertEquals("Submitted on : Dec 15 2026 7:30PM", text(row, R.id.txtSubmittedOn));
        assertEquals("Seen at : Dec 14 2026 6:10PM", text(row, R.id.txtSeenAt));
        LinearLayout seen = section(activity, R.id.layoutSeenBy);
        assertEquals(1, seen.getChildCount());
        assertEquals("Diya", text(seen.getChildAt(0), R.id.txtName));
        assertEquals("Seen at : Dec 15 2026 5:05AM", text(seen.getChildAt(0), R.id.txtSeenAt));
        // Diya has neither a submission nor info, so her row hides the button.
        assertEquals(View.GONE, seen.getChildAt(0).findViewById(R.id.imgHomework).getVisibility());
        LinearLayout notSeen = section(activity, R.id.layoutNotSeen);
        assertEquals(2, notSeen.getChildCount());
        // Not-seen rows keep the answer's order: Kabir first, Meera second.
        assertEquals("Meera", text(notSeen.getChildAt(1), R.id.txtName));

        row.findViewById(R.id.imgHomework).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SubmitHomeworkActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The submission screen is opened for a result with request code 101; it carries the work
        // id taken from the ID extra and the tapped row's student id.
        assertEquals(101, opened.requestCode);
        assertEquals(304, opened.intent.getIntExtra(EXTRA + "WORK_ID", 0));
        assertEquals(21, opened.intent.getIntExtra(EXTRA + "STUDENT_ID", 0));

        // cancelled: nothing reloads; RESULT_OK: the list is asked for again and rebuilt
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        // This answer is queued before RESULT_OK so that the reload receives it.
        answer("{\"Status\":\"Success\",\"Message\":\"Work seen by\",\"WorkSeens\":["
                + student(23, "Kabir", "12/16/2026 09:00:00 AM", true, "Dec 16 2026 09:30AM", true) + "]}");
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        assertEquals(304, body(request()).get("Id").getAsInt());
        // The rebuilt sections replace the old rows instead of adding to them: Kabir moves from
        // not seen to submitted, and the seen section empties.
        idleUntil(() -> notSeen.getChildCount() == 0 && submitted.getChildCount() == 1);
        assertEquals("Kabir", text(submitted.getChildAt(0), R.id.txtName));
        assertEquals(0, seen.getChildCount());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void onlineScheduleListsAttendeesWithJoinTimeAndInfo() throws Exception {
        signIn(3);
        // Here SeenAt carries the join time. Only Aarav has HasInfo set, and Kabir, with no join
        // time, should land among the non-attendees.
        answer("{\"Status\":\"Success\",\"Message\":\"Online class\",\"ScheduleAttends\":["
                + student(21, "Aarav", "Dec 15 2026 10:02AM", false, "", true) + ","
                + student(22, "Diya", "Dec 15 2026  10:05AM", false, "", false) + ","
                + student(23, "Kabir", "", false, "", false) + "]}");
        WorkSeenActivity activity = start(1, "OnlineSchedule");

        RecordedRequest request = request();
        assertEquals("/api/getScheduleAttendees", request.getPath());
        assertEquals(1, body(request).get("Id").getAsInt());
        LinearLayout attendees = section(activity, R.id.layoutSeenBy);
        idleUntil(() -> attendees.getChildCount() == 2);

        assertEquals("Attendees List", activity.getSupportActionBar().getTitle());
        // For a schedule, the seen and not-seen headings are renamed to attendee lists and the
        // submitted heading is hidden.
        assertEquals("Attendees List", ((TextView) activity.findViewById(R.id.txtSeenBy)).getText().toString());
        assertEquals("Non Attendees List", ((TextView) activity.findViewById(R.id.txtNotSeen)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txtWorkSubmittedBy).getVisibility());
        assertEquals("Aarav(Dec 15 2026 10:02AM)", text(attendees.getChildAt(0), R.id.txtName));
        // The join time goes into the name in brackets, with Diya's doubled space reduced to one.
        assertEquals("Diya(Dec 15 2026 10:05AM)", text(attendees.getChildAt(1), R.id.txtName));
        assertEquals(View.GONE, attendees.getChildAt(1).findViewById(R.id.imgHomework).getVisibility());
        LinearLayout absent = section(activity, R.id.layoutNotSeen);
        assertEquals(1, absent.getChildCount());
        assertEquals("Kabir", text(absent.getChildAt(0), R.id.txtName));

        // Only a row whose HasInfo is true shows the button; it opens the attendance detail with
        // the schedule id and the row's student id.
        View info = attendees.getChildAt(0).findViewById(R.id.imgHomework);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScheduleAttendedDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.intent.getIntExtra(EXTRA + "ID", 0));
        assertEquals(21, opened.intent.getIntExtra(EXTRA + "STUDENT_ID", 0));

        // RESULT_OK: the attendees are asked for again and replace the lists
        answer("{\"Status\":\"Success\",\"ScheduleAttends\":[" + student(23, "Kabir", "Dec 15 2026 10:09AM", false, "", false) + "]}");
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        assertEquals("/api/getScheduleAttendees", request().getPath());
        idleUntil(() -> absent.getChildCount() == 0 && attendees.getChildCount() == 1);
        assertEquals("Kabir(Dec 15 2026 10:09AM)", text(attendees.getChildAt(0), R.id.txtName));
    }

    @Test
    public void failedStatusShowsTheMessageAndNoCallerLoadsNothing() throws Exception {
        signIn(3);
        answer("{\"Status\":\"Failed\",\"Message\":\"Work not found\"}");
        WorkSeenActivity activity = start(999, "PreviousHomeworkFragment");
        assertEquals(999, body(request()).get("Id").getAsInt());
        // A Failed status shows its Message in a toast and leaves the sections empty.
        idleUntil(() -> "Work not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Work not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, section(activity, R.id.layoutNotSeen).getChildCount());

        // OK: nothing to show, no message
        answer("{\"Status\":\"OK\",\"Message\":\"ignored\",\"ScheduleAttends\":null}");
        // The lowercase caller still leads to a request, as the final count shows.
        WorkSeenActivity schedule = start(2, "onlineschedule");
        request();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Work not found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, section(schedule, R.id.layoutSeenBy).getChildCount());

        // without CALL_FROM nothing is asked
        start(304, null);
        // Running the main looper gives any request from this third start the chance to reach the
        // server before the count is read.
        shadowOf(getMainLooper()).idle();
        // Two requests, the Failed one and the OK one; the start without CALL_FROM sent none.
        assertEquals(2, server.getRequestCount());
    }
}
