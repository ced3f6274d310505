/*
 * Checks the class grid screen, which picks its endpoint and the screen a tapped class opens from
 * the extra_activity_from value it was started with. Each test queues a JSON reply, opens the
 * activity, reads the request it posts and waits for the grid to fill. It then taps rows, or the
 * floating button, whose picker lists an All entry plus the server's categories and reloads with
 * the chosen category id. A class label joins Name and Section with a dash, and is the bare Name
 * when Section is absent.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.Fragment.NewNoticeFragment;
import com.elrivo.R;
import com.elrivo.dialog.ClassPickerDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;

public class ClassListActivityTest extends ScreenTest {

    /**
     * Three classes. The second has no Section, which exercises the label without a dash. The
     * third, Id 103 with TeacherClassId 3, is the row tapped in the per-caller test.
     */
    private static final String CLASSES = "[{\"Id\":101,\"Name\":\"5\",\"Section\":\"A\",\"TeacherClassId\":1},"
            + "{\"Id\":102,\"Name\":\"6\",\"TeacherClassId\":2},{\"Id\":103,\"Name\":\"7\",\"Section\":\"C\",\"TeacherClassId\":3}]";
    /**
     * Two categories, so the picker shows three entries once All is added in front.
     */
    private static final String CATEGORIES = "[{\"Id\":1,\"Name\":\"Primary\"},{\"Id\":2,\"Name\":\"Middle\"}]";

    private ClassListActivity open(String from) {
        return start(ClassListActivity.class, new Intent().putExtra("extra_activity_from", from));
    }

    /**
     * Polls until the grid's item count equals classes, because the reply is applied to the
     * adapter asynchronously.
     */
    private RecyclerView loaded(ClassListActivity activity, int classes) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> count(grid) == classes);
        return grid;
    }

    @Test
    public void teacherPicksAClassForANewNotice() throws Exception {
        signIn(3);
        answer("{\"Status\":\"Success\",\"TimeTableData\":" + CLASSES + ",\"Categories\":" + CATEGORIES + "}");
        ClassListActivity activity = open("teacher");
        RecordedRequest request = request();
        assertEquals("/api/postTeacherClasses", request.getPath());
        assertEquals("tok", request.getHeader("Authorization"));
        JsonObject sent = body(request);
        assertEquals("3", sent.get("TeacherId").getAsString());
        // On the first load no category has been picked, so -1 is sent.
        assertEquals(-1, sent.get("CategoryId").getAsInt());
        RecyclerView grid = loaded(activity, 3);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("5-A", text(row(grid, 0), R.id.txtClassName));
        assertEquals("6", text(row(grid, 1), R.id.txtClassName));

        row(grid, 0).performClick();
        Intent notice = next(activity);
        assertEquals("FragmentHolderActivity", target(notice));
        assertEquals(NewNoticeFragment.TAG, notice.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(101, notice.getIntExtra(EXTRA + "CLASS_ID", 0));
        assertEquals("5-A", notice.getStringExtra(EXTRA + "CLASS_NAME"));
        assertEquals(1, notice.getIntExtra(EXTRA + "TEACHER_CLASS_ID", 0));
        assertTrue(notice.getBooleanExtra(EXTRA + "DATE", false));

        // category filter: "All" first, then the server's; the pick reloads with its id
        answer("{\"Status\":\"Success\",\"TimeTableData\":[{\"Id\":103,\"Name\":\"7\",\"Section\":\"C\"}]}");
        // The reply queued just above answers the reload. It has no Categories key, which the
        // final check in this test depends on.
        activity.findViewById(R.id.fab).performClick();
        ClassPickerDialog picker = dialog(activity, ClassPickerDialog.class);
        assertEquals(3, ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getListView().getCount());
        // Index 2 is the second server category, Middle with Id 2, because index 0 is All. The
        // reload body must carry that id.
        choose(picker, 2);
        assertEquals(2, body(request()).get("CategoryId").getAsInt());
        loaded(activity, 1);
        assertEquals("7-C", text(row(grid, 0), R.id.txtClassName));

        // this answer had no Categories: only "All" is offered
        activity.findViewById(R.id.fab).performClick();
        assertEquals(1, ((androidx.appcompat.app.AlertDialog) dialog(activity, ClassPickerDialog.class).getDialog()).getListView().getCount());
    }

    @Test
    public void eachCallerLoadsFromItsEndpointAndOpensItsScreen() throws Exception {
        signIn(3);
        String admin = "{\"Status\":\"Success\",\"Classes\":" + CLASSES + ",\"Categories\":" + CATEGORIES + "}";
        String teacher = "{\"Status\":\"Success\",\"TimeTableData\":" + CLASSES + "}";
        // caller, endpoint, screen a tap opens, CLASS_NAME it gets for class 103, extra_activity_from it gets
        String[][] cases = {
                {"TestAdmin", "postAdminClasses", "PerformanceActivity", "7-C", "TestAdmin"},
                {"teacherPerformance", "postTeacherClasses", "PerformanceActivity", "7-C", "teacherPerformance"},
                {"teacherDiary", "postTeacherClasses", "DiaryActivity", "7", null},
                {"fromAdminForDownload", "postAdminClasses", "DownloadsActivity", "7-C", null},
                {"Study Videos", "postTeacherClasses", "VideoSubjectActivity", "7-C", "Videos"},
                {"Online Schedule", "postTeacherClasses", "VideoSubjectActivity", "7-C", "Online Schedule"},
                {"AdminTimeTable", "postAdminClasses", "AllTeacherTimeTableActivity", "7-C", null}};
        for (String[] c : cases) {
            // Admin endpoints are answered with a Classes key and teacher endpoints with
            // TimeTableData, so each caller gets the reply shape its endpoint is read with.
            answer(c[1].equals("postAdminClasses") ? admin : teacher);
            ClassListActivity activity = open(c[0]);
            RecordedRequest request = request();
            // The caller is the assertion message, so a failing row names itself.
            assertEquals(c[0], "/api/" + c[1], request.getPath());
            if (c[1].equals("postAdminClasses")) {
                // a teacher with a saved user id sends it
                assertEquals("3", body(request).get("Id").getAsString());
            }
            RecyclerView grid = loaded(activity, 3);
            // Row 2 is class 103 with Section C. The teacherDiary caller must receive the bare
            // Name 7, while every other caller receives 7-C.
            row(grid, 2).performClick();
            Intent opened = next(activity);
            assertEquals(c[0], c[2], target(opened));
            assertEquals(103, opened.getIntExtra(EXTRA + "CLASS_ID", 0));
            assertEquals(c[0], c[3], opened.getStringExtra(EXTRA + "CLASS_NAME"));
            // Some callers forward their own from-value, the video flows send a fixed one, and the
            // rest send none, so null is expected for them.
            assertEquals(c[0], c[4], opened.getStringExtra("extra_activity_from"));
        }
    }

    @Test
    public void aCategoryWithoutClassesEmptiesTheGrid() throws Exception {
        signIn(3);
        // Runs once through the admin reply key and once through the teacher key.
        for (String[] c : new String[][]{{"TestAdmin", "Classes"}, {"teacher", "TimeTableData"}}) {
            answer("{\"Status\":\"Success\",\"" + c[1] + "\":" + CLASSES + ",\"Categories\":" + CATEGORIES + "}");
            ClassListActivity activity = open(c[0]);
            request();
            RecyclerView grid = loaded(activity, 3);
            // Both the class list and the category list come back empty.
            answer("{\"Status\":\"Success\",\"" + c[1] + "\":[],\"Categories\":[]}");
            activity.findViewById(R.id.fab).performClick();
            // Index 1 is the first server category. Its empty reply must clear the three rows
            // already shown rather than keep them.
            choose(dialog(activity, ClassPickerDialog.class), 1);
            request();
            View empty = activity.findViewById(android.R.id.empty);
            // Waits for the empty view to become visible, then checks that the grid count has also
            // dropped to 0.
            idleUntil(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(c[0], 0, count(grid));
        }
    }

    @Test
    public void adminSendsMinusOneAndAnEmptyListShowsTheEmptyText() throws Exception {
        // Signed in as type 1, the admin request is expected to send Id -1, unlike the type-3 runs
        // above, which send 3.
        signIn(1);
        answer("{\"Status\":\"Success\",\"Classes\":[],\"Categories\":[]}");
        ClassListActivity activity = open("TestAdmin");
        assertEquals(-1, body(request()).get("Id").getAsInt());
        idleUntilLoaded();
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(0, count(activity.findViewById(R.id.recyclerPreviousWork)));
    }
}
