/*
 * Fills a RecyclerView with one row per automation action, using a two-line layout for
 * device-targeted actions and a single-line layout for the rest. getItemViewType picks the row
 * kind, onCreateViewHolder and ViewHolder pair it with the matching layout and view ids, and
 * onBindViewHolder builds the texts from GHService lookups. For device rows the info text is
 * written later by a TextUpdateListener handed to sendDeviceCommand. Delete taps go to the
 * listener set with setOnItemDeleteListener, tagged as the action section.
 */
package com.telnevio.community.ui.smarthome.automate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.service.GHService
import unnamed.ItemDeleteListener

/**
 * Reads actions by position and never edits the list, so the caller owns it and must notify the
 * adapter after changing it.
 */
class AutomateActionItemAdapter(
    private val actions: List<GHAction>,
    private var service: GHService
) : RecyclerView.Adapter<AutomateActionItemAdapter.ViewHolder>() {

    companion object {
        const val SINGLE_LINE = 1
        const val DOUBLE_LINE = 2

        fun singleLineType(): Int {
            return SINGLE_LINE
        }
    }
    /**
     * The type argument picks between the two layouts' view ids. Each field is nullable because
     * findViewById returns null when the id is absent from the inflated layout.
     */
    class ViewHolder(view: View, type: Int) : RecyclerView.ViewHolder(view) {
        val titleView: TextView?
        val infoView: TextView?
        val deleteIcon: ImageView?

        init {
            when (type) {
                singleLineType() -> {
                    titleView = view.findViewById(R.id.item_title)
                    infoView = view.findViewById(R.id.item_info)
                    deleteIcon = view.findViewById(R.id.single_line_delete_icon)
                }
                else -> {
                    titleView = view.findViewById(R.id.actionName)
                    infoView = view.findViewById(R.id.action)
                    deleteIcon = view.findViewById(R.id.double_line_delete_icon)
                }
            }
        }
    }

    /**
     * Reports the position together with EditSection.Action, so one listener can tell action deletes
     * apart from condition deletes.
     */
    internal fun onDeleteClick(position: Int, view: View) {
        itemDeleteListener?.onItemDelete(position, AutomateInfoActivity.EditSection.Action)
    }

    /**
     * Null until setOnItemDeleteListener is called, so delete taps do nothing before then.
     */
    private var itemDeleteListener: ItemDeleteListener? = null

    fun setOnItemDeleteListener(mItemInnerDeleteListener: ItemDeleteListener) {
        itemDeleteListener = mItemInnerDeleteListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val action = actions[position]
        val type = getItemViewType(position)
        if (type == DOUBLE_LINE){
            // The title shows zone and device name right away. The info text comes from
            // TextUpdateListener, which receives what sendDeviceCommand reports for the action's
            // identifier and value, with the operator fixed to equals.
            val device = service.deviceManager?.findDeviceById(action.target)
            if (device != null) {
                service.getDeviceTypeCode(device.address)
                holder?.titleView?.text = "${device.zoneName} | ${device.name}"
                service.sendDeviceCommand(device.address, action.identifier, action.value, "=", TextUpdateListener(holder))
            }
            else {
                holder?.titleView?.setText(service.getString(R.string.unknown_device))
                holder?.infoView?.setText("")
            }
        }else{
            var title = ""
            var info = ""
            when (action.action) {
                GHActionType.pause -> {
                    title = service.getString(R.string.delay)
                    // A missing or empty value shows as zero time. Any other value must be whole
                    // milliseconds, or toInt in formatDuration throws.
                    info = when (action.value.isNullOrEmpty()) {
                        true -> formatDuration("0")
                        false -> formatDuration(action.value!!)
                    }
                }
                GHActionType.write -> {
                    when (action.targetType) {
                        GHActionTargetType.Scene -> {
                            // When the scene is not found, the title falls back to the scene label
                            // plus Id: and the raw id. A null target leaves both texts empty.
                            action.target?.let { it: String ->
                                val scene = service.findEnabledSceneById(it)
                                title = scene?.name.toString()
                                if (scene == null) {
                                    title = service.getString(R.string.scene) + "Id: $it"
                                }
                                info = service.getString(R.string.enable_scene)
                            }
                        }
                        GHActionTargetType.Linkage -> {
                            action.target?.let { it: String ->
                                val linkage = service.getLinkage(it)
                                title = linkage?.name.toString()
                                if (linkage == null) {
                                    title = service.getString(R.string.automate) + "Id: $it"
                                }
                                // Only the exact value 1 shows the enable text; any other value,
                                // null included, shows the disable text.
                                info = when (action.value) {
                                    "1" -> service.getString(R.string.enable_linkage)
                                    else -> service.getString(R.string.unable_linkage)
                                }
                            }
                        }
                        GHActionTargetType.Event -> {
                            title = action.value ?: ""
                            info = service.getString(R.string.send_message_to_app)
                            // Titles longer than ten characters are cut to the first ten plus
                            // "...", so a twelve-character message loses its last two.
                            if (title.length > 10) title = title.substring(0..9) + "..."
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
            holder?.titleView?.setText(title)
            holder?.infoView?.setText(info)
        }

        // The click listener is replaced on every bind, so a recycled holder reports the position
        // it was last bound to.
        holder?.deleteIcon?.setOnClickListener { onDeleteClick(position, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val singleLineItemView = LayoutInflater.from(parent.context).inflate(R.layout.item_single_line_action, parent, false)
        val doubleLineItemView = LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false)
        return when (viewType) {
            singleLineType() -> ViewHolder(singleLineItemView, singleLineType())
            else -> ViewHolder(doubleLineItemView, DOUBLE_LINE)
        }
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    /**
     * Only a Device target gives DOUBLE_LINE; a null targetType falls to SINGLE_LINE.
     */
    override fun getItemViewType(position: Int): Int {
        return when (actions[position].targetType == GHActionTargetType.Device) {
            true -> DOUBLE_LINE
            false -> SINGLE_LINE
        }
    }

    fun formatDuration(milliseconds: String): String {
        // The first value stored in minute is total whole seconds. For 125000 it is 125, second is
        // 5, and minute becomes (125 - 5) / 60 = 2, giving 02 and 05 around the localized unit
        // labels.
        val millisecond = milliseconds.toInt()
        var minute = millisecond / 1000
        val second = (minute % 60).toString()
        minute = (minute - second.toInt()) / 60
        var minuteStr: String = minute.toString()
        minuteStr = if (minuteStr.length < 2) "0$minuteStr" else minuteStr
        val secondStr = if (second.length < 2) "0$second" else second
        return "$minuteStr ${service.getString(R.string.minute)} $secondStr ${service.getString(R.string.second)}"
    }
}
