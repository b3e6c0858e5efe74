/*
 * Shows the account and security settings screen: the masked phone number, real-name status and
 * WeChat binding status, plus entries for changing the password, logging off, verification and
 * associated accounts. Every render reads the GHUserInfo cached on the service. When none is
 * cached, it is fetched. The WeChat entry toggles on the cached user: a bound account goes through
 * a confirm dialog to an unbind request, and an unbound one goes through a network check to a
 * WeChat auth request. Binding success arrives later as a DataChangeEvent, and unbind success
 * clears the openid locally. Both then redraw from the cached object.
 */
package com.telnevio.community.ui.setting.security

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.utils.BuriedConstants
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.setting.name.AssociatedAccountsActivity
import com.telnevio.community.ui.setting.name.RealNameInfoActivity
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.TencentUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_account_security.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsTarget
import unnamed.ConfirmCallback
import io.reactivex.disposables.Disposable
import unnamed.RequestCode
import io.reactivex.Observer

class AccountSecurityActivity : BaseTopActivity() {

    override fun getLayoutId(): Int = R.layout.activity_account_security

    /**
     * Order matters here: the title and click handlers are set before refreshUserInfo, which may
     * start a network fetch that shows progress.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setActionBarTitle()

        bindClickListeners()
        refreshUserInfo()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    private fun setActionBarTitle() {
        setTopTitle(R.string.account_and_security)
    }

    /**
     * 绑定点击事件监听器
     */
    private fun bindClickListeners() {
        //数据埋点需要
        val params = HashMap<String, Any>()
        // One params map is shared by all click handlers. Each handler clears it first so keys
        // from an earlier click, such as actionKey from the WeChat entry, are not sent with the
        // next event.
        tv_security_modify_password.setOnClickListener {
            //数据埋点需要
            params.clear()
            params[BuriedConstants.eventKey()] = BuriedConstants.accountSecurityEvent()
            params[BuriedConstants.itemKey()] = BuriedConstants.modifyPasswordItem()
            AnalyticsTarget.AnalyticsHelper.trackEvent(service, params, true)

            // The analytics event is sent on every click, but the password screen opens only when
            // ensureServiceReady() returns true.
            if (ensureServiceReady()) {
                val intent = Intent(this, ChangePasswordActivity::class.java)
                startActivity(intent)
            }
        }
        tv_security_logoff.setOnClickListener {
            //数据埋点需要
            params.clear()
            params[BuriedConstants.eventKey()] = BuriedConstants.accountSecurityEvent()
            params[BuriedConstants.itemKey()] = BuriedConstants.logoffItem()
            AnalyticsTarget.AnalyticsHelper.trackEvent(service, params, true)

            if (ensureServiceReady()) {
                val intent = Intent(this, LogoffCheckActivity::class.java)
                startActivity(intent)
            }
        }
        tv_security_wechat_bind_title.setOnClickListener {
            //数据埋点需要
            params.clear()
            params[BuriedConstants.eventKey()] = BuriedConstants.wechatBindEntryEvent()
            params[BuriedConstants.actionKey()]= BuriedConstants.wechatBindEntryAction()
            AnalyticsTarget.AnalyticsHelper.trackEvent(service, params, true)

            // The user is read at click time. When it is null, nothing is bound or unbound, and
            // the toast asks the user to leave the page and come back.
            val userInfo = service.currentUserInfo
            if (userInfo != null) {
                toggleWechatBinding(userInfo)
            } else {
                showToast("用户信息为空，请退出页面后重新进入")
            }
        }
        tv_security_real_name_title.setOnClickListener {
            // When isIdentityVerified() is false, verification starts for a result. A RESULT_OK
            // from it reaches onActivityResult, which refreshes the displayed info.
            if (isIdentityVerified()) {
                val intent = Intent(this, RealNameInfoActivity::class.java)
                startActivity(intent)
            } else {
                ActivityUtil.startVerifyForResult(this, RequestCode.REQUEST_CODE_AUTH_VERIFY.code)
            }
        }
        tv_security_other_account.setOnClickListener {
            val intent = Intent(this, AssociatedAccountsActivity::class.java)
            // Started for a result so that a RESULT_OK return refreshes the screen in
            // onActivityResult.
            startActivityForResult(intent, RequestCode.REQUEST_CODE_AUTH_ASSOCIATED.code)
        }
    }

    /**
     * 配置用户信息
     */
    private fun refreshUserInfo() {
        // A cached user is drawn at once with no network call, and loadUserInfo runs only when
        // none is cached. So after a RESULT_OK return with a cached user, the screen redraws from
        // that same object.
        getUserInfo()?.let {
            showUserInfo(it)
        } ?: run {
            loadUserInfo()
        }
    }

    /**
     * 设置微信绑定状态按钮是否可用
     */
    fun setWechatButtonEnabled(enable: Boolean) {
        tv_security_wechat_bind_title.isEnabled = enable
    }

    /**
     * 判断微信是否绑定
     */
    private fun isWechatBound(userInfo: GHUserInfo) = userInfo.wechatOpenid != null

    /**
     * 显示微信绑定状态
     */
    private fun showWechatBindStatus(userInfo: GHUserInfo) {
        // Any non-null openid counts as bound, including the "success" marker set by
        // onDataChangeEvent.
        if (isWechatBound(userInfo)) {
            tv_security_wechat_bind_status.text = getString(R.string.bound)
            tv_security_wechat_bind_status.setTextColor(getColor(R.color.standard_text_dark))
        } else {
            tv_security_wechat_bind_status.text = getString(R.string.unbound)
            tv_security_wechat_bind_status.setTextColor(getColor(R.color.standard_main))
        }
    }

    private fun showMobilePhone(userInfo: GHUserInfo) {
        // A null mask leaves whatever text the view already shows.
        userInfo.maskMobilePhone?.let {
            tv_security_mobile_phone_value.text = it
        }
    }

    private fun showRealNameStatus(userInfo: GHUserInfo) {
        if (isIdentityVerified()) {
            tv_security_real_name_value.text = userInfo.maskName + getString(R.string.certified_parenthesized)
        } else {
            tv_security_real_name_value.text = getString(R.string.not_certified)
        }
    }

    /**
     * This is the single renderer used by the initial load, the fetch, unbind completion and the
     * bind event.
     */
    private fun showUserInfo(userInfo: GHUserInfo) {
        showWechatBindStatus(userInfo)
        showMobilePhone(userInfo)
        showRealNameStatus(userInfo)
    }

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        service?.let {
            // The fetch runs on the io scheduler and delivers results on the main thread, tied to
            // the activity lifecycle by bindToLifecycle. Progress shows on subscribe and is
            // dismissed on error or completion. Each emitted user is only drawn, not stored here.
            it.fetchUserInfo()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<GHUserInfo> {

                        override fun onSubscribe(d: Disposable) {
                            showProgress()
                        }

                        override fun onError(e: Throwable) {
                            dismissProgress()
                            showToast(e.message)
                        }

                        override fun onComplete() {
                            dismissProgress()
                        }

                        override fun onNext(userInfo: GHUserInfo) {
                            showUserInfo(userInfo)
                        }

                    })
        }
    }

    /**
     * 绑定微信
     */
    fun bindWechat() {
        // When offline, only the error toast appears: no analytics event is sent and no auth
        // request is made.
        if (!checkNetwork()) {
            return
        }
        showToast(getString(R.string.wx_binding))

        //数据埋点需要
        val params = HashMap<String, Any>()
        params[BuriedConstants.eventKey()] = BuriedConstants.wechatBindingEvent()
        params[BuriedConstants.actionKey()]= BuriedConstants.bindAction()
        params[BuriedConstants.platformKey()]= BuriedConstants.wechatPlatform()
        AnalyticsTarget.AnalyticsHelper.trackEvent(service, params, true)

        // Result 1 disables the button and saves the cached user, while 2 and 3 each show their
        // own failure toast. Any other value does nothing beyond the earlier "binding" toast.
        val checkResult = TencentUtil.getInstance(this@AccountSecurityActivity).sendWxAuth("bind")
        when(checkResult) {
            3 -> showToast(getString(R.string.wx_jump_error))
            2 -> showToast(getString(R.string.wx_not_installed))
            1 -> {
                // Disabling the button blocks repeat taps while authorization is pending; onResume
                // re-enables it when this screen returns to the front.
                setWechatButtonEnabled(false)

                getUserInfo()?.let {
                    // The save is skipped when either the cached user or the manager is null.
                    service.manager?.saveUserInfo(it)
                }
            }
        }

    }

    /**
     * False, with a toast, when the phone has no connected network.
     */
    private fun checkNetwork(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, capabilities is null, so the == true comparison is false and the
        // method returns false after the toast.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        val connected = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        if (!connected) {
            showToast(R.string.error_request_failed)
        }
        return connected
    }

    /**
     * 解绑微信
     */
    fun unbindWechat() {
        service?.let {
            // Same threading, lifecycle and progress handling as loadUserInfo. Only completion
            // counts as success; emitted values are ignored.
            it.unbindWechat()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Unit> {

                        override fun onSubscribe(d: Disposable) {
                            showProgress()
                        }

                        override fun onError(e: Throwable) {
                            dismissProgress()
                            showToast(e.message)
                        }

                        override fun onComplete() {
                            // The openid is cleared on the cached object so the status redraws as
                            // unbound without a refetch.
                            getUserInfo()?.let {
                                it.wechatOpenid = null
                                showUserInfo(it)
                            }
                            showToast(getString(R.string.wx_unbind_succeeded))
                            dismissProgress()
                        }

                        override fun onNext(t: Unit) {
                            // do nothing
                        }

                    })
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo(): GHUserInfo? {
        return service.currentUserInfo
    }

    /**
     * 点击绑定或解绑微信
     */
    private fun toggleWechatBinding(userInfo: GHUserInfo) {
        if (isWechatBound(userInfo)) {
            // 微信已经绑定
            showUnbindDialog()
        } else {
            bindWechat()
        }
    }

    /**
     * 显示微信解绑对话框
     */
    private fun showUnbindDialog() {
        // The dialog is built once and reused on later calls. Its confirm callback ignores
        // constantsCode and param.
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog(this, object: ConfirmCallback<String> {
                override fun onConfirm(constantsCode: RequestCode, param: String?) {
                    this@AccountSecurityActivity.showToast(getString(R.string.wx_unbinding))

                    //数据埋点需要
                    val params = HashMap<String, Any>()
                    params[BuriedConstants.eventKey()] = BuriedConstants.wechatBindingEvent()
                    params[BuriedConstants.actionKey()]= BuriedConstants.unbindAction()
                    params[BuriedConstants.platformKey()]= BuriedConstants.wechatPlatform()
                    AnalyticsTarget.AnalyticsHelper.trackEvent(service, params, true)

                    unbindWechat()
                }
            }, RequestCode.COMMON)
        }
        // The message and confirm label are set again after show() on every call, not only when
        // the dialog is first built.
        confirmDialog?.show()
        confirmDialog?.setMessage(getString(R.string.wx_unbind_dialog_tips))
        confirmDialog?.setConfirmText(R.string.wx_unbind)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both request codes share one path. Only RESULT_OK refreshes; other result codes and
            // request codes are ignored.
            RequestCode.REQUEST_CODE_AUTH_ASSOCIATED.code, RequestCode.REQUEST_CODE_AUTH_VERIFY.code -> {
                when (resultCode) {
                    Activity.RESULT_OK -> refreshUserInfo()
                }
            }
        }
    }

    /**
     * Every DataChangeEvent is treated as bind success whatever it carries. The placeholder openid
     * "success" only needs to be non-null so that isWechatBound reports true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeEvent(eventData: DataChangeEvent) {
        showToast(getString(R.string.wx_bind_succeeded))
        getUserInfo()?.let {
            it.wechatOpenid = "success"
            showUserInfo(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // This restores the WeChat entry that bindWechat disabled on result 1.
        setWechatButtonEnabled(true)
    }

    companion object
}
