/*
 * Provides one process-wide PublishSubject for Unit signals that carry no content.
 */
package unnamed

import io.reactivex.subjects.PublishSubject
import kotlin.Unit

object SignalBus {
    val signalSubject: PublishSubject<Unit> = PublishSubject.create()
}
