/*
 * Shows the homework screen for one class, putting either a creation form or a list of earlier
 * work into the pagerNew container, chosen by the stored user type. Intent extras (class id,
 * teacher id, class name, date flag) are copied into the fragmentArgs bundle, which addFragment
 * attaches to the fragment it swaps in. Users of type 1 get a single hidden tab showing the
 * earlier-work list in admin mode, while other users get CREATE and PREVIOUS tabs whose selection
 * calls loadTab. The ViewPager stays hidden, so switching happens through fragment transactions
 * rather than paging.
 */
package com.elrivo.ui;

import android.os.Bundle;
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
import com.elrivo.Fragment.NewHomeworkFragment;
import com.elrivo.Fragment.PreviousHomeworkFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;
import com.elrivo.utils.SessionPrefs;

import app.base.ui.BackPressHandler;
import core.ui.base.BaseActivity;

public class HomeworkTabActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    /**
     * Rebuilt on each fragment load; addFragment reads it, so it must hold the arguments for the
     * fragment being added at the moment of that call.
     */
    Bundle fragmentArgs = new Bundle();
    HomeworkPagerAdapter pagerAdapter;

    /**
     * Set in onCreate from the TEACHER_ID extra and left null when that extra is absent; only the
     * type 1 path forwards it to a fragment.
     */
    private String teacherId;

    /**
     * Builds the fragment for the selected tab and shows it. For type 1 users the position is
     * ignored and the admin list is always built; for others position 0 gives the creation form, 1
     * the earlier-work list, and any other value returns without changing the screen.
     */
    private void loadTab(final int position) {
        fragmentArgs = new Bundle();
        final Fragment f;
        if (SessionPrefs.getUserType(this) == 1) {
            f = new PreviousHomeworkFragment();
            // A missing class id extra becomes -1, and a missing class name is passed on as null.
            fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
            fragmentArgs.putString("elrivo.intent.extra.TEACHER_ID", teacherId);
            fragmentArgs.putString("elrivo.intent.extra.CLASS_NAME", getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
            fragmentArgs.putBoolean("elrivo.intent.extra.is_admin", true);
        } else {
            switch (position) {
                case 0:
                    f = new NewHomeworkFragment();
                    fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                    // The DATE flag defaults to true when the intent does not carry it.
                    fragmentArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra("elrivo.intent.extra.DATE", true));
                    break;
                case 1:
                    f = new PreviousHomeworkFragment();
                    fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                    break;
                default:
                    return;
            }
        }
        f.setArguments(fragmentArgs);
        addFragment(f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_homework;
    }

    /**
     * Replaces whatever sits in the pagerNew container with the given fragment, so only one
     * homework fragment occupies it at a time. It re-applies fragmentArgs to the fragment,
     * overriding any arguments set before, which is why callers rebuild that field first.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(fragmentArgs);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction rather than running it at once, so the new fragment
        // appears once the current work on the main thread finishes.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Offers the back press to each attached fragment that implements BackPressHandler, in
        // fragment manager order, and stops at the first one that reports it consumed the event;
        // for example, a fragment returning true keeps the user on this screen.
        boolean isHandled = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof BackPressHandler)) continue;
            isHandled = ((BackPressHandler) fragment).handleBackPress();
            if (isHandled) {
                break;
            }
        }

        // Only when no fragment consumed the press does the activity fall back to the default back
        // behaviour.
        if (!isHandled) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills tabLayout, viewPager and mPager through the generated binding; everything below
        // uses them, so this must come before any view access.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(HomeworkTabActivity.this, R.drawable.ic_up));
        }
        if (getIntent().getExtras().containsKey("elrivo.intent.extra.TEACHER_ID")) {
            teacherId = getIntent().getExtras().getString("elrivo.intent.extra.TEACHER_ID");
        }

        // Title example: a class name of "7B" gives "Work - 7B"; without the extra the title is
        // formatTitle applied to "Work".
        if (getIntent().getExtras().containsKey("elrivo.intent.extra.CLASS_NAME")) {
            getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
        } else {
            getSupportActionBar().setTitle(AppUtils.formatTitle("Work"));
        }
        // Type 1 users get one blank tab that is hidden and has no visible indicator, so there is
        // nothing to switch; everyone else gets two tabs matching loadTab positions 0 and 1.
        if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1) {
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("CREATE"));
            tabLayout.addTab(tabLayout.newTab().setText("PREVIOUS"));

        }


        // Shows the fragment for the first tab directly, mirroring loadTab; arguments are only
        // attached when the intent has extras.
        final Fragment f;
        if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1) {
            fragmentArgs = new Bundle();
            f = new PreviousHomeworkFragment();
            if (getIntent().getExtras() != null) {
                fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putString("elrivo.intent.extra.TEACHER_ID", teacherId);
                fragmentArgs.putString("elrivo.intent.extra.CLASS_NAME", getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("elrivo.intent.extra.is_admin", true);
                f.setArguments(fragmentArgs);
            }
        } else {
            fragmentArgs = new Bundle();
            f = new NewHomeworkFragment();
            if (getIntent().getExtras() != null) {
                fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra("elrivo.intent.extra.DATE", true));
                f.setArguments(fragmentArgs);
            }
        }

        addFragment(f);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Showing the plain container and hiding the ViewPager means all visible content goes
        // through addFragment.
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        // Registered only after the tabs exist and the first fragment is shown, so later
        // selections reach loadTab; reselecting the current tab does nothing, so its fragment is
        // not rebuilt.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so fragments get the same chance to
        // intercept it as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the pager and jumps to its second page only when an adapter exists and
        // ViewDetailsActivity has flagged a refresh; clearing the flag makes the rebuild happen
        // once per request.
        if (pagerAdapter != null) {
            if (ViewDetailsActivity.refreshNeeded) {
                pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(1);
                ViewDetailsActivity.refreshNeeded = false;
            }
        }
    }

    /**
     * Pager adapter that picks fragments with the same user type and position rules as loadTab,
     * one page per tab counted in tabCount.
     */
    public class HomeworkPagerAdapter extends FragmentPagerAdapter {

        int tabCount;

        public HomeworkPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (SessionPrefs.getUserType(HomeworkTabActivity.this) == 1) {
                fragment = new PreviousHomeworkFragment();
                fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                fragmentArgs.putString("elrivo.intent.extra.TEACHER_ID", teacherId);
                fragmentArgs.putString("elrivo.intent.extra.CLASS_NAME", getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("elrivo.intent.extra.is_admin", true);
            } else {

                switch (position) {
                    case 0:
                        fragment = new NewHomeworkFragment();
                        fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                        fragmentArgs.putBoolean("elrivo.intent.extra.DATE", getIntent().getBooleanExtra("elrivo.intent.extra.DATE", true));
                        break;
                    case 1:
                        fragment = new PreviousHomeworkFragment();
                        fragmentArgs.putInt("elrivo.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("elrivo.intent.extra.TEACHER_CLASS_ID", -1));
                        break;
                    // Positions beyond 1 yield no fragment for non type 1 users.
                    default:
                        return null;
                }
            }
            fragment.setArguments(fragmentArgs);
            return fragment;
        }
    }
}
