/*
 * Holds the community session's state in memory: function lists and categories for the home and
 * mine tabs, bulletins, configs, account extra info, user assets and the selected community. The
 * asset setters also copy the apartment, community and customer ids into the shared WebApi
 * instance. Those ids come from the current asset if set, else the default asset, else the
 * community. setFunctions builds category lists from the category maps, so setFunctionCategories
 * re-runs setFunctions after refilling a map.
 */
package com.telnevio.communitylib.manager

import android.content.Context

import com.smart.sdk.rtc.RTCSdk
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHBulletin
import com.telnevio.communitylib.model.CHCommunity
import com.telnevio.communitylib.model.CHCommunityConfig
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityFunctionCategory
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import com.telnevio.communitylib.model.CHUserAccountExtraInfo
import com.telnevio.communitylib.utils.TabType

import org.greenrobot.eventbus.EventBus

import unnamed.ApartmentChangedEvent
import unnamed.subscribeIgnore

class CommunityDataManager(ctx: Context) {
    /**
     * Keyed by category id, so a category with a null id is never stored. The maps are refilled by
     * setFunctionCategories.
     */
    val homeCategoryMap = hashMapOf<String, CHCommunityFunctionCategory>()
    val mineCategoryMap = hashMapOf<String, CHCommunityFunctionCategory>()

    /**
     * Null until the first setFunctions call for the tab. After that the same list is cleared and
     * refilled, never replaced.
     */
    var homeFunctions: ArrayList<CHCommunityFunction>? = null
        private set
    var homeCategories: ArrayList<CHCommunityFunctionCategory>? = null
        private set

    var mineFunctions: ArrayList<CHCommunityFunction>? = null
        private set
    var mineCategories: ArrayList<CHCommunityFunctionCategory>? = null
        private set

    private var bulletins: ArrayList<CHBulletin>? = null
    val communityConfigs = arrayListOf<CHCommunityConfig>()
    var accountExtraInfo: CHUserAccountExtraInfo? = null

    // 默认资产
    private var _defaultAsset: CHCommunityUserAsset? = null
    /**
     * Read-only. Changes go through setDefaultAsset, which keeps the WebApi ids in step.
     */
    val defaultAsset get() = _defaultAsset
    private var currentAsset: CHCommunityUserAsset? = null
    // 所有资产
    val userAssets = ArrayList<CHCommunityUserAsset>()
    // 默认小区
    private var community: CHCommunity? = null

    var smarthomeConfig: CHSmarthomeConfiguration? = null

    /**
     * A selected current asset wins over the default. With neither set, this returns null.
     */
    fun getCurrentAsset(): CHCommunityUserAsset?{
        if(currentAsset != null){
            return currentAsset
        }
        return defaultAsset
    }

    /**
     * A null type returns the live userAssets list itself, so later changes show through it. A
     * non-null type returns a new filtered list.
     */
    fun getFilterAssets(type: CHAssetsType?): List<CHCommunityUserAsset> {
        if (type == null) {
            return userAssets
        } else {
            val list = ArrayList<CHCommunityUserAsset>()
            userAssets.forEach { asset ->
                if (asset.assetsType == type) {
                    list.add(asset)
                }
            }
            return list
        }
    }

    /**
     * Unlike reset, this keeps user assets, the default and current asset, account extra info and
     * the RTC login.
     */
    fun clearAll() {
        homeFunctions?.clear()
        homeCategories?.clear()
        homeCategoryMap.clear()
        mineFunctions?.clear()
        mineCategories?.clear()
        mineCategoryMap.clear()
        bulletins?.clear()
        communityConfigs.clear()
        smarthomeConfig = null
    }

    /** The object store's credentials as cached by the login's MinIO auth fetch; null until fetched. */
    val minIOAuth: String?
        get() = (SharePreferenceHelper.get("minio_authentication", "") as String?)?.ifEmpty { null }

    fun getCommunity(): CHCommunity? {
        return community
    }

    /**
     * The community's ids reach WebApi only while no default asset exists. Passing null in that
     * case clears the community and customer ids.
     */
    fun setCommunity(community: CHCommunity?) {
        this.community = community
        if (_defaultAsset == null) {
            // 如果没有默认门牌信息，使用小区的客户ID等
            WebApi.requireInstance().apartmentId = null
            WebApi.requireInstance().communityId = community?.id
            WebApi.requireInstance().customerId = community?.customerId
        }
    }

    /**
     * Full wipe: this also clears the assets, sets the default and current assets to null (which
     * nulls the WebApi ids) and logs out of RTCSdk iot auth.
     */
    fun reset() {
        homeFunctions?.clear()
        homeCategories?.clear()
        homeCategoryMap.clear()
        mineFunctions?.clear()
        mineCategories?.clear()
        mineCategoryMap.clear()
        userAssets.clear()
        // The default is cleared first, so the later setCurrentAsset(null) copies null ids from
        // it.
        setDefaultAsset(null)
        bulletins?.clear()
        setCurrentAsset(null)
        accountExtraInfo = null
        communityConfigs.clear()
        RTCSdk.iotAuth().logout()
        smarthomeConfig = null
    }

    /**
     * Drops the current selection, so the WebApi ids fall back to the default's. Only the asset
     * whose id matches the default gets isDefault set; if none matches, every flag ends false.
     */
    fun selectDefaultAsset() {
        setCurrentAsset(null)
        userAssets.forEach { assets ->
            assets.isDefault = false
        }
        val asset = userAssets.find { it.id == _defaultAsset?.id }
        asset?.isDefault = true
    }

    /**
     * This writes the WebApi ids even while a current asset is selected. Requests then use the
     * default's ids until setCurrentAsset runs again.
     */
    fun setDefaultAsset(asset: CHCommunityUserAsset?) {
        _defaultAsset = asset
        WebApi.requireInstance().apartmentId = asset?.id
        WebApi.requireInstance().communityId = asset?.communityId
        WebApi.requireInstance().customerId = asset?.customerId
    }

    /**
     * A null asset falls back to the default asset's ids. If there is no default either, all three
     * ids become null.
     */
    fun setCurrentAsset(asset: CHCommunityUserAsset?) {
        currentAsset = asset
        if (asset == null) {
            WebApi.requireInstance().apartmentId = _defaultAsset?.id
            WebApi.requireInstance().communityId = _defaultAsset?.communityId
            WebApi.requireInstance().customerId = _defaultAsset?.customerId
        } else {
            WebApi.requireInstance().apartmentId = asset.id
            WebApi.requireInstance().communityId = asset.communityId
            WebApi.requireInstance().customerId = asset.customerId
        }
    }

    /**
     * Null categories or an unknown appPage change nothing. The map is rebuilt under a lock on
     * that map, then the cached functions are re-applied so the derived category lists match. If
     * no functions are cached yet, setFunctions returns at its null check.
     */
    fun setFunctionCategories(categorys: Array<CHCommunityFunctionCategory>?, appPage: String) {
        if (categorys == null) return
        if (appPage == TabType.HOME.key) {
            synchronized(homeCategoryMap) {
                homeCategoryMap.clear()
                categorys.forEach { category ->
                    category.id?.let { id ->
                        homeCategoryMap[id] = category
                    }
                }
                // toTypedArray makes a copy. setFunctions clears homeFunctions before re-adding,
                // and passing the list itself would empty its own input.
                setFunctions(homeFunctions?.toTypedArray(), appPage)
            }
        } else if (appPage == TabType.MINE.key) {
            synchronized(mineCategoryMap) {
                mineCategoryMap.clear()
                categorys.forEach { category ->
                    category.id?.let { id ->
                        mineCategoryMap[id] = category
                    }
                }
                setFunctions(mineFunctions?.toTypedArray(), appPage)
            }
        }
    }

    /**
     * A null array is ignored, and an unknown appPage does nothing.
     */
    fun setFunctions(functions: Array<CHCommunityFunction>?, appPage: String) {
        if (functions == null) return
        if (appPage == TabType.HOME.key) {
            if (homeFunctions == null) {
                homeFunctions = arrayListOf<CHCommunityFunction>()
            }
            if (homeCategories == null) {
                homeCategories = arrayListOf<CHCommunityFunctionCategory>()
            }
            homeFunctions?.clear()
            homeCategories?.clear()
            homeFunctions?.addAll(functions)
            // Each category is copied without the functions already listed at top level. For
            // example, top-level ids [a] turn a category holding [a, b] into one holding [b].
            // Category order follows HashMap iteration.
            val ids = homeFunctions?.map { it.id } ?: emptyList()
            homeCategoryMap.values.forEach { category ->
                val functionList = category.functionList?.filter { !ids.contains(it.id) }
                homeCategories?.add(
                    CHCommunityFunctionCategory(
                        category.id,
                        category.name,
                        category.code,
                        functionList?.toTypedArray()
                    )
                )
            }
        } else if (appPage == TabType.MINE.key) {
            if (mineFunctions == null) {
                mineFunctions = arrayListOf<CHCommunityFunction>()
            }
            if (mineCategories == null) {
                mineCategories = arrayListOf<CHCommunityFunctionCategory>()
            }
            mineFunctions?.clear()
            mineCategories?.clear()
            mineFunctions?.addAll(functions)
            // Same derivation as the home tab, using the mine map and lists.
            val ids = mineFunctions?.map { it.id } ?: emptyList()
            mineCategoryMap.values.forEach { category ->
                val functionList = category.functionList?.filter { !ids.contains(it.id) }
                mineCategories?.add(
                    CHCommunityFunctionCategory(
                        category.id,
                        category.name,
                        category.code,
                        functionList?.toTypedArray()
                    )
                )
            }
        }
    }

    /**
     * Null input keeps the old assets. The default is the asset flagged isDefault == true. If none
     * is flagged, the first asset becomes the default, modifyAssets is started on it, and a sticky
     * ApartmentChangedEvent(false) is posted.
     */
    fun setUserAssets(assets: Array<CHCommunityUserAsset>?) {
        if (assets == null) return
        userAssets.clear()
        userAssets.addAll(assets)
        val asset = userAssets.find { it.isDefault == true }
        setDefaultAsset(asset)
        if (_defaultAsset == null) {
            // An empty array leaves asset2 null, so the default stays null and no modify request
            // starts, but the event is still posted.
            val asset2 = userAssets.firstOrNull()
            asset2?.modifyAssets()?.subscribeIgnore()
            setDefaultAsset(asset2)
            EventBus.getDefault().postSticky(ApartmentChangedEvent(false))
        }
    }
}
