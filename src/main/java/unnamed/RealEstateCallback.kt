/*
 * Observer that adapts a nullable real-estate page into the emitter's list form; errors and
 * completion pass through unchanged.
 */
package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.telnevio.communitylib.model.CHRealEstate

class RealEstateCallback(private val emitter: ObservableEmitter<ValuePair<List<CHRealEstate>?, GHSaasListResult?>>) : Observer<ValuePair<Array<CHRealEstate?>?, GHSaasListResult?>?> {
    override fun onError(e: Throwable) {
        emitter.onError(e)
    }

    override fun onSubscribe(d: Disposable) {

    }

    /**
     * The pair itself must be non-null here even though the type parameter is nullable; the second
     * value is forwarded as it is, null included.
     */
    override fun onNext(value: ValuePair<Array<CHRealEstate?>?, GHSaasListResult?>) {
        val first = value.first
        // A null array stays null rather than becoming an empty list; null entries are left out.
        emitter.onNext(ValuePair(first?.filterNotNull(), value.second))
    }

    override fun onComplete() {
        emitter.onComplete()
    }
}
