/*
 * Holds one shared PublishSubject; late subscribers miss earlier refresh signals.
 */
package unnamed

import io.reactivex.subjects.PublishSubject

object RefreshSignal {
    /**
     * 刷新信号，订阅方收到 [Unit] 时刷新。
     */
    val subject: PublishSubject<Unit> = PublishSubject.create()
}
