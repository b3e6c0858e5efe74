/*
 * Lets the user edit their nickname. The field is prefilled from the "name" extra, and a
 * TextWatcher caps it at a display length of 12, measured by StringUtil.getDisplayLength. The
 * top-right save action sends only the name through setAccountInfo. On completion it posts a
 * sticky UserInfoUpdateEvent, returns the name under "modifiedName" and finishes. initView fills
 * the field from originalName, which initData reads from the intent.
 */
package com.telnevio.community.ui.personal

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.itgreal.home.R
import com.telnevio.community.event.UserInfoUpdateEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.util.StringUtil
import com.telnevio.communitylib.service.NCService
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_modify_user_name.*
import org.greenrobot.eventbus.EventBus
import unnamed.ResultObserver
import io.reactivex.disposables.Disposable

class ModifyUserNameActivity : BaseTopActivity() {

    /**
     * Holds the "name" extra; when it is null, the field starts empty.
     */
    private var originalName: String? = null

    override fun getLayoutId(): Int = R.layout.activity_modify_user_name

    override fun initData(savedInstanceState: Bundle?) {
        originalName = intent.getStringExtra("name")
    }

    override fun getTitleResId(): Int {
        return super.getTitleResId()
    }

    /**
     * Only the exact empty string is rejected; the name is not trimmed, so a whitespace-only name
     * is sent to the service.
     */
    override fun onRightClick() {
        val name = modify_user_name_edit.text.toString()
        if (name != "") {
            this@ModifyUserNameActivity.service!!.setAccountInfo(name, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onError(e: Throwable) {
                        hideLoading(this@ModifyUserNameActivity)
                        this@ModifyUserNameActivity.showToast(e.message)
                    }
                    override fun onSubscribe(d: Disposable) {
                        // Loading with the "saving" text appears when the request is subscribed
                        // and is hidden on both error and completion.
                        showLoading(this@ModifyUserNameActivity, R.string.saving)
                    }
                    override fun onComplete() {
                        hideLoading(this@ModifyUserNameActivity)
                        showToastResId(this@ModifyUserNameActivity, R.string.save_successfully)
                        // The event is posted sticky, so a subscriber that registers later still
                        // receives the new name; the second field is left null.
                        EventBus.getDefault().postSticky(UserInfoUpdateEvent(name, null))
                        val intent = Intent()
                        // The caller reads the saved name under "modifiedName" together with
                        // RESULT_OK.
                        intent.putExtra("modifiedName", name)
                        this@ModifyUserNameActivity.setResult(RESULT_OK, intent)
                        this@ModifyUserNameActivity.finish()
                    }
                    override fun onNext(t: Unit) {
                    }
                })
        } else {
            showToast(R.string.input_nick_name)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.modify_user_name)
        setRightText(R.string.save)

        modify_user_name_edit.setText(originalName ?: "")
        // The watcher is added after setText, so the prefilled name is not checked against the
        // length limit.
        modify_user_name_edit.addTextChangedListener(nameWatcher)
        btn_modify_name_clear.setOnClickListener {
            onClearClick(this@ModifyUserNameActivity, it)
        }
    }

    private fun hideLoading(activity: ModifyUserNameActivity) {
        activity.hideLoading()
    }

    /**
     * The watcher uses this to fetch the over-limit message string.
     */
    private fun getService(activity: ModifyUserNameActivity): NCService? {
        return activity.service
    }

    private fun showLoading(activity: ModifyUserNameActivity, resId: Int) {
        activity.showProgressWithText(resId)
    }

    private fun showToastResId(activity: ModifyUserNameActivity, resId: Int) {
        activity.showToast(resId)
    }

    private fun showToastMessage(activity: ModifyUserNameActivity, message: String?) {
        activity.showToast(message)
    }

    /**
     * Clearing the text also fires the watcher, which hides the clear button; the button is hidden
     * here as well.
     */
    private fun onClearClick(activity: ModifyUserNameActivity, v: View) {
        activity.modify_user_name_edit.setText("")
        v.visibility = View.INVISIBLE
    }

    /**
     * Enforces the limit in afterTextChanged. The cursor position is kept in fields that the
     * trimming loop moves back.
     */
    private val nameWatcher = object : TextWatcher {
        val maxLength = 12
        var selectionStart = 0
        var selectionEnd = 0

        override fun afterTextChanged(s: Editable?) {
            selectionStart = modify_user_name_edit.selectionStart
            selectionEnd = modify_user_name_edit.selectionEnd

            if (s.isNullOrEmpty()) {
                btn_modify_name_clear.visibility = View.INVISIBLE
            } else {
                btn_modify_name_clear.visibility = View.VISIBLE
            }

            // The watcher detaches itself while it edits, because the delete and setText calls
            // below would otherwise re-enter afterTextChanged.
            modify_user_name_edit.removeTextChangedListener(this)
            if (!TextUtils.isEmpty(modify_user_name_edit.text)) {
                val entireText = modify_user_name_edit.text.toString().trim()
                // Each pass removes the character before the cursor and moves the cursor back one,
                // toasting every time, until the display length is at most 12. For example, with a
                // collapsed cursor at 13, delete(12, 13) removes one character and leaves the
                // cursor at 12.
                while (StringUtil.getDisplayLength(s.toString()) > maxLength) {
                    s?.delete(selectionStart - 1, selectionEnd)
                    selectionStart--
                    selectionEnd--
                    showToastMessage(this@ModifyUserNameActivity, getService(this@ModifyUserNameActivity)!!.getString(R.string.input_out_of_limit))
                }
            }
            // The trimmed text is written back and the cursor restored to where the deletions left
            // it, before the watcher is re-attached.
            modify_user_name_edit.setText(s)
            modify_user_name_edit.setSelection(selectionStart)
            modify_user_name_edit.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
