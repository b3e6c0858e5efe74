/*
 * Runs the registration screen, which collects a phone number (with a zone number), an SMS
 * verification code and a password. Three change listeners store the current values, and the
 * submit button is enabled only when all three pass their checks. The code field gets its request
 * from buildVerificationObservable, which sends an SMS request for the register flow and reports
 * the outcome to that field. If the number is already registered, a dialog offers a switch to SMS
 * login. Submitting needs the agreement checkbox; on success the phone number is returned as this
 * activity's result and the screen closes.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.dialog.ConfirmDialog;
import com.telnevio.community.ui.dialog.PrivacyDialog;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.Validator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import unnamed.ApiException;
import unnamed.IntentKey;
import unnamed.RequestCode;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Views are filled by RegisterActivity_ViewBinding from the inflated layout and set back to
     * null by its unbind.
     */
    @BindView(R.id.et_register_account)
    MyCustomEditText mEditAccountView;
    @BindView(R.id.et_register_pwd)
    MyCustomEditText mEditPwdView;
    @BindView(R.id.et_register_code)
    MyCustomEditText mVerificationView;
    @BindView(R.id.sd_layout_register_commit)
    ShadowLayout mShadowLayout;
    @BindView(R.id.btn_register_commit)
    Button mRegisterBtn;
    @BindView(R.id.cb_register_agreement)
    CheckBox mPrivacyCheck;

    /**
     * Latest values reported by the three change listeners. They start as empty strings so
     * updateRegisterButtonState can call length() before any input arrives.
     */
    private String phoneNumber = "", verificationCode = "", password = "";
    /**
     * Built on the first "already registered" error and reused for later ones.
     */
    private ConfirmDialog confirmDialog2;
    private PrivacyDialog privacyDialog;
    
    private ConfirmDialog getConfirmDialog() {
        return confirmDialog2;
    }
    
    private void setConfirmDialog(ConfirmDialog confirmDialog) {
        this.confirmDialog2 = confirmDialog;
    }



    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        /**
         * 沉浸式状态栏
         */
        ImmersionBar.with(this).titleBar(findViewById(R.id.iv_register_back)).init();


        // The code field asks this provider for the Observable that sends the SMS request; the
        // onFinish callback does nothing here.
        mVerificationView.setCertifyProvider(new MyCustomEditText.CertifyProvider() {
            @Override
            public Observable<Unit> getCertifyObservable() {
                return buildVerificationObservable();
            }

            @Override
            public void onFinish() {

            }
        });


        // Each field reports its text to a method that stores it and re-evaluates the submit
        // button.
        mEditAccountView.setChangeListener(this::onPhoneChanged);
        mEditPwdView.setChangeListener(this::onPasswordChanged);
        mVerificationView.setChangeListener(this::onCodeChanged);
        // The zone selector on the account field opens the picker handled in openZoneNumPicker and
        // onActivityResult.
        mEditAccountView.setZoneNumSelectListener(this::openZoneNumPicker);
        // Button and shadow start disabled because all three stored values are empty until the
        // listeners fire.
        mRegisterBtn.setEnabled(false);
        mShadowLayout.setEnable(false);
    }

    private void onPhoneChanged(String num) {
        phoneNumber = num;
        updateRegisterButtonState();

    }

    private void onCodeChanged(String code) {
        this.verificationCode = code;
        updateRegisterButtonState();
    }

    private void onPasswordChanged(String pwd) {
        this.password = pwd;
        updateRegisterButtonState();
    }


    /**
     * Passes the current zone number so the picker can show it; request code 1 is matched in
     * onActivityResult.
     */
    private void openZoneNumPicker() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getKey(), mEditAccountView.getZoneNum());
        startActivityForResult(intent, 1);
    }

    /**
     * Sends the SMS code request for registration with the zone read at call time, then relays the
     * result to the emitter from buildVerificationObservable. Success completes the emitter and
     * shows a toast. Failure errors the emitter, then shows the registered-phone dialog for
     * WISP_ACCOUNT_1008, a toast for other ApiExceptions, and no message for any other throwable.
     */
    private void requestVerificationCode(String mAccount, ObservableEmitter<Unit> emitter) throws Exception{
        ncService.getSmsVerifyCode(
                mAccount,
                mEditAccountView.getZoneNum(),
                null,
                GHVerifyType.Register
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Unit>() {
                    @Override
                    public void onError(Throwable throwable) {

                        // The emitter receives a new Throwable, so the original cause and message
                        // are not passed on to the code field.
                        emitter.onError(new Throwable());

                        if (throwable instanceof ApiException) {
                            if (((ApiException) throwable).getErrorCode() == GHErrorCode.WISP_ACCOUNT_1008) {
                                // The dialog's callback ignores its request code and result and
                                // always opens SMS login.
                                if (getConfirmDialog() == null) {
                                    setConfirmDialog(new ConfirmDialog(RegisterActivity.this, (requestCode, result) -> {
                                        openLoginBySms(requestCode, result);
                                    }, RequestCode.COMMON));
                                }
                                // Confirm text and message are set on every show, so a reused
                                // dialog always shows the registered-phone text.
                                getConfirmDialog().show();
                                getConfirmDialog().setConfirmText(R.string.login_pwd_to_verification);
                                getConfirmDialog().setMessage(R.string.phone_already_registered);


                            } else {
                                showErrorMessage(throwable.getMessage());
                            }
                        }


                    }

                    @Override
                    public void onNext(Unit result) {
                    }

                    // Opens SMS login and finishes this screen, so Back from SMS login does not
                    // return to registration.
                    private void openLoginBySms(RequestCode requestCode, Object result) {
                        Intent intent = new Intent(RegisterActivity.this, LoginBySMSActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        // The emitter completes before the success toast is shown.
                        emitter.onComplete();
                        showSuccessMessage(getString(R.string.login_verification_success));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    private void showSuccessMessage(String msg) {
        showToast(msg);
    }

    private void showErrorMessage(String msg) {
        showToast(msg);
    }


    /**
     * Button and shadow are switched together. Example: a filled phone and code with a password
     * that Validator.isValidPassword rejects leaves both disabled.
     */
    private void updateRegisterButtonState() {
        if (this.phoneNumber.length() > 0 && this.verificationCode.length() > 0 && Validator.isValidPassword(password)) {
            mRegisterBtn.setEnabled(true);
            mShadowLayout.setEnable(true);
        } else {
            mRegisterBtn.setEnabled(false);
            mShadowLayout.setEnable(false);
        }
    }

    /**
     * Reads the account straight from the field rather than phoneNumber. Returns null after a
     * toast when the field is empty, and null without a message when ncService is null. Otherwise
     * it returns an Observable.create source, so the request is sent only when the code field
     * subscribes, and again on each subscription.
     */
    private Observable<Unit> buildVerificationObservable() {
        String mAccount = mEditAccountView.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            showToast(R.string.input_correct_mobile_phone_number);
            return null;
        }

        if (ncService != null) {
            return Observable.create(emitter -> requestVerificationCode(mAccount, emitter));
        }
        return null;
    }


    @OnClick({
            R.id.btn_register_commit,
            R.id.iv_register_back,
            R.id.btn_to_login,
            R.id.user_agreement,
            R.id.privacy_policy,
            R.id.tv_register_agreement_read,
    })
    public void onClick(View v) {
        // The back arrow and the go-to-login button share one branch; both only finish this
        // screen.
        switch (v.getId()) {
            case R.id.iv_register_back:
            case R.id.btn_to_login:
                this.finish();
                break;

            case R.id.btn_register_commit:
                submitRegistration();
                break;


            case R.id.tv_register_agreement_read:
                // Tapping the agreement text toggles the checkbox the same way tapping the box
                // does.
                mPrivacyCheck.toggle();
                break;
            case R.id.privacy_policy:
                // Opens the privacy policy page in a browser screen titled with the privacy_policy
                // string.
                ActivityUtil.openBrowserPage(this, "https://home.vendor.example/privacy_policy/community/app-ua-cn.html",
                        getString(R.string.privacy_policy));
                break;

            case R.id.user_agreement:
                // Opens the user agreement page, titled with the user_agreement string.
                ActivityUtil.openBrowserPage(this,
                        "https://home.vendor.example/privacy_policy/community/app-user-privacy-cn.html",
                        getString(R.string.user_agreement));
                break;
        }
    }

    /**
     * Checks run in this order: agreement checkbox, then service, then a non-empty phone. An
     * unchecked box shows a PrivacyDialog and returns; agreeing there checks the box and calls
     * this method again, which then passes the first check. With ncService null, nothing happens
     * and no message appears.
     */
    private void submitRegistration() {

        if (!mPrivacyCheck.isChecked()) {
            privacyDialog = new PrivacyDialog(RegisterActivity.this, (requestCode, phone) -> {
                onPrivacyAgreed(requestCode, phone);
            });
            privacyDialog.show();
            return;
        }

        if (ncService != null) {

            if (TextUtils.isEmpty(this.phoneNumber)) {
                showToast(R.string.input_correct_mobile_phone_number);
                return;
            }

            // The request uses the code, password and zone as they are at tap time; it runs on the
            // io scheduler and its callbacks run on the main thread.
            ncService.registerUser(
                    phoneNumber,
                    mEditAccountView.getZoneNum(),
                    verificationCode,
                    password,
                    null
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResultObserver<GHLoginResult>() {
                        @Override
                        public void onError(Throwable throwable) {
                            // Progress is dismissed before the server message is toasted.
                            dismissLoadingOnError();
                            showRegisterError(throwable.getMessage());
                        }

                        private void showRegisterError(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Progress is shown on subscription and dismissed in both onError
                            // and onComplete, so it never stays up after the call ends.
                            showLoading();
                        }

                        private void showLoading() {
                            showProgress();
                        }

                        private void dismissLoadingOnError() {
                            dismissProgress();
                        }

                        // The GHLoginResult is not used; only completion matters.
                        @Override
                        public void onNext(GHLoginResult result) {
                        }

                        // On success the phone number is returned under IntentKey.VALUE with
                        // result code -1 (Activity.RESULT_OK), and then the screen closes.
                        @Override
                        public void onComplete() {
                            dismissLoadingOnComplete();
                            Intent intent = new Intent();
                            intent.putExtra(IntentKey.VALUE.getKey(), getPhoneNumber());
                            RegisterActivity.this.setResult(-1, intent);
                            finish();
                        }

                        private void dismissLoadingOnComplete() {
                            dismissProgress();
                        }

                    });
        }
    }

    /**
     * Called from the PrivacyDialog callback; requestCode and phone are ignored and submission
     * restarts with the box checked.
     */
    private void onPrivacyAgreed(RequestCode requestCode, String phone) {
        mPrivacyCheck.setChecked(true);
        submitRegistration();

    }

    private String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Only request code 1 with RESULT_OK and non-null data updates the zone; a cancelled picker
     * leaves the current zone unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String zoneNum = data.getStringExtra(IntentKey.VALUE.getKey());
            mEditAccountView.setZoneNum(zoneNum);
        }
    }

}
