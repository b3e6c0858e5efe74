package unnamed

import android.content.Context

/**
 * Made by each AppSessionManager for its context; no caller uses a member of it yet.
 */
class DataSyncHelper(val context: Context)
