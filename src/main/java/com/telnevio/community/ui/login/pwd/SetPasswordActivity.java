/*
 * Lets a user with a verified phone choose a password and then signs them in with it. The phone,
 * zone and verify code arrive as intent extras. The submit button is enabled only while the
 * trimmed password text passes Validator.isValidPassword. Submitting calls setAccountPwd, and only
 * when that completes does loginByPassword run with the same phone, zone and password. A
 * successful login passes REQUEST_CODE_AUTH_VERIFY to onBackAction, and a login error of
 * NO_SET_APARTMENT opens ApartmentActivity.
 */
package com.telnevio.community.ui.login.pwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.property.ApartmentActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import unnamed.ApiException;
import io.reactivex.disposables.Disposable;
import unnamed.IntentKey;
import unnamed.RequestCode;
import unnamed.ResultObserver;

/**
 * Takes the phone, zone and verify code from the intent, sets the password through setAccountPwd,
 * then signs in with loginByPassword.
 */
public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_set_pwd_pwd)
    public MyCustomEditText mEditPwdView;
    @BindView(R.id.btn_set_pwd_commit)
    public Button mBtnSubmit;
    @BindView(R.id.sd_layout_set_pwd_commit)
    public ShadowLayout mShadowLayout;

    /**
     * initData fills these from the VALUE, AREAS and VERIFY_CODE extras. All three stay null when
     * VALUE is absent and the activity finishes.
     */
    public String phoneNumber = null;
    public String zoneNum = null;
    public String verifyCode = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent.hasExtra(IntentKey.VALUE.getKey())) {
            phoneNumber = getIntent().getStringExtra(IntentKey.VALUE.getKey());
            zoneNum = getIntent().getStringExtra(IntentKey.AREAS.getKey());
            verifyCode = getIntent().getStringExtra(IntentKey.VERIFY_CODE.getKey());
        } else {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.iv_set_pwd_back))
                .init();

        mEditPwdView.setChangeListener(this::onPasswordChanged);
        // Sets the initial button state from the field's current text, before any change arrives.
        updateSubmitButton(isInputValid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result under REQUEST_CODE_AUTH_VERIFY closes this screen through exitActivity,
        // whatever its resultCode.
        if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode()) {
            exitActivity();
        }
    }

    @OnClick({R.id.iv_set_pwd_back, R.id.btn_set_pwd_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_set_pwd_back: {
                finish();
            }
            break;

            case R.id.btn_set_pwd_commit: {
                submitPassword();
            }
            break;
        }
    }

    /**
     * The text passed in is ignored; validity is re-read from the field through getPasswordText,
     * which trims it.
     */
    private void onPasswordChanged(String psd) {
        updateSubmitButton(isInputValid());
    }

    public final void updateSubmitButton(boolean isValid) {
        mBtnSubmit.setEnabled(isValid);
        mShadowLayout.setEnable(isValid);
    }

    /**
     * @return true : 验证通过；
     * false ：验证失败。
     */
    public final boolean isPasswordValid() {
        String password = getPasswordText();
        return Validator.isValidPassword(password);
    }

    public final boolean isInputValid() {
        return isPasswordValid();
    }

    public final String getPasswordText() {
        // Because of the trim, leading and trailing spaces are neither validated nor sent. For
        // example, "  abc123 " is checked and submitted as "abc123".
        return mEditPwdView.getText().toString().trim();
    }

    public final void submitPassword() {
        // Checks again even though the button is gated, and returns without a message when the
        // password is invalid.
        if (!isInputValid()) {
            return;
        }

        String password = getPasswordText();

        // 通过用户信息与密码登录
        setPasswordRequest(phoneNumber, zoneNum, verifyCode, password);
    }

    /**
     * Progress is shown in onSubscribe and dismissed on error. On success the progress stays up
     * and control passes straight to loginAfterSetPassword, whose handlers dismiss it.
     */
    public final void setPasswordRequest(String phone, String zoneNum, String verifyCode, String password) {
        if (ncService == null) {
            return;
        }

        ncService.setAccountPwd(phone, zoneNum, null, verifyCode, password)
                .subscribeOn(Schedulers.io())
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
                            public void onNext(Unit unit) {

                            }

                            @Override
                            public void onComplete() {
                                loginAfterSetPassword(phone, zoneNum, password);
                            }
                        });
    }

    public final void loginAfterSetPassword(String phone, String zoneNum, String password) {
        if (ncService == null) {
            return;
        }

        // onNext only logs the returned user info; navigation waits for onComplete.
        ncService.loginByPassword(phone, zoneNum, password, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResultObserver<GHLoginResult>() {
                            @Override
                            public void onError(Throwable e) {
                                dismissProgress();
                                handleError(e);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(GHLoginResult loginResult) {
                                Logger.info("LoginByPasswordActivity", "Login-Success -> " + loginResult.getUserInfo());
                            }

                            @Override
                            public void onComplete() {
                                dismissProgress();
                                // REQUEST_CODE_AUTH_VERIFY is the same code onActivityResult
                                // matches to exit this screen.
                                onBackAction(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
                            }
                        });
    }

    /**
     * NO_SET_APARTMENT opens ApartmentActivity with no toast; any other error shows its
     * message.
     */
    public final void handleError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (apiException.getErrorCode() == GHErrorCode.NO_SET_APARTMENT) {
                // Starts ApartmentActivity without finishing this screen; onError has already
                // dismissed the progress.
                startActivity(new Intent(SetPasswordActivity.this, ApartmentActivity.class));
            } else {
                showToast(e.getMessage());
            }
        } else {
            showToast(e.getMessage());
        }
    }
}
