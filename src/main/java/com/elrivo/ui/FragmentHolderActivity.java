/*
 * Hosts one screen fragment, chosen by the "frag_tag" intent extra, inside the contentFrame
 * container, with the toolbar set up as an Up-enabled action bar. onCreate matches that tag
 * case-insensitively against a chain of known names. Each branch reuses an attached fragment found
 * by tag or creates one, sets the action-bar title, builds the fragment's arguments from intent
 * extras and queues a replace, then a single shared commit runs at the end. The Up button is
 * routed into onBackPressed, so fragments implementing BackPressHandler can claim both Up and the
 * system back key before the activity pops or finishes.
 */
package com.elrivo.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.elrivo.Fragment.AdminContactFragment;
import com.elrivo.Fragment.AllTeacherTimeTableFragment;
import com.elrivo.Fragment.AttendanceReportFragment;
import com.elrivo.Fragment.CreateDiaryFragment;
import com.elrivo.Fragment.NewHomeworkFragment;
import com.elrivo.Fragment.NewNoticeFragment;
import com.elrivo.Fragment.NewNoticeFragmentCoordinator;
import com.elrivo.Fragment.NewWarningCardFragment;
import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.Fragment.PreviousNoticeFragment;
import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.Fragment.StudentAttendanceCalendarFargment;
import com.elrivo.Fragment.StudentLeaveSummaryFragment;
import com.elrivo.Fragment.TeacherLeaveSummaryFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;

import app.base.ui.BackPressHandler;
import core.ui.base.BaseActivity;

import java.util.List;

public class FragmentHolderActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        // The layout has to contain a view with id contentFrame, because every branch in onCreate
        // replaces into that container.
        return R.layout.activity_fragment_holder;
    }

    /**
     * Back presses go first to any attached fragment that implements BackPressHandler. The activity's
     * default back runs only if none of them consumes the press.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;

        // Give each fragment that handles back presses a chance to consume it
        // before the activity does.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BackPressHandler) {
                // The assignment inside the condition stores each handler's answer, and the first
                // handler that returns true ends the loop, so fragments later in getFragments()
                // order never see that press.
                if (handled = ((BackPressHandler) fragment).handleBackPress())
                    break;
            }
        }

        // The default behaviour (pop the back stack or finish) runs only when no BackPressHandler
        // claimed the press.
        if (!handled)
            super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The Up indicator set here is handled in onOptionsItemSelected, which is why the home
        // item id is checked there.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        FragmentTransaction fragmentTransaction;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This bundle is used only by the AttendanceReport and PreviousHomework branches. The
        // other branches that build arguments create their own fresh bundle, and some pass the
        // intent's extras through unchanged.
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            // The tag picks the branch. PARENT_ID is read up front for every tag, but only the
            // PreviousNoticeFragment branch uses it.
            String fragmentTag = getIntent().getExtras().getString("elrivo.intent.extra.frag_tag");
            String parentId = getIntent().getExtras().getString("elrivo.intent.extra.PARENT_ID");

            if (fragmentTag.equalsIgnoreCase("AttendanceReport")) {
                // The lookup uses the tag exactly as the caller sent it, while replace registers
                // the fixed spelling. An attached fragment is reused only when the caller sends
                // that same spelling; otherwise a new instance is created.
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new AttendanceReportFragment();

                // When a name extra is present, the title becomes a plain concatenation, e.g. name
                // "Riya" gives "Attendance - Riya". Without it, the title is the formatTitle
                // result for "Attendance".
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.name")) {
                    getSupportActionBar().setTitle("Attendance" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Attendance"));
                }

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "AttendanceReport");

                // Bundle.getInt returns 0 when STUDENT_ID is absent, so the fragment then receives
                // student id 0. The extra_activity_from string is forwarded as-is and may be null.
                bundle.putInt("elrivo.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("elrivo.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);

            } else if (fragmentTag.equalsIgnoreCase(PreviousHomeworkFragment.TAG)) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new PreviousHomeworkFragment();

                if (getIntent().getExtras().containsKey("elrivo.intent.extra.name")) {
                    getSupportActionBar().setTitle("Homework" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Homework"));
                }

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, PreviousHomeworkFragment.TAG);

                // The arguments are the same two keys as in the AttendanceReport branch: the
                // student id and the caller marker.
                bundle.putInt("elrivo.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("elrivo.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);

            } else if (fragmentTag.equalsIgnoreCase("PreviousNoticeFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new PreviousNoticeFragment();

                if (getIntent().getExtras().containsKey("elrivo.intent.extra.name")) {
                    getSupportActionBar().setTitle("Notice" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Notice"));
                }

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment
                        , "PreviousNoticeFragment");

                // Only the parent id is forwarded, and it may be null when the intent did not
                // carry PARENT_ID.
                bundle.putString("elrivo.intent.extra.PARENT_ID", parentId);
                fragment.setArguments(bundle);

            } else if (fragmentTag.equalsIgnoreCase(AllTeacherTimeTableFragment.TAG)) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new AllTeacherTimeTableFragment();

                getSupportActionBar().setTitle(AppUtils.formatTitle("Timetable"));

                // Here CLASS_ID arrives as a String and is parsed to int, e.g. "12" becomes 12; a
                // non-numeric or missing value makes parseInt throw. The NewNotice branches read
                // CLASS_ID with getInt instead.
                bundle.putInt("elrivo.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("elrivo.intent.extra.CLASS_ID")));
                // The user type is always "parent" for this screen, whatever the caller sent.
                bundle.putString("elrivo.intent.extra.USER_TYPE", "parent");
                fragment.setArguments(bundle);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG);

            } else if (fragmentTag.equalsIgnoreCase(NewNoticeFragment.TAG)) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new NewNoticeFragment();

                // The title is "Notices" (plural) in this branch, while the coordinator branch
                // uses "Notice".
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_NAME")) {
                    getSupportActionBar().setTitle("Notice" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Notices"));
                }

                // Both ids default to 0 when absent, and the DATE flag is always set to true.
                bundle.putInt("elrivo.intent.extra.CLASS_ID", getIntent().getExtras().getInt("elrivo.intent.extra.CLASS_ID"));
                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("elrivo.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("elrivo.intent.extra.DATE", true);

                // is_admin and TEACHER_ID are copied only when present, so the fragment can tell a
                // missing key apart from false or null.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.is_admin"))
                    bundle.putBoolean("elrivo.intent.extra.is_admin", getIntent().getExtras().getBoolean("elrivo.intent.extra.is_admin"));
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_ID"))
                    bundle.putString("elrivo.intent.extra.TEACHER_ID", getIntent().getExtras().getString("elrivo.intent.extra.TEACHER_ID"));
                fragment.setArguments(bundle);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewNoticeFragment.TAG);

            } else if (fragmentTag.equalsIgnoreCase("CreateDiaryFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new CreateDiaryFragment();

                // The CLASS_NAME extra is appended without a presence check, unlike the notice and
                // homework branches.
                getSupportActionBar().setTitle("Planner" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
                // The whole intent extras bundle becomes the fragment's arguments, so the fragment
                // sees every extra, including frag_tag.
                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "CreateDiaryFragment");

            } else if (fragmentTag.equalsIgnoreCase("AdminNoteFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new AdminContactFragment();

                // AdminContactFragment is registered under the tag "AdminNoteFragment" and gets no
                // arguments. The same goes for the two leave-summary branches below.
                getSupportActionBar().setTitle("Admin Note");
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "AdminNoteFragment");

            } else if (fragmentTag.equalsIgnoreCase("StudentLeaveFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new StudentLeaveSummaryFragment();

                getSupportActionBar().setTitle("Student Leaves");
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "StudentLeaveFragment");

            } else if (fragmentTag.equalsIgnoreCase("TeacherLeaveFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new TeacherLeaveSummaryFragment();

                getSupportActionBar().setTitle("Teacher Leaves");
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, "TeacherLeaveFragment");

            } else if (fragmentTag.equalsIgnoreCase(NewHomeworkFragment.TAG)) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new NewHomeworkFragment();

                // The title is changed only when CLASS_NAME is present; otherwise the action bar
                // keeps whatever title it already had.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_NAME"))
                    getSupportActionBar().setTitle("Work" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));

                // Only the teacher class id (0 if absent) and the DATE flag are passed, with no
                // CLASS_ID.
                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("elrivo.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("elrivo.intent.extra.DATE", true);
                fragment.setArguments(bundle);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewHomeworkFragment.TAG);

            } else if (fragmentTag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG)) {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                bundle = new Bundle();
                if (fragment == null)
                    fragment = new NewNoticeFragmentCoordinator();

                // The arguments match the NewNotice branch key for key, but the fragment and
                // registered tag differ.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_NAME")) {
                    getSupportActionBar().setTitle("Notice" + " - " + getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Notice"));
                }

                bundle.putInt("elrivo.intent.extra.CLASS_ID", getIntent().getExtras().getInt("elrivo.intent.extra.CLASS_ID"));
                bundle.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("elrivo.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("elrivo.intent.extra.DATE", true);

                if (getIntent().getExtras().containsKey("elrivo.intent.extra.is_admin"))
                    bundle.putBoolean("elrivo.intent.extra.is_admin", getIntent().getExtras().getBoolean("elrivo.intent.extra.is_admin"));
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_ID"))
                    bundle.putString("elrivo.intent.extra.TEACHER_ID", getIntent().getExtras().getString("elrivo.intent.extra.TEACHER_ID"));

                fragment.setArguments(bundle);

                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewNoticeFragmentCoordinator.TAG);
            } else if (fragmentTag.equalsIgnoreCase(PreviousWarningCardFragment.TAG)) {
                Fragment fragment;
                // The card type decides the title: "W" in any letter case gives "Warning Cards",
                // and any other value gives "Appreciation Cards". If the key is absent, the title
                // is not set here.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("elrivo.intent.extra.card_type")) {
                    if (getIntent().getExtras().getString("elrivo.intent.extra.card_type").equalsIgnoreCase("W")) {
                        getSupportActionBar().setTitle("Warning Cards");
                    } else {
                        getSupportActionBar().setTitle("Appreciation Cards");
                    }
                }

                fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new PreviousWarningCardFragment();

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, PreviousWarningCardFragment.TAG);

            } else if (fragmentTag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG)) {
                Fragment fragment;
                // The name extra becomes the whole title rather than a suffix.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.name")) {
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("elrivo.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle("Student Attendance");
                }

                fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = new StudentAttendanceCalendarFargment();
                }

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, StudentAttendanceCalendarFargment.TAG);

            } else if (fragmentTag.equalsIgnoreCase(NewWarningCardFragment.TAG)) {
                Fragment fragment;
                // The title is always "Warning Cards", with no card_type check as in the
                // PreviousWarningCard branch.
                getSupportActionBar().setTitle("Warning Cards");

                fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment == null)
                    fragment = new NewWarningCardFragment();

                fragment.setArguments(getIntent().getExtras());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.contentFrame, fragment, NewWarningCardFragment.TAG);

            } else {
                // An unknown tag returns before any transaction is created, so nothing is
                // committed and contentFrame shows only what the layout itself holds.
                return;
            }

            // Every matched branch reaches this point with fragmentTransaction assigned. The
            // single commit schedules the replace rather than running it right away.
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is routed through onBackPressed so BackPressHandler fragments can intercept it the
                // same way as the system back key.
                onBackPressed();
                return true;
        }
        // Any item other than home is left to the base class.
        return super.onOptionsItemSelected(item);
    }

}
