package unnamed

/**
 * Object-store keys: a catalogue (directory) and a file name joined by one "/". The catalogues the
 * server hands out end with "/" ("face/"), so "face/" + "a.jpg" and "face" + "a.jpg" both give
 * "face/a.jpg". A null or empty directory gives the name alone.
 */
object UrlBuilder {
    @JvmStatic
    fun buildObjectKey(directory: String?, fileName: String?): String {
        val dir = directory?.trim('/').orEmpty()
        val name = fileName?.trimStart('/').orEmpty()
        return if (dir.isEmpty()) name else "$dir/$name"
    }

    /** The key an uploaded file is registered under: the same key it was uploaded to. */
    @JvmStatic
    fun build(catalogue: String?, name: String?): String = buildObjectKey(catalogue, name)
}
