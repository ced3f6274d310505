/*
 * Hosts AllTeacherTimeTableFragment in the shared fragment-holder layout. It sets the toolbar's up
 * button and title from the intent, then adds the fragment only on the first creation, passing on
 * the class id. The static selectedClassId is shared with the fragment, which writes it; it lives
 * for the whole process, not just this screen.
 */
package com.elrivo.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.elrivo.Fragment.AllTeacherTimeTableFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;

import core.ui.base.BaseActivity;

/**
 * Hosts AllTeacherTimeTableFragment for the class picked in ClassListActivity. The title is the
 * class name; the fragment gets CLASS_ID (int) as its argument.
 */
public class AllTeacherTimeTableActivity extends BaseActivity {
    /**
     * The class last picked with the fragment's fab (AllTeacherTimeTableFragment writes it).
     */
    public static int selectedClassId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every toolbar call is guarded because the layout may have no toolbar, in which case
        // getSupportActionBar would have nothing to set up.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        if (getIntent().getExtras() != null) {
            if (hasToolbar()) {
                // When the CLASS_NAME extra is missing, the title becomes null.
                getSupportActionBar().setTitle(getIntent().getExtras().getString("elrivo.intent.extra.CLASS_NAME"));
            }
            // On recreation the FragmentManager restores the fragment with its arguments.
            if (savedInstanceState == null) {
                Fragment fragment = new AllTeacherTimeTableFragment();
                Bundle bundle = new Bundle();
                // Bundle.getInt gives 0 when CLASS_ID is missing, so the fragment would then
                // receive class id 0.
                bundle.putInt("elrivo.intent.extra.CLASS_ID", getIntent().getExtras().getInt("elrivo.intent.extra.CLASS_ID"));
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG)
                        .commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just finishes this screen, returning to whatever started it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
