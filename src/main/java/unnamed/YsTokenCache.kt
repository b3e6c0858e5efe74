package unnamed

/**
 * The EZVIZ key/value map of the current apartment, loaded from and saved to its DBYsToken row by
 * YsService.
 */
object YsTokenCache {
    val ysMap = HashMap<String, String?>()
}
