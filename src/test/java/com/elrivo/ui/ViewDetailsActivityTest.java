/*
 * Robolectric tests that open ViewDetailsActivity with the extras each caller sends, or with only
 * an id, and check what it shows, which requests it makes and what it starts. The server-backed
 * base class gives the tests a mock web server: queued replies are served in order, and recorded
 * requests are read back in the same order. So each test queues its replies before the action that
 * needs them and reads requests in the order the activity makes them. The helpers open the
 * activity, read views and menus, press dialog buttons, and skip non-API requests. The sign-in
 * role decides which screen the tests expect.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.model.Attachment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ViewDetailsActivityTest extends ServerTest {


    /**
     * Takes alternating file names and types, so an odd count throws on the last name. Each pair
     * goes through Gson from a tiny JSON object, which fills only FileName and FileType. Names are
     * pasted into the JSON unescaped, so they must not contain quotes or backslashes.
     */
    private static ArrayList<Attachment> files(String... nameAndType) {
        ArrayList<Attachment> list = new ArrayList<>();
        for (int i = 0; i < nameAndType.length; i += 2) {
            // A new Gson per pair is enough here, because the list is built once per intent.
            list.add(new Gson().fromJson("{\"FileName\":\"" + nameAndType[i] + "\",\"FileType\":\"" + nameAndType[i + 1] + "\"}", Attachment.class));
        }
        return list;
    }

    /** A work as HomeworkNoticeFragment sends it for a tap on a test. */
    private Intent studentWork() {
        // The solution file is the first attachment's name, so the download tests can find it
        // under the same name on the server and on disk. is_work_submitted being true is what the
        // first test checks as the "View Submitted Homework " label.
        return new Intent(context(), ViewDetailsActivity.class).putExtra(EXTRA + "TYPE", "Test")
                .putExtra(EXTRA + "DATE", "Dec 08 2026 04:05PM").putExtra(EXTRA + "SELECTED_DATE", "Dec 04 2026 09:30AM")
                .putExtra(EXTRA + "TITLE", "Fractions quiz").putExtra(EXTRA + "DESCRIPTION", "Ten questions on fractions.")
                .putExtra(EXTRA + "SUBJECT", "Maths").putExtra(EXTRA + "TEACHER", "Ms Rao").putExtra(EXTRA + "CLASS_NAME", "5-A")
                .putExtra(EXTRA + "WORK_ID", 301).putExtra(EXTRA + "is_work_submitted", true)
                .putExtra(EXTRA + "APPROVAL_STATUS", 1).putExtra(EXTRA + "CALL_FROM", "Homework")
                .putExtra(EXTRA + "enable_comment", true).putExtra(EXTRA + "is_solution", true).putExtra(EXTRA + "CLASS_ID", "101")
                .putParcelableArrayListExtra(EXTRA + "IMAGES", files("key.pdf", "pdf", "talk.m4a", "m4a"))
                .putExtra(EXTRA + "TEACHER_ID", "").putExtra(EXTRA + "is_admin", false)
                .putExtra(EXTRA + "STUDY_LINK", "https://example.org/fractions").putExtra(EXTRA + "SOLUTION_FILE", "key.pdf");
    }

    /** A work as PreviousHomeworkFragment sends it to a teacher or admin. */
    private Intent previousWork(int status, boolean comments) {
        // status goes to APPROVAL_STATUS (0 pending, 1 approved in these tests) and comments to
        // enable_comment. Tests override CALL_FROM to reach the other screens.
        return new Intent(context(), ViewDetailsActivity.class).putExtra(EXTRA + "TYPE", "Homework")
                .putExtra(EXTRA + "DATE", "Dec 08, 2026").putExtra(EXTRA + "DESCRIPTION", "Read chapter 4")
                .putExtra(EXTRA + "WORK_ID", 77).putExtra(EXTRA + "APPROVAL_STATUS", status)
                .putExtra(EXTRA + "CALL_FROM", "PreviousHomeworkFragment").putExtra(EXTRA + "enable_comment", comments)
                .putExtra(EXTRA + "is_solution", false).putExtra(EXTRA + "TEACHER_ID", "3").putExtra(EXTRA + "is_admin", true)
                .putExtra(EXTRA + "is_delete", true);
    }

    /** A notice as PreviousNoticeFragment sends it. */
    private Intent listNotice() {
        // Unlike the work intents, the entity extra uses a bare key with no EXTRA prefix, and
        // APPROVAL_STATUS is a boolean. The notice tests expect "Sent to School" from this value.
        return new Intent(context(), ViewDetailsActivity.class).putExtra(EXTRA + "TYPE", "NOTICE")
                .putExtra(EXTRA + "TITLE", "Sports day").putExtra(EXTRA + "DATE", "Dec 06, 2026")
                .putExtra(EXTRA + "DESCRIPTION", "On the main ground.").putExtra(EXTRA + "CALL_FROM", "PreviousNoticeFragment")
                .putExtra("extra_entity_for", "School").putExtra(EXTRA + "is_solution", false)
                .putExtra(EXTRA + "is_delete", true).putExtra(EXTRA + "WORK_ID", 42).putExtra(EXTRA + "APPROVAL_STATUS", false);
    }

    /**
     * setup() drives the activity through create, start, resume and visible, so requests made on
     * open are already under way when this returns.
     */
    private static ViewDetailsActivity open(Intent intent) {
        return Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The always-true condition ends the wait at idleUntil's first check, so work posted by the
     * click gets one turn before the caller asserts.
     */
    private static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /** Which of the three items (1 delete, 2 comments, 3 seen) the menu shows. */
    private static String menu(ViewDetailsActivity a) {
        // Builds a fresh RoboMenu on every call and runs create and then prepare, as the framework
        // would. This means visibility set in either step counts. It assumes the activity always
        // adds items 1, 2 and 3; a missing one makes findItem return null. For example, "D-S"
        // means delete and seen are shown and comments are hidden.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return (menu.findItem(1).isVisible() ? "D" : "-") + (menu.findItem(2).isVisible() ? "C" : "-")
                + (menu.findItem(3).isVisible() ? "S" : "-");
    }

    /** The next request to api/<endpoint> (image loads are skipped). */
    private JsonObject sent(String endpoint) throws InterruptedException {
        // Loops over recorded requests and drops any path outside /api/, such as image tile loads.
        // It then requires the first API request to be this exact endpoint, so callers must ask
        // for endpoints in the order the activity sends them.
        RecordedRequest r;
        do {
            r = request();
        } while (!r.getPath().startsWith("/api/"));
        assertEquals("/api/" + endpoint, r.getPath());
        return body(r);
    }

    private static void press(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        idleUntil(() -> true);
    }

    /**
     * Waits for any dialog to exist and returns the newest one. A second confirm in the same test
     * would return the old dialog at once, which is why the delete-notice test waits for a
     * different dialog instead.
     */
    private static AlertDialog confirm() throws InterruptedException {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Role 2 is the student here: the expected StudentId is "21", and the menu keeps only comments
     * ("-C-").
     */
    @Test
    public void studentSeesTheWorkFromTheListMarksItSeenAndOpensSubmitLinkAndCopy() throws Exception {
        signIn(2);
        // One reply is queued before opening, because markWorkSeen is sent during setup.
        answer("{\"Status\":\"Success\"}");
        ViewDetailsActivity a = open(studentWork());
        JsonObject seen = sent("markWorkSeen");
        assertEquals(301, seen.get("WorkId").getAsInt());
        assertEquals("21", seen.get("StudentId").getAsString());
        assertEquals("Test", a.getSupportActionBar().getTitle().toString());
        assertEquals("Fractions quiz", text(a, R.id.mTxtTitleDetail));
        assertEquals("Dec 08 2026 04:05PM", text(a, R.id.mTxtDateDue));
        // The label keeps its trailing space. The submitted flag chooses the "View Submitted"
        // wording.
        assertEquals("View Submitted Homework ", text(a, R.id.btnSubmitHomework));
        assertEquals(View.VISIBLE, visibility(a, R.id.imgStudyLink));
        assertEquals(View.GONE, visibility(a, R.id.mTxtSendTo));
        assertEquals("Click here to download solution", text(a, R.id.mTxtDownloadSolution));
        // Both attachments get a tile, the pdf as well as the audio file.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.mLinearImage)).getChildCount());
        assertEquals("-C-", menu(a));

        // The submit screen receives the same WORK_ID, 301, that the intent carried.
        click(a, R.id.btnSubmitHomework);
        Intent submit = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitHomeworkActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(301, submit.getIntExtra(EXTRA + "WORK_ID", 0));
        click(a, R.id.imgStudyLink);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals("https://example.org/fractions", link.getDataString());
        // Copy puts the description, not the title, on the clipboard and confirms with a toast.
        click(a, R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ten questions on fractions.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Role 1 with an ApprovedWorkFragment caller: the menu shows delete and seen, and the save
     * button is hidden for approved work.
     */
    @Test
    public void readOnlyWorkSlidesImagesPlaysAudioAndRejectsAnInvalidStudyLink() throws Exception {
        signIn(1);
        // answerFor binds this reply to the getFileUrl endpoint. The audio tap later uses its
        // Message as the playable address.
        answerFor("getFileUrl", "{\"Status\":\"Success\",\"Message\":\"https://media.example.org/talk.m4a\"}");
        // The study link is plain text, not a URL, to reach the rejection toast. The attachments
        // mix a local image, audio and an absolute image URL.
        Intent intent = previousWork(1, false).putExtra(EXTRA + "CALL_FROM", "ApprovedWorkFragment")
                .putExtra(EXTRA + "STUDY_LINK", "notes on page 4").putExtra(EXTRA + "YOUTUBE_ID", "abc123")
                .putParcelableArrayListExtra(EXTRA + "IMAGES", files("board.png", "png", "talk.m4a", "m4a",
                        "https://cdn.example.org/chart.jpg", "jpg"));
        ViewDetailsActivity a = open(intent);
        assertEquals(View.GONE, visibility(a, R.id.btnSave));
        assertEquals("D-S", menu(a));
        LinearLayout tiles = a.findViewById(R.id.mLinearImage);
        assertEquals(3, tiles.getChildCount());

        // Inside each tile the clickable view carries the tile's index as its id, so tile 0 is
        // found with id 0 and tile 1 with id 1.
        tiles.getChildAt(0).findViewById(0).performClick();
        Intent slider = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSlideActivtiy.class.getName(), slider.getComponent().getClassName());
        // The slider list holds only images, in attachment order. A bare name is prefixed with the
        // server base plus WorkImages/DEMO/, while a full URL passes through unchanged; the audio
        // file is left out.
        assertEquals(List.of(server.url("/").toString() + "WorkImages/DEMO/board.png", "https://cdn.example.org/chart.jpg"),
                slider.getStringArrayListExtra(EXTRA + "IMAGES"));
        assertEquals(0, slider.getIntExtra(EXTRA + "POSITION", -1));

        // Lets the tile image loads started on open run before the audio tap, so the getFileUrl
        // request follows them.
        idleUntil(() -> true);
        tiles.getChildAt(1).findViewById(1).performClick();
        JsonObject file = sent("getFileUrl");
        assertEquals("talk.m4a", file.get("FileName").getAsString());
        // The audio intent starts only after the getFileUrl reply arrives, so the test waits until
        // a started activity exists.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent audio = shadowOf(a).getNextStartedActivity();
        assertEquals("audio/*", audio.getType());
        assertEquals("https://media.example.org/talk.m4a", audio.getDataString());

        // An invalid link starts nothing. The null check proves no view intent was queued behind
        // the toast.
        click(a, R.id.imgStudyLink);
        assertEquals("URL is not valid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.imgYouTube);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("abc123", video.getStringExtra("con_is_video_id"));
        // Item 3 is "seen". For any caller other than the work-by-id path, it opens the notice
        // seen list even for a work.
        a.onOptionsItemSelected(new RoboMenuItem(3));
        Intent seen = shadowOf(a).getNextStartedActivity();
        assertEquals("other callers get the notice seen list", NoticeSeenActivity.class.getName(), seen.getComponent().getClassName());
    }

    /**
     * A fake pdf viewer is registered so that an ACTION_VIEW intent for application/pdf resolves;
     * the view step depends on this.
     */
    @Test
    public void solutionIsDownloadedIntoElriVoFromTheBaseUrlThenViewed() throws Exception {
        signIn(2);
        ComponentName viewer = new ComponentName("org.pdf", "org.pdf.Viewer");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // The first reply answers markWorkSeen and the second is the file body. The order matters
        // because replies are served in sequence.
        answer("{}");
        server.enqueue(new MockResponse().setBody("%PDF-1.4 answers"));
        ViewDetailsActivity a = open(studentWork());
        sent("markWorkSeen");
        click(a, R.id.textDownload);
        // The solution comes from the server root under UploadedPdf. It is not an API call, so
        // request() reads it directly after markWorkSeen has been consumed.
        assertEquals("/UploadedPdf/key.pdf", request().getPath());
        idleUntil(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(Environment.getExternalStorageDirectory(), "ElriVo/key.pdf");
        assertEquals("%PDF-1.4 answers", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // After saving, the label switches to the view wording and the viewer is started without a
        // second tap.
        assertEquals("Click here to view solution", text(a, R.id.mTxtDownloadSolution));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());

        // a file the server does not have: error toast, nothing left behind
        answer("{}");
        ViewDetailsActivity missing = open(studentWork().putExtra(EXTRA + "SOLUTION_FILE", "gone.pdf"));
        sent("markWorkSeen");
        // The 404 must be queued only after markWorkSeen has been read, so that it answers the
        // download and not the seen call.
        server.enqueue(new MockResponse().setResponseCode(404));
        click(missing, R.id.textDownload);
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertEquals("Error in downloading the file, please try again later.", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no partial file on disk.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ElriVo/gone.pdf").exists());
    }

    /**
     * The file already exists at the download path, so a tap skips the server and opens the
     * viewer. The intent must carry a read grant so the viewer can open the content URI.
     */
    @Test
    public void aLocalSolutionGoesToTheViewerWithAReadGrant() throws Exception {
        signIn(2);
        ComponentName viewer = new ComponentName("org.pdf", "org.pdf.Viewer");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        File file = new File(Environment.getExternalStorageDirectory(), "ElriVo/key.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        answer("{}");
        ViewDetailsActivity a = open(studentWork());
        // The queued "{}" only answers markWorkSeen. No download reply is queued, since none is
        // expected.
        click(a, R.id.textDownload);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * The attachments are audio, image and a file with no FileType. All three get tiles, so an
     * untyped file still shows.
     */
    @Test
    public void anImageAfterOtherFilesSlidesFromItsOwnPlaceAndAnUntypedFileShowsATile() throws Exception {
        signIn(1);
        ArrayList<Attachment> list = files("talk.m4a", "m4a", "board.png", "png");
        list.add(new Gson().fromJson("{\"FileName\":\"notes\"}", Attachment.class));
        ViewDetailsActivity a = open(previousWork(1, false).putExtra(EXTRA + "CALL_FROM", "ApprovedWorkFragment")
                .putParcelableArrayListExtra(EXTRA + "IMAGES", list));
        LinearLayout tiles = a.findViewById(R.id.mLinearImage);
        assertEquals(3, tiles.getChildCount());
        // The image sits at tile index 1 but is the first image, so the slider opens at position
        // 0. Positions count images only.
        tiles.getChildAt(1).findViewById(1).performClick();
        assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra(EXTRA + "POSITION", -1));
    }

    /**
     * Only an id and a caller are passed. The activity fetches the work, then marks it seen, and
     * fills the views from the reply.
     */
    @Test
    public void workByIdIsLoadedWithItsDatesByWorkType() throws Exception {
        signIn(2);
        // Date values arrive as month/day/year with a 24-hour time. For a Test they are shown as
        // abbreviated month, day, year and 12-hour time with AM/PM. SelectedDate feeds the created
        // date.
        answer("{\"Status\":\"Success\",\"Work\":{\"WorkId\":301,\"Type\":\"Test\",\"Title\":\"Fractions quiz\","
                + "\"Description\":\"<b>Ten</b> questions\",\"Subject\":\"Maths\",\"TeacherName\":\"Ms Rao\",\"ClassName\":\"5-A\","
                + "\"Date\":\"12/08/2026 16:05:00\",\"DueDate\":\"12/08/2026\",\"SelectedDate\":\"12/04/2026 09:30:00\","
                + "\"CreatedDate\":\"12/04/2026\",\"IsSubmitted\":false,\"IsSolution\":true,\"SolutionFile\":\"quiz.pdf\","
                + "\"IsCommentEnabled\":true,\"Images\":[{\"FileName\":\"q.pdf\",\"FileType\":\"pdf\"}]}}");
        answer("{}");
        // as NotificationActivity opens a work notification
        Intent byId = new Intent(context(), ViewDetailsActivity.class).putExtra(EXTRA + "ID", 301).putExtra(EXTRA + "CALL_FROM", "Work");
        // getWork must come before markWorkSeen, and both carry WorkId 301.
        ViewDetailsActivity a = open(byId);
        JsonObject get = sent("getWork");
        assertEquals(301, get.get("WorkId").getAsInt());
        assertEquals("21", get.get("StudentId").getAsString());
        assertEquals(301, sent("markWorkSeen").get("WorkId").getAsInt());
        idleUntil(() -> text(a, R.id.mTxtTitleDetail).equals("Fractions quiz"));
        assertEquals("Dec 08 2026 04:05PM", text(a, R.id.mTxtDateDue));
        assertEquals("Dec 04 2026 09:30AM", text(a, R.id.mTxtDateCreated));
        // IsSubmitted false gives the plain "Submit Homework " label, with its trailing space.
        assertEquals("Submit Homework ", text(a, R.id.btnSubmitHomework));

        // a teacher: homework shows the day only, no submit button, no mark-seen; seen list of the work
        signIn(3);
        // Role 3 with a Homework type: the dates are shown as day only, with a comma after the
        // day, taken from DueDate and CreatedDate.
        answer("{\"Status\":\"Success\",\"Work\":{\"WorkId\":302,\"Type\":\"Homework\",\"Title\":\"Read\",\"Description\":\"Chapter 4\","
                + "\"Date\":\"12/09/2026 10:00:00\",\"DueDate\":\"12/09/2026\",\"CreatedDate\":\"12/05/2026\",\"IsCommentEnabled\":false}}");
        // putExtra replaces ID on the same Intent object and returns it, so byId now asks for 302.
        ViewDetailsActivity t = open(byId.putExtra(EXTRA + "ID", 302));
        sent("getWork");
        idleUntil(() -> text(t, R.id.mTxtTitleDetail).equals("Read"));
        assertEquals("Dec 09, 2026", text(t, R.id.mTxtDateDue));
        assertEquals("Dec 05, 2026", text(t, R.id.mTxtDateCreated));
        assertEquals(View.GONE, visibility(t, R.id.btnSubmitHomework));
        // No delete for a work opened by id; comments and seen are shown.
        assertEquals("-CS", menu(t));
        // Opened by id, the seen item goes to the work seen list, and the list is told its caller
        // is "work".
        t.onOptionsItemSelected(new RoboMenuItem(3));
        Intent seen = shadowOf(t).getNextStartedActivity();
        assertEquals(WorkSeenActivity.class.getName(), seen.getComponent().getClassName());
        assertEquals("work", seen.getStringExtra(EXTRA + "CALL_FROM"));
    }

    /**
     * Role 3 opens a notice by id. The title falls back to "NOTICE", and EntityFor decides the
     * "Sent to" text and rows.
     */
    @Test
    public void noticeByIdShowsWhomItWasSentTo() throws Exception {
        signIn(3);
        // NoticeDate holds its own quote characters inside the JSON string. The second recipient
        // has a photo name and the first has an empty one.
        answerFor("getNotice", "{\"Status\":\"Success\",\"Notice\":{\"NoticeId\":501,\"NoticeType\":\"Exam\",\"Description\":\"Results are out.\","
                + "\"EntityFor\":\"Class\",\"NoticeDate\":\"\\\"12/06/2026\\\"\",\"NoticeCreationDate\":\"12/04/2026\","
                + "\"Recipients\":[{\"Name\":\"5-A\",\"Photo\":\"\"},{\"Name\":\"5-B\",\"Photo\":\"b.png\"}]}}");
        Intent byId = new Intent(context(), ViewDetailsActivity.class).putExtra(EXTRA + "ID", 501).putExtra(EXTRA + "CALL_FROM", "Notice");
        ViewDetailsActivity a = open(byId);
        JsonObject get = sent("getNotice");
        assertEquals(501, get.get("NoticeId").getAsInt());
        idleUntil(() -> text(a, R.id.mTxtTypeOfHomework).equals("Exam"));
        assertEquals("NOTICE", a.getSupportActionBar().getTitle().toString());
        // EntityFor Class yields "Classes" and one row per recipient. Row 1's title shows the
        // second recipient's name.
        assertEquals("Sent to Classes", text(a, R.id.mTxtSendTo));
        LinearLayout rows = a.findViewById(R.id.mTxtSendLayout);
        assertEquals(2, rows.getChildCount());
        assertEquals("5-B", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_titile)).getText().toString());
        assertEquals("--S", menu(a));
        a.onOptionsItemSelected(new RoboMenuItem(3));
        Intent seen = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeSeenActivity.class.getName(), seen.getComponent().getClassName());

        // For a School notice the recipient list is ignored: no rows are added.
        answerFor("getNotice", "{\"Status\":\"Success\",\"Notice\":{\"NoticeId\":502,\"NoticeType\":\"Holiday\",\"EntityFor\":\"School\","
                + "\"NoticeCreationDate\":\"12/01/2026\",\"Recipients\":[{\"Name\":\"All\"}]}}");
        ViewDetailsActivity school = open(byId.putExtra(EXTRA + "ID", 502));
        sent("getNotice");
        idleUntil(() -> text(school, R.id.mTxtTypeOfHomework).equals("Holiday"));
        assertEquals("Sent to School", text(school, R.id.mTxtSendTo));
        assertEquals(0, ((LinearLayout) school.findViewById(R.id.mTxtSendLayout)).getChildCount());
        // Drains every request still arriving, each wait lasting at most 200 ms. The loop proves
        // no markNoticeSeen was sent for either notice opened by id.
        for (RecordedRequest r; (r = server.takeRequest(200, TimeUnit.MILLISECONDS)) != null; ) {
            assertFalse("a notice by id is not marked seen", r.getPath().contains("markNoticeSeen"));
        }
    }

    /**
     * The same list notice is marked seen with an Id that depends on the role: "21" for role 2 and
     * "3" for role 3.
     */
    @Test
    public void listNoticeIsMarkedSeenByRoleAndDeletedAfterConfirm() throws Exception {
        signIn(2);
        answer("{}");
        // Only the request matters here, so the activity is not kept.
        open(listNotice());
        assertEquals("21", sent("markNoticeSeen").get("Id").getAsString());

        signIn(3);
        answer("{}");
        ViewDetailsActivity a = open(listNotice());
        JsonObject seen = sent("markNoticeSeen");
        assertEquals("3", seen.get("Id").getAsString());
        assertEquals(42, seen.get("NoticeId").getAsInt());
        assertEquals("Sent to School", text(a, R.id.mTxtSendTo));
        assertEquals("D-S", menu(a));

        // Item 1 is delete. It only asks for confirmation, and no request is sent until the
        // positive button is pressed.
        a.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog no = confirm();
        assertEquals("Do you want to delete notice ?", shadowOf(no).getMessage().toString());
        press(no, AlertDialog.BUTTON_NEGATIVE);
        // After the negative button, nothing reaches the server within 200 ms.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        answer("{\"Status\":\"Success\"}");
        a.onOptionsItemSelected(new RoboMenuItem(1));
        // getLatestAlertDialog still returns the cancelled dialog until the new one appears, so
        // the test waits for a different instance.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != no);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(42, sent("deleteNotice").get("NoticeId").getAsInt());
        // On success the activity finishes with RESULT_OK and sets the static refreshNeeded flag.
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(ViewDetailsActivity.refreshNeeded);
    }

    /**
     * No reply is queued before opening; a teacher opening a previous work is not expected to send
     * a request on open.
     */
    @Test
    public void teacherUpdatesPendingWorkAndServerRefusalOfDeleteIsShown() throws Exception {
        signIn(3);
        // Status 0 with a teacher: the save button reads "Update", and the description field is
        // editable.
        ViewDetailsActivity a = open(previousWork(0, true));
        assertEquals("Update", text(a, R.id.btnSave));
        assertTrue(a.findViewById(R.id.edtContent).isEnabled());
        ((EditText) a.findViewById(R.id.edtContent)).setText("Read chapter 4 and 5");
        answer("{\"Status\":\"Success\"}");
        // The edited text, not the intent's description, is sent as Description with WorkId 77.
        click(a, R.id.btnSave);
        JsonObject update = sent("updateWork");
        assertEquals("Read chapter 4 and 5", update.get("Description").getAsString());
        assertEquals(77, update.get("WorkId").getAsInt());
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(ViewDetailsActivity.refreshNeeded);

        // Opening a new activity resets the static refreshNeeded to false, so each check sees only
        // its own activity's result.
        ViewDetailsActivity approved = open(previousWork(1, true));
        assertFalse(ViewDetailsActivity.refreshNeeded);
        assertEquals("Due Date", text(approved, R.id.mTxtlblDateDue));
        assertEquals(View.GONE, visibility(approved, R.id.btnSave));
        // Approved work for a teacher: save is hidden, and delete, comments and seen are all
        // shown.
        assertEquals("DCS", menu(approved));
        // A non-success Status shows the server's Message as a toast.
        answer("{\"Status\":\"Error\",\"Message\":\"Work has submissions\"}");
        approved.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog dialog = confirm();
        assertEquals("Do you want to delete work ?", shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(77, sent("deleteWork").get("WorkId").getAsInt());
        idleUntil(() -> "Work has submissions".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete keeps the activity open and leaves refreshNeeded false.
        assertFalse(approved.isFinishing());
        assertFalse(ViewDetailsActivity.refreshNeeded);
    }

    /**
     * Callers other than PreviousHomeworkFragment get Approve on the save button and reject on the
     * cancel button for pending work.
     */
    @Test
    public void otherCallersApproveOrRejectTheWork() throws Exception {
        signIn(1);
        Intent pending = previousWork(0, false).putExtra(EXTRA + "CALL_FROM", "PendingWorks");
        ViewDetailsActivity a = open(pending);
        assertEquals("Approve", text(a, R.id.btnSave));
        answer("{\"Status\":\"Success\"}");
        // Approve sends approveWork, then finishes with a fixed success toast and sets
        // refreshNeeded.
        click(a, R.id.btnSave);
        assertEquals(77, sent("approveWork").get("WorkId").getAsInt());
        idleUntil(a::isFinishing);
        assertEquals("Work approved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(ViewDetailsActivity.refreshNeeded);

        ViewDetailsActivity b = open(pending);
        // A "Fail" status counts as refusal. Its message is shown and the activity stays open.
        answer("{\"Status\":\"Fail\",\"Message\":\"Already rejected\"}");
        click(b, R.id.btnCancel);
        assertEquals(77, sent("rejectWork").get("WorkId").getAsInt());
        idleUntil(() -> "Already rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }

    /**
     * With comments disabled, item 2 first asks to enable them. Once enableComment succeeds, the
     * same item opens the comments screen directly.
     */
    @Test
    public void teacherEnablesCommentsAfterConfirmThenOpensThem() throws Exception {
        signIn(3);
        ViewDetailsActivity a = open(previousWork(1, false));
        assertEquals("DCS", menu(a));
        a.onOptionsItemSelected(new RoboMenuItem(2));
        AlertDialog dialog = confirm();
        assertEquals("Are you want to enable comments for this homework ?", shadowOf(dialog).getMessage().toString());
        answer("{\"Status\":\"Success\"}");
        // enableComment sends the work id under Id, not WorkId.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(77, sent("enableComment").get("Id").getAsInt());
        idleUntil(() -> "Comment enable for this homework successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // No dialog this time: the activity remembered the successful enable.
        a.onOptionsItemSelected(new RoboMenuItem(2));
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the work id, the teacher id and the admin flag from the
        // intent.
        assertEquals(77, comments.getIntExtra(EXTRA + "WORK_ID", 0));
        assertEquals("3", comments.getStringExtra(EXTRA + "TEACHER_ID"));
        assertTrue(comments.getBooleanExtra(EXTRA + "is_admin", false));
    }
}
