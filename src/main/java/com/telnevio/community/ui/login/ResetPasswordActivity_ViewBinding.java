/*
 * Binds ResetPasswordActivity's account label, password field, shadow layout and Save button into
 * its public fields, and routes clicks on Save and Back to its onClick. The two clickable views
 * are kept so unbind can remove their listeners. A view missing from the layout makes the
 * findRequired calls fail, with the string naming the field or method. unbind clears target first,
 * so a second call throws IllegalStateException.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

/**
 * AUTO BUTTON ListENER ViewBinding
 */

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    public ResetPasswordActivity target;

    public View viewSave;
    public View viewBack;

    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mAccountView = Utils.findRequiredViewAsType(source, R.id.text_account, "field 'mAccountView'", TextView.class);
        target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPwdView'", MyCustomEditText.class);
        // Save is looked up once, because it is both the mSaveBtn field and a click target, and is
        // then cast to Button.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onClick'");
        target.mSaveBtn = Utils.castView(view, R.id.btn_save, "field 'mSaveBtn'", Button.class);
        viewSave = view;
        // The debouncing listener collapses rapid repeated taps so one burst triggers at most one
        // submitResetPassword.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The shadow layout is bound after the Save listener; the order does not matter because no
        // click can arrive during construction.
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
        view = Utils.findRequiredView(source, R.id.ic_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // Guards against a second unbind, since the fields were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountView = null;
        target.mEditPwdView = null;
        target.mSaveBtn = null;
        target.mShadowLayout = null;

        // Removes both listeners so the views stop holding the activity through the anonymous
        // classes.
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
