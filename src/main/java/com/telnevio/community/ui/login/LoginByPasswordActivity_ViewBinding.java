/*
 * Connects LoginByPasswordActivity's layout views to the activity. The constructor looks up each
 * required view by id, stores typed views in the activity's fields, and attaches listeners that
 * forward to onClick or onLongClick. Every view that gets a listener is also kept in a field here,
 * so unbind can detach the listeners and drop the references. The constructor is marked for the UI
 * thread, and unbind can succeed only once.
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

public class LoginByPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind call is detected.
     */
    public LoginByPasswordActivity target;

    /**
     * Each of these fields holds a view with a listener, so unbind can remove that listener later.
     */
    public View viewCommit;
    public View viewLook;
    public View viewForgetPwd;
    public View viewRegister;
    public View viewSmsLogin;
    public View viewWechatLogin;
    public View viewAgreementRead;
    public View viewPrivacyPolicy;
    public View viewUserAgreement;

    @UiThread
    public LoginByPasswordActivity_ViewBinding(LoginByPasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the given description when the id is missing or the
        // view has the wrong type.
        target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.et_login_pwd_account, "field 'mEditAccount'", MyCustomEditText.class);
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.et_login_pwd_pwd, "field 'mEditPassword'", MyCustomEditText.class);
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.sd_layout_login_pwd_commit, "field 'mShadowLayout'", ShadowLayout.class);
        // The commit button is looked up once and serves both as mLoginButton and as the target of
        // the click and long-click listeners.
        view = Utils.findRequiredView(source, R.id.btn_login_pwd_commit, "field 'mLoginButton', method 'onClick', and method 'onLongClick'");
        target.mLoginButton = Utils.castView(view, R.id.btn_login_pwd_commit, "field 'mLoginButton'", Button.class);
        viewCommit = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that come too soon after one it
        // has just handled. Every clickable view here uses it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                target.onLongClick(v);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // The checkbox is bound only as a field with no listener. Toggles from the agreement text
        // go through onClick.
        target.mPrivacyCheck = Utils.findRequiredViewAsType(source, R.id.cb_login_pwd_agreement_check, "field 'mPrivacyCheck'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_look, "method 'onClick'");
        viewLook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_forget_pwd, "method 'onClick'");
        viewForgetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_register, "method 'onClick'");
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_sms_login, "method 'onClick'");
        viewSmsLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_pwd_wechat_login, "method 'onClick'");
        viewWechatLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_agreement_read, "method 'onClick'");
        viewAgreementRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_agreement_privacy_policy, "method 'onClick'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_pwd_agreement_user_agreement, "method 'onClick'");
        viewUserAgreement = view;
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
        LoginByPasswordActivity target = this.target;
        // A second call throws. The target is cleared before any fields are touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are set to null so the activity no longer holds the views.
        target.mEditAccount = null;
        target.mEditPassword = null;
        target.mShadowLayout = null;
        target.mLoginButton = null;
        target.mPrivacyCheck = null;

        // The commit button is the only view with two listeners, so both are removed.
        viewCommit.setOnClickListener(null);
        viewCommit.setOnLongClickListener(null);
        viewCommit = null;
        viewLook.setOnClickListener(null);
        viewLook = null;
        viewForgetPwd.setOnClickListener(null);
        viewForgetPwd = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewSmsLogin.setOnClickListener(null);
        viewSmsLogin = null;
        viewWechatLogin.setOnClickListener(null);
        viewWechatLogin = null;
        viewAgreementRead.setOnClickListener(null);
        viewAgreementRead = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
        viewUserAgreement.setOnClickListener(null);
        viewUserAgreement = null;
    }
}
