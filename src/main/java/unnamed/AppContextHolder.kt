/*
 * Holds one nullable application Context in a process-wide, mutable static field.
 */
package unnamed

import android.content.Context

object AppContextHolder {
    @JvmStatic
    var appContext: Context? = null
}
