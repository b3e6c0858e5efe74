/*
 * Forgot-password screen. The user enters a phone number with a zone code and a verification code.
 * Text listeners keep phoneNumber and verifyCode current and re-evaluate the Next button, and the
 * verification field gets its send request from createVerifyObservable. Next checks the code
 * through the service and on success opens ResetPasswordActivity with request code 0; when that
 * screen returns RESULT_OK, this one finishes too. Request code 1 opens the zone picker, and its
 * result is written back into the account field.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.aihomelib.utils.PrefsUtil;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import unnamed.IntentKey;
import com.telnevio.community.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.Unit;

import unnamed.ResultEmitter;
import unnamed.ResultObserver;
import unnamed.SubscriptionHandle;

/**
 * 忘记密码、找回密码页
 */

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.edit_account)
    public MyCustomEditText mEditAccount;
    @BindView(R.id.edit_verification)
    public MyCustomEditText mEditVerification;
    @BindView(R.id.layout_shadow)
    public ShadowLayout mShadowLayout;
    @BindView(R.id.btn_next)
    public Button mFinishButton;

    /**
     * Both fields start empty rather than null, so updateNextButtonState can call length() before
     * any text has been typed.
     */
    public String phoneNumber = "";
    public String verifyCode = "";


    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this).titleBar(findViewById(R.id.ic_back)).init();

        // The verification field asks this callback for the request Observable when a code should
        // be sent; nothing happens when its countdown finishes.
        mEditVerification.setVerifyCallback(new MyCustomEditText.VerifyCallback() {
            @Override
            public Observable<Unit> createVerifyRequest() {
                return createVerifyObservable();
            }

            @Override
            public void onFinish() {
            }
        });

        mEditAccount.setChangeListener(this::setPhoneNumber);
        mEditVerification.setChangeListener(this::setVerifyCode);
        mEditAccount.setZoneNumSelectListener(() -> {
            openZoneNumSelect();
        });

        // Pre-fills the account with the value stored under Constants.ACCOUNT, or an empty string
        // if none is stored.
        String account = (String) PrefsUtil.get(Constants.ACCOUNT, "");
        mEditAccount.setText(account);
    }

    private void setPhoneNumber(String value) {
        this.phoneNumber = value;
        updateNextButtonState();
    }

    private void setVerifyCode(String value) {
        this.verifyCode = value;
        updateNextButtonState();
    }

    private void openZoneNumSelect() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getKey(), mEditAccount.getZoneNum());
        // Request code 1 must match case 1 in onActivityResult, which reads the chosen zone back.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 0 is the ResetPasswordActivity started in submitVerifyCode; RESULT_OK means the
            // password was reset, so this screen closes as well.
            case 0:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 1:
                // Checks data for null because the picker can close without returning an intent.
                if (resultCode == RESULT_OK && data != null) {
                    String areas = data.getStringExtra(IntentKey.VALUE.getKey());
                    mEditAccount.setZoneNum(areas);
                }
                break;

            default:
                break;
        }
    }

    public final Observable<Unit> createVerifyObservable() {
        // Without a phone number, a toast is shown and null is returned instead of an Observable.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastRes(R.string.input_correct_mobile_phone_number);
            return null;
        }
        // Observable.create is cold: the request is sent only when something subscribes, and each
        // subscription sends a new request.
        return Observable.create(emitter -> requestVerifyCode(emitter));
    }

    private void requestVerifyCode(final ResultEmitter emitter) throws Exception {
        // If the service is unavailable, the emitter fails at once so the verification field's
        // flow ends with an error.
        if (service != null) {
            service.sendVerifyCode(phoneNumber, mEditAccount.getZoneNum(), null, GHVerifyType.Forget)
                    .L(AndroidSchedulers.mainThread())
                    .e(new ResultObserver<Unit>() {
                        @Override
                        public void onError(Throwable e) {
                            // The emitter receives a bare Throwable; the server's message reaches
                            // the user only through the toast.
                            emitter.onError(new Throwable());
                            ToastUtil.show(getApplicationContext(), e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            emitter.onComplete();
                            ToastUtil.show(getApplicationContext(), getString(R.string.login_verification_success));
                        }

                        @Override
                        public void onSubscribe(SubscriptionHandle d) {
                        }

                        @Override
                        public void onNext(Unit checkResult) {
                        }
                    });
        } else {
            emitter.onError(new Throwable());
        }
    }

    @OnClick({R.id.ic_back, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.btn_next:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    public final void updateNextButtonState() {
        // If both fields are empty, Next stays enabled. Otherwise it needs a non-empty phone
        // number and a code of exactly 6 characters. Example: phone "123" with code "12345"
        // disables it, and typing a sixth digit enables it.
        if (verifyCode.length() + phoneNumber.length() == 0) {
            mFinishButton.setEnabled(true);
            mShadowLayout.setEnable(true);
        } else {
            if (phoneNumber.length() > 0 && verifyCode.length() == 6) {
                mFinishButton.setEnabled(true);
                mShadowLayout.setEnable(true);
            } else {
                mFinishButton.setEnabled(false);
                mShadowLayout.setEnable(false);
            }
        }
    }

    public final void submitVerifyCode() {
        if (service != null) {

            // Only the phone number is checked here; the code is sent as typed.
            if (TextUtils.isEmpty(phoneNumber)) {
                showToastRes(R.string.input_correct_mobile_phone_number);
                return;
            }

            // The loading indicator is shown before the request, and both onError and onComplete
            // hide it.
            showLoading();
            service.checkVerifyCode(phoneNumber, mEditAccount.getZoneNum(), GHVerifyType.Forget, verifyCode, null)
                    .L(AndroidSchedulers.mainThread())
                    .L(AndroidSchedulers.mainThread())
                    .e(new ResultObserver<Unit>() {
                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            hideLoading();
                            Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                            // The phone and zone are passed under the VALUE and AREAS keys, which
                            // ResetPasswordActivity reads in initData.
                            intent.putExtra(IntentKey.VALUE.getKey(), phoneNumber);
                            intent.putExtra(IntentKey.AREAS.getKey(), mEditAccount.getZoneNum());
                            // Request code 0 makes onActivityResult close this screen after a
                            // successful reset.
                            startActivityForResult(intent, 0);
                        }

                        @Override
                        public void onSubscribe(SubscriptionHandle d) {
                        }

                        @Override
                        public void onNext(Unit result) {
                        }
                    });
        }
    }
}
