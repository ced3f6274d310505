/*
 * Exercises SearchStudentActivity. A search goes out on the keyboard's search action, or on start
 * when a name extra is given, and the Students reply fills the RecyclerView. Each row's dot menu,
 * buttons, phone text and body click then launch their screens with that row's student data.
 * popupPick stands in for choosing a menu option, and next collects the started intent. Replies
 * are queued before the action that sends the request, and found waits until the list holds the
 * expected count.
 */
package com.elrivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.R;
import com.elrivo.model.Student;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

public class SearchStudentActivityTest extends ScreenTest {

    /**
     * The first student's Phone starts with a colon, holds two comma-separated numbers and ends in
     * a space. The call test expects only the first number, without those extra characters.
     * ParentId and AdmissionCode come back later as extras.
     */
    private static final String FOUND = "{\"Status\":\"Success\",\"Students\":["
            + "{\"Id\":21,\"ClassId\":101,\"Name\":\"Ravi Kumar\",\"ParentId\":2,\"AdmissionCode\":\"A-21\",\"Phone\":\":9845011111,9845022222 \"},"
            + "{\"Id\":22,\"ClassId\":102,\"Name\":\"Ravina Shah\",\"ParentId\":5,\"AdmissionCode\":\"A-22\",\"Phone\":\"9845033333\"}]}";

    private RecyclerView found(SearchStudentActivity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerSearchStudent);
        // Polls because the reply is handled asynchronously; the wait ends only at the exact count
        // given.
        idleUntil(() -> count(list) == rows);
        return list;
    }

    @Test
    public void teacherSearchesByNameAndOpensAStudentsScreens() throws Exception {
        signIn(3);
        SearchStudentActivity activity = start(SearchStudentActivity.class, new Intent());
        EditText search = activity.findViewById(R.id.edtSearch);
        View cross = activity.findViewById(R.id.imageView);
        search.setText("Ravi");
        // The clear cross appears as soon as there is text, before any search is made.
        assertEquals(View.VISIBLE, cross.getVisibility());
        answer(FOUND);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecordedRequest request = request();
        assertEquals("/api/fetchSearchStudents", request.getPath());
        JsonObject sent = body(request);
        assertEquals("Ravi", sent.get("Searchstring").getAsString());
        // TeacherId matches the number given to signIn here. The signIn(1) start in the call test
        // sends -1 instead.
        assertEquals(3, sent.get("TeacherId").getAsInt());
        RecyclerView list = found(activity, 2);
        assertEquals("Student Search", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Ravina Shah", text(row(list, 1), R.id.txtName));

        // dot menu 1-5 and the row buttons open their screens for the row's student
        String[] screens = {"PerformanceActivity", "GalleryActivity", "FragmentHolderActivity", "LeaveApplicationsActivity", "FeeDetailsActivity"};
        Intent[] opened = new Intent[5];
        for (int option = 1; option <= 5; option++) {
            // Every pick is on row 1, so each screen must receive the second student's data.
            popupPick(list, 1, R.id.btn_dot, option);
            opened[option - 1] = next(activity);
            assertEquals(screens[option - 1], target(opened[option - 1]));
        }
        // Extra types differ by screen: the performance screen takes STUDENT_ID as an int, the
        // fragment holder as a string. Each is read with the matching getter, so a type change
        // breaks the assertion.
        assertEquals(22, opened[0].getIntExtra(EXTRA + "STUDENT_ID", 0));
        assertEquals("ParentPerformance", opened[0].getStringExtra("extra_activity_from"));
        assertEquals(PreviousWarningCardFragment.TAG, opened[2].getStringExtra(EXTRA + "frag_tag"));
        assertEquals("22", opened[2].getStringExtra(EXTRA + "STUDENT_ID"));
        assertEquals("A-22", opened[4].getStringExtra(EXTRA + "Student Admission Code"));
        // With IsEasyFee set in the session, option 5 opens AdminEasyFeeDetailsActivity instead,
        // still passing the row's admission code.
        session("IsEasyFee", "true");
        popupPick(list, 0, R.id.btn_dot, 5);
        Intent easyFee = next(activity);
        assertEquals("AdminEasyFeeDetailsActivity", target(easyFee));
        assertEquals("A-21", easyFee.getStringExtra(EXTRA + "Student Admission Code"));

        row(list, 0).findViewById(R.id.btn_homework).performClick();
        Intent homework = next(activity);
        assertEquals(PreviousHomeworkFragment.TAG, homework.getStringExtra(EXTRA + "frag_tag"));
        assertEquals(21, homework.getIntExtra(EXTRA + "STUDENT_ID", 0));
        row(list, 0).findViewById(R.id.btn_notice).performClick();
        Intent notice = next(activity);
        assertEquals("PreviousNoticeFragment", notice.getStringExtra(EXTRA + "frag_tag"));
        // The notice button passes the row's ParentId as a string.
        assertEquals("2", notice.getStringExtra(EXTRA + "PARENT_ID"));
        row(list, 0).findViewById(R.id.btn_attandance).performClick();
        Intent attendance = next(activity);
        assertEquals("AttendanceReport", attendance.getStringExtra(EXTRA + "frag_tag"));

        // the row opens the profile for result; RESULT_OK searches again with the same text
        row(list, 0).performClick();
        // The row click opens ProfileActivityNew for a result, with STUDENT_ID as an int and the
        // Student itself as a parcelable.
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("ProfileActivityNew", target(profile.intent));
        assertEquals(200, profile.requestCode);
        assertEquals(21, profile.intent.getIntExtra(EXTRA + "STUDENT_ID", 0));
        assertEquals("Ravi Kumar", ((Student) profile.intent.getParcelableExtra(EXTRA + "diary_item")).getName());
        // The same reply is queued so the RESULT_OK search again fills two rows. That search
        // reuses the text still in the field.
        answer(FOUND);
        shadowOf(activity).receiveResult(profile.intent, Activity.RESULT_OK, null);
        assertEquals("Ravi", body(request()).get("Searchstring").getAsString());
        found(activity, 2);

        // the cross clears the text and hides itself
        cross.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, cross.getVisibility());
    }

    @Test
    public void callingAsksForThePermissionThenCallsTheFirstNumber() throws Exception {
        signIn(1);
        answer(FOUND);
        SearchStudentActivity activity = start(SearchStudentActivity.class, new Intent().putExtra(EXTRA + "name", "Ravi"));
        // Starting with the name extra sends the search at once, without the search action.
        assertEquals(-1, body(request()).get("TeacherId").getAsInt());
        RecyclerView list = found(activity, 2);
        // Discards any intent already started, so the next calls below see only what the menu
        // starts.
        shadowOf(activity).getNextStartedActivity();

        popupPick(list, 0, R.id.btn_dot, 6);
        // Without the permission, the pick only requests it; Robolectric records that request as a
        // started intent with this action, and no call is placed.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(activity).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);

        // Grants the permission at application level so the second pick goes straight to
        // ACTION_CALL.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        popupPick(list, 0, R.id.btn_dot, 6);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845011111", call.getData().toString());

        // the phone number dials
        row(list, 1).findViewById(R.id.txt_contactNumber).performClick();
        // Tapping the number text uses ACTION_DIAL, which needs no permission, with row 1's single
        // number.
        Intent dial = next(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().equals("tel:9845033333"));
    }

    @Test
    public void emptyTextIsRefusedAndNoRecordIsShown() throws Exception {
        signIn(3);
        SearchStudentActivity activity = start(SearchStudentActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty field is refused on the device with a toast, and no request is sent.
        assertEquals("Please enter name to search.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        answer("{\"Status\":\"Success\",\"Students\":[]}");
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("Zed");
        ((EditText) activity.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(request());
        // An empty Students list shows the no-record view and also toasts.
        idleUntil(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals("No record found.", ShadowToast.getTextOfLatestToast());
    }
}
