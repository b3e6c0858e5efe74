/*
 * Stores DBPhysicalDeviceProperties entities in DBPHYSICAL_DEVICE_PROPERTIES, one row per product
 * id with its JSON text, for the greenDAO base class. The product id string is the primary key.
 * Writes bind it and json as parameters 1 and 2, reads take them from cursor offset and offset +
 * 1, and no generated key is written back after an insert. The Properties ordinals, table column
 * order, bind indexes and cursor offsets must stay aligned.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties;

/**
 * DAO for table "DBPHYSICAL_DEVICE_PROPERTIES".
 */
public class DBPhysicalDevicePropertiesDao extends AbstractDao<DBPhysicalDeviceProperties, String> {

    public static final String TABLENAME = "DBPHYSICAL_DEVICE_PROPERTIES";

    /**
     * Properties of entity DBPhysicalDeviceProperties.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key; PRODUCT_ID is text, so lookups by key take the product
         * id string.
         */
        public final static Property ProductId = new Property(0, String.class, "productId", true, "PRODUCT_ID");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }

    public DBPhysicalDevicePropertiesDao(DaoConfig config) {
        super(config);
    }

    public DBPhysicalDevicePropertiesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBPHYSICAL_DEVICE_PROPERTIES\" (" + //
                "\"PRODUCT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: productId
                "\"JSON\" TEXT);"); // 1: json
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBPHYSICAL_DEVICE_PROPERTIES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBPhysicalDeviceProperties entity) {
        // Statements are reused, so old bindings are cleared before null fields are skipped below.
        stmt.clearBindings();

        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(1, productId);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBPhysicalDeviceProperties entity) {
        // Same as the DatabaseStatement overload, for Android's SQLiteStatement; the two must stay
        // identical.
        stmt.clearBindings();

        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(1, productId);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 is PRODUCT_ID; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBPhysicalDeviceProperties readEntity(Cursor cursor, int offset) {
        // Builds the entity through its constructor in column order, keeping NULL columns as null.
        DBPhysicalDeviceProperties entity = new DBPhysicalDeviceProperties( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // productId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBPhysicalDeviceProperties entity, int offset) {
        // Reuses an existing instance instead of allocating one, with the same column layout.
        entity.setProductId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(DBPhysicalDeviceProperties entity, long rowId) {
        // rowId is ignored because the key is the product id the caller supplied.
        return entity.getProductId();
    }

    @Override
    public String getKey(DBPhysicalDeviceProperties entity) {
        if (entity != null) {
            return entity.getProductId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBPhysicalDeviceProperties entity) {
        // Dereferences entity, so null is not allowed here, unlike in getKey.
        return entity.getProductId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
