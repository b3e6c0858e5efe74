package com.telnevio.community.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.itgreal.home.R

/**
 * Offers a new app version: its name and notes, Later and Update now (closes the dialog and runs
 * onUpdate). A dialog made not cancelable (a forced update) has no Later.
 */
class NewUpdateDialog(context: Context, private val onUpdate: () -> Unit) : Dialog(context, R.style.CustomDialog) {

    private val versionView: TextView
    private val contentView: TextView
    private val laterButton: Button

    init {
        setContentView(R.layout.dialog_update)
        versionView = findViewById(R.id.tv_dialog_version)!!
        contentView = findViewById(R.id.tv_dialog_message)!!
        laterButton = findViewById(R.id.btn_dialog_cancel)!!
        laterButton.setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_dialog_sure)!!.setOnClickListener {
            dismiss()
            onUpdate()
        }
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        laterButton.visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun setVersionName(versionName: String?) {
        versionView.text = versionName
    }

    fun setUpdateContent(content: String?) {
        contentView.text = content
    }
}
