/*
 * Runs the SMS-code login screen, where the login button is enabled only while a phone number and
 * a six-digit code are both present. The code field gets its send-code request from a provider.
 * The commit button first passes a privacy-agreement gate, then calls loginBySms on an IO thread
 * and handles the result on the main thread. Each login outcome shows a toast, opens a follow-up
 * screen or closes this one, and is then reported as an analytics event. Returning screens come
 * back through onActivityResult, keyed by request code, and a long press on the commit button can
 * replace the API base URL.
 */
package com.telnevio.community.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.itgreal.home.R;
import com.telnevio.aihomelib.constant.Constants;
import com.telnevio.aihomelib.constant.GHErrorCode;
import com.telnevio.aihomelib.model.GHLoginResult;
import com.telnevio.aihomelib.model.GHVerifyType;
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.aihomelib.utils.SoftKeyboardUtil;
import com.telnevio.community.BuildConfig;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.dialog.IPDialog;
import com.telnevio.community.ui.dialog.PrivacyDialog;
import com.telnevio.community.ui.login.pwd.SetPasswordActivity;
import com.telnevio.community.ui.property.ApartmentActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.TencentUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kotlin.Unit;

import unnamed.AnalyticsTarget;
import unnamed.ApiException;
import unnamed.ConfirmCallback;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import unnamed.IntentKey;
import unnamed.PendingAction;
import unnamed.RequestCode;
import unnamed.ResultObserver;

/**
 * <-- 短信验证码登录Activity -->
 */
public class LoginBySMSActivity extends BaseActivity implements ConfirmCallback<String> {

    /**
     * Set and cleared by LoginBySMSActivity_ViewBinding; holds the phone number together with its
     * selected zone number.
     */
    @BindView(R.id.et_login_sms_account)
    public MyCustomEditText mEditAccount;

    /**
     * Holds the verification code, and through the certify provider set in initView also triggers
     * sending the code.
     */
    @BindView(R.id.et_login_sms_code)
    public MyCustomEditText mEditVerification;

    /**
     * Toggled together with mLoginButton in setLoginButtonEnabled, so the shadow always matches
     * the button state.
     */
    @BindView(R.id.sd_layout_login_sms_commit)
    public ShadowLayout mShadowLayout;

    @BindView(R.id.btn_login_sms_commit)
    public Button mLoginButton;

    /**
     * The gate checked before both SMS login and WeChat login; tapping the agreement text also
     * toggles it.
     */
    @BindView(R.id.cb_login_sms_agreement_check)
    public CheckBox mPrivacyCheck;

    /**
     * Replaced by a new dialog each time the gate prompts; only the latest one is kept here.
     */
    public PrivacyDialog privacyDialog;
    /**
     * Created on the first long press and reused for later ones.
     */
    public IPDialog ipDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_sms;
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every edit in either field recomputes whether the login button may be enabled.
        mEditAccount.setChangeListener(this::onAccountChanged);
        mEditVerification.setChangeListener(this::onVerifyCodeChanged);
        SoftKeyboardUtil.attach(this);
        // The code field obtains its send-code request from this provider; onFinish does nothing
        // here.
        mEditVerification.setCertifyProvider(new MyCustomEditText.CertifyProvider() {
            @Override
            public Observable<Unit> getCertifyObservable() {
                return buildLoginVerifyObservable();
            }

            @Override
            public void onFinish() {

            }
        });
        mEditAccount.setZoneNumSelectListener(this::openZoneNumberPicker);

        // Prefills the account from the stored "nid" value. When nothing is stored, the default
        // leaves the account empty and the button disabled.
        String nid = (String) SharePreferenceHelper.get("nid", "");
        mEditAccount.setText(nid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on return, which also re-enables the button after a WeChat auth result of 1
        // disabled it, provided the inputs are still valid.
        setLoginButtonEnabled(isLoginEnabled());
    }

    @OnClick({R.id.btn_login_sms_commit, R.id.tv_login_sms_look, R.id.btn_login_sms_wechat_login,
            R.id.tv_login_sms_pwd_login, R.id.tv_login_sms_agreement_read, R.id.tv_login_sms_agreement_privacy_policy,
            R.id.tv_login_sms_agreement_user_agreement})
    public void onClick(View v) {
        // Dispatches the seven click targets that the binding class routes here.
        switch (v.getId()) {
            case R.id.btn_login_sms_commit:
                onLoginClick();
                break;
            case R.id.tv_login_sms_look:
                exitActivity();
                break;
            case R.id.btn_login_sms_wechat_login:
                onWechatLoginClick();
                break;
            case R.id.tv_login_sms_pwd_login:
                startActivity(new Intent(this, LoginByPasswordActivity.class));
                break;
            case R.id.tv_login_sms_agreement_read:
                mPrivacyCheck.toggle();
                break;
            case R.id.tv_login_sms_agreement_privacy_policy:
                // Both agreement links open the given page through ActivityUtil, titled with the
                // matching localized string.
                ActivityUtil.openBrowserPage(this, "https://portal.example/privacy_policy/community/app-ua-cn.html",
                        getString(R.string.privacy_policy));
                break;
            case R.id.tv_login_sms_agreement_user_agreement:
                ActivityUtil.openBrowserPage(this,
                        "https://portal.example/privacy_policy/community/app-user-privacy-cn.html",
                        getString(R.string.user_agreement));
                break;
            default:
                break;
        }
    }

    @OnLongClick(value = {R.id.btn_login_sms_commit})
    public void onLongClick(View v) {
        // This build flag turns the server-switch dialog off entirely.
        if (BuildConfig.DISABLE_IP_SWITCH) {
            return;
        }
        if (ipDialog == null) {
            ipDialog = new IPDialog(this, this, RequestCode.CHOOSE_IP);
        }
        ipDialog.show();
        // Fills the dialog with the base URL currently in use. The chosen URL comes back through
        // onConfirm, because this activity is the dialog's callback.
        ipDialog.setBaseUrl(Constants.INSTANCE.getApiBaseUrl());
    }

    /**
     * Keeps the button and its shadow layout in the same enabled state.
     */
    public final void setLoginButtonEnabled(boolean enable) {
        mLoginButton.setEnabled(enable);
        mShadowLayout.setEnable(enable);
    }

    private void onAccountChanged(String content) {
        setLoginButtonEnabled(isLoginEnabled());
    }

    private void onVerifyCodeChanged(String content) {
        setLoginButtonEnabled(isLoginEnabled());
    }

    /**
     * Reads the account and zone number at the moment of the call and sends them with purpose
     * Login.
     */
    public final Observable<Unit> buildLoginVerifyObservable() {
        return requestLoginVerify(getAccount(), getZoneNumber(), GHVerifyType.Login);
    }

    /**
     * Both checks must pass: for example, account "a" with code "12345" stays disabled until a
     * sixth character is typed.
     */
    public final boolean isLoginEnabled() {
        return this.hasAccount() && this.isVerifyCodeValid();
    }

    public final boolean hasAccount() {
        return !getAccount().isEmpty();
    }

    public final String getZoneNumber() {
        return mEditAccount.getZoneNum();
    }

    public final String getVerifyCode() {
        return mEditVerification.getText().toString().trim();
    }

    public final String getAccount() {
        return mEditAccount.getText().toString().trim();
    }

    /**
     * Checks only the length after trimming, not the content: " 123456 " trims to six characters
     * and passes, while "1234567" fails.
     */
    public final boolean isVerifyCodeValid() {
        return this.getVerifyCode().length() == 6;
    }

    /**
     * Deferred: nothing is sent until the observable is subscribed, and each subscription sends a
     * new request. It fails with a bare Throwable when ncService is null or the account is empty
     * (the latter with a toast). On success it completes without emitting any item.
     */
    public final Observable<Unit> requestLoginVerify(final String account, final String areaNumber,
                                                     final GHVerifyType reason) {
        return Observable.create(new ObservableOnSubscribe<Unit>() {
            @Override
            public void subscribe(ObservableEmitter<Unit> emitter) throws Exception {
                if (ncService == null) {
                    emitter.onError(new Throwable());
                    return;
                }
                // Reads the account field at subscribe time, not the account argument captured
                // when the observable was built.
                if (!hasAccount()) {
                    showToast(R.string.input_correct_mobile_phone_number);
                    emitter.onError(new Throwable());
                    return;
                }
                ncService.getSmsVerifyCode(account, areaNumber, null, reason)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResultObserver<Unit>() {

                            @Override
                            public void onError(Throwable e) {
                                // Downstream sees only a plain Throwable; the original error
                                // message reaches the user only through the toast.
                                emitter.onError(new Throwable());
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                // Only completion is forwarded, because onNext discards the
                                // service's values.
                                emitter.onComplete();
                                showToast(getString(R.string.login_verification_success));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Unit unit) {

                            }
                        });
            }
        });
    }

    /**
     * Passing itself as the pending action means that agreeing in the dialog re-runs this method.
     * The gate then passes because onPrivacyAgreed ticks the box first.
     */
    public final void onLoginClick() {
        if (showPrivacyIfUnchecked(this::onLoginClick)) {
            return;
        }
        // Only the first failing check is toasted, in order: account, then code.
        if (!this.hasAccount()) {
            this.showToast(R.string.input_correct_mobile_phone_number);
            return;
        }
        if (!this.isVerifyCodeValid()) {
            this.showToast(R.string.input_correct_verifycation);
            return;
        }
        doLogin(this.getAccount(), this.getZoneNumber(), this.getVerifyCode());
    }

    /**
     * With no service this returns silently: no loading indicator, no toast and no tracking.
     */
    public final void doLogin(String account, String areaNumber, String verifyCode) {
        if (ncService == null) return;
        ncService.loginBySms(account, areaNumber, verifyCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHLoginResult>() {

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading indicator shown in onSubscribe before any routing or
                        // toast.
                        hideLoading();
                        // ApiException failures are routed by error code. Any other error is
                        // toasted, and every failure is tracked.
                        if (e instanceof ApiException) {
                            ApiException ex = (ApiException) e;
                            if (ex.getErrorCode() == GHErrorCode.WISP_ACCOUNT_1001) {
                                // Hands the same account, zone number and code to the
                                // password-setup screen.
                                Intent intent = new Intent(LoginBySMSActivity.this, SetPasswordActivity.class);
                                intent.putExtra(IntentKey.VALUE.getKey(), getAccount());
                                intent.putExtra(IntentKey.AREAS.getKey(), getZoneNumber());
                                intent.putExtra(IntentKey.VERIFY_CODE.getKey(), getVerifyCode());
                                // Its login's exit comes back here under REQUEST_CODE_AUTH_VERIFY, so this screen exits too.
                                startActivityForResult(intent, RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
                            } else if (ex.getErrorCode() == GHErrorCode.NO_SET_APARTMENT) {
                                // Opens the apartment screen without finishing this one.
                                Intent intent = new Intent(LoginBySMSActivity.this, ApartmentActivity.class);
                                startActivity(intent);
                            } else {
                                showToast(e.getMessage());
                            }
                        } else {
                            showToast(e.getMessage());
                        }

                            HashMap<String, Object> map = new HashMap<>();
                            BuriedConstants buriedConstants = BuriedConstants.INSTANCE;
                            map.put(buriedConstants.getEventNameKey(), buriedConstants.getLoginEventName());
                            map.put(buriedConstants.getAccountKey(), getAccount());
                            map.put(buriedConstants.getLoginTypeKey(), buriedConstants.getSmsLoginType());
                            map.put(buriedConstants.getResultKey(), buriedConstants.getResultFailure());
                            // The first-login flag from shared preferences is recorded as yes or
                            // no.
                            if (SharePreferenceUtils.INSTANCE.isFirstLogin()) {
                                map.put(buriedConstants.getFirstLoginKey(), buriedConstants.getValueYes());
                            } else {
                                map.put(buriedConstants.getFirstLoginKey(), buriedConstants.getValueNo());
                            }
                            // Only the failure event carries the error message.
                            map.put(buriedConstants.getErrorMessageKey(), e.getMessage());
                            AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, map, true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading starts at subscription, and both terminal callbacks hide it.
                        showLoading();
                    }

                    @Override
                    public void onNext(GHLoginResult result) {
                        Logger.log("LoginByPasswordActivity", "Login-Success -> " + result.getUserInfo());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        // Passes the auth-verify request code to onBackAction, the same code that
                        // onActivityResult treats as a signal to exit.
                        LoginBySMSActivity.this.onBackAction(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());

                        HashMap<String, Object> map = new HashMap<>();
                        BuriedConstants buriedConstants = BuriedConstants.INSTANCE;
                        map.put(buriedConstants.getEventNameKey(), buriedConstants.getLoginEventName());
                        map.put(buriedConstants.getAccountKey(), getAccount());
                        map.put(buriedConstants.getLoginTypeKey(), buriedConstants.getSmsLoginType());
                        map.put(buriedConstants.getResultKey(), buriedConstants.getResultSuccess());
                        if (SharePreferenceUtils.INSTANCE.isFirstLogin()) {
                            map.put(buriedConstants.getFirstLoginKey(), buriedConstants.getValueYes());
                        } else {
                            map.put(buriedConstants.getFirstLoginKey(), buriedConstants.getValueNo());
                        }
                        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, map, true);
                    }
                });
    }

    /**
     * Request code 1 matches the zone-number branch in onActivityResult, and the current zone
     * number is sent under the VALUE key.
     */
    private void openZoneNumberPicker() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        intent.putExtra(IntentKey.VALUE.getKey(), this.getZoneNumber());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with an OK result and data opens password login with the returned phone
        // value and finishes this screen.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK
                && data != null) {
            String phoneValue = data.getStringExtra(IntentKey.VALUE.getKey());
            Intent intent = new Intent(this, LoginByPasswordActivity.class);
            intent.putExtra(IntentKey.VALUE.getKey(), phoneValue);
            startActivity(intent);
            finish();
        } else if (requestCode == 1 && resultCode ==
                Activity.RESULT_OK && data != null) {
            // 区号选择返回
            final String zoneNumber = data.getStringExtra(IntentKey.VALUE.getKey());
            mEditAccount.setZoneNum(zoneNumber);
        } else if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode()) {
            this.exitActivity();
        }
    }

    /**
     * 未勾选隐私协议时弹出协议弹窗，同意后勾选并继续执行 runnable
     */
    public final boolean showPrivacyIfUnchecked(PendingAction runnable) {
        // Returns true when it showed the dialog, so the caller must stop; false means the box is
        // already ticked and the caller carries on.
        if (!mPrivacyCheck.isChecked()) {
            // The callback ignores the request code and the response, and only forwards the
            // pending action.
            privacyDialog = new PrivacyDialog(this, (requestCode, responseObject) -> onPrivacyAgreed(runnable,
                    requestCode, responseObject));
            privacyDialog.show();
            return true;
        }
        return false;
    }

    private void onPrivacyAgreed(PendingAction runnable, RequestCode requestCode, String responseObject) {
        // Ticks the box before running the action, so the re-entered action passes the gate
        // instead of prompting again.
        mPrivacyCheck.setChecked(true);
        runnable.run();
    }

    public final void onWechatLoginClick() {
        if (showPrivacyIfUnchecked(this::onWechatLoginClick)) {
            return;
        }
        // When this check fails, nothing further happens here.
        if (checkWxPackageInstalled()) {
            int weChatAuthResult = TencentUtil.getInstance(this).sendWxAuth("login");
            // Result 1 disables the login button, results 2 and 3 show their toasts, and any other
            // value is ignored.
            switch (weChatAuthResult) {
                case 1:
                    setLoginButtonEnabled(false);
                    break;
                case 2:
                    showToast(getString(R.string.wx_not_installed));
                    break;
                case 3:
                    showToast(getString(R.string.wx_jump_error));
                    break;
            }
        }
    }

    @Override
    public void onConfirm(RequestCode requestCode, String responseObject) {
        // The string confirmed in the IP dialog is stored as the new API base URL.
        Constants.INSTANCE.setApiBaseUrl(responseObject);
    }
}
