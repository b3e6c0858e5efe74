package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.model.CHGoodsInfo

/**
 * Same adapter as RealEstateCallback, but for goods results.
 */
class GoodsCallback(private val emitter: Emitter<ValuePair<List<CHGoodsInfo>?, GHSaasListResult?>> )  : ResultObserver<ValuePair<Array<CHGoodsInfo>?, GHSaasListResult?>> {
    override fun onError(e: Throwable?) {
        emitter.onError(e)
    }

    override fun onSubscribe(d: Disposable?) {
    }

    override fun onNext(value: ValuePair<Array<CHGoodsInfo>?, GHSaasListResult?>) {
        val first = value.first
        // A null array is forwarded as null, not as an empty list.
        emitter.onNext(ValuePair(first?.toList(), value.second))
    }

    override fun onComplete() {
        emitter.onComplete()
    }
}
