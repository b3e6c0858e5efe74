/*
 * Base dialog that inflates the given layout on creation and stretches its window to full width
 * and wrap-content height, anchored at the bottom and owned by the passed activity.
 */
package com.telnevio.community.ui.dialog.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.itgreal.home.R

/**
 * 底部弹框基类
 *
 */
open class BaseBottomDialog(activity: Activity, @LayoutRes private val layoutRes: Int) :
    Dialog(activity, R.style.PopupDialog) {

    init {
        setOwnerActivity(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutInflater.inflate(layoutRes, null))
        // If the dialog has no window, layout and gravity are left unset.
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.BOTTOM)
        }
    }
}
