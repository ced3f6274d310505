/*
 * Acts as a pass-through screen for notification launches. It reads the notice-type extra, chooses
 * the screen to open, forwards a fixed set of extras and finishes. Every path ends in finish, so
 * this activity is never left on the back stack, including when an extra is missing.
 */
package com.elrivo.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.elrivo.Fragment.PreviousWarningCardFragment;
import com.elrivo.R;
import com.elrivo.utils.AppUtils;

import core.ui.base.BaseActivity;

public class NotificationDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey(AppUtils.EXTRA_NOTICE_TYPE)) {
                if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE) != null) {
                    Intent i = null;
                    Bundle b = new Bundle();
                    // Matching ignores case. "Notice" and "Work" both lead to
                    // NotificationViewActivity, and the two are told apart there by the forwarded
                    // NOTICE_TYPE extra.
                    if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Notice")) {
                        i = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);

                    } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Work")) {
                        i = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);

                    } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("WCardApproval")) {
                        i = new Intent(NotificationDetailActivity.this, AdminWaningCardActivity.class);

                    } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("WCardParent")) {
                        i = new Intent(NotificationDetailActivity.this, FragmentHolderActivity.class);
                        i.putExtra("elrivo.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        i.putExtra("elrivo.intent.extra.CALL_FROM", "Dashboard");

                    } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("ParentNoteComment")) {
                        i = new Intent(NotificationDetailActivity.this, AdminNoteDetailActivity.class);
                    } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Outpass")) {
                        i = new Intent(NotificationDetailActivity.this, OutpassActivity.class);
                    }
                    // The bundle is filled whatever type matched. Each value is copied as a String
                    // from the incoming intent, and absent extras are copied as null. An unmatched
                    // type leaves i null, so nothing is started.
                    b.putString("extra_activity_from", "Notification");
                    b.putString("elrivo.intent.extra.ID", getIntent().getStringExtra(AppUtils.EXTRA_ID));
                    b.putString("elrivo.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE));
                    b.putString("elrivo.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.EXTRA_CLASS_ID));
                    b.putString(AppUtils.EXTRA_CALL_FROM, getIntent().getStringExtra(AppUtils.EXTRA_CALL_FROM));
                    b.putString("elrivo.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.EXTRA_STUDENT_ID));
                    if (i != null) {
                        startActivity(i.putExtras(b));
                    }
                    // Finishes right after launching the target, or without launching anything, so
                    // that back navigation skips this screen.
                    finish();
                } else
                    finish();
            }else
                finish();

        }else
            finish();



    }

}
