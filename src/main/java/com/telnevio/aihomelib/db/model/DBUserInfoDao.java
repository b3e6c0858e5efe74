/*
 * Maps DBUserInfo entities to rows of DBUSER_INFO for the greenDAO base class, with the login name
 * as the text primary key and six optional text columns. Writes bind each non-null field to
 * parameter ordinal + 1, and reads take column n from the cursor at offset + n. The key never
 * comes from SQLite's row id. A new column needs matching changes in Properties, createTable, both
 * bindValues overloads and both readEntity methods, all at the same ordinal.
 */
package com.telnevio.aihomelib.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.telnevio.aihomelib.db.entry.DBUserInfo;

/**
 * DAO for table "DBUSER_INFO".
 */
public class DBUserInfoDao extends AbstractDao<DBUserInfo, String> {

    /**
     * Table name that matches the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DBUSER_INFO";

    /**
     * Properties of entity DBUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; every property here is a String, so any field except the
         * key may be null.
         */
        public final static Property LoginName = new Property(0, String.class, "loginName", true, "LOGIN_NAME");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property MobilePhone = new Property(3, String.class, "mobilePhone", false, "MOBILE_PHONE");
        public final static Property Mail = new Property(4, String.class, "mail", false, "MAIL");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property AccountCode = new Property(6, String.class, "accountCode", false, "ACCOUNT_CODE");
    }

    public DBUserInfoDao(DaoConfig config) {
        super(config);
    }

    public DBUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DBUSER_INFO\" (" + //
                "\"LOGIN_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: loginName
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"MOBILE_PHONE\" TEXT," + // 3: mobilePhone
                "\"MAIL\" TEXT," + // 4: mail
                "\"NAME\" TEXT," + // 5: name
                "\"ACCOUNT_CODE\" TEXT);"); // 6: accountCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBUSER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBUserInfo entity) {
        // Clearing first stops a previous entity's values from staying in parameters skipped for
        // null fields.
        stmt.clearBindings();

        String loginName = entity.getLoginName();
        if (loginName != null) {
            // Ordinal plus one gives the index: loginName, ordinal 0, is parameter 1; accountCode,
            // ordinal 6, is parameter 7.
            stmt.bindString(1, loginName);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(4, mobilePhone);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(5, mail);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String accountCode = entity.getAccountCode();
        if (accountCode != null) {
            stmt.bindString(7, accountCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBUserInfo entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
        // same indexes.
        stmt.clearBindings();

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(1, loginName);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String mobilePhone = entity.getMobilePhone();
        if (mobilePhone != null) {
            stmt.bindString(4, mobilePhone);
        }

        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(5, mail);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String accountCode = entity.getAccountCode();
        if (accountCode != null) {
            stmt.bindString(7, accountCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds LOGIN_NAME; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBUserInfo readEntity(Cursor cursor, int offset) {
        // The first argument is read from offset + 1 (nickName) and the second from offset + 0
        // (loginName), out of column order; all seven are Strings, so the compiler would not catch
        // arguments in the wrong position.
        DBUserInfo entity = new DBUserInfo( //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // loginName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobilePhone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // accountCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBUserInfo entity, int offset) {
        // Unlike the constructor call above, the setters make the mapping explicit, one column per
        // field in column order.
        entity.setLoginName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobilePhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccountCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(DBUserInfo entity, long rowId) {
        // rowId is ignored; the key is the login name the caller set, and the entity is left
        // unchanged.
        return entity.getLoginName();
    }

    @Override
    public String getKey(DBUserInfo entity) {
        if (entity != null) {
            // A null entity yields a null key here rather than an exception.
            return entity.getLoginName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DBUserInfo entity) {
        // Dereferences entity, so a null entity throws here; a non-null entity with no login name
        // reports false.
        return entity.getLoginName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
