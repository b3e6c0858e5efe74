package unnamed

/**
 * A font size choice: its label and the font scale it applies.
 */
class FontModel(val name: String, val scale: Float)
