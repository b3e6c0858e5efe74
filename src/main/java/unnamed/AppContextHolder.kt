package unnamed

import android.content.Context

/**
 * Null until assigned; every reader has to handle null.
 */
var APP_CONTEXT: Context? = null
