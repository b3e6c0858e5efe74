/*
 * Result of a scene operation, carrying its PushType, id, optional data and an error message.
 */
package unnamed

import com.telnevio.aihomelib.gen.PushType

class SceneResult(
    val success: Boolean,
    val type: PushType,
    val id: String,
    val data: String? = null,
    val label: String? = null,
    val flag: Boolean? = null,
    val errorMsg: String,
)
