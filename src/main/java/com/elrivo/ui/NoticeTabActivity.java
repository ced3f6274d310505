/*
 * Shows announcements in a single fragment container, picking between a screen for creating one
 * and a list of earlier ones from the session user type and the launching intent's extras.
 * onCreate builds the tabs, copies chosen extras into the shared pendingArgs bundle and shows the
 * first fragment. Later tab selections go through loadTabFragment, which rebuilds pendingArgs and
 * swaps the fragment in the pagerNew container with a replace transaction. The ViewPager stays
 * hidden; its NoticeTabAdapter builds the same fragments by the same rules, and onResume
 * reinstalls it only when pagerAdapter is set and ViewDetailsActivity.refreshNeeded is true. Back
 * and Up presses are first offered to fragments implementing BackPressHandler.
 */
package com.elrivo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.elrivo.Fragment.NewNoticeFragment;
import com.elrivo.Fragment.PreviousNoticeFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.SessionPrefs;

import app.base.ui.BackPressHandler;
import core.ui.base.BaseActivity;

public class NoticeTabActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Holds the visible content: showFragment replaces fragments into this container, and onCreate
     * shows it while hiding the ViewPager.
     */
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    @BindView(R.id.pager)
    ViewPager viewPager;
    /**
     * Checked by onResume; while it is null the refresh path there is skipped entirely.
     */
    private NoticeTabAdapter pagerAdapter;
    /**
     * Arguments for the next fragment shown. showFragment attaches whatever this holds, so callers
     * fill it first; loadTabFragment swaps in a new Bundle each call so keys from another tab,
     * such as is_admin or APPROVAL_STATUS, are not inherited.
     */
    Bundle pendingArgs = new Bundle();
    /**
     * Stays empty unless extra_activity_from is "AdminTeacher" or "AdminTeacherNotice" ignoring
     * case (so "adminteachernotice" also matches); only then are teacher ids forwarded.
     */
    private String activityFrom = "";

    /**
     * The layout must contain tab_layout, pagerNew and pager, since the generated binding looks
     * all three up as required views.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_homework;
    }

    /**
     * Replaces whatever sits in pagerNew and commits asynchronously. Arguments are set after
     * replace but before commit, so the fragment gets them before it is attached; any Bundle
     * already set on it is overwritten by pendingArgs, which in each call here is the same object
     * the caller filled.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(pendingArgs);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Offers the press to fragments in the manager's list order; the first BackPressHandler
     * returning true consumes it and later ones are not asked. Fragments without the interface are
     * skipped, and if none consumes it the superclass handling runs; showFragment never adds to
     * the back stack, so there are no fragment steps to pop.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackPressHandler) {
                handled = ((BackPressHandler) fragment).handleBackPress();
                if (handled) {
                    break;
                }
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any of the bound views below are used; it fills tabLayout, mPager and
        // viewPager through the generated binding.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            // Provisional title: both branches below replace it.
            getSupportActionBar().setTitle("Messages");

        }

        // With a class name extra the title reads, for example, "Announcements - 7B"; without it
        // the plain word is passed through AppUtils.formatTitle.
        if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_NAME")) {
            getSupportActionBar().setTitle("Announcements" + " - " + getIntent().getExtras()
                .getString("elrivo.intent.extra.CLASS_NAME"));
        } else {
            getSupportActionBar().setTitle(AppUtils.formatTitle("Announcements"));
        }

        // Role 1 outside the teacher dashboard gets a single hidden tab
        if (SessionPrefs.getUserType(this) == 1 && !getIntent().getExtras()
            .containsKey("elrivo.intent.extra.IS_TEACHER_DASHBORAD")) {
            // A blank tab is still added, so the tab count is 1, which is what NoticeTabAdapter
            // would receive as its page count in onResume.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("");
            tabLayout.addTab(tab);
            // A transparent indicator plus GONE hides the lone tab completely.
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else {
            // Position 0 is "Create" and 1 is "Previous"; these indices must match the switch
            // cases in loadTabFragment and NoticeTabAdapter.getItem.
            TabLayout.Tab createTab = tabLayout.newTab();
            createTab.setText("Create");
            tabLayout.addTab(createTab);

            TabLayout.Tab previousTab = tabLayout.newTab();
            previousTab.setText("Previous");
            tabLayout.addTab(previousTab);
        }
        // Selected and unselected text share one color, so only the indicator marks the current
        // tab.
        tabLayout.setTabTextColors(Color.BLACK, Color.BLACK);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_activity_from")) {
            // Any other value leaves activityFrom empty, which later suppresses forwarding of the
            // teacher ids.
            if (getIntent().getExtras().getString("extra_activity_from")
                .equalsIgnoreCase("AdminTeacher") || getIntent().getExtras()
                .getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice")) {
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
        }

        // Same role test as the tab setup: role-1 users outside the teacher dashboard get
        // PreviousNoticeFragment with admin arguments, everyone else starts on "Create" with
        // NewNoticeFragment. This condition is repeated in loadTabFragment and getItem and must
        // stay identical in all three.
        Fragment fragmentNew;
        if (SessionPrefs.getUserType(this) == 1 && !getIntent().getExtras()
            .containsKey("elrivo.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragmentNew = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                // Integer ids are copied only when present, so the fragment can tell a missing id
                // from a passed one; DATE is always written, defaulting to false.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                    pendingArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                        ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                }
                pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                    ("elrivo.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_ID")) {
                    pendingArgs.putInt("elrivo.intent.extra.CLASS_ID", getIntent().getIntExtra
                            ("elrivo.intent.extra.CLASS_ID",
                                    -1));
                }
                // Copied even when the extra is missing, giving a null string entry.
                pendingArgs.putString("elrivo.intent.extra.CLASS_NAME", getIntent().getExtras()
                        .getString("elrivo.intent.extra.CLASS_NAME"));
                pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                        ("elrivo.intent.extra.DATE", false));

                // Always true on the role-1 path, whatever the intent carried.
                pendingArgs.putBoolean("elrivo.intent.extra.is_admin", true);

                // Teacher ids go along for both accepted activityFrom values, but the boolean
                // extra_activity_from flag is set only for "AdminTeacherNotice"; note it is a
                // boolean here while the intent carried a string under the same key.
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        pendingArgs.putBoolean("extra_activity_from", true);
                    }
                    pendingArgs.putString("elrivo.intent.extra.TEACHER_ID", getIntent().getExtras()
                            .getString("elrivo.intent.extra.TEACHER_ID"));
                    pendingArgs.putString("elrivo.intent.extra.USer_TEACHER_ID", getIntent().getExtras()
                            .getString("elrivo.intent.extra.USer_TEACHER_ID"));

                }
                fragmentNew.setArguments(pendingArgs);
            }


        } else {

            fragmentNew = new NewNoticeFragment();

            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                    pendingArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                            ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                }
                pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                        ("elrivo.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_ID")) {
                    pendingArgs.putInt("elrivo.intent.extra.CLASS_ID",
                            getIntent().getIntExtra("elrivo.intent.extra.CLASS_ID",
                                    -1));
                }
                // SUBID and IS_SCHEDULED are passed only on the Create path and only when present;
                // PreviousNoticeFragment never receives them.
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.SUBID")) {
                    pendingArgs.putString("elrivo.intent.extra.SUBID", getIntent().getExtras()
                            .getString("elrivo.intent.extra.SUBID"));
                }
                if (getIntent().getExtras().containsKey(AppUtils.IS_SCHEDULED)) {
                    pendingArgs.putBoolean(AppUtils.IS_SCHEDULED, getIntent().getBooleanExtra(AppUtils.IS_SCHEDULED, false));
                }
                fragmentNew.setArguments(pendingArgs);
            }
        }
        // Shown directly instead of through tab selection; see the listener note below for why
        // that is enough.
        showFragment(fragmentNew);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Content comes from the pagerNew container; the ViewPager is hidden and receives no
        // adapter here.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        // Attached after the tabs were added, so the automatic selection of the first tab fires no
        // callback and the fragment above is not replaced a second time. Only selection changes
        // reload; reselecting the current tab keeps the existing fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               loadTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds a new fragment for each selection, so switching tabs discards the previous fragment's
     * state. For role-1 users outside the dashboard the position is ignored and
     * PreviousNoticeFragment always appears; otherwise 0 gives NewNoticeFragment and 1
     * PreviousNoticeFragment, and any other position shows nothing.
     */
    private void loadTabFragment(int position) {
        Fragment fragmentNew;
        // Fresh bundle per call; the previous fragment keeps its own instance.
        pendingArgs = new Bundle();
        if (SessionPrefs.getUserType(this) == 1 && !getIntent().getExtras()
                .containsKey("elrivo.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragmentNew = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                    pendingArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                            ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                }
                pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                        ("elrivo.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_ID")) {
                    pendingArgs.putInt("elrivo.intent.extra.CLASS_ID", getIntent().getIntExtra
                            ("elrivo.intent.extra.CLASS_ID",
                                    -1));
                }
                pendingArgs.putString("elrivo.intent.extra.CLASS_NAME", getIntent().getExtras()
                        .getString("elrivo.intent.extra.CLASS_NAME"));
                pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                        ("elrivo.intent.extra.DATE", false));

                pendingArgs.putBoolean("elrivo.intent.extra.is_admin", true);

                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        pendingArgs.putBoolean("extra_activity_from", true);
                    }
                    pendingArgs.putString("elrivo.intent.extra.TEACHER_ID", getIntent().getExtras()
                            .getString("elrivo.intent.extra.TEACHER_ID"));
                    pendingArgs.putString("elrivo.intent.extra.USer_TEACHER_ID", getIntent().getExtras()
                            .getString("elrivo.intent.extra.USer_TEACHER_ID"));

                }
                fragmentNew.setArguments(pendingArgs);
            }
            showFragment(fragmentNew);


        } else {
            // Case 0 repeats the Create argument rules from onCreate.
            switch (position) {
                case 0:
                    fragmentNew = new NewNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                            pendingArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                                    ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                                ("elrivo.intent.extra.DATE", false));
                        if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_ID")) {
                            pendingArgs.putInt("elrivo.intent.extra.CLASS_ID",
                                    getIntent().getIntExtra("elrivo.intent.extra.CLASS_ID",
                                            -1));
                        }
                        if (getIntent().getExtras().containsKey("elrivo.intent.extra.SUBID")) {
                            pendingArgs.putString("elrivo.intent.extra.SUBID", getIntent().getExtras()
                                    .getString("elrivo.intent.extra.SUBID"));
                        }
                        if (getIntent().getExtras().containsKey(AppUtils.IS_SCHEDULED)) {
                            pendingArgs.putBoolean(AppUtils.IS_SCHEDULED, getIntent().getBooleanExtra(AppUtils.IS_SCHEDULED, false));
                        }
                        fragmentNew.setArguments(pendingArgs);
                    }
                    showFragment(fragmentNew);
                    break;
                case 1:
                    // The Previous tab in two-tab mode gets TEACHER_CLASS_ID, DATE and
                    // APPROVAL_STATUS true, but not CLASS_ID, CLASS_NAME or is_admin, unlike the
                    // role-1 path.
                    fragmentNew = new PreviousNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                            pendingArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                                    ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        pendingArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                                ("elrivo.intent.extra.DATE", false));
                        pendingArgs.putBoolean("elrivo.intent.extra.APPROVAL_STATUS", true);
                        fragmentNew.setArguments(pendingArgs);
                    }
                    showFragment(fragmentNew);
                    break;
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so fragments with a BackPressHandler can intercept it
        // too.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds only when an adapter is installed and ViewDetailsActivity.refreshNeeded is set; the
     * new adapter is sized to the current tab count, page 1 is selected, and the static flag is
     * cleared so the rebuild happens once per request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            if (ViewDetailsActivity.refreshNeeded) {
                pagerAdapter = new NoticeTabAdapter(getSupportFragmentManager(), tabLayout
                        .getTabCount());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(1);
                ViewDetailsActivity.refreshNeeded = false;
            }
        }
    }


    /**
     * Page source for the ViewPager, applying the same role test and argument rules as
     * loadTabFragment but into a local bundle per call, so pages never share arguments.
     */
    public class NoticeTabAdapter extends FragmentPagerAdapter {


        /**
         * Fixed at construction; the adapter does not follow later tab changes.
         */
        int tabCount;

        public NoticeTabAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * In the role-1 case every position yields PreviousNoticeFragment; in two-tab mode
         * positions 0 and 1 mirror loadTabFragment. When the intent has no extras the fragment is
         * returned without arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragmentNew;
            Bundle args = new Bundle();
            if (SessionPrefs.getUserType(NoticeTabActivity.this) == 1 && !getIntent()
                    .getExtras()
                    .containsKey("elrivo.intent.extra.IS_TEACHER_DASHBORAD")) {
                fragmentNew = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                        args.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                                ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    args.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                            ("elrivo.intent.extra.DATE", false));
                    if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_ID")) {
                        args.putInt("elrivo.intent.extra.CLASS_ID", getIntent().getIntExtra
                                ("elrivo.intent.extra.CLASS_ID",
                                        -1));
                    }
                    args.putString("elrivo.intent.extra.CLASS_NAME", getIntent().getExtras()
                            .getString("elrivo.intent.extra.CLASS_NAME"));
                    args.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                            ("elrivo.intent.extra.DATE", false));

                    args.putBoolean("elrivo.intent.extra.is_admin", true);

                    if (!TextUtils.isEmpty(activityFrom)) {
                        if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                            args.putBoolean("extra_activity_from", true);
                        }
                        args.putString("elrivo.intent.extra.TEACHER_ID", getIntent().getExtras()
                                .getString("elrivo.intent.extra.TEACHER_ID"));
                        args.putString("elrivo.intent.extra.USer_TEACHER_ID", getIntent().getExtras()
                                .getString("elrivo.intent.extra.USer_TEACHER_ID"));

                    }
                    fragmentNew.setArguments(args);
                }

            } else {
                switch (position) {
                    case 0:
                        fragmentNew = new NewNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                                args.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                                        ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                            }
                            args.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                                    ("elrivo.intent.extra.DATE", false));
                            if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_ID")) {
                                args.putInt("elrivo.intent.extra.CLASS_ID",
                                        getIntent().getIntExtra("elrivo.intent.extra.CLASS_ID",
                                                -1));
                            }
                            if (getIntent().getExtras().containsKey("elrivo.intent.extra.SUBID")) {
                                args.putString("elrivo.intent.extra.SUBID", getIntent().getExtras()
                                        .getString("elrivo.intent.extra.SUBID"));
                            }
                            if (getIntent().getExtras().containsKey(AppUtils.IS_SCHEDULED)) {
                                args.putBoolean(AppUtils.IS_SCHEDULED, getIntent().getBooleanExtra(AppUtils.IS_SCHEDULED, false));
                            }
                            fragmentNew.setArguments(args);
                        }
                        break;
                    case 1:
                        fragmentNew = new PreviousNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_CLASS_ID")) {
                                args.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra
                                        ("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                            }
                            args.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra
                                    ("elrivo.intent.extra.DATE", false));
                            args.putBoolean("elrivo.intent.extra.APPROVAL_STATUS", true);
                            fragmentNew.setArguments(args);
                        }
                        break;
                    // Positions past 1 get no page; with a count taken from two tabs this is not
                    // reached.
                    default:
                        return null;
                }
            }
            return fragmentNew;
        }
    }
}
