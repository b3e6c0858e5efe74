/*
 * Shows a screen that lists automations (GHLinkage items), with a pull-to-refresh layout, a switch
 * on each row and a button to create a new one. Refreshing calls loadAutomates, which refills the
 * linkages list that the adapter also holds and then hands it back to the adapter. A refresh is
 * started on every resume and whenever the service's linkage-modify subject emits. Row clicks read
 * the fetched smarthomeConfiguration to decide whether to open anything, and which screen to open.
 * Switch toggles travel from the adapter through OnSwitchChangeListener to a status update on the
 * service.
 */
package com.telnevio.community.ui.smarthome

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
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
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoReadActivity
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AutomateActivity : BaseTopActivity() {

    /**
     * Holds views looked up by id. Only found views are stored, so an id with no view is looked up
     * again on every call.
     */
    private val viewCache = linkedMapOf<Int, View>()

    /**
     * This is the same list instance that is given to the adapter in initView. It stays null until
     * then, so clear and addAll in loadAutomates do nothing before initView has run.
     */
    private var linkages: ArrayList<GHLinkage>? = null
    private var adapter: AutomateAdapter? = null

    /**
     * Stays null until the configuration request succeeds. While it is null, both permission flags
     * read as false, so row clicks are ignored.
     */
    private var smarthomeConfiguration: CHSmarthomeConfiguration? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_scene_automate
    }

    /**
     * With no current user or no minIOAuth, this only stops the refresh spinner. Otherwise each
     * emission replaces the list contents, and completion pushes the list to the adapter. Every
     * path, including an error, ends the refresh.
     */
    fun loadAutomates() {
        if (mService?.currentUserInfo == null
            || mService.assetManager.minIOAuth == null
        ) {
            (findViewCached(id.layout_refresh) as SmartRefreshLayout).finishRefresh()
            return
        }

        mService.linkageList.compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                it.let { linkages ->
                    (findViewCached(id.layout_refresh) as SmartRefreshLayout).finishRefresh()
                    this@AutomateActivity.linkages?.clear()
                    this@AutomateActivity.linkages?.addAll(linkages!!)
                }
            }, {
                (findViewCached(id.layout_refresh) as SmartRefreshLayout).finishRefresh()
                showToast(it.message)
            }, {
                (findViewCached(id.layout_refresh) as SmartRefreshLayout).finishRefresh()
                // The adapter's data is the same list object, so the rows are redrawn here, when
                // the stream completes, not on each emission.
                adapter?.setList(this.linkages)
            })

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val refreshLayout = findViewCached(id.layout_refresh) as SmartRefreshLayout
        // autoRefresh fires the refresh listener set in initView, so the list reloads every time
        // the screen comes back, for example after returning from a detail screen.
        refreshLayout.autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.auto_management)

        val tvAdd = findViewCached(id.tv_add) as TextView
        tvAdd.text = getString(R.string.new_automate)

        (findViewCached(id.btn_add) as Button).setOnClickListener {
            intent = Intent(this, AutomateInfoActivity::class.java)
            intent.putExtra("funType", "new")
            // Request code 1 is used for a new automation. Opening an existing one uses 0.
            startActivityForResult(intent, 1)
        }

        // The adapter, the RecyclerView and the empty view are set up once per activity instance.
        // The listeners and subscriptions below this block are registered on every initView call.
        if (adapter == null) {
            linkages = ArrayList()
            adapter = AutomateAdapter(linkages)

            adapter?.setOnItemClickListener { _, _, position ->
                //用户权限，是否可以查看自动联动详情
                val canViewDetails: Boolean =
                    smarthomeConfiguration?.config?.reactorDetailsEnable == true
                // The detail view is gated first by reactorDetailsEnable. Then editReactorEnable
                // picks the screen. For example, details true and edit false opens
                // AutomateInfoReadActivity.
                if (!canViewDetails) {
                    return@setOnItemClickListener
                }
                val item = adapter?.getItem(position) as GHLinkage?
                //用户权限，是否可以编辑自动联动
                val canEditLinkage: Boolean =
                    smarthomeConfiguration?.config?.editReactorEnable == true
                val targetClass =
                    if (canEditLinkage) AutomateInfoActivity::class.java else AutomateInfoReadActivity::class.java
                val intent = Intent(this, targetClass)
                intent.putExtra("funType", "modify")
                intent.putExtra("automateId", item?.id)
                startActivityForResult(intent, 0)
            }

            adapter?.setListener(object : OnSwitchChangeListener {

                override fun onSwitchChanged(
                    linkage: GHLinkage?,
                    button: SwitchButton?,
                    isOn: Boolean
                ) {
                    // On success, the item's status is updated locally so a later rebind shows the
                    // new state. On failure, the switch is reverted with setCheckedNoEvent, so the
                    // revert does not send another request.
                    mService.updateLinkageStatus(
                        if (isOn) GHLinkageStatus.Enable else GHLinkageStatus.Unable,
                        linkage?.id
                    )
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            linkage?.status = if (isOn) GHLinkageStatus.Enable else GHLinkageStatus.Unable
                        }, {
                            button?.setCheckedNoEvent(!isOn)
                            showToast(it.message)
                        })
                }

            })

            val linearlayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            (findViewCached(id.recycle_data) as RecyclerView).run {
                layoutManager = linearlayoutManager
                // A spacing of -4 dp is converted to pixels for the item decoration.
                addItemDecoration(VerticalItemDecoration(ScreenUtil.dp2px(this@AutomateActivity, -4f)))
                this.adapter = this@AutomateActivity.adapter
            }

            val emptyView =
                LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            val emptyTextView: TextView = emptyView.findViewById(R.id.text_no_data)
            val emptyImageView: ImageView = emptyView.findViewById(R.id.image_no_data)
            emptyTextView.setText(R.string.no_automate)
            emptyImageView.setImageResource(R.drawable.ic_no_automate)
            // The adapter shows this view whenever the list is empty.
            adapter?.setEmptyView(emptyView)
        }

        (findViewCached(id.layout_refresh) as SmartRefreshLayout).setOnRefreshListener {
            loadAutomates()
        }

        mService.getLinkageModifySubject()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                (findViewCached(id.layout_refresh) as SmartRefreshLayout).autoRefresh()
            }


        // The configuration is requested only when there is a current asset. Errors are ignored,
        // which leaves row clicks disabled.
        if (mService.currentAsset != null) {
            mService.getSmarthomeConfiguration()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    smarthomeConfiguration = it
                }, {
                })
        }

    }

    class AutomateAdapter(data: MutableList<GHLinkage>?) :
        BaseQuickAdapter<GHLinkage, BaseViewHolder>(
            R.layout.item_automate, data
        ) {
        private var listener: OnSwitchChangeListener? = null
        /**
         * The tag holds the item bound to this row, so a recycled switch reports its current item.
         * The switch state is set after the listener, without firing an event, so binding never
         * sends a status update.
         */
        override fun convert(helper: BaseViewHolder, item: GHLinkage) {
            helper.setText(R.id.text_automate, item.name)
            val switchButton = helper.getView<SwitchButton>(R.id.switch_button)
            switchButton.tag = item
            switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                listener?.onSwitchChanged(switchButton.tag as GHLinkage, buttonView as SwitchButton, isChecked)
            }
            switchButton.setCheckedNoEvent(item.status == GHLinkageStatus.Enable)
        }

        fun setListener(listener: OnSwitchChangeListener) {
            this.listener = listener
        }
    }

    /**
     * Lets the adapter pass switch changes back to the activity, along with the switch itself so
     * the change can be reverted.
     */
    interface OnSwitchChangeListener {
        fun onSwitchChanged(
            linkage: GHLinkage?,
            switchButton: SwitchButton?,
            isChecked: Boolean
        )
    }


    /**
     * Checks the cache first and falls back to findViewById, storing the result when one is found.
     */
    fun findViewCached(id: Int): View? {
        var v: View? = viewCache[id]
        if (v == null) {
            v = findViewById(id)

            if (v != null) {
                viewCache[id] = v
            }
        }

        return v
    }

}
