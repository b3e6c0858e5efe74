/*
 * Reads and updates community tab data: function lists, categories, configuration items and
 * component configs. The nested defaults object implements each operation as a static function
 * that takes the repository explicitly. These functions work on the cache in mService.assetManager
 * and on requests made through WebApi. The two tab fetches emit the cached snapshot first, then
 * request fresh data, emit it and write it back only when it differs. Saving a new attention order
 * triggers a new function fetch for the same tab.
 */
package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.communitylib.model.CHCommunityConfig
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionCategory
import com.telnevio.communitylib.model.CHCommunityFunctionSort
import com.telnevio.communitylib.model.CHComponent
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.getCommunityConfigs
import com.telnevio.communitylib.model.getCommunityFunctionList
import com.telnevio.communitylib.model.getComponentConfigs
import com.telnevio.communitylib.model.getUserCommunityFunctionAttentionList
import com.telnevio.communitylib.model.updateUserCommunityFunctionAttentionList
import com.telnevio.communitylib.service.NCService
import com.telnevio.communitylib.utils.TabType
import io.reactivex.Observable

/**
 * 社区仓库接口（数据访问层）
 *
 * 封装社区相关数据的获取与更新逻辑，包括功能列表、分类、配置项等。
 * 本地缓存由 [mService] 维护，网络数据经 WebApi 获取。
 */
interface CommunityRepository {

    /** 社区服务，持有社区数据缓存 */
    val mService: NCService

    /**
     * 拉取指定 Tab 的功能列表
     *
     * @param appPage Tab 标识
     * @return 功能数组的可观察对象
     */
    fun fetchCommunityFunctions(appPage: String): Observable<Array<CHCommunityFunction>>

    /**
     * 拉取社区配置项，缓存非空时直接发送缓存
     *
     * @param communityId 社区 ID
     * @param pageIndex   页码
     * @param pageSize    每页条数
     * @return 配置项数组的可观察对象
     */
    fun getCommunityConfigs(
        communityId: String? = null,
        pageIndex: Int? = null,
        pageSize: Int? = null
    ): Observable<Array<CHCommunityConfig>>

    /**
     * 仓库接口方法的默认实现
     */
    object CommunityRepositoryDefaults {
        // Each subscription sends a new request; ComponentConfigsCallback forwards the result,
        // turning a null list into an empty one and dropping null entries.
        @JvmStatic
        fun getComponents(
            repository: CommunityRepository,
            appPage: String
        ): Observable<List<CHComponent>> = Observable.create { emitter ->
            WebApi.getComponentConfigs(appPage)
                .subscribe(ComponentConfigsCallback(emitter))
        }

        // Sends the list's order to the server, then, in the block passed to subscribeForward,
        // re-runs fetchCommunityFunctions for the same tab through subscribeIgnore.
        @JvmStatic
        fun updateFunctionAttentionList(
            repository: CommunityRepository,
            list: List<CHCommunityFunction>?,
            appPage: String
        ): Observable<Unit> = Observable.create { emitter ->
            val sorts: Array<CHCommunityFunctionSort>? = list?.toTypedArray()?.toFunctionSorts()
            // Positions follow list order, so [A, B] becomes sorts (A.id, 0) and (B.id, 1); a null
            // list sends null sorts.
            WebApi.updateUserCommunityFunctionAttentionList(sorts, appPage)
                .subscribeForward(emitter) {
                    // 重新拉取功能列表
                    repository.fetchCommunityFunctions(appPage).subscribeIgnore()
                }
        }

        // A non-empty cache is emitted as one array and completed without any request, so
        // communityId, pageIndex and pageSize matter only while the cache is empty.
        @JvmStatic
        fun getCommunityConfigs(
            repository: CommunityRepository,
            communityId: String?,
            pageIndex: Int?,
            pageSize: Int?,
        ): Observable<Array<CHCommunityConfig>> = Observable.create { emitter ->
            val cache = repository.mService.assetManager.communityConfigs
            if (cache.isEmpty()) {
                WebApi.getCommunityConfigs(communityId, pageIndex, pageSize)
                    .subscribe({ result ->
                        result.first?.let {
                            // Clearing before adding leaves the cache holding exactly the latest
                            // response; a null result leaves the cache untouched but still emits
                            // an empty array.
                            repository.mService.assetManager.communityConfigs.clear()
                            repository.mService.assetManager.communityConfigs.addAll(it)
                        }
                        emitter.onNext(result.first ?: emptyArray())
                    }, {
                        emitter.onError(it)
                    }, {
                        emitter.onComplete()
                    })
            } else {
                emitter.onNext(cache.toTypedArray())
                emitter.onComplete()
            }
        }

        // Emits up to two arrays: the cached categories for HOME or MINE at once, then the network
        // list only if it differs from that snapshot; other tabs have no cached snapshot to send
        // first.
        @JvmStatic
        fun fetchCommunityCategories(
            repository: CommunityRepository,
            appPage: String
        ): Observable<Array<CHCommunityFunctionCategory>> = Observable.create { emitter ->
            val data = when (appPage) {
                TabType.HOME.key -> {
                    repository.mService.assetManager.homeCategoryMap.values.toTypedArray()
                }
                TabType.MINE.key -> {
                    repository.mService.assetManager.mineCategoryMap.values.toTypedArray()
                }
                else -> {
                    null
                }
            }
            data?.also {
                emitter.onNext(it)
            }
            WebApi.getCommunityFunctionList(appPage)
                .subscribe({ q ->
                    if (!ObjectModel.isArrayEqual(data, q.functionCategoryList)) {
                        // Subscribers receive the new list before setFunctionCategories stores it
                        // for this tab.
                        q.functionCategoryList?.let { emitter.onNext(it) }
                        repository.mService.assetManager.setFunctionCategories(q.functionCategoryList, appPage)
                    }
                }, {
                    emitter.onError(it)
                }, {
                    emitter.onComplete()
                })
        }

        // Reads the cached category map synchronously, with no request; tabs other than HOME and
        // MINE get a new empty list.
        @JvmStatic
        fun categories(
            repository: CommunityRepository, appPage: String
        ): Collection<CHCommunityFunctionCategory> = when(appPage) {
            TabType.HOME.key -> repository.mService.assetManager.homeCategoryMap.values
            TabType.MINE.key -> repository.mService.assetManager.mineCategoryMap.values
            else -> mutableListOf<CHCommunityFunctionCategory>()
        }

        // Follows the same cache-then-network pattern for functions: subscribeWithDiff gets a
        // predicate that is true when the response differs from the cached snapshot, and an action
        // that stores it with setFunctions.
        @JvmStatic
        fun fetchCommunityFunctions(
            repository: CommunityRepository,
            appPage: String
        ): Observable<Array<CHCommunityFunction>> = Observable.create { emitter ->
            val functionList = when (appPage) {
                TabType.HOME.key -> {
                    repository.mService.assetManager.homeFunctions?.toTypedArray()
                }
                TabType.MINE.key -> {
                    repository.mService.assetManager.mineFunctions?.toTypedArray()
                }
                else -> {
                    null
                }
            }
            functionList?.also {
                emitter.onNext(it)
            }
            WebApi.getUserCommunityFunctionAttentionList(appPage)
                .subscribeWithDiff(emitter, {
                    !ObjectModel.isArrayEqual(functionList, this)
                }, {
                    repository.mService.assetManager.setFunctions(this, appPage)
                })
        }

        // Synchronous read of the cached functions; a null cache or another tab gives a new empty
        // ArrayList, so the result is never null.
        @JvmStatic
        fun functions(repository: CommunityRepository, appPage: String): ArrayList<CHCommunityFunction> = when(appPage) {
            TabType.HOME.key -> repository.mService.assetManager.homeFunctions ?: ArrayList()
            TabType.MINE.key -> repository.mService.assetManager.mineFunctions ?: ArrayList()
            else -> ArrayList()
        }

        // Reads homeCategories or mineCategories, which are separate from the maps that categories
        // reads, with the same empty-list fallback.
        @JvmStatic
        fun categoryList(repository: CommunityRepository, appPage: String): ArrayList<CHCommunityFunctionCategory> = when(appPage) {
            TabType.HOME.key -> repository.mService.assetManager.homeCategories ?: ArrayList()
            TabType.MINE.key -> repository.mService.assetManager.mineCategories ?: ArrayList()
            else -> ArrayList()
        }

    }
}

/**
 * The functions' new order, as the list gives it: each function's id with its position.
 */
private fun Array<CHCommunityFunction>.toFunctionSorts(): Array<CHCommunityFunctionSort> =
    mapIndexed { index, function -> CHCommunityFunctionSort(function.id, index) }.toTypedArray()
