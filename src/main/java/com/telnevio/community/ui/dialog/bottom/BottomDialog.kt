/*
 * Bottom dialog with a title, body text and an action button. The action reports
 * RequestCode.COMMON with a null value to dialogCallback and closes the dialog, while the close
 * button only dismisses it.
 */
package com.telnevio.community.ui.dialog.bottom

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.itgreal.home.R
import com.telnevio.community.R.id as CommunityId
import com.telnevio.community.ui.dialog.base.BaseBottomDialog
import com.telnevio.community.ui.widget.text.BigButton
import com.telnevio.community.ui.widget.text.BigTextView
import unnamed.ConfirmCallback
import unnamed.RequestCode

/**
 * 底部弹框
 *
 */
class BottomDialog(activity: Activity, private val dialogCallback: ConfirmCallback<Any>) : BaseBottomDialog(activity, R.layout.dialog_bottom) {

    private fun onActionClick(view: View) {
        dialogCallback.onConfirm(RequestCode.COMMON, null)
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    fun bindListeners() {
        findViewById<BigButton>(CommunityId.btn_dialog_bottom_action)!!.setOnClickListener { onActionClick(it) }
        findViewById<AppCompatImageButton>(CommunityId.iv_dialog_bottom_close)!!.setOnClickListener { onCloseClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate sets the content view first, so the buttons exist when the listeners
        // are bound.
        super.onCreate(savedInstanceState)
        bindListeners()
    }

    /**
     * Looks views up with findViewById, so call it only after the dialog has been created, for
     * example after show(); otherwise the !! throws.
     */
    fun setContent(resTitle: Int, resContent: Int, resAction: Int) {
        findViewById<BigTextView>(CommunityId.tv_dialog_bottom_title)!!.setText(resTitle)
        findViewById<BigTextView>(CommunityId.tv_dialog_bottom_content)!!.setText(resContent)
        findViewById<BigButton>(CommunityId.btn_dialog_bottom_action)!!.setText(resAction)
    }
}
