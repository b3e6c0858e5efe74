/*
 * Shows the settings screen and sends each row to its target: another screen, a browser page or
 * the logout flow. initView sets the title and the logout row, starts the convention link request,
 * and then binds the click listeners. Most listeners first send an analytics event through
 * notifyMap, using one shared property map. The logout row only opens a ConfirmDialog tagged
 * RequestCode.LOGOUT, and the logout request runs when onConfirm receives that code. Logout shows
 * loading and calls the service logout; whether that completes or fails, it logs out VoIP and
 * opens the login screen.
 */
package com.telnevio.community.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.itgreal.home.R
import com.telnevio.aihomelib.utils.BuriedConstants
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.setting.font.SetFontSizeActivity
import com.telnevio.community.ui.setting.security.AccountSecurityActivity
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.VoipManager
import com.telnevio.communitylib.service.NCService

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_setting.*

import unnamed.AnalyticsTarget
import unnamed.ApiProvider
import unnamed.ConfirmCallback
import io.reactivex.disposables.Disposable
import unnamed.RequestCode
import io.reactivex.Observer

/**
 * SettingActivity
 *
 * 设置
 */
class SettingActivity : BaseTopActivity(), ConfirmCallback<String> {

    /**
     * A getter, so each use reads ncService again rather than a value captured when the activity
     * was built.
     */
    private val communityApi get() = ncService

    /**
     * Sends one analytics event. The map's values, a null user id included, reach trackEvent as
     * they are; it drops the ones it cannot send.
     */
    @Suppress("UNCHECKED_CAST")
    private fun NCService.notifyMap(map: HashMap<String, String?>, isFromBaseActivity: Boolean) =
        AnalyticsTarget.AnalyticsHelper.trackEvent(this, map as HashMap<String, Any>, isFromBaseActivity)

    /**
     * Null until loadConvention succeeds; the convention row reads it at click time, so a click
     * before the response arrives does nothing.
     */
    var linkUrl: String? = null

    private fun loadConvention() {
        ApiProvider.ApiObservables.forumsConvention(communityApi)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                linkUrl = it.linkUrl
            }, {
                // linkUrl stays null, so the convention row keeps ignoring clicks.
            })
    }

    private fun initViews() {
        setTopTitle(R.string.setting)
        val sdLayoutSettingLogout = findViewById<ShadowLayout>(R.id.sd_layout_setting_logout)
        sdLayoutSettingLogout.visibility = if (communityApi.currentUserInfo != null) View.VISIBLE else View.INVISIBLE
    }

    private fun bindClickListeners() {
        // One map is shared by every listener below. Each click overwrites the event and page
        // entries in place; the logout click takes its user id back out after sending.
        val trackingProperties = hashMapOf<String, String?>()

        // 账号安全
        tv_setting_account_security.setOnClickListener {
            trackingProperties[BuriedConstants.eventKey()] = BuriedConstants.eventClick()
            trackingProperties[BuriedConstants.pageKey()] = BuriedConstants.accountSecurityPage()
            communityApi.notifyMap(trackingProperties, true)

            // Without a signed-in user, this row opens login instead of the security screen; the
            // event is still sent first.
            if (communityApi.currentUserInfo == null) {
                ActivityUtil.startLoginDefault(this)
            } else {
                startActivity(
                    Intent(
                        this,
                        AccountSecurityActivity::class.java
                    )
                )
            }
        }

        // 系统权限查看
        tv_setting_system_permission.setOnClickListener {
            trackingProperties[BuriedConstants.eventKey()] = BuriedConstants.eventClick()
            trackingProperties[BuriedConstants.pageKey()] = BuriedConstants.systemPermissionPage()
            communityApi.notifyMap(trackingProperties, true)

            startActivity(
                Intent(
                    this,
                    SystemPermissionActivity::class.java
                )
            )
        }

        // 社区公约
        tv_setting_community_convention.setOnClickListener {
            linkUrl?.let {
                ActivityUtil.openBrowserPage(this,it,getString(R.string.forums_convention))
            }
        }

        // 字体显示设置
        tv_setting_font_size.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    SetFontSizeActivity::class.java
                )
            )
        }

        tv_setting_about_applications.setOnClickListener {
            trackingProperties[BuriedConstants.eventKey()] = BuriedConstants.eventClick()
            trackingProperties[BuriedConstants.pageKey()] = BuriedConstants.aboutPage()
            communityApi.notifyMap(trackingProperties, true)

            startActivity(
                Intent(
                    this,
                    AboutActivity::class.java
                )
            )
        }

        tv_setting_feedback.setOnClickListener {
            trackingProperties[BuriedConstants.eventKey()] = BuriedConstants.eventClick()
            trackingProperties[BuriedConstants.pageKey()] = BuriedConstants.feedbackPage()
            communityApi.notifyMap(trackingProperties, true)
            // The feedback page needs a signed-in user; otherwise login opens instead, after the
            // event is sent.
            if (communityApi.currentUserInfo == null) {
                ActivityUtil.startLoginDefault(this)
            } else {
                ActivityUtil.openCordovaPage(this, "feedback")
            }
        }

        tv_setting_logout.setOnClickListener {
            // No page entry is set here, so the page stored by the last tracked click, if there
            // was one, goes out with the logout event.
            trackingProperties[BuriedConstants.eventKey()] = BuriedConstants.logoutEvent()
            // Null when no user is signed in; notifyMap passes it on unchanged.
            trackingProperties[BuriedConstants.userIdKey()] = communityApi.currentUserInfo?.id
            communityApi.notifyMap(trackingProperties, true)
            // Removed after sending so the user id does not ride along on later clicks that reuse
            // the map.
            trackingProperties.remove(BuriedConstants.userIdKey())
            // The dialog is built on the first click and reused afterwards; this activity is both
            // its context and its confirm callback.
            if (confirmDialog == null) {
                confirmDialog = ConfirmDialog(
                    this,
                    this,
                    RequestCode.LOGOUT
                )
            }

            confirmDialog?.show()
            confirmDialog?.setMessage(R.string.confirm_to_logout)
            confirmDialog?.setConfirmText(R.string.sure)
        }
    }

    private fun logout() {

        communityApi?.let {
            it.prepareTracking()

            it.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Unit> {
                    // Loading is shown on subscription; onError and onComplete each hide it.
                    override fun onSubscribe(d: Disposable) {
                        showLoading()
                    }

                    // The stream carries no data; only its termination matters.
                    override fun onNext(data: Unit) {
                    }

                    // A failed server logout ends the same way as a successful one: VoIP is logged
                    // out and the login screen opens, so the user leaves this screen either way.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        VoipManager.getInstance().logout()
                        ActivityUtil.startLoginDefault(this@SettingActivity)
                    }

                    override fun onComplete() {
                        hideLoading()
                        VoipManager.getInstance().logout()
                        ActivityUtil.startLoginDefault(this@SettingActivity)
                    }
                })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Views are set up first, then the convention request starts, then the listeners are
        // bound; the convention listener copes with a late response because it reads linkUrl on
        // each click.
        initViews()
        loadConvention()
        bindClickListeners()
    }


    /**
     * Only RequestCode.LOGOUT, the code given to the logout dialog, triggers an action; other
     * codes and null fall to the empty branch.
     */
    override fun onConfirm(requestCode: RequestCode?, s: String?) {
        when (requestCode) {
            RequestCode.LOGOUT ->
                logout()
            else -> {}
        }
    }
}
