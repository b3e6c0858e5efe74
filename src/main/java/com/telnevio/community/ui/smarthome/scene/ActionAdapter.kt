/*
 * Lists the actions of a scene in a RecyclerView, followed by one footer row. Each action row
 * shows either a device, looked up through the GHService device manager, or a linkage, looked up
 * by the action's target. For device rows the status text arrives later: a device command is sent
 * with a StatusTextCallback that writes the reply into that row's holder. Delete clicks are
 * reported to an IndexListener, set with setItemDeleteListener, which receives the adapter
 * position.
 */
package com.telnevio.community.ui.smarthome.scene

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.service.GHService
import unnamed.IndexListener

class ActionAdapter(
    private val actions: List<GHAction>,
    private val service: GHService
) :
    RecyclerView.Adapter<ActionAdapter.ViewHolder>() {

    /**
     * Null until setItemDeleteListener is called, and until then clicks on the delete icon do
     * nothing.
     */
    private var itemDeleteListener: IndexListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ITEM) {
            val action: GHAction = actions[position]
            // Device targets show the zone and device name; every other target type is treated as
            // a linkage.
            when (action.targetType) {
                GHActionTargetType.Device -> {
                    val device = service.deviceManager?.findDeviceById(action.target)
                    if (null != device) {
                        service.getDeviceTypeCode(device.address)
                        holder.getNameText()?.text =
                            device.zoneName + " | " + device.name
                        // The action text is not set here; StatusTextCallback fills it when the
                        // service answers.
                        service.sendDeviceCommand(
                            device.address,
                            action.identifier,
                            action.value,
                            "=",
                            StatusTextCallback(holder)
                        )
                    } else {
                        holder.getNameText()?.text = service.getString(R.string.unknown_device)
                        holder.getActionText()?.text = ""
                    }
                }
                else -> {
                    val target = action.target
                    if (target != null) {
                        val linkage = service.getLinkage(target)
                        if (null != linkage?.name) {
                            holder.getNameText()?.text = linkage.name
                        } else {
                            holder.getNameText()?.text = ""
                        }
                        // A value of "1" shows the enable text; any other value, including null,
                        // shows the disable text.
                        holder.getActionText()?.text =
                            if (action.value == "1") service.getString(R.string.enable_linkage)
                            else service.getString(R.string.unable_linkage)
                    }
                }
            }
            // 设置删除按钮
            holder.getDeleteIcon()?.setOnClickListener {
                onDeleteClick(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_action, parent, false)
        val footView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_empty_foot_view, parent, false)
        return if (viewType == TYPE_FOOT) {
            ViewHolder(footView, TYPE_FOOT)
        } else ViewHolder(view, TYPE_ITEM)
    }

    /**
     * Adds one slot for the footer. With 3 actions the count is 4 and position 3 is the footer;
     * with no actions, position 0 is the footer alone.
     */
    override fun getItemCount(): Int = actions.size + 1

    override fun getItemViewType(position: Int): Int =
        if (position == itemCount -1) TYPE_FOOT else TYPE_ITEM

    /**
     * Receives the position captured when the row was bound.
     */
    private fun onDeleteClick(position: Int, view: View) {
        if (null != itemDeleteListener) {
            itemDeleteListener?.onSelected(position)
        }
    }


    fun setItemDeleteListener(listener: IndexListener) {
        this.itemDeleteListener = listener
    }

    /**
     * Only item holders look up the text and icon views; footer holders leave all three null, so
     * the getters return nullable views.
     */
    class ViewHolder(view: View, type: Int) : RecyclerView.ViewHolder(view) {
        private var actionText: TextView? = null
        private var nameText: TextView? = null
        private var deleteIcon: ImageView? = null

        init {
            if (type == TYPE_ITEM) {
                actionText = view.findViewById(R.id.actionName)
                nameText = view.findViewById(R.id.action)
                deleteIcon = view.findViewById(R.id.double_line_delete_icon)
            } else {
                val emptyView: LinearLayout? = view.findViewById(R.id.emptyView)
            }
        }

        /**
         * The getters cross the field names: getActionText returns the view with id action, and
         * getNameText returns the view with id actionName.
         */
        fun getActionText(): TextView? = nameText

        fun getNameText(): TextView? = actionText

        fun getDeleteIcon(): ImageView? = deleteIcon
    }


    companion object {
        /**
         * View type codes returned by getItemViewType and passed to ViewHolder to decide which
         * views it looks up.
         */
        const val TYPE_FOOT = 101

        const val TYPE_ITEM = 102

        fun getType() = TYPE_ITEM
    }
}
