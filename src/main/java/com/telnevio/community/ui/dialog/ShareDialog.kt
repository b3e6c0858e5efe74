/*
 * Shows a full-width dialog anchored to the bottom of the screen, with the given items in a
 * horizontal RecyclerView. Tapping an item passes it to onChoose and then closes the dialog, while
 * the cancel view only closes it. The adapter is built in onCreate, so it exists only once the
 * dialog has been created. Rows show each item's text and image resources when the item is a
 * ShareChannel or a SharePlatform.
 */
package com.telnevio.community.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.community.R.id as CommunityId
import unnamed.SharePlatform
import unnamed.ShareChannel

// 分享到渠道
class ShareDialog<T>(context: Context, private val data: List<T>, private val onChoose: (T) -> Unit)
    : Dialog(context,R.style.PopupDialog) {

    inner class ShareAdapter(data: List<T>) :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_share, data.toMutableList()) {
        /**
         * Both supported types bind the same two views the same way; an item of any other type
         * binds nothing.
         */
        override fun convert(helper: BaseViewHolder, item: T) {
            if (item is ShareChannel) {
                helper.setText(R.id.tv_share, item.textRes)
                    ?.setImageResource(R.id.iv_share, item.imgRes)
            } else if (item is SharePlatform) {
                helper.setText(R.id.tv_share, item.textRes)
                    ?.setImageResource(R.id.iv_share, item.imgRes)
            }
        }
    }

    private lateinit var shareAdapter : ShareAdapter

    init {
        // The context must be an Activity; any other context makes this cast throw when the dialog
        // is constructed.
        setOwnerActivity(context as Activity)
    }

    private fun onShareItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is read from the adapter's own list copy, which was made from data when
        // onCreate ran.
        shareAdapter.getItem(position).apply {
            onChoose.invoke(this)
        }
        // 选择后当前对话框关闭
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.dialog_share, null))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        shareAdapter = ShareAdapter(data)
        shareAdapter.setOnItemClickListener { adapter, view, position ->
            onShareItemClick(
                adapter,
                view,
                position
            )
        }
        findViewById<RecyclerView>(CommunityId.rv_share)!!.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(CommunityId.rv_share)!!.adapter = shareAdapter
        findViewById<TextView>(CommunityId.tv_cancel)!!.setOnClickListener { onCancelClick(it) }
    }
}
