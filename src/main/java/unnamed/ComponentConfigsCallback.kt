package unnamed

import com.telnevio.communitylib.model.CHComponent
import com.telnevio.communitylib.model.CHGetComponentConfigsList

class ComponentConfigsCallback(
    private val emitter: x90<List<CHComponent>>
) : tb0<CHGetComponentConfigsList> {

    override fun b(d: vj) = Unit

    override fun c(q: CHGetComponentConfigsList?) {
        // A null response or null list emits an empty list rather than an error. Subscribers
        // always receive a list.
        if (q?.list == null) {
            emitter.c(emptyList())
            return
        }
        q.list?.let {
            // Converted with toList, so subscribers get a List rather than the response's own
            // collection.
            emitter.c(it.toList())
        }
    }

    override fun a(e: Throwable) = emitter.a(e)

    override fun onComplete() = emitter.onComplete()
}
