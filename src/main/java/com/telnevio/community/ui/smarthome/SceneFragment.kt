/*
 * Shows the current asset's smart-home scenes in a paged pull-to-refresh list, lets the user run a
 * scene from its row, and opens a scene screen when a row is tapped. onViewCreated builds the
 * adapter once, then wires refresh and load-more listeners that set pageIndex before calling
 * loadScenes, and starts an automatic refresh. Later refreshes come from the fragment becoming
 * visible, the scene-modify and permission streams, and apartment-change events. loadScenes clears
 * the shared scenes list on page 0, appends each page's results to it, and hands it to the adapter
 * when the stream completes. The smart-home configuration arrives asynchronously and decides
 * whether a tap does anything and which screen it opens.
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
import com.google.gson.GsonBuilder
import com.itgreal.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity
import com.telnevio.community.ui.smarthome.scene.SceneInfoReadActivity
import com.telnevio.community.ui.widget.decoration.VerticalItemDecoration
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.manager.CHAccountManager
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_scene_automate.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApartmentChangedEvent
import unnamed.ValuePair
import unnamed.getSceneIcon

class SceneFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_scene_automate

    /**
     * Backing list given to the adapter at creation; loadScenes clears and appends to it, then
     * passes it to setList.
     */
    private var scenes: ArrayList<GHScene>? = null
    private var sceneAdapter: SceneAdapter2? = null
    /**
     * Zero-based page to request; refresh resets it to 0, load-more increments it, and a failed
     * load-more steps it back.
     */
    private var pageIndex: Int = 0
    /**
     * Null until getSmarthomeConfiguration emits, and while null every row tap is ignored because
     * sceneDetailsEnable is not true.
     */
    private var smarthomeConfig: CHSmarthomeConfiguration? = null

    private fun loadScenes() {
        val ss = ncService
        // With no user or asset nothing is requested, so the pending refresh or load-more
        // indicator is stopped here or it would keep spinning.
        if (ss?.currentUserInfo == null || ss?.currentAsset == null) {
            if (pageIndex == 0) {
                (layout_refresh as SmartRefreshLayout).finishRefresh()
            } else {
                (layout_refresh as SmartRefreshLayout).finishLoadMore()
            }
        }
        if (ss != null) {
            if (ss.currentUserInfo != null) {
                if (ss.currentAsset != null) {
                    // Each emission pairs the page's scenes with paging metadata from the service.
                    ss.observeSceneListByPage(pageIndex)
                        .compose(bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(Consumer<ValuePair<Array<GHScene>, GHSaasListResult>> {
                            // Page 0 replaces the list contents; any later page only appends.
                            if (pageIndex == 0) {
                                (layout_refresh as SmartRefreshLayout).finishRefresh()
                                scenes?.clear()
                            } else {
                                (layout_refresh as SmartRefreshLayout).finishLoadMore()
                            }
                            val result = it.second as GHSaasListResult
                            // The check treats currentPage as zero-based. For example, totalPages
                            // 3 and currentPage 2 gives 2+1 == 3, so load-more is turned off. A
                            // null currentPage never matches, so load-more stays on. A totalPages
                            // of 0 means there is nothing to page through.
                            if (result.totalPages != 0) {
                                if (result.totalPages == result.currentPage?.plus(1)) {
                                    (layout_refresh as SmartRefreshLayout).setEnableLoadMore(false)
                                }
                            } else {
                                (layout_refresh as SmartRefreshLayout).setEnableLoadMore(false)
                            }
                            // Only scenes whose zone is enabled are shown
                            scenes?.addAll(it.first?.filter { item -> item.zoneEnable != GHBoolEnum.No }!!)
                        }, Consumer<Throwable> {
                            // A failed first page only stops the spinner. A failed load-more rolls
                            // pageIndex back so the next pull asks for the same page again.
                            if (pageIndex == 0) {
                                (layout_refresh as SmartRefreshLayout).finishRefresh()
                            } else {
                                pageIndex -= 1
                                (layout_refresh as SmartRefreshLayout).finishLoadMore()
                            }
                        }, Action {
                             (layout_refresh as SmartRefreshLayout).finishRefresh()
                            // Rows change only on completion, so emissions from a stream that
                            // never completes are collected but not shown.
                            sceneAdapter?.setList(scenes)
                        })
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes whenever the fragment is shown again, not on hide.
        if (!hidden) {
            (layout_refresh as SmartRefreshLayout).autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapter, list, click handlers and empty view are set up only while no adapter exists;
        // refresh listeners below are attached on every view creation.
        if (sceneAdapter == null) {
            scenes = ArrayList()
            sceneAdapter = SceneAdapter2(scenes!!)
            // Row taps are ignored unless the loaded configuration explicitly enables scene
            // details.
            sceneAdapter!!.setOnItemClickListener { adapter, view, i ->
                if (smarthomeConfig?.config?.sceneDetailsEnable != true) return@setOnItemClickListener
                val scene = sceneAdapter?.getItem(i)
                // editSceneEnable true opens the editable screen; false or a missing config opens
                // the read-only one.
                val intent = Intent(activity, if (smarthomeConfig?.config?.editSceneEnable == true) SceneInfoActivity::class.java else SceneInfoReadActivity::class.java)
                intent.putExtra("fun", "modify")
                // The scene travels as JSON with null fields kept, alongside fun=modify, under
                // request code 0.
                intent.putExtra("Scene", GsonBuilder().serializeNulls().create()
                    .toJson(scene))
                startActivityForResult(intent, 0)
            }
            // Fires only for the views registered in SceneAdapter2, that is the execute button on
            // each row.
            sceneAdapter?.setOnItemChildClickListener { adapter, view, i ->
                (sceneAdapter?.getItem(i))?.let {
                    // The loading indicator shows on subscribe; an error hides it and toasts the
                    // message, completion toasts success and hides it. onNext does nothing.
                    it.controlScene()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe( Consumer {

                        }, Consumer {
                            hideLoading()
                            showToast(it.message)
                        }, Action {
                            showToastRes(R.string.change_scene_successfully)
                            hideLoading()
                        }, Consumer {
                            showLoading()
                        })

                }

            }
            val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            (recycle_data as RecyclerView).layoutManager = layoutManager
            (recycle_data as RecyclerView).addItemDecoration(
                VerticalItemDecoration(
                    ScreenUtil.dp2px(
                        activity,
                        -4f
                    )
                )
            )
            (recycle_data as RecyclerView).adapter = sceneAdapter

            // Inflated without a parent; the adapter displays it whenever the list is empty.
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
            val textEmpty = emptyView.findViewById<TextView>(R.id.text_no_data)
            val imageEmpty = emptyView.findViewById<ImageView>(R.id.image_no_data)
            textEmpty.setText(R.string.no_scene)
            imageEmpty.setImageResource(R.drawable.ic_no_scene)
            sceneAdapter?.setEmptyView(emptyView)
        }
        (layout_refresh as SmartRefreshLayout).setOnRefreshListener {
            // Load-more is re-enabled because the last page of a previous pass may have turned it
            // off.
            pageIndex = 0
            (layout_refresh as SmartRefreshLayout).setEnableLoadMore(true)
            loadScenes()
        }
        (layout_refresh as SmartRefreshLayout).setOnLoadMoreListener {
            // Advances the page before loading; loadScenes undoes this if the request fails.
            pageIndex += 1
            loadScenes()
        }
        (layout_refresh as SmartRefreshLayout).autoRefresh()
        // Any scene change reported by the service reloads the list from page 0.
        ncService.sceneModifyObservable
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                (layout_refresh as SmartRefreshLayout).autoRefresh()
            })
        (ncService.manager as CHAccountManager?)?.permissionSubject
            ?.compose(bindToLifecycle())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(Consumer {
                (layout_refresh as SmartRefreshLayout).autoRefresh()
            })
        // The configuration is requested only when the asset manager already holds one. Errors are
        // swallowed and leave smarthomeConfig unchanged.
        if (ncService.assetManager.smarthomeConfig != null) {
            ncService.getSmarthomeConfiguration()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    smarthomeConfig = it
                }, Consumer {
                })
        }
    }

    /**
     * Delivered on the main thread; only a real apartment change triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeApartmentEvent(event: ApartmentChangedEvent) {
        if (event.isChanged) {
            (layout_refresh as SmartRefreshLayout).autoRefresh()
        }
    }


    /**
     * Binds each scene to a row showing its icon and name.
     */
    class SceneAdapter2(data: MutableList<GHScene>) : BaseQuickAdapter<GHScene, BaseViewHolder>(R.layout.item_scene, data) {
        init {
            // Registers the execute button so its clicks reach the item-child listener instead of
            // the row tap handler.
            addChildClickViewIds(R.id.text_execute)
        }

        override fun convert(helper: BaseViewHolder, item: GHScene) {
            // The scene's icon value is mapped to a drawable through getSceneIcon.
            helper.setImageResource(R.id.image_scene, item.icon.getSceneIcon())
                .setText(R.id.text_scene, item.name)

        }
    }
}
