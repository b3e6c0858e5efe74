/*
 * Connects a SetPasswordActivity's layout to the activity. The constructor finds the account text,
 * password field, save button and shadow layout under the given root and stores them in the
 * activity's fields. It also routes clicks on the save button and the back icon to the activity's
 * onClick. unbind undoes this once by nulling those fields and removing both listeners; a second
 * call throws.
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

public class SetPasswordActivity_ViewBinding implements Unbinder {
    public SetPasswordActivity target;

    /**
     * Kept so unbind can detach the click listeners; the back icon has no field on the activity,
     * so backView is the only reference to it.
     */
    public View saveView;
    public View backView;

    public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mAccountView = Utils.findRequiredViewAsType(source, R.id.text_account, "field 'mAccountView'", TextView.class);
        target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPwdView'", MyCustomEditText.class);
        // The view is fetched untyped because the same reference is needed for the typed field and
        // for the listener; the description string names the field and method in the exception
        // thrown when the id is missing.
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onClick'");
        target.mSaveBtn = Utils.castView(view, R.id.btn_save, "field 'mSaveBtn'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mShadowLayout'", ShadowLayout.class);
        view = Utils.findRequiredView(source, R.id.ic_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SetPasswordActivity target = this.target;
        // Clearing target first makes any later unbind fail here instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountView = null;
        target.mEditPwdView = null;
        target.mSaveBtn = null;
        target.mShadowLayout = null;

        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
