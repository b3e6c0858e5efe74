package unnamed

/**
 * The application's name, used as a log tag. The application context itself is held by
 * AppContextHolder.
 */
object AppContext {
    val APP_NAME = "NC-NCApplication"
}
