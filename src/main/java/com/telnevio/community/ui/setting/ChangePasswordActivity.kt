/*
 * Changes the user's password from two input fields. The save button checks the new password with
 * Validator.isValidPassword, then calls changePassword on the user info from service. Results come
 * back through a w60 object: c shows loading, a hides it and toasts the error message, and b
 * toasts success and finishes the screen. Views are looked up once and kept in viewCache.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.Button

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.util.Validator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.mj
import unnamed.w60

class ChangePasswordActivity : BaseTopActivity() {
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun initView(savedInstanceState: Bundle?) {
        setTitleRes(R.string.modify_password)
        (getCachedView(com.telnevio.community.R.id.btn_save) as Button).setOnClickListener {
            onSaveClick(it)
        }
    }

    override fun getTopBarStyle(): Int {
        return super.getTopBarStyle()
    }

    private fun onSaveClick(view: View) {
        val oldPassword = (getCachedView(com.telnevio.community.R.id.old_password) as MyCustomEditText).text.toString()
        val newPassword = (getCachedView(com.telnevio.community.R.id.new_password) as MyCustomEditText).text.toString()
        // Only the new password is checked; an invalid one stops here with a toast, before any
        // call is made.
        if(!Validator.isValidPassword(newPassword)){
            showToastRes(R.string.input_correct_password)
            return
        }
        // With no user info, the let block is skipped and the tap has no further effect.
        val userInfo: GHUserInfo? = service.getUserInfo()
        userInfo?.let {
            // The safe calls mean that a null return from changePassword attaches no observer and
            // shows nothing.
            it.changePassword(oldPassword, newPassword, newPassword)
                ?.X(Schedulers.b())
            ?.L(AndroidSchedulers.mainThread())
                ?.e(object : w60<Unit> {
                    override fun a(e: Throwable) {
                        hideLoading()
                        showToast(e.message)
                    }

                    // On success, finish closes the screen right after the toast.
                    override fun b() {
                        showToast(service.getString(R.string.save_successfully))
                        finish()
                    }

                    override fun c(disposable: mj) {
                        showLoading()
                    }

                    override fun d(value: Unit) {

                    }

                })
        }
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * A cached view is returned directly; otherwise findViewById is used and a found view is
     * stored, while a missing id returns null, is not stored, and is searched again next time.
     */
    private fun getCachedView(resId: Int): View? {
        return viewCache[resId]
            ?: findViewById<View?>(resId)?.also {
                viewCache[resId] = it
            }
    }
}
