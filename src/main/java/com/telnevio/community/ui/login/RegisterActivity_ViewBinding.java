/*
 * Connects RegisterActivity's annotated fields to views in the inflated layout and routes clicks
 * on six views to its onClick. The constructor looks up each view by id, and ButterKnife's Utils
 * throws if a required view is missing or has the wrong type. Every click target is kept in a
 * field so unbind can detach its listener. Each listener is a DebouncingOnClickListener, which
 * ignores a second click that arrives before the first has been handled. unbind clears the
 * activity's view fields and these listeners, and a second call throws IllegalStateException.
 */
package com.telnevio.community.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.itgreal.home.R;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null here means the bindings are already released.
     */
    private RegisterActivity target;

    /**
     * Click targets kept only so unbind can remove their listeners and drop the references.
     */
    private View viewToLogin;
    private View viewRegisterBack;
    private View viewPrivacyPolicy;
    private View viewUserAgreement;
    private View viewAgreementRead;
    private View viewRegisterCommit;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;
        View view;
        target.mEditAccountView = Utils.findRequiredViewAsType(source, R.id.et_register_account, "field 'mEditAccountView'", MyCustomEditText.class);
        target.mEditPwdView = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'mEditPwdView'", MyCustomEditText.class);
        target.mVerificationView = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'mVerificationView'", MyCustomEditText.class);
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.sd_layout_register_commit, "field 'mShadowLayout'", ShadowLayout.class);
        // The commit button is both a bound field and a click target, so it is looked up once and
        // then cast to Button.
        view = Utils.findRequiredView(source, R.id.btn_register_commit, "field 'mRegisterBtn' and method 'onClick'");
        target.mRegisterBtn = Utils.castView(view, R.id.btn_register_commit, "field 'mRegisterBtn'", Button.class);
        viewRegisterCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The checkbox has only a field binding and no click binding; submitRegistration reads its
        // state.
        target.mPrivacyCheck = Utils.findRequiredViewAsType(source, R.id.cb_register_agreement, "field 'mPrivacyCheck'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_to_login, "method 'onClick'");
        viewToLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_register_back, "method 'onClick'");
        viewRegisterBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onClick'");
        viewUserAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register_agreement_read, "method 'onClick'");
        viewAgreementRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target into a local and nulls the field first, so the fields below are cleared
        // through the local and any later unbind call fails the guard.
        RegisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditAccountView = null;
        target.mEditPwdView = null;
        target.mVerificationView = null;
        target.mShadowLayout = null;
        target.mRegisterBtn = null;
        target.mPrivacyCheck = null;

        // Removing each listener drops its reference to the activity before the view field is
        // cleared.
        viewRegisterCommit.setOnClickListener(null);
        viewRegisterCommit = null;
        viewToLogin.setOnClickListener(null);
        viewToLogin = null;
        viewRegisterBack.setOnClickListener(null);
        viewRegisterBack = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
        viewUserAgreement.setOnClickListener(null);
        viewUserAgreement = null;
        viewAgreementRead.setOnClickListener(null);
        viewAgreementRead = null;
    }
}
