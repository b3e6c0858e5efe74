package unnamed

/**
 * Runs once the user has agreed to the privacy policy.
 */
fun interface AgreeCallback {
    fun onAgreed()
}
