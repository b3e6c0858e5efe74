package unnamed

/**
 * An action chosen in a dialog, named by its request code, with an optional payload.
 */
fun interface ActionListener {
    fun onAction(code: RequestCode, obj: Any?)
}
