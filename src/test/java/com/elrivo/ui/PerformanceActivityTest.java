/*
 * Checks how PerformanceActivity loads its subject grid for each flow, named by
 * extra_activity_from, and for each signed-in role. It also checks what a subject tap forwards to
 * PerformanceTabActivity. Each case queues the subjects reply, opens the activity, checks the
 * endpoint and the ids sent, then waits for the grid rows. Empty and failed replies show the
 * no-record view or the server message.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class PerformanceActivityTest extends ScreenTest {

    /**
     * SubjectId is a number for Maths and a string for Science, so both forms must be read.
     * Science's 12 is what a tap forwards as SUBID.
     */
    private static final String SUBJECTS = "{\"Status\":\"Success\",\"Subjects\":[{\"SubjectId\":11,\"SubjectName\":\"Maths\"},"
            + "{\"SubjectId\":\"12\",\"SubjectName\":\"Science\"}]}";

    /**
     * putExtra returns the same Intent, so the flow name is also added to the caller's intent.
     */
    private PerformanceActivity open(String from, Intent extras) {
        return start(PerformanceActivity.class, extras.putExtra("extra_activity_from", from));
    }

    /**
     * CLASS_ID is put as an int, yet the results intent carries it on as the string 101.
     */
    private static Intent classExtras() {
        return new Intent().putExtra(EXTRA + "CLASS_ID", 101).putExtra(EXTRA + "CLASS_NAME", "5-A");
    }

    @Test
    public void adminSeesTheClassSubjectsAndOpensOneSubjectsResults() throws Exception {
        signIn(1);
        answer(SUBJECTS);
        PerformanceActivity activity = open("TestAdmin", classExtras());
        RecordedRequest request = request();
        assertEquals("/api/getClassSubjects", request.getPath());
        assertEquals(101, body(request).get("ClassId").getAsInt());
        RecyclerView grid = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(grid) == 2);
        assertEquals("5-A", activity.getSupportActionBar().getTitle().toString());
        // Subjects are laid out two per row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Science", text(row(grid, 1), R.id.txtSubjectName));

        row(grid, 1).performClick();
        Intent results = next(activity);
        assertEquals("PerformanceTabActivity", target(results));
        assertEquals("Science", results.getStringExtra(EXTRA + "SUBJECT"));
        assertEquals("101", results.getStringExtra(EXTRA + "CLASS_ID"));
        assertEquals("12", results.getStringExtra(EXTRA + "SUBID"));
        // The admin flow has no student, so STUDENT_ID is forwarded as 0.
        assertEquals("0", results.getStringExtra(EXTRA + "STUDENT_ID"));
        assertEquals("TestAdmin", results.getStringExtra("extra_activity_from"));
    }

    @Test
    public void eachFlowAsksForItsSubjects() throws Exception {
        // role, flow, extras, endpoint, ClassId sent, StudentId sent (null: none), TeacherId sent
        Object[][] cases = {
                {2, "teacherPerformance", classExtras(), "getStudentSubjects", 101, "21", null},
                {3, "teacherPerformance", classExtras(), "getTeacherSubjects", 101, null, "3"},
                {3, "ParentPerformance", new Intent().putExtra(EXTRA + "STUDENT_ID", 22).putExtra(EXTRA + "CLASS_ID", 102),
                        "getStudentSubjects", 102, "22", null},
                {2, "Dashboard", new Intent(), "getStudentSubjects", 101, "21", null}};
        for (Object[] c : cases) {
            signIn((Integer) c[0]);
            answer(SUBJECTS);
            PerformanceActivity activity = open((String) c[1], (Intent) c[2]);
            RecordedRequest request = request();
            // The flow name is the assertion message, so a failing case names itself.
            assertEquals((String) c[1], "/api/" + c[3], request.getPath());
            JsonObject sent = body(request);
            assertEquals(c[4], sent.get("ClassId").getAsInt());
            // has() tells a field that was sent apart from one that was not, so null in the table
            // means the field must be absent.
            assertEquals(c[5], sent.has("StudentId") ? sent.get("StudentId").getAsString() : null);
            assertEquals(c[6], sent.has("TeacherId") ? sent.get("TeacherId").getAsString() : null);
            RecyclerView grid = activity.findViewById(R.id.recyclerPreviousWork);
            idleUntil(() -> count(grid) == 2);
            // Only the parent flow is tapped, to check that the ids from its extras, 22 and 102,
            // reach the results screen.
            if (c[1].equals("ParentPerformance")) {
                row(grid, 0).performClick();
                Intent results = next(activity);
                assertEquals("22", results.getStringExtra(EXTRA + "STUDENT_ID"));
                assertEquals("102", results.getStringExtra(EXTRA + "CLASS_ID"));
            }
        }
    }

    @Test
    public void noSubjectsShowsNoRecordAndAFailedStatusItsMessage() throws Exception {
        signIn(1);
        answer("{\"Status\":\"Success\",\"Subjects\":[]}");
        // With no class extras the title falls back to Results.
        PerformanceActivity activity = open("TestAdmin", new Intent());
        request();
        idleUntil(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals("Performance not found.", ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
        assertEquals("Results", activity.getSupportActionBar().getTitle().toString());

        answer("{\"Status\":\"Failed\",\"Message\":\"No subjects for this class\"}");
        // Only the toast with the Failed message is checked for this second open.
        open("TestAdmin", classExtras());
        idleUntil(() -> "No subjects for this class".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No subjects for this class", ShadowToast.getTextOfLatestToast());
    }
}
