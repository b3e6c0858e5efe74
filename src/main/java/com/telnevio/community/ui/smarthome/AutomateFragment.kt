/*
 * Shows a pull-to-refresh, paged list of linkages, each row with a switch that enables or disables
 * it. loadLinkages fills the shared linkages list page by page from mService and hands it to
 * AutomateAdapter, while the refresh and load-more listeners move the page counter. onStatusFetch
 * reconciles the listed statuses with the latest ones and redraws only the rows that changed.
 * Toggling a switch sends updateLinkageStatus and restores the switch silently on failure. The
 * configuration loaded in onViewCreated decides whether tapping a row opens an editable or a
 * read-only detail screen.
 */
package com.telnevio.community.ui.smarthome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.kyleduo.switchbutton.SwitchButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoReadActivity
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApartmentChangedEvent
import unnamed.subscribeIgnore

class AutomateFragment : BaseFragment() {

    /**
     * Zero-based page requested from getLinkageListPage; 0 means a refresh that replaces the list,
     * higher values append.
     */
    private var page = 0
    /**
     * Last value from onHiddenChanged, so onPause and onResume leave the timer alone while the
     * fragment is hidden.
     */
    private var hidden = false

    private var adapter: AutomateAdapter? = null

    /**
     * The same list instance the adapter is built on; loadLinkages clears and appends to it, then
     * passes it to setList.
     */
    var linkages: ArrayList<GHLinkage>? = null

    /**
     * Stays null until the configuration request succeeds; while null, row taps do nothing.
     */
    private var smarthomeConfig: CHSmarthomeConfiguration? = null

    // Syncs the switch state of the listed linkages with their latest status
    override fun onStatusFetch() {
        val sn = mService.gatewaySn
        // No request is made when nothing is listed or there is no gateway serial.
        if (linkages.isNullOrEmpty() || sn.isNullOrEmpty()) return
        mService.getLinkageStatusList()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ zd ->
                zd.first?.let { results ->
                    results.forEach { result ->
                        linkages?.let { list ->
                            val linkage = list.firstOrNull { it.id == result.reactorId }
                            linkage?.let {
                                // Only changed rows are notified. Example: list [A Enable, B
                                // Unable] and a result for B with Enable gives index 1 and
                                // notifyItemChanged(1). convert then sets the switch with
                                // setCheckedNoEvent, so no update request is sent.
                                if (linkage.status != result.status) {
                                    val index = list.indexOf(linkage)
                                    linkage!!.status = result.status
                                    adapter?.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }, {
                showToast(it.message)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scene_automate
    }

    private fun loadLinkages() {
        // Without user info or minIOAuth no request is sent, but the running refresh or load-more
        // indicator is still stopped so it does not keep spinning.
        if (mService?.currentUserInfo == null || mService?.assetManager?.minIOAuth == null) {
            val refresh = view?.findViewById<SmartRefreshLayout>(R.id.layout_refresh)
            if (page == 0) refresh?.finishRefresh() else refresh?.finishLoadMore()
        }
        mService?.currentUserInfo?.let {
            mService.assetManager.minIOAuth?.let {
                mService
                    .getLinkageListPage(page)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ zd ->
                        if (page == 0) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                            // A first-page load clears the old items before this page is appended.
                            linkages?.clear()
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                        }
                        zd.second.let {
                            // A total of zero pages turns load-more off.
                            if (it.totalPages == 0) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(false)
                            } else {
                                it.totalPages.let { totalPages ->
                                    it.currentPage.let { currentPage ->
                                        if (totalPages == currentPage?.plus(1)) view!!.findViewById<SmartRefreshLayout>(
                                            R.id.layout_refresh
                                        ).setEnableLoadMore(false)
                                    }
                                }
                            }
                        }
                        // Appends this page's items; the list reaches the adapter only in the
                        // completion callback below.
                        linkages?.addAll(zd.first!!)
                    }, {
                        if (page == 0) {
                            view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                        } else {
                            view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishLoadMore()
                            // A failed load-more steps the page back, so the next attempt asks for
                            // the same page again. Example: page 1 goes to 2, fails, and returns
                            // to 1.
                            --page
                        }
                    }) {
                        // Runs only on completion, not on error. It pushes the accumulated list to
                        // the adapter.
                        view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).finishRefresh()
                        adapter?.setList(linkages)
                    }
                // Subscribes to linkageList and ignores its result.
                mService.linkageList.subscribeIgnore()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeApartmentEvent(event: ApartmentChangedEvent) {
        // Refreshes only when the event reports that a refresh is needed.
        if (event.needRefresh()) {
            view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        setTimerPaused(hidden)
        if (!hidden) {
            view!!.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // While hidden, onHiddenChanged has already paused the timer, so pause and resume act only
        // while visible.
        if (!hidden) {
            setTimerPaused(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!hidden) {
            setTimerPaused(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // List, adapter, click and switch listeners, RecyclerView setup and empty view are created
        // only while no adapter exists yet.
        if (adapter == null) {
            linkages = ArrayList()
            adapter = AutomateAdapter(linkages!!)
            adapter?.setOnItemClickListener { _, _, position ->
                if (smarthomeConfig?.config?.reactorDetailsEnable == true) {
                    val item = adapter?.getItem(position)
                    // Opens the screen in "modify" mode for the tapped linkage's id, with request
                    // code 0.
                    startActivityForResult(
                        Intent(
                            activity,
                            if (smarthomeConfig?.config?.editReactorEnable == true) AutomateInfoActivity::class.java else AutomateInfoReadActivity::class.java
                        ).putExtra("funType", "modify")
                            .putExtra("automateId", item?.id),
                        0
                    )
                }
            }
            adapter?.setListener(object : OnAutomateSwitchListener {
                override fun onSwitchChanged(linkage: GHLinkage?, view: SwitchButton?, isChecked: Boolean) {
                    mService
                        .updateLinkageStatus(
                            if (isChecked) GHLinkageStatus.Enable else GHLinkageStatus.Unable,
                            linkage?.id
                        )
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // The local status changes only after the server accepts, so later
                            // onStatusFetch comparisons use the confirmed value.
                            linkage?.status = if (isChecked) GHLinkageStatus.Enable else GHLinkageStatus.Unable
                        }, {
                            // On failure the switch returns to its previous state without firing
                            // the listener, which avoids sending a second request.
                            view?.setCheckedNoEvent(!isChecked)
                            showToast(it.message)
                        })
                }
            })
            val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.recycle_data).layoutManager = linearLayoutManager
            view.findViewById<RecyclerView>(R.id.recycle_data)
                .addItemDecoration(VerticalItemDecoration(ScreenUtil.dpToPx(activity, -4f)))
            view.findViewById<RecyclerView>(R.id.recycle_data).adapter = adapter
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
            val textNoData = emptyView.findViewById<TextView>(R.id.text_no_data)
            val imageNoData = emptyView.findViewById<ImageView>(R.id.image_no_data)
            textNoData.setText(R.string.no_automate)
            imageNoData.setImageResource(R.drawable.ic_no_automate)
            adapter?.setEmptyView(emptyView)
        }
        // Refresh starts again from page 0 and turns load-more back on, because an earlier
        // last-page load may have disabled it.
        view.findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnRefreshListener {
            page = 0
            view.findViewById<SmartRefreshLayout>(R.id.layout_refresh).setEnableLoadMore(true)
            loadLinkages()
        }
        view.findViewById<SmartRefreshLayout>(R.id.layout_refresh).setOnLoadMoreListener {
            // The page is advanced before loading; loadLinkages steps it back if the request
            // fails.
            ++page

            loadLinkages()
        }
        // Starts the first load as soon as the view exists.
        view.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()

        // Each emission from the modify subject reloads the list from page 0 through the refresh
        // listener.
        mService
            .getLinkageModifySubject()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                view.findViewById<SmartRefreshLayout>(R.id.layout_refresh).autoRefresh()
            }

        // The configuration is requested only when a current asset exists; errors are ignored and
        // leave smarthomeConfig null.
        if (mService.currentAsset != null) {
            mService.getSmarthomeConfiguration().compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ smarthomeConfig ->
                this.smarthomeConfig = smarthomeConfig
            }, {
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class AutomateAdapter(linkages: MutableList<GHLinkage>) :
        BaseQuickAdapter<GHLinkage, BaseViewHolder>(R.layout.item_automate, linkages) {

        private var listener: OnAutomateSwitchListener? = null
        override fun convert(helper: BaseViewHolder, item: GHLinkage) {
            helper.setText(R.id.text_automate, item.name)
            val switchButton: SwitchButton = helper.getView(R.id.switch_button)
            // The bound item is stored on the switch, so the listener reports the linkage that
            // currently occupies this recycled row.
            switchButton.tag = item
            switchButton.setOnCheckedChangeListener { s, isChecked ->
                this.listener?.onSwitchChanged(switchButton.tag as GHLinkage, s as SwitchButton, isChecked)
            }
            // Setting the state without an event keeps binding a row from triggering an update
            // request.
            switchButton.setCheckedNoEvent(item.status == GHLinkageStatus.Enable)
        }

        fun setListener(l: OnAutomateSwitchListener) {
            listener = l
        }
    }

    /**
     * Callback from AutomateAdapter to the fragment, giving the linkage, its switch and the new
     * checked state.
     */
    interface OnAutomateSwitchListener {
        fun onSwitchChanged(linkage: GHLinkage?, view: SwitchButton?, isChecked: Boolean)
    }
}
