/*
 * Changes the account password. A click on commit validates only the new password, then calls
 * changePassword on the cached user on the io thread. Progress shows while it runs, and the screen
 * closes on success.
 */
package com.telnevio.community.ui.setting.security

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.Validator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_change_password.*
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

/**
 * 修改密码
 * 用于修改账号的密码。
 */
class ChangePasswordActivity : BaseTopActivity(){

    override fun getLayoutId(): Int = R.layout.activity_change_password

    fun getMenuId(): Int {
        return 0
    }

    override fun initView(savedInstanceState: Bundle?) {
        setActionBarTitle()
        bindClickListeners()

        initViews()
    }

    fun onRestoreState(savedInstanceState: Bundle?) {
    }

    private fun initViews() {
    }

    private fun bindClickListeners() {
        btn_change_pwd_commit.setOnClickListener {
            attemptChangePassword()
        }
    }

    private fun setActionBarTitle() {
        setTopTitle(R.string.modify_password)
    }

    private fun attemptChangePassword() {
        // The old password is sent exactly as typed, even when empty. Only the new one passes
        // through Validator.
        val oldPwd = et_change_pwd_pwd_old.text.toString()
        val newPwd = et_change_pwd_pwd_new.text.toString()

        // 密码检验
        if(!Validator.isValidPassword(newPwd)) {
            showToast(R.string.input_correct_password)
            return
        }

        // The new password is also passed as the confirmation value, so the two always match.
        requestChangePassword(oldPwd, newPwd, newPwd)
    }

    private fun requestChangePassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        // With no service or no cached user, the method returns silently: there is no toast and no
        // request.
        if (service == null) {
            return
        }
        if (service.currentUserInfo == null) {
            return
        }

        service.currentUserInfo
                ?.changePassword(oldPassword, newPassword, confirmPassword)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<Unit> {

                    override fun onSubscribe(d: Disposable) {
                        showProgress()
                    }

                    // On failure the screen stays open with the error message, so the user can
                    // edit and retry.
                    override fun onError(e: Throwable) {
                        dismissProgress()
                        showToast(e.message)
                    }

                    override fun onComplete() {
                        // The success text is read through service.getString, then the activity
                        // finishes.
                        showToast(service.getString(R.string.save_successfully))
                        finish()
                    }

                    override fun onNext(t: Unit) {
                        // do nothing
                    }

                })
    }
}
