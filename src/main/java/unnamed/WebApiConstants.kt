package unnamed

object WebApiConstants {
    /**
     * Shared as a log tag by the HTTP clients.
     */
    const val TAG = "Web-Api"
}

fun logTag(): String = WebApiConstants.TAG
