/*
 * Stores DBGHPhysicalDevice entities in DBGHPHYSICAL_DEVICE as a text address key plus a text JSON
 * column, for use by the greenDAO base class. Writes bind address and json as parameters 1 and 2.
 * Reads take them from the cursor at offset and offset + 1, either building a new entity through
 * its two-argument constructor or refreshing an existing one through setters. The key is the
 * address string itself, so no generated id is written back.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice;

/**
 * DAO for table "DBGHPHYSICAL_DEVICE".
 */
public class DBGHPhysicalDeviceDao extends AbstractDao<DBGHPhysicalDevice, String> {

    public static final String TABLENAME = "DBGHPHYSICAL_DEVICE";

    /**
     * Properties of entity DBGHPhysicalDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Address = new Property(0, String.class, "address", true, "ADDRESS");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }

    public DBGHPhysicalDeviceDao(DaoConfig config) {
        super(config);
    }

    public DBGHPhysicalDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBGHPHYSICAL_DEVICE\" (" + //
                "\"ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 0: address
                "\"JSON\" TEXT);"); // 1: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBGHPHYSICAL_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBGHPhysicalDevice entity) {
        // Clearing first keeps values bound for a previous entity out of any parameter skipped
        // below.
        stmt.clearBindings();

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBGHPhysicalDevice entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; keep the
        // two identical.
        stmt.clearBindings();

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBGHPhysicalDevice readEntity(Cursor cursor, int offset) {
        // Arguments are passed address then json, and each NULL column stays null rather than
        // becoming an empty string.
        DBGHPhysicalDevice entity = new DBGHPhysicalDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // address
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBGHPhysicalDevice entity, int offset) {
        entity.setAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(DBGHPhysicalDevice entity, long rowId) {
        // rowId is ignored: the key is the address the caller supplied, so the entity is not
        // modified.
        return entity.getAddress();
    }

    @Override
    public String getKey(DBGHPhysicalDevice entity) {
        if (entity != null) {
            return entity.getAddress();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBGHPhysicalDevice entity) {
        // entity must be non-null here, unlike getKey, which returns null for a null entity.
        return entity.getAddress() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
