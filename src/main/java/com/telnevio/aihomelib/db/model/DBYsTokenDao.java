/*
 * Maps DBYsToken objects to rows of the DBYS_TOKEN SQLite table and back for greenDAO. The column
 * order is fixed by the Properties ordinals 0 to 5 and is repeated in three places: createTable,
 * the 1-based bind indexes in bindValues, and the 0-based cursor offsets in readEntity. On insert,
 * bindValues writes the entity into a statement and updateKeyAfterInsert copies the new row id
 * back into the entity. Loads go through readKey and readEntity. A DaoSession builds this DAO from
 * a DaoConfig it cloned, so identity caching is per session.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.telnevio.aihomelib.db.entry.DBYsToken;

/**
 * DAO for table "DBYS_TOKEN".
 */
public class DBYsTokenDao extends AbstractDao<DBYsToken, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again
     * instead of using this constant.
     */
    public static final String TABLENAME = "DBYS_TOKEN";

    /**
     * Properties of entity DBYsToken.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in the "_id" column. The first argument of
         * each Property is its column position, so Id is read at offset + 0 and DeviceSerial at
         * offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ApartmentId = new Property(1, String.class, "apartmentId", false, "APARTMENT_ID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property ExpireTime = new Property(3, Long.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property DeviceSerial = new Property(5, String.class, "deviceSerial", false, "DEVICE_SERIAL");
    }

    public DBYsTokenDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession calls this form and passes itself, so the DAO works inside that session.
     */
    public DBYsTokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes "CREATE TABLE IF NOT EXISTS ..." and does
        // nothing on an existing table. DaoMaster.OpenHelper.onCreate passes false, so an existing
        // table there raises an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must stay in line with the Property ordinals and the bind and
        // cursor indexes below. AUTOINCREMENT on the INTEGER PRIMARY KEY lets SQLite assign each
        // new row a higher _id than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"DBYS_TOKEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APARTMENT_ID\" TEXT," + // 1: apartmentId
                "\"TOKEN\" TEXT," + // 2: token
                "\"EXPIRE_TIME\" INTEGER," + // 3: expireTime
                "\"TIME\" INTEGER," + // 4: time
                "\"DEVICE_SERIAL\" TEXT);"); // 5: deviceSerial
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is not an error. DevOpenHelper.onUpgrade
        // relies on this.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBYS_TOKEN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBYsToken entity) {
        // Null fields are skipped below, so clearing first leaves them as SQL NULL instead of a
        // value bound earlier on the same statement.
        stmt.clearBindings();

        // Bind index is column position plus one, so id goes to 1 and deviceSerial to 6. A null id
        // leaves _id as NULL, and SQLite then assigns a fresh key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String apartmentId = entity.getApartmentId();
        if (apartmentId != null) {
            stmt.bindString(2, apartmentId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        Long expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(4, expireTime);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String deviceSerial = entity.getDeviceSerial();
        if (deviceSerial != null) {
            stmt.bindString(6, deviceSerial);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement. Both must
     * change together or the two paths will write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DBYsToken entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String apartmentId = entity.getApartmentId();
        if (apartmentId != null) {
            stmt.bindString(2, apartmentId);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        Long expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(4, expireTime);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String deviceSerial = entity.getDeviceSerial();
        if (deviceSerial != null) {
            stmt.bindString(6, deviceSerial);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column after offset. Checking isNull keeps a NULL _id as null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBYsToken readEntity(Cursor cursor, int offset) {
        // Arguments follow DBYsToken's constructor order. Each column is null-checked, so SQL NULL
        // becomes null rather than whatever getLong or getString would return for it.
        DBYsToken entity = new DBYsToken( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apartmentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // expireTime
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // deviceSerial
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBYsToken entity, int offset) {
        // Refreshes an existing instance in place through its setters, reading the same offsets as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApartmentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpireTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDeviceSerial(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DBYsToken entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the rowId from an insert equals _id. Storing it makes
        // later updates and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBYsToken entity) {
        // A null entity gives a null key here. hasKey below dereferences the entity directly and
        // expects a non-null one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBYsToken entity) {
        // Becomes true once the caller sets an id or updateKeyAfterInsert stores the generated
        // one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that existing DBYsToken instances can be refreshed in place, which
        // the setter-based readEntity supports.
        return true;
    }

}
