package unnamed

import io.reactivex.subjects.PublishSubject

/**
 * 刷新信号，订阅方收到 [Unit] 时刷新。
 */
val refreshSignal: PublishSubject<Unit> = PublishSubject.create()
