/*
 * Shows videos for one subject and class under two tabs, Teacher Videos and General Videos, each
 * backed by a StandardVideoFragment in the linearPager container. onCreate reads the subject,
 * subject id and class id extras, sets the title and shows tab 0 directly. Later tab selections
 * call showVideoFragment, which builds the arguments into the shared args field and hands the
 * fragment to replaceFragment.
 */
package com.elrivo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.elrivo.Fragment.StandardVideoFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;

import core.ui.base.BaseActivity;

public class YoutubeThumbnailActivityNew extends BaseActivity {
    private String subId, classId;

    @BindView(R.id.linearPager)
    LinearLayout mPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Shared between showVideoFragment, which fills a new bundle, and replaceFragment, which
     * attaches whatever bundle is here, so the two must run in that order.
     */
    private Bundle args = new Bundle();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youtube_thumbnail_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
        tabLayout.addTab(tabLayout.newTab().setText("Teacher Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("General Videos"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mPager.setVisibility(View.VISIBLE);
        // The listener is attached after both tabs are added, so the first tab's initial selection
        // does not reach it; the explicit showVideoFragment(0) at the end of onCreate covers that.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showVideoFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again does not reload its fragment.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (getIntent().getExtras() != null) {

            String subject = getIntent().getExtras().getString("elrivo.intent.extra.SUBJECT");
            if (hasToolbar()) {
                getSupportActionBar().setTitle(AppUtils.formatTitle(subject + " Videos"));
            }

            // Without extras, subId and classId stay null and are passed to the fragment as null
            // strings.
            subId = getIntent().getExtras().getString("elrivo.intent.extra.SUBID");
            classId = getIntent().getExtras().getString("elrivo.intent.extra.CLASS_ID");

        }
        showVideoFragment(0);

    }


    /**
     * Position 0 sets IS_SCHOOL_VIDEO true for teacher videos and position 1 sets it false. Both
     * pass the same class and subject ids, and any other position returns without changing the
     * fragment.
     */
    private void showVideoFragment(int pos) {
        args = new Bundle();
        Fragment fragment;
        switch (pos) {
            case 0:
                fragment = new StandardVideoFragment();
                args.putString("elrivo.intent.extra.CLASS_ID", classId);
                args.putString("elrivo.intent.extra.SUBID", subId);
                args.putBoolean("elrivo.intent.extra.IS_SCHOOL_VIDEO", true);
                break;
            case 1:
                fragment = new StandardVideoFragment();
                args.putString("elrivo.intent.extra.CLASS_ID", classId);
                args.putString("elrivo.intent.extra.SUBID", subId);
                args.putBoolean("elrivo.intent.extra.IS_SCHOOL_VIDEO", false);
                break;
            default:
                return;
        }
        fragment.setArguments(args);
        replaceFragment(fragment);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment replaces whatever occupies linearPager; the commit is queued rather than
        // run immediately.
        fragmentTransaction.replace(R.id.linearPager, fragment);
        // Sets the shared args on the fragment again, so a fragment passed in without going
        // through showVideoFragment receives the last tab's bundle.
        fragment.setArguments(args);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
