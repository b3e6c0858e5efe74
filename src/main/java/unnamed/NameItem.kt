package unnamed

import com.telnevio.aihomelib.model.GHSceneType

/**
 * A preset name offered for a zone or a scene (scenes also carry their type), and whether it is
 * the one chosen.
 */
class NameItem @JvmOverloads constructor(
    val name: String,
    var isChecked: Boolean,
    val type: GHSceneType? = null,
)
