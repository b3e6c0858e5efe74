package com.telnevio.community.ui.setting.security

import android.os.Bundle
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.Validator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_change_password.*
import unnamed.Disposable
import unnamed.ResultObserver

/**
 * 修改密码
 * 用于修改账号的密码。
 */
class ChangePasswordActivity : BaseTopActivity(){

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun getMenuId(): Int {
        return super.getMenuId()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setActionBarTitle()
        bindClickListeners()

        initViews()
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    private fun initViews() {
    }

    private fun bindClickListeners() {
        btn_change_pwd_commit.setOnClickListener {
            attemptChangePassword()
        }
    }

    private fun setActionBarTitle() {
        setToolbarTitle(R.string.modify_password)
    }

    private fun attemptChangePassword() {
        val oldPwd = et_change_pwd_pwd_old.text.toString()
        val newPwd = et_change_pwd_pwd_new.text.toString()

        // 密码检验
        if(!Validator.isPasswordValid(newPwd)) {
            displayToast(R.string.input_correct_password)
            return
        }

        // The new password is passed as both new and confirm, so the confirm value always matches
        // it.
        requestChangePassword(oldPwd, newPwd, newPwd)
    }

    private fun requestChangePassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        // A missing service or user info returns silently, with no toast and no loading dialog.
        if (service == null) {
            return
        }
        if (service.userInfo2 == null) {
            return
        }

        service.userInfo2
                ?.changePassword(oldPassword, newPassword, confirmPassword)
                ?.j0(Schedulers.b())
                ?.S(AndroidSchedulers.mainThread())
                ?.d(object : ResultObserver<Unit>() {

                    override fun onSubscribe(d: Disposable) {
                        showLoadingDialog()
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        displayToast(e.message)
                    }

                    // Success closes the screen. An error keeps it open and shows the message so
                    // the user can retry.
                    override fun onComplete() {
                        displayToast(service.getString(R.string.save_successfully))
                        finish()
                    }

                    override fun onNext(t: Unit) {
                        // do nothing
                    }

                })
    }
}
