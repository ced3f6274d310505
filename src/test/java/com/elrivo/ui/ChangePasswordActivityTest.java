/*
 * Drives the change-password screen under Robolectric against the mock server inherited from
 * ServerTest. Each test signs in as a user type, queues a reply, fills the three fields and taps
 * the button, then checks what was sent, the toast and whether the screen closed. A valid form
 * must post the old and new passwords with the session fields. Blank or mismatched forms must stop
 * before any request. A Failed status or an HTTP 500 must toast the reason and leave the screen
 * open.
 */
package com.elrivo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.elrivo.R;
import com.elrivo.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ChangePasswordActivityTest extends ServerTest {

    /**
     * Builds the activity and runs it to resumed. Every test calls signIn before this, so the
     * screen starts with a session in place.
     */
    private ChangePasswordActivity start() {
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /** Fills the three fields and taps the button. */
    private static void submit(ChangePasswordActivity activity, String old, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.edtOldPwd)).setText(old);
        ((EditText) activity.findViewById(R.id.edtNewPwd)).setText(fresh);
        ((EditText) activity.findViewById(R.id.edtConfirmPwd)).setText(confirm);
        activity.findViewById(R.id.btnChangePwd).performClick();
        // Runs the main looper's queued tasks so the click's validation and any toast happen
        // before the caller asserts. The server reply can still land later, which is why the tests
        // then poll with idleUntil.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void validFormSendsTheChangeAndClosesOnSuccess() throws Exception {
        signIn(3);
        // Queued before start so that the one request the submit sends receives this reply.
        answer("{\"Status\":\"Success\",\"Message\":\"Password changed\"}");
        ChangePasswordActivity activity = start();
        assertEquals("Change Password", activity.getSupportActionBar().getTitle());

        submit(activity, "teach123", "newPass9", "newPass9");
        RecordedRequest request = request();
        assertEquals("/api/changePassword", request.getPath());
        assertEquals("tok", request.getHeader("Authorization"));
        JsonObject body = body(request);
        assertEquals("db1", body.get("DbCon").getAsString());
        // UserId is sent as a string while UserType is sent as a number, both matching signIn(3).
        assertEquals("3", body.get("UserId").getAsString());
        assertEquals(3, body.get("UserType").getAsInt());
        assertEquals("teach123", body.get("OldPassword").getAsString());
        assertEquals("newPass9", body.get("NewPassword").getAsString());
        // The reply is handled off the test thread, so the test polls until the activity finishes
        // instead of asserting right after request().
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAndMismatchAreRefusedWithoutSending() {
        signIn(2);
        ChangePasswordActivity activity = start();
        // Each row is old, new, confirm and the expected toast. Each row breaks exactly one rule,
        // and all rows are submitted in turn on the same activity.
        String[][] forms = {
                {"", "abc", "abc", "Please enter the old password."},
                {"old", "", "abc", "Please enter the new password."},
                {"old", "abc", "", "Please confirm the new password."},
                {"old", "abc", "abd", "New password and confirm password do not match."},
        };
        for (String[] form : forms) {
            submit(activity, form[0], form[1], form[2]);
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the four forms reached the server, so validation runs before anything is sent.
        assertEquals(0, server.getRequestCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongOldPasswordOrServerErrorShowsWhyAndStays() throws Exception {
        signIn(2);
        answer("{\"Status\":\"Failed\",\"Message\":\"Old password is wrong\"}");
        ChangePasswordActivity activity = start();
        submit(activity, "guess", "parent55", "parent55");
        assertEquals("guess", body(request()).get("OldPassword").getAsString());
        idleUntil(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second round on the same activity: a bare 500 must map to the generic Server Error
        // toast whatever the body holds.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        submit(activity, "parent11", "parent55", "parent55");
        // Takes the recorded request so the submit is known to have gone out before the wait for
        // the toast.
        request();
        idleUntil(() -> "Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
