/*
 * Lets the user create or edit one automation, a GHLinkage built from an "if" condition list, an
 * "and" condition list and an action list. In modify mode it fetches the linkage by id and splits
 * its condition tree and actions into the three lists. Each list is shown by its own adapter over
 * the same ArrayList, with tap-to-edit, delete and long-press drag reordering. Adding or editing
 * an item opens a Cordova page and records either the adding flag or editIndex. The page's reply
 * arrives as a sticky NewActionEvent or NewConditionEvent, which is parsed and either appended or
 * written at editIndex. Saving rebuilds the condition tree, creates or updates the linkage, and
 * then sets its enable status in a second request when needed.
 */
package com.telnevio.community.ui.smarthome.automate

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.itgreal.home.R as AppR
import com.kyleduo.switchbutton.SwitchButton
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionMetaData
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.model.GHCondition
import com.telnevio.aihomelib.model.GHConditionType
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.aihomelib.model.GHLinkageType
import com.telnevio.aihomelib.model.GHPropertyCondition
import com.telnevio.aihomelib.model.GHTimeCondition
import com.telnevio.aihomelib.model.GHTriggerType
import com.telnevio.community.R
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.cordova.event.NewConditionEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.StringUtil
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.ConfirmCallback
import unnamed.ItemDeleteListener
import unnamed.RequestCode
import unnamed.ResultObserver
import com.yanzhenjie.recyclerview.OnItemClickListener as SwipeItemClickListener
import io.reactivex.disposables.Disposable as vj
import java.util.Collections

/**
 * Activity for Automate editing page
 *
 */
class AutomateInfoActivity : BaseTopActivity(), View.OnClickListener,
    ItemDeleteListener, ConfirmCallback<String> {
    // Automate basic information part
    private var automateId: String = ""
    /**
     * Read from the "funType" extra. Only "new" and "modify" have branches in initView. When
     * saving, any value other than "new" goes down the update path.
     */
    private var funType: String = ""
    /**
     * Starts as an empty instance. loadLinkage replaces it with the fetched copy, and onRightClick
     * writes the lists, name, type and status into whichever instance is held before sending it.
     */
    var linkage: GHLinkage = GHLinkage()

    /**
     * EditSection represents the modification scope of Automate
     */
    enum class EditSection {
        /**
         * Action section
         */
        Action,

        /**
         * Condition with section "if"
         */
        ConditionIf,

        /**
         * Condition with section "and"
         */
        ConditionAnd
    }

    // Adapters for recycler view list
    var actionAdapter: AutomateActionItemAdapter? = null
    /**
     * The three adapters are assigned in setupList. Every other method calls them through ?., so
     * list notifications are skipped until setupList has run.
     */
    var conditionIfAdapter: AutomateConditionAdapter? = null
    var conditionAndAdapter: AutomateConditionAdapter? = null

    /**
     * record whether there is a new condition or action for editing
     */
    private var adding: Boolean = false

    /**
     * record whether there is a condition or action being modified
     */
    private var editing: Boolean = false

    /**
     * log the automate switch status
     */
    var switchEnabled = false

    /**
     * log the index of the item where the modification occurred
     */
    var editIndex: Int = -1

    /**
     * Condition lists
     */
    val ifConditions: ArrayList<GHCondition> = ArrayList()
    /**
     * The adapters read these lists directly. Each mutation below is therefore followed by a
     * notify call on the adapter of the same section, so the rows stay in step with the data.
     */
    val andConditions: ArrayList<GHCondition> = ArrayList()

    /**
     * Action list
     */
    val actions: ArrayList<GHAction> = ArrayList()

    /**
     * Watching changes in the automate name
     */
    private val nameWatcher = object : TextWatcher {
        // The cursor range captured at the start of afterTextChanged. The trimming loop moves it
        // back by one per removed character so the caret can be restored afterwards.
        private var selectionStart: Int = 0
        private var selectionEnd: Int = 0
        // The limit is measured in StringUtil.getDisplayLength units.
        private val maxLength = 8
        // Enforces the display-length limit on the automation name by cutting characters before
        // the cursor. It then writes the result back into the field.
        override fun afterTextChanged(s: Editable?) {
            val name = findViewById<EditText>(R.id.custom_name)
            selectionStart = name.selectionStart
            selectionEnd = name.selectionEnd
            // The watcher is detached while it deletes and rewrites the text, so its own delete
            // and setText calls do not re-enter afterTextChanged. It is attached again at the end.
            name.removeTextChangedListener(this)
            if (!TextUtils.isEmpty(name.text)) {
                val string = name.text.toString().trim()
                // Length is measured with StringUtil.getDisplayLength, not String.length. One
                // character before the cursor is removed per pass until the measure is at most
                // maxLength (8), and the limit message is shown on each pass. For example, a name
                // measuring 10 with the cursor at the end loses its last characters until it
                // measures 8 or less.
                while (StringUtil.getDisplayLength(s.toString()) > maxLength) {
                    // Deletes from one before the cursor to the selection end. With a collapsed
                    // cursor at 9, for example, the range is 8 to 9, so exactly one character goes
                    // per pass.
                    s?.delete(selectionStart - 1, selectionEnd)
                    selectionStart -= 1
                    selectionEnd -= 1
                    showMessage(mService.getString(AppR.string.input_out_of_limit))
                }
            }
            // setText moves the caret, so it is placed back at the adjusted start to keep it where
            // the user was typing after any removal.
            val name1 = findViewById<EditText>(R.id.custom_name)
            name1.setText(s)
            name1.setSelection(selectionStart)
            name1.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Create onItemClickListener for recyclerView
     *
     * @param type EditSection enum represents the editing item
     * @return SwipeItemClickListener listener
     */
    private fun createItemClickListener(type: EditSection): SwipeItemClickListener {
        return object : SwipeItemClickListener {
            /**
             * Builds a page path from the tapped item's current values so the page opens
             * pre-filled, then marks that position as being edited. Because adding ends up false,
             * the reply handled by onNewActionEvent or onNewConditionEvent replaces the entry at
             * editIndex instead of appending.
             */
            override fun onItemClick(view: View?, position: Int) {
                // generate deep link path corresponding to the editing item
                var path = ""
                when (type) {
                    EditSection.ConditionIf, EditSection.ConditionAnd -> {
                        // The position indexes the list of the section this listener was created
                        // for, so each of the three lists needs its own listener instance.
                        val condition =
                            if (type == EditSection.ConditionIf) ifConditions[position] else andConditions[position]
                        // The domain is passed to the page. onNewConditionEvent later picks the
                        // target list from the "domain" field of the reply.
                        val domain =
                            if (type == EditSection.ConditionIf) "if" else "and"
                        if (condition.type == GHConditionType.time) {
                            val timeCondition = condition.timeCondition
                            // contentToString renders an array in bracket form, for example [1, 5]
                            // for a two-element day array. A missing time condition or array gives
                            // null, which format writes as the text null.
                            val time = timeCondition?.time?.contentToString()
                            val day = timeCondition?.day?.contentToString()
                            path = String.format(
                                "timer?time=%s&day=%s&domain=%s&edit=%s",
                                time,
                                day,
                                domain,
                                1,
                                true
                            )
                        } else {
                            val propertyCondition = condition.propertyCondition
                            when (condition.propertyCondition?.targetType) {
                                GHActionTargetType.Device -> {
                                    // Device conditions are only opened for editing when the
                                    // account has permission on the target device. The !! relies
                                    // on property conditions always carrying a propertyCondition.
                                    if (mService.hasDevicePermission(propertyCondition!!.target)) {
                                        path = String.format(
                                            "chooseDevice?selectedAddress=%s&selectedIdentifier=%s&selectedValue=%s&domain=%s&edit=%s&selectedOperator=%s&notShowThirdDev=%b",
                                            propertyCondition.target,
                                            propertyCondition.identifier,
                                            propertyCondition.value,
                                            domain,
                                            2,
                                            propertyCondition.operator_,
                                            true
                                        )
                                    } else {
// this account has no permission to control this device
                                        showMessage(mService.getString(AppR.string.no_device_permission))
                                        // Returning here skips the state updates and navigation at
                                        // the end, so adding, editing and editIndex keep their
                                        // previous values and no page opens.
                                        return
                                    }
                                }

                                // Scene and linkage conditions open without a permission check.
                                // Each branch passes its own fixed edit number through to the page
                                // unchanged.
                                GHActionTargetType.Scene -> {
                                    path = String.format(
                                        "auto/chooseScene?selectedSceneId=%s&domain=%s&edit=%s",
                                        propertyCondition!!.target,
                                        domain,
                                        3
                                    )
                                }

                                GHActionTargetType.Linkage -> {
                                    path = String.format(
                                        "chooseAutomate?selectedAutomateId=%s&selectedValue=%s&domain=%s&edit=%s",
                                        propertyCondition!!.target,
                                        propertyCondition.value,
                                        domain,
                                        4
                                    )
                                }
                                else -> {}
                            }
                        }
                    }

                    // Pause actions go to the delay page with their stored value. All other
                    // actions are routed by target type below.
                    EditSection.Action -> {
                        val action = actions[position]
                        if (action.action == GHActionType.pause) {
                            path = String.format(
                                "auto/setDelay?edit=%s&time=%s",
                                4,
                                action.value
                            )
                        } else {
                            when (action.targetType) {
                                // Device and ThirdEventControl actions share the device page. Here
                                // notShowThirdDev is false, while the condition branch passes
                                // true.
                                GHActionTargetType.Device, GHActionTargetType.ThirdEventControl -> {
                                    if (mService.hasDevicePermission(action.target)) {
                                        path = String.format(
                                            "chooseDevice?selectedAddress=%s&selectedIdentifier=%s&selectedValue=%s&edit=%s&notShowThirdDev=%b",
                                            action.target,
                                            action.identifier,
                                            action.value,
                                            3,
                                            false
                                        )
                                    } else {
                                        showMessage(mService.getString(AppR.string.no_device_permission))
                                        // As in the condition branch, no page opens without the permission.
                                        return
                                    }
                                }

                                GHActionTargetType.Scene -> {
                                    path = String.format(
                                        "auto/chooseScene?selectedSceneId=%s&edit=%s",
                                        action.target,
                                        2
                                    )
                                }

                                GHActionTargetType.Linkage -> {
                                    path = String.format(
                                        "chooseAutomate?selectedAutomateId=%s&selectedValue=%s&edit=%s",
                                        action.target,
                                        action.value,
                                        1
                                    )
                                }

                                // Event actions send only their value, because onNewActionEvent
                                // stores no target for this type.
                                GHActionTargetType.Event -> {
                                    path = String.format(
                                        "auto/sendAlert?edit=%s&alert=%s",
                                        1,
                                        action.value
                                    )
                                }
                                else -> {}
                            }
                        }
                    }
                }
                // Recording editIndex here is what lets the event handlers write the page's reply
                // back into the same slot.
                adding = false
                editing = true
                editIndex = position
                // The result is not returned to this method. It arrives later through the sticky
                // events handled by the @Subscribe methods.
                ActivityUtil.openCordovaPage(this@AutomateInfoActivity, path)
            }
        }
    }

    /**
     * Configure drag and drop sorting listeners
     *
     * @param type EditSection enum
     * @return ItemTouchHelper drag and drop listener
     */
    private fun createItemTouchHelper(type: EditSection): ItemTouchHelper {
        // 实现拖动排序
        // 开启拖动
        return ItemTouchHelper(object : ItemTouchHelper.Callback() {

            // clear gestures
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                // Restores full opacity once a drag ends, undoing the 0.8 alpha set in
                // onSelectedChanged.
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
            }

            // set drag directions enable (UP/DOWN)
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // 拖拽的模式
                val dragFlags =
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        // Vertical dragging is enabled only when the list uses a
                        // LinearLayoutManager. Any other layout manager gets no drag directions.
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN
                    } else {
                        0
                    }
                // 侧滑删除模式
                val swipeFlags = 0
                // Swipe flags are zero, so swiping never triggers; that is why onSwiped can stay
                // empty.
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            // drag listener
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves the dragged item in the backing list with adjacent swaps, then reports the
                // move to the adapter. ItemTouchHelper calls this for each step the finger
                // crosses, so from and to usually differ by one.
                val fromPosition = viewHolder.adapterPosition //得到拖动ViewHolder的position
                val toPosition = target.adapterPosition //得到目标ViewHolder的position
                when (type) {
                    EditSection.ConditionIf -> {
                        if (fromPosition < toPosition) {
                            // Refuses a move past the end of the list. Returning false tells
                            // ItemTouchHelper the move did not happen.
                            if (toPosition >= ifConditions.size) return false
                            //分别把中间所有的item的位置重新交换
                            for (i in fromPosition until toPosition) {
                                // A forward move shifts the item down one slot per swap. Moving
                                // from 1 to 3 swaps (1,2) then (2,3), so the item lands at 3 and
                                // the old items at 2 and 3 move up to 1 and 2.
                                Collections.swap(ifConditions, i, i + 1)
                            }
                        } else {
                            // This is true whenever from is greater than to. A backward move from
                            // 3 to 1 swaps (3,2) then (2,1). When from equals to, nothing is
                            // swapped.
                            if (toPosition + 1 <= fromPosition) {
                                for (i in fromPosition downTo toPosition + 1) {
                                    Collections.swap(ifConditions, i, i - 1)
                                }
                            }
                        }
                        // The adapter is told about the same move, so the animated row and the
                        // list order stay consistent.
                        conditionIfAdapter?.notifyItemMoved(fromPosition, toPosition)
                    }

                    // The same steps as the "if" branch, applied to andConditions and its adapter.
                    EditSection.ConditionAnd -> {
                        if (fromPosition < toPosition) {
                            if (toPosition >= andConditions.size) return false
                            //分别把中间所有的item的位置重新交换
                            for (i in fromPosition until toPosition) {
                                Collections.swap(andConditions, i, i + 1)
                            }
                        } else {
                            if (toPosition + 1 <= fromPosition) {
                                for (i in fromPosition downTo toPosition + 1) {
                                    Collections.swap(andConditions, i, i - 1)
                                }
                            }
                        }
                        conditionAndAdapter?.notifyItemMoved(fromPosition, toPosition)
                    }

                    // The same steps again for the action list. Order matters here because
                    // onRightClick saves actions in list order.
                    EditSection.Action -> {
                        if (fromPosition < toPosition) {
                            if (toPosition >= actions.size) return false
                            //分别把中间所有的item的位置重新交换
                            for (i in fromPosition until toPosition) {
                                Collections.swap(actions, i, i + 1)
                            }
                        } else {
                            if (toPosition + 1 <= fromPosition) {
                                for (i in fromPosition downTo toPosition + 1) {
                                    Collections.swap(actions, i, i - 1)
                                }
                            }
                        }
                        actionAdapter?.notifyItemMoved(fromPosition, toPosition)
                    }
                }
                // All moves that pass the bounds check are reported as performed.
                return true
            }

            // Left empty because swipe flags are zero. Deletion goes through onItemDelete instead.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // 长按选中Item的时候开始调用

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Dims the row while it is being dragged. The idle state, reached when the drag
                // ends, is left to clearView.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder?.itemView?.alpha = 0.8f
                }

            }

            // Dragging starts from a long press on any row, with no separate drag handle.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

        })
    }

    /**
     * Load linkage according to automate ID
     */
    private fun loadLinkage() {
        // An empty automateId means there is nothing to fetch, so the lists stay empty.
        if (automateId != "") {
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // onNext can touch views and adapters directly.
            mService.getLinkageInfo(automateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResultObserver<GHLinkage>() {
                    // A failed load only shows the error message. The screen stays open with empty
                    // lists.
                    override fun onError(error: Throwable) {
                        showMessage(error.message)
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: vj) {
                    }

                    override fun onNext(t: GHLinkage) {
                        linkage = t
                        // The saved condition tree is read back by index: child 0 holds the "if"
                        // conditions and child 1 the "and" conditions, the same layout
                        // onRightClick builds. If the condition, either group or its child array
                        // is missing, that list stays empty.
                        ifConditions.addAll(linkage.condition?.children?.getOrNull(0)?.children?.toList() ?: emptyList())
                        andConditions.addAll(linkage.condition?.children?.getOrNull(1)?.children?.toList() ?: emptyList())
                        // The actions are copied in saved order. A missing actions array leaves
                        // the list empty.
                        actions.addAll(linkage.actions?.toList() ?: emptyList())
                        val name = findViewById<EditText>(R.id.custom_name)
                        name.setText(linkage.name)
                        // The watcher is attached only after the loaded name is set, so that name
                        // is shown as-is and is not trimmed to the limit.
                        name.addTextChangedListener(nameWatcher)
                        // The switch is checked only for Enable. switchEnabled records this loaded
                        // state so onRightClick can tell whether the user changed it.
                        if (linkage.status == GHLinkageStatus.Enable) {
                            val switchEnable = findViewById<SwitchButton>(R.id.auto_switch_btn)
                            switchEnable.isChecked = true
                            switchEnabled = true
                        }
                        // Full refreshes are used because all three lists were filled in one step.
                        actionAdapter?.notifyDataSetChanged()
                        conditionAndAdapter?.notifyDataSetChanged()
                        conditionIfAdapter?.notifyDataSetChanged()
                    }
                })
        }
    }

    /**
     * Load recyclerView list
     *
     * @param type EditSection enum
     */
    private fun setupList(type: EditSection) {
        // Each call creates its own LinearLayoutManager, because one layout manager cannot serve
        // two RecyclerViews.
        val layoutManager = LinearLayoutManager(applicationContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        when (type) {
            EditSection.Action -> {
                val actionList = findViewById<SwipeRecyclerView>(R.id.automate_action_list)
                // Each list gets a click listener and a touch helper created for its own section,
                // so positions resolve against the matching backing list.
                actionList.setOnItemClickListener(createItemClickListener(type))
                // The adapter wraps the actions list itself, not a copy, so edits made through the
                // activity's list show up after a notify call.
                actionAdapter = AutomateActionItemAdapter(actions, mService)
                // Delete taps on rows come back to onItemDelete on this activity.
                actionAdapter!!.setOnItemDeleteListener(this)
                actionList.adapter = actionAdapter
                actionList.layoutManager = layoutManager
                // The drag helper must be attached to the list, otherwise long-press reordering
                // does nothing.
                val helper = createItemTouchHelper(type)
                helper.attachToRecyclerView(actionList)
            }

            EditSection.ConditionAnd -> {
                val conditionList = findViewById<SwipeRecyclerView>(R.id.automate_condition_and_list)
                conditionList.setOnItemClickListener(createItemClickListener(type))
                // The section type is passed to the adapter. onItemDelete receives a type value
                // and uses it to pick which list to shrink.
                conditionAndAdapter =
                    AutomateConditionAdapter(andConditions, mService, type)
                conditionAndAdapter!!.setOnItemDeleteListener(this)
                conditionList.adapter = conditionAndAdapter
                conditionList.layoutManager = layoutManager
                val helper = createItemTouchHelper(type)
                helper.attachToRecyclerView(conditionList)
            }

            EditSection.ConditionIf -> {
                val conditionList = findViewById<SwipeRecyclerView>(R.id.automate_condition_if_list)
                conditionList.setOnItemClickListener(createItemClickListener(type))
                conditionIfAdapter = AutomateConditionAdapter(ifConditions, mService, type)
                conditionIfAdapter!!.setOnItemDeleteListener(this)
                conditionList.adapter = conditionIfAdapter
                conditionList.layoutManager = layoutManager
                val helper = createItemTouchHelper(type)
                helper.attachToRecyclerView(conditionList)
            }
        }

    }

    /**
     * The layout is taken from the app module's resources through the AppR alias, while view ids
     * use the local R.
     */
    override fun getLayoutId(): Int {
        return AppR.layout.activity_automate
    }

    /**
     * Both extras default to empty strings when absent. An empty automateId selects the "new
     * automate" title and skips loading.
     */
    override fun initData(savedInstanceState: Bundle?) {
        automateId = intent.getStringExtra("automateId") ?: ""
        funType = intent.getStringExtra("funType") ?: ""
    }

    /**
     * Sets up the title and save button, applies the new or modify setup, then builds the three
     * lists and wires their buttons.
     */
    override fun initView(savedInstanceState: Bundle?) {
        if (automateId == "") {
            setTopTitle(AppR.string.new_automate)
        } else {
            setTopTitle(AppR.string.automate_info)
        }
        setRightText(AppR.string.save)
        // A new automation has nothing to delete, so the delete button is hidden, and the switch
        // starts checked.
        if (funType == "new") {
            val delButton = findViewById<Button>(R.id.automate_btn_delete)
            delButton.visibility = View.GONE
            val switchEnable = findViewById<SwitchButton>(R.id.auto_switch_btn)
            switchEnable.isChecked = true
            findViewById<EditText>(R.id.custom_name).addTextChangedListener(nameWatcher)
        }
        // The load completes on the main thread after initView returns, so by then the adapters
        // built below exist and can be notified.
        if (funType == "modify") {
            loadLinkage()
        }

        // Create list
        setupList(EditSection.ConditionIf)
        setupList(EditSection.ConditionAnd)
        setupList(EditSection.Action)

        // Register listener
        findViewById<ImageView>(R.id.btn_add_action).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_add_condition_and).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_add_condition_if).setOnClickListener(this)
        findViewById<Button>(R.id.automate_btn_delete).setOnClickListener(this)

        // Any touch on the background makes the layout focusable and requests focus, which pulls
        // focus away from the name field. Returning false lets the touch continue to other
        // handlers.
        findViewById<ConstraintLayout>(R.id.automate_info_layout).setOnTouchListener { _, _ ->
            findViewById<ConstraintLayout>(R.id.automate_info_layout).let {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }
            false
        }

    }

    /**
     * Validates the name, the "if" conditions and the actions in that order, stopping at the first
     * failure with a toast. An empty "and" list is allowed.
     */
    override fun onRightClick() {
// Whether the name is empty
        if (findViewById<EditText>(R.id.custom_name).text.toString().isEmpty()) {
            showToast(AppR.string.auto_empty_name)
            return
        }

// whether there is no limit conditions
        if (ifConditions.isEmpty()) {
            showToast(AppR.string.auto_no_condition)
            return
        }

// whether there is no action
        if (actions.isEmpty()) {
            showToast(AppR.string.no_action)
            return
        }

// generate linkage instance according to the inputs
        val condition = GHCondition(
            type = GHConditionType.and,
            children = arrayOf(
                GHCondition(
                    type = GHConditionType.or,
                    children = ifConditions.toTypedArray()
                ),
                GHCondition(
                    type = GHConditionType.and,
                    children = andConditions.toTypedArray()
                )
            )
        )
        // The tree is an "and" root with exactly two children: child 0 is an "or" group of the if
        // conditions, and child 1 is an "and" group of the and conditions. loadLinkage reads them
        // back by these indexes.
        linkage.condition = condition
        // The arrays are snapshots of the lists at save time. Later edits on this screen do not
        // change what was sent.
        linkage.actions = actions.toTypedArray()
        linkage.name = findViewById<EditText>(R.id.custom_name).text.toString()
        linkage.type = GHLinkageType.Custom
        // The status is taken from the switch when saving. For new automations it is also applied
        // separately after creation.
        if (findViewById<SwitchButton>(R.id.auto_switch_btn).isChecked) {
            linkage.status = GHLinkageStatus.Enable
        } else {
            linkage.status = GHLinkageStatus.Unable
        }

        // Creating takes two requests: createLinkage, and then updateLinkageStatus with the id
        // from the create response.
        if (funType == "new") {
            // The new linkage's id is only known from the create response. onNext stores it here
            // and onComplete then passes it to updateLinkageStatus.
            var id: String? = null
// Create automate api
            mService.createLinkage(linkage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    ResultObserver<GHLinkage>() {
                    // On failure the loading indicator is hidden and the screen stays open, so the
                    // user can retry the save.
                    override fun onError(error: Throwable) {
                        hideLoading()
                        showMessage(error.message)
                    }

                    override fun onSubscribe(d: vj) {
                        // The loading indicator shown here stays visible through the status
                        // request and is hidden only on success or error.
                        showLoading()
                    }

                    // The status request runs only after the create stream completes, which is
                    // after onNext has stored the id.
                    override fun onComplete() {

// apply the switch status to the created linkage
                        mService.updateLinkageStatus(linkage.status, id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResultObserver<Unit>() {
                                override fun onError(error: Throwable) {
                                    hideLoading()
                                    showMessage(error.message)
                                }

                                override fun onSubscribe(d: vj) {
                                    showLoading()
                                }

                                // The screen closes only after both requests succeed.
                                override fun onComplete() {
                                    hideLoading()
                                    showToast(AppR.string.save_successfully)
                                    finish()
                                }

                                override fun onNext(t: Unit) {
                                }
                            })
                    }

                    override fun onNext(t: GHLinkage) {
                        // Captures the server-assigned id of the created linkage for the status
                        // call.
                        id = t.id
                    }
                })
        } else {

            // Update automate api
            linkage.updateLinkage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResultObserver<GHLinkage>() {
                    override fun onError(error: Throwable) {
                        hideLoading()
                        showMessage(error.message)
                    }

                    override fun onSubscribe(d: vj) {
                        showLoading()
                    }

                    // After an update, the status request is sent only when the switch differs
                    // from the state recorded at load time.
                    override fun onComplete() {
                        // Example: a linkage loaded as Enable sets switchEnabled true. If the user
                        // turns the switch off, the values differ, so the status is sent as
                        // Unable.
                        if (switchEnabled != findViewById<SwitchButton>(R.id.auto_switch_btn).isChecked) {
                            mService.updateLinkageStatus(linkage.status, linkage.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                                    ResultObserver<Unit>() {
                                    override fun onError(error: Throwable) {
                                        hideLoading()
                                        showMessage(error.message)
                                    }

                                    override fun onSubscribe(d: vj) {
                                        showLoading()
                                    }

                                    override fun onComplete() {
                                        hideLoading()
                                        showToast(AppR.string.save_successfully)
                                        finish()
                                    }

                                    override fun onNext(t: Unit) {
                                    }
                                })
                        } else {
                            // With the switch unchanged, the save finishes after the single update
                            // request.
                            hideLoading()
                            showToast(AppR.string.save_successfully)
                            finish()
                        }

                    }

                    override fun onNext(t: GHLinkage) {
                    }
                })
        }
    }

    /**
     * Removes the row from the list chosen by type. The position is an index into that list, as
     * reported by the adapter.
     */
    override fun onItemDelete(position: Int, type: EditSection) {
        when (type) {
            EditSection.ConditionIf -> {
                ifConditions.removeAt(position)
                conditionIfAdapter?.notifyItemRemoved(position)
                // Rebinds every row after the removed one so their shown positions refresh. For
                // example, deleting index 1 from five items leaves four, and rows 1 to 3 are
                // rebound with a count of 3.
                conditionIfAdapter?.notifyItemRangeChanged(position, ifConditions.size - position)
            }

            EditSection.ConditionAnd -> {
                andConditions.removeAt(position)
                conditionAndAdapter?.notifyItemRemoved(position)
                conditionAndAdapter?.notifyItemRangeChanged(position, andConditions.size - position)
            }

            EditSection.Action -> {
                actions.removeAt(position)
                actionAdapter?.notifyItemRemoved(position)
                actionAdapter?.notifyItemRangeChanged(position, actions.size - position)
            }
        }
    }

    /**
     * Runs when the delete confirmation is accepted. Only the DELETE_AUTO request code leads to a
     * deletion.
     */
    override fun onConfirm(requestCode: RequestCode?, value: String?) {
        if (requestCode === RequestCode.DELETE_AUTO) {
            linkage.deleteLinkage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResultObserver<Unit>() {
                    override fun onError(error: Throwable) {
                        showMessage(error.message)
                    }

                    override fun onComplete() {
                        // The activity closes only after the delete request completes. On error it
                        // shows the message and stays open.
                        showMessage("删除成功")
                        finish()
                    }

                    override fun onSubscribe(d: vj) {
                    }

                    override fun onNext(t: Unit) {
                    }
                })
        }
    }

    /**
     * The add buttons open the matching Cordova page and set adding, so the next event reply is
     * appended rather than written over an existing item.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            AppR.id.btn_add_action -> {
                ActivityUtil.openCordovaPage(this, "auto/addAction")
                adding = true
            }
            AppR.id.btn_add_condition_if -> {
                // The domain value tells the page which condition list the new entry belongs to.
                // The reply's "domain" field then decides where it is stored.
                val path = String.format("auto/addLimitation?domain=%s", "if")
                ActivityUtil.openCordovaPage(this, path)
                adding = true
            }
            AppR.id.btn_add_condition_and -> {
                val path = String.format("auto/addLimitation?domain=%s", "and")
                ActivityUtil.openCordovaPage(this, path)
                adding = true
            }
            AppR.id.automate_btn_delete -> {
                if (!isFinishing) {
                    // The dialog reports back through onConfirm with DELETE_AUTO. It is not shown
                    // while the activity is finishing.
                    val confirmDialog = ConfirmDialog(this, this, RequestCode.DELETE_AUTO)
                    confirmDialog.show()
                    confirmDialog.setMessage(AppR.string.auto_delete_confirm)
                }
            }
        }
    }


    /**
     * Create or modify action with NewActionEvent event
     *
     * @param event NewActionEvent to create new action
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewActionEvent(event: NewActionEvent) {
        // Parses the page's JSON reply into a GHAction. Then it either appends the action or
        // replaces the one at editIndex, depending on adding.
        val result = event.msg
        var action: GHAction
        // getString throws JSONException when a key is missing, so every field read here must be
        // present in the reply for its branch.
        val json = JSONObject(result)
        action = GHAction()
        val value = json.getString("value")
        val actionTypeChoice = json.getString("action")
        // An "action" value of "2" makes a pause action carrying only the value. "1" makes a write
        // action whose target fields depend on targetType. Any other value leaves a bare GHAction.
        if (actionTypeChoice == "2") {
            action.value = value
            action.action = GHActionType.pause
        } else if (actionTypeChoice == "1") {
            // The targetType codes "1", "2", "4", "5" and "8" map to Device, Scene, Linkage, Event
            // and ThirdEventControl. An unknown code leaves the target type unset but still marks
            // the action as write.
            when (json.getString("targetType")) {
                "1" -> {
                    action.targetType = GHActionTargetType.Device
                    action.target = json.getString("target")
                    action.value = value
                    action.identifier = json.getString("identifier")
                }

                "2" -> {
                    action.targetType = GHActionTargetType.Scene
                    action.target = json.getString("target")
                }

                "4" -> {
                    action.targetType = GHActionTargetType.Linkage
                    action.target = json.getString("target")
                    action.value = value
                }

                "5" -> {
                    action.targetType = GHActionTargetType.Event
                    action.value = value
                }

                "8" -> {
                    action.targetType = GHActionTargetType.ThirdEventControl
                    action.target = json.getString("target")
                    action.value = value
                    action.identifier = json.getString("identifier")
                    // ThirdEventControl actions also carry fixed metadata in addition to the
                    // device-style fields.
                    action.metadata = GHActionMetaData("11000", 1)
                }
            }
            action.action = GHActionType.write
        }

        // A pending add appends at the end and clears the flag. Otherwise the reply is written
        // over the item selected by the last tap, and editIndex goes back to -1.
        if (adding) {
            actions.add(action)
            actionAdapter?.notifyItemInserted(actions.size - 1)
            adding = false
        } else {
            actions[editIndex] = action
            actionAdapter?.notifyItemChanged(editIndex)
            editIndex = -1
        }

        // The event is sticky, so it is removed once handled; otherwise it would be delivered
        // again on the next subscription.
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Create or modify automate condition with NewConditionEvent event
     *
     * @param event NewConditionEvent to create automate condition
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNewConditionEvent(event: NewConditionEvent) {
        // Parses the condition page's reply into a GHCondition and stores it in the "if" or "and"
        // list. The add-or-replace rule is the same as for actions.
        val result = event.msg
        val json = JSONObject(result)
        val condition = GHCondition()
        // Type 0 is a property condition that triggers immediately. Type 1 is a time condition.
        // Any other value leaves a bare GHCondition.
        when (json.getInt("type")) {
            0 -> {
                condition.type = GHConditionType.property
                condition.triggerType = GHTriggerType.immediately
                val propertyJson = json.getJSONObject("propertyCondition")
                val propertyCondition = GHPropertyCondition(
                    target = propertyJson.getString("target"),
                    operator_ = propertyJson.getString("operator_")
                )
                // The property target codes 1, 2 and 4 map to Device, Scene and Linkage, matching
                // the action codes. Only the device branch reads an identifier.
                when (propertyJson.getInt("targetType")) {
                    1 -> {
                        propertyCondition.targetType = GHActionTargetType.Device
                        propertyCondition.identifier = propertyJson.getString("identifier")
                        propertyCondition.value = propertyJson.getString("value")
                    }

                    2 -> {
                        propertyCondition.targetType = GHActionTargetType.Scene
                        propertyCondition.value = propertyJson.getString("value")
                    }

                    4 -> {
                        propertyCondition.targetType = GHActionTargetType.Linkage
                        propertyCondition.value = propertyJson.getString("value")
                    }
                }
                condition.propertyCondition = propertyCondition
            }

            1 -> {
                condition.type = GHConditionType.time
                // The timeCondition field arrives as a JSON string and is mapped onto
                // GHTimeCondition with Gson.
                condition.timeCondition =
                    Gson().fromJson(json.getString("timeCondition"), GHTimeCondition::class.java)
            }
        }

        // Only the exact value "if" selects the if list. Every other domain value, including an
        // unexpected one, goes to the and list.
        when (json.getString("domain")) {
            "if" -> {
                if (adding) {
                    ifConditions.add(condition)
                    conditionIfAdapter?.notifyItemInserted(ifConditions.size - 1)
                    adding = false
                } else {
                    ifConditions[editIndex] = condition
                    conditionIfAdapter?.notifyItemChanged(editIndex)
                    editIndex = -1
                }
            }

            else -> {
                if (adding) {
                    andConditions.add(condition)
                    conditionAndAdapter?.notifyItemInserted(andConditions.size - 1)
                    adding = false
                } else {
                    andConditions[editIndex] = condition
                    conditionAndAdapter?.notifyItemChanged(editIndex)
                    editIndex = -1
                }
            }
        }
        // Removing the sticky event keeps the same reply from being applied again when the
        // subscriber receives events later.
        EventBus.getDefault().removeStickyEvent(event)
    }
}
