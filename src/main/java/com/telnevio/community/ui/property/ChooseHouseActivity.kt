/*
 * Lets the user pick one apartment by drilling down from group tabs to buildings to a grid of
 * apartments, with a name search, and returns the pick to the caller. Loading runs as a chain:
 * groups load first, their completion loads all buildings, that completion filters buildings by
 * the first group, and the first matching building's apartments are then requested. The three
 * adapters are built on the activity's own list fields, so those lists are edited in place and
 * then passed to setList. Each adapter asks its click listener which view is selected, so listener
 * state and adapter rebinding must stay in step.
 */
package com.telnevio.community.ui.property

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.itgreal.home.R
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.widget.decoration.HorizontalItemDecoration
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.model.CHApartment
import com.telnevio.communitylib.model.CHBuilding
import com.telnevio.communitylib.model.CHGroup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import io.reactivex.disposables.Disposable
import unnamed.IntentKey
import io.reactivex.Observer

/**
 * The adapters' item click listener, read and set as one property.
 */
private var BaseQuickAdapter<*, *>.onItemClickListener: OnItemClickListener?
    get() = getOnItemClickListener()
    set(value) = setOnItemClickListener(value)

/**
 * Each tap narrows the choice: a group tab refilters the buildings, a building reloads the
 * apartments, and an apartment sets selectedApartment, which the save action returns.
 */
class ChooseHouseActivity : BaseTopActivity() {

    /**
     * 社区ID
     */
    private var communityId: String? = null
    /**
     * 客户ID
     */
    private var customerId: String? = null
    // Horizontal tab strip of groups; its adapter and click listener hold the highlighted tab.
    private lateinit var groupListView: RecyclerView
    private lateinit var groupListAdapter: ChooseHouseActivity.GroupListAdapter
    private lateinit var buildingListView: RecyclerView
    private lateinit var buildingListAdapter: ChooseHouseActivity.BuildingListAdapter
    private lateinit var houseGridView: RecyclerView
    private lateinit var houseListAdapter: ChooseHouseActivity.HouseListAdapter
    // The apartment saved on the right-hand action; every group, building or search change sets it
    // back to null.
    private var selectedApartment: CHApartment? = null
    // Subscription of the latest apartment request, kept so it can be dropped from disposables
    // before a new request starts or when a group has no buildings.
    private var apartmentsDisposable: Disposable? = null

    // 已加载房间名称的最大字符个数
    private var maxNameLength = 0

    // Every building of the community, filled once by loadBuildings and filtered per group into
    // filteredBuildings.
    private var allBuildings = ArrayList<CHBuilding>()
    private var filteredBuildings = ArrayList<CHBuilding>()
    // Raw apartments of the current building; refreshHouseList copies them into allApartments, and
    // shownApartments is the searched subset bound to the grid.
    private var buildingApartments = ArrayList<CHApartment>()
    private var allApartments = ArrayList<CHApartment>()
    // Backing list of groupListAdapter; loadGroups appends to it and the group click looks tabs up
    // in it by position.
    private var groups = ArrayList<CHGroup>()
    private var shownApartments = ArrayList<CHApartment>()

    // loadGroups reads communityId and customerId from here, so this must run before initView
    // starts the first request.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        communityId = intent.getStringExtra(IntentKey.COMMUNITY_ID.key)
        customerId = intent.getStringExtra(IntentKey.CUSTOMER_ID.key)
    }

    /**
     * 点击保存时的操作
     */
    override fun onRightClick() {
        // Without a picked apartment the save action does nothing and the screen stays open.
        if(null != selectedApartment){
            val data = Intent()
            // The caller gets the apartment name under "name" and its id under "assetsId" with
            // RESULT_OK.
            data.putExtra("name", selectedApartment!!.name)
            data.putExtra("assetsId", selectedApartment!!.id)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    // Builds the three lists, binds their click listeners and search box, and starts loadGroups.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTopTitle(R.string.select_apartment)
        setRightText(R.string.save)
        val groupTabManager = LinearLayoutManager(this)
        val buildingListManager = LinearLayoutManager(this)
        // Apartments show three per row.
        val houseListManager = GridLayoutManager(this, 3)
        // Each adapter gets the activity's list instance, so later clear/addAll calls on these
        // fields change the adapter data directly.
        groupListAdapter = GroupListAdapter(groups)
        buildingListAdapter = BuildingListAdapter(filteredBuildings)
        houseListAdapter = HouseListAdapter(shownApartments)
        // 当房间列表为空时
        val view = LayoutInflater.from(applicationContext).inflate(R.layout.layout_empty, null)
        val tipView = view.findViewById<TextView>(R.id.text_no_data)
        val imageView = view.findViewById<ImageView>(R.id.image_no_data)
        tipView.setText(R.string.no_apartment)
        imageView.setImageResource(R.drawable.ic_no_apartment)

        // Shown by the grid when shownApartments is empty, after a filter with no match or for a
        // building with no apartments.
        houseListAdapter.setEmptyView(view)
        // Starts the group, building and apartment chain; the adapters exist already, so results
        // arriving later bind to them.
        loadGroups()

        groupListView = findViewById(R.id.group_tabs)
        buildingListView = findViewById(R.id.building_list)
        houseGridView = findViewById(R.id.house_list)
        // Each listener property builds a new object on every read, so these reads are the only
        // ones; later code takes the stored instance back from adapter.onItemClickListener to
        // share its selection state.
        groupListAdapter.onItemClickListener = groupClickListener
        buildingListAdapter.onItemClickListener = buildingClickListener
        houseListAdapter.onItemClickListener = houseClickListener
        // Hides the scroll hint the first time the grid scrolls down; scrolling up (dy < 0) or
        // sideways leaves it visible.
        houseGridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    val scrollTipLayout = findViewById<LinearLayout>(R.id.scroll_tip_layout)
                    scrollTipLayout.visibility = View.INVISIBLE

                    // 滚动过一次之后不再检测滚动事件
                    recyclerView.removeOnScrollListener(this)
                }
            }
        })
        groupTabManager.orientation = LinearLayoutManager.HORIZONTAL
        groupListView.layoutManager = groupTabManager
        groupListView.adapter = groupListAdapter
        groupListView.addItemDecoration(HorizontalItemDecoration(resources.getDimension(R.dimen.general_ten).toInt()))
        // Until a tab is tapped the listener has no selected view; on the first scroll state
        // change this records tab 0 as selected so later rebinds can compare against it.
        // getViewByPosition can give null when tab 0 is off screen, which leaves the selection
        // empty again.
        groupListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val itemClickListener = groupListAdapter.onItemClickListener as SelectionClickListener
                if (itemClickListener.getSelectedView() == null) {
                    val firstTab = groupListAdapter.getViewByPosition(0, R.id.group_name)
                    val clickListener = groupListAdapter.onItemClickListener as SelectionClickListener
                    clickListener.setSelectedView(firstTab)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        buildingListView.layoutManager = buildingListManager
        buildingListView.addItemDecoration(VerticalItemDecoration(ScreenUtil.dpToPx(applicationContext, 15f)))
        buildingListView.adapter = buildingListAdapter
        houseGridView.layoutManager = houseListManager
        houseGridView.adapter = houseListAdapter
        // Search runs on every change, on the apartments of the current building only.
        findViewById<MyCustomEditText>(R.id.house_search).getEditText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit drops the picked apartment and the grid highlight, since positions in
                // the filtered list no longer match.
                shownApartments.clear()
                selectedApartment = null
                // An empty or blank query shows every apartment of the building again.
                if(null == s || s.isBlank()){
                    shownApartments.addAll(allApartments)
                    houseListAdapter.clearSelection()
                    houseListAdapter.setList(shownApartments)
                }else{
                    // searchApartments fills shownApartments in place; if the query is longer than
                    // any loaded name, nothing is added and the grid shows its empty view.
                    searchApartments(s.toString())
                    houseListAdapter.clearSelection()
                    houseListAdapter.setList(shownApartments)
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_house
    }

    // Group tab selection: restyles the old and new tab, refilters buildings and resets the
    // building and apartment selections.
    val groupClickListener: ChooseHouseActivity.SelectionClickListener
        get() {
            return object : ChooseHouseActivity.SelectionClickListener {
                private var selectedView: TextView? = null
                /**
                 * Starts at 0 because tab 0 is drawn highlighted by GroupListAdapter.convert
                 * before any tap.
                 */
                private var selectedPosition: Int = 0

                override fun setSelectedView(view: View?) {
                    selectedView = view as TextView?
                }

                override fun getSelectedView(): View? {
                    return selectedView
                }

                override fun clearSelectedView() {

                }

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (position == selectedPosition)
                        return  // do nothing when clicking at the selected tab

                    // The cast is only valid because this listener is set on groupListAdapter
                    // alone.
                    val tabAdapter = adapter as ChooseHouseActivity.GroupListAdapter?

                    selectedPosition = position
                    // No view recorded yet means tab 0 still carries its default highlight, so it
                    // is reset by position first.
                    if (selectedView == null) {
                        val defaultView = tabAdapter?.getViewByPosition(0, R.id.group_name)
                        tabAdapter!!.resetTabStyle(defaultView as TextView)
                    }
                    val newSelectedView = view?.findViewById<TextView>(R.id.group_name)
                    tabAdapter!!.resetTabStyle(selectedView)
                    selectedView = newSelectedView
                    tabAdapter.highlightTab(newSelectedView)

                    // Position indexes groups because the adapter shows that same list; for
                    // example tapping position 2 shows only buildings whose groupId equals
                    // groups[2].id and loads the first one's apartments.
                    filterBuildingsByGroup(groups[position].id)
                    buildingListAdapter.clearSelection()
                    // The building listener is read from the adapter, not from
                    // buildingClickListener, so the stored instance is reset; this makes the first
                    // building the default highlight again.
                    val buildingAdapterClickListener = buildingListAdapter.onItemClickListener as SelectionClickListener
                    buildingAdapterClickListener.clearSelectedView()
                    houseListAdapter.clearSelection()
                    selectedApartment = null
                    // 滚动到首个楼栋位置
                    buildingListView.scrollToPosition(0)
                    // Called after filterBuildingsByGroup has started the apartment request, so
                    // the grid starts at the top of the new list.
                    houseGridView.scrollToPosition(0)
                }
            }
        }

    // Building selection: swaps the building highlight and reloads the apartment grid for the
    // tapped building.
    val buildingClickListener: ChooseHouseActivity.SelectionClickListener
        get() {
            return object : ChooseHouseActivity.SelectionClickListener {

                private var selectedView: View? = null
                /**
                 * Set back to 0 by clearSelectedView when a new group is chosen, so tapping the
                 * first building right after a group change is ignored as already selected.
                 */
                private var selectedPosition: Int = 0

                override fun setSelectedView(view: View?) {
                    selectedView = view as TextView?
                }

                override fun clearSelectedView() {
                    selectedView = null
                    selectedPosition = 0
                }

                override fun getSelectedView(): View? {
                    return selectedView
                }

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if (selectedPosition == position)
                        return  // do nothing when clicking at the selected building
                    selectedPosition = position
                    // With no recorded view the first building still has its default background
                    // from convert, so it is cleared first.
                    if (selectedView == null) {
                        val defaultView = adapter?.getViewByPosition(0, R.id.building_name)
                        (adapter as ChooseHouseActivity.BuildingListAdapter).unhighlightBuilding(defaultView)
                    }

                    val newSelectedView = view?.findViewById<TextView>(R.id.building_name)
                    (adapter as ChooseHouseActivity.BuildingListAdapter).unhighlightBuilding(selectedView)
                    // The new view is highlighted after the old one is cleared, so tapping a
                    // different row never leaves two highlighted.
                    adapter.highlightBuilding(newSelectedView)
                    selectedView = newSelectedView
                    // The loading indicator is hidden by refreshHouseList when the apartments
                    // arrive, or by onError.
                    showLoading()
                    // 重新加载房间列表
                    loadApartments(filteredBuildings[position].id)
                    // Selection is cleared at once while the old apartments are still bound, so no
                    // stale highlight or pick survives the reload.
                    houseListAdapter.clearSelection()
                    selectedApartment = null
                    houseGridView.scrollToPosition(0)
                }
            }
        }

    // Apartment selection: records the pick and moves the image and name highlight to the tapped
    // cell.
    val houseClickListener: ChooseHouseActivity.SelectionClickListener
        get() {
            return object : ChooseHouseActivity.SelectionClickListener {
                private var selectedImageView: ImageView? = null
                private var selectedNameView: TextView? = null

                override fun setSelectedView(view: View?) {
                    selectedImageView = view as ImageView?
                }

                override fun getSelectedView(): View? {
                    return selectedImageView
                }

                override fun clearSelectedView() {

                }

                /**
                 * There is no same-position check, so tapping the picked apartment again
                 * re-applies its highlight.
                 */
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Position indexes shownApartments, the list bound to the grid, so a filtered
                    // grid still maps to the right apartment.
                    selectedApartment = shownApartments[position]
                    val newSelectedView = view?.findViewById<ImageView>(R.id.img_house)
                    (adapter as ChooseHouseActivity.HouseListAdapter).unhighlightImage(selectedImageView)
                    // The image view is kept so HouseListAdapter.convert can tell whether a
                    // recycled cell still shows the highlight.
                    selectedImageView = newSelectedView
                    adapter.highlightImage(newSelectedView)
                    val newSelectedNameView = view?.findViewById<TextView>(R.id.properties_house_name)
                    // The name view is kept only in this listener; getSelectedView returns the
                    // image view.
                    adapter.resetNameColor(selectedNameView)
                    selectedNameView = newSelectedNameView
                    adapter.highlightName(newSelectedNameView)
                }
            }
        }

    // Adapters read selection state through this interface; each listener implements
    // clearSelectedView as needed, and the group and apartment listeners leave it empty.
    interface SelectionClickListener : OnItemClickListener {
        fun setSelectedView(view: View?)

        fun clearSelectedView()

        fun getSelectedView(): View?
    }

    // The loading indicator shown on subscribe stays until the apartments arrive or a request
    // fails.
    fun loadGroups() {
        ncService.getGroups(communityId, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Array<CHGroup>>{
                // An error ends the chain: onComplete is not called, so buildings are never
                // requested.
                override fun onError(e: Throwable) {
                    hideLoading()
                    showToast(e.message)
                }
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    showLoading()
                }
                // Groups are appended, not replaced, so the list grows each time this runs.
                override fun onNext(value: Array<CHGroup>) {
                    groups.addAll(value)
                    groupListAdapter.setList(groups)
                }
                // Buildings are requested only after groups finish, since their filtering needs
                // the first group's id.
                override fun onComplete() {
                    loadBuildings()
                }
            })
    }

    // Requests every building of the community; filtering happens only once all have arrived.
    fun loadBuildings() {
        // Empties the shown buildings while the new set loads; allBuildings itself is only added
        // to here.
        filteredBuildings.clear()
        ncService.getBuildings(communityId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Array<CHBuilding>>{
                override fun onError(e: Throwable) {
                    hideLoading()
                    showToast(e.message)
                }
                override fun onNext(value: Array<CHBuilding>) {
                    allBuildings.addAll(value)
                }
                // Needs groups already filled, which the call from loadGroups' onComplete
                // guarantees.
                override fun onComplete() {
                    // With no group returned, the buildings without a group are shown.
                    filterBuildingsByGroup(groups.firstOrNull()?.id)
                }
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
    }

    // Replaces the grid's data with the apartments of one building; a null buildingId is passed
    // through to the request.
    fun loadApartments(buildingId: String?){
        // Drops the earlier request so disposables does not keep a subscription for every building
        // visited.
        apartmentsDisposable?.let { disposables.remove(it) }
        buildingApartments.clear()
        ncService.getApartments(buildingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Array<CHApartment>>{
                override fun onError(e: Throwable) {
                    hideLoading()
                    showToast(e.message)
                }
                // The grid is rebuilt on each emission, and refreshHouseList also applies any
                // search text already typed.
                override fun onNext(value: Array<CHApartment>) {
                    buildingApartments.addAll(value)
                    refreshHouseList()
                    hideLoading()
                }
                // Kept so the next loadApartments or an empty group can remove exactly this
                // subscription.
                override fun onSubscribe(d: Disposable) {
                    apartmentsDisposable = d
                    disposables.add(d)
                }
                override fun onComplete() {
                }
            })
    }

    // Equality also matches null: a null groupId selects the buildings whose groupId is null.
    fun filterBuildingsByGroup(groupId: String?) {
        filteredBuildings.clear()
        filteredBuildings.addAll(allBuildings.filter{it.groupId == groupId})
        buildingListAdapter.setList(filteredBuildings)
        // The first matching building is loaded by default, matching the building highlight at
        // position 0.
        if (filteredBuildings.size > 0) {
            loadApartments(filteredBuildings.get(0).id)
        } else {
            // With no buildings the pending apartment request is dropped and an empty list is
            // bound, so the grid shows its empty view.
            apartmentsDisposable?.let { disposables.remove(it) }
            buildingApartments.clear()
            refreshHouseList()
        }
    }

    // Rebuilds allApartments and shownApartments from buildingApartments, keeping the current
    // search text.
    fun refreshHouseList() {
        allApartments.clear()
        shownApartments.clear()
        allApartments.addAll(buildingApartments)
        // 检测是否有过滤内容
        val searchKey = findViewById<MyCustomEditText>(R.id.house_search).getEditText().text.toString()
        // For example with text "3A" and names "3A01", "5B02", null, only "3A01" is shown;
        // matching is case-sensitive.
        val filtering = !findViewById<MyCustomEditText>(R.id.house_search).getEditText().text.isNullOrBlank()
        allApartments.forEach {
            // maxNameLength only grows across buildings and is never reset; searchApartments uses
            // it to skip queries that cannot match.
            if (it.name != null && it.name!!.length > maxNameLength) {
                maxNameLength = it.name!!.length
            }
            if (filtering && it.name != null && it.name!!.contains(searchKey)) {
                shownApartments.add(it)
            }
        }
        // Without a query every apartment is shown, in load order.
        if (!filtering) {
            shownApartments.addAll(allApartments)
        }
        houseListAdapter.setList(shownApartments)
        // With 20 or fewer apartments, for example 18, the hint is hidden; nothing here shows it
        // again for a larger building.
        if (allApartments.size <= 20) {
            findViewById<ImageView>(R.id.img_scroll_tip).visibility = View.INVISIBLE
        }
        hideLoading()
    }

    // Appends to shownApartments, which the caller has already cleared; returns false without
    // adding when the query is longer than every loaded name.
    fun searchApartments(key: String): Boolean {
        // With maxNameLength 4, "101" is searched while "10101" returns false at once.
        if (key.length <= maxNameLength) {
            val searchResult = ArrayList<CHApartment>()
            allApartments.forEach {
                if (it.name != null && it.name!!.contains(key)) {
                    searchResult.add(it)
                }
            }
            shownApartments.addAll(searchResult)
            return true
        }
        return false
    }

    // Tab adapter: the tab at selectedPosition is drawn highlighted and the others in the plain
    // style.
    class GroupListAdapter(data: ArrayList<CHGroup>) : BaseQuickAdapter<CHGroup, BaseViewHolder>(R.layout.item_properties_group, data) {

        /**
         * Starts at 0 so the first group is highlighted before any tap.
         */
        var selectedPosition = 0

        init {
        }

        override fun convert(helper: BaseViewHolder, item: CHGroup) {
            helper.setText(R.id.group_name, item?.name)
            // adapterPosition is compared, so a recycled holder gets the style of the position it
            // now shows.
            if (helper.adapterPosition == selectedPosition) {
                highlightTab(helper.getView<TextView>(R.id.group_name))
            } else {
                val tab = helper.getView<TextView>(R.id.group_name)
                // A missing selected view means tab 0 still holds the default highlight; a
                // recycled tab equal to the recorded selected view is reset because it now shows a
                // different group.
                val itemClickListener = onItemClickListener as SelectionClickListener
                if (itemClickListener.getSelectedView() == null) {
                    resetTabStyle(tab)
                } else {
                    val clickListener = onItemClickListener as SelectionClickListener
                    if (tab == clickListener.getSelectedView()) {
                        resetTabStyle(tab)
                    }
                }
            }
        }

        /**
         * Plain tab style: no background, 14sp regular text, tail ellipsis.
         */
        fun resetTabStyle(view: View?) {
            if (view != null) {
                val tab = view as TextView
                tab.setBackground(null)
                tab.textSize = 14f
                tab.setTextColor(context.getColor(R.color.group_text_color))
                tab.setTypeface(Typeface.DEFAULT)
                tab.setEllipsize(TextUtils.TruncateAt.END)
                view.setSelected(true)
                view.setFocusable(true)
                view.setFocusableInTouchMode(true)
            }
        }

        /**
         * Highlighted tab style: green bottom background, 16sp bold text, marquee; selected and
         * focusable are set because a TextView's marquee only runs when selected or focused.
         */
        public fun highlightTab(view: View?) {
            if (view != null) {
                val tab = view as TextView
                tab.setBackground(context.getDrawable(R.drawable.bg_tab_bottom_green))
                tab.textSize = 16f
                tab.setTextColor(context.getColor(R.color.general_title))
                tab.setTypeface(Typeface.DEFAULT_BOLD)
                tab.setEllipsize(TextUtils.TruncateAt.MARQUEE)
                view.setSelected(true)
                view.setFocusable(true)
                view.setFocusableInTouchMode(true)
            }
        }

        /**
         * The click listener runs inside super before selectedPosition changes, so rebinding
         * during the click still sees the old tab.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            selectedPosition = position
        }

        /**
         * Widths depend on the parent's measured width; for example a width of 1080px less a 90px
         * margin gives 990 / 3.5 = 282px per tab.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val helper = super.onCreateViewHolder(parent, viewType)
            // subtract the margin by two sides of the tab from the container width
            val containerWidth =  parent.getWidth() - parent.context.getResources().getDimension(R.dimen.general_thirty)
            // customize the width of the item(tab) in order to show 3.5 items in a single screen
            helper.itemView.getLayoutParams().width = (containerWidth / 3.5).toInt()
            return helper
        }
    }

    // Building list adapter: the row at selectedPosition gets the pressed background, other rows
    // none.
    class BuildingListAdapter(data: ArrayList<CHBuilding>) : BaseQuickAdapter<CHBuilding, BaseViewHolder>(R.layout.item_propertie_building, data) {

        /**
         * 0 makes the first building the default highlight; clearSelection restores this after a
         * group change.
         */
        var selectedPosition = 0

        init {
        }

        /**
         * Row height fills the list with eight rows and seven gaps; for example a height of 1200px
         * with 15dp at 45px gives (1200 - 315) / 8 = 110px.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val container = inflater.inflate(R.layout.activity_select_house, parent, false)
            val helper = super.onCreateViewHolder(parent, viewType)
            val buildingListHeight = parent.getHeight()
            val layoutParams = helper.itemView.getLayoutParams()
            val customHeight = (buildingListHeight - ScreenUtil.dpToPx(context, 15f) * 7) / 8    // separate the vertical space with 15dp, show 8 rows in one screen
            layoutParams.height = customHeight
            container.setLayoutParams(layoutParams)
            return helper
        }

        override fun convert(helper: BaseViewHolder, item: CHBuilding) {
            helper.setText(R.id.building_name, item?.name)
            // adapterPosition ties the pressed background to the data position, not to the
            // recycled view.
            if (helper.adapterPosition == selectedPosition){
                helper.setBackgroundResource(R.id.building_name, R.drawable.bg_rect_white_pressed)
            }
            else{
                val buildingView = helper.itemView.findViewById<TextView>(R.id.building_name)
                // With no recorded view every non-selected row loses its background; otherwise
                // only a recycled row equal to the recorded view is cleared.
                val clickListener = onItemClickListener as SelectionClickListener
                if(clickListener.getSelectedView() == null){
                    buildingView?.background = null
                } else{
                    val itemClickListener = onItemClickListener as SelectionClickListener
                    if(buildingView == itemClickListener.getSelectedView()){
                        buildingView?.background = null
                    }
                }
            }
        }

        /**
         * Only the stored position changes; rows redraw on their next bind.
         */
        fun clearSelection(){
            selectedPosition = 0
        }

        fun unhighlightBuilding(view: View?){
            if (view != null) {
                val building = view as TextView
                building.background = null
            }
        }

        fun highlightBuilding(view: View?){
            if (view != null) {
                val building = view as TextView
                building.background = context.getDrawable(R.drawable.bg_rect_white_pressed)
            }
        }

        /**
         * selectedPosition is updated before super runs the click listener, the reverse of the
         * other two adapters.
         */
        override fun setOnItemClick(
            v: View,
            position: Int
        ) {
            // Position 0 still at 0 means the first row carries the default highlight and no view
            // is recorded for it, so it is cleared here by position.
            if(selectedPosition == 0 && position != 0){
                val defaultBuilding = getViewByPosition(0, R.id.building_name)
                if (defaultBuilding != null) {
                    defaultBuilding.background = null
                }
            }

            selectedPosition = position
            super.setOnItemClick(v, position)
        }
    }

    // Apartment grid adapter: the cell at selectedPosition shows the green image and highlight
    // colour, other cells the grey image and plain colour.
    class HouseListAdapter(data: ArrayList<CHApartment>) : BaseQuickAdapter<CHApartment, BaseViewHolder>(R.layout.item_propertie_house, data) {

        /**
         * -1 means no apartment is picked, so no cell is highlighted by position.
         */
        private var selectedPosition = -1
        /**
         * Parent height measured when a holder is created; convert uses it to size each cell.
         */
        private var parentHeight = -1

        fun clearSelection() {
            selectedPosition = -1
        }

        fun unhighlightImage(view: View?) {
            if (view != null) {
                val imageView = view as ImageView
                imageView.setImageResource(R.drawable.ic_properties_house_gray)
            }
        }

        fun resetNameColor(view: View?) {
            if (view != null) {
                val textView = view as TextView
                textView.setTextColor(Color.parseColor("#333333"))
            }
        }

        fun highlightImage(view: View?) {
            if (view != null) {
                val imageView = view as ImageView
                imageView.setImageResource(R.drawable.ic_properties_house_green)
            }

        }

        fun highlightName(view: View?) {
            if (view != null) {
                val textView = view as TextView
                textView.setTextColor(Color.parseColor("#e13944"))
            }
        }

        init {
        }

        /**
         * Each cell is sized, named and then styled by selected position or by the listener's
         * recorded image view.
         */
        override fun convert(helper: BaseViewHolder, item: CHApartment) {
            val layoutParams = helper.itemView.getLayoutParams()
            // Five rows per parent height; for example 1000px less 8dp at 24px gives 976 / 5 =
            // 195px per cell.
            layoutParams.height = (parentHeight - ScreenUtil.dpToPx(context, 8f)) / 5
            helper.itemView.setLayoutParams(layoutParams)
            helper.setText(R.id.properties_house_name, item?.name)
            // The >= 0 check keeps a cleared selection (-1) from matching any position.
            if (selectedPosition >= 0 && selectedPosition == helper.adapterPosition) {
                helper.setImageResource(R.id.img_house, R.drawable.ic_properties_house_green)
                helper.setTextColor(R.id.properties_house_name, Color.parseColor("#e13944"))
            } else {
                // A recycled cell whose image view is the recorded selection is reset so the old
                // highlight does not show on another apartment.
                val clickListener = onItemClickListener as SelectionClickListener
                if (clickListener.getSelectedView() == null) {
                    helper.setImageResource(R.id.img_house, R.drawable.ic_properties_house_gray)
                    helper.setTextColor(R.id.properties_house_name, Color.parseColor("#333333"))
                } else {
                    val itemView = helper.getView<View>(R.id.img_house)
                    val itemClickListener = onItemClickListener as SelectionClickListener
                    if (itemView == itemClickListener.getSelectedView()) {
                        helper.setImageResource(R.id.img_house, R.drawable.ic_properties_house_gray)
                        helper.setTextColor(R.id.properties_house_name, Color.parseColor("#333333"))
                    }
                }
            }
        }

        /**
         * selectedPosition is set after the listener, so a rebind from the click still uses the
         * previous pick.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            selectedPosition = position

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val helper = super.onCreateViewHolder(parent, viewType)
            // Set before any convert of this holder runs, so convert never sees the -1 start
            // value.
            parentHeight = parent.height

            return helper
        }
    }
}
