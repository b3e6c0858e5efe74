/*
 * Last step of the forgot-password flow. It shows the account passed in by ForgetPasswordActivity,
 * collects a new password and sends it with the account and zone code to service.resetPassword.
 * Each text change stores the password and re-evaluates the Save button. On success it sets
 * RESULT_OK and finishes, which makes ForgetPasswordActivity finish as well.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import unnamed.IntentKey;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import unnamed.ResultObserver;
import unnamed.SubscriptionHandle;

/**
 * 设置新密码
 */

public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.text_account)
    public TextView mAccountView;
    @BindView(R.id.edit_password)
    public MyCustomEditText mEditPwdView;
    @BindView(R.id.layout_shadow)
    public ShadowLayout mShadowLayout;
    @BindView(R.id.btn_save)
    public Button mSaveBtn;


    /**
     * These stay null until initData reads them from the launching intent.
     */
    public String account = null;
    public String areaCode = null;

    public String password = "";

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // Only the VALUE extra is checked; if AREAS is missing, areaCode stays null and is sent as
        // null.
        if (intent.hasExtra(IntentKey.VALUE.getKey())) {
            account = getIntent().getStringExtra(IntentKey.VALUE.getKey());
            areaCode = getIntent().getStringExtra(IntentKey.AREAS.getKey());
        } else {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.ic_back)).init();
        mAccountView.setText(account);

        mEditPwdView.setChangeListener(this::setPassword);
    }

    @OnClick({R.id.ic_back, R.id.btn_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.btn_save:
                submitResetPassword();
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
        // An empty password leaves Save enabled; submitResetPassword then rejects it with a toast.
        // A non-empty password must pass Validator.isValidPassword.
        if (password.length() == 0) {
            mSaveBtn.setEnabled(true);
            mShadowLayout.setEnable(true);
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

    public final void submitResetPassword() {
        // Stops an empty password here because Save is enabled while the field is empty.
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.input_correct_password);
            return;
        }
        // With no service, the tap does nothing and shows no message.
        if (service != null) {
            service.resetPassword(account, areaCode, null, password)
                    .L(AndroidSchedulers.mainThread())
                    .e(new ResultObserver<Unit>() {
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Logger.log("ForgetPwdActivity", "Reset PWD Success");
                            hideLoading();
                            showToast(getString(R.string.login_reset_pwd_success));
                            // The result must be set before finish so ForgetPasswordActivity sees
                            // RESULT_OK for request code 0.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onSubscribe(SubscriptionHandle d) {
                            // Loading starts on subscribe, and both onError and onComplete hide
                            // it.
                            showLoading();
                        }

                        @Override
                        public void onNext(Unit result) {
                        }
                    });
        }
    }
}
