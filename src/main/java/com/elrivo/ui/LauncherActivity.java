/*
 * Picks a user from the session.json asset (the role extra, else the file's "Active" entry),
 * stores it with SessionPrefs, and then builds a list of entry screens. Which rows appear depends
 * on the stored teacher id and user type. Titles and intents are built together by add in matching
 * order, so the position of a tapped row selects its intent. All of this happens in onCreate, and
 * the list is filled before its adapter is set.
 */
package com.elrivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrivo.Fragment.AllTeacherTimeTableFragment;
import com.elrivo.R;
import com.elrivo.utils.SessionPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import core.ui.base.BaseActivity;

/**
 * The start. Signs in with a session of the sign-in stand-in (assets/session.json: the sign-in
 * service is not part of this code) and lists the entry screens that nothing else opens, each
 * started with the extras its caller sends for the signed-in role.
 */
public class LauncherActivity extends BaseActivity {

    /** Optional extra: "admin", "teacher" or "parent"; without it the file's Active user signs in. */
    public static final String EXTRA_ROLE = "role";

    /**
     * Parallel to intents: the row text at index i belongs to the intent at index i, and only add
     * writes to either list.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsonObject users;
        // The asset is read once per creation, and try-with-resources closes the reader even when
        // parsing fails. The root must be a JSON object keyed by role name.
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("session.json"))) {
            users = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            // Without the file no user can be chosen, so creation stops here with an unchecked
            // exception rather than showing an empty list.
            throw new IllegalStateException("session.json missing", e);
        }
        // An explicit role wins; e.g. role "teacher" selects users["teacher"] whatever "Active"
        // names.
        String role = getIntent().getStringExtra(EXTRA_ROLE);
        if (role == null) {
            role = users.get("Active").getAsString();
        }
        // The session is saved before any of the SessionPrefs reads below, so the ids and user
        // type that shape the list come from the role just chosen.
        SessionPrefs.saveSession(this, users.getAsJsonObject(role));
        setSupportActionBar(getToolbar());
        getSupportActionBar().setTitle("ElriVo - " + role);

        String classId = SessionPrefs.getClassId(this);
        String teacherId = SessionPrefs.getTeacherId(this);
        int userType = SessionPrefs.getUserType(this);
        add("Notifications", new Intent(this, NotificationActivity.class));
        // An empty teacher id leaves this row out; otherwise the id must be numeric text, because
        // it is parsed to an int for the extra.
        if (!teacherId.isEmpty()) {
            add("Time Table", new Intent(this, TimeTableActivity.class)
                    .putExtra("elrivo.intent.extra.TEACHER_ID", Integer.parseInt(teacherId))
                    .putExtra("elrivo.intent.extra.name", "Teacher " + teacherId));
        }
        add("Free Teachers", new Intent(this, FreeTeachersActivity.class));
        add("Search Student", new Intent(this, SearchStudentActivity.class));
        // The user type decides the flow name: 1 sends "TestAdmin", any other value except 2 sends
        // "teacher", and 2 gets no Classes row.
        if (userType != 2) {
            add("Classes", new Intent(this, ClassListActivity.class)
                    .putExtra("extra_activity_from", userType == 1 ? "TestAdmin" : "teacher"));
        }
        if (userType == 1) {
            // Any other flow name lists the admin's classes and opens the tapped class's week.
            add("Class Time Table", new Intent(this, ClassListActivity.class)
                    .putExtra("extra_activity_from", "AdminTimeTable"));
        }
        add("Videos", new Intent(this, YoutubeThumbnailActivityNew.class)
                .putExtra("elrivo.intent.extra.CLASS_ID", classId)
                .putExtra("elrivo.intent.extra.SUBJECT", "All")
                .putExtra("elrivo.intent.extra.SUBID", "-1"));
        add("Change Password", new Intent(this, ChangePasswordActivity.class));
        // Only user type 2 gets these three rows. All of them carry the stored student id, which
        // is parsed once here and so must be numeric text.
        if (userType == 2) {
            int studentId = Integer.parseInt(SessionPrefs.getStudentId(this));
            add("Homework", new Intent(this, HomeworkNoticeActivity.class)
                    .putExtra("elrivo.intent.extra.name", "Homework")
                    .putExtra("extra_activity_from", "Homework")
                    .putExtra("elrivo.intent.extra.CALL_FROM", "Dashboard")
                    .putExtra("elrivo.intent.extra.STUDENT_ID", studentId));
            add("Notices", new Intent(this, HomeworkNoticeActivity.class)
                    .putExtra("elrivo.intent.extra.name", "Notices")
                    .putExtra("extra_activity_from", "Notice")
                    .putExtra("elrivo.intent.extra.CALL_FROM", "Dashboard")
                    .putExtra("elrivo.intent.extra.STUDENT_ID", studentId));
            add("Time Table", new Intent(this, FragmentHolderActivity.class)
                    .putExtra("elrivo.intent.extra.frag_tag", AllTeacherTimeTableFragment.TAG)
                    .putExtra("elrivo.intent.extra.CLASS_ID", classId));
        }

        ListView list = findViewById(android.R.id.list);
        // The adapter shows titles in insertion order, which is why list positions line up with
        // intents.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(intents.get(position)));
    }

    /**
     * Appends to both lists together so their indexes stay matched.
     */
    private void add(String title, Intent intent) {
        titles.add(title);
        intents.add(intent);
    }
}
