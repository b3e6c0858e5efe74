/*
 * Binds a list of phone area codes into rows, filling each row's container with zone views. The
 * row at position 0 instead gets one view for every entry in PhoneAreaCodes.phoneAreaCodes. Each
 * zone view shows the name, "+" followed by tel, and a check mark when tel equals the value given
 * to setSelectedTel. Tapping a zone view passes its item to the ZoneSelectListener set through
 * setListener. selectedTel is only read while views are built in convert, so a new selection
 * affects rows bound after the call. isGroupStart compares the first pinyin characters of
 * neighbouring data entries.
 */
package com.telnevio.community.ui.login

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
    BaseQuickAdapter<GHPhoneAreaCode, BaseViewHolder>(layoutResId, data) {

    private var listener: ZoneSelectListener? = null
    private var selectedTel: String? = null

    protected override fun convert(helper: BaseViewHolder, item: GHPhoneAreaCode) {
        val container: LinearLayout = helper.itemView.findViewById(R.id.container)!!
        // Row views are recycled, so the container is cleared first; without this, zone views from
        // an earlier binding would pile up.
        container.removeAllViews()
        // Position 0 ignores the item passed for it and lists the whole
        // PhoneAreaCodes.phoneAreaCodes set instead.
        if (helper.layoutPosition == 0) {
            for (general in PhoneAreaCodes.phoneAreaCodes) {
                container.addView(createZoneView(general), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            }
        } else {
            container.addView(createZoneView(item), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    private fun createZoneView(item: GHPhoneAreaCode?): View? {
        // A null entry yields no view.
        if (item == null) {
            return null
        }
        // The view is inflated without a parent, so its layout params come from the addView call
        // in convert.
        val view = LayoutInflater.from(context).inflate(R.layout.item_phone_zone, null)
        view.findViewById<TextView>(R.id.name)!!.text = item.name
        view.findViewById<TextView>(R.id.zone_num)!!.text = "+" + item.tel
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up whether or not
        // a row is selected.
        view.findViewById<ImageView>(R.id.check)!!.visibility = if (item.tel == selectedTel) View.VISIBLE else View.INVISIBLE
        view.findViewById<View>(R.id.background)!!.setOnClickListener { v -> onZoneClick(item, v) }
        return view
    }

    /**
     * Whether the item at [posi] differs in the first pinyin letter from the previous item
     * (and, with [xinjian], also from the next one).
     */
    fun isGroupStart(posi: Int, xinjian: Boolean = false): Boolean {
        // The first position always starts a group.
        if (posi == 0) {
            return true
        } else if (posi == data.size - 1) {
            val currentPinyin = data[posi].pinyin
            val prevPinyin = data[posi - 1].pinyin
            return if (currentPinyin == null || prevPinyin == null) true else currentPinyin.toCharArray()[0] != prevPinyin.toCharArray()[0]
        } else {
            val currentPinyin = data[posi].pinyin
            val prevPinyin = data[posi - 1].pinyin
            val nextPinyin = data[posi + 1].pinyin
            // A missing pinyin on any of the three entries counts as a group start.
            if (currentPinyin == null || prevPinyin == null || nextPinyin == null) {
                return true
            }
            if (!xinjian) {
                return currentPinyin.toCharArray()[0] != prevPinyin.toCharArray()[0]
            } else {
                // With xinjian, the last item of a run also counts; for example "anhui", "aomen",
                // "beijing" at posi 1 matches 'a' before it but differs from 'b' after it, so
                // true.
                if (currentPinyin.toCharArray()[0] != prevPinyin.toCharArray()[0]) {
                    return true
                } else if (currentPinyin.toCharArray()[0] != nextPinyin.toCharArray()[0]) {
                    return true
                }
            }
            return false
        }
    }

    private fun onZoneClick(item: GHPhoneAreaCode, v: View) {
        listener?.onZoneSelected(item)
    }

    fun setListener(listener: ZoneSelectListener?) {
        this.listener = listener
    }

    interface ZoneSelectListener {
        fun onZoneSelected(item: GHPhoneAreaCode)
    }

    fun setSelectedTel(tel: String?) {
        selectedTel = tel
    }
}
