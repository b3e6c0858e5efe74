/*
 * Opens the greenDAO database under the given name and, when the schema version changes, migrates
 * the DBYsToken table and then creates any tables still missing.
 */
package com.telnevio.aihomelib.db

import android.content.Context
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.model.DaoMaster
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import org.greenrobot.greendao.database.Database

/* 更新数据库升级操作 */
internal class MyOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(
        context,
        name
) {
    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        Logger.b("GreenDAO", "Upgrading schema from version $oldVersion to $newVersion")
        MigrationHelper.migrate(db!!, DBYsTokenDao::class.java)
        Logger.b("GreenDAO", "Insert All Table if not exist!!")
        // The true flag creates only tables that do not exist yet, leaving existing ones
        // untouched.
        DaoMaster.createAllTables(db, true)
        Logger.b("GreenDAO", "Insert All Table if not exist Success!!")
    }
}
