package com.telnevio.community.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.itgreal.home.R

/**
 * Warns that the phone is not on Wi-Fi before the app update is downloaded; Download closes it and
 * runs onDownload, Cancel only closes it.
 */
class ConnectWifiDialog(context: Context, private val onDownload: () -> Unit) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tv_dialog_message)!!.setText(R.string.not_wifi_download_tip)
        findViewById<Button>(R.id.btn_dialog_cancel)!!.setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_dialog_sure)!!.apply {
            setText(R.string.continue_download)
            setOnClickListener {
                dismiss()
                onDownload()
            }
        }
    }
}
