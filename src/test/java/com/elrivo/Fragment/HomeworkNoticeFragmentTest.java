/*
 * Robolectric tests of the works and notices list in HomeworkNoticeActivity's content frame, run
 * against a recording test server. The host is opened with a kind, Homework or Notice, and the
 * tests queue JSON answers and read back the request bodies. They check paging by ChunkStart, the
 * subject filter, the empty state, the legend dialog and the extras of the details screen a tapped
 * row opens. works() and notices() build pages whose ids start at a chosen number, so each page's
 * items can be counted and told apart.
 */
package com.elrivo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.ui.HomeworkNoticeActivity;
import com.elrivo.ui.ViewDetailsActivity;
import com.elrivo.utils.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class HomeworkNoticeFragmentTest extends ServerTest {


    /** A page of works with ids from..from+count-1; the second one is a test with link, file and a picture. */
    static String works(int from, int count) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < count; i++) {
            // Gson parses this lenient text with unquoted names and single quotes, and %1$d
            // repeats the id in title and description. ApprovalStatus cycles 0, 1, 2, and only
            // item 1 is a submitted Test carrying the link, files and image. So works(1, 12) makes
            // WorkId 2 that item.
            array.add(JsonParser.parseString(String.format("{WorkId:%d,Type:%s,Title:'Work %1$d',Description:'Do task %1$d',"
                    + "Subject:Maths,TeacherName:'Ms Rao',ClassName:'5-A',ClassId:'101',Date:'12/08/2026 16:05:00',"
                    + "SelectedDate:'12/04/2026 09:30:00',ApprovalStatus:%d,IsSubmitted:%b,IsCommentEnabled:'true'%s}",
                    from + i, i == 1 ? "Test" : "Homework", i % 3, i == 1, i != 1 ? "" : ",IsSolution:true,"
                    + "Link:'https://example.org/fractions',File:'key.pdf',SolutionFile:'key.pdf',VideoUrl:abc123,"
                    + "Images:[{FileName:'board.png',FileType:png}]")));
        }
        // The same items go under Works and PrevWorks, so either key yields the page.
        return "{\"Status\":\"Success\",\"Works\":" + array + ",\"PrevWorks\":" + array + "}";
    }

    static String notices(int from, int count) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < count; i++) {
            // Only item 1 has a NoticeDate with a time of day, which the notice test expects to
            // give no DATE extra. The others carry the date wrapped in double quotes. Only item 0
            // enables comments.
            array.add(JsonParser.parseString(String.format("{NoticeId:%d,Title:'Notice %1$d',Description:'About %1$d',"
                    + "EntityFor:Class,NoticeDate:'%s',NoticeCreationDate:'12/04/2026',IsCommentEnabled:%b}",
                    from + i, i == 1 ? "12/06/2026 10:00:00 AM" : "\"12/06/2026\"", i == 0)));
        }
        return "{\"Status\":\"Success\",\"Notices\":" + array + ",\"ShowNotices\":" + array + "}";
    }

    private HomeworkNoticeActivity host(String kind) {
        // Name and extra_activity_from both carry the kind. CALL_FROM Dashboard later appears as
        // the notices' EffectiveText, and STUDENT_ID is an int.
        Intent intent = new Intent(context(), HomeworkNoticeActivity.class).putExtra(EXTRA + "name", kind)
                .putExtra("extra_activity_from", kind).putExtra(EXTRA + "CALL_FROM", "Dashboard")
                .putExtra(EXTRA + "STUDENT_ID", 21);
        return Robolectric.buildActivity(HomeworkNoticeActivity.class, intent).setup().get();
    }

    private static HomeworkNoticeFragment fragment(HomeworkNoticeActivity host) {
        return (HomeworkNoticeFragment) host.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Takes the next n requests, by endpoint (the last one of each). */
    private Map<String, JsonObject> requests(int n) throws InterruptedException {
        // substring(5) strips the five characters of "/api/", so /api/getWorks is keyed getWorks;
        // a second request to the same endpoint replaces the first.
        Map<String, JsonObject> map = new HashMap<>();
        for (int i = 0; i < n; i++) {
            RecordedRequest r = request();
            map.put(r.getPath().substring(5), body(r));
        }
        return map;
    }

    static String tomorrow() {
        // Tomorrow, in the MMM dd, yyyy form that the notices request sends as EffectiveDate.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        return DateUtils.formatDate("MMM dd, yyyy", c.getTimeInMillis());
    }

    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Scrolls to the last item and idles once, so a page request triggered by reaching the end
        // can go out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> true);
    }

    static Intent tap(HomeworkNoticeActivity host, RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Lays the list out 4000 pixels tall so the holder at the position exists before it is
        // looked up. Returns the next started intent, or null when the tap starts nothing.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    static List<String> legend() {
        // Collects the titles of the option rows in the latest dialog, in display order.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout layout = dialog.findViewById(R.id.layout_options);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            titles.add(((TextView) layout.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void parentWorksArePagedFromTheLastWorkIdAndOpenTheirDetails() throws Exception {
        signIn(2);
        answerFor("getStudentSubjects", "{\"Status\":\"Success\",\"Subjects\":[]}");
        answerFor("getWorks", works(1, 12));
        // Two pages are queued: 12 works for the opening load and 3 for the page fetched when the
        // list reaches its end.
        answerFor("getWorks", works(13, 3));
        HomeworkNoticeActivity host = host("Homework");
        Map<String, JsonObject> sent = requests(2);
        JsonObject works = sent.get("getWorks");
        // The first page asks for 20 items from ChunkStart -1, the start. SubjectId -1 means all
        // subjects, the value the All filter sends too.
        assertEquals(20, works.get("ChunkSize").getAsInt());
        assertEquals(-1, works.get("ChunkStart").getAsInt());
        assertEquals(21, works.get("StudentId").getAsInt());
        assertEquals("8", works.get("EntityId").getAsString());
        assertEquals(-1, works.get("SubjectId").getAsInt());
        RecyclerView list = host.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);

        // Position 1 is WorkId 2, the Test: its DATE includes the time, and it carries the link
        // and solution file. The plain homework at position 0 gets the date alone and no link
        // extra.
        Intent details = tap(host, list, 1);
        assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Test", details.getStringExtra(EXTRA + "TYPE"));
        assertEquals("Dec 08 2026 04:05PM", details.getStringExtra(EXTRA + "DATE"));
        assertEquals("Homework", details.getStringExtra(EXTRA + "CALL_FROM"));
        assertEquals(2, details.getIntExtra(EXTRA + "WORK_ID", 0));
        assertEquals("https://example.org/fractions", details.getStringExtra(EXTRA + "STUDY_LINK"));
        assertEquals("key.pdf", details.getStringExtra(EXTRA + "SOLUTION_FILE"));
        Intent plain = tap(host, list, 0);
        assertEquals("Dec 08, 2026", plain.getStringExtra(EXTRA + "DATE"));
        assertFalse(plain.hasExtra(EXTRA + "STUDY_LINK"));

        scrollToEnd(list);
        // The next page starts from 12, the WorkId of the last item loaded (ids 1 to 12); its
        // three items are appended, giving 15.
        assertEquals(12, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() throws Exception {
        signIn(2);
        answerFor("getStudentSubjects", "{\"Status\":\"Success\",\"Subjects\":[]}");
        answerFor("getWorks", works(1, 12));
        HomeworkNoticeActivity host = host("Homework");
        requests(2);
        RecyclerView list = host.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        // No second page is queued, so this request fails.
        scrollToEnd(list);
        assertEquals(12, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null); // answered 404

        answerFor("getWorks", works(13, 3));
        // Scrolling to the top and back to item 11 in a 300-pixel-high list reaches the end again
        // and retries the page.
        for (int position : new int[]{0, 11}) { // the user scrolls up and down again
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
        }
        // The retry asks for ChunkStart 12 again, because the failed page did not move the start.
        assertEquals(12, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void answersAfterTheScreenClosedAreDropped() throws Exception {
        signIn(2);
        answerLate();
        // Here no STUDENT_ID is passed and CALL_FROM is ALL. The host closes before either opening
        // request is answered, yet exactly those two requests are counted.
        closeBeforeTheAnswers(Robolectric.buildActivity(HomeworkNoticeActivity.class, new Intent(context(),
                HomeworkNoticeActivity.class).putExtra("extra_activity_from", "Homework").putExtra(EXTRA + "CALL_FROM", "ALL")).setup());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void subjectFilterReloadsWorksOfThePickedSubjectAndAllSendsMinusOne() throws Exception {
        signIn(2);
        // Subject ids arrive as Strings but are sent back as numbers.
        answerFor("getStudentSubjects", "{\"Status\":\"Success\",\"Subjects\":["
                + "{\"SubjectId\":\"7\",\"SubjectName\":\"Maths\"},{\"SubjectId\":\"9\",\"SubjectName\":\"Art\"}]}");
        // Three works answers are queued: opening, the Maths pick and the All pick.
        answerFor("getWorks", works(1, 4));
        answerFor("getWorks", works(50, 2));
        answerFor("getWorks", works(1, 4));
        HomeworkNoticeActivity host = host("Homework");
        requests(2);
        RecyclerView list = host.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> list.getAdapter().getItemCount() == 4);

        fragment(host).fab.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The filter lists All first, then the two subjects.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals("All", dialog.getListView().getAdapter().getItem(0).toString());
        // Picking Maths sends SubjectId 7 from ChunkStart -1, and the two items of the new page
        // replace the four shown.
        shadowOf(dialog.getListView()).performItemClick(1);
        JsonObject works = body(request());
        assertEquals(7, works.get("SubjectId").getAsInt());
        assertEquals(-1, works.get("ChunkStart").getAsInt());
        idleUntil(() -> list.getAdapter().getItemCount() == 2);

        fragment(host).fab.performClick();
        // Waits for a new dialog rather than reusing the one already answered.
        idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // All, at index 0, sends SubjectId -1.
        assertEquals(-1, body(request()).get("SubjectId").getAsInt());
    }

    @Test
    public void filterStaysClosedWhenSubjectsFailedAndLegendShowsWorkIcons() throws Exception {
        signIn(2);
        answerFor("getStudentSubjects", "{\"Status\":\"Error\",\"Message\":\"No subjects for class\"}");
        // Subjects fail and the works page is empty: the no-record view shows its text, and the
        // subjects' error message is toasted.
        answerFor("getWorks", "{\"Status\":\"Success\",\"Works\":[]}");
        HomeworkNoticeActivity host = host("Homework");
        requests(2);
        TextView empty = host.findViewById(R.id.empty_text);
        idleUntil(() -> host.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals("Work not found.", empty.getText().toString());
        assertEquals("No subjects for class", ShadowToast.getTextOfLatestToast());

        // With no subjects loaded, the fab opens no filter dialog.
        fragment(host).fab.performClick();
        idleUntil(() -> true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Menu item 1 opens the legend: works list four icons, while notices list only the
        // calendar entry.
        fragment(host).onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(List.of("Homework", "Test", "Assignment", "Save to Calender"), legend());
    }

    @Test
    public void studentNoticesOpenDetailsAsNotices() throws Exception {
        signIn(2);
        // Notices make a single request, so one plain answer serves it.
        answer(notices(40, 3));
        HomeworkNoticeActivity host = host("Notice");
        RecordedRequest request = request();
        assertEquals("/api/getNotices", request.getPath());
        JsonObject sent = body(request);
        // Notices send ChunkSize as a String, the host's CALL_FROM as EffectiveText and tomorrow
        // as EffectiveDate. Their EntityId of 7 differs from the 8 sent with works.
        assertEquals("20", sent.get("ChunkSize").getAsString());
        assertEquals("Dashboard", sent.get("EffectiveText").getAsString());
        assertEquals("7", sent.get("EntityId").getAsString());
        assertEquals(tomorrow(), sent.get("EffectiveDate").getAsString());
        RecyclerView list = host.findViewById(R.id.recyclerPreviousWork);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // Notices have no subject filter, so the fab is hidden.
        assertEquals(View.GONE, fragment(host).fab.getVisibility());

        // Position 2 is NoticeId 42: its details intent is typed NOTICE, has both dates and its
        // own CALL_FROM, and has no approval status.
        Intent details = tap(host, list, 2);
        assertEquals("NOTICE", details.getStringExtra(EXTRA + "TYPE"));
        assertEquals("Dec 06, 2026", details.getStringExtra(EXTRA + "DATE"));
        assertEquals("Dec 04, 2026", details.getStringExtra(EXTRA + "SELECTED_DATE"));
        assertEquals("PreviousNoticeFragment", details.getStringExtra(EXTRA + "CALL_FROM"));
        assertEquals(42, details.getIntExtra(EXTRA + "WORK_ID", 0));
        assertFalse(details.hasExtra(EXTRA + "APPROVAL_STATUS"));

        // a date too long to read: none, not the date of the notice tapped before
        assertNull(tap(host, list, 1).getStringExtra(EXTRA + "DATE"));

        // three notices on the first page: no further page is asked for
        scrollToEnd(list);
        // Waits 300 ms for any request; null means none was sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        fragment(host).onOptionsItemSelected(new RoboMenuItem(1));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(List.of("Save to Calender"), legend());
    }
}
