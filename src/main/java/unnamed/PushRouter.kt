package unnamed

import com.telnevio.aihomelib.gen.GHPayload
import io.reactivex.subjects.PublishSubject

/**
 * Hands the payloads the push receiver parses to PushEvents: arrived notifications to pushSubject,
 * opened ones to openPushSubject.
 */
object PushRouter {

    class Handler(private val subject: PublishSubject<GHPayload>) {
        /**
         * A payload that did not parse (null) is dropped.
         */
        fun handle(payload: GHPayload?) {
            payload?.let { subject.onNext(it) }
        }
    }

    private val messageHandler = Handler(PushEvents.pushSubject)
    private val openHandler = Handler(PushEvents.openPushSubject)

    @JvmStatic
    fun messageHandler(): Handler = messageHandler

    @JvmStatic
    fun openHandler(): Handler = openHandler
}
