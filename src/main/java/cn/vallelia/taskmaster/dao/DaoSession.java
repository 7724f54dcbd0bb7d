/*
 * Builds one DAO per table for a single database handle. Each DAO gets a copy of the master's
 * config with its own identity scope, so sessions do not share cached entities. Every DAO is also
 * registered under its entity class, which lets the base session's generic entity methods find the
 * right DAO. The getters hand out these fixed instances, and clear empties all seven caches
 * together.
 */
package cn.vallelia.taskmaster.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import app.ui.AppInfo;
import app.ui.AppInfoRecord;
import de.greenrobot.dao.internal.DaoConfig;
import app.ui.MultiFieldRecord;
import app.ui.NamedFlag;
import app.ui.NamedValue;
import app.ui.ProcessStatRecord;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import app.ui.StringPair;

/**
 * Session holding one DAO per table, each with its own copy of the DAO config.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig systemInfoDaoConfig;
    private final DaoConfig defaultWhiteListDaoConfig;
    private final DaoConfig customWhiteListDaoConfig;
    private final DaoConfig invisbleAppListDaoConfig;
    private final DaoConfig localChainAppDaoConfig;
    private final DaoConfig orphanProcessAppDaoConfig;

    private final AppInfoDao appInfoDao;
    private final SystemInfoDao systemInfoDao;
    private final DefaultWhiteListDao defaultWhiteListDao;
    private final CustomWhiteListDao customWhiteListDao;
    private final InvisbleAppListDao invisbleAppListDao;
    private final LocalChainAppDao localChainAppDao;
    private final OrphanProcessAppDao orphanProcessAppDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Copying leaves the master's config untouched, and initIdentityScope attaches a cache of
        // the requested type to this copy only. Two sessions from one DaoMaster therefore keep
        // separate caches.
        appInfoDaoConfig = new DaoConfig(daoConfigMap.get(AppInfoDao.class));
        appInfoDaoConfig.initIdentityScope(type);

        systemInfoDaoConfig = new DaoConfig(daoConfigMap.get(SystemInfoDao.class));
        systemInfoDaoConfig.initIdentityScope(type);

        defaultWhiteListDaoConfig = new DaoConfig(daoConfigMap.get(DefaultWhiteListDao.class));
        defaultWhiteListDaoConfig.initIdentityScope(type);

        customWhiteListDaoConfig = new DaoConfig(daoConfigMap.get(CustomWhiteListDao.class));
        customWhiteListDaoConfig.initIdentityScope(type);

        invisbleAppListDaoConfig = new DaoConfig(daoConfigMap.get(InvisbleAppListDao.class));
        invisbleAppListDaoConfig.initIdentityScope(type);

        localChainAppDaoConfig = new DaoConfig(daoConfigMap.get(LocalChainAppDao.class));
        localChainAppDaoConfig.initIdentityScope(type);

        orphanProcessAppDaoConfig = new DaoConfig(daoConfigMap.get(OrphanProcessAppDao.class));
        orphanProcessAppDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config exists. Each one receives this session, so it
        // works against the session's database and its config's identity scope.
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        systemInfoDao = new SystemInfoDao(systemInfoDaoConfig, this);
        defaultWhiteListDao = new DefaultWhiteListDao(defaultWhiteListDaoConfig, this);
        customWhiteListDao = new CustomWhiteListDao(customWhiteListDaoConfig, this);
        invisbleAppListDao = new InvisbleAppListDao(invisbleAppListDaoConfig, this);
        localChainAppDao = new LocalChainAppDao(localChainAppDaoConfig, this);
        orphanProcessAppDao = new OrphanProcessAppDao(orphanProcessAppDaoConfig, this);

        // The entity class is the lookup key for the base session's insert, update, delete and
        // load methods. For example, a ProcessStatRecord passed to them is routed to
        // systemInfoDao.
        registerDao(AppInfo.class, appInfoDao);
        registerDao(ProcessStatRecord.class, systemInfoDao);
        registerDao(NamedValue.class, defaultWhiteListDao);
        registerDao(NamedFlag.class, customWhiteListDao);
        registerDao(StringPair.class, invisbleAppListDao);
        registerDao(MultiFieldRecord.class, localChainAppDao);
        registerDao(AppInfoRecord.class, orphanProcessAppDao);
    }
    
    /**
     * Drops cached entities from every identity scope so later loads read rows again from the
     * database; the stored rows are unchanged.
     */
    public void clear() {
        appInfoDaoConfig.getIdentityScope().clear();
        systemInfoDaoConfig.getIdentityScope().clear();
        defaultWhiteListDaoConfig.getIdentityScope().clear();
        customWhiteListDaoConfig.getIdentityScope().clear();
        invisbleAppListDaoConfig.getIdentityScope().clear();
        localChainAppDaoConfig.getIdentityScope().clear();
        orphanProcessAppDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance built in the constructor, so a session always hands out the same DAO
     * for each table.
     */
    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public SystemInfoDao getSystemInfoDao() {
        return systemInfoDao;
    }

    public DefaultWhiteListDao getDefaultWhiteListDao() {
        return defaultWhiteListDao;
    }

    public CustomWhiteListDao getCustomWhiteListDao() {
        return customWhiteListDao;
    }

    public InvisbleAppListDao getInvisbleAppListDao() {
        return invisbleAppListDao;
    }

    public LocalChainAppDao getLocalChainAppDao() {
        return localChainAppDao;
    }

    public OrphanProcessAppDao getOrphanProcessAppDao() {
        return orphanProcessAppDao;
    }

}
