/*
 * Wraps WebApi calls into cold RxJava Observables for any caller holding an ApiProvider. Each
 * factory in ApiObservables builds an Observable.create block, so no request starts until someone
 * subscribes, and every subscription issues its own request. Most results reach the emitter
 * through subscribeToEmitter. The two paged recommendation lists go through RealEstateCallback and
 * GoodsCallback instead, which turn the array payload into a list. The provider's service is read
 * only to build the error message for a missing id; the other factories take the provider but
 * never touch it.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.model.CHActivity
import com.telnevio.communitylib.model.CHAdInfo
import com.telnevio.communitylib.model.CHConvention
import com.telnevio.communitylib.model.CHGetBannersList
import com.telnevio.communitylib.model.CHGoodsInfo
import com.telnevio.communitylib.model.CHRealEstate
import com.telnevio.communitylib.model.activitySignIn
import com.telnevio.communitylib.model.getActivities
import com.telnevio.communitylib.model.getAdvertisingInfo
import com.telnevio.communitylib.model.getBanners
import com.telnevio.communitylib.model.getForumsConvention
import com.telnevio.communitylib.model.getRecommendedGoods
import com.telnevio.communitylib.model.getRecommendedProperties
import com.telnevio.communitylib.service.NCService
import io.reactivex.Observable

interface ApiProvider {
    /**
     * Read only by signIn and advertisingInfo, to look up the localized text for a missing-id
     * error.
     */
    val service: NCService

    class ApiObservables {
        companion object {
            @JvmStatic
            fun signIn(provider : ApiProvider, actId: String?) : Observable<Unit> {
                return Observable.create<Unit> {
                    // A null id fails the subscriber with ApiException before any request is made;
                    // return@create keeps the WebApi call from running after onError.
                    if (actId == null) {
                        it.onError(ApiException(provider.service.getString(R.string.l3)))
                        return@create
                    }

                    WebApi.activitySignIn(actId).subscribeToEmitter(it)
                }
            }

            @JvmStatic
            fun advertisingInfo(provider : ApiProvider, adId: String?) : Observable<CHAdInfo> {
                return Observable.create<CHAdInfo> {
                    if (adId == null) {
                        it.onError(ApiException(provider.service.getString(R.string.l3)))
                        return@create
                    }

                    WebApi.getAdvertisingInfo(adId).subscribeToEmitter(it)
                }
            }

            @JvmStatic
            fun forumsConvention(provider: ApiProvider) : Observable<CHConvention> {
                return Observable.create<CHConvention> {
                    WebApi.getForumsConvention().subscribeToEmitter(it)
                }
            }

            @JvmStatic
            fun recommendedProperties(provider: ApiProvider, cityName: String?, page: Int) : Observable<ValuePair<List<CHRealEstate>?, GHSaasListResult?>> {
                return Observable.create<ValuePair<List<CHRealEstate>?, GHSaasListResult?>>( {
                    // The page size always comes from Constants.limit, so callers choose only the
                    // page; RealEstateCallback drops null entries while converting the array to a
                    // list.
                    WebApi.getRecommendedProperties(cityName, page, Constants.limit).subscribe(RealEstateCallback(it))
                } )
            }

            @JvmStatic
            fun recommendedGoods(provider: ApiProvider, page: Int) : Observable<ValuePair<List<CHGoodsInfo>?, GHSaasListResult?>> {
                return Observable.create<ValuePair<List<CHGoodsInfo>?, GHSaasListResult?>>( {
                    // GoodsCallback copies the array result into a List before emitting it.
                    WebApi.getRecommendedGoods(page, Constants.limit).subscribe(GoodsCallback(it))
                } )
            }

            @JvmStatic
            fun banners(provider: ApiProvider, appPage: String) : Observable<CHGetBannersList> {
                return Observable.create<CHGetBannersList>( {
                    WebApi.getBanners(appPage).subscribeToEmitter(it)
                } )
            }

            @JvmStatic
            fun activities(provider: ApiProvider, category: String?, page: Int?, wantOne: Boolean?, pageSize: Int?, status: Int?) : Observable<ValuePair<Array<CHActivity>, GHSaasListResult>>{
                return Observable.create<ValuePair<Array<CHActivity>, GHSaasListResult>>{
                    // All five filters are nullable and are passed to WebApi unchanged.
                    WebApi.getActivities(category, page, wantOne, pageSize, status).subscribeToEmitter(it)
                }
            }
        }
    }
}
