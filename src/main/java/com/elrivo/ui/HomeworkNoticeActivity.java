/*
 * Shows HomeworkNoticeFragment inside the shared fragment-holder layout. It takes the toolbar
 * title from the "name" extra and hands the whole intent extras bundle to the fragment unchanged.
 * The fragment is added only on the first creation; after a recreation the FragmentManager
 * restores it.
 */
package com.elrivo.ui;

import android.os.Bundle;

import com.elrivo.Fragment.HomeworkNoticeFragment;
import com.elrivo.R;

import core.ui.base.BaseActivity;

/**
 * Host of HomeworkNoticeFragment (a student's works or notices), which nothing else in the code
 * creates: the fragment gets the intent's extras as its arguments.
 */
public class HomeworkNoticeActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike AllTeacherTimeTableActivity, this calls getToolbar without a hasToolbar check, so
        // the layout must provide a toolbar.
        setSupportActionBar(getToolbar());
        getSupportActionBar().setTitle(getIntent().getStringExtra("elrivo.intent.extra.name"));
        if (savedInstanceState == null) {
            HomeworkNoticeFragment fragment = new HomeworkNoticeFragment();
            // Every extra passes through as is, so the starter must use the key names the fragment
            // reads.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
        }
    }
}
