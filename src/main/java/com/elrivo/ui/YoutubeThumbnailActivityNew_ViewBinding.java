/*
 * Assigns the activity's pager container, tab layout and toolbar fields from required views in the
 * given root. unbind nulls all three and clears the target, and calling it a second time throws
 * IllegalStateException.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.elrivo.R;

public class YoutubeThumbnailActivityNew_ViewBinding implements Unbinder {
  private YoutubeThumbnailActivityNew target;

  /**
   * These lookups must succeed before onCreate uses toolbar and tabLayout, since the activity
   * calls setSupportActionBar(toolbar) right after binding.
   */
  public YoutubeThumbnailActivityNew_ViewBinding(YoutubeThumbnailActivityNew target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.linearPager, "field 'mPager'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    YoutubeThumbnailActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.tabLayout = null;
    target.toolbar = null;
  }
}
