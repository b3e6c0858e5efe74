/*
 * Edits or creates one smart-home scene, covering its name, icon, zone and ordered list of
 * actions, then saves or deletes it through the service. initData seeds the scene from the "fun"
 * and JSON "Scene" extras. initView starts the zone load, and that load's success triggers
 * loadSceneDetail, which in modify mode fetches the actions when the passed scene has none. Two
 * lists run in parallel: actions holds everything that gets saved, and displayActions holds the
 * shown subset. Drag, delete and edit keep both lists in step. New or edited actions come back
 * from a Cordova page as a sticky NewActionEvent, and the adding/editing flags decide how each
 * event is applied.
 */
package com.telnevio.community.ui.smarthome.scene

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.aihomelib.service.GHService
import com.telnevio.community.R as CommunityR
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.GridChooseDialog
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.StringUtil
import com.telnevio.community.util.ToastUtil
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.ConfirmCallback
import unnamed.IndexListener
import unnamed.RequestCode
import unnamed.ResultObserver
import unnamed.ValuePair
import unnamed.getSceneIcon
import io.reactivex.disposables.Disposable as vj

/**
 * Serves as the adapter's delete listener (onSelected) and as the confirm callback for the
 * zone-choice and delete dialogs, which tell their results apart by RequestCode.
 */
class SceneInfoActivity : BaseTopActivity(), IndexListener,
    ConfirmCallback<Any> {
    /**
     * Built in initView over displayActions, so it stays null until then.
     */
    var adapter: ActionAdapter? = null
    /**
     * Exactly one of adding/editing is set by the add button or an item click; onNewActionEvent
     * reads it to insert or replace, then clears it.
     */
    var adding = false
    var editing = false
    /**
     * The list the adapter shows. Adapter positions index this list, and indexInActions maps them
     * into actions.
     */
    val displayActions = ArrayList<GHAction>()
    /**
     * The full list written to scene.actions on save, including device actions that are hidden
     * from display.
     */
    val actions = ArrayList<GHAction>()
    /**
     * Stays -1 while no icon is known; onRightClick then saves GHSceneType.Other.
     */
    private var iconResId = -1
    private var sceneName: String? = ""
    val context: Context = this
    var scene: GHScene = GHScene()
    /**
     * Display position of the action being edited, set on item click and used when the edited
     * action returns.
     */
    var changedPosition = -1
    private val addActionUrl = "scene/addAction"
    /**
     * Compared with "new" (create on save) and "modify" (delete button, detail loading); any other
     * value saves through saveScene.
     */
    private var funType = ""
    /**
     * After loading, index 0 is a synthetic "all" zone with a null id.
     */
    var zones = ArrayList<GHDeviceZone>()
    /**
     * Its id becomes scene.zoneId on save, so choosing "all" saves a null zone.
     */
    var selectedZone: GHDeviceZone = GHDeviceZone()
    // 创建列表拖拽排序辅助类
    private fun createItemTouchHelper(): ItemTouchHelper {
        // Allows vertical drag only; swipe directions are 0, so onSwiped never has work to do.
        val callback = object: ItemTouchHelper.Callback(){
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Undoes the 0.8 dimming applied in onSelectedChanged once the drag ends.
                viewHolder.itemView.alpha = 1F
            }
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val layoutManager = recyclerView.layoutManager

                if ( layoutManager is LinearLayoutManager) { //线性列表支持上下拖拽
                    return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
                }
                // Other layout managers get no drag or swipe.
                return makeMovementFlags(0, 0)
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder?.itemView?.alpha = 0.8F
                }
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Each call mirrors the visible move into actions so hidden entries keep their
                // place. Downward example: display [A,B,C], actions [A,X,B,C], A from 0 to 1. A is
                // inserted before C at 3, giving [A,X,B,A,C]; the old copy at 0 is removed, giving
                // [X,B,A,C]; display becomes [B,A,C].
                val formIndex = viewHolder.adapterPosition
                val toIndex = target.adapterPosition
                if (formIndex < toIndex) {//向下拖动
                    if (toIndex < displayActions.size) {
                        for (i in formIndex until toIndex) {
                            if (toIndex < displayActions.size-1) {
                                val insertIndex = actions.indexOf(displayActions[toIndex + 1])
                                val removeIndex = actions.indexOf(displayActions[i])
                                // Insertion happens at or after removeIndex, so removeIndex still
                                // points at the old copy.
                                actions.add(insertIndex, displayActions[i])
                                actions.removeAt(removeIndex)
                            }else{
                                // When the target is the last shown row, there is no next row to
                                // insert before, so the action is appended to the end of actions.
                                val indexOf = actions.indexOf(displayActions[i])
                                actions.add(displayActions[i])
                                actions.removeAt(indexOf)
                            }
                            Collections.swap(displayActions, i, i + 1)
                        }
                    } else {
                        // A target past the shown rows is refused, and nothing moves.
                        return false
                    }
                } else if (toIndex + 1 <= formIndex) {//向上拖动
                    // Upward example: display [A,B,C], actions [A,X,B,C], C from 2 to 1. C is
                    // inserted before B at 2, giving [A,X,C,B,C]; the old copy, pushed from 3 to
                    // 4, is removed with indexOf+1, leaving [A,X,C,B].
                    for (i in formIndex downTo toIndex + 1) {
                        val indexOf = actions.indexOf(displayActions[i])
                        val insertIndex = actions.indexOf(displayActions[i - 1])
                        actions.add(insertIndex, displayActions[i])
                        actions.removeAt(indexOf + 1)
                        Collections.swap(displayActions, i, i - 1)
                    }
                }
                // Notified only after both lists have changed, so the rebound rows read the new
                // order.
                adapter!!.notifyItemMoved(formIndex, toIndex)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // A long press on any row starts a drag.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }
        }
        return ItemTouchHelper(callback)
    }
    // 获取显示动作在实际动作数组里的下标
    private fun indexInActions(position: Int): Int {
        // Relies on indexOf, so it finds the first element of actions equal to the shown one.
        return actions.indexOf(displayActions[position])
    }

    override fun initData(savedInstanceState: Bundle?) {
        // An absent extra becomes the text "null", which matches neither "new" nor "modify".
        funType = intent.getStringExtra("fun").toString()
        val gson = Gson()
        val intentScene = intent.getStringExtra("Scene")

        if (intentScene != null) {
            // Gson fills a GHScene from the JSON extra; its name and icon prefill the form in
            // initView.
            val sceneFromIntent: GHScene = gson.fromJson(intentScene, scene::class.java)
            scene = sceneFromIntent
            if (sceneFromIntent.name != null) {
                sceneName = scene.name
            }
            if (sceneFromIntent.icon != null) {
                // Converts the scene type into a drawable resource id for the icon view.
                iconResId = sceneFromIntent.icon!!.getSceneIcon()
            }
        }

    }

    /**
     * Appends without clearing. Every action goes into actions, but a device action joins
     * displayActions only when deviceManager finds its target, so unknown devices are kept on save
     * yet never shown.
     */
    private fun loadActionsFromScene() {
        if (scene.actions != null && scene.actions?.isNotEmpty() == true) {
            scene.actions?.forEach {
                actions.add(it)
                if (it.targetType != GHActionTargetType.Device || mService.deviceManager?.findDeviceById(it.target) != null) {
                    displayActions.add(it)
                }
            }
        }
    }

    private fun loadZones() {
        // Without a service the zones, and therefore the scene detail, are never loaded.
        val service: GHService = mService ?: return
        service.deviceZonesList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ResultObserver<Array<GHDeviceZone>>() {
            override fun onSubscribe(d: vj) {
                showLoading()
            }

            override fun onError(e: Throwable) {
                hideLoading()
                showMessage(e.message)
            }

            override fun onNext(t: Array<GHDeviceZone>) {
                hideLoading()
                zones = ArrayList(t.toList())
                // Prepends the "all" choice and selects it, so "all" stays selected unless
                // loadSceneDetail finds the scene's zone.
                zones.add(0, GHDeviceZone(null, mService.getString(R.string.all)))
                selectedZone = zones.first()
                findViewById<TextView>(CommunityR.id.scene_zone).text = selectedZone.name
                // The scene detail loads only after zones arrive, so its zone id can be matched
                // against the list.
                loadSceneDetail()
            }

            override fun onComplete() {}
        })

    }

    /**
     * Acts only in modify mode. With no actions from the intent, it fetches the scene by id
     * (skipped if the id is null); otherwise it only matches the zone.
     */
    private fun loadSceneDetail(){
        if (funType == "modify") {
            if (scene.actions.isNullOrEmpty()) {
                scene.id?.let {
                    mService.getSceneInfoObservable(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : ResultObserver<GHScene>() {
                        override fun onNext(t: GHScene) {
                            // Replaces the whole scene; the lists and the zone are filled in
                            // onComplete from this new object.
                            scene = t
                        }

                        override fun onSubscribe(d: vj) {

                        }

                        override fun onError(e: Throwable) {
                            showMessage(e.message)
                        }

                        override fun onComplete() {
                            loadActionsFromScene()
                            adapter?.notifyDataSetChanged()
                            // If no zone matches zoneId, the "all" selection from loadZones is
                            // kept.
                            zones.find { it.id == scene.zoneId }?.let { selectedZone = it }
                            findViewById<TextView>(CommunityR.id.scene_zone).text = selectedZone.name
                        }
                    })
                }
            } else {
                zones.find { it.id == scene.zoneId }?.let { selectedZone = it }
                findViewById<TextView>(CommunityR.id.scene_zone).text = selectedZone.name
            }
        }
    }
    override fun getTitleResId(): Int {
        return super.getTitleResId()
    }

    override fun onSelected(position: Int) {
        // actions is updated first because indexInActions reads displayActions[position], which
        // must still hold the deleted item.
        actions.removeAt(indexInActions(position))
        displayActions.removeAt(position)
        adapter?.notifyItemRemoved(position)
        // Rebinds every row after the removed one so their positions stay current.
        adapter?.notifyItemRangeChanged(position, displayActions.size - position)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 is the icon picker started in initView, which returns a GHSceneType under "icon".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val sceneType = data?.getSerializableExtra("icon") as GHSceneType?
            iconResId = sceneType!!.getSceneIcon()
            findViewById<ImageView>(CommunityR.id.scene_icon).setImageResource(iconResId)
            scene.icon = sceneType
        }
    }

    /**
     * Sticky, so an event posted while the Cordova page is in front is still delivered. It is
     * removed at the end so it is never applied twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNewActionEvent(event: NewActionEvent) {
        val jsonObject = JSONObject(event.msg)
        // targetType 1 builds a Device action with an identifier. Any other value builds a Linkage
        // action from target and value only. Both are write actions.
        val action = if (jsonObject.getInt("targetType") == 1) {
            GHAction(GHActionType.write,GHActionTargetType.Device,jsonObject.getString("target"),jsonObject.getString("identifier"),jsonObject.getString("value"))
        } else {
            GHAction(GHActionType.write,GHActionTargetType.Linkage,jsonObject.getString("target"),value = jsonObject.getString("value"))
        }
        // If neither flag is set, the event is dropped but still cleared.
        if (adding) {
            displayActions.add(action)
            actions.add(action)
            adapter?.notifyItemInserted(displayActions.size-1)
            adding = false
        }
        if (editing) {
            // changedPosition is a display index, so it is mapped to find the same action in
            // actions.
            val index = indexInActions(changedPosition)
            actions[index] = action
            displayActions[changedPosition] = action
            adapter?.notifyItemChanged(changedPosition)
            editing = false
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    override fun onConfirm(requestCode: RequestCode?, value: Any?) {
        when(requestCode){
            // The zone dialog returns the chosen GHDeviceZone. A null value leaves the selection
            // unchanged.
            RequestCode.CHOOSE_ZONE -> {
                value?.let {
                    selectedZone = it as GHDeviceZone
                    findViewById<TextView>(CommunityR.id.scene_zone).text = selectedZone.name
                }
            }
            RequestCode.DELETE_SCENE -> deleteScene()

            else -> {}
        }
    }

    override fun onRightClick() {
        // The name is read straight from the field, so a watcher-trimmed but untrimmed-spaces name
        // is saved as typed.
        val sceneName = findViewById<EditText>(CommunityR.id.scene_name).text.toString()
        if (sceneName.isEmpty()) {
            showToast(R.string.scene_name_to_empty)
            return
        }
        // Validates against actions, so hidden device actions alone are enough to pass the empty
        // check.
        val actions = this.actions.toTypedArray()
        if (actions.isEmpty()) {
            showToast(R.string.no_action)
            return
        }
        scene.actions = actions
        scene.name = sceneName
        // If an icon was known or picked, scene.icon is already set and is kept.
        if (iconResId == -1) {
            scene.icon = GHSceneType.Other
        }
        scene.zoneId = selectedZone.id
        if (funType == "new") {
            // Create path: on completion it also finishes AddPresetNameActivity from the activity
            // stack before closing this screen.
            mService.createSceneObservable(scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResultObserver<GHScene>() {
                    override fun onSubscribe(d: vj) {
                        showLoading()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showMessage(e.message)
                    }

                    override fun onComplete() {
                        hideLoading()
                        showToast(R.string.save_successfully)
                        ActivityStackManager.getInstance()
                            .finishActivityByClass(AddPresetNameActivity::class.java)
                        finish()
                    }

                    override fun onNext(t: GHScene) {}
                })
        } else {
            // Update path used for every funType except "new".
            scene.saveScene()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onSubscribe(d: vj) {
                        showLoading()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showMessage(e.message)
                    }

                    override fun onComplete() {
                        hideLoading()
                        showToast(R.string.save_successfully)
                        finish()
                    }

                    override fun onNext(t: Unit) {}
                })
        }
    }

    private fun deleteScene() {
        // Reached only through the delete confirmation dialog. It shows no loading indicator and
        // closes the screen on completion.
        scene.deleteScene().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(object : ResultObserver<Unit>() {
                override fun onSubscribe(d: vj) {}
                override fun onNext(t: Unit) {}
                override fun onComplete() {
                    showToast(R.string.delete_successfully)
                    finish()
                }

                override fun onError(e: Throwable) {
                    showMessage(e.message)
                }
            })

    }

    override fun initView(savedInstanceState: Bundle?) {
        // loadZones is asynchronous. loadActionsFromScene fills the lists from the intent scene
        // synchronously, before the adapter is created over displayActions.
        loadZones()
        loadActionsFromScene()
        // Starts with the "new" title; modify mode replaces it below.
        setTopTitle(R.string.scene_new)
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX.
        findViewById<TextView>(CommunityR.id.text_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.general_text_eighteen))
        setRightText(R.string.save)
        if (iconResId != -1) {
            findViewById<ImageView>(CommunityR.id.scene_icon).setImageResource(iconResId)
        }
        if (sceneName != "") {
            findViewById<EditText>(CommunityR.id.scene_name).setText(sceneName)
        }
        if (funType == "modify") {
            findViewById<Button>(CommunityR.id.layout_delete).visibility = View.VISIBLE
            setTopTitle(R.string.scene_detail)
        }
        findViewById<EditText>(CommunityR.id.scene_name).addTextChangedListener(nameWatcher)
        val layoutManager = LinearLayoutManager(this.applicationContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Tapping a shown action opens a Cordova chooser prefilled with that action and marks it
        // for replacement through onNewActionEvent. Positions outside displayActions are ignored.
        findViewById<SwipeRecyclerView>(CommunityR.id.action_list).setOnItemClickListener { _, position ->
            if (position < displayActions.size) {
                changedPosition = position
                editing = true
                adding = false
                val action = displayActions[changedPosition]
                val url: String
                if (action.targetType == GHActionTargetType.Device) {
                    // Device actions open only if the service grants permission for their target;
                    // otherwise a toast is shown and no page opens.
                    if (!mService.hasDevicePermission(action.target)) {
                            ToastUtil.showToastText(context,
                                mService.getString(R.string.no_device_permission))
                             return@setOnItemClickListener
                    } else {
                        // For target "d1", identifier "power" and value "1", this yields
                        // chooseDevice?selectedAddress=d1&selectedIdentifier=power&selectedValue=1&edit=3&notShowThirdDev=true.
                        url =
                            "chooseDevice?selectedAddress=%s&selectedIdentifier=%s&selectedValue=%s&edit=%s&notShowThirdDev=%b".format(
                                action.target,
                                action.identifier,
                                action.value,
                                3,
                                true
                            )
                    }
                }else{
                    // Non-device actions open the automation chooser with the action's target id
                    // and current value.
                    url = "chooseAutomate?selectedAutomateId=%s&selectedValue=%s&edit=%s".format(
                        action.target,
                        action.value,
                        1
                    )

                }
                ActivityUtil.openCordovaPage(context, url)
            }
        }
        // The adapter shares the displayActions instance, so the in-place list changes plus notify
        // calls drive the UI.
        adapter = ActionAdapter(displayActions, mService)
        adapter!!.setItemDeleteListener(this)
        findViewById<SwipeRecyclerView>(CommunityR.id.action_list).layoutManager = layoutManager
        findViewById<SwipeRecyclerView>(CommunityR.id.action_list).adapter = adapter
        createItemTouchHelper().attachToRecyclerView(findViewById(CommunityR.id.action_list))
        // Marks the next NewActionEvent as an insertion, then opens the Cordova add page.
        findViewById<ImageView>(CommunityR.id.btn_add_action).setOnClickListener {
            adding = true
            editing = false
            ActivityUtil.openCordovaPage(this, addActionUrl)
        }
        findViewById<ImageView>(CommunityR.id.scene_icon).setOnClickListener {
            // Passes the current icon so the picker can show it; the result arrives in
            // onActivityResult with code 1.
            val intent = Intent(this,SetSceneIconActivity::class.java)
            intent.putExtra("icon",scene.icon)
            startActivityForResult(intent,1)
        }
        findViewById<ConstraintLayout>(CommunityR.id.scene_choose_zone_area).setOnClickListener {
            // Dialogs are not shown while the activity is finishing.
            if (!isFinishing) {
                // The dialog reports its choice back through onConfirm with CHOOSE_ZONE.
                GridChooseDialog(this,zones,this,RequestCode.CHOOSE_ZONE).apply {
                    show()
                    setSelectedItem(selectedZone)
                }
            }
        }
        findViewById<Button>(CommunityR.id.layout_delete).setOnClickListener {
            if (!isFinishing) {
                // Confirmation calls onConfirm with DELETE_SCENE, which runs deleteScene.
                ConfirmDialog(this,this,RequestCode.DELETE_SCENE).apply {
                    show()
                    setMessage(R.string.scene_delete_confirm)
                }
            }
        }

        // Touching the background makes the root layout focusable and gives it focus, pulling
        // focus away from the name field. Returning false lets the touch continue.
        findViewById<ConstraintLayout>(CommunityR.id.scene_info_layout).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                findViewById<ConstraintLayout>(CommunityR.id.scene_info_layout).isFocusable = true
                findViewById<ConstraintLayout>(CommunityR.id.scene_info_layout).isFocusableInTouchMode = true
                findViewById<ConstraintLayout>(CommunityR.id.scene_info_layout).requestFocus()
                return false
            }
        })
    }
    // 名称输入监听器
    private val nameWatcher: TextWatcher = object : TextWatcher {
        private var selectionStart = 0
        private var selectionEnd = 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // The selection is captured before editing. The watcher then removes itself so its own
            // edits do not call it again.
            selectionStart = findViewById<EditText>(CommunityR.id.scene_name).selectionStart
            selectionEnd = findViewById<EditText>(CommunityR.id.scene_name).selectionEnd
            findViewById<EditText>(CommunityR.id.scene_name).removeTextChangedListener(this)

            if (!TextUtils.isEmpty(findViewById<EditText>(CommunityR.id.scene_name).text)) {
                val origin =
                    findViewById<EditText>(CommunityR.id.scene_name).text.toString().trim()
                // While the text is longer than 14 by StringUtil.getDisplayLength, the character
                // before the cursor is deleted and the cursor steps back one; a toast is shown for
                // each deletion.
                while (StringUtil.getDisplayLength(s.toString()) > 14) {
                    s?.delete(selectionStart - 1, selectionEnd)
                    selectionStart--
                    selectionEnd--
                    showMessage(mService.getString(R.string.input_out_of_limit))
                }
            }
            // Writing the text back moves the cursor, so the saved position is restored before the
            // watcher is re-added.
            findViewById<EditText>(CommunityR.id.scene_name).setText(s)
            findViewById<EditText>(CommunityR.id.scene_name).setSelection(selectionStart)
            findViewById<EditText>(CommunityR.id.scene_name).addTextChangedListener(this)
        }
    }
    /**
     * Layout inflated for this screen; it contains every view id used in initView.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_scene_info
    }

}
