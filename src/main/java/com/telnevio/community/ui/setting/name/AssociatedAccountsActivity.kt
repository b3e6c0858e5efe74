/*
 * Shows the signed-in user's phone, nickname and avatar and, once identity is verified, lists the
 * other accounts under that user. User data comes from the cached currentUserInfo when present,
 * otherwise from a fetchUserInfo request. Both paths end in showUserInfo, which sets the verified
 * or unverified view groups and, when verified, starts loadOtherAccounts to fill the adapter.
 * Avatars are resolved to URLs through fetchOssUrl, and a view tag keeps recycled list rows from
 * showing a stale image. The auth button starts verification for a result; a successful result
 * reloads the user, and back press reports RESULT_OK when verified.
 */
package com.telnevio.community.ui.setting.name

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.community.R.id as communityId
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.ImageUtility
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.RequestCode
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import unnamed.ValuePair

class AssociatedAccountsActivity : BaseTopActivity() {

    private val accounts = ArrayList<GHUserInfo>()
    private val adapter = AccountAdapter(accounts)

    /**
     * This is a getter, so ncService is read on every access. When it is null, each load wrapped
     * in ghService?.let silently does nothing.
     */
    private val ghService get() = ncService

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_associated_accounts
    }

    override fun beforeInit(savedInstanceState: Bundle?) {
        super.beforeInit(savedInstanceState)
    }

    fun getMenuId(): Int {
        return 0
    }

    /**
     * Only a successful verification result triggers a reload. Any other request code or a
     * cancelled result leaves the screen as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.code && resultCode == Activity.RESULT_OK) {
            loadCurrentUser()
        }
    }

    /**
     * setResult must come before super.onBackPressed, which finishes the activity and fixes the
     * result it returns.
     */
    override fun onBackPressed() {
        if (isIdentityVerified()) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * The RecyclerView and adapter are attached before loadCurrentUser, so a verified user's
     * account list has somewhere to land.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initViews()
        setupAuthButton()
        loadCurrentUser()
    }

    private fun setupAuthButton() {
        val button = findViewById<Button>(communityId.btn_associated_auth)
        button.setOnClickListener { view -> onAuthClick(view) }
    }

    private fun setupTitle() {
        setTopTitle(R.string.account_management_under_the_name)
    }

    private fun initViews() {
        setupTitle()
        setupAccountList()
    }

    private fun setupAccountList() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val rv = findViewById<RecyclerView>(communityId.rv_associated_other_account)
        rv.layoutManager = layoutManager
        rv.adapter = adapter
    }

    /**
     * A null nickname leaves the text view's existing content untouched; the same holds for the
     * phone in showPhone.
     */
    private fun showNickName(userInfo: GHUserInfo) {
        val nickName = userInfo.nickName
        nickName?.let {
            val tvNick = findViewById<AppCompatTextView>(communityId.tv_associated_current_account_name)
            tvNick.text = it
        }
    }

    /**
     * The header avatar view never gets the row tag, so the stale-key check in loadAvatar always
     * lets its URL through.
     */
    private fun showAvatar(userInfo: GHUserInfo) {
        val avatarKey = userInfo.avatarKey
        avatarKey?.let {
            val ivAvatar = findViewById<CircleImageView>(communityId.iv_associated_current_account_avatar)
            loadAvatar(ivAvatar, avatarKey)
        } ?: let {
            val iv = findViewById<CircleImageView>(communityId.iv_associated_current_account_avatar)
            iv.setImageResource(R.drawable.ic_avatar_default)
        }
    }
    private fun showPhone(userInfo: GHUserInfo) {
        val phone = userInfo.maskMobilePhone
        phone?.let {
            val tvPhone = findViewById<AppCompatTextView>(communityId.tv_associated_current_account_phone)
            tvPhone.text = it
        }
    }

    private fun showUserInfo(userInfo: GHUserInfo) {
        showPhone(userInfo)
        showNickName(userInfo)
        showAvatar(userInfo)
        updateVerifyState(userInfo)
    }

    private fun getCurrentUserInfo(): GHUserInfo? {
        return ghService?.currentUserInfo
    }

    /**
     * The cached user is used when available, and the network fetch runs only when the cache is
     * null.
     */
    private fun loadCurrentUser() {
        getCurrentUserInfo()?.let { userInfo ->
            showUserInfo(userInfo)
        } ?: loadCurrentUserInfo()
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread, bound to the activity
     * lifecycle. A failure shows a toast for each avatar that fails, so a long list can raise
     * several.
     */
    private fun loadAvatar(imageView: ImageView, avatarKey: String) {
        ghService?.let { service ->
            service.fetchOssUrl(avatarKey, "USER_AVATAR")
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<GHGetOssUrlR> {
                        override fun onError(e: Throwable) {
                            showToast(e.message)
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: GHGetOssUrlR) {
                            // Rows set this tag to their own key before loading. If a row is
                            // rebound from account A to account B before A's URL arrives, the keys
                            // differ and A's image is dropped.
                            val boundKey = imageView.getTag(R.id.iv_associated_other_account_avatar)
                            if (boundKey != null && boundKey != avatarKey) {
                                return
                            }
                            t.url?.let {
                                ImageUtility.displayImage(imageView, it, 1)
                            }
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    /**
     * When already verified, the button does nothing.
     */
    private fun onAuthClick(view: View?) {
        if (!isIdentityVerified()) {
            ActivityUtil.startVerifyForResult(this, RequestCode.REQUEST_CODE_AUTH_VERIFY.code)
        }
    }

    /**
     * nO and nS pass straight to getUserAccounts. The only caller here sets just
     * excludeCurrentUser.
     */
    private fun loadOtherAccounts(nO: Int? = null, nS: Int? = null, excludeCurrentUser: Boolean? = null) {
        ghService?.let { service ->
            service
                    .getUserAccounts(nO, nS, excludeCurrentUser)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ValuePair<Array<GHUserInfo>, GHSaasListResult>> {
                        // On error the previous list stays shown and no message appears; only the
                        // loading indicator is hidden.
                        override fun onError(e: Throwable) {
                            hideLoading()
                        }

                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        override fun onNext(t: ValuePair<Array<GHUserInfo>, GHSaasListResult>) {
                            // A null array leaves the list as it was. Otherwise the list is
                            // replaced entirely, not appended.
                            t.first?.let {
                                accounts.clear()

                                val list = ArrayList<GHUserInfo>()
                                for (user in it) {
                                    // This filters out the current user again on the client,
                                    // compared by id against the cached user. If that cache is
                                    // null, the comparison is against null, so every account with
                                    // a non-null id is kept.
                                    if (user.id != getCurrentUserInfo()?.id) {
                                        list.add(user)
                                    }
                                }

                                accounts.addAll(list)
                                adapter.setList(accounts)
                            }
                        }

                        override fun onComplete() {
                            hideLoading()
                        }
                    })
        }
    }

    private fun loadCurrentUserInfo() {
        ghService?.let { service ->
            service
                    .fetchUserInfo()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<GHUserInfo> {
                        override fun onError(e: Throwable) {
                            hideLoading()
                            showToast(e.message)
                        }

                        override fun onSubscribe(d: Disposable) {
                            showLoading()
                        }

                        override fun onNext(t: GHUserInfo) {
                            showUserInfo(t)
                        }

                        override fun onComplete() {
                            hideLoading()
                        }
                    })
        }
    }

    /**
     * Each call made while verified starts a new loadOtherAccounts request, so every reload after
     * verification refreshes the list as well. INVISIBLE hides a group but keeps its layout space.
     */
    private fun updateVerifyState(userInfo: GHUserInfo) {
        if (isIdentityVerified()) {
            findViewById<androidx.constraintlayout.widget.Group>(communityId.group_associated_certified)
                    .visibility = View.VISIBLE

            findViewById<androidx.constraintlayout.widget.Group>(communityId.group_associated_not_certified)
                    .visibility = View.INVISIBLE

            loadOtherAccounts(excludeCurrentUser = true)
        }
        else {
            findViewById<androidx.constraintlayout.widget.Group>(communityId.group_associated_not_certified)
                    .visibility = View.VISIBLE

            findViewById<androidx.constraintlayout.widget.Group>(communityId.group_associated_certified)
                    .visibility = View.INVISIBLE

        }
    }


    //AccountAdapter
    inner class AccountAdapter(list: MutableList<GHUserInfo>)
        : BaseQuickAdapter<GHUserInfo, BaseViewHolder>(R.layout.item_associated_account, list) {

        /**
         * The tag and default image are set before any load starts. A recycled row therefore shows
         * no previous avatar while its URL is pending, and accounts with no key keep the default.
         */
        override fun convert(helper: BaseViewHolder, item: GHUserInfo) {
            helper.setText(R.id.tv_associated_other_account_phone, item.maskMobilePhone)
                    .setText(R.id.tv_associated_other_account_name, item.nickName)

            val iv = helper.itemView.findViewById<ImageView>(R.id.iv_associated_other_account_avatar)
            iv.setTag(R.id.iv_associated_other_account_avatar, item.avatarKey ?: "")
            iv.setImageResource(R.drawable.ic_avatar_default)
            item.avatarKey?.let {
                loadAvatar(iv, it)
            }

        }
    }


}
