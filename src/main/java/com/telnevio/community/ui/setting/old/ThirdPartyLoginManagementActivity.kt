/*
 * Lets a logged-in user bind or unbind a WeChat account. init sets the title, wires the single
 * button and fetches user info from ncService; the result is stored in userInfo and sets the
 * button label. A tap starts authorisation when no wechatOpenid is present; otherwise it asks for
 * confirmation and then unbinds. Both paths end in a fresh fetchUserInfo: unbinding when its
 * request completes, binding when a DataChangeEvent arrives. The button is disabled after a
 * successful authorisation request and enabled again in onResume.
 */
package com.telnevio.community.ui.setting.old

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.community.R.id
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.TencentUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ConfirmCallback
import io.reactivex.disposables.Disposable
import unnamed.RequestCode
import io.reactivex.Observer

class ThirdPartyLoginManagementActivity : BaseTopActivity() {

    private val manager get() = ncService

    /**
     * Stays null until the first fetch succeeds; the button click refuses to act while it is null.
     */
    var userInfo: GHUserInfo? = null
    /**
     * Created on first use and reused afterwards, so repeated taps show the same dialog instance.
     */
    var unbindDialog: ConfirmDialog? = null

    fun bindWechat() {
        // 如果没有登录, 不允许绑定微信
        if (!manager.isLoggedIn()) {
            return
        }

        showToast(getString(R.string.wx_binding))
        // sendWxAuth returns an Int code: 2 and 3 each show their own error toast, 1 disables the
        // button, and any other value does nothing.
        val result = TencentUtil.getInstance(this).sendWxAuth("bind")

        // 根据微信授权请求的结果处理
        when (result) {
            2 -> {
                showToast(getString(R.string.wx_not_installed))
            }
            1 -> {
                // The button stays disabled until the next onResume enables it again.
                setBindButtonEnabled(false)
            }
            3 -> {
                showToast(getString(R.string.wx_jump_error))
            }
        }
    }

    fun onUserInfoReceived(userInfo: GHUserInfo) {
        // Decides from the cached userInfo, not a fresh fetch, so the choice reflects the last
        // successful load.
        if (isWechatBound(userInfo)) {
            // 已绑定, 显示解绑对话框
            showUnbindDialog()
        } else {
            // 未绑定, 直接绑定
            bindWechat()
        }
    }

    fun showUnbindDialog() {
        if (unbindDialog == null) {
            // Only the confirm path is handled, so dismissing the dialog leaves the binding
            // unchanged.
            unbindDialog = ConfirmDialog(this, object : ConfirmCallback<String> {
                override fun onConfirm(constantsCode: RequestCode, data: String?) {
                    showToast(getString(R.string.wx_unbinding))
                    unbindWechat()
                }
            }, RequestCode.COMMON)
        }
        // Message and confirm text are set after show() on every call, including reuse of the
        // existing dialog.
        unbindDialog?.show()
        unbindDialog?.setMessage(getString(R.string.wx_unbind_dialog_tips))
        unbindDialog?.setConfirmText(R.string.wx_unbind)
    }

    /**
     * Only a null wechatOpenid counts as unbound; any non-null value counts as bound.
     */
    fun isWechatBound(userInfo: GHUserInfo): Boolean {
        // 判断是否已绑定微信, 根据微信openid
        return userInfo.wechatOpenid != null
    }

    fun fetchUserInfo() {
        // 获取用户信息, 然后更新UI
        val manager = this.manager ?: return

        manager.fetchUserInfo()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GHUserInfo> {
                    override fun onError(e: Throwable) {
                        dismissProgress()
                        showToast(e.message)
                    }

                    override fun onSubscribe(d: Disposable) {
                        showProgress()
                    }

                    // Stores the info and relabels the button; the progress indicator is hidden in
                    // onComplete or onError.
                    override fun onNext(t: GHUserInfo) {
                        setUserInfoAndRefresh(t)
                    }

                    override fun onComplete() {
                        dismissProgress()
                    }
                })
    }

    fun initListeners() {
        initBindButton()
    }

    fun initBindButton() {
        val bindBtn = findViewById<AppCompatButton>(id.btn_bind_wechat)

        bindBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The click acts only on info already loaded; it never starts a fetch itself.
                if (userInfo != null) {
                    // 用户信息已获取
                    onUserInfoReceived(userInfo!!)
                } else {
                    // 用户信息为空
                    showToast("用户信息为空，请退出页面后重新进入")
                }
            }
        })
    }

    fun loadUserInfo() {
        fetchUserInfo()
    }

    fun initTitle() {
        setTopTitle(R.string.third_party_login_management)
    }

    /**
     * Looks the button up on each call, so it works from callbacks as well as from lifecycle
     * methods.
     */
    fun setBindButtonEnabled(enabled: Boolean) {
        val bindBtn = findViewById<AppCompatButton>(id.btn_bind_wechat)
        bindBtn.isEnabled = enabled
    }

    fun updateBindButtonText(userInfo: GHUserInfo) {
        if (isWechatBound(userInfo)) {
            findViewById<AppCompatButton>(id.btn_bind_wechat).text = getString(R.string.unbind)
        } else {
            findViewById<AppCompatButton>(id.btn_bind_wechat).text = getString(R.string.go_bind)
        }
    }

    /**
     * A null argument clears userInfo but leaves the button label as it was.
     */
    fun setUserInfoAndRefresh(userInfo: GHUserInfo?) {
        this.userInfo = userInfo

        if (userInfo != null) {
            updateBindButtonText(userInfo)
        }
    }

    fun unbindWechat() {
        val manager = this.manager ?: return

        // When the unbind completes, the user info is fetched again so the button text reflects
        // the unbound state.
        manager
                .unbindWechat()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Unit> {
                    override fun onError(e: Throwable) {
                        dismissProgress()
                        showToast(e.message)
                    }

                    override fun onSubscribe(d: Disposable) {
                        showProgress()
                    }

                    // The Unit value carries nothing; the follow-up work happens in onComplete.
                    override fun onNext(t: Unit) {
                        Log.d(logTag, "onNext: unbindWechat")
                    }

                    override fun onComplete() {
                        fetchUserInfo()

                        Log.d(logTag, "onComplete: unbindWechat")
                        // The success toast and dismissProgress run after the refetch has been
                        // subscribed.
                        showToast(getString(R.string.wx_unbind_succeeded))
                        dismissProgress()
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_third_party_login_management
    }

    /**
     * Not an override here; it just returns 0.
     */
    fun getMenuId(): Int {
        return 0
    }

    /**
     * Listeners are attached before the load starts, so a tap during the load hits the null
     * userInfo check.
     */
    fun init() {
        initTitle()

        initListeners()

        loadUserInfo()
    }

    /**
     * Every DataChangeEvent delivered here is treated as a finished bind, whatever it carries;
     * delivery needs this activity to be registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeEvent(eventData: DataChangeEvent) {
        Log.d(logTag, "onDataChangeEvent: ")

        showToast(getString(R.string.wx_bind_succeeded))
        fetchUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, undoing the disable done when the authorisation request was sent.
        setBindButtonEnabled(true)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        init()
    }

    /**
     * Left empty; nothing calls it.
     */
    fun onRestoreState(savedInstanceState: Bundle?) {
    }

    companion object
}
