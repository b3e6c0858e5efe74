/*
 * Hands out greenDAO read and write sessions for the database named by the "nid" preference.
 * setDBRWEnable must run first to supply the context; until then, while disabled, or with no nid,
 * both getters return null. Each session is built once, cached and reused until disabling clears
 * it, and both reach the database through the one DBManager kept per nid.
 */
package com.telnevio.aihomelib.db

import android.content.Context
import com.telnevio.aihomelib.db.model.DaoMaster
import com.telnevio.aihomelib.db.model.DaoSession
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import org.greenrobot.greendao.identityscope.IdentityScopeType

private var dbContext: Context? = null
var isRWEnable = true
private var readSession: DaoSession? = null
private var writeSession: DaoSession? = null

val readDaoSession: DaoSession?
    get() {
        if (!isRWEnable) return null
        Logger.b(LOG_TAG, "Get Read Session --> $readSession")
        if (readSession == null) {
            val preferences = SharePreferenceUtils.getPreferences()
            val nid = preferences?.getString("nid", null)
            // A missing or empty nid caches nothing, so the next access tries again.
            if (nid == null || nid.isEmpty()) {
                return null
            }
            val mContext = dbContext ?: return null
            Logger.b(LOG_TAG, "New Read Session --> $nid")
            val db = DBManager.getInstance(mContext, nid)?.openHelper?.readableDatabase
            // IdentityScopeType.None makes each query build fresh entity objects rather than reuse
            // ones already loaded.
            readSession = DaoMaster(db).newSession(IdentityScopeType.None)
        }
        return readSession
    }

val writeDaoSession: DaoSession?
    get() {
        if (!isRWEnable) return null
        if (writeSession == null) {
            val preferences = SharePreferenceUtils.getPreferences()
            val nid = preferences?.getString("nid", null)
            if (nid == null || nid.isEmpty()) {
                return null
            }
            val mContext = dbContext ?: return null
            val db = DBManager.getInstance(mContext, nid)?.openHelper?.writableDatabase
            Logger.b(LOG_TAG, "New Write Session --> $nid")
            writeSession = DaoMaster(db).newSession(IdentityScopeType.None)
        }
        return writeSession
    }

fun setDBRWEnable(context: Context, enable: Boolean) {
    dbContext = context
    isRWEnable = enable
    // Clearing the cache makes the first getter call after re-enabling rebuild sessions from the
    // nid stored then.
    if (!isRWEnable) {
        writeSession = null
        readSession = null
    }
}

private const val LOG_TAG = "DBManager"

/**
 * Drops and recreates every table of the current nid's database, ignoring isRWEnable; throws
 * NullPointerException if setDBRWEnable never ran or no nid is stored.
 */
fun clearDBTables() {
    val preferences = SharePreferenceUtils.getPreferences()
    val nid = preferences?.getString("nid", null)
    val db = DBManager.getInstance(dbContext!!, nid!!)?.openHelper?.writableDatabase
    val master = DaoMaster(db)
    DaoMaster.dropAllTables(master.database, true)
    DaoMaster.createAllTables(master.database, true)
}

/** One open helper per database name (the user's nid), kept open while the process lives. */
class DBManager private constructor(context: Context, name: String) {
    val openHelper: DaoMaster.OpenHelper = MyOpenHelper(context.applicationContext ?: context, name)

    companion object {
        private val instances = HashMap<String, DBManager>()

        // Synchronized so concurrent first calls for one name share a single instance.
        @Synchronized
        fun getInstance(context: Context, name: String): DBManager =
            instances.getOrPut(name) { DBManager(context, name) }
    }
}
