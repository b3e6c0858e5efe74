package com.telnevio.aihomelib.db

import com.telnevio.aihomelib.db.entry.DBDownloadCache
import com.telnevio.aihomelib.db.entry.DBYsToken
import com.telnevio.aihomelib.db.model.DBDownloadCacheDao
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.model.DaoSession
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.WhereCondition

/** The first row matching all the conditions, or null; null too while the database is closed. */
fun <T> fetchModel(cls: Class<T>, vararg conds: WhereCondition): T? {
    val qb = readDaoSession?.queryBuilder(cls) ?: return null
    if (conds.isNotEmpty()) qb.where(conds[0], *conds.copyOfRange(1, conds.size))
    return qb.limit(1).list().firstOrNull()
}

fun <T> Class<T>.fetchModel(cond: WhereCondition): T? = fetchModel(this, cond)

/**
 * The rows matching cond (all rows when it is null), ascending by order when given; null while
 * the database is closed.
 */
fun <T> Class<T>.fetchModels(cond: WhereCondition?, order: Property?): List<T>? {
    val qb = readDaoSession?.queryBuilder(this) ?: return null
    if (cond != null) qb.where(cond)
    if (order != null) qb.orderAsc(order)
    return qb.list()
}

/**
 * Writes e into the stored row with the same key, keeping the stored value of every column that
 * e leaves null (e is filled in with them); with no stored row, e is inserted. An entity without
 * its key is matched on its natural key (see naturalKey), else inserted when the key is an
 * autoincremented id, else not saved.
 */
fun <T : Any> saveToDB(e: T) {
    val session = writeDaoSession ?: return
    val dao = daoOf(session, e)
    session.runInTx {
        val stored = findStored(dao, e)
        if (stored != null) {
            for (p in dao.properties) {
                val f = p.field(e)
                if (f.get(e) == null) f.set(e, f.get(stored))
            }
        }
        if (dao.pkProperty.valueIn(e) != null || dao.pkProperty.type == Long::class.javaObjectType) {
            dao.insertOrReplace(e)
        }
    }
}

@JvmName("saveSelfToDB")
fun <T : Any> T.saveToDB() = saveToDB(this)

/** Deletes the stored row that saveToDB(e) would write into, if there is one. */
fun <T : Any> removeFromDB(e: T) {
    val session = writeDaoSession ?: return
    val dao = daoOf(session, e)
    findStored(dao, e)?.let { dao.delete(it) }
}

@Suppress("UNCHECKED_CAST")
private fun <T : Any> daoOf(session: DaoSession, e: T) = session.getDao(e.javaClass) as AbstractDao<T, Any>

private fun <T : Any> findStored(dao: AbstractDao<T, Any>, e: T): T? {
    dao.pkProperty.valueIn(e)?.let { return dao.load(it) }
    val props = naturalKey(e) ?: return null
    val conds = props.map { p -> p.eq(p.valueIn(e) ?: return null) }
    return dao.queryBuilder().where(conds[0], *conds.drop(1).toTypedArray()).limit(1).list().firstOrNull()
}

/** The columns that identify a row saved without its id: one token row per apartment, one progress row per download. */
private fun naturalKey(e: Any): List<Property>? = when (e) {
    is DBYsToken -> listOf(DBYsTokenDao.Properties.ApartmentId)
    is DBDownloadCache -> listOf(DBDownloadCacheDao.Properties.Url, DBDownloadCacheDao.Properties.FilePath)
    else -> null
}

// A Property's name is the entity's field name.
private fun Property.field(e: Any) = e.javaClass.getDeclaredField(name).apply { isAccessible = true }

private fun Property.valueIn(e: Any): Any? = field(e).get(e)
