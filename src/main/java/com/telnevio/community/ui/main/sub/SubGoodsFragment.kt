/*
 * Shows a two-column grid of recommended goods that is filled one page at a time from a remote
 * request, or with blank placeholder items when no service is available. onViewCreated sets up the
 * load-more listener and the grid, then starts the first request. Each load-more pull increments
 * page and calls requestGoods again. The shared goodsList is changed in place by the request
 * callbacks, and the adapter is only redrawn once the stream completes. A failed load-more rolls
 * page back so the next pull asks for the same page.
 */
package com.telnevio.community.ui.main.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.BuriedConstants
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.widget.decoration.GridNewItemDecoration
import com.telnevio.community.util.ActivityUtil
import com.telnevio.communitylib.model.CHGoodsInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_sub.*

import io.reactivex.disposables.Disposable
import unnamed.IntentKey
import unnamed.ResultObserver
import unnamed.ValuePair
import unnamed.AnalyticsTarget
import unnamed.ApiProvider

class SubGoodsFragment : BaseFragment() {

    /**
     * Passed to the adapter at construction; every update changes this list and then calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    private val goodsList = arrayListOf<CHGoodsInfo>()

    private val goodsAdapter = SubGoodsAdapter(goodsList)

    /**
     * Used for the grid's column count, the item decoration and the number of placeholder items.
     */
    private val spanCount = 2

    /**
     * Zero-based page index sent with each request; 0 replaces the list, higher values append to
     * it.
     */
    private var page = 0

    override fun getLayoutId(): Int = R.layout.fragment_sub

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Returns early when there are no arguments, since requireArguments throws in that case.
        arguments ?: return
        requireArguments().getString(IntentKey.TYPE.key)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefresh()
        initRecyclerView()
        // With no service, no request is made and blank items fill the grid instead.
        ncService?.let {
            requestGoods()
        } ?: kotlin.run {
            showPlaceholders()
        }

    }

    private fun initRefresh() {
        // Each pull loads the next page
        sr_main_sub.setOnLoadMoreListener {
            page++
            requestGoods()
        }
        // Only load-more is enabled, so page 0 is requested just once, when the view is created.
        sr_main_sub.setEnableRefresh(false)
    }

    private fun initRecyclerView() {
        val layoutManager =
            GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        rv_main_sub.layoutManager = layoutManager
        val spacingTop = resources.getDimensionPixelOffset(R.dimen.general_minus_six)
        val spacingBottom = resources.getDimensionPixelOffset(R.dimen.general_minus_two)
        rv_main_sub.addItemDecoration(GridNewItemDecoration(spacingTop, spacingBottom, spanCount))
        goodsAdapter.setOnItemClickListener { adapter, _, position ->
            val goods = adapter?.getItem(position) as CHGoodsInfo?
            goods ?: return@setOnItemClickListener
            // The click event records the event type, the source, and the goods id and name, and
            // is sent before the detail URL opens.
            val param = HashMap<String, Any?>()
            param[BuriedConstants.keyEvent] = BuriedConstants.eventGoodsClick
            param[BuriedConstants.keySource] = BuriedConstants.sourceSubGoods
            param[BuriedConstants.keyGoodsId] = goods.id
            param[BuriedConstants.keyGoodsName] = goods.name
            AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, param as HashMap<String, Any>, true)
            ActivityUtil.openBrowserPageWithAuth(activity, goods.detailUrl, "", true)
        }
        rv_main_sub.adapter = goodsAdapter
        // A custom empty state with its own text and image, handed to the adapter.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null)
        val tvNoData: TextView = emptyView.findViewById(R.id.text_no_data)
        val ivNoData: ImageView = emptyView.findViewById(R.id.image_no_data)
        tvNoData.setText(R.string.sub_fragment_no_data)
        ivNoData.setImageResource(R.drawable.ic_no_gateway)
        goodsAdapter.setEmptyView(emptyView)
    }

    private fun requestGoods() {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views directly.
        ApiProvider.ApiObservables.recommendedGoods(ncService, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<ValuePair<List<CHGoodsInfo>?, GHSaasListResult?>>() {

                override fun onError(e: Throwable) {
                    // A response can arrive after the fragment is detached, when its views must
                    // not be touched, so it is dropped.
                    if (!isAdded) return
                    if (page == 0) {
                        sr_main_sub.finishRefresh()
                    } else {
                        sr_main_sub.finishLoadMore()
                        // Undoes the increment made by the load-more listener; for example, a
                        // failure on page 3 leaves page at 2, and the next pull asks for page 3
                        // again.
                        page--
                    }
                }

                override fun onNext(value: ValuePair<List<CHGoodsInfo>?, GHSaasListResult?>) {
                    if (!isAdded) return
                    // A null list leaves goodsList unchanged; the adapter is not notified until
                    // onComplete.
                    value.first?.let {
                        if (page == 0) {
                            goodsList.clear()
                            goodsList.addAll(it)
                        } else {
                            goodsList.addAll(it)
                        }
                    }
                    // Without paging info, load-more stays enabled. currentPage is treated as
                    // zero-based: with totalPages 5, currentPage 4 gives 4 + 1 == 5 and load-more
                    // is disabled; totalPages 0 disables it as well.
                    value.second ?: return
                    // Last page reached
                    if ((value.second.totalPages == 0) || (value.second.totalPages == value.second.currentPage?.plus(1))) {
                        sr_main_sub.setEnableLoadMore(false)
                    }
                }

                override fun onComplete() {
                    if (!isAdded) return
                    if (page == 0) {
                        sr_main_sub.finishRefresh()
                    } else {
                        sr_main_sub.finishLoadMore()
                    }
                    // Redraws the grid after the refresh or load-more indicator has been stopped.
                    goodsAdapter.notifyDataSetChanged()
                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }

    private fun showPlaceholders() {
        goodsList.clear()
        // Adds spanCount blank CHGoodsInfo entries, which make one full row.
        for (index in 0 until spanCount) {
            goodsList.add(index, CHGoodsInfo())
        }
        goodsAdapter.notifyDataSetChanged()
    }

}
