/*
 * Sets the initial password for an account and then logs in with it. The account, zone code and
 * verification code arrive as intent extras, and the screen reuses the reset-password layout.
 * submitSetPassword sends them with the typed password to setInitialPassword; on completion it
 * calls loginWithPassword, which on success opens the main activity and finishes this screen. When
 * both requests run, the loading indicator shown at subscribe stays up until the login ends.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import unnamed.IntentKey;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import unnamed.ResultObserver;
import unnamed.SubscriptionHandle;

/**
 * 设置初始密码，成功后自动登录
 */

public class SetPasswordActivity extends BaseActivity {
    @BindView(R.id.text_account)
    public TextView mAccountView;
    @BindView(R.id.edit_password)
    public MyCustomEditText mEditPwdView;
    @BindView(R.id.layout_shadow)
    public ShadowLayout mShadowLayout;
    @BindView(R.id.btn_save)
    public Button mSaveBtn;


    /**
     * These stay null until initData reads them from the launching intent; if an extra is missing,
     * its field is sent as null.
     */
    public String account = null;
    public String areaCode = null;
    public String verifyCode = null;

    public String password = "";

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        // Shares its layout with ResetPasswordActivity, which is why the same view ids are bound.
        return R.layout.activity_reset_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if (intent.hasExtra(IntentKey.VALUE.getKey())) {
            account = getIntent().getStringExtra(IntentKey.VALUE.getKey());
            areaCode = getIntent().getStringExtra(IntentKey.AREAS.getKey());
            // The verification code checked on the previous screen is passed along here, because
            // setInitialPassword needs it.
            verifyCode = getIntent().getStringExtra(IntentKey.VERIFY_CODE.getKey());
        } else {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.ic_back)).init();
        mAccountView.setText(account);

        mEditPwdView.setChangeListener(this::setPassword);
        // Runs once before any typing so Save starts disabled, since password begins empty.
        updateSaveButtonState();
    }

    @OnClick({R.id.ic_back, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.btn_save:
                submitSetPassword();
                break;
            default:
                break;
        }
    }

    private void setPassword(String password) {
        this.password = password;
        updateSaveButtonState();
    }

    public final void updateSaveButtonState() {
        // Empty input keeps Save disabled. A non-empty password must pass
        // Validator.isValidPassword.
        if (password.length() == 0) {
            mSaveBtn.setEnabled(false);
            mShadowLayout.setEnable(false);
        } else {
            if (Validator.isValidPassword(password)) {
                mSaveBtn.setEnabled(true);
                mShadowLayout.setEnable(true);
            } else {
                mSaveBtn.setEnabled(false);
                mShadowLayout.setEnable(false);
            }
        }
    }

    public final void loginWithPassword() {
        if (service != null) {
            // Logs in with the same account, zone code and password that were just set.
            service.loginByPassword(account, areaCode, password, false)
                    .L(AndroidSchedulers.mainThread())
                    .e(new ResultObserver<GHLoginResult>() {
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            // Hides the loading indicator that submitSetPassword showed on
                            // subscribe.
                            hideLoading();
                            ActivityUtil.startMainActivity(SetPasswordActivity.this);
                            finish();
                        }

                        @Override
                        public void onSubscribe(SubscriptionHandle d) {
                        }

                        @Override
                        public void onNext(GHLoginResult result) {
                            // The login result is only logged; this screen stores nothing from it.
                            Logger.log("LoginByPasswordActivity", "Login-Success -> " + result.getUserInfo());
                        }
                    });
        }
    }

    public final void submitSetPassword() {

        // No empty-password check here; the disabled Save button is the only guard against an
        // empty or invalid password.
        if (service != null) {
            service.setInitialPassword(account, areaCode, verifyCode, password, null)
                    .L(AndroidSchedulers.mainThread())
                    .X(Schedulers.b())
                    .e(new ResultObserver<GHLoginResult>() {
                        @Override
                        public void onError(Throwable e) {
                            // On failure the loading indicator is hidden and no login is tried.
                            hideLoading();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            // Loading stays visible here; loginWithPassword's callbacks hide it.
                            loginWithPassword();
                        }

                        @Override
                        public void onSubscribe(SubscriptionHandle d) {
                            showLoading();
                        }

                        @Override
                        public void onNext(GHLoginResult result) {
                        }
                    });
        }
    }
}
