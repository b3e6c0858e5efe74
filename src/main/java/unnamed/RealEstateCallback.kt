package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.model.CHRealEstate

/**
 * Adapts an array-typed result into the List-typed value the emitter expects. Errors and
 * completion pass straight through.
 */
class RealEstateCallback(private val emitter: Emitter<ValuePair<List<CHRealEstate>?, GHSaasListResult?>>) : ResultObserver<ValuePair<Array<CHRealEstate>?, GHSaasListResult?>> {
    override fun onError(e: Throwable?) {
        emitter.onError(e)
    }

    /**
     * The Disposable is not kept, so this adapter cannot cancel the upstream itself.
     */
    override fun onSubscribe(d: Disposable?) {

    }

    override fun onNext(value: ValuePair<Array<CHRealEstate>?, GHSaasListResult?>) {
        val first = value.first
        // A null array stays null rather than becoming an empty list.
        emitter.onNext(ValuePair(first?.toList(), value.second))
    }

    override fun onComplete() {
        emitter.onComplete()
    }
}
