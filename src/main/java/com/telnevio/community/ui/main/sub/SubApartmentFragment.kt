/*
 * Shows recommended real estate in a two-column grid with paged loading. loadEstates requests page
 * pageIndex for cityName off the main thread. Page 0 replaces estates and later pages append to
 * it, and pageIndex advances when a request completes. A sticky RefreshRecApartmentEvent cancels
 * any running request through loadDisposable, resets paging, sets the city and reloads, while the
 * load-more gesture asks for the next page. Without ncService the list is filled with blank items
 * instead.
 */
package com.telnevio.community.ui.main.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.BuriedConstants
import com.telnevio.community.R.id as communityId
import com.telnevio.community.event.RefreshRecApartmentEvent
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.widget.decoration.GridNewItemDecoration
import com.telnevio.community.util.ActivityUtil
import com.telnevio.communitylib.model.CHRealEstate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.disposables.Disposable
import unnamed.IntentKey
import unnamed.ResultObserver
import unnamed.ValuePair
import unnamed.AnalyticsTarget
import unnamed.ApiProvider

class SubApartmentFragment : BaseFragment() {

    private var cityName: String? = null

    private var pageIndex: Int = 0

    /**
     * Held so a city change can cancel a request still in flight before a new page-0 load starts.
     */
    private var loadDisposable: Disposable? = null

    private val estates: ArrayList<CHRealEstate> = ArrayList()

    private val adapter =
        SubApartmentAdapter(estates)

    private val spanCount = 2

    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    fun onRefreshRecApartmentEvent(event: RefreshRecApartmentEvent) {
        // Removed at once so the same sticky event is not delivered again when the fragment
        // subscribes later.
        EventBus.getDefault().removeStickyEvent(event)
        val nationwide = getString(R.string.sub_fragment_nationwide)
        val startCity = event.cityName

        // Reload estates
        loadDisposable?.dispose()
        // Page 0 makes the next onNext replace the list instead of appending to it.
        pageIndex = 0
        view?.findViewById<SmartRefreshLayout>(communityId.sr_main_sub)?.apply {
            // A cancelled load-more never reaches finishLoadMore, so its footer is closed here.
            finishLoadMore()
            // An earlier last page may have turned load-more off, so paging starts again for the
            // new city.
            setEnableLoadMore(true)
        }
        // The localized nationwide label maps to a null city, and loadEstates passes that null to
        // the request.
        if (nationwide != startCity) {
            this.cityName = startCity
        } else {
            this.cityName = null
        }
        loadEstates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) {
            return
        }
        requireArguments().getString(IntentKey.TYPE.key)
        // The initial city comes from the VALUE argument; without arguments, cityName stays null.
        this.cityName = requireArguments().getString(IntentKey.VALUE.key)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sub
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()

        initRecyclerView()

        // Within this class, loads start only from the refresh event or from load-more, so nothing
        // is requested here.
        if (ncService == null) {
            // No service available, fill in placeholder data
            fillPlaceholders()
        }
    }

    private fun initRefreshLayout() {
        with(requireView().findViewById<SmartRefreshLayout>(communityId.sr_main_sub)) {
            // Each load-more requests the current pageIndex, which onComplete has already moved
            // past the last loaded page.
            setOnLoadMoreListener { loadEstates() }
            setEnableRefresh(false)
        }
    }

    private fun fillPlaceholders() {
        estates.clear()

        // Ten blank CHRealEstate entries serve as placeholders, with whatever values the
        // no-argument constructor gives.
        for (i in 0 until 10) {
            estates.add(i, CHRealEstate())
        }
        adapter.notifyDataSetChanged()
    }

    private fun initRecyclerView() {
        // Set the grid layout manager of recycler view
        val layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        with(requireView().findViewById<RecyclerView>(communityId.rv_main_sub)) {
            this.layoutManager = layoutManager

            // Add custom decoration
            val halfGap = resources.getDimensionPixelOffset(R.dimen.general_minus_two)
            val horizontalGap = resources.getDimensionPixelOffset(R.dimen.general_minus_six)
            addItemDecoration(
                GridNewItemDecoration(
                    horizontalGap,
                    halfGap,
                    spanCount
                )
            )
        }

        // Set adapter
        adapter.run {
            // A null item ends the handler; otherwise the click is tracked and then opens the
            // item's mini program by its applet id and link.
            setOnItemClickListener { adapter, view, position ->
                val placeholder = adapter?.getItem(position) as CHRealEstate? ?: return@setOnItemClickListener

                // Buried Point
                val listBuriedPoint = hashMapOf<String, Any?>(
                    BuriedConstants.getEventKey() to BuriedConstants.getEventValue(),
                    BuriedConstants.getPageKey() to BuriedConstants.getPageValue(),
                    BuriedConstants.getIdKey() to placeholder.id,
                    BuriedConstants.getNameKey() to placeholder.name,
                )
                AnalyticsTarget.AnalyticsHelper.trackEvent(ncService, listBuriedPoint as HashMap<String, Any>, true)

                ActivityUtil.openMiniProgram(activity, placeholder.appletOriginalId, placeholder.appletLink)
            }
            requireView().findViewById<RecyclerView>(communityId.rv_main_sub).adapter = this

            // The adapter shows this view while estates is empty; its text and image are set here.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_empty, null)
            with(view) {
                val noDataText = findViewById<TextView>(R.id.text_no_data)
                val noDataImage = findViewById<ImageView>(R.id.image_no_data)
                noDataText.setText(R.string.sub_fragment_no_data)
                noDataImage.setImageResource(R.drawable.ic_no_gateway)
            }
            setEmptyView(view)
        }
    }

    private fun loadEstates() {
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views and estates are touched.
        ApiProvider.ApiObservables.recommendedProperties(ncService, cityName, pageIndex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<ValuePair<List<CHRealEstate>?, GHSaasListResult?>>() {
                override fun onError(e: Throwable) {
                    // Callbacks that arrive after the fragment is no longer added return early,
                    // since they would look up its views.
                    if (!isAdded) {
                        return
                    }

                    // pageIndex is not advanced on error, so the next load-more retries the same
                    // page.
                    if (pageIndex == 0) {
                        requireView().findViewById<SmartRefreshLayout>(communityId.sr_main_sub).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(communityId.sr_main_sub).finishLoadMore()
                    }
                }

                override fun onNext(t: ValuePair<List<CHRealEstate>?, GHSaasListResult?>) {
                    if (!isAdded) {
                        return
                    }

                    // A null list leaves estates unchanged; the adapter is told about the change
                    // only in onComplete.
                    t.first?.let {
                        if (pageIndex == 0) {
                            estates.clear()
                            estates.addAll(it)
                        } else {
                            estates.addAll(it)
                        }
                    }
                    // Without paging info, the load-more state stays as it is.
                    val result = t.second ?: return
                    // Turns load-more off on the last page; for example, with totalPages 3 and
                    // currentPage 2, 2 + 1 equals 3. A totalPages of 0 also ends paging.
                    if ((result.totalPages == 0 || result.totalPages == result.currentPage?.plus(1))) {
                        with(requireView().findViewById<SmartRefreshLayout>(communityId.sr_main_sub)) {
                            setEnableLoadMore(false)
                        }
                    }
                }

                override fun onComplete() {
                    if (!isAdded) {
                        return
                    }

                    if (pageIndex == 0) {
                        requireView().findViewById<SmartRefreshLayout>(communityId.sr_main_sub).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(communityId.sr_main_sub).finishLoadMore()
                    }
                    adapter.notifyDataSetChanged()
                    // Advanced only after a completed request, so the next load-more asks for the
                    // following page.
                    pageIndex++
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onRefreshRecApartmentEvent can dispose this request.
                    loadDisposable = d
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
