/*
 * Receives WeChat's callbacks and turns a successful authorisation into a login or bind request.
 * onCreate and onNewIntent hand the intent to the WeChat API, which calls onReq or onResp. onResp
 * dispatches on the response's state string. The login and bind requests run on the io scheduler
 * and report on the main thread. Their subscriptions are kept in one CompositeDisposable that is
 * cleared in onDestroy. Every branch closes this screen, by finish or closeActivity, once its work
 * is done or has failed.
 */
package com.telnevio.community.wxapi

import android.content.Intent
import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.ui.login.third.BindPhoneThirdLoginActivity
import com.telnevio.community.ui.login.third.SetPwdThirdLoginActivity
import com.telnevio.community.util.ProgressUtil
import com.telnevio.community.util.TencentUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import unnamed.IntentKey

/**
 * WeChat's answer to the app's requests (the manifest's <package>.wxapi.WXEntryActivity alias points
 * here). An authorisation (TencentUtil.sendWxAuth) carries its state: "login" signs in with the
 * code (NCService.loginByWechat) and opens the main screen, the bind-phone screen for a WeChat
 * account without a phone, or the set-password screen for an account without a password; "bind"
 * binds WeChat to the signed-in account and posts DataChangeEvent. Anything else (a share's
 * answer, a refusal) just closes this screen.
 */
class WXEntryActivity : BaseWXActivity(), IWXAPIEventHandler {

    /**
     * Set in onCreate; stays null only when the SDK hands back none, and the safe calls then do
     * nothing.
     */
    private var api: IWXAPI? = null
    /**
     * Disposed in onDestroy, so a request that answers after the screen is gone calls none of its
     * callbacks.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = TencentUtil.getInstance(this).getWxApi(this)
        // handleIntent returns false for an intent it cannot read; "!= true" also covers a null
        // api. Either way nothing will call back, so the screen closes at once.
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest answer when WeChat reuses this activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onReq(req: BaseReq?) {
        // Requests started from WeChat are not handled; the screen just closes.
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Only a successful authorisation with a code goes on. A user who cancels gets an errCode
        // other than ERR_OK, and a share's answer is not a SendAuth.Resp, so both fall through to
        // finish.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) {
            when (resp.state) {
                // Returning skips the finish below, so the screen stays open while the request
                // runs. The request's callbacks close it.
                STATE_LOGIN -> return loginByWechat(resp.code)
                STATE_BIND -> return bindWechat(resp.code)
            }
        }
        finish()
    }

    private fun loginByWechat(code: String) {
        // With no service available, the screen closes without a request.
        val service = ncService ?: return finish()
        // The account is the stored "nid" value, or "" when it is missing or not a String.
        val account = SharePreferenceHelper.get("nid", "") as? String ?: ""
        showProgress()
        disposables.add(service.loginByWechat(code, account)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onWechatLogin(it) }, { onError(it) }))
    }

    private fun onWechatLogin(result: GHLoginResult) {
        ProgressUtil.dismissDialog()
        when {
            // Only an explicit false opens the bind-phone screen; a null isBind falls to the
            // password check. The screen gets the authCode, or the token when there is no
            // authCode.
            result.isBind == false -> startActivity(Intent(this, BindPhoneThirdLoginActivity::class.java)
                .putExtra(IntentKey.AUTH.key, result.authCode ?: result.tokenInfo?.token))
            // Also taken when userInfo is null, because the chained null makes isNullOrEmpty true.
            result.userInfo?.password.isNullOrEmpty() -> startActivity(Intent(this, SetPwdThirdLoginActivity::class.java)
                .putExtra(IntentKey.TYPE.key, SET_PASSWORD_PAGE)
                .putExtra(IntentKey.PHONE.key, result.userInfo?.mobilePhone))
            else -> return closeActivity()
        }
        // Reached only after one of the two screens above was started; the else branch returned
        // earlier.
        finish()
    }

    private fun bindWechat(code: String) {
        val service = ncService
        // Without a signed-in user there is no phone to bind to, so the screen closes without a
        // request.
        val user = service?.currentUserInfo ?: return finish()
        showProgress()
        disposables.add(service.bindWeChatLogin(user.mobilePhone, user.mobileArea, code, "", null, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ProgressUtil.dismissDialog()
                EventBus.getDefault().post(DataChangeEvent())
                finish()
            }, { onError(it) }))
    }

    private fun onError(e: Throwable) {
        ProgressUtil.dismissDialog()
        // Falls back to the generic request-failed string when the throwable has no message.
        showToast(e.message ?: getString(R.string.error_request_failed))
        finish()
    }

    companion object {
        /**
         * Compared with resp.state in onResp; an authorisation sent with any other state only
         * closes the screen.
         */
        const val STATE_LOGIN = "login"
        const val STATE_BIND = "bind"

        /** SetPwdThirdLoginActivity's page that sets a password by SMS code. */
        private const val SET_PASSWORD_PAGE = 2
    }
}
