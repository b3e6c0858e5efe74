/*
 * Puts each text passed to onResult into the given condition row's info view.
 */
package com.telnevio.community.ui.smarthome.automate

import unnamed.TextCallback

class ConditionTextUpdateListener(private val holder: AutomateConditionAdapter.ViewHolder) : TextCallback {
    override fun onResult(text: String?) {
        holder.infoView?.text = text
    }
}
