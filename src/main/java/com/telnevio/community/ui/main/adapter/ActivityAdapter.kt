/*
 * Binds activity list items by formatting the start and end timestamps into a time range, mapping
 * the status string to a label and a background, and loading the item picture. The picture is
 * loaded straight from pictureUrl when present. Otherwise pictureKey is sent to the service's
 * fetchOssUrl on an io thread, and the resolved URL is handed to Glide on the main thread. Each
 * request's Disposable is stored as a tag on the image view, so a recycled row can cancel the
 * request it started earlier before binding a new item.
 */
package com.telnevio.community.ui.main.adapter

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.communitylib.model.CHActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import io.reactivex.disposables.Disposable
import unnamed.ResultObserver

class ActivityAdapter(
    data: MutableList<CHActivity>
) : BaseQuickAdapter<CHActivity, BaseViewHolder>(R.layout.item_activity, data) {

    private val mContext get() = context

    private val dateFormat = SimpleDateFormat("M月d日H点", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: CHActivity) {
        val default = mContext.getString(R.string.default_text)

        // A null or zero timestamp becomes null rather than a formatted date, so a missing start
        // with a set end yields "~" followed by the end date.
        val start = item.startTime?.toLong()?.takeIf { it != 0L }?.let { dateFormat.format(Date(it)) }
        val end = item.endTime?.toLong()?.takeIf { it != 0L }?.let { dateFormat.format(Date(it)) }
        // The long-term text is used only when both ends are missing; one missing end just leaves
        // its side of "~" empty.
        val time = when {
            start == null && end == null -> mContext.getString(R.string.activity_long_term_activities)
            else -> "${start ?: ""}~${end ?: ""}"
        }

        helper.setText(R.id.tv_item_activity_name, item.title ?: default)
            .setText(R.id.tv_item_activity_time, time)
            .setText(R.id.tv_item_activity_status, getStatusText(item.status) ?: default)
            .setBackgroundResource(R.id.tv_item_activity_status, getStatusBackground(item.status))

        val imgView = helper.getView<AppCompatImageView>(R.id.iv_item_activity)
        (imgView.getTag(R.id.iv_item_activity) as? Disposable)?.dispose()
        val imgUrl = item.pictureUrl
        val app = mContext.applicationContext as BaseApplication
        val service = app.ghService

        // 是否有 url，有就直接使用
        imgUrl?.also { url ->
            Glide.with(mContext).load(url).into(imgView)
        } ?: kotlin.run { // 没有 url 就拿 key 去请求 oss url
            val ossKey = item.pictureKey

            // Without a key or a service there is nothing to resolve, so the error image is shown
            // at once.
            if (ossKey != null && service != null) {
                service.fetchOssUrl(ossKey, "ACTIVITY")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResultObserver<GHGetOssUrlR>() {
                        override fun onError(e: Throwable) {
                            showErrorImage(imgView)
                        }

                        override fun onNext(t: GHGetOssUrlR) {
                            t.url?.also { url ->
                                Glide.with(mContext).load(url).into(imgView)
                            } ?: kotlin.run {
                                showErrorImage(imgView)
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Saves the subscription on the view so the next convert call for this
                            // view can dispose it.
                            imgView.setTag(R.id.iv_item_activity, d)
                        }

                        override fun onComplete() {
                        }
                    })
            } else { // 没有 key 或 service 直接显示错误图片
                showErrorImage(imgView)
            }
        }
    }

    /**
     * Only NOT_STARTED and ALREADY_STARTED get their own drawables; END, CANCELED, null and
     * unknown values all fall to the gray one.
     */
    @DrawableRes
    fun getStatusBackground(status: String?): Int = when (status) {
        "NOT_STARTED" -> R.drawable.bg_rect_gradient_yellow_corners_4
        "ALREADY_STARTED" -> R.drawable.bg_rect_gradient_blue_corners_4
        else -> R.drawable.bg_rect_gray_corners_4
    }

    /**
     * Returns null for null or unrecognised status values, which makes convert show the default
     * text instead.
     */
    private fun getStatusText(status: String?): String? = when (status) {
        "NOT_STARTED" -> mContext.getString(R.string.activity_status_not_started)
        "ALREADY_STARTED" -> mContext.getString(R.string.activity_status_already_started)
        "END" -> mContext.getString(R.string.activity_status_end)
        "CANCELED" -> mContext.getString(R.string.activity_status_canceled)
        else -> null
    }

    /**
     * Used for a missing key or service, a failed request and a response with no url, so all three
     * look the same.
     */
    private fun showErrorImage(imageView: AppCompatImageView) {
        imageView.setImageResource(R.drawable.ic_picture_error)
        // Switches the scale type so the error icon is shown whole and centred.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

}
