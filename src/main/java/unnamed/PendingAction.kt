package unnamed

/**
 * An action put off until a condition is met (e.g. the privacy policy agreed), then run.
 */
fun interface PendingAction {
    fun run()
}
