/*
 * Shares two app-wide Rx streams: the count replays its latest value, while refresh events are not
 * replayed.
 */
package unnamed

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object AppSubjects {
    val countSubject = BehaviorSubject.create<Int>()
    val refreshSubject = PublishSubject.create<Unit>()
}
