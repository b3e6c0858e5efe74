package unnamed

import com.telnevio.aihomelib.gen.GHPayload
import io.reactivex.subjects.PublishSubject

/**
 * Push payloads on their way to the session: pushSubject carries those that arrived, openPushSubject
 * those whose notification the user opened. AppSessionManager subscribes to both.
 */
object PushEvents {
    val pushSubject: PublishSubject<GHPayload> = PublishSubject.create()
    val openPushSubject: PublishSubject<GHPayload> = PublishSubject.create()
}
