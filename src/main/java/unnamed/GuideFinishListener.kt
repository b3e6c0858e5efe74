package unnamed

/**
 * The user is done with the current page of a guide overlay.
 */
fun interface GuideFinishListener {
    fun onGuideFinish()
}
