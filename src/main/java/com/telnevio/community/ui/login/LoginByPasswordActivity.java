/*
 * Password login screen: it takes an account with a zone number and a password, requires the
 * privacy checkbox, and signs in through ncService, reporting each outcome as an analytics event.
 * Text-change listeners and onResume keep the login button enabled only while the account is
 * non-blank and the password passes Validator. Actions that need consent call ensurePrivacyAgreed
 * with themselves as the callback, so agreeing in the dialog ticks the box and runs the action
 * again. The register and zone-number screens return values through onActivityResult, and a long
 * press on the login button can change the API base URL through IPDialog and onConfirm.
 */
package com.telnevio.community.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telnevio.aihomelib.thirdService.aliLog.Logger;
import com.telnevio.aihomelib.utils.BuriedConstants;
import com.telnevio.aihomelib.utils.SharePreferenceHelper;
import com.telnevio.aihomelib.utils.SharePreferenceUtils;
import com.telnevio.aihomelib.utils.SoftKeyboardUtil;
import com.telnevio.community.BuildConfig;
import com.telnevio.community.ui.base.BaseActivity;
import com.telnevio.community.ui.dialog.IPDialog;
import com.telnevio.community.ui.dialog.PrivacyDialog;
import com.telnevio.community.ui.login.pwd.ForgetPasswordActivity;
import com.telnevio.community.ui.property.ApartmentActivity;
import com.telnevio.community.ui.widget.MyCustomEditText;
import com.telnevio.community.ui.widget.ShadowLayout;
import com.telnevio.community.util.ActivityUtil;
import com.telnevio.community.util.TencentUtil;
import com.telnevio.community.util.Validator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.AgreeCallback;
import unnamed.AnalyticsTarget;
import unnamed.ApiException;
import unnamed.ConfirmCallback;
import unnamed.IntentKey;
import unnamed.RequestCode;
import unnamed.ResultObserver;
import io.reactivex.disposables.Disposable;

public class LoginByPasswordActivity extends BaseActivity
        implements ConfirmCallback<String> {

    /**
     * Request code for RegisterActivity, whose result fills the account field.
     */
    private static final int REQUEST_CODE_OPEN_REGISTER = 0;

    /**
     * Request code for PhoneZoneNumActivity, whose result replaces the zone number.
     */
    private static final int REQUEST_CODE_ZONE_NUM = 1;

    @BindView(R.id.et_login_pwd_account)
    public MyCustomEditText mEditAccount;
    @BindView(R.id.et_login_pwd_pwd)
    public MyCustomEditText mEditPassword;
    @BindView(R.id.sd_layout_login_pwd_commit)
    public ShadowLayout mShadowLayout;
    @BindView(R.id.btn_login_pwd_commit)
    public Button mLoginButton;
    @BindView(R.id.cb_login_pwd_agreement_check)
    public CheckBox mPrivacyCheck;

    /**
     * Account handed in by the launching intent. When none is given, initView falls back to the
     * stored account.
     */
    public String presetAccount = "";

    public IPDialog ipDialog;

    public PrivacyDialog privacyDialog;

    @Override
    public void initData(final Bundle bundle) {
        Intent intent = getIntent();
        // Checked first, so an intent without the extra leaves the field at its default.
        if (intent.hasExtra(IntentKey.VALUE.getKey())) {
            presetAccount = intent.getStringExtra(IntentKey.VALUE.getKey());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_REGISTER && resultCode == RESULT_OK && data != null) {
            String account = data.getStringExtra(IntentKey.VALUE.getKey());
            // The register screen returns the new account under the same IntentKey.VALUE key used
            // for launching.
            mEditAccount.setText(account);
        } else if (requestCode == REQUEST_CODE_ZONE_NUM && resultCode == RESULT_OK && data != null) {
            String num = data.getStringExtra(IntentKey.VALUE.getKey());
            mEditAccount.setZoneNum(num);
        } else if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode()) {
            exitActivity();
        }
    }

    @Override
    public void initView(final Bundle bundle) {
        // The stored "nid" fills the account only when no account was passed in (e.g. from
        // Register).
        mEditAccount.setText(presetAccount);
        // Both listeners only recompute whether the login button is enabled.
        mEditAccount.setChangeListener(this::onAccountChanged);
        mEditPassword.setChangeListener(this::onPasswordChanged);
        // 预填写存储的账号
        String lastNid = (String) SharePreferenceHelper.get("nid", "");
        if (TextUtils.isEmpty(presetAccount)) mEditAccount.setText(lastNid);
        SoftKeyboardUtil.attach(this);
        // The zone-number tap opens the picker, and its answer comes back under
        // REQUEST_CODE_ZONE_NUM.
        mEditAccount.setZoneNumSelectListener(this::openZoneNumPicker);
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_pwd;
    }

    @OnClick({R.id.tv_login_pwd_look, R.id.tv_login_pwd_forget_pwd, R.id.tv_login_pwd_register, R.id.tv_login_pwd_sms_login, R.id.btn_login_pwd_wechat_login, R.id.tv_login_pwd_agreement_read, R.id.btn_login_pwd_commit, R.id.tv_login_pwd_agreement_privacy_policy, R.id.tv_login_pwd_agreement_user_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_pwd_commit:
                attemptLogin();
                break;
            case R.id.tv_login_pwd_forget_pwd:
                openForgetPassword();
                break;
            case R.id.tv_login_pwd_register:
                openRegister();
                break;
            case R.id.tv_login_pwd_sms_login:
                switchToSmsLogin();
                break;
            case R.id.tv_login_pwd_look:
                browseWithoutLogin();
                break;
            case R.id.btn_login_pwd_wechat_login:
                loginWithWeChat();
                break;
            case R.id.tv_login_pwd_agreement_read:
                // Tapping the agreement text toggles the checkbox, the same as tapping the box
                // itself.
                mPrivacyCheck.toggle();
                break;
            case R.id.tv_login_pwd_agreement_privacy_policy:
                // The two policy links open in-app browser pages titled from string resources.
                ActivityUtil.openBrowserPage(this,
                        "https://home.company.example/privacy_policy/community/ua-cn.html",
                        getString(R.string.privacy_policy));
                break;
            case R.id.tv_login_pwd_agreement_user_agreement:
                ActivityUtil.openBrowserPage(this,
                        "https://home.company.example/privacy_policy/community/user-privacy-cn.html",
                        getString(R.string.user_agreement));
                break;
            default:
                break;
        }
    }

    /**
     * func:use wechat to login. if wechat is not installed or the jump fails, show a toast.
     */
    public final void loginWithWeChat() {
        // Passes itself as the callback, so after the user agrees the method starts over from the
        // top. Returning here ends the first, unconsented attempt.
        if (ensurePrivacyAgreed(this::loginWithWeChat)) {
            return;
        }
        // When the inherited install check fails, no authorization request is sent.
        if (!checkWxPackageInstalled()) {
            return;
        }
        int res = TencentUtil.getInstance(this).sendWxAuth("login");
        // Result 1 disables the login button and its shadow, 2 and 3 show their toasts, and any
        // other value does nothing.
        switch (res) {
            case 1:
                setLoginButtonEnabled(false);
                break;
            case 2:
                showToast(getString(R.string.wx_not_installed));
                break;
            case 3:
                showToast(getString(R.string.wx_jump_error));
                break;
            default:
        }

    }

    public final void browseWithoutLogin() {
        HashMap<String, Object> res_data = new HashMap<>();
        res_data.put(BuriedConstants.INSTANCE.getEventKey(), BuriedConstants.INSTANCE.getClickEventValue());
        res_data.put(BuriedConstants.INSTANCE.getClickTargetKey(),
                BuriedConstants.INSTANCE.getBrowseValue());
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, res_data, true);
        // With a user key present, this screen just closes. Without one, exitActivity runs
        // instead.
        if (ncService.getUserKey() != null) {
            finish();
        } else {
            exitActivity();
        }
    }

    public final void openRegister() {
        // 埋点上报
        HashMap<String, Object> res_data = new HashMap<>();
        res_data.put(BuriedConstants.INSTANCE.getEventKey(), BuriedConstants.INSTANCE.getClickEventValue());
        res_data.put(BuriedConstants.INSTANCE.getClickTargetKey(),
                BuriedConstants.INSTANCE.getRegisterValue());
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, res_data, true);
        // 打开注册页面
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        // The new account arrives in onActivityResult under REQUEST_CODE_OPEN_REGISTER.
        startActivityForResult(registerIntent, REQUEST_CODE_OPEN_REGISTER);
    }

    public final void switchToSmsLogin() {
        // Only finishes this screen; no other screen is started here.
        finish();
    }

    public final void openForgetPassword() {
        HashMap<String, Object> res_data = new HashMap<>();
        res_data.put(BuriedConstants.INSTANCE.getEventKey(), BuriedConstants.INSTANCE.getClickEventValue());
        res_data.put(BuriedConstants.INSTANCE.getClickTargetKey(),
                BuriedConstants.INSTANCE.getForgetPasswordValue());
        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, res_data, true);
        Intent forgetPasswordIntent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(forgetPasswordIntent);
    }

    public final String getPasswordText() {
        // Trimmed, so surrounding spaces neither count toward validity nor get sent.
        return mEditPassword.getText().toString().trim();
    }

    public final String getAccountText() {
        return mEditAccount.getText().toString().trim();
    }

    public final String getZoneNum() {
        return mEditAccount.getZoneNum();
    }

    public final boolean isAccountNotEmpty() {
        // A whitespace-only entry such as "  " trims to an empty string and returns false.
        return !getAccountText().isEmpty();
    }

    public final boolean isPasswordValid() {
        return Validator.isValidPassword(getPasswordText());
    }

    /**
     * Checks whether the privacy policy is agreed.
     * If the privacy policy has not been agreed, show a prompt dialog and run the callback after the user agrees.
     *
     * @param u The callback to run when the user agrees to this privacy policy.
     * @return Returns true if the privacy policy has not been agreed, otherwise false.
     */
    public final boolean ensurePrivacyAgreed(AgreeCallback u) {
        // When unchecked, a new dialog is created on each call and true tells the caller to stop.
        // The callback runs later only if the user agrees.
        if (!mPrivacyCheck.isChecked()) {
            privacyDialog = new PrivacyDialog(this, (requestCode, s) -> onPrivacyAgreed(u, requestCode, s));
            privacyDialog.show();
            return true;
        }
        return false;
    }

    private void onPrivacyAgreed(AgreeCallback u, RequestCode requestCode, String result) {
        // The box is ticked before the callback runs, so the callback's own ensurePrivacyAgreed
        // check passes instead of opening the dialog again.
        mPrivacyCheck.setChecked(true);
        u.onAgreed();
    }

    public final boolean isLoginInputValid() {
        // Both checks must pass. For example, a filled account with an invalid password gives
        // false and leaves the button disabled.
        return isAccountNotEmpty() && isPasswordValid();
    }

    private void onAccountChanged(String text) {
        setLoginButtonEnabled(isLoginInputValid());
    }

    private void onPasswordChanged(String text) {
        setLoginButtonEnabled(isLoginInputValid());
    }

    public final void setLoginButtonEnabled(boolean enabled) {
        // The button and its shadow layout are always switched together.
        mLoginButton.setEnabled(enabled);
        mShadowLayout.setEnable(enabled);
    }

    @OnLongClick({R.id.btn_login_pwd_commit})
    public void onLongClick(View v) {
        // Unless the build flag turns it off, a long press opens IPDialog to choose the API base
        // URL.
        if (BuildConfig.DISABLE_IP_SWITCH) {
            return;
        }
        // The dialog is created once and reused. This activity is passed as its ConfirmCallback,
        // so the chosen URL arrives in onConfirm.
        if (ipDialog == null) {
            ipDialog = new IPDialog(this, this, RequestCode.CHOOSE_IP);
        }
        ipDialog.show();
        // After showing, the dialog is filled with the base URL currently in use.
        ipDialog.setBaseUrl(Constants.INSTANCE.getApiBaseUrl());
    }

    public final void attemptLogin() {
        if (ensurePrivacyAgreed(this::attemptLogin)) {
            return;
        }

        // Checks run in order: consent, then account, then password. Only the first failing check
        // shows a toast.
        if (!isAccountNotEmpty()) {
            showToast(R.string.input_correct_mobile_phone_number);
            return;
        }
        if (!isPasswordValid()) {
            showToast(R.string.input_correct_password);
            return;
        }
        requestLogin(getAccountText(), getZoneNum(), getPasswordText());
    }

    public final void requestLogin(String account, String zoneNum, String passwordText) {
        // Without a service the call returns silently, with no toast or progress.
        if (ncService == null) {
            return;
        }
        ncService.loginByPassword(account,
                zoneNum,
                passwordText, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<GHLoginResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Progress appears on subscription and is dismissed in both onError and
                        // onComplete.
                        showProgress();
                    }

                    @Override
                    public void onNext(GHLoginResult value) {
                        Logger.log(LoginByPasswordActivity.class.getSimpleName(), "Login-Success -> " + value.getUserInfo());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        // An error that is not an ApiException shows nothing to the user but is
                        // still reported below.
                        if (e instanceof ApiException) {
                            if (((ApiException) e).getErrorCode() == GHErrorCode.NO_SET_APARTMENT) {
                                Intent intent = new Intent(LoginByPasswordActivity.this, ApartmentActivity.class);
                                startActivity(intent);
                            } else {
                                showToast(e.getMessage());
                            }
                        }

                        // The failure event records the trimmed account, the password login type,
                        // the failure result, the first-login flag and the error message.
                        HashMap<String, Object> res_data = new HashMap<>();
                        res_data.put(BuriedConstants.INSTANCE.getEventKey(),
                                BuriedConstants.INSTANCE.getLoginEventValue());
                        res_data.put(BuriedConstants.INSTANCE.getAccountKey(),
                                getAccountText());
                        res_data.put(BuriedConstants.INSTANCE.getLoginTypeKey(),
                                BuriedConstants.INSTANCE.getPasswordLoginValue());
                        res_data.put(BuriedConstants.INSTANCE.getLoginResultKey(),
                                BuriedConstants.INSTANCE.getLoginFailureValue());
                        // isFirstLogin is read when the event is reported, not when login started.
                        if (SharePreferenceUtils.INSTANCE.isFirstLogin()) {
                            res_data.put(BuriedConstants.INSTANCE.getFirstLoginKey(),
                                    BuriedConstants.INSTANCE.getFirstLoginValue());
                        } else {
                            res_data.put(BuriedConstants.INSTANCE.getFirstLoginKey(),
                                    BuriedConstants.INSTANCE.getNotFirstLoginValue());
                        }
                        res_data.put(BuriedConstants.INSTANCE.getErrorMessageKey(), e.getMessage());
                        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, res_data, true);

                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                        // Called before the success event is built, so the event is reported after
                        // this step.
                        onBackAction(RequestCode.REQUEST_CODE_AUTH_VERIFY.getCode());
                        // The same fields as the failure event, except the result is success and
                        // there is no error message.
                        HashMap<String, Object> res_data = new HashMap<>();
                        res_data.put(BuriedConstants.INSTANCE.getEventKey(),
                                BuriedConstants.INSTANCE.getLoginEventValue());
                        res_data.put(BuriedConstants.INSTANCE.getAccountKey(),
                                getAccountText());
                        res_data.put(BuriedConstants.INSTANCE.getLoginTypeKey(),
                                BuriedConstants.INSTANCE.getPasswordLoginValue());
                        res_data.put(BuriedConstants.INSTANCE.getLoginResultKey(),
                                BuriedConstants.INSTANCE.getLoginSuccessValue());
                        if (SharePreferenceUtils.INSTANCE.isFirstLogin()) {
                            res_data.put(BuriedConstants.INSTANCE.getFirstLoginKey(),
                                    BuriedConstants.INSTANCE.getFirstLoginValue());
                        } else {
                            res_data.put(BuriedConstants.INSTANCE.getFirstLoginKey(),
                                    BuriedConstants.INSTANCE.getNotFirstLoginValue());
                        }
                        AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, res_data, true);
                    }
                });
    }

    private void openZoneNumPicker() {
        Intent intent = new Intent(this, PhoneZoneNumActivity.class);
        // The current zone is passed so the picker receives the existing value.
        intent.putExtra(IntentKey.VALUE.getKey(), mEditAccount.getZoneNum());
        startActivityForResult(intent, REQUEST_CODE_ZONE_NUM);
    }


    @Override
    public void onConfirm(RequestCode requestCode, String result) {
        // Stores the chosen base URL in Constants. onLongClick reads it back the next time the
        // dialog opens.
        Constants.INSTANCE.setApiBaseUrl(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on resume, for example after onActivityResult has filled in an account from
        // the register screen.
        setLoginButtonEnabled(isLoginInputValid());
    }


    @Override
    public void onStart() {
        super.onStart();
    }


}
