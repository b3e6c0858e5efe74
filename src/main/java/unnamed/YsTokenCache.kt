package unnamed

/**
 * The EZVIZ key/value map of the current apartment (YsService.saveYsToken/getYsTokenValue), loaded
 * from and written back to the apartment's DBYsToken row.
 */
object YsTokenCache {
    val ysMap = HashMap<String, String>()
}
