/*
 * Observer that forwards a goods page to an emitter, copying the array into a list; errors and
 * completion pass through unchanged.
 */
package unnamed

import com.telnevio.aihomelib.model.GHSaasListResult
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import com.telnevio.communitylib.model.CHGoodsInfo

class GoodsCallback(private val emitter: ObservableEmitter<ValuePair<List<CHGoodsInfo>?, GHSaasListResult?>> )  : Observer<ValuePair<Array<CHGoodsInfo>, GHSaasListResult>> {
    override fun onError(e: Throwable) {
        emitter.onError(e)
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: ValuePair<Array<CHGoodsInfo>, GHSaasListResult>) {
        val first = value.first
        // Neither half of the emitted pair is ever null, even though the emitter's type allows
        // null for both.
        emitter.onNext(ValuePair(first.toList(), value.second))
    }

    override fun onComplete() {
        emitter.onComplete()
    }
}
