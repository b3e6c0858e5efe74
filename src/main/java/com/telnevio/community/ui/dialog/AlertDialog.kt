/*
 * Reuses the two-button confirm layout as a one-button alert by hiding its cancel button; the
 * message is set after construction through either setMessage.
 */
package com.telnevio.community.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.itgreal.home.R

/**
 * A message with one OK button, which closes the dialog and runs onSure.
 */
class AlertDialog(context: Context, private val onSure: () -> Unit) : Dialog(context, R.style.CustomDialog) {

    private val messageView: TextView

    init {
        setContentView(R.layout.dialog_confirm)
        messageView = findViewById(R.id.tv_dialog_message)!!
        findViewById<Button>(R.id.btn_dialog_cancel)!!.visibility = View.GONE
        findViewById<Button>(R.id.btn_dialog_sure)!!.setOnClickListener {
            // Dismissed before onSure runs, so a callback that opens another dialog or finishes
            // the screen finds this one already closed.
            dismiss()
            onSure()
        }
    }

    fun setMessage(message: String?) {
        messageView.text = message
    }

    fun setMessage(resId: Int) {
        messageView.setText(resId)
    }
}
