/*
 * Wraps scene reads and writes against WebApi and the service's deviceManager cache in
 * Observable.create, so each request starts on subscription. Reads of one scene or a list emit the
 * cached value first when there is one, then hand the server result on. Creating and ordering
 * scenes signal AppSubjects.refreshSubject, the same subject sceneModifyObservable exposes.
 * getSceneListObservable is the main list path. It picks often-used (Yes) or enabled scenes, hides
 * scenes whose zone is disabled, and writes changed lists back to the cache.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHOrderScenesQ
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.createScene
import com.telnevio.aihomelib.model.getLocalSceneList
import com.telnevio.aihomelib.model.getSceneInfo
import com.telnevio.aihomelib.model.getSceneList
import com.telnevio.aihomelib.model.orderScenes
import com.telnevio.aihomelib.service.GHService
import com.telnevio.communitylib.model.ObjectModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import unnamed.ApiException
import unnamed.AppContextHolder
import unnamed.AppSubjects
import unnamed.RefreshEvent
import unnamed.SceneZoneEvent
import unnamed.ValuePair
import unnamed.subscribeForward
import unnamed.subscribeIgnore
import unnamed.subscribeWithDiff

interface SceneInterface {

    val service: GHService

    /**
     * Always requests non-often (No) scenes for one page of Constants.pageSize and forwards every
     * event unchanged, with no cache step.
     */
    fun observeSceneListByPage(page: Int): Observable<ValuePair<Array<GHScene>, GHSaasListResult>> {
        return Observable.create<ValuePair<Array<GHScene>, GHSaasListResult>> { emitter ->
            WebApi.getSceneList(GHBoolEnum.No, null, null, null, page, Constants.pageSize).subscribe({ zd ->
                emitter.onNext(zd)
            }, { e ->
                emitter.onError(e)
            }, {
                emitter.onComplete()
            })
        }
    }

    /**
     * Emits only the scene array of the response; the paging result in second is dropped.
     */
    fun observeSceneListByZone(zoneId: String? = null): Observable<Array<GHScene>> {
        return Observable.create<Array<GHScene>> { emitter ->
            WebApi.getSceneList(GHBoolEnum.No, zoneId).subscribe({ zd ->
                emitter.onNext(zd.first)
            }, { e ->
                emitter.onError(e)
            }, {
                emitter.onComplete()
            })
        }
    }

    val sceneModifyObservable: PublishSubject<Unit> get() = AppSubjects.refreshSubject

    fun orderScenesObservable(zoneId: String? = null, sceneIds: Array<String>? = null): Observable<GHOrderScenesQ> =
        Observable.create { emitter ->
            val ob = WebApi.orderScenes(zoneId, sceneIds)

            ob.subscribeForward(emitter) {
                AppSubjects.refreshSubject.onNext(Unit)
            }
        }

    fun createSceneObservable(scene: GHScene?): Observable<GHScene> =
        Observable.create { emitter ->
            if (scene == null) {
                // A null scene fails at once with the l3 string as the message, and no request is
                // made.
                emitter.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }

            val ob = WebApi.createScene(
                null,
                scene.name,
                scene.icon,
                scene.zoneId,
                scene.protocol_,
                scene.actions,
                scene.metadata,
            )

            // The block reloads the enabled (No) list into the cache with its result ignored. It
            // then tells EventBus listeners about the scene's zone and signals the global refresh
            // subject.
            ob.subscribeForward(emitter) {
                //刷新场景
                getSceneListObservable(GHBoolEnum.No).subscribeIgnore()

                //通知场景列表变化
                EventBus.getDefault().post(SceneZoneEvent(scene.zoneId))

                //刷新全局场景列表
                AppSubjects.refreshSubject.onNext(Unit)
            }
        }

    fun getSceneInfoObservable(id: String?): Observable<GHScene> =
        Observable.create { emitter ->
            if (id == null) {
                emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.l3)))
                return@create
            }

            // A non-numeric id makes toLong throw inside create, which Observable.create delivers
            // to the subscriber as an error.
            val current = service.deviceManager?.findSceneById(id.toLong())

            if (current != null) {
                emitter.onNext(current)
            }

            val ob = WebApi.getSceneInfo(id)

            ob.subscribeWithDiff(emitter, {
                !ObjectModel.isEqual(current, this)
            }, {
                // The fetched scene is saved to the cache under the requested id.
                service.deviceManager?.saveScene(id, this)
            })
        }

    /**
     * Looks only at cached enabled scenes, without a request. It returns null when there is no
     * deviceManager or no id matches.
     */
    fun findEnabledSceneById(id: String?): GHScene? {
        return service.deviceManager?.getEnabledScenes()?.find { it.id == id }
    }

    fun getSceneListObservable(boolEnum: GHBoolEnum, notify: Boolean = false): Observable<Array<GHScene>> {
        return Observable.create<Array<GHScene>> { emitter ->
            val current = when (boolEnum) {
                GHBoolEnum.Yes -> service.deviceManager?.getOftenScenes()
                else -> service.deviceManager?.getEnabledScenes()
            }

            //缓存的数据为空数组或首个场景不为空时才去展示
            if (current != null && (current.isEmpty() || current.firstOrNull() != null)) {
                // The cache is emitted only when it is empty or its first entry is non-null. Null
                // entries and scenes with zoneEnable No are removed, so [A(Yes), B(No)] emits [A].
                val zoneEnabledScene = current.filter {
                    it != null && it.zoneEnable != GHBoolEnum.No
                }.toTypedArray()
                emitter.onNext(zoneEnabledScene as Array<GHScene>)
            }

            // Local builds read the local list endpoint instead of the server list filtered by
            // boolEnum.
            val ob: Observable<ValuePair<Array<GHScene>, GHSaasListResult>> = if (BuildConfig.Local)
                WebApi.getLocalSceneList()
            else
                WebApi.getSceneList(boolEnum, null)

            ob.subscribe({ zd ->
                if (boolEnum == GHBoolEnum.Yes && BuildConfig.Local) {
                    //场景缺少区域名称时，从返回数据中查询对应名称
                    val scenes = current ?: arrayOf()

                    // In this branch the response's first is read as zones. Each cached scene
                    // lacking zoneName takes the name of the zone whose id equals its zoneId. The
                    // cached array itself, not the response, is emitted and re-cached.
                    for (scene in scenes) {
                        if (scene.zoneName == null) {
                            scene.zoneName = zd.first?.firstOrNull { zone -> zone.id == scene.zoneId }?.name
                        }
                    }

                    val zoneEnabledScene = scenes.filter { scene ->
                        scene.zoneEnable != GHBoolEnum.No
                    }.toTypedArray()

                    emitter.onNext(zoneEnabledScene as Array<GHScene>)
                    service.deviceManager?.refreshSceneList(scenes, boolEnum, false)
                } else {
                    var next = zd.first
                    if (boolEnum == GHBoolEnum.Yes) {
                        var scenes = service.deviceManager?.getEnabledScenes()
                        //如果常用场景为空，那么就显示最多7个所有场景
                        if (next!!.isEmpty()) {
                            // When the often-used list from the server is empty, up to seven
                            // enabled scenes stand in. With 10 enabled scenes slice(0..6) keeps
                            // indices 0 to 6, which is 7 scenes; with 5, all 5 are kept.
                            if (scenes != null && scenes.size > 6) {
                                scenes = scenes.slice(0..6).toTypedArray()
                            }

                            next = scenes ?: arrayOf()
                        }
                    }

                    // When the new list equals the cache, nothing is emitted or saved, so
                    // subscribers see only the cached emission.
                    if (!ObjectModel.isArrayEqual(current, next)) {
                        service.deviceManager?.refreshSceneList(next, boolEnum, false)
                        val zoneEnabledScene = next.filter {
                            it.zoneEnable != GHBoolEnum.No
                        }.toTypedArray()

                        emitter.onNext(zoneEnabledScene)

                        //广播通知场景列表更新
                        if (notify) {
                            // Posted only when notify is true and the list changed: a zone event
                            // with no zone plus RefreshEvent(1).
                            EventBus.getDefault().post(SceneZoneEvent(null))
                            EventBus.getDefault().post(RefreshEvent(1))
                        }
                    }
                }
            }, { e ->
                Thread.sleep(500)
                // The error is delayed by blocking the calling thread for 500 ms before it is
                // delivered.
                emitter.onError(e)
            }, {
                emitter.onComplete()
            })
        }
    }
}
