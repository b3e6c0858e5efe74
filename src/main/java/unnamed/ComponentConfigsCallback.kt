package unnamed

import com.telnevio.communitylib.model.CHComponent
import com.telnevio.communitylib.model.CHGetComponentConfigsList
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ComponentConfigsCallback(
    private val emitter: ObservableEmitter<List<CHComponent>>
) : Observer<CHGetComponentConfigsList> {

    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(q: CHGetComponentConfigsList) {
        // A null list emits an empty list rather than an error. Subscribers
        // always receive a list.
        if (q.list == null) {
            emitter.onNext(emptyList())
            return
        }
        q.list?.let {
            // Converted to a List (null entries left out) rather than the response's own array.
            emitter.onNext(it.filterNotNull())
        }
    }

    override fun onError(e: Throwable) = emitter.onError(e)

    override fun onComplete() = emitter.onComplete()
}
