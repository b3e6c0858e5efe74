package unnamed

import android.content.Context

/**
 * Holds the application context and stays null until something assigns it.
 */
object AppContext {
    val APP_NAME = "NC-NCApplication"
    var appContext: Context? = null
}
