/*
 * greenDAO data-access object that maps DBApartment to one SQLite table, keyed by the apartment id
 * string. Each entity field has a fixed ordinal. bindValues writes a field to statement index
 * ordinal + 1, and readEntity reads it from cursor column offset + ordinal. The Properties list,
 * createTable, both bindValues and both readEntity methods must therefore list the nine columns in
 * the same order. createTable and dropTable are static, so schema code such as MigrationHelper can
 * run them without a DAO instance.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.telnevio.aihomelib.db.entry.DBApartment;

/**
 * DAO for table "DBAPARTMENT".
 */
public class DBApartmentDao extends AbstractDao<DBApartment, String> {

    /**
     * DaoConfig reads this constant by reflection to get the table name, which MigrationHelper
     * then renames and recreates.
     */
    public static final String TABLENAME = "DBAPARTMENT";

    /**
     * Properties of entity DBApartment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The third argument must equal the entity's field name, because DBOperations finds the
         * field with getDeclaredField(name) when it merges and matches rows. true marks this
         * column as the primary key.
         */
        public final static Property MApartmentId = new Property(0, String.class, "mApartmentId", true, "M_APARTMENT_ID");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
        public final static Property Extra = new Property(2, String.class, "extra", false, "EXTRA");
        public final static Property MDeviceList = new Property(3, String.class, "mDeviceList", false, "M_DEVICE_LIST");
        public final static Property MDeviceOftenList = new Property(4, String.class, "mDeviceOftenList", false, "M_DEVICE_OFTEN_LIST");
        public final static Property MSceneList = new Property(5, String.class, "mSceneList", false, "M_SCENE_LIST");
        public final static Property MSceneOftenList = new Property(6, String.class, "mSceneOftenList", false, "M_SCENE_OFTEN_LIST");
        public final static Property MZoneList = new Property(7, String.class, "mZoneList", false, "M_ZONE_LIST");
        /**
         * Ordinal 8 is the last one. A new column needs ordinal 9 here, plus matching entries in
         * createTable, both bindValues and both readEntity methods.
         */
        public final static Property MLinkageList = new Property(8, String.class, "mLinkageList", false, "M_LINKAGE_LIST");
    }

    public DBApartmentDao(DaoConfig config) {
        super(config);
    }

    public DBApartmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table exists. MigrationHelper calls
        // it that way only after renaming the old table out of the way.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key is NOT NULL; every other column is nullable TEXT, matching String fields
        // that may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"DBAPARTMENT\" (" + //
                "\"M_APARTMENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mApartmentId
                "\"JSON\" TEXT," + // 1: json
                "\"EXTRA\" TEXT," + // 2: extra
                "\"M_DEVICE_LIST\" TEXT," + // 3: mDeviceList
                "\"M_DEVICE_OFTEN_LIST\" TEXT," + // 4: mDeviceOftenList
                "\"M_SCENE_LIST\" TEXT," + // 5: mSceneList
                "\"M_SCENE_OFTEN_LIST\" TEXT," + // 6: mSceneOftenList
                "\"M_ZONE_LIST\" TEXT," + // 7: mZoneList
                "\"M_LINKAGE_LIST\" TEXT);"); // 8: mLinkageList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBAPARTMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBApartment entity) {
        // Bindings are cleared first because greenDAO reuses compiled statements. A null field is
        // skipped below, and without the clear it would keep the previous entity's value instead
        // of binding NULL.
        stmt.clearBindings();

        String mApartmentId = entity.getMApartmentId();
        if (mApartmentId != null) {
            // A null key is left unbound, which writes NULL into the NOT NULL key column, so the
            // insert fails with a constraint error.
            stmt.bindString(1, mApartmentId);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(3, extra);
        }

        String mDeviceList = entity.getMDeviceList();
        if (mDeviceList != null) {
            stmt.bindString(4, mDeviceList);
        }

        String mDeviceOftenList = entity.getMDeviceOftenList();
        if (mDeviceOftenList != null) {
            stmt.bindString(5, mDeviceOftenList);
        }

        String mSceneList = entity.getMSceneList();
        if (mSceneList != null) {
            stmt.bindString(6, mSceneList);
        }

        String mSceneOftenList = entity.getMSceneOftenList();
        if (mSceneOftenList != null) {
            stmt.bindString(7, mSceneOftenList);
        }

        String mZoneList = entity.getMZoneList();
        if (mZoneList != null) {
            stmt.bindString(8, mZoneList);
        }

        String mLinkageList = entity.getMLinkageList();
        if (mLinkageList != null) {
            stmt.bindString(9, mLinkageList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBApartment entity) {
        // Same binding for the framework's SQLiteStatement. greenDAO uses whichever overload
        // matches its database wrapper, so the two must change together.
        stmt.clearBindings();

        String mApartmentId = entity.getMApartmentId();
        if (mApartmentId != null) {
            stmt.bindString(1, mApartmentId);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(2, json);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(3, extra);
        }

        String mDeviceList = entity.getMDeviceList();
        if (mDeviceList != null) {
            stmt.bindString(4, mDeviceList);
        }

        String mDeviceOftenList = entity.getMDeviceOftenList();
        if (mDeviceOftenList != null) {
            stmt.bindString(5, mDeviceOftenList);
        }

        String mSceneList = entity.getMSceneList();
        if (mSceneList != null) {
            stmt.bindString(6, mSceneList);
        }

        String mSceneOftenList = entity.getMSceneOftenList();
        if (mSceneOftenList != null) {
            stmt.bindString(7, mSceneOftenList);
        }

        String mZoneList = entity.getMZoneList();
        if (mZoneList != null) {
            stmt.bindString(8, mZoneList);
        }

        String mLinkageList = entity.getMLinkageList();
        if (mLinkageList != null) {
            stmt.bindString(9, mLinkageList);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0, the first of the nine columns this entity takes up in
        // the cursor. offset lets greenDAO read it from a row that has other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBApartment readEntity(Cursor cursor, int offset) {
        // The constructor takes only the key and json, so the other seven columns are filled by
        // setters afterwards.
        DBApartment entity = new DBApartment( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mApartmentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // json
        );
        entity.setExtra(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMDeviceList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMDeviceOftenList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMSceneList(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMSceneOftenList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMZoneList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMLinkageList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBApartment entity, int offset) {
        // This form overwrites every field, the key included, so a NULL column clears the field
        // instead of keeping the entity's old value.
        entity.setMApartmentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtra(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMDeviceList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMDeviceOftenList(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMSceneList(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMSceneOftenList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMZoneList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMLinkageList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(DBApartment entity, long rowId) {
        // The SQLite rowId is ignored, because the key is the apartment id the entity already
        // carries, not an autoincrement number.
        return entity.getMApartmentId();
    }

    @Override
    public String getKey(DBApartment entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getMApartmentId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBApartment entity) {
        // An entity without an apartment id has no key. DBApartment has no natural key in
        // DBOperations, so saveToDB neither finds a stored row for it nor inserts it.
        return entity.getMApartmentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
