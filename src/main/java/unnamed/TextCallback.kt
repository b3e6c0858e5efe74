package unnamed

/**
 * Receives a text produced asynchronously (e.g. a device state description); null when none.
 */
fun interface TextCallback {
    fun onResult(text: String?)
}
