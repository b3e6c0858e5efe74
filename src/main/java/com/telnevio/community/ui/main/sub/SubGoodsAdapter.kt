/*
 * Binds CHGoodsInfo records to grid cells: the name, the price, a sold count after a localized
 * label, and the picture with rounded top corners, or a placeholder when picture is null.
 */
package com.telnevio.community.ui.main.sub

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHGoodsInfo
import unnamed.AppContextHolder
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners as RoundedCornersTransformation

class SubGoodsAdapter(data: MutableList<CHGoodsInfo>) :
    BaseQuickAdapter<CHGoodsInfo, BaseViewHolder>(R.layout.item_main_sub_goods, data) {

    private val spanCount = 2

    private val mContext get() = context

    /**
     * Uses the same formula as SubApartmentAdapter: the screen width minus a margin dimension, or
     * minus 36 px when the app context is null, split over two columns.
     */
    private val itemWidth = (ScreenUtil.getScreenWidth(AppContextHolder.appContext)
     - (AppContextHolder.appContext?.resources?.getDimensionPixelSize(R.dimen.general_thirty_six) ?: 36))/spanCount

    private val imageHeight = itemWidth*240/166

    override fun convert(holder: BaseViewHolder, item: CHGoodsInfo) {
        holder.setText(R.id.tv_sub_goods_name, item.name)
            .setText(R.id.tv_sub_goods_price, item.price.toString())
            .setText(R.id.tv_sub_goods_hint, "${mContext.getString(R.string.sub_fragment_goods_sold)}${item.salesCount}")

        // Need to sync DP size to PX size
        if (item.picture != null) {
            val imageView = holder.getView<ImageView>(R.id.iv_sub_goods)
            // The radius is read in pixels and applied only to the two top corners by the
            // transformation below.
            val radius = mContext.resources.getDimensionPixelSize(R.dimen.default_border_radius).toFloat()
            Glide.with(mContext)
                .load(item.picture)
                .transform(CenterCrop(), RoundedCornersTransformation(
                    radius, radius, 0F, 0F))
                .into(imageView)
        } else {
            val imageView = holder.getView<ImageView>(R.id.iv_sub_goods)
            // Clearing first stops a pending load for a reused holder from replacing the
            // placeholder.
            Glide.with(mContext).clear(imageView)
            imageView.setImageResource(R.drawable.ui_placeholder_image)
        }
    }
}
