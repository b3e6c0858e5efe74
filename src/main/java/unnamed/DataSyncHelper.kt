package unnamed

import android.content.Context

/**
 * The session's data-sync helper, made by AppSessionManager on its context. No member of it is
 * called anywhere yet.
 */
class DataSyncHelper(val context: Context)
