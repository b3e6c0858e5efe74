package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * Signals that the linkage list changed (sent after a linkage is created), for screens to reload.
 */
object LinkageModifySignalBus {
    val mLinkageModifyObservable: PublishSubject<Unit> = PublishSubject.create()
}
