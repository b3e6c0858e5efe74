package unnamed

import com.telnevio.aihomelib.gen.GHPayload
import io.reactivex.subjects.PublishSubject

/**
 * Push payloads as they arrive (pushSubject) and as the user opens their notification
 * (openPushSubject); AppSessionManager subscribes to both.
 */
object PushEvents {
    val pushSubject: PublishSubject<GHPayload> = PublishSubject.create()
    val openPushSubject: PublishSubject<GHPayload> = PublishSubject.create()
}
