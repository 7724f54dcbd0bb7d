/*
 * Builds one set of the four DAOs, bound to a single database and identity scope. The constructor
 * copies each DaoConfig from the master's map, gives each copy its own identity scope of the
 * requested type, creates the DAOs with those copies, and registers each DAO under its entity
 * class so that session-wide calls find the right DAO. clear empties the cached entities of all
 * four scopes.
 */
package cn.vallelia.taskmaster.batteryusgdao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import app.ui.BatteryUsageCache;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import app.ui.BatteryUsageRecord;
import app.ui.PowerStatRecord;
import app.ui.TimeRangePair;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig batteryRecordDaoConfig;
    private final DaoConfig batteryUsageCacheDaoConfig;
    private final DaoConfig chargeRecordDaoConfig;
    private final DaoConfig bootRecordDaoConfig;

    private final BatteryRecordDao batteryRecordDao;
    private final BatteryUsageCacheDao batteryUsageCacheDao;
    private final ChargeRecordDao chargeRecordDao;
    private final BootRecordDao bootRecordDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is copied so that this session's identity scope stays separate from the
        // scopes of other sessions built from the same map.
        batteryRecordDaoConfig = new DaoConfig(daoConfigMap.get(BatteryRecordDao.class));
        batteryRecordDaoConfig.initIdentityScope(type);

        batteryUsageCacheDaoConfig = new DaoConfig(daoConfigMap.get(BatteryUsageCacheDao.class));
        batteryUsageCacheDaoConfig.initIdentityScope(type);

        chargeRecordDaoConfig = new DaoConfig(daoConfigMap.get(ChargeRecordDao.class));
        chargeRecordDaoConfig.initIdentityScope(type);
        
        bootRecordDaoConfig = new DaoConfig(daoConfigMap.get(BootRecordDao.class));
        bootRecordDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, since each DAO takes
        // its config at construction.
        batteryRecordDao = new BatteryRecordDao(batteryRecordDaoConfig, this);
        batteryUsageCacheDao = new BatteryUsageCacheDao(batteryUsageCacheDaoConfig, this);
        chargeRecordDao = new ChargeRecordDao(chargeRecordDaoConfig, this);
        bootRecordDao = new BootRecordDao(bootRecordDaoConfig, this);

        // The entity classes here, not the DAO classes, are the keys for session-level lookups
        // such as insert(entity).
        registerDao(BatteryUsageRecord.class, batteryRecordDao);
        registerDao(BatteryUsageCache.class, batteryUsageCacheDao);
        registerDao(PowerStatRecord.class, chargeRecordDao);
        registerDao(TimeRangePair.class, bootRecordDao);
    }
    
    /**
     * After clearing, loads read rows from the database again instead of returning cached objects.
     */
    public void clear() {
        batteryRecordDaoConfig.getIdentityScope().clear();
        batteryUsageCacheDaoConfig.getIdentityScope().clear();
        chargeRecordDaoConfig.getIdentityScope().clear();
        bootRecordDaoConfig.getIdentityScope().clear();
    }

    public BatteryRecordDao getBatteryRecordDao() {
        return batteryRecordDao;
    }
    
    public BatteryUsageCacheDao getBatteryUsageCacheDao() {
        return batteryUsageCacheDao;
    }

    public ChargeRecordDao getChargeRecordDao() {
        return chargeRecordDao;
    }

    public BootRecordDao getBootRecordDao() {
        return bootRecordDao;
    }
}
