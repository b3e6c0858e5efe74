/*
 * Supplies default implementations that wrap WebApi calls for community, building, apartment,
 * group and user-asset data in RxJava Observables, using the implementer's service for asset
 * caching and localized messages. Most methods first check required arguments and emit an
 * ApiException with a service string instead of calling the server. Results flow into
 * service.assetManager: user assets, the first community and the smarthome configuration are
 * stored there, and getUserAssets and getSmarthomeConfiguration read it back so cached values
 * reach subscribers before, or instead of, a network call.
 */
package unnamed

import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.model.CHApartment
import com.telnevio.communitylib.model.CHAssetsPropertiesR
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHBuilding
import com.telnevio.communitylib.model.CHCommunity
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.CHCustomApartment
import com.telnevio.communitylib.model.CHGetLinkURLAuthCodeR
import com.telnevio.communitylib.model.CHGroup
import com.telnevio.communitylib.model.CHSmarthomeConfiguration
import com.telnevio.communitylib.model.CHWhitelist
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.communitylib.model.bindThirdApartments
import com.telnevio.communitylib.model.changeUserAssets
import com.telnevio.communitylib.model.getApartmentList
import com.telnevio.communitylib.model.getBuildingList
import com.telnevio.communitylib.model.getCommunitiesList
import com.telnevio.communitylib.model.getCommunityInfo
import com.telnevio.communitylib.model.getCommunityUserAssetsList
import com.telnevio.communitylib.model.getGroupList
import com.telnevio.communitylib.model.getLinkURLAuthCode
import com.telnevio.communitylib.model.getSmarthomeConfiguration
import com.telnevio.communitylib.model.getWhitelists
import com.telnevio.communitylib.service.NCService
import com.startnet.mylibrary.R
import io.reactivex.Observable

interface CommunityApi {
    val service: NCService

    fun getUserAssets(
        type: CHAssetsType? = null,
        requireDefault: Boolean = false
    ): Observable<Array<CHCommunityUserAsset>> = Observable.create {
        // Cached assets, filtered by type, are emitted at once when any exist, so subscribers see
        // data before the request returns.
        val currentAssets = service.assetManager.getFilterAssets(type).toTypedArray()
        if (currentAssets.isNotEmpty()) {
            it.onNext(currentAssets)
        }
        WebApi.getCommunityUserAssetsList(type)
            .subscribeValuePairWithDiff(
                it,
                {
                    // Reports whether the fetched array differs from the cached snapshot emitted
                    // above.
                    !ObjectModel.isArrayEqual(this, currentAssets)
                }
            ) {
                val assets = this
                val default =
                    assets.find { asset -> asset.isDefault == true }
                // Fails only when requireDefault is set, no asset is marked default and there are
                // at least two; e.g. two assets without a default give NO_SET_APARTMENT, while a
                // single asset passes.
                if (default == null
                    && assets.isNotEmpty()
                    && requireDefault && assets.size > 1
                ) {
                    it.onError(ApiException(GHErrorCode.NO_SET_APARTMENT))
                } else {
                    // Only a request made without a type filter updates the stored assets.
                    if (type == null) {
                        service.assetManager.setUserAssets(assets)
                    }
                }
            }
    }

    fun getCommunities(): Observable<ValuePair<Array<CHCommunity>, GHSaasListResult>> =
        Observable.create {
            // The arguments true, 0 and 50 are fixed; only the first community of the returned
            // array is stored, or null when it is empty.
            WebApi
                .getCommunitiesList(true, 0, 50)
                .subscribeWithNextCallback(it) {
                    service.assetManager.setCommunity(first.firstOrNull())
                }
        }

    /**
     * Returns the WebApi Observable directly, with no caching or argument check.
     */
    fun getWhitelists(): Observable<Array<CHWhitelist>> =
        WebApi.getWhitelists()

    fun switchUserAsset(cHCommunityUserAsset: CHCommunityUserAsset): Observable<Unit> =
        Observable.create {
            val id = cHCommunityUserAsset.id
            if (id != null) {
                WebApi.changeUserAssets(id)
                    .subscribeForward(it) {
                        // After the server accepts the change, the local default asset is switched
                        // as well.
                        service.switchDefaultAsset(cHCommunityUserAsset)
                    }
            } else {
                // A missing id fails at once with an ApiException, and no request is made.
                it.onError(ApiException(""))
            }
        }

    fun getAssetsProperties(
        name: String?,
        mobilePhone: String?,
        smsCode: String?,
        assetsType: CHAssetsType?,
        assetsId: String?
    ): Observable<CHAssetsPropertiesR> = Observable.create {
        // All five inputs are required; any null one fails with the service's R.string.a message.
        if (name != null
            && mobilePhone != null
            && smsCode != null
            && assetsType != null
            && assetsId != null
        ) {
            WebApi.assetsProperties(
                name,
                null,
                mobilePhone,
                smsCode,
                assetsType,
                assetsId
            ).subscribeForward(it) {
                // Refreshes user assets unfiltered so the stored list picks up the change; its own
                // result is ignored.
                getUserAssets(null).subscribeIgnore()
            }
        } else {
            it.onError(
                ApiException(
                    message = service.getString(
                        R.string.a
                    )
                )
            )
        }
    }

    fun bindThirdApartments(content: String?): Observable<CHCustomApartment> {
        // protocol_ is fixed at 4 for every call.
        return WebApi.bindThirdApartments(content, protocol_ = 4)
    }

    fun getApartments(buildingId: String?): Observable<Array<CHApartment>> =
        Observable.create {
            // Without buildingId the request is skipped and the error is emitted instead.
            if (buildingId == null) {
                it.onError(
                    ApiException(
                        message = service.getString(
                            R.string.a
                        )
                    )
                )
            } else {
                WebApi.getApartmentList(buildingId = buildingId)
                    .subscribeToEmitter(it)
            }
        }

    fun getBuildings(communityId: String?): Observable<Array<CHBuilding>> =
        Observable.create {
            // Same guard as getApartments, keyed on communityId.
            if (communityId == null) {
                it.onError(
                    ApiException(
                        message = service.getString(
                            R.string.a
                        )
                    )
                )
            } else {
                WebApi.getBuildingList(communityId = communityId)
                    .subscribeToEmitter(it)
            }
        }

    fun getCommunityInfo(communityId: String?, ownerId: String?): Observable<CHCommunity> =
        Observable.create {
            // Both ids must be present.
            if (communityId != null && ownerId != null) {
                WebApi.getCommunityInfo(communityId, ownerId)
                    .subscribeToEmitter(it)
            } else {
                it.onError(
                    ApiException(
                        message = service.getString(
                            R.string.a
                        )
                    )
                )
            }
        }

    fun getGroups(
        communityId: String?,
        buildingId: String?
    ): Observable<Array<CHGroup>> = Observable.create {
        // Unlike the other guards, either id alone is enough; only both being null fails.
        if (communityId == null && buildingId == null) {
            it.onError(
                ApiException(
                    service.getString(
                        R.string.a
                    )
                )
            )
        } else {
            WebApi.getGroupList(
                communityId,
                buildingId
            ).subscribeToEmitter(it)
        }
    }

    fun getLinkUrlAuthCode(url: String?): Observable<CHGetLinkURLAuthCodeR> =
        WebApi.getLinkURLAuthCode(url)

    fun getSmarthomeConfiguration(): Observable<CHSmarthomeConfiguration> =
        Observable.create {
            val manager = service.assetManager
            val cachedConfig = manager.smarthomeConfig
            // Once a configuration is cached it is emitted and completed without any request, so
            // later server changes are not fetched here.
            if (cachedConfig != null) {
                it.onNext(cachedConfig)
                it.onComplete()
            } else {
                WebApi.getSmarthomeConfiguration()
                    .subscribeWithNextCallback(it) {
                        // Stores the fetched configuration so the next call takes the cached
                        // branch.
                        service.assetManager.smarthomeConfig = this
                    }
            }
        }

    fun getAllUserAssets(): Observable<Array<CHCommunityUserAsset>>  = Observable.create {
        WebApi.getCommunityUserAssetsList(null)
            .subscribeValuePairWithNextCallback(it) {
                // Clears then refills the stored list in place, unlike getUserAssets, which calls
                // setUserAssets and skips filtered requests.
                service.assetManager.userAssets.clear()
                service.assetManager.userAssets.addAll(this)
            }
    }
}
