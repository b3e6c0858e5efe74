/*
 * Wraps the linkage web calls in RxJava Observables as default interface methods, and relies on
 * the implementing class for `mService`. The implementing class reaches `deviceManager` and string
 * resources through `mService`. `linkageList` first emits the linkages held by `deviceManager`,
 * then loads the list from the local or remote endpoint, chosen by `BuildConfig.Local`. It writes
 * that list back to `deviceManager` only when it differs from the cached one. `createLinkage`
 * re-runs `linkageList` after its request and pushes `Unit` into the shared subject that
 * `getLinkageModifySubject` returns, so subscribers learn about the change.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHLinkageStatus
import com.telnevio.aihomelib.model.GHLinkageStausResult
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.createLinkage
import com.telnevio.aihomelib.model.getLinkageInfo
import com.telnevio.aihomelib.model.getLinkageList
import com.telnevio.aihomelib.model.getLocalLinkageList
import com.telnevio.aihomelib.model.getLocalLinkageStatusList
import com.telnevio.aihomelib.model.updateLinkageStatus
import com.telnevio.aihomelib.service.GHService
import com.telnevio.communitylib.model.ObjectModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import unnamed.ApiException
import unnamed.LinkageModifySignalBus
import unnamed.ValuePair
import unnamed.subscribeIgnore
import unnamed.subscribeForward
import unnamed.subscribeToEmitter

interface LinkageService {
    val mService: GHService

    /**
     * Always queries the local status endpoint, whatever `BuildConfig.Local` is, and forwards its
     * pair of status array and list result unchanged.
     */
    fun getLinkageStatusList(reactorId: String? = null) : Observable<ValuePair<Array<GHLinkageStausResult>, GHSaasListResult>> {
        return Observable.create<ValuePair<Array<GHLinkageStausResult>, GHSaasListResult>> { emitter ->
            WebApi.getLocalLinkageStatusList(reactorId).subscribeToEmitter(emitter)
        }
    }

    // @return 返回当前的联动配置项列表，会尝试先从本地获取，然后尝试刷新本地缓存，本地缓存刷新后会继续返回最新的联动列表
    val linkageList: Observable<Array<GHLinkage>>
        get() = Observable.create<Array<GHLinkage>> { emitter ->
            val oldLinkageArray = mService.deviceManager?.getLinkages()
            // With no cached array, subscribers get nothing until the fetched list arrives.
            if (oldLinkageArray != null) {
                emitter.onNext(oldLinkageArray)
            }

            (if (BuildConfig.Local) {
                WebApi.getLocalLinkageList()
            } else {
                WebApi.getLinkageList()
            }).subscribe({ result ->
                if (!ObjectModel.isArrayEqual(oldLinkageArray, result.first)) {
                    mService.deviceManager?.refreshLinkage(result.first, false)
                    emitter.onNext(result.first)
                }
            }, {
                // Blocks the thread that delivers the error for 500 ms before passing the error
                // on.
                Thread.sleep(500)

                emitter.onError(it)
            }) {
                emitter.onComplete()
            }
        }

    /**
     * Both arguments must be non-null; otherwise the Observable fails at once with an
     * `ApiException` carrying the `R.string.l3` text, as do the other null checks here.
     */
    fun updateLinkageStatus(statusInfo: GHLinkageStatus?, linkageId: String?) : Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            if (linkageId != null && statusInfo != null) {
                WebApi.updateLinkageStatus(statusInfo, linkageId).subscribeToEmitter(emitter)
            } else {
                emitter.onError(ApiException(mService.getString(R.string.l3)))
            }
        }
    }

    fun createLinkage(item: GHLinkage?) : Observable<GHLinkage> {
        return Observable.create<GHLinkage> { emitter ->
            if (item == null) {
                emitter.onError(ApiException(mService.getString(R.string.l3)))
            } else {
                // Only the item's name, type, status, actions and condition are sent; `item.id` is
                // not passed.
                val request = WebApi.createLinkage(null, null, item.name, item.type, item.status, item.actions, item.condition)

                request.subscribeForward(emitter) {
                    // The result of this refresh is ignored; subscribing only runs its cache
                    // update as a side effect.
                    linkageList.subscribeIgnore()

                    LinkageModifySignalBus.mLinkageModifyObservable.onNext(Unit)
                }
            }
        }
    }

    fun getLinkageInfo(linkageId: String?) :Observable<GHLinkage> {
        return Observable.create<GHLinkage> { emitter ->
            if (linkageId != null) {
                // 存在联动id的情况
                WebApi.getLinkageInfo(linkageId).subscribeToEmitter(emitter)
            } else {
                emitter.onError(ApiException(mService.getString(R.string.l3)))
            }
        }
    }

    // 在本地缓存的联动列表中按id查找联动
    fun getLinkage(linkageId: String?) : GHLinkage? {
        // Synchronous and reads only the cache. It returns null when `deviceManager` or its
        // linkages are null, or when no id matches; a null `linkageId` matches only a linkage
        // whose id is null.
        val linkages = mService.deviceManager?.getLinkages()
        if (linkages != null) {
            for (linkage in linkages) {
                if (linkage.id == linkageId) {
                    return linkage
                }
            }
        }
        return null
    }

    /**
     * Fetches one page of `Constants.pageSize` linkages straight from the remote list. The page
     * neither reads nor updates the cache.
     */
    fun getLinkageListPage(page: Int) : Observable<ValuePair<Array<GHLinkage>, GHSaasListResult>> {
        return Observable.create<ValuePair<Array<GHLinkage>, GHSaasListResult>> { emitter ->
            WebApi.getLinkageList(page, Constants.pageSize).subscribeToEmitter(emitter)
        }
    }

    /**
     * Every call returns the same subject instance that `createLinkage` signals on.
     */
    fun getLinkageModifySubject() : PublishSubject<Unit> = LinkageModifySignalBus.mLinkageModifyObservable
}
