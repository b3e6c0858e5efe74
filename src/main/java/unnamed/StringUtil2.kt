package unnamed

/**
 * Null-safe emptiness checks for text from JSON and forms.
 */
object StringUtil2 {
    /** True for null and for "" (blank text such as " " is not empty). */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = isEmpty(text)
}

/** The same check as StringUtil2.isEmpty, for a nullable receiver. */
fun String?.isEmpty(): Boolean = StringUtil2.isEmpty(this)
