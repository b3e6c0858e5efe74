/*
 * Gives one unit of work access to all seven DAOs. The constructor clones each DaoConfig from the
 * master's map, sets its identity scope to the requested type, builds the DAO on that config with
 * this session attached, and registers it under its entity class. The base class's generic entity
 * methods then route through those registrations. clear empties the cached entities in every
 * config but leaves the DAOs usable. The getters return the same DAO instances for the life of the
 * session.
 */
package com.telnevio.aihomelib.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.telnevio.aihomelib.db.entry.DBApartment;
import com.telnevio.aihomelib.db.entry.DBUserInfo;
import com.telnevio.aihomelib.db.entry.DBYsToken;
import com.telnevio.aihomelib.db.entry.DBGHScene;
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties;
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice;
import com.telnevio.aihomelib.db.entry.DBDownloadCache;


/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so clear can reach each identity scope later.
     */
    private final DaoConfig dBApartmentDaoConfig;
    private final DaoConfig dBUserInfoDaoConfig;
    private final DaoConfig dBYsTokenDaoConfig;
    private final DaoConfig dBGHSceneDaoConfig;
    private final DaoConfig dBPhysicalDevicePropertiesDaoConfig;
    private final DaoConfig dBGHPhysicalDeviceDaoConfig;
    private final DaoConfig dBDownloadCacheDaoConfig;

    private final DBApartmentDao dBApartmentDao;
    private final DBUserInfoDao dBUserInfoDao;
    private final DBYsTokenDao dBYsTokenDao;
    private final DBGHSceneDao dBGHSceneDao;
    private final DBPhysicalDevicePropertiesDao dBPhysicalDevicePropertiesDao;
    private final DBGHPhysicalDeviceDao dBGHPhysicalDeviceDao;
    private final DBDownloadCacheDao dBDownloadCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config, so initIdentityScope below does not change
        // the master's shared config or any other session's.
        dBApartmentDaoConfig = daoConfigMap.get(DBApartmentDao.class).clone();
        // type comes from DaoMaster.newSession, which is IdentityScopeType.Session unless the
        // caller chose another.
        dBApartmentDaoConfig.initIdentityScope(type);

        dBUserInfoDaoConfig = daoConfigMap.get(DBUserInfoDao.class).clone();
        dBUserInfoDaoConfig.initIdentityScope(type);

        dBYsTokenDaoConfig = daoConfigMap.get(DBYsTokenDao.class).clone();
        dBYsTokenDaoConfig.initIdentityScope(type);

        dBGHSceneDaoConfig = daoConfigMap.get(DBGHSceneDao.class).clone();
        dBGHSceneDaoConfig.initIdentityScope(type);

        dBPhysicalDevicePropertiesDaoConfig = daoConfigMap.get(DBPhysicalDevicePropertiesDao.class).clone();
        dBPhysicalDevicePropertiesDaoConfig.initIdentityScope(type);

        dBGHPhysicalDeviceDaoConfig = daoConfigMap.get(DBGHPhysicalDeviceDao.class).clone();
        dBGHPhysicalDeviceDaoConfig.initIdentityScope(type);

        dBDownloadCacheDaoConfig = daoConfigMap.get(DBDownloadCacheDao.class).clone();
        dBDownloadCacheDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each gets this
        // session so related lookups stay within it.
        dBApartmentDao = new DBApartmentDao(dBApartmentDaoConfig, this);
        dBUserInfoDao = new DBUserInfoDao(dBUserInfoDaoConfig, this);
        dBYsTokenDao = new DBYsTokenDao(dBYsTokenDaoConfig, this);
        dBGHSceneDao = new DBGHSceneDao(dBGHSceneDaoConfig, this);
        dBPhysicalDevicePropertiesDao = new DBPhysicalDevicePropertiesDao(dBPhysicalDevicePropertiesDaoConfig, this);
        dBGHPhysicalDeviceDao = new DBGHPhysicalDeviceDao(dBGHPhysicalDeviceDaoConfig, this);
        dBDownloadCacheDao = new DBDownloadCacheDao(dBDownloadCacheDaoConfig, this);

        // Maps each entity class to its DAO, so the base class's generic calls such as
        // insert(entity) or load(Class, key) find the right one.
        registerDao(DBApartment.class, dBApartmentDao);
        registerDao(DBUserInfo.class, dBUserInfoDao);
        registerDao(DBYsToken.class, dBYsTokenDao);
        registerDao(DBGHScene.class, dBGHSceneDao);
        registerDao(DBPhysicalDeviceProperties.class, dBPhysicalDevicePropertiesDao);
        registerDao(DBGHPhysicalDevice.class, dBGHPhysicalDeviceDao);
        registerDao(DBDownloadCache.class, dBDownloadCacheDao);
    }

    public void clear() {
        // Drops cached objects only and leaves the tables untouched. Later loads read fresh from
        // the database, which is needed after rows were changed outside this session.
        dBApartmentDaoConfig.clearIdentityScope();
        dBUserInfoDaoConfig.clearIdentityScope();
        dBYsTokenDaoConfig.clearIdentityScope();
        dBGHSceneDaoConfig.clearIdentityScope();
        dBPhysicalDevicePropertiesDaoConfig.clearIdentityScope();
        dBGHPhysicalDeviceDaoConfig.clearIdentityScope();
        dBDownloadCacheDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the single instance built in the constructor, so every caller shares its identity
     * scope.
     */
    public DBApartmentDao getDBApartmentDao() {
        return dBApartmentDao;
    }

    public DBUserInfoDao getDBUserInfoDao() {
        return dBUserInfoDao;
    }

    public DBYsTokenDao getDBYsTokenDao() {
        return dBYsTokenDao;
    }

    public DBGHSceneDao getDBGHSceneDao() {
        return dBGHSceneDao;
    }

    public DBPhysicalDevicePropertiesDao getDBPhysicalDevicePropertiesDao() {
        return dBPhysicalDevicePropertiesDao;
    }

    public DBGHPhysicalDeviceDao getDBGHPhysicalDeviceDao() {
        return dBGHPhysicalDeviceDao;
    }

    public DBDownloadCacheDao getDBDownloadCacheDao() {
        return dBDownloadCacheDao;
    }

}
