/*
 * Shows a scene read-only: the scene arrives as JSON in the "Scene" intent extra, the name field
 * is made non-focusable and the delete button is hidden. initData parses the intent first.
 * initView then filters the scene's actions into visibleActions, which the ActionAdapter holds by
 * reference, and starts loadZones. loadZones fetches the zone list, picks the scene's zone and
 * then calls loadSceneDetail. In "modify" mode, loadSceneDetail fetches the full scene when the
 * intent carried no actions and refreshes the list. Both requests run on the io scheduler and
 * deliver their results on the main thread, where the views are updated.
 */
package com.telnevio.community.ui.smarthome.scene

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.community.R.id
import com.telnevio.community.ui.base.BaseTopActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ResultObserver
import unnamed.ValuePair
import unnamed.getSceneIcon
import io.reactivex.disposables.Disposable as vj

/**
 * Scene info show only
 */
class SceneInfoReadActivity : BaseTopActivity() {
    var actionAdapter: ActionAdapter? = null
    /**
     * Shared with actionAdapter, so filling it and calling notifyDataSetChanged updates the list
     * without creating a new adapter.
     */
    val visibleActions = ArrayList<GHAction>()
    /**
     * Holds every action of the scene, including device actions whose device is not found.
     */
    val allActions = ArrayList<GHAction>()
    var iconRes = -1
    var sceneName = ""
    var scene : GHScene = GHScene()
    /**
     * Set from the "fun" extra. Only "modify" switches the title and allows the scene detail
     * fetch.
     */
    var mode = "" // modify
    var zones = ArrayList<GHDeviceZone>()
    var zone = GHDeviceZone()

    override fun getLayoutId(): Int = R.layout.activity_scene_info

    private fun loadZones() {
        val service = mService ?: return
        service.deviceZonesList
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ResultObserver<Array<GHDeviceZone>>() {
                // Detail loading still goes ahead after a failure, with zone left at its default
                // value.
                override fun onError(e: Throwable) {
                    hideLoading()
                    showMessage(e.message)
                    loadSceneDetail()
                }
                override fun onSubscribe(d: vj) {
                    showLoading()
                }
                override fun onNext(value: Array<GHDeviceZone>) {
                    hideLoading()
                    val zoneArray = value
                    if (zoneArray != null)
                        zones = arrayListOf(*zoneArray)
                    // An "all" entry with a null id always goes first, and zone defaults to it.
                    zones.add(0, GHDeviceZone(null, mService.getString(R.string.all)))
                    zone = zones.first()
                    // If no zone has the scene's zoneId, zone stays on the "all" entry.
                    zones.firstOrNull { z -> z.id == scene.zoneId }?.let { zone = it }
                    findViewById<TextView>(id.scene_zone).text = zone.name
                    // Called only after zones is filled, so the zone lookup that follows the
                    // detail fetch can find the scene's zone.
                    loadSceneDetail()
                }
                override fun onComplete() {
                }
            })
    }


    private fun loadSceneDetail() {
        if (mode == "modify") {
            val actions = scene.actions
            // The fetch happens only when the intent's scene had no actions. Otherwise the actions
            // filtered in initView are kept, so filterActions does not add the same action twice.
            if (actions == null || actions.isEmpty()) {
                val sceneId = scene.id
                if (sceneId != null) {
                    mService.getSceneInfoObservable(sceneId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : ResultObserver<GHScene>() {
                            override fun onNext(value: GHScene) {
                                // Replaces the whole scene, so its actions and zoneId come from
                                // the fetched value from here on.
                                scene = value
                            }
                            override fun onComplete() {
                                filterActions()
                                actionAdapter?.notifyDataSetChanged()
                                zones.firstOrNull { z -> z.id == scene.zoneId }?.let { zone = it }
                                findViewById<TextView>(id.scene_zone).text = zone.name
                            }
                            override fun onError(e: Throwable) {
                                showMessage(e.message)
                            }
                            override fun onSubscribe(d: vj) {
                            }
                        })
                }
            }
        }
    }

    /**
     * Appends and never clears. For example, with three actions where one is a device action whose
     * target findDeviceById does not find, allActions gains three entries and visibleActions gains
     * two. A null deviceManager also hides every device action.
     */
    private fun filterActions(){
        val actions = scene.actions
        if (actions != null && actions.isNotEmpty()) {
            actions.forEach { action ->
                allActions.add(action)
                if (action.targetType != GHActionTargetType.Device ||
                    mService.deviceManager?.findDeviceById(action.target) != null
                ) {
                    visibleActions.add(action)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra leaves mode empty, which behaves like any value other than "modify".
        mode = intent.getStringExtra("fun") ?: ""
        val gson = Gson()
        val sceneStr: String? = intent.getStringExtra("Scene")
        if (sceneStr != null) {
            // Gson deserializes into the class of the default GHScene, so the result replaces that
            // default object.
            scene = gson.fromJson(sceneStr, scene.javaClass)
            scene.name?.let { sceneName = it }
            scene.icon?.let { iconRes = it.getSceneIcon() }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Asynchronous: zones and the scene detail arrive after initView returns.
        loadZones()
        // Uses the actions parsed from the intent. When there are none, the list stays empty until
        // the fetch in loadSceneDetail completes.
        filterActions()
        findViewById<Button>(id.layout_delete).visibility = View.GONE
        val sceneNameEt: EditText = findViewById(id.scene_name)
        sceneNameEt.isFocusable = false

        val params = findViewById<SwipeRecyclerView>(id.action_list).layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = 0
        findViewById<SwipeRecyclerView>(id.action_list).layoutParams = params

        // This default title is replaced by the detail title below in modify mode.
        setTopTitle(R.string.scene_new)
        val v = findViewById<TextView>(id.text_title)
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.general_text_eighteen)
        )

        if (iconRes != -1) findViewById<ImageView>(id.scene_icon).setImageResource(iconRes)
        if (sceneName != "") sceneNameEt.setText(sceneName)
        if (mode == "modify") { setTopTitle(R.string.scene_detail) }
        val manager = LinearLayoutManager(applicationContext)
        manager.orientation = RecyclerView.VERTICAL
        actionAdapter = ActionAdapter(visibleActions, mService)
        findViewById<SwipeRecyclerView>(id.action_list).layoutManager = manager
        findViewById<SwipeRecyclerView>(id.action_list).adapter = actionAdapter
    }
}
