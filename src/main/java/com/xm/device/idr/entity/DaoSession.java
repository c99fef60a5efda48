/*
 * Builds one session over a database that owns a DAO for each of the three entity types and hands
 * them out through getters. The constructor clones each DaoConfig from the shared map before
 * giving it an identity scope of the requested type, so each session keeps its own entity cache
 * and the map's configs stay untouched. The DAOs are then built on those clones and registered by
 * entity class, so calls made on the base session reach the right DAO.
 */
package com.xm.device.idr.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs of {@link DaoMaster}, as greenDAO's generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig callRecordDaoConfig;
    private final DaoConfig callRecordNewDaoConfig;
    private final DaoConfig showAlarmNotificationInfoDaoConfig;

    private final CallRecordDao callRecordDao;
    private final CallRecordNewDao callRecordNewDao;
    private final ShowAlarmNotificationInfoDao showAlarmNotificationInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for each of these DAO classes; a missing entry gives null
        // here and the clone call throws.
        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordDaoConfig.initIdentityScope(type);

        callRecordNewDaoConfig = daoConfigMap.get(CallRecordNewDao.class).clone();
        callRecordNewDaoConfig.initIdentityScope(type);

        showAlarmNotificationInfoDaoConfig = daoConfigMap.get(ShowAlarmNotificationInfoDao.class).clone();
        showAlarmNotificationInfoDaoConfig.initIdentityScope(type);

        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);
        callRecordNewDao = new CallRecordNewDao(callRecordNewDaoConfig, this);
        showAlarmNotificationInfoDao = new ShowAlarmNotificationInfoDao(showAlarmNotificationInfoDaoConfig, this);

        // Registration ties each entity class to its DAO, so base-session calls that take an
        // entity object find the matching table.
        registerDao(CallRecord.class, callRecordDao);
        registerDao(CallRecordNew.class, callRecordNewDao);
        registerDao(ShowAlarmNotificationInfo.class, showAlarmNotificationInfoDao);
    }

    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }

    public CallRecordNewDao getCallRecordNewDao() {
        return callRecordNewDao;
    }

    public ShowAlarmNotificationInfoDao getShowAlarmNotificationInfoDao() {
        return showAlarmNotificationInfoDao;
    }
}
