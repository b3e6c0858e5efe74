/*
 * A confirmation dialog that inflates an alert layout, sets its width from the screen width, and
 * runs the caller's callback and then dismisses when the confirm button is tapped.
 */
package com.telnevio.community.ui.dialog.image

import android.app.Activity
import android.content.Context
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.community.R as CommunityR
import com.telnevio.community.util.ScreenUtil

class AlertImageDialog(
    context: Context,
    private val onClickCallback: () -> Unit
) : Dialog(context, R.style.CustomDialog) {

    init {
        // The cast throws ClassCastException unless the dialog is built with an Activity context.
        setOwnerActivity(context as Activity)
    }

    /**
     * The views exist only once onCreate has set the content, which happens on the first show(),
     * so call this after show() or the !! throws.
     */
    fun setTipText(content: String) {
        findViewById<TextView>(CommunityR.id.tv_dialog_tip)!!.text = content
    }

    fun setTitleText(content: String) {
        findViewById<TextView>(CommunityR.id.tv_dialog_title)!!.text = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View.inflate(context, R.layout.dialog_alert_image, null))
        val win = window
        // Width is 0.8933333 of the screen width, e.g. 1080 px gives 964 px.
        win?.setLayout(
            (ScreenUtil.getScreenWidth(context) * 0.8933333f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<Button>(CommunityR.id.tv_dialog_sure)!!.setOnClickListener {
            onClickCallback()
            dismiss()
        }
    }

}
