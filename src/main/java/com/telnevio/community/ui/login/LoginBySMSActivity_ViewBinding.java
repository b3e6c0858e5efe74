/*
 * Binds LoginBySMSActivity to its layout. The constructor looks up five views into the activity's
 * fields and attaches click listeners to seven views, all of which forward to the activity's
 * onClick; the commit button also forwards long presses to onLongClick. Views with listeners are
 * kept in fields so unbind can detach them later. unbind then nulls the activity's fields and
 * works only once.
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

/**
 * <-- 短信验证码登录Activity_Bind -->
 */
public class LoginBySMSActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind, so a null value here marks the binding as already cleared.
     */
    public LoginBySMSActivity target;

    /**
     * Each of these view fields is kept only so unbind can remove its listeners.
     */
    public View loginButtonView;
    public View lookView;
    public View wechatLoginView;
    public View pwdLoginView;
    public View agreementReadView;
    public View privacyPolicyView;
    public View userAgreementView;

    @UiThread
    public LoginBySMSActivity_ViewBinding(LoginBySMSActivity target, View source) {
        this.target = target;

        // These lookups fail if the id is missing or the view has the wrong type, and the
        // description string names the affected field in that error.
        target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.et_login_sms_account, "field 'mEditAccount'", MyCustomEditText.class);
        target.mEditVerification = Utils.findRequiredViewAsType(source, R.id.et_login_sms_code, "field 'mEditVerification'", MyCustomEditText.class);
        target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.sd_layout_login_sms_commit, "field 'mShadowLayout'", ShadowLayout.class);
        // One lookup serves the field, the click handler and the long-click handler; the cast to
        // Button is done separately.
        View loginView = Utils.findRequiredView(source, R.id.btn_login_sms_commit, "field 'mLoginButton', method 'onClick', and method 'onLongClick'");
        target.mLoginButton = Utils.castView(loginView, R.id.btn_login_sms_commit, "field 'mLoginButton'", Button.class);
        loginButtonView = loginView;
        // A debouncing listener ignores further clicks until the next main-thread pass, so a fast
        // double tap is handled only once.
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        loginView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onLongClick(p0);
                // Returning true consumes the long press, so releasing the finger does not also
                // deliver a click.
                return true;
            }
        });
        target.mPrivacyCheck = Utils.findRequiredViewAsType(source, R.id.cb_login_sms_agreement_check, "field 'mPrivacyCheck'", CheckBox.class);

        // The remaining six views are looked up only for their click handler, and all of them feed
        // the same onClick switch.
        View lookChildView = Utils.findRequiredView(source, R.id.tv_login_sms_look, "method 'onClick'");
        lookView = lookChildView;
        lookChildView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View wechatLoginChildView = Utils.findRequiredView(source, R.id.btn_login_sms_wechat_login, "method 'onClick'");
        wechatLoginView = wechatLoginChildView;
        wechatLoginChildView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View pwdLoginChildView = Utils.findRequiredView(source, R.id.tv_login_sms_pwd_login, "method 'onClick'");
        pwdLoginView = pwdLoginChildView;
        pwdLoginChildView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View agreementReadChildView = Utils.findRequiredView(source, R.id.tv_login_sms_agreement_read, "method 'onClick'");
        agreementReadView = agreementReadChildView;
        agreementReadChildView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View privacyPolicyChildView = Utils.findRequiredView(source, R.id.tv_login_sms_agreement_privacy_policy, "method 'onClick'");
        privacyPolicyView = privacyPolicyChildView;
        privacyPolicyChildView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View userAgreementChildView = Utils.findRequiredView(source, R.id.tv_login_sms_agreement_user_agreement, "method 'onClick'");
        userAgreementView = userAgreementChildView;
        userAgreementChildView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginBySMSActivity activity = target;
        // A second call to unbind throws here instead of touching views that were already
        // released.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Nulling these fields stops the activity from holding on to the views.
        activity.mEditAccount = null;
        activity.mEditVerification = null;
        activity.mShadowLayout = null;
        activity.mLoginButton = null;
        activity.mPrivacyCheck = null;

        // The commit button carries both a click listener and a long-click listener, so both are
        // removed.
        loginButtonView.setOnClickListener(null);
        loginButtonView.setOnLongClickListener(null);
        loginButtonView = null;

        lookView.setOnClickListener(null);
        lookView = null;
        wechatLoginView.setOnClickListener(null);
        wechatLoginView = null;
        pwdLoginView.setOnClickListener(null);
        pwdLoginView = null;
        agreementReadView.setOnClickListener(null);
        agreementReadView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
    }
}
