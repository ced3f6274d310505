/*
 * Drives PerformanceTabActivity through Robolectric against the mock server from ScreenTest. Each
 * test signs in, queues a JSON reply and starts the screen with the extras built by
 * fromPerformance. It then checks which endpoint and body were sent and which rows the
 * TestSubjectDetailFragment inside the pager lists. A reply is queued before the call that sends
 * its request, either the start or receiveResult. shownRows and plus first settle layout or the
 * main looper, because the rows and menu items only appear after that runs.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elrivo.Fragment.TestSubjectDetailFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class PerformanceTabActivityTest extends ScreenTest {

    /**
     * Two rows for one test. The second has an empty Marks, and the admin test still expects it
     * listed, with nothing after its label.
     */
    private static final String CLASS_RESULTS = "{\"Status\":\"Success\",\"ClassResults\":["
            + "{\"TestName\":\"Unit 1\",\"StudentName\":\"Ravi Kumar\",\"Marks\":18},"
            + "{\"TestName\":\"Unit 1\",\"StudentName\":\"Ravina Shah\",\"Marks\":\"\"}]}";

    /**
     * Holds the extras every case shares; only the flow and the student id vary. Even a null flow
     * still stores its key, which is why the no-flow test removes it afterwards.
     */
    private static Intent fromPerformance(String flow, String studentId) {
        return new Intent().putExtra(EXTRA + "SUBJECT", "Science").putExtra(EXTRA + "CLASS_NAME", "5-A")
                .putExtra(EXTRA + "CLASS_ID", "101").putExtra(EXTRA + "SUBID", "12")
                .putExtra("extra_activity_from", flow).putExtra(EXTRA + "STUDENT_ID", studentId);
    }

    /** The rows TestSubjectDetailFragment shows (lays the pager out first). */
    private static List<String> shownRows(PerformanceTabActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager creates its page fragments only once it is measured and laid out, so a fixed
        // 1080 by 1920 size is forced before the fragments are read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Commits the transactions the layout queued, so getFragments already includes the pages'
        // fragments.
        activity.getSupportFragmentManager().executePendingTransactions();
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TestSubjectDetailFragment && fragment.getView() != null) {
                ListView list = fragment.getView().findViewById(R.id.listResults);
                // The list is cleared for each matching fragment, so the last
                // TestSubjectDetailFragment with a view supplies the rows; pages are not
                // concatenated.
                rows.clear();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Each item's toString is what the assertions compare: one "Label: value" line
                    // per present field, joined by newlines.
                    rows.add(list.getAdapter().getItem(i).toString());
                }
            }
        }
        return rows;
    }

    /** The toolbar's "+" item (null when not added). */
    private static MenuItem plus(PerformanceTabActivity activity) {
        // Idles the main looper first so any posted menu rebuild has run before item 1 is looked
        // up.
        shadowOf(getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1);
    }

    @Test
    public void adminSeesTheClassResultsAndAddsATest() throws Exception {
        signIn(1);
        answer(CLASS_RESULTS);
        PerformanceTabActivity activity = start(PerformanceTabActivity.class, fromPerformance("TestAdmin", "0"));
        RecordedRequest request = request();
        assertEquals("/api/getClassResults", request.getPath());
        JsonObject sent = body(request);
        // The body carries the SUBID and CLASS_ID extras as strings. EntityId does not come from
        // the intent.
        assertEquals("12", sent.get("SubjectId").getAsString());
        assertEquals("101", sent.get("ClassId").getAsString());
        assertEquals("7", sent.get("EntityId").getAsString());
        idleUntilLoaded();
        // The bar title is the SUBJECT extra, not the class name.
        assertEquals("Science", activity.getSupportActionBar().getTitle().toString());
        List<String> rows = shownRows(activity);
        assertEquals(2, rows.size());
        assertEquals("TestName: Unit 1\nStudentName: Ravi Kumar\nMarks: 18", rows.get(0));
        assertEquals("TestName: Unit 1\nStudentName: Ravina Shah\nMarks: ", rows.get(1));

        // "+" opens AddTestActivity for result; RESULT_OK loads the class results again
        assertTrue(plus(activity).isVisible());
        // Menu item 1 is the "+" checked just above. It starts AddTestActivity for a result rather
        // than with a plain start.
        shadowOf(activity).clickMenuItem(1);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("AddTestActivity", target(add.intent));
        assertEquals(101, add.requestCode);
        assertEquals("101", add.intent.getStringExtra(EXTRA + "CLASS_ID"));
        assertEquals("12", add.intent.getStringExtra(EXTRA + "SUBID"));
        // Queued before receiveResult because the RESULT_OK handler sends the reload request at
        // once. This one-row reply then shows as a single row.
        answer("{\"Status\":\"Success\",\"ClassResults\":[{\"TestName\":\"Unit 2\",\"StudentName\":\"Ravi Kumar\",\"Marks\":20}]}");
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals("/api/getClassResults", request().getPath());
        idleUntilLoaded();
        assertEquals(1, shownRows(activity).size());

        // the back image goes back
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEndpointFollowsTheFlowTheRoleAndTheType() throws Exception {
        // role, flow, TYPE, endpoint, StudentId sent (null: none), "+" shown
        Object[][] cases = {
                {3, "teacherPerformance", "Term", "getClassTermResults", null, true},
                {1, "ParentPerformance", null, "getStudentResults", "22", false},
                {3, "ParentPerformance", "term", "getStudentTermResults", "22", false},
                {2, "Dashboard", null, "getStudentResults", "21", false}};
        // the last answer has no results: nothing listed
        for (Object[] c : cases) {
            // Each pass signs in with the case's role and starts a fresh activity. Earlier
            // activities are simply left behind.
            signIn((Integer) c[0]);
            // Class endpoints get CLASS_RESULTS (2 rows). The others get a ListOfAllTest reply
            // holding one test, except role 2, whose list is empty; for example, the Dashboard
            // case expects 0 rows.
            answer(c[3].toString().startsWith("getClass") ? CLASS_RESULTS : "{\"Status\":\"Success\",\"ListOfAllTest\":["
                    + (c[0].equals(2) ? "" : "{\"TestName\":\"Unit 1\",\"Marks\":17}") + "]}");
            // Every case passes STUDENT_ID "22", yet the Dashboard case expects "21" to be sent.
            // In that flow the id therefore does not come from this extra.
            Intent intent = fromPerformance((String) c[1], "22");
            // TYPE is put only when the case gives one. The lowercase "term" of the third case
            // still selects the term endpoint.
            if (c[2] != null) {
                intent.putExtra(EXTRA + "TYPE", (String) c[2]);
            }
            PerformanceTabActivity activity = start(PerformanceTabActivity.class, intent);
            RecordedRequest request = request();
            // The flow serves as the failure message, so a wrong path names its case.
            assertEquals((String) c[1], "/api/" + c[3], request.getPath());
            JsonObject sent = body(request);
            // A null expectation means the body must lack StudentId altogether, as in the
            // class-results case.
            assertEquals(c[4], sent.has("StudentId") ? sent.get("StudentId").getAsString() : null);
            idleUntilLoaded();
            assertEquals(c[3].toString().startsWith("getClass") ? 2 : c[0].equals(2) ? 0 : 1, shownRows(activity).size());
            // Checks whether item 1 exists at all, not whether it is visible; only the teacher
            // class case expects it.
            assertEquals(c[5], plus(activity) != null);
        }
    }

    @Test
    public void withoutAFlowTheStudentResultsAreShownAndReloadedAfterAnAddedTest() throws Exception {
        signIn(3);
        answer("{\"Status\":\"Success\",\"ListOfAllTest\":[{\"TestName\":\"Unit 1\",\"Marks\":17}]}");
        Intent intent = fromPerformance(null, "22");
        // Removes the key so the screen sees no flow at all rather than a null one.
        intent.removeExtra("extra_activity_from");
        PerformanceTabActivity activity = start(PerformanceTabActivity.class, intent);
        assertEquals("/api/getStudentResults", request().getPath());
        idleUntilLoaded();
        shadowOf(activity).clickMenuItem(1);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // An empty reply for the reload; only the path of the repeated request is checked.
        answer("{\"Status\":\"Success\",\"ListOfAllTest\":[]}");
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals("/api/getStudentResults", request().getPath());
    }

    @Test
    public void offlineShowsTheIntentsResults() throws Exception {
        signIn(3);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screen is put offline. It must then show the no_network
        // toast and send nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the rows come from the EXTRA_RESULTS_JSON extra instead of a reply, so no
        // answer is queued.
        PerformanceTabActivity activity = start(PerformanceTabActivity.class, fromPerformance("teacherPerformance", "0")
                .putExtra(AppUtils.EXTRA_RESULTS_JSON, "[{\"TestName\":\"Unit 1\",\"Marks\":15}]"));
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        List<String> rows = shownRows(activity);
        assertEquals(1, rows.size());
        // This row has no StudentName, so only the two fields present are listed.
        assertEquals("TestName: Unit 1\nMarks: 15", rows.get(0));
    }
}
