/*
 * Binds CHRealEstate records to grid cells. convert picks a status badge from saleStatus, fills
 * the text fields, loads the picture with rounded top corners or shows a placeholder, and rebuilds
 * one label view per entry in labels. BaseQuickAdapter reuses holders, so both image branches set
 * the image and the label row is emptied first; this keeps content from an earlier item from
 * showing.
 */
package com.telnevio.community.ui.main.sub

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHRealEstate
import unnamed.AppContextHolder
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners as RoundedCornersTransformation

class SubApartmentAdapter(data: MutableList<CHRealEstate>) :
    BaseQuickAdapter<CHRealEstate, BaseViewHolder>(R.layout.item_main_sub_apartment, data) {

    private val spanCount: Int = 2

    private val mContext get() = context

    /**
     * Computed once at construction as the screen width minus a margin dimension, shared over
     * spanCount columns. For example, a 1080 px screen with a 96 px margin gives (1080 - 96) / 2 =
     * 492. When the app context is null, 36 px is used as the margin.
     */
    private val itemWidth: Int = (ScreenUtil.getScreenWidth(AppContextHolder.appContext)
            - (AppContextHolder.appContext?.resources?.getDimensionPixelSize(R.dimen.general_thirty_six) ?: 36))/spanCount

    /**
     * Keeps a 166:240 width-to-height ratio in integer math, so a width of 492 gives 492 * 240 /
     * 166 = 711 after truncation.
     */
    private val itemHeight: Int = itemWidth*240/166

    override fun convert(holder: BaseViewHolder, estate: CHRealEstate) {
        var status = ""
        // Only SELL and NOT_SELL set a badge background and their own text; any other value, null
        // included, shows the default text.
        when(estate.saleStatus) {
            "SELL" -> {
                holder.setBackgroundResource(R.id.tv_sub_apartment_status, R.drawable.bg_rect_red_corners_4)
                status = mContext.getString(R.string.sub_fragment_apartment_item_sell)
            }
            "NOT_SELL" -> {
                holder.setBackgroundResource(R.id.tv_sub_apartment_status, R.drawable.bg_rect_gradient_blue_corners_4)
                status = mContext.getString(R.string.sub_fragment_apartment_item_not_sell)
            }
            else -> {
                status = mContext.getString(R.string.default_text)
            }
        }

        holder.setText(R.id.tv_sub_apartment_status, status)
            .setText(R.id.tv_sub_apartment_address, estate.address.toString())
            .setText(R.id.tv_sub_apartment_name, estate.name)
            .setText(R.id.tv_sub_apartment_price, estate.price)

        // Need to sync DP size to PX size
        if (estate.picture != null) {
            val imageView = holder.getView<ImageView>(R.id.iv_sub_apartment)
            val radius = mContext.resources.getDimensionPixelSize(R.dimen.general_eight).toFloat()
            // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left
            // radii, so only the top corners are rounded, after CenterCrop has filled the view.
            Glide.with(mContext)
                .load(estate.picture)
                .transform(CenterCrop(), RoundedCornersTransformation(
                    radius, radius, 0F, 0F))
                .into(imageView)
        } else {
            val imageView = holder.getView<ImageView>(R.id.iv_sub_apartment)
            // Clearing the Glide request stops an earlier load for this recycled view from landing
            // on top of the placeholder.
            Glide.with(mContext).clear(imageView)
            imageView.setImageResource(R.drawable.ui_placeholder_image)
        }

        // Inflate labels
        val lnLayoutLabel = holder.getView<LinearLayout>(R.id.ln_layout_label)
        val labels = estate.labels
        // Holders are reused, so old labels are removed first; without this, labels from earlier
        // items would pile up.
        lnLayoutLabel.removeAllViews()
        if (labels != null) {
            var index = 0;
            labels.forEach {
                val labelLayout: View = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_apartment_label, lnLayoutLabel, false)
                val tvLabel = labelLayout.findViewById<View>(R.id.tv_apartment_label) as TextView
                tvLabel.text = it
                // Add the label to the label layout
                lnLayoutLabel.addView(labelLayout, index,)
                index++;
            }
        }
    }
}
