/*
 * Maps DBDownloadCache entities to rows of DBDOWNLOAD_CACHE for the greenDAO base class, which
 * calls these methods to write and read rows. Writes go through one of the two bindValues
 * overloads, which fill statement parameters in column order. Reads go through readKey and
 * readEntity, which take columns from a cursor starting at an offset. The Properties ordinals, the
 * CREATE TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets must all
 * stay aligned. After an insert, the generated row id is written back to the entity.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.telnevio.aihomelib.db.entry.DBDownloadCache;

/**
 * DAO for table "DBDOWNLOAD_CACHE".
 */
public class DBDownloadCacheDao extends AbstractDao<DBDownloadCache, Long> {

    public static final String TABLENAME = "DBDOWNLOAD_CACHE";

    /**
     * Properties of entity DBDownloadCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to SQLite's _id column; it is a boxed Long, so a
         * null id means SQLite has not assigned one yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        /**
         * Position and total are primitive longs and never null, matching the NOT NULL columns
         * they map to.
         */
        public final static Property Position = new Property(3, long.class, "position", false, "POSITION");
        public final static Property Total = new Property(4, long.class, "total", false, "TOTAL");
    }

    public DBDownloadCacheDao(DaoConfig config) {
        super(config);
    }

    public DBDownloadCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBDOWNLOAD_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"TOTAL\" INTEGER NOT NULL );"); // 4: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBDOWNLOAD_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBDownloadCache entity) {
        // Statements are reused across entities, so clearing first keeps a previous entity's value
        // out of any parameter skipped below; a skipped parameter is bound as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        // Parameter indexes are the property ordinal plus one: position is ordinal 3, so it goes
        // to parameter 4.
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBDownloadCache entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must
        // change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        stmt.bindLong(4, entity.getPosition());
        stmt.bindLong(5, entity.getTotal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so column n is read at offset
        // + n.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBDownloadCache readEntity(Cursor cursor, int offset) {
        DBDownloadCache entity = new DBDownloadCache();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.getLong(offset + 3));
        entity.setTotal(cursor.getLong(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBDownloadCache entity, int offset) {
        // Refreshes an existing entity in place, using the same column layout as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.getLong(offset + 3));
        entity.setTotal(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBDownloadCache entity, long rowId) {
        // rowId is the id SQLite produced for the insert; _id is an INTEGER PRIMARY KEY, so it
        // equals the row id and becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBDownloadCache entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBDownloadCache entity) {
        // Unlike getKey, this dereferences entity, so it must not be passed null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
