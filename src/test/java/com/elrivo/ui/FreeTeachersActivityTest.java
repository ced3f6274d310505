/*
 * Checks the free-teachers screen, which posts a weekday number and lists the teacher names that
 * come back. The test starts on today, then moves the day spinner to trigger a reload answered
 * with an empty list, and again for a 500 reply. Each time it checks the request Id, the list and
 * no-record views, and the error toast.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class FreeTeachersActivityTest extends ScreenTest {

    /** Today's position in Days_array (Monday first). */
    private static int today() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Adding 5 and taking modulo 7 maps Monday 2
        // to 0 and Sunday 1 to 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void todaysFreeTeachersThenAnotherDay() throws Exception {
        signIn(1);
        answer("{\"Status\":\"Success\",\"FreeTeachersInfo\":[{\"TeacherName\":\"Ms Iyer\"},{\"TeacherName\":\"Mr Rao\"}]}");
        FreeTeachersActivity activity = start(FreeTeachersActivity.class, new Intent());
        RecordedRequest request = request();
        assertEquals("/api/getFreeTeachers", request.getPath());
        // The request Id is the 1-based position, so Monday, position 0, is sent as 1.
        assertEquals(today() + 1, body(request).get("Id").getAsInt());
        RecyclerView list = activity.findViewById(R.id.recyclerFreeTeachers);
        idleUntil(() -> count(list) == 2);
        Spinner days = activity.findViewById(R.id.spinDays);
        assertEquals(today(), days.getSelectedItemPosition());
        assertEquals("Free Teachers", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Mr Rao", text(row(list, 1), R.id.txtTeacherName));
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());

        // another day: Id is its 1-based position; nobody free there shows no record
        int other = (today() + 3) % 7;
        answer("{\"Status\":\"Success\",\"FreeTeachersInfo\":[]}");
        days.setSelection(other);
        // The selection listener runs on the looper, so the test waits for the second request to
        // arrive before reading it.
        idleUntil(() -> server.getRequestCount() == 2);
        assertEquals(other + 1, body(request()).get("Id").getAsInt());
        idleUntil(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        assertEquals(View.GONE, list.getVisibility());

        // the server's error
        server.enqueue(new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Server Error"));
        // Returning to today is again a change from other, so a third request goes out and meets
        // the queued 500.
        days.setSelection(today());
        idleUntil(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(today() + 1, body(request()).get("Id").getAsInt());
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }
}
