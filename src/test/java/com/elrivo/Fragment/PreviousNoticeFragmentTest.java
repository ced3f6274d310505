/*
 * Robolectric tests for PreviousNoticeFragment, hosted by FragmentHolderActivity or
 * NoticeTabActivity. The endpoint it calls depends on the extras and the session: a PARENT_ID
 * extra means getParentNotices, a TEACHER_CLASS_ID extra means getTeacherNotices, and neither
 * means getStudentNotices. Each test queues answers, then follows the requests through sent(),
 * paging through ChunkStart, and the intents through tap(). The tests also check that only a
 * RESULT_OK from the details screen reloads, and that a result from the + reloads only when it
 * carries AppUtils.EXTRA_RELOAD.
 */
package com.elrivo.Fragment;

import static com.elrivo.Fragment.HomeworkNoticeFragmentTest.notices;
import static com.elrivo.Fragment.HomeworkNoticeFragmentTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.elrivo.ui.FragmentHolderActivity;
import com.elrivo.ui.NoticeTabActivity;
import com.elrivo.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class PreviousNoticeFragmentTest extends ServerTest {


    private static RecyclerView list(FragmentActivity host) {
        return host.findViewById(R.id.recyclerPreviousWork);
    }

    private static PreviousNoticeFragment fragment(FragmentActivity host, int frame) {
        return (PreviousNoticeFragment) host.getSupportFragmentManager().findFragmentById(frame);
    }

    /**
     * Scrolls to the row, then lays out the list at 480 by 4000 so its view holder exists, clicks
     * it, and returns the intent the fragment started for a result. Without the layout the holder
     * lookup returns null.
     */
    private static Intent tap(FragmentActivity host, int position) throws InterruptedException {
        RecyclerView list = list(host);
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    /**
     * Fails unless the next request, taken within 5 s, went to the given api method; it returns
     * that request's parsed body.
     */
    private JsonObject sent(String endpoint) throws InterruptedException {
        RecordedRequest request = request();
        assertEquals("/api/" + endpoint, request.getPath());
        return body(request);
    }

    @Test
    public void parentNoticesArePagedFromTheLastNoticeId() throws Exception {
        // The session is an admin's, yet the PARENT_ID extra must turn this into a parent notices
        // request with UserTypeId 2.
        signIn(1);
        answer(notices(100, 12));
        // An empty answer for the page that the scroll asks for.
        answer("{\"Status\":\"Success\",\"ShowNotices\":[]}");
        // as SearchStudentActivity's notice button opens it
        Intent intent = new Intent(context(), FragmentHolderActivity.class)
                .putExtra(EXTRA + "frag_tag", "PreviousNoticeFragment").putExtra(EXTRA + "PARENT_ID", "2")
                .putExtra(EXTRA + "name", "Asha");
        FragmentHolderActivity host = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        JsonObject first = sent("getParentNotices");
        assertEquals("2", first.get("Id").getAsString());
        assertEquals(2, first.get("UserTypeId").getAsInt());
        assertEquals(-1, first.get("ChunkStart").getAsInt());
        assertEquals("School", first.get("Entity").getAsString());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 12);

        scrollToEnd(list(host));
        // The next page must start at 111, a value the screen derives from the first page rather
        // than -1 or the row count 12.
        assertEquals(111, sent("getParentNotices").get("ChunkStart").getAsInt());
        idleUntil(() -> true);
        // an empty later page keeps the list and ends paging
        assertEquals(12, list(host).getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.relative_no_record).getVisibility());
        scrollToEnd(list(host));
        // After the empty page, scrolling again must send nothing within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        Intent details = tap(host, 3);
        assertEquals("PreviousNoticeFragment", details.getStringExtra(EXTRA + "CALL_FROM"));
        // The fourth row is expected to carry notice id 103.
        assertEquals(103, details.getIntExtra(EXTRA + "WORK_ID", 0));
        assertEquals("Dec 06, 2026", details.getStringExtra(EXTRA + "DATE"));
        assertTrue(details.getBooleanExtra(EXTRA + "APPROVAL_STATUS", false));
        // Both flags are read as booleans here, unlike the homework screen's int approval status.
        assertTrue(details.getBooleanExtra(EXTRA + "is_delete", false));

        // RESULT_OK from the details: the parent's notices again, one of them without a date
        answer("{\"Status\":\"Success\",\"ShowNotices\":[{\"NoticeId\":500,\"NoticeCreationDate\":\"12/04/2026\"}]}");
        shadowOf(host).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(-1, sent("getParentNotices").get("ChunkStart").getAsInt());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 1);
        // The single notice must yield no DATE extra at all, not an empty one.
        assertFalse(tap(host, 0).hasExtra(EXTRA + "DATE"));
    }

    @Test
    public void answersAfterTheScreenClosedAreDropped() throws Exception {
        // A teacher session; the late 500s must still leave exactly one request sent.
        signIn(3);
        answerLate();
        closeBeforeTheAnswers(Robolectric.buildActivity(FragmentHolderActivity.class, new Intent(context(),
                FragmentHolderActivity.class).putExtra(EXTRA + "frag_tag", "PreviousNoticeFragment")).setup());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void teacherGetsTheirOwnNoticesAndAResultOkFromDetailsReloads() throws Exception {
        signIn(3);
        // An error status whose Message text must reach the user as a toast.
        answer("{\"Status\":\"Error\",\"Message\":\"Session expired\"}");
        // NoticeTabActivity as TimeTableActivity's notice button opens it, then its Previous tab
        Intent intent = new Intent(context(), NoticeTabActivity.class).putExtra(EXTRA + "TEACHER_CLASS_ID", 12)
                .putExtra(EXTRA + "CLASS_ID", 101).putExtra(EXTRA + "CLASS_NAME", "5-A").putExtra(EXTRA + "DATE", true);
        NoticeTabActivity host = Robolectric.buildActivity(NoticeTabActivity.class, intent).setup().get();
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        // The notices request is sent only once the second tab is selected.
        tabs.getTabAt(1).select();
        idleUntil(() -> true);
        JsonObject first = sent("getTeacherNotices");
        assertEquals(12, first.get("TeacherClassId").getAsInt());
        assertEquals(3, first.get("UserId").getAsInt());
        idleUntil(() -> "Session expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());

        // the tab again: now the notices come
        answer(notices(200, 4));
        // Leaving the tab and selecting it again must send a new request, which now gets the
        // queued notices.
        tabs.getTabAt(0).select();
        idleUntil(() -> true);
        tabs.getTabAt(1).select();
        idleUntil(() -> true);
        // On failure, the message shows which fragment the pager held and how many requests the
        // server saw.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.pagerNew) + " " + server.getRequestCount(),
                host.getSupportFragmentManager().findFragmentById(R.id.pagerNew) instanceof PreviousNoticeFragment);
        sent("getTeacherNotices");
        idleUntil(() -> list(host).getAdapter().getItemCount() == 4);
        Intent details = tap(host, 0);
        // A teacher's notices carry APPROVAL_STATUS false; the default of true makes a missing
        // extra fail.
        assertFalse(details.getBooleanExtra(EXTRA + "APPROVAL_STATUS", true));

        // A cancelled details screen must not reload.
        shadowOf(host).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        details = tap(host, 1);
        // Queued after the tap but before the result, which is the moment the reload is sent.
        answer(notices(300, 2));
        shadowOf(host).receiveResult(details, Activity.RESULT_OK, null);
        JsonObject reload = sent("getTeacherNotices");
        assertEquals(-1, reload.get("ChunkStart").getAsInt());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 2);
    }

    @Test
    public void adminFromTheTimetableSeesTheTeachersNoticesAndPlusOpensNewNotice() throws Exception {
        signIn(1);
        answer(notices(10, 2));
        // as TimeTableActivity's notice option opens it for an admin
        Intent intent = new Intent(context(), NoticeTabActivity.class).putExtra(EXTRA + "TEACHER_CLASS_ID", 12)
                .putExtra(EXTRA + "CLASS_ID", 101).putExtra(EXTRA + "CLASS_NAME", "5-A").putExtra(EXTRA + "SUBID", "4")
                .putExtra(EXTRA + "TEACHER_ID", "3").putExtra(EXTRA + "USer_TEACHER_ID", "33")
                .putExtra("extra_activity_from", "AdminTeacherNotice").putExtra(EXTRA + "DATE", true);
        NoticeTabActivity host = Robolectric.buildActivity(NoticeTabActivity.class, intent).setup().get();
        JsonObject first = sent("getTeacherNotices");
        // UserId comes from the USer_TEACHER_ID extra, 33, not from the session's UserId of 1.
        assertEquals(33, first.get("UserId").getAsInt());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 2);

        PreviousNoticeFragment fragment = fragment(host, R.id.pagerNew);
        RoboMenu menu = new RoboMenu(host);
        fragment.onCreateOptionsMenu(menu, null);
        // From the AdminTeacherNotice entry an admin gets the legend and the +.
        assertEquals(2, menu.size());
        fragment.onOptionsItemSelected(menu.findItem(2));
        Intent holder = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), holder.getComponent().getClassName());
        assertEquals(NewNoticeFragment.TAG, holder.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(101, holder.getIntExtra(EXTRA + "CLASS_ID", 0));
        assertEquals(12, holder.getIntExtra(EXTRA + "TEACHER_CLASS_ID", 0));
        assertEquals("3", holder.getStringExtra(EXTRA + "TEACHER_ID"));
        assertTrue(holder.getBooleanExtra(EXTRA + "is_admin", false));

        // a result without the reload extra changes nothing; with it the list reloads
        shadowOf(host).receiveResult(holder, Activity.RESULT_OK, new Intent());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        fragment.onOptionsItemSelected(menu.findItem(2));
        holder = shadowOf(host).getNextStartedActivityForResult().intent;
        answer(notices(20, 1));
        // With EXTRA_RELOAD true, the list reloads from the first page.
        shadowOf(host).receiveResult(holder, Activity.RESULT_OK, new Intent().putExtra(AppUtils.EXTRA_RELOAD, true));
        JsonObject reload = sent("getTeacherNotices");
        assertEquals(-1, reload.get("ChunkStart").getAsInt());
        // The reload keeps the teacher's user id from the extras.
        assertEquals(33, reload.get("UserId").getAsInt());
        idleUntil(() -> list(host).getAdapter().getItemCount() == 1);
    }

    @Test
    public void adminWithoutATeacherGetsTheStudentListNotices() throws Exception {
        signIn(1);
        answer("{\"Status\":\"Success\",\"ShowNotices\":[]}");
        // No TEACHER_CLASS_ID and no PARENT_ID, so the student notices are requested.
        Intent intent = new Intent(context(), NoticeTabActivity.class).putExtra(EXTRA + "CLASS_NAME", "5-A");
        NoticeTabActivity host = Robolectric.buildActivity(NoticeTabActivity.class, intent).setup().get();
        JsonObject first = sent("getStudentNotices");
        // signIn stores the user type as the UserId too, so an admin session sends the string "1".
        assertEquals("1", first.get("UserId").getAsString());
        assertEquals(-1, first.get("ChunkStart").getAsInt());
        // An empty answer must show the no-record view.
        idleUntil(() -> host.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        RoboMenu menu = new RoboMenu(host);
        fragment(host, R.id.pagerNew).onCreateOptionsMenu(menu, null);
        // Without the AdminTeacherNotice entry, an admin gets no + and only the legend item.
        assertEquals("no + outside an admin's activity", 1, menu.size());
    }
}
