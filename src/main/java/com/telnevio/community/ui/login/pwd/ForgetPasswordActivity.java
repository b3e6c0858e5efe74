/*
 * Drives the first screen of password recovery. The two MyCustomEditText fields push every text
 * change into phoneNumber and verifyCode, and each change re-runs updateButtonState to gate the
 * commit button. The code field's certify provider builds an Observable that asks ncService to
 * send an SMS code of type Forget. The commit button sends the phone, zone and code to
 * verifySmsCode, and on success opens ResetPasswordActivity with request code 0; a RESULT_OK from
 * that screen finishes this one too. Request code 1 carries a zone from PhoneZoneNumActivity back
 * into the account field.
 */
package com.telnevio.community.ui.login.pwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.itgreal.home.R;
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.login.PhoneZoneNumActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import unnamed.IntentKey;
import unnamed.ResultObserver;

/**
 * Step one of password recovery: checks the phone number and six-digit code with verifySmsCode
 * (type Forget), then opens ResetPasswordActivity.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.et_forget_pwd_account)
    public MyCustomEditText mEditAccount; // 手机输入框
    @BindView(R.id.et_forget_pwd_code)
    public MyCustomEditText mEditVerification; // 验证码输入框
    @BindView(R.id.btn_forget_pwd_commit)
    public Button mFinishButton;
    @BindView(R.id.sd_layout_forget_pwd_commit)
    public ShadowLayout mShadowLayout;

    /**
     * Both start as empty strings rather than null, so updateButtonState can call length() before
     * any text has arrived.
     */
    public String phoneNumber = "";
    public String verifyCode = "";

    /**
     * The account field's change listener, set in initView, calls this. It stores the text first
     * and then recomputes, so the button always reflects the latest input.
     */
    private void setPhoneNumber(String phone) {
        phoneNumber = phone;
        updateButtonState();
    }

    private void setVerifyCode(String verify) {
        verifyCode = verify;
        updateButtonState();
    }

    /**
     * Returns quietly when ncService is absent, and shows a toast without sending a request when
     * the phone is empty. The six-digit length of the code is enforced only through
     * updateButtonState.
     */
    public final void submitForgetRequest() {
        if (ncService == null) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.input_correct_mobile_phone_number);
            return;
        }

        // Whichever of onError or onComplete ends the call dismisses this progress indicator.
        showProgress();

        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // toast and the activity start below must happen. Only completion counts as success;
        // onNext receives Unit and does nothing.
        ncService.verifySmsCode(phoneNumber, mEditAccount.getZoneNum(), GHVerifyType.Forget, verifyCode, null)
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

                    }

                    @Override
                    public void onNext(Unit aVoid) {

                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                        // 进入编辑密码界面
                        Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                        // ResetPasswordActivity reads the phone under VALUE and the zone under
                        // AREAS, and it finishes at once if VALUE is missing.
                        intent.putExtra(IntentKey.VALUE.getKey(), phoneNumber);
                        intent.putExtra(IntentKey.AREAS.getKey(), mEditAccount.getZoneNum());
                        // onActivityResult matches request code 0, and a RESULT_OK there closes
                        // this screen as well.
                        startActivityForResult(intent, 0);
                    }
                });
    }

    /**
     * Passes the current zone so PhoneZoneNumActivity starts from it; the chosen zone comes back
     * under request code 1.
     */
    private void openZoneNumSelect() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getKey(), mEditAccount.getZoneNum());
        startActivityForResult(intent, 1);
    }

    /**
     * Body of the Observable built by createVerifyCodeObservable. It subscribes to
     * getSmsVerifyCode and relays how that call ends into the emitter, completing on success and
     * signalling an error otherwise, so the Observable's subscriber learns the outcome.
     */
    private void requestVerifyCode(ObservableEmitter<Unit> emitter) throws Exception {
        if (ncService == null) {
            // Without ncService the emitter fails at once with a bare Throwable.
            emitter.onError(new Throwable());
            return;
        }

        ncService.getSmsVerifyCode(phoneNumber, mEditAccount.getZoneNum(), null, GHVerifyType.Forget)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResultObserver<Unit>() {
                            @Override
                            public void onError(Throwable e) {
                                // The server's message goes to a toast, while the emitter only
                                // receives a bare Throwable.
                                emitter.onError(new Throwable());
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Unit aVoid) {

                            }

                            @Override
                            public void onComplete() {
                                emitter.onComplete();
                                showToast(getString(R.string.login_verification_success));
                            }
                        });
    }

    /**
     * Shows a toast and returns null, not an Observable, when the phone is empty. Otherwise
     * Observable.create defers requestVerifyCode, so no SMS request starts until something
     * subscribes.
     */
    public final Observable<Unit> createVerifyCodeObservable() {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.input_correct_mobile_phone_number);
            return null;
        }

        return Observable.create(this::requestVerifyCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the reset screen: RESULT_OK from it ends this one, and any other
        // result leaves the user here. Request code 1 is the zone picker, which returns its value
        // under VALUE; a null Intent leaves the zone unchanged.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            case 1:
                if (data == null) break;
                String areas = data.getStringExtra(IntentKey.VALUE.getKey());
                mEditAccount.setZoneNum(areas);
                break;

        }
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

        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.iv_forget_pwd_back))
                .init();

        // The code field gets its send-code Observable through this provider; onFinish is left
        // empty here.
        mEditVerification.setCertifyProvider(new MyCustomEditText.CertifyProvider() {

            @Override
            public Observable<Unit> getCertifyObservable() {
                return createVerifyCodeObservable();
            }

            @Override
            public void onFinish() {

            }
        });

        mEditAccount.setChangeListener(this::setPhoneNumber);
        mEditVerification.setChangeListener(this::setVerifyCode);
        mEditAccount.setZoneNumSelectListener(this::openZoneNumSelect);

        // Pre-fills the account with the value stored under nid, or with an empty string when
        // nothing is saved.
        String lastNid = (String) SharePreferenceHelper.get("nid", "");
        mEditAccount.setText(lastNid);
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @OnClick({R.id.iv_forget_pwd_back, R.id.btn_forget_pwd_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_forget_pwd_back: {
                finish();
            } break;
            case R.id.btn_forget_pwd_commit: {
                submitForgetRequest();
            } break;
        }
    }

    /**
     * Enabled when both fields are empty, or when the phone is non-empty and the code has exactly
     * six characters. For example, a filled phone with a 5-character code disables the button, and
     * a 6-character code enables it. With both fields empty, a tap reaches submitForgetRequest,
     * which shows the phone toast.
     */
    public final void updateButtonState() {
        if ((verifyCode.length() + phoneNumber.length()) == 0) {
            mFinishButton.setEnabled(true);
            mShadowLayout.setEnable(true);
        } else {
            if ((phoneNumber.length() > 0) && (verifyCode.length() == 6)) {
                mFinishButton.setEnabled(true);
                mShadowLayout.setEnable(true);
            } else {
                mFinishButton.setEnabled(false);
                mShadowLayout.setEnable(false);
            }
        }
    }

}
