/*
 * Binds the views of ChangePasswordActivity for Butter Knife. The constructor looks up the three
 * password EditTexts and the toolbar in the source view and writes them into the activity's
 * fields. It then routes clicks on the change-password button through a debouncing listener to the
 * activity's onClick. unbind() undoes this once: it clears those fields and the listener and
 * forgets the activity. A second call throws IllegalStateException.
 */
package com.elrivo.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrivo.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    private ChangePasswordActivity target;
    /**
     * Kept so unbind can detach the click listener, because the button has no field of its own on
     * the activity.
     */
    private View viewBtnChangePwd;

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if an id is missing from the layout, so a layout without one
        // of these views fails at bind time rather than later.
        target.mEdtOldPwd = Utils.findRequiredViewAsType(source, R.id.edtOldPwd, "field 'mEdtOldPwd'", EditText.class);
        target.mEdtNewPwd = Utils.findRequiredViewAsType(source, R.id.edtNewPwd, "field 'mEdtNewPwd'", EditText.class);
        target.mEdtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd'", EditText.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.btnChangePwd, "method 'onClick'");
        viewBtnChangePwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind call hit the null check above.
        this.target = null;

        target.mEdtOldPwd = null;
        target.mEdtNewPwd = null;
        target.mEdtConfirmPwd = null;
        target.toolbar = null;

        viewBtnChangePwd.setOnClickListener(null);
        viewBtnChangePwd = null;
    }
}
