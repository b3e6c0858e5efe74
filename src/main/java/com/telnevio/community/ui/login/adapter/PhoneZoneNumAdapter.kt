/*
 * Shows phone area codes as list rows, each built by inflating item_phone_zone with the name, "+"
 * plus the code, and a check mark. Row 0 ignores its own item and stacks a view for every entry of
 * PhoneAreaCodes.phoneAreaCodes, while every other row shows only its own item. Tapping an entry
 * sends that zone to listener. selectedTel decides which check mark shows, and it is read only
 * when a row is bound. isGroupBoundary compares the first pinyin letters of neighbouring items in
 * data.
 */
package com.telnevio.community.ui.login.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHPhoneAreaCode

import unnamed.PhoneAreaCodes

class PhoneZoneNumAdapter(layoutResId: Int, data: ArrayList<GHPhoneAreaCode>) :
    BaseQuickAdapter<GHPhoneAreaCode, BaseViewHolder>(layoutResId, data ) {
    fun interface OnZoneSelectListener {
        fun onZoneSelected(zone: GHPhoneAreaCode?)
    }

    var listener: OnZoneSelectListener? = null
    var selectedTel: String? = null

    /**
     * The container is cleared first because a recycled holder still holds the views from its last
     * binding, and these would pile up.
     */
    override fun convert(viewHolder: BaseViewHolder, item: GHPhoneAreaCode) {
        val container = viewHolder.itemView.findViewById<LinearLayout>(R.id.container)!!
        container.removeAllViews()
        if (viewHolder.layoutPosition == 0) {
            for (zone in PhoneAreaCodes.phoneAreaCodes) {
                container.addView(
                    createZoneView(zone), ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        } else {
            container.addView(
                createZoneView(item), ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Returns null for a null zone. Otherwise it returns a new view that has no parent yet.
     */
    private fun createZoneView(zone: GHPhoneAreaCode?): View? {
        if (zone == null) {
            return null
        }
        // Inflated with no parent, so the layout params passed to addView decide its size.
        val view = LayoutInflater.from(context).inflate(R.layout.item_phone_zone, null)
        (view.findViewById<View>(R.id.name) as TextView).text = zone.name
        (view.findViewById<View>(R.id.zone_num) as TextView).text = "+" + zone.tel
        (view.findViewById<View>(R.id.check) as ImageView)
            .setVisibility(if (zone.tel == selectedTel) View.VISIBLE else View.INVISIBLE)
        // The lambda captures this zone and reads listener at click time, so a listener set later
        // still gets the call.
        view.findViewById<View>(R.id.background)!!
            .setOnClickListener { listener?.onZoneSelected(zone) }
        return view
    }

    /**
     * Whether the item at [index] starts a new pinyin initial group; with [showHead]
     * an item whose next item has another initial counts as well.
     */
    fun isGroupBoundary(index: Int, showHead: Boolean = false): Boolean {
        // Index 0 always starts a group. The last index has no next item, so it is compared only
        // with the one before. A null pinyin on either side counts as a boundary.
        return if (index == 0) {
            true
        } else {
            if (index == data.size - 1) {
                val curr = data[index].pinyin
                val position = data[index - 1].pinyin
                curr == null
                        || position == null
                        || curr.toCharArray()[0] != position.toCharArray()[0]
            } else {
                val curr = data[index].pinyin
                val position = data[index - 1].pinyin
                val next = data[index + 1].pinyin
                // With showHead, the last item of a group also counts: for "ba", "bb", "ca", index
                // 1 matches 'b' before it but differs from 'c' after it, so the result is true.
                if (curr == null || position == null || next == null) {
                    true
                } else if (showHead) {
                    (curr.toCharArray()[0] != position.toCharArray()[0]
                            || curr.toCharArray()[0] != next.toCharArray()[0])
                } else {
                    curr.toCharArray()[0] != position.toCharArray()[0]
                }
            }
        }
    }


}
