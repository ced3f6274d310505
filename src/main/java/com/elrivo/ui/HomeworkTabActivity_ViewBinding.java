/*
 * Connects the three annotated views of HomeworkTabActivity to its fields and clears them again.
 * The constructor looks each view up by id inside the given root and fails if the view is missing
 * or of another type, naming the field in the error; unbind nulls those fields and the stored
 * target.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.elrivo.R;

public class HomeworkTabActivity_ViewBinding implements Unbinder {
    private HomeworkTabActivity target;

    public HomeworkTabActivity_ViewBinding(HomeworkTabActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pagerNew, "field 'mPager'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HomeworkTabActivity target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.mPager = null;
    }
}
