/*
 * Fills a RecyclerView with an automation's conditions, using a two-line layout for time
 * conditions and device-targeted property conditions and a single-line layout for all others.
 * getItemViewType picks the kind, onCreateViewHolder and ViewHolder match it to a layout and its
 * view ids, and onBindViewHolder builds texts from GHService lookups and the formatting helpers.
 * Device rows get their info text later from a ConditionTextUpdateListener passed to
 * sendDeviceCommand. Delete taps go to the registered listener, tagged with the section given as
 * listType.
 */
package com.telnevio.community.ui.smarthome.automate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHCondition
import com.telnevio.aihomelib.model.GHConditionType
import com.telnevio.aihomelib.service.GHService
import unnamed.ItemDeleteListener

/**
 * listType is passed unchanged with every delete report, so one listener can serve several
 * condition lists and tell them apart.
 */
class AutomateConditionAdapter(
    private val conditions: List<GHCondition>,
    private var service: GHService,
    private var listType: AutomateInfoActivity.EditSection
) : RecyclerView.Adapter<AutomateConditionAdapter.ViewHolder>() {

    companion object {
        const val SINGLE_LINE = 1
        const val DOUBLE_LINE = 2

        fun singleLineType(): Int {
            return SINGLE_LINE
        }
    }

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
     * Null until setOnItemDeleteListener runs; until then onDeleteClick does nothing.
     */
    private var itemDeleteListener: ItemDeleteListener? = null

    internal fun onDeleteClick(position: Int, view: View) {
        itemDeleteListener?.onItemDelete(position, listType)
    }

    /**
     * 对星期的时间进行格式化
     */
    fun formatWeekdays(days: Array<Int?>?): String {
        return when {
            // Exactly five days that start with 1 and end with 5, such as [1,2,3,4,5], read as the
            // workday label, and the middle entries are not checked. Any seven-element array reads
            // as every day, whatever it holds.
            days != null && days.size == 5 && days[0] == 1 && days[4] == 5 -> service.getString(R.string.workday)
            days != null && days.size == 7 -> service.getString(R.string.everyday)
            else -> {
                var text = ""
                if (days != null && days.isNotEmpty()) {
                    // Every other array becomes one localized name per entry, from 1 for Monday to
                    // 7 for Sunday, joined by commas; for example, [1,3] gives Monday,Wednesday.
                    // Entries outside 1 to 7, or null, add no name but still get a comma.
                    days.forEachIndexed { index, value ->
                        text += when (value) {
                            1 -> service.getString(R.string.monday)
                            2 -> service.getString(R.string.tuesday)
                            3 -> service.getString(R.string.wednesday)
                            4 -> service.getString(R.string.thursday)
                            5 -> service.getString(R.string.friday)
                            6 -> service.getString(R.string.saturday)
                            7 -> service.getString(R.string.sunday)
                            else -> ""
                        }
                        if (index < days.size - 1) text += ","
                    }
                }
                text
            }
        }
    }

    /**
     * 对时间进行格式化
     */
    fun formatTimes(times: Array<String?>?): String {
        // A null or empty array gives an empty string. Otherwise entries are joined with comma and
        // space, so [08:00, 20:00] becomes "08:00, 20:00".
        return when (times.isNullOrEmpty()) {
            true -> ""
            false -> times.joinToString()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == DOUBLE_LINE) {
            if (conditions[position].type == GHConditionType.time) {
                val days = conditions[position].timeCondition?.day
                // A time condition with no days shows as not repeating, and its times go in the
                // info line.
                if (!days.isNullOrEmpty()) {
                    holder.titleView?.text = formatWeekdays(days)
                } else {
                    holder.titleView?.text = service.getString(R.string.no_repeat)
                }
                holder.infoView?.text = formatTimes(conditions[position].timeCondition?.time)
            }
            else {
                val condition = conditions[position].propertyCondition
                // Unlike the action list, this sends the condition's own operator along with its
                // identifier and value. ConditionTextUpdateListener then writes the returned text
                // to the info line.
                val device = service.deviceManager?.findDeviceById(condition?.target)
                if (device != null) {
                    service.getDeviceTypeCode(device.address)
                    holder.titleView?.text = "${device.zoneName} | ${device.name}"
                    service.sendDeviceCommand(device.address, condition?.identifier, condition?.value, condition?.operator_, ConditionTextUpdateListener(holder))
                }
                else {
                    holder.titleView?.setText(service.getString(R.string.unknown_device))
                    holder.infoView?.setText("")
                }
            }
        }else{
            var title = ""
            var info = ""
            val condition = conditions[position]
            // Only property conditions that target a scene or a linkage get texts. Any other
            // condition in this branch shows an empty title and info.
            if (condition.type == GHConditionType.property)
                when (condition.propertyCondition?.targetType) {
                    GHActionTargetType.Scene -> {
                        // A scene that is not found falls back to the scene label plus Id: and the
                        // id. A null target leaves both texts empty.
                        condition.propertyCondition?.target?.let { it: String ->
                            val scene = service.findEnabledSceneById(it)
                            title = scene?.name.toString()
                            if (scene == null) {
                                title = service.getString(R.string.scene) + "Id: $it"
                            }
                            info = service.getString(R.string.enable_scene)
                        }
                    }
                    GHActionTargetType.Linkage -> {
                        condition.propertyCondition?.target?.let { it: String ->
                            val linkage = service.getLinkage(it)
                            title = linkage?.name.toString()
                            if (linkage == null) {
                                title = service.getString(R.string.automate) + "Id: $it"
                            }
                            // Only the value 1 shows the enable text; anything else, null
                            // included, shows the disable text.
                            info = when (condition.propertyCondition?.value) {
                                "1" -> service.getString(R.string.enable_linkage)
                                else -> service.getString(R.string.unable_linkage)
                            }
                        }
                    }
                    else -> {}
                }
            holder?.titleView?.setText(title)
            holder?.infoView?.setText(info)

        }
        // The listener is replaced on each bind, so the captured position is the one from this
        // holder's latest bind.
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
        return conditions.size
    }

    override fun getItemViewType(position: Int): Int {
        // A time condition always gets DOUBLE_LINE. A non-time condition gets SINGLE_LINE unless
        // its property condition targets a Device, and a missing property condition counts as not
        // targeting one.
        return when (conditions[position].type != GHConditionType.time && conditions[position].propertyCondition?.targetType != GHActionTargetType.Device) {
            true -> SINGLE_LINE
            false -> DOUBLE_LINE
        }
    }

    fun setOnItemDeleteListener(listener: ItemDeleteListener) {
        itemDeleteListener = listener
    }
}
