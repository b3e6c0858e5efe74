/*
 * Lists the gateways returned by ncService.fetchGatewayInfo in a pull-to-refresh list and opens
 * GatewayStepOneActivity for a chosen gateway. initView sets up the title, button text, listeners
 * and recycler first, then starts the first load. Pull-to-refresh runs the same load again. The
 * activity fills the gateways list that the adapter was built over and calls notifyDataSetChanged
 * itself. When the stream completes or fails, it updates the list, stops the refresh and progress
 * indicators, and recomputes the add button's visibility from the entry at selectedPosition.
 */
package com.telnevio.community.ui.smarthome.gateway

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHGateway
import com.telnevio.community.ui.base.BaseTopActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_refresheh_list.*
import unnamed.GatewayModel
import unnamed.IntentKey
import io.reactivex.Observer

class MyGatewayActivity : BaseTopActivity() {

    /**
     * Nothing shown changes this value, so it stays 0. Both the add button and its visibility
     * check therefore use the first gateway.
     */
    private var selectedPosition = 0

    /**
     * The activity clears and fills this list and then notifies the adapter built over it, so
     * items appear only after notifyDataSetChanged.
     */
    private val gateways = ArrayList<GatewayModel>()

    private val adapter: GatewayAdapter = GatewayAdapter(gateways)

    /**
     * The list is cleared first so a refresh does not add to earlier results. The fetch runs on
     * the io scheduler, and every callback below runs on the main thread.
     */
    private fun loadGatewayList() {
        gateways.clear()
        adapter.notifyDataSetChanged()
        ncService.fetchGatewayInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<GHGateway> {
                // Progress starts at subscription and is dismissed in both onError and onComplete.
                override fun onSubscribe(d: Disposable) {
                    showProgress()
                }

                override fun onNext(t: GHGateway) {
                    // A missing config or a null configureNetworkEnable counts as false. A config
                    // with configureNetworkEnable = true gives configureNetwork 1 to every gateway
                    // in this load.
                    val config = ncService.assetManager.smarthomeConfig?.config
                    val enableConfigureNetwork = if (null == config || null == config.configureNetworkEnable) {
                        false
                    } else {
                        config.configureNetworkEnable!!
                    }
                    // A missing sn becomes an empty string, which hides the add button. A missing
                    // onlineStatus becomes 1, which the adapter shows as offline because only 2
                    // counts as online.
                    gateways.add(GatewayModel(t.sn ?: "", t.onlineStatus ?: 1, if (enableConfigureNetwork) 1 else 0))

                    Log.d(logTag, "onNext: $t")
                }

                // This does the same cleanup as onComplete, so gateways received before the
                // failure are still shown and the refresh indicator stops before the message
                // appears.
                override fun onError(e: Throwable) {
                    adapter.notifyDataSetChanged()
                    updateAddButtonVisibility()
                    layout_refresh.finishRefresh()
                    dismissProgress()
                    showToast(e.message)
                }

                // The list is redrawn once after all items arrive, not once for each onNext.
                override fun onComplete() {
                    adapter.notifyDataSetChanged()
                    updateAddButtonVisibility()
                    layout_refresh.finishRefresh()
                    dismissProgress()
                }

            })
    }

    private fun initAddButtonText() {
        btn_add.setText(R.string.gateway_distribution_network)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_refresheh_list
    }

    /**
     * Views and listeners exist before initData starts the load, so its callbacks can update the
     * adapter and the refresh layout.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initViews()
        initData()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun getContentLayoutId(): Int {
        return super.getContentLayoutId()
    }

    private fun initData() {
        requestGatewayList()
    }

    private fun requestGatewayList() {
        loadGatewayList()
    }

    private fun initListeners() {
        btn_add.setOnClickListener {
            // Returns null when the list is empty, because position 0 is out of range. In that
            // case a toast is shown instead of starting the next screen.
            val gatewayModel = adapter.getItemOrNull(selectedPosition)
            if (null != gatewayModel) {
                val intent = Intent(this@MyGatewayActivity, GatewayStepOneActivity::class.java)
                intent.putExtra(IntentKey.DATA.key, gatewayModel)
                startActivity(intent)
            } else {
                showToast("当前无网关")
            }
        }

        layout_refresh.setOnRefreshListener {
            loadGatewayList()
        }

        // Only refresh is enabled, since one fetch returns the whole list.
        layout_refresh.setEnableLoadMore(false)
    }

    private fun initRecycle() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_data.layoutManager = layoutManager

        // A row tap opens the same screen as the add button but does not check sn or
        // configureNetwork.
        adapter.setOnItemClickListener { baseQuickAdapter, item, position ->

            val gatewayModel = baseQuickAdapter?.getItem(position) as GatewayModel
            val intent = Intent(this@MyGatewayActivity, GatewayStepOneActivity::class.java)
            intent.putExtra(IntentKey.DATA.key, gatewayModel)
            startActivity(intent)
        }

        adapter.setOnItemChildClickListener { baseQuickAdapter, item, position ->
            val gatewayModel = baseQuickAdapter?.getItem(position) as GatewayModel
            when (item?.id) {
                R.id.sl_gateway -> {

                }

                R.id.cl_gateway -> {

                }

                R.id.tv_gateway_status -> {

                }
            }
        }

        recycle_data.adapter = adapter

        // The adapter shows this view while its list is empty, for example during a reload or
        // after a fetch that returns no gateways.
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        val tvNoData = inflate.findViewById<TextView>(R.id.text_no_data)
        val ivNoData = inflate.findViewById<ImageView>(R.id.image_no_data)

        tvNoData.setText(R.string.no_configured_gateway)
        ivNoData.setImageResource(R.drawable.ic_no_gateway)

        adapter.setEmptyView(inflate)
    }

    private fun initTitle() {
        setTopTitle(R.string.my_gateway)
    }

    private fun initViews() {
        initTitle()
        initAddButtonText()
        initListeners()
        initRecycle()
    }

    private fun setAddButtonVisibility(visibility: Int) {
        layout_btn.visibility = visibility
    }

    /**
     * The button is visible only when a gateway exists at selectedPosition with a non-blank sn and
     * configureNetwork == 1. An sn of "" or a flag of 0 hides it. INVISIBLE keeps the button's
     * space in the layout.
     */
    private fun updateAddButtonVisibility() {
        if (gateways.isNotEmpty()) {
            if (gateways[selectedPosition].sn.isBlank()
                || gateways[selectedPosition].configureNetwork != 1) {
                setAddButtonVisibility(View.INVISIBLE)
            } else {
                setAddButtonVisibility(View.VISIBLE)
            }
        } else {
            setAddButtonVisibility(View.INVISIBLE)
        }
    }

    /**
     * Binds each GatewayModel row to its sn text and an online or offline status badge.
     */
    class GatewayAdapter(data: MutableList<GatewayModel>) : BaseQuickAdapter<GatewayModel, BaseViewHolder>(R.layout.item_gateway, data) {
        override fun convert(helper: BaseViewHolder, item: GatewayModel) {
            helper.setText(R.id.tv_gateway_sn, item.sn)

            // Only status 2 counts as online. Every other value, including the default 1, gets the
            // offline icon, the offline text and the gray background.
            if (item.status == 2) {
                helper.setImageDrawable(R.id.iv_gateway_status, ResourcesCompat.getDrawable(context.resources, R.drawable.ic_gateway_online, null))
                helper.setText(R.id.tv_gateway_status, context.getString(R.string.online))
                helper.setBackgroundResource(R.id.tv_gateway_status, R.drawable.bg_rect_green_corners_10)
            } else {
                helper.setImageDrawable(R.id.iv_gateway_status, ResourcesCompat.getDrawable(context.resources, R.drawable.ic_gateway_offline, null))
                helper.setText(R.id.tv_gateway_status, context.getString(R.string.offline))
                helper.setBackgroundResource(R.id.tv_gateway_status, R.drawable.bg_rect_gray_corners_10)
            }
        }

        init {
            // These ids must be registered for setOnItemChildClickListener to receive their clicks.
            addChildClickViewIds(R.id.sl_gateway, R.id.cl_gateway, R.id.tv_gateway_status)
        }
    }
}
