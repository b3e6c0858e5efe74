package unnamed

import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity

/**
 * A row's delete button was tapped in one of the automation editor's lists.
 */
fun interface ItemDeleteListener {
    fun onItemDelete(position: Int, type: AutomateInfoActivity.EditSection)
}
