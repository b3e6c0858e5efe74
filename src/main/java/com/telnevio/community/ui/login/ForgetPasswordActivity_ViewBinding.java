/*
 * Binds ForgetPasswordActivity's views by id into its public fields and routes clicks on Next and
 * Back to its onClick. The two clickable views are kept so unbind can detach their listeners. The
 * findRequired calls fail if a view is missing from the layout, and the string argument names the
 * field or method in that failure message. unbind may run only once: it clears target first, so a
 * second call throws IllegalStateException.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

/**
 * AUTO BUTTON ListENER ViewBinding
 */

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
    public ForgetPasswordActivity target;

    public View viewNext;
    public View viewBack;

    public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mEditAccount'", MyCustomEditText.class);
        target.mEditVerification = Utils.findRequiredViewAsType(source, R.id.edit_verification, "field 'mEditVerification'", MyCustomEditText.class);
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
        // One view serves both as the mFinishButton field and as a click target, so it is looked
        // up once and then cast to Button.
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'mFinishButton' and method 'onClick'");
        target.mFinishButton = Utils.castView(view, R.id.btn_next, "field 'mFinishButton'", Button.class);
        viewNext = view;
        // The debouncing listener collapses rapid repeated taps into one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Back is bound only for its click, so it sets no field on the activity.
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
        ForgetPasswordActivity target = this.target;
        // Fails fast on a second unbind instead of dereferencing the released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditAccount = null;
        target.mEditVerification = null;
        target.mShadowLayout = null;
        target.mFinishButton = null;

        // Clearing the listeners drops the anonymous classes that hold target, so the views no
        // longer reference the activity.
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
