/*
 * Drives NotificationActivity against a mock server and covers several behaviours. These are the
 * first page request and its body per role, unread tinting, and marking a row read on tap. They
 * also include paging from the last id on scroll, reloads from the category menu and status
 * dialog, the screen each notification type opens, and how failures and offline state are
 * reported. A response is queued with answer before the action that sends its request; request()
 * then takes the recorded call and body() its JSON. Results are awaited with idleUntil before the
 * adapter, rows or toasts are read.
 */
package com.elrivo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.Fragment.StudentAttendanceCalendarFargment;
import com.elrivo.R;
import com.elrivo.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class NotificationActivityTest extends ServerTest {

    /** One notification as the server sends it. */
    private static String row(int id, boolean read, int typeId, int dataId, String code) {
        return "{\"Id\":" + id + ",\"Title\":\"Title " + id + "\",\"Message\":\"Message " + id + "\",\"Date\":\"Dec 09, 2026\","
                + "\"IsRead\":" + read + ",\"Data\":{\"TypeId\":" + typeId + ",\"Id\":" + dataId + ",\"Code\":\"" + code + "\"}}";
    }

    /**
     * Wraps the rows in a Success envelope under RetreiveNotification. page() with no rows gives
     * an empty array, which the tests use as an empty or final page.
     */
    private static String page(String... rows) {
        return "{\"Status\":\"Success\",\"Message\":\"Notifications\",\"RetreiveNotification\":[" + String.join(",", rows) + "]}";
    }

    /**
     * The activity takes no extras. setup() is enough to send the first page request, since every
     * test reads it right after.
     */
    private NotificationActivity start() {
        return Robolectric.buildActivity(NotificationActivity.class, new Intent()).setup().get();
    }

    private static RecyclerView list(NotificationActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerNotification);
        // Measures and lays the list out at 320 by 400 so view holders get bound; without a layout
        // pass findViewHolderForAdapterPosition returns null. Calling it again also applies newly
        // loaded items and pending scrolls.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 400);
        return recycler;
    }

    private static View rowAt(NotificationActivity activity, int position) {
        // Only positions inside the laid-out area have a holder, which is why open() scrolls to
        // the position first.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView title(View row) {
        return row.findViewById(R.id.txtTitle);
    }

    /** Unread rows are tinted. */
    private static boolean unread(View row) {
        // The background is read as a ColorDrawable, and any colour other than transparent counts
        // as unread.
        return ((ColorDrawable) row.getBackground()).getColor() != Color.TRANSPARENT;
    }

    @Test
    public void parentSeesFirstPageAndTapOnUnreadNoticeMarksItReadAndOpensDetails() throws Exception {
        signIn(2);
        // Row 9 is unread with type 7 and row 8 is read with type 28. Both open
        // ViewDetailsActivity, with CALL_FROM Notice and Work respectively.
        answer(page(row(9, false, 7, 504, ""), row(8, true, 28, 304, "")));
        NotificationActivity activity = start();

        RecordedRequest request = request();
        assertEquals("/api/getNotifications", request.getPath());
        assertEquals("tok", request.getHeader("Authorization"));
        JsonObject body = body(request);
        assertEquals("db1", body.get("DbCon").getAsString());
        assertEquals("2", body.get("UserId").getAsString());
        assertEquals(2, body.get("UserTypeId").getAsInt());
        // The first page asks for 20 rows from ChunkStart -1 with StatusId 0 and CategoryId -1.
        // The filter and menu tests below show these mean Unread and all categories.
        assertEquals(20, body.get("ChunkSize").getAsInt());
        assertEquals(-1, body.get("ChunkStart").getAsInt());
        assertEquals(0, body.get("StatusId").getAsInt());
        assertEquals(-1, body.get("CategoryId").getAsInt());
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 2);
        // The Unread title matches the default StatusId 0.
        assertEquals("Notifications(Unread)", activity.getSupportActionBar().getTitle());

        View unreadRow = rowAt(activity, 0);
        assertEquals("Title 9", title(unreadRow).getText().toString());
        assertTrue(unread(unreadRow));
        assertFalse(unread(rowAt(activity, 1)));

        // The mark reply is queued before the tap, because one tap both starts the details screen
        // and sends the mark request.
        answer("{\"Status\":\"Success\",\"Message\":\"Notification marked as read\"}");
        unreadRow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(504, started.getIntExtra(EXTRA + "ID", 0));
        assertEquals("Notice", started.getStringExtra(EXTRA + "CALL_FROM"));

        RecordedRequest mark = request();
        assertEquals("/api/markNotificationRead", mark.getPath());
        body = body(mark);
        assertEquals(9, body.get("Id").getAsInt());
        assertEquals("db1", body.get("DbCon").getAsString());
        // The tint clears only once the mark reply is handled, so the test waits for it.
        idleUntil(() -> !unread(rowAt(activity, 0)));
        assertFalse(unread(rowAt(activity, 0)));

        // a read row is opened without telling the server again
        rowAt(activity, 1).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(304, started.getIntExtra(EXTRA + "ID", 0));
        assertEquals("Work", started.getStringExtra(EXTRA + "CALL_FROM"));
        shadowOf(getMainLooper()).idle();
        // Two requests in all: the page, and the single mark for row 9. The tap on the read row
        // added none.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void adminAndTeacherAskWithTheirUserIdAndEmptyOrFailedPagesShowNoRows() throws Exception {
        signIn(1);
        // A Failed status for an admin is shown as a toast of its Message, and the list stays
        // empty.
        answer("{\"Status\":\"Failed\",\"Message\":\"Database not reachable\"}");
        NotificationActivity admin = start();
        JsonObject body = body(request());
        // Role 1 sends UserId -1, while roles 2 and 3 send their own id as a string.
        assertEquals("-1", body.get("UserId").getAsString());
        assertEquals(1, body.get("UserTypeId").getAsInt());
        idleUntil(() -> "Database not reachable".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Database not reachable", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(admin).getAdapter().getItemCount());

        signIn(3);
        // An empty first page hides the list and shows the no-record view instead.
        answer(page());
        NotificationActivity teacher = start();
        body = body(request());
        assertEquals("3", body.get("UserId").getAsString());
        assertEquals(3, body.get("UserTypeId").getAsInt());
        View noRecord = teacher.findViewById(R.id.relative_no_record);
        idleUntil(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noRecord.getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.recyclerNotification).getVisibility());
    }

    @Test
    public void scrollingToTheEndOfAFullPageAsksForTheNextFromTheLastIdUntilAnEmptyPage() throws Exception {
        signIn(3);
        // fullPage(140) holds exactly 20 rows, ids 140 down to 121, so reaching its end asks for
        // more.
        answer(fullPage(140));
        NotificationActivity activity = start();
        request();
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 20);
        // Nothing more is sent before the scroll, so loading the next page is driven by scrolling,
        // not by the first reply.
        assertEquals(1, server.getRequestCount());

        answer(fullPage(120));
        scrollToEnd(activity);
        // The next ChunkStart is the Id of the last row held. That is 121 after the first page,
        // and 101 once fullPage(120) adds ids 120 to 101.
        assertEquals(121, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 40);
        assertEquals(40, list(activity).getAdapter().getItemCount());

        // an empty later page ends paging and keeps the rows loaded so far
        answer(page());
        scrollToEnd(activity);
        assertEquals(101, body(request()).get("ChunkStart").getAsInt());
        // The progress dialog closing is the sign that the empty reply was handled.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerNotification).getVisibility());
        assertEquals(40, list(activity).getAdapter().getItemCount());
        scrollToEnd(activity);
        shadowOf(getMainLooper()).idle();
        // The extra scroll after the empty page sent nothing, so the count stays at three.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        signIn(3);
        answer(fullPage(140));
        NotificationActivity activity = start();
        request();
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 20);
        // A 500 on the next page must not move the paging position past 121.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        scrollToEnd(activity);
        assertEquals(121, body(request()).get("ChunkStart").getAsInt());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        answer(fullPage(120));
        // Returning to the top makes the next scrollToEnd move the list again. The retry then asks
        // for 121, the same start as the failed call.
        list(activity).scrollToPosition(0);
        scrollToEnd(activity);
        assertEquals(121, body(request()).get("ChunkStart").getAsInt());
    }

    private static String fullPage(int firstId) {
        String[] rows = new String[20];
        // Builds twenty read rows of type 23 with ids counting down from firstId, so the last id
        // is firstId - 19 (140 gives 121).
        for (int i = 0; i < 20; i++) rows[i] = row(firstId - i, true, 23, 0, "");
        return page(rows);
    }

    private static void scrollToEnd(NotificationActivity activity) {
        RecyclerView recycler = list(activity);
        // Scrolls to the last adapter position, then lays out again through list so the scroll is
        // applied before the test reads the next request.
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        list(activity);
    }

    @Test
    public void categoryMenuReloadsFromTheFirstPageWithItsCategoryId() throws Exception {
        signIn(2);
        answer(page(row(5, true, 23, 0, ""), row(4, true, 23, 0, "")));
        NotificationActivity activity = start();
        request();
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 2);

        // Menu items and the CategoryId each must send, in matching order; action_all returns to
        // -1.
        int[] items = {R.id.action_cards, R.id.action_leave, R.id.action_messages, R.id.action_other, R.id.action_all};
        int[] categories = {1, 2, 3, 4, -1};
        for (int i = 0; i < items.length; i++) {
            // A one-row reply for every pick lets the wait below tell that the reload replaced the
            // rows rather than adding to them.
            answer(page(row(3, false, 23, 0, "")));
            shadowOf(activity).clickMenuItem(items[i]);
            JsonObject body = body(request());
            assertEquals(categories[i], body.get("CategoryId").getAsInt());
            // A category change restarts paging from -1 and keeps StatusId 0.
            assertEquals(-1, body.get("ChunkStart").getAsInt());
            assertEquals(0, body.get("StatusId").getAsInt());
            idleUntil(() -> list(activity).getAdapter().getItemCount() == 1);
            assertEquals(1, list(activity).getAdapter().getItemCount());
        }
    }

    @Test
    public void filterDialogReloadsWithTheStatusAndNamesItInTheTitle() throws Exception {
        signIn(2);
        answer(page(row(5, false, 23, 0, "")));
        NotificationActivity activity = start();
        request();
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 1);
        // The cards category is picked first so the status reloads can be shown to keep CategoryId
        // 1.
        shadowOf(activity).clickMenuItem(R.id.action_cards);
        answer(page(row(5, false, 23, 0, "")));
        request();

        String[] titles = {"Notifications(All)", "Notifications(Unread)", "Notifications(Read)"};
        // Dialog positions map to StatusId as pick - 1, so All is -1, Unread 0 and Read 1. The
        // order 0, 2, 1 changes the status on every pass.
        for (int pick : new int[]{0, 2, 1}) {
            answer(page(row(7, pick == 2, 23, 0, ""), row(6, pick == 2, 23, 0, "")));
            activity.findViewById(R.id.fab).performClick();
            shadowOf(getMainLooper()).idle();
            // The filter dialog is a DialogFragment added under the empty tag, so that tag finds
            // it.
            DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
            ListView options = ((AlertDialog) fragment.getDialog()).getListView();
            // performItemClick needs a row view, built here from the dialog's own adapter for the
            // picked position.
            options.performItemClick(options.getAdapter().getView(pick, null, options), pick, pick);
            JsonObject body = body(request());
            assertEquals(pick - 1, body.get("StatusId").getAsInt());
            assertEquals(1, body.get("CategoryId").getAsInt());
            assertEquals(-1, body.get("ChunkStart").getAsInt());
            assertEquals(titles[pick], activity.getSupportActionBar().getTitle());
            idleUntil(() -> list(activity).getAdapter().getItemCount() == 2);
            assertEquals(2, list(activity).getAdapter().getItemCount());
        }
    }

    @Test
    public void tapOpensTheScreenOfEachType() throws Exception {
        signIn(2);
        // Eleven read rows, ids 20 down to 10, one per type, in adapter positions 0 to 10. Since
        // all are read, no tap sends a mark request and the count stays at one.
        answer(page(row(20, true, 1, 41, ""), row(19, true, 3, 21, ""), row(18, true, 5, 21, ""),
                row(17, true, 12, 0, ""), row(16, true, 15, 0, ""), row(15, true, 29, 305, ""),
                row(14, true, 31, 61, "yt-abc"), row(13, true, 32, 304, "22"), row(12, true, 23, 0, ""),
                row(11, true, 9, 0, ""), row(10, true, 6, 0, "")));
        NotificationActivity activity = start();
        request();
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 11);

        // Type 1 with data id 41 opens a warning card detail as card type W.
        Intent i = open(activity, 0);
        assertEquals(WarningCardDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("W", i.getStringExtra(EXTRA + "card_type"));
        assertEquals("Notification", i.getStringExtra(EXTRA + "CALL_FROM"));
        assertEquals(41, i.getIntExtra(EXTRA + "ID", 0));

        // Type 3 passes the data id as an int student id, while type 5 below passes the same id as
        // a string.
        i = open(activity, 1);
        assertEquals(FragmentHolderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("StudentLeaveFragment", i.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(21, i.getIntExtra(EXTRA + "STUDENT_ID", 0));

        i = open(activity, 2);
        assertEquals(AdminNoteCommentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("21", i.getStringExtra(EXTRA + "STUDENT_ID"));

        // Type 12 sends the string student id 21 although its data id is 0, so that value is not
        // taken from the row.
        i = open(activity, 3);
        assertEquals(PreviousWarningCardFragment.TAG, i.getStringExtra(EXTRA + "frag_tag"));
        assertEquals("21", i.getStringExtra(EXTRA + "STUDENT_ID"));
        assertEquals("Student", i.getStringExtra(EXTRA + "CALL_FROM"));

        i = open(activity, 4);
        assertEquals(StudentAttendanceCalendarFargment.TAG, i.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(21, i.getIntExtra(EXTRA + "STUDENT_ID", 0));

        i = open(activity, 5);
        assertEquals(ViewDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(305, i.getIntExtra(EXTRA + "ID", 0));
        assertEquals("Notification", i.getStringExtra("extra_activity_from"));

        // Type 31 passes its Code as the video id. Type 32 below parses its Code "22" into the int
        // student id and uses data id 304 as the work id.
        i = open(activity, 6);
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("yt-abc", i.getStringExtra("con_is_video_id"));
        assertTrue(i.getBooleanExtra(EXTRA + "IS_SCHOOL_VIDEO", false));

        i = open(activity, 7);
        assertEquals(SubmitHomeworkActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(304, i.getIntExtra(EXTRA + "WORK_ID", 0));
        assertEquals(22, i.getIntExtra(EXTRA + "STUDENT_ID", 0));

        assertEquals(NoticeDashboardTabActivity.class.getName(), open(activity, 8).getComponent().getClassName());

        // leave applications are started once, not twice
        assertEquals(LeaveApplicationsActivity.class.getName(), open(activity, 9).getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so null here proves type 9 started only
        // one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a type the app does not know opens nothing
        assertNull(open(activity, 10));
        // Only the first page request was ever sent.
        assertEquals(1, server.getRequestCount());
    }

    /**
     * Scrolls first because only laid-out positions have a view holder. Returns null when the tap
     * starts nothing.
     */
    private static Intent open(NotificationActivity activity, int position) {
        list(activity).scrollToPosition(position);
        rowAt(activity, position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void failedMarkLeavesTheRowUnreadAndFailuresAreToldByToast() throws Exception {
        signIn(2);
        answer(page(row(9, false, 23, 0, "")));
        NotificationActivity activity = start();
        request();
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 1);

        // A 500 on the mark request gives the Server Error toast and leaves the row tinted as
        // unread.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        rowAt(activity, 0).performClick();
        assertEquals("/api/markNotificationRead", request().getPath());
        idleUntil(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        assertTrue(unread(rowAt(activity, 0)));

        // the connection drops: "not responding"
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // DISCONNECT_AT_START makes the category reload fail at the socket, and that failure is
        // reported with the not_responding string.
        shadowOf(activity).clickMenuItem(R.id.action_leave);
        String notResponding = activity.getString(R.string.not_responding);
        idleUntil(() -> notResponding.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notResponding, ShadowToast.getTextOfLatestToast());

        // offline: a toast and no request
        int sent = server.getRequestCount();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the reload is refused before sending, so the count taken above
        // must not change.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_all);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertEquals(sent, server.getRequestCount());
    }
}
