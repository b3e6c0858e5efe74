/*
 * Shows the signed-in user's masked real name, certificate type and masked certificate number on a
 * read-only page. initView sets the title and then calls refreshUserInfo. That method renders the
 * user info already cached on ncService. When nothing is cached, it fetches the info through an
 * RxJava chain bound to the activity lifecycle and renders the result on the main thread. Each
 * field is written only when its value is non-null, so missing values leave the layout's own text
 * in place.
 */
package com.telnevio.community.ui.setting.name

import android.os.Bundle

import androidx.appcompat.widget.AppCompatTextView

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHCertificateType
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class RealNameInfoActivity : BaseTopActivity() {

    /**
     * A getter rather than a stored value, so every read returns whatever ncService holds at that
     * moment.
     */
    private val manager get() = ncService

    fun getUserInfo(): GHUserInfo? {
        return manager.currentUserInfo
    }

    fun loadUserInfo() {
        // With no service the method returns quietly: no progress indicator, no toast and no
        // fields filled.
        val manager = this.manager ?: return

        // 请求用户信息，返回后展示
        manager.fetchUserInfo()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GHUserInfo> {
                    // A failure hides the progress indicator and toasts the error message; the
                    // fields keep their previous text.
                    override fun onError(e: Throwable) {
                        dismissProgress()
                        showToast(e.message)
                    }

                    override fun onSubscribe(d: Disposable) {
                        showProgress()
                    }

                    // Fields are filled as soon as the value arrives; the progress indicator stays
                    // up until onComplete.
                    override fun onNext(t: GHUserInfo) {
                        showUserInfo(t)
                    }

                    override fun onComplete() {
                        dismissProgress()
                    }
                })
    }

    fun refreshUserInfo() {
        val userInfo = getUserInfo()

        // A cached object is shown as is and no network request is made, so it is never refreshed
        // on this page.
        if (userInfo != null) {
            // 缓存中的用户信息可能已经是完整的
            showUserInfo(userInfo)
        } else {
            // 请求网络，返回完整的用户信息
            loadUserInfo()
        }
    }

    fun initTitle() {
        setTopTitle(R.string.real_name_authentication)
    }

    fun initPage() {
        initTitle()
    }

    fun initListeners() {
    }

    fun showCardNumber(userInfo: GHUserInfo) {
        // Only non-null numbers are written, so an absent value never blanks text that is already
        // on screen.
        if (userInfo.maskCertificateNumber != null) {
            val cardNumberValueTv = findViewById<AppCompatTextView>(id.tv_auth_card_number_value)
            cardNumberValueTv.text = userInfo.maskCertificateNumber
        }
    }

    fun showCardType(userInfo: GHUserInfo) {
        if (userInfo.certificateType != null) {
            val cardTypeValueTv = findViewById<AppCompatTextView>(id.tv_auth_card_type_value)
            // Maps each of the four certificate types to its string resource; the null branch
            // keeps the when exhaustive over the nullable property type.
            val cardTypeValue = when (userInfo.certificateType) {
                GHCertificateType.CN -> {
                    getString(R.string.ID_type_CN)
                }
                GHCertificateType.EN -> {
                    getString(R.string.ID_type_EN)
                }
                GHCertificateType.CN_TW -> {
                    getString(R.string.ID_type_CN_TW)
                }
                GHCertificateType.BUSINESS -> {
                    getString(R.string.ID_type_BUSINESS)
                }
                null -> null
            }
            cardTypeValueTv.text = cardTypeValue
        }
    }

    fun showRealName(userInfo: GHUserInfo) {
        if (userInfo.maskName != null) {
            val realNameValueTv = findViewById<AppCompatTextView>(id.tv_auth_real_name_value)
            realNameValueTv.text = userInfo.maskName
        }
    }

    /**
     * Each helper looks up its own view and skips its field when the value is null, so the three
     * calls are independent.
     */
    fun showUserInfo(userInfo: GHUserInfo) {
        // 展示姓名
        showRealName(userInfo)
        // 展示证件类型
        showCardType(userInfo)
        // 展示证件号码
        showCardNumber(userInfo)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_name_info
    }

    /**
     * Not an override here; it just returns 0.
     */
    fun getMenuId(): Int {
        return 0
    }

    /**
     * The title is set before refreshUserInfo, which may render at once from the cache or later
     * from the network.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initPage()
        initListeners()

        refreshUserInfo()
    }
}
