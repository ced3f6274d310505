/*
 * Gives every named target screen the same layout and, when the base reports a toolbar, a title
 * equal to the runtime class's simple name, so a subclass needs no body of its own.
 */
package com.elrivo.ui;

import android.os.Bundle;

import com.elrivo.R;

import core.ui.base.BaseActivity;

/**
 * Base of the named target screens: screens the code only starts, whose own content is outside
 * this code. Each shows the app's toolbar with its class name as the title.
 */
public abstract class TargetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            // getClass() is the subclass at run time; e.g. OutpassActivity shows
            // "OutpassActivity".
            getSupportActionBar().setTitle(getClass().getSimpleName());
        }
    }
}
