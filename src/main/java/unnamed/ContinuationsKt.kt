package unnamed

fun <T> asContinuation(completion: Continuation<in T>): Continuation<T> =
    completion as Continuation<T>

fun checkFrameStart(frame: Continuation<*>) {
    // Intentionally empty hook.
}

fun checkFrameEnd(frame: Continuation<*>) {
    // Intentionally empty hook.
}
