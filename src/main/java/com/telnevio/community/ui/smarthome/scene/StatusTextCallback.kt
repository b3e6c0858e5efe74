/*
 * Writes the text reply of a device command into the action text view of an ActionAdapter row.
 */
package com.telnevio.community.ui.smarthome.scene

import unnamed.TextCallback

class StatusTextCallback(val holder: ActionAdapter.ViewHolder): TextCallback {

    override fun onResult(text: String?) {
        holder.getActionText()?.text = text
    }
}
