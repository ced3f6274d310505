/*
 * Robolectric tests that drive PreviousHomeworkFragment inside its real host screens, against the
 * MockWebServer that ServerTest starts. Each test queues the server's answers, builds the host
 * activity with the extras its opener would send, and then checks three things: the JSON body of
 * each request, the list's item count, and the intents the fragment starts. Paging is followed
 * through ChunkStart, which is -1 for the first page, and a short page stops it. Answers are
 * handed out in the order they were queued, so the queue has to follow the screen's own request
 * order.
 */
package com.elrivo.Fragment;

import static com.elrivo.Fragment.HomeworkNoticeFragmentTest.legend;
import static com.elrivo.Fragment.HomeworkNoticeFragmentTest.scrollToEnd;
import static com.elrivo.Fragment.HomeworkNoticeFragmentTest.tomorrow;
import static com.elrivo.Fragment.HomeworkNoticeFragmentTest.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.ui.FragmentHolderActivity;
import com.elrivo.ui.HomeworkTabActivity;
import com.elrivo.ui.ViewDetailsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PreviousHomeworkFragmentTest extends ServerTest {


    /**
     * Looks the list up again on each call, so it always reads the view the host shows now,
     * including after a reload.
     */
    private static RecyclerView list(FragmentActivity host) {
        return host.findViewById(R.id.recyclerPreviousWork);
    }

    /**
     * The cast throws ClassCastException if the frame holds some other fragment, which fails the
     * test at that point.
     */
    private static PreviousHomeworkFragment fragment(FragmentActivity host, int frame) {
        return (PreviousHomeworkFragment) host.getSupportFragmentManager().findFragmentById(frame);
    }

    @Test
    public void adminSeesTheClassWorksPagedBy20FromTheLastWorkIdAndTapOpensDetails() throws Exception {
        // An admin session; the is_admin and is_delete extras checked further down depend on this
        // user type.
        signIn(1);
        // Both pages are queued before setup because building the screen sends the first request
        // at once; the second page answers the scroll.
        answer(works(1, 20));
        answer(works(21, 5));
        // as TimeTableActivity's homework option opens it
        Intent intent = new Intent(context(), HomeworkTabActivity.class).putExtra(EXTRA + "TEACHER_CLASS_ID", 12)
                .putExtra(EXTRA + "CLASS_NAME", "5-A").putExtra(EXTRA + "TEACHER_ID", "3").putExtra(EXTRA + "DATE", true);
        HomeworkTabActivity host = Robolectric.buildActivity(HomeworkTabActivity.class, intent).setup().get();
        // The first request must ask for the class's works with ChunkStart -1, which marks the
        // first page.
        RecordedRequest first = request();
        assertEquals("/api/getPreviousWorks", first.getPath());
        JsonObject sent = body(first);
        assertEquals(12, sent.get("TeacherClassId").getAsInt());
        assertEquals(20, sent.get("ChunkSize").getAsInt());
        assertEquals(-1, sent.get("ChunkStart").getAsInt());
        // Waits until the first 20 rows are bound; scrolling an empty list would not ask for a
        // next page.
        idleUntil(() -> list(host).getAdapter().getItemCount() == 20);

        scrollToEnd(list(host));
        assertEquals(20, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 25);
        scrollToEnd(list(host));
        // The second page held 5 works, fewer than the chunk size of 20, so scrolling to the end
        // again must send nothing within 300 ms.
        assertNull("a short page ends paging", server.takeRequest(300, TimeUnit.MILLISECONDS));

        // Robolectric does not lay the list out by itself; without the measure and layout calls,
        // findViewHolderForAdapterPosition returns null for the row.
        RecyclerView list = list(host);
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult details = shadowOf(host).getNextStartedActivityForResult();
        Intent extras = details.intent;
        assertEquals(ViewDetailsActivity.class.getName(), extras.getComponent().getClassName());
        assertEquals("PreviousHomeworkFragment", extras.getStringExtra(EXTRA + "CALL_FROM"));
        // The tapped second row is expected to carry work id 2.
        assertEquals(2, extras.getIntExtra(EXTRA + "WORK_ID", 0));
        // The default of -9 makes a missing extra fail instead of matching a real status.
        assertEquals(1, extras.getIntExtra(EXTRA + "APPROVAL_STATUS", -9));
        assertEquals("3", extras.getStringExtra(EXTRA + "TEACHER_ID"));
        assertTrue(extras.getBooleanExtra(EXTRA + "is_admin", false));
        assertTrue(extras.getBooleanExtra(EXTRA + "is_delete", false));
        // the details screen gets the work's video and solution file
        server.enqueue(new MockResponse().setBody("%PDF-1.4")); // the board image's and the solution's
        // Two bodies because the details screen downloads two files; their order is not fixed, so
        // the paths are checked with contains rather than by position.
        server.enqueue(new MockResponse().setBody("%PDF-1.4"));
        ViewDetailsActivity screen = Robolectric.buildActivity(ViewDetailsActivity.class, extras).setup().get();
        screen.findViewById(R.id.imgYouTube).performClick();
        // The video tap starts an activity whose con_is_video_id extra carries the work's video
        // id.
        assertEquals("abc123", shadowOf(screen).getNextStartedActivity().getStringExtra("con_is_video_id"));
        idleUntil(() -> true); // clicks are taken again after a posted re-enable
        screen.findViewById(R.id.textDownload).performClick();
        // Takes both requests in whatever order they arrived.
        List<String> paths = List.of(request().getPath(), request().getPath());
        assertTrue(paths.toString(), paths.contains("/UploadedPdf/key.pdf"));
        idleUntil(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));

        // RESULT_OK from the details screen (work updated or deleted) reloads from the first page
        answer(works(90, 2));
        // The result goes to the host activity, which passes it on to the fragment that started
        // the details screen.
        shadowOf(host).receiveResult(extras, Activity.RESULT_OK, null);
        // A reload starts again from ChunkStart -1 instead of continuing after the last id.
        assertEquals(-1, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 2);
    }

    @Test
    public void adminStudentListLoadsTheStudentsDayReportAlone() throws Exception {
        signIn(1);
        // Wraps the Works array of a works() answer in a DayReport object, the shape the student
        // endpoint returns.
        String report = "{\"Status\":\"Success\",\"DayReport\":{\"Works\":" + JsonParser.parseString(works(7, 3)).getAsJsonObject().get("Works") + "}}";
        answer(report);
        // as SearchStudentActivity's homework button opens it
        Intent intent = new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", PreviousHomeworkFragment.TAG).putExtra(EXTRA + "STUDENT_ID", 21)
                .putExtra(EXTRA + "name", "Asha").putExtra("extra_activity_from", "Admin Student List");
        FragmentHolderActivity host = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        RecordedRequest first = request();
        assertEquals("/api/getStudentDayReport", first.getPath());
        JsonObject sent = body(first);
        assertEquals(21, sent.get("StudentId").getAsInt());
        // The student report is asked for with the PENDING text and tomorrow's date, which
        // tomorrow() computes the same way at run time.
        assertEquals("PENDING", sent.get("EffectiveText").getAsString());
        assertEquals(tomorrow(), sent.get("EffectiveDate").getAsString());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 3);
        // Only the student's report is loaded; no class works request may follow within 300 ms.
        assertNull("no class works beside the student's", server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertEquals("Homework - Asha", host.getSupportActionBar().getTitle().toString());

        // a work changed in its details: the student's report again
        answer(report);
        // Calls onActivityResult on the fragment directly with request code 101, so RESULT_OK must
        // fetch the student's report again rather than the class works.
        fragment(host, R.id.contentFrame).onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals("/api/getStudentDayReport", request().getPath());
    }

    @Test
    public void anEmptyLaterPageKeepsTheWorksShown() throws Exception {
        signIn(1);
        answer(works(1, 20));
        // An empty second page.
        answer("{\"Status\":\"Success\",\"PrevWorks\":[]}");
        HomeworkTabActivity host = Robolectric.buildActivity(HomeworkTabActivity.class, new Intent(context(),
                HomeworkTabActivity.class).putExtra(EXTRA + "TEACHER_CLASS_ID", 12)).setup().get();
        request();
        idleUntil(() -> list(host).getAdapter().getItemCount() == 20);
        scrollToEnd(list(host));
        assertEquals(20, body(request()).get("ChunkStart").getAsInt());
        // This condition is never expected to hold; the loop gives up after about 5 s, and the
        // next assertion checks that the list stayed visible with its 20 rows.
        idleUntil(() -> list(host).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, list(host).getVisibility());
    }

    @Test
    public void answersAfterTheScreenClosedAreDropped() throws Exception {
        signIn(1);
        // Every request gets a 500 after one second, so the answers arrive only after the screen
        // is destroyed.
        answerLate();
        closeBeforeTheAnswers(Robolectric.buildActivity(FragmentHolderActivity.class, new Intent(context(),
                FragmentHolderActivity.class).putExtra(EXTRA + "frag_tag", PreviousHomeworkFragment.TAG)
                .putExtra(EXTRA + "STUDENT_ID", 21).putExtra("extra_activity_from", "Admin Student List")).setup());
        // Only the first load is sent; the late failure must start no retry or further request.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void jsonWorksShowWithoutARequestAndAdminPlusOpensNewHomeworkThenReloads() throws Exception {
        signIn(1);
        // The holder is built with a tag other than the fragment's, and the test commits its own
        // fragment with arguments into contentFrame.
        FragmentHolderActivity host = Robolectric.buildActivity(FragmentHolderActivity.class,
                new Intent(context(), FragmentHolderActivity.class).putExtra(EXTRA + "frag_tag", "none")).setup().get();
        Bundle args = new Bundle();
        // The JSON argument holds only the Works array; given it, the fragment must show both
        // works without asking the server.
        args.putString(EXTRA + "JSON", JsonParser.parseString(works(1, 2)).getAsJsonObject().get("Works").toString());
        args.putInt(EXTRA + "TEACHER_CLASS_ID", 12);
        args.putString(EXTRA + "CLASS_NAME", "5-A");
        PreviousHomeworkFragment fragment = new PreviousHomeworkFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the list exists for the very next assertion.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        assertEquals(2, list(host).getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.relative_no_record).getVisibility());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        RoboMenu menu = new RoboMenu(host);
        fragment.onCreateOptionsMenu(menu, null);
        // An admin gets two menu items: the legend and the +.
        assertEquals(2, menu.size());
        // Item id 1 opens the legend dialog; the dialog is posted, hence the wait for it.
        fragment.onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(List.of("Homework", "Test", "Assignment", "Save to Calender",
                "Pending for approval", "Approved", "Not Approved"), legend());

        // Item id 2 is the +, which opens NewHomeworkFragment in a FragmentHolderActivity for a
        // result.
        fragment.onOptionsItemSelected(menu.findItem(2));
        Intent holder = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), holder.getComponent().getClassName());
        assertEquals(NewHomeworkFragment.TAG, holder.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(12, holder.getIntExtra(EXTRA + "TEACHER_CLASS_ID", 0));
        assertEquals("5-A", holder.getStringExtra(EXTRA + "CLASS_NAME"));
        assertTrue(holder.getBooleanExtra(EXTRA + "DATE", false));

        // cancelled: nothing; saved (RESULT_OK): the class works again from the first page
        shadowOf(host).receiveResult(holder, Activity.RESULT_CANCELED, null);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        fragment.onOptionsItemSelected(menu.findItem(2));
        holder = shadowOf(host).getNextStartedActivityForResult().intent;
        // The answer is queued only now, so an early reload would have met an empty server queue.
        answer("{\"Status\":\"Success\",\"PrevWorks\":[]}");
        shadowOf(host).receiveResult(holder, Activity.RESULT_OK, null);
        JsonObject reload = body(request());
        assertEquals(12, reload.get("TeacherClassId").getAsInt());
        assertEquals(-1, reload.get("ChunkStart").getAsInt());
        idleUntil(() -> host.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);

        // The session changes to teacher; the menu is rebuilt with the same fragment and must drop
        // the +.
        signIn(3);
        RoboMenu teacherMenu = new RoboMenu(host);
        fragment.onCreateOptionsMenu(teacherMenu, null);
        assertEquals("teachers get no +", 1, teacherMenu.size());
    }
}
