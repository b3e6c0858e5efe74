/*
 * Lists device zones, opens screens to add or rename zones, and has a reorder mode toggled by the
 * top-bar right button. loadZones fetches zones on the io thread. On the main thread it copies
 * them into zones, the baseline, and into a separate list for the adapter. In reorder mode the
 * right button sends the adapter's current id order to orderZones. When that completes, drag is
 * turned off, the normal UI is restored, zones reload and a DataChangeEvent is posted. The drag
 * flag decides whether back asks before discarding an unsaved order, and whether row clicks open
 * the rename screen.
 */
package com.telnevio.community.ui.smarthome.apartment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHOrderZonesQ
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_zonelist.*
import org.greenrobot.eventbus.EventBus
import unnamed.ApiResult
import unnamed.IntentKey
import unnamed.RequestCode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.disposables.Disposable
import com.trello.rxlifecycle3.android.ActivityEvent

class ZoneActivity : BaseTopActivity() {

    /**
     * Last loaded order. Dragging moves only the adapter's list, so comparing the two shows
     * unsaved changes.
     */
    private var zones: MutableList<GHDeviceZone>? = null
    private var zoneAdapter: ZoneAdapter? = null
    private var touchHelper: ItemTouchHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_zonelist
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both child screens use request code 0, so any OK result simply reloads.
        if (resultCode == Activity.RESULT_OK) {
            loadZones()
        }
    }

    override fun onBackPressed() {
        if (zoneAdapter?.isItemDraggable == true) {
            // For example, loaded [A,B,C] dragged to [B,A,C]: if isArrayEqual reports a
            // difference, the dialog opens and back is swallowed.
            val oldArr = zones?.toTypedArray()
            val newArr = zoneAdapter?.data!!.toTypedArray()
            if (!ObjectModel.isArrayEqual(oldArr, newArr)) {
                // The dialog is created once and reused. Confirming finishes the activity without
                // sending the order.
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, ::onExitConfirmed, RequestCode.LOGOUT)
                }
                confirmDialog?.show()
                confirmDialog?.setMessage(R.string.confirm_to_exit)
                confirmDialog?.setConfirmText(R.string.exit)
                return
            }
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the refresh listener, so zones reload on every resume.
        layout_refresh.autoRefresh()
    }

    override fun onRightClick() {
        super.onRightClick()

        if (zoneAdapter?.isItemDraggable == true) {
            // Null ids become "" so the array keeps one entry per row. onOrderProgress shows
            // loading at subscribe. Then either the error or the completion callback hides it.
            ncService.orderZones(zoneAdapter?.data?.map { it?.id ?: "" }?.toTypedArray())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ q -> onOrderResponse(q) }, { e -> onOrderError(e) },
                            { onOrderSuccess() }
                    ) { subscription: Disposable -> onOrderProgress(subscription) }
        } else {
            // The helper is attached on the first entry into reorder mode only; later entries
            // reuse it.
            if (null == touchHelper) {
                // The adapter's drag module owns the touch helper and attaches it to the list.
                touchHelper = zoneAdapter!!.draggableModule.itemTouchHelper
                touchHelper!!.attachToRecyclerView(recycle_data)
            }
            // This flips the drag flag, and the rebind then lets convert show the drag icons.
            zoneAdapter?.enableDragItem(touchHelper!!)
            zoneAdapter?.notifyDataSetChanged()

            layout_shadow.visibility = View.INVISIBLE
            tv_name.visibility = View.INVISIBLE
            // Pull-to-refresh stays off while reordering, since a reload would replace the
            // adapter's list with the server order.
            layout_refresh.setEnableRefresh(false)
            setRightText(R.string.save)
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        setTopTitle(R.string.zone_management)
        initAdapter()

        setRightText(R.string.order)
        btn_add.setOnClickListener(::onAddClick)
        layout_refresh.setOnRefreshListener(::onRefresh)
    }

    private fun initAdapter() {
        if (null == zoneAdapter) {
            zones = ArrayList()
            // The adapter gets its own empty list, never the zones list, so the two can differ.
            zoneAdapter = ZoneAdapter(mutableListOf())
            zoneAdapter!!.setOnItemClickListener { adapter, view, position ->
                onZoneItemClick(adapter, view, position)
            }
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            recycle_data.layoutManager = layoutManager
            recycle_data.adapter = zoneAdapter
            val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            val emptyText = emptyView.findViewById<TextView>(R.id.text_no_data)
            val emptyImage = emptyView.findViewById<ImageView>(R.id.image_no_data)
            emptyText.setText(R.string.no_room)
            emptyImage.setImageResource(R.drawable.ic_no_zone)
            zoneAdapter?.setEmptyView(emptyView)
        }
    }

    private fun onAddClick(view: View) {
        val intent = Intent(this, AddPresetNameActivity::class.java)
        intent.putExtra(IntentKey.TYPE.key, 1021)
        startActivityForResult(intent, 0)
    }

    private fun onRefresh(it: RefreshLayout) {
        loadZones()
    }

    private fun loadZones() {
        ncService.deviceZonesList.map { ApiResult(it) }
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onZonesLoaded, ::onLoadError, ::onLoadComplete)
    }

    private fun onLoadError(e: Throwable) {
        showMessage(e.message)
        layout_refresh.finishRefresh()
    }

    private fun onLoadComplete() {
        layout_refresh.finishRefresh()
    }

    private fun onZonesLoaded(result: ApiResult<Array<GHDeviceZone>>) {
        zones?.clear()
        // Throws if the result has no data. The adapter receives a fresh copy, so zones stays
        // untouched by dragging.
        zones?.addAll(result.data?.toList()!!)
        zoneAdapter?.setNewData(result.data?.toMutableList())
    }

    private fun onOrderResponse(q: GHOrderZonesQ) {

    }

    /**
     * Drag is disabled before the reload, so the rebound rows hide the icons. The reload also
     * resets the baseline.
     */
    private fun onOrderSuccess() {
        zoneAdapter?.disableDragItem()
        layout_shadow.visibility = View.VISIBLE
        tv_name.visibility = View.VISIBLE
        layout_refresh.setEnableRefresh(true)
        setRightText(R.string.order)
        loadZones()
        hideLoading()
        EventBus.getDefault().post(DataChangeEvent())
    }

    /**
     * Reorder mode stays on, so the user can press save again.
     */
    private fun onOrderError(e: Throwable) {
        showMessage(e.message)
        hideLoading()
    }

    private fun onOrderProgress(subscription: Disposable?) {
        showLoading()
    }

    private fun onZoneItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // While reordering, row clicks are ignored.
        if (zoneAdapter?.isItemDraggable == true) {
            return
        }
        val zone = adapter.getItem(position) as GHDeviceZone
        val intent = Intent(this, ModifyZoneNameActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable(IntentKey.ZONE.key, zone)
        intent.putExtra(IntentKey.DATA.key, bundle)
        startActivityForResult(intent, 0)
    }

    private fun onExitConfirmed(requestCode: RequestCode, data: Any?) {
        finish()
    }

    /**
     * Implementing DraggableModule gives the adapter its draggableModule. convert hides each row's
     * drag icon unless dragging is enabled.
     */
    private class ZoneAdapter(list: MutableList<GHDeviceZone?>?) : BaseQuickAdapter<GHDeviceZone?, BaseViewHolder>
    (R.layout.item_zone, list), DraggableModule {
        override fun convert(helper: BaseViewHolder, zone: GHDeviceZone?) {
            helper.setText(R.id.tv_zone, zone?.name)
                    .setGone(R.id.iv_order, !isItemDraggable)
        }

        /** Whether rows can be dragged (the drag module's switch). */
        val isItemDraggable: Boolean
            get() = draggableModule.isDragEnabled

        /**
         * Only sets the module's flag; rows show their icons once the caller rebinds them.
         */
        fun enableDragItem(helper: ItemTouchHelper) {
            draggableModule.isDragEnabled = true
        }

        fun disableDragItem() {
            draggableModule.isDragEnabled = false
        }
    }
}
