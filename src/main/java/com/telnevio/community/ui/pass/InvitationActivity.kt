/*
 * Lists the user's visitor invitations in a paged, pull-to-refresh RecyclerView and opens
 * AddInvitationActivity to create new ones. Refresh resets pageIndex to 0 and load-more advances
 * it; loadData then clears or appends to visitors, the list shared with InvitationAdapter, and
 * hands it to the adapter when the request completes. A RESULT_OK from the add screen starts a
 * fresh refresh.
 */
package com.telnevio.community.ui.pass

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.model.getVisitorList
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.communitylib.model.CHVisitorInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

class InvitationActivity : BaseTopActivity() {
    /**
     * Binds one CHVisitorInfo per row, turning its millisecond timestamp strings into text with
     * the two formatters.
     */
    class InvitationAdapter(list: MutableList<CHVisitorInfo>?) :
        BaseQuickAdapter<CHVisitorInfo, BaseViewHolder>(R.layout.item_invitation, list) {
        val dateTimeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        override fun convert(helper: BaseViewHolder, item: CHVisitorInfo) {
            val createTime = if (item.createTime != null) dateTimeFormat.format(item.createTime!!.toLong()) else null
            val startTime = if (item.startTime != null) dateTimeFormat.format(item.startTime!!.toLong()) else null
            // Only the time of day is kept for the end, so the validity text shows the start date
            // and time followed by just the end time.
            val endTime = if (item.expireTime != null) timeFormat.format(item.expireTime!!.toLong()) else null
            // The plate label and value are removed from the layout together when the plate is
            // null or blank. The expired badge shows when expireTime is at or before now and stays
            // hidden when expireTime is null.
            helper.setText(R.id.text_create_time_value, createTime)
                .setText(R.id.text_inviter_value, item.createUser)
                .setText(R.id.text_visitor_name_value, item.name)
                .setText(R.id.text_visitor_number_value, item.number)
                .setText(R.id.text_visitor_phone_value, item.mobilePhone)
                .setGone(R.id.text_car_number, item.plateNumber.isNullOrBlank())
                .setGone(R.id.text_car_number_value, item.plateNumber.isNullOrBlank())
                .setText(R.id.text_car_number_value, item.plateNumber)
                .setText(R.id.text_expired_time_value, "$startTime-$endTime")
                .setVisible(R.id.image_expired,
                    item.expireTime?.let { it.toLong() <= System.currentTimeMillis() } ?: false)

        }
    }

    private var adapter: InvitationAdapter? = null
    override fun getLayoutId(): Int = R.layout.layout_refresheh_list
    /**
     * The same instance is passed to the adapter in initAdapter, so clearing or appending here
     * changes the adapter's data.
     */
    private var visitors: ArrayList<CHVisitorInfo>? = null
    /**
     * Zero-based page number sent to the server; 0 marks a refresh that replaces the list.
     */
    private var pageIndex = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; autoRefresh fires the refresh listener, which reloads from
        // page 0.
        if (resultCode == Activity.RESULT_OK) {
            findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
        }
    }

    private fun initAdapter() {
        // Views and adapter are set up once, while the refresh and load-more listeners are
        // registered on every call.
        if (adapter == null) {
            visitors = ArrayList()
            adapter = InvitationAdapter(visitors)
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.recycle_data).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recycle_data).addItemDecoration(VerticalItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.general_minus_seven)))
            findViewById<RecyclerView>(R.id.recycle_data).adapter = adapter
            val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            val tipText = emptyView.findViewById<TextView>(R.id.text_no_data)
            val emptyImage = emptyView.findViewById<ImageView>(R.id.image_no_data)
            tipText.setText(R.string.no_invitation)
            emptyImage.setImageResource(R.drawable.ic_no_invitation)
            adapter?.setEmptyView(emptyView)
        }
        findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnRefreshListener {
            pageIndex = 0
            loadData()
        }
        findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnLoadMoreListener {
            pageIndex++
            loadData()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTopTitle(R.string.fun_1001_visitor)
        findViewById<Button>(R.id.btn_add).setText(R.string.add_visitor)
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            val intent = Intent(this, AddInvitationActivity::class.java)
            startActivityForResult(intent, 0)
        }
        initAdapter()
        // Starts the first load through the refresh listener set in initAdapter, so initAdapter
        // must run before it.
        findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
    }

    private fun loadData() {
        // Constants.limit is the page size; the reply pairs the items with paging info.
        WebApi.getVisitorList(pageIndex, Constants.limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // Page 0 ends the refresh spinner and drops the old rows; later pages end the
                // load-more spinner and append.
                if (pageIndex == 0) {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                    visitors?.clear()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                }
                // currentPage is treated as zero-based: with totalPages 3, currentPage 2 gives 2 +
                // 1 = 3 and disables load-more. A null currentPage makes the comparison false, so
                // load-more stays enabled.
                if (it.second.totalPages == 0) {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(false)
                } else if (it.second.totalPages == it.second.currentPage?.plus(1)) {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(true)
                }
                visitors?.addAll(it.first!!)
            }, {
                if (pageIndex == 0) {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                    // Undoing the increment makes the next load-more ask for the same page again.
                    pageIndex--
                }
                showMessage(it.message)
            }, {
                // The adapter is handed the list only when the stream completes, not in onNext.
                adapter?.setList(visitors)
            })
    }
}
