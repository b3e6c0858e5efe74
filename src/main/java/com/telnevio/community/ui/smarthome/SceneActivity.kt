/*
 * Shows the current asset's scenes in a pull-to-refresh list. From the list the user can run a
 * scene, open its details, or reorder scenes by dragging. The right toolbar button switches
 * between browse mode and drag mode. Pressed again in drag mode, it sends the new id order to the
 * service, and when that completes it restores browse mode and reloads. sceneList keeps the last
 * loaded order, so onBackPressed can compare it with the dragged order before leaving.
 * smarthomeConfig, requested once in initView, decides whether tapping a scene opens an editable
 * screen, a read-only screen or nothing.
 */
package com.telnevio.community.ui.smarthome

import com.telnevio.aihomelib.service.GHServiceEvents
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.GsonBuilder
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity
import com.telnevio.community.ui.smarthome.scene.SceneInfoReadActivity
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.manager.CHAccountManager
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_scene_automate.*
import unnamed.RequestCode
import unnamed.IntentKey
import unnamed.getSceneIcon

class SceneActivity : BaseTopActivity() {

    /**
     * Stays null until the configuration request succeeds; while it is null, item taps open
     * nothing.
     */
    private var smarthomeConfig: CHSmarthomeConfiguration? = null
    /**
     * Kept apart from the adapter's list, so dragging rows leaves this order unchanged for
     * onBackPressed to compare against.
     */
    private var sceneList: ArrayList<GHScene>? = null
    private var sceneAdapter2: SceneAdapter2? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_scene_automate
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        layout_refresh.autoRefresh()
    }

    /**
     * Works as a toggle: in drag mode it saves the order, otherwise it enters drag mode.
     */
    override fun onRightClick() {
        super.onRightClick()
        if (sceneAdapter2?.draggableModule?.isDragEnabled == true) {
            // Ids are sent in on-screen order, so dragging the third of [a, b, c] to the top sends
            // [c, a, b]; a null scene id is sent as an empty string.
            mService.orderScenesObservable(sceneIds = sceneAdapter2?.data?.map { scene -> scene?.id ?: "" }?.toTypedArray())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    // On failure the screen stays in drag mode, so pressing the button again
                    // retries the save.
                    showMessage(it.message)
                    hideLoading()
                }, {
                    // Browse mode comes back only on completion, and the reload below replaces the
                    // rows with the order the service returns.
                    sceneAdapter2?.draggableModule?.isDragEnabled = false
                    layout_shadow.visibility = View.VISIBLE
                    tv_add.visibility = View.VISIBLE//添加新情景
                    layout_refresh.setEnableRefresh(true)
                    setRightText(R.string.order)
                    loadScenes()
                    hideLoading()
                }, {
                    // Loading is shown on subscribe, and both the error and the completion
                    // callbacks hide it.
                    showLoading()
                })
        } else {
            // The draggable module attaches its touch helper with the adapter, so the list never
            // gets a second one; it is kept here on the first toggle.
            if (itemTouchHelper == null) {
                itemTouchHelper = sceneAdapter2!!.draggableModule.itemTouchHelper
            }
            sceneAdapter2?.draggableModule?.isDragEnabled = true
            // A full rebind is needed so convert shows the iv_order handle on every visible row.
            sceneAdapter2?.notifyDataSetChanged()
            layout_shadow.visibility = View.INVISIBLE
            tv_add.visibility = View.INVISIBLE//添加新情景
            // Refresh stays off during drag so a reload cannot replace the unsaved order.
            layout_refresh.setEnableRefresh(false)
            //取消刷新功能
            setRightText(R.string.save)
        }
    }

    /**
     * Needs the service, a current user and a current asset; without them it only stops the
     * refresh spinner.
     */
    private fun loadScenes() {
        if (mService != null && mService.currentUserInfo != null && mService.assetManager.getCurrentAsset() != null) {
            mService.getSceneListObservable(GHBoolEnum.No)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ scenes ->
                    layout_refresh.finishRefresh()
                    sceneList?.clear()
                    // Scenes whose zoneEnable is No are dropped from both lists, so [A(Yes),
                    // B(No), C(Yes)] gives [A, C] in the snapshot and in the adapter, and the two
                    // match until a drag.
                    sceneList?.addAll(scenes?.filter { it.zoneEnable != GHBoolEnum.No }!!.toTypedArray())
                    sceneAdapter2?.setList(scenes?.filter { it.zoneEnable != GHBoolEnum.No })
                }, {
                    layout_refresh.finishRefresh()
                    showMessage(it.message)
                }, {
                    layout_refresh.finishRefresh()
                })
        } else {
            layout_refresh.finishRefresh()
        }
    }

    override fun onBackPressed() {
        // A changed order while in drag mode asks for confirmation, and confirming finishes the
        // activity; an unchanged order or browse mode falls through to the normal back action.
        if (sceneAdapter2?.draggableModule?.isDragEnabled == true) {
            val original = sceneList?.toTypedArray<Any>()
            val current = sceneAdapter2?.data!!.toTypedArray<Any>()
            if (!ObjectModel.isArrayEqual(original, current)) {
                // The dialog is built once and reused on later presses.
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(this, { _, _ ->
                        finish()
                    }, RequestCode.LOGOUT)
                }
                confirmDialog?.show()
                // Message and button text are set after show on every press.
                confirmDialog?.setMessage(R.string.confirm_to_exit)
                confirmDialog?.setConfirmText(R.string.exit)
                return
            }
        }
        super.onBackPressed()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopTitle(R.string.scene_management)

        tv_add.text = getString(R.string.scene_new)

        setRightText(R.string.order)
        btn_add.setOnClickListener {
            val intent = Intent(this, AddPresetNameActivity::class.java)
            intent.putExtra(IntentKey.TYPE.key, 1022)
            startActivityForResult(intent, 0)
        }

        // The adapter and its listeners are built only once, even if initView runs again.
        if (sceneAdapter2 == null) {
            sceneList = ArrayList()
            sceneAdapter2 = SceneAdapter2(ArrayList())
            sceneAdapter2?.setOnItemClickListener { _, _, position ->
                //判断是否有打开的权限
                if (smarthomeConfig?.config?.sceneDetailsEnable != true) {
                    return@setOnItemClickListener
                }
                val scene = sceneAdapter2?.getItem(position)
                // editSceneEnable true opens the editable screen; false or missing opens the
                // read-only one.
                val className =
                    if (smarthomeConfig?.config?.editSceneEnable == true) SceneInfoActivity::class.java
                    else
                        SceneInfoReadActivity::class.java
                val intent = Intent(
                    this,
                    className
                ).apply {
                    putExtra("fun", "modify")
                    // The scene is passed as JSON with null fields kept.
                    putExtra("Scene", GsonBuilder().serializeNulls().create().toJson(scene))
                }
                startActivityForResult(intent, 0)
            }

            // Child clicks come only from text_execute, registered in the adapter's init, and they
            // run the tapped scene.
            sceneAdapter2?.setOnItemChildClickListener { _, _, position ->
                val scene = sceneAdapter2?.getItem(position)
                if (scene != null) {
                    scene.controlScene().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe({},{
                            hideLoading()
                            showMessage(it.message)
                        },{
                            showToast(R.string.change_scene_successfully)
                            hideLoading()
                        },{
                            showLoading()
                        })
                }
            }

            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recycle_data.layoutManager = layoutManager
            // The negative spacing of -4dp draws the rows closer together.
            recycle_data.addItemDecoration(VerticalItemDecoration(ScreenUtil.dpToPx(this, -4.0f)))
            recycle_data.adapter = sceneAdapter2
            //no data view
            val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
            val textView: TextView = emptyView.findViewById(R.id.text_no_data)
            val imgView: ImageView = emptyView.findViewById(R.id.image_no_data)
            textView.setText(R.string.no_scene)
            imgView.setImageResource(R.drawable.ic_no_scene)
            // The adapter shows this view whenever its list is empty, including after filtering.
            sceneAdapter2?.setEmptyView(emptyView)
        }
        // Pull-to-refresh, onResume and the permission events below all reach loadScenes through
        // this listener.
        layout_refresh.setOnRefreshListener {
            loadScenes()
        }
        layout_refresh.autoRefresh()
        // A service reset reloads the list directly, without showing the spinner.
        GHServiceEvents.resetSubject
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe {
                loadScenes()
            }

        // The nullable cast means a manager of another type or a missing one skips the permission
        // subscription.
        val accountManager = mService.manager as CHAccountManager?
        if (accountManager != null) {
            accountManager.permissionSubject
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // A permission change reloads through the spinner, so the refresh listener
                    // runs loadScenes.
                    layout_refresh.autoRefresh()
                }
        }
        // Without a current asset, smarthomeConfig stays null and scene details stay closed.
        if (mService.currentAsset != null) {
            mService.getSmarthomeConfiguration()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors are ignored, so a failed request leaves smarthomeConfig null and item
                    // taps do nothing.
                    smarthomeConfig = it
                }, {
                })
        }

        // An ORDER flag in the intent opens the screen directly in drag mode.
        if (intent.getBooleanExtra(IntentKey.ORDER.key, false)) {
            onRightClick()
        }
    }
/* -------------------------------------------------------------------------- */
/*                               Adapter                                      */
/* -------------------------------------------------------------------------- */
    class SceneAdapter2(dataSet: MutableList<GHScene>) :
        BaseQuickAdapter<GHScene, BaseViewHolder>(
            R.layout.item_scene,
            dataSet
        ), DraggableModule {
        init {
            // Without this registration, taps on text_execute would not reach the child click
            // listener.
            addChildClickViewIds(R.id.text_execute)
        }

        override fun convert(helper: BaseViewHolder, item: GHScene) {
            // The handle is hidden in browse mode; onRightClick calls notifyDataSetChanged after
            // enabling drag so this runs again for every row.
            helper.setImageResource(R.id.image_scene, item.icon.getSceneIcon())
                .setText(R.id.text_scene, item.name)
                .setGone(R.id.iv_order, !draggableModule.isDragEnabled)
        }
    }
}
