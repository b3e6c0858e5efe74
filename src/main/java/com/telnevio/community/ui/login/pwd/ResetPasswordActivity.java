/*
 * Handles the second step of password recovery. The phone and zone come from the launching intent,
 * and the password field feeds every change into password, where updateButtonState checks it
 * against Validator.isValidPassword to gate the save button. Submitting calls
 * ncService.resetPassword; on completion the screen sets RESULT_OK and finishes, which is the cue
 * ForgetPasswordActivity waits for to close itself. A launch without the VALUE extra finishes
 * straight away.
 */
package com.telnevio.community.ui.login.pwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.ResultObserver;

/**
 * Step two of password recovery: sends the new password for the phone and zone from
 * ForgetPasswordActivity through resetPassword.
 */
public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_reset_pwd_pwd)
    public MyCustomEditText mEditPwdView;    // 密码输入框
    @BindView(R.id.sd_layout_reset_pwd_commit)
    public Button mSaveBtn;
    @BindView(R.id.btn_reset_pwd_commit)
    public ShadowLayout mShadowLayout;

    /**
     * Null until initData copies them from the intent. They stay null when the activity finishes
     * early because VALUE is missing.
     */
    public String phoneNumber = null;
    public String zoneNum = null;
    public String password = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Only VALUE is checked; getStringExtra returns null for a missing AREAS, so zoneNum can
        // still be null.
        if (intent.hasExtra(IntentKey.VALUE.getKey())) {
            phoneNumber = getIntent().getStringExtra(IntentKey.VALUE.getKey());
            zoneNum = getIntent().getStringExtra(IntentKey.AREAS.getKey());
        } else {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.iv_reset_pwd_back))
                .init();

        mEditPwdView.setChangeListener(this::setPassword);
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Clicks on the commit view arrive under the sd_layout_reset_pwd_commit id, which the binding
     * class attaches to mSaveBtn.
     */
    @OnClick({R.id.iv_reset_pwd_back, R.id.sd_layout_reset_pwd_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_reset_pwd_back:
                finish();
                break;

            case R.id.sd_layout_reset_pwd_commit: {
                submitResetPassword();
            }
            break;
        }
    }

    public final void updateButtonState() {

        // An empty password keeps the button enabled, and a tap then reaches the empty-password
        // toast in submitResetPassword. A non-empty password must pass Validator.isValidPassword.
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

    private void setPassword(String psd) {
        password = psd;
        updateButtonState();
    }

    /**
     * Rejects an empty password with a toast before touching ncService. This method does not run
     * the validator itself.
     */
    public final void submitResetPassword() {
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_correct_password);
            return;
        }

        if (ncService == null) {
            return;
        }

        // Results come back on the main thread, where the progress and toasts run. Progress
        // appears in onSubscribe and is dismissed on either outcome.
        ncService.resetPassword(phoneNumber, zoneNum, null, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResultObserver<Unit>() {
                            @Override
                            public void onError(Throwable e) {
                                dismissProgress();
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                showProgress();
                            }

                            @Override
                            public void onNext(Unit aVoid) {

                            }

                            @Override
                            public void onComplete() {
                                Logger.info("ForgetPwdActivity", "Reset PWD Success");
                                dismissProgress();
                                showToast(getString(R.string.login_reset_pwd_success));
                                // RESULT_OK is what ForgetPasswordActivity checks under request
                                // code 0 before closing itself.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
    }
}
