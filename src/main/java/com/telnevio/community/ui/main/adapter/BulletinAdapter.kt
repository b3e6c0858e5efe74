/*
 * Shows bulletins in a banner, one title and publish date per page. A bulletin with an empty title
 * gets a placeholder whose text depends on whether the service has a current asset. dateFormat is
 * lateinit and must be assigned before any bulletin with a publishTime is bound, or reading it
 * throws.
 */
package com.telnevio.community.ui.main.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.communitylib.model.CHBulletin
import com.telnevio.communitylib.service.NCService
import com.youth.banner.adapter.BannerAdapter
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.AppContextHolder

class BulletinAdapter protected constructor() : BannerAdapter<CHBulletin, BulletinAdapter.BannerViewHolder?>(null) {

    lateinit var dateFormat: SimpleDateFormat

    override fun onBindView(
        holder: BannerViewHolder?,
        data: CHBulletin?,
        position: Int,
        size: Int
    ) {
        // TextUtils.isEmpty is also true when data itself is null, so a missing bulletin takes the
        // placeholder branch too.
        if (TextUtils.isEmpty(data?.title)) {
            val app = AppContextHolder.appContext as BaseApplication
            // The cast requires ghService to be an NCService; a null or different service makes it
            // throw.
            val service = app.ghService as NCService
            if (service.currentAsset == null) {
                holder?.titleView?.setText(R.string.welcome_to_app)
            } else {
                holder?.titleView?.setText(R.string.no_bulletin)
            }
            // The date is cleared because holders are reused and could still show an earlier
            // bulletin's date.
            holder?.dateView?.text = ""
        } else {
            holder?.titleView?.text = data?.title
            // A missing publishTime leaves the date blank instead of formatting it.
            holder?.dateView?.text = data?.publishTime?.let { dateFormat.format(Date(it)) } ?: ""
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bulletin, parent, false)
        return BannerViewHolder(view)
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.text_content)
        val dateView: TextView = view.findViewById(R.id.text_date)
    }

}
