package unnamed

import com.telnevio.aihomelib.gen.GHPayload

/**
 * Hands the payloads the push receiver parsed to the session: arriving notifications to
 * PushEvents.pushSubject, opened ones to PushEvents.openPushSubject. A null payload (extras that did
 * not parse) is dropped.
 */
object PushRouter {
    fun interface Handler {
        fun handle(payload: GHPayload?)
    }

    private val messageHandler = Handler { payload -> payload?.let { PushEvents.pushSubject.onNext(it) } }
    private val openHandler = Handler { payload -> payload?.let { PushEvents.openPushSubject.onNext(it) } }

    @JvmStatic
    fun messageHandler(): Handler = messageHandler

    @JvmStatic
    fun openHandler(): Handler = openHandler
}
