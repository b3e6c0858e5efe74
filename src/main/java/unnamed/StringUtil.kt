package unnamed

object StringUtil {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = StringUtil2.isEmpty(text)

    /** True for null, "" and text of whitespace only. */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text == null || text.isBlank()
}
