package com.telnevio.aihomelib.db

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.internal.DaoConfig

/**
 * Brings the tables of the given DAOs to their current schema and keeps their rows: each existing
 * table is renamed, created anew, and the columns present in both are copied back. A new NOT NULL
 * column without a default makes the copy fail.
 */
internal object MigrationHelper {
    fun migrate(db: Database, vararg daoClasses: Class<out AbstractDao<*, *>>) {
        for (daoClass in daoClasses) {
            val config = DaoConfig(db, daoClass)
            val table = config.tablename
            val temp = "${table}_TEMP"
            val exists = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", arrayOf(table)).use { it.moveToFirst() }
            if (!exists) continue
            db.execSQL("DROP TABLE IF EXISTS \"$temp\"")
            db.execSQL("ALTER TABLE \"$table\" RENAME TO \"$temp\"")
            val oldColumns = db.rawQuery("PRAGMA table_info(\"$temp\")", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) else null }.toList()
            }
            daoClass.getMethod("createTable", Database::class.java, Boolean::class.javaPrimitiveType).invoke(null, db, false)
            val common = config.allColumns.filter { it in oldColumns }.joinToString(",") { "\"$it\"" }
            if (common.isNotEmpty()) db.execSQL("INSERT INTO \"$table\" ($common) SELECT $common FROM \"$temp\"")
            db.execSQL("DROP TABLE \"$temp\"")
        }
    }
}
