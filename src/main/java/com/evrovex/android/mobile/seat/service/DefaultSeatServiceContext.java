/*
 * Holds the shared services and runtime state for the seat service process: the cloud connection,
 * user cache, message dispatcher, ring tone, SQLite DAO service and a server clock. The
 * constructor wires these together in a fixed order. It first registers and fetches the DAO
 * service, then maps three record classes to tables, then loads the AIDL and cloud message handler
 * classes. init must be called after construction: it runs the database scripts listed in assets
 * and then starts the cloud connection. onDestroy stops the connection and ring tone and releases
 * every registered data source.
 */
package com.evrovex.android.mobile.seat.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrovex.android.common.DefaultEnvContext;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.KeyValueEntry;
import com.evrovex.android.common.LogUtil;
import com.evrovex.android.common.dao.AssetsSqlSource;
import com.evrovex.android.common.dao.CommonDaoService;
import com.evrovex.android.common.dao.CommonSQLiteOpenHelper;
import com.evrovex.android.common.dao.DataSourceManager;
import com.evrovex.android.common.dao.ExecuteSqlCallback;
import com.evrovex.android.common.dao.SQLiteCommonDaoService;
import com.evrovex.android.common.dao.SQLiteDbConfig;
import com.evrovex.android.common.dao.SqlSource;
import com.evrovex.android.mobile.seat.po.AutoPopEvent;
import com.evrovex.android.mobile.seat.po.CallRecord;
import com.evrovex.android.mobile.seat.po.ParkingLotEvent;
import com.evrovex.android.mobile.seat.pojo.LoginUser;
import com.evrovex.android.mobile.seat.pojo.MainAppSate;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.SeatServiceState;
import com.evrovex.android.mobile.seat.service.cloud.CloudSeatConnection;
import com.evrovex.android.mobile.seat.service.cloud.CloudServiceFactory;
import com.evrovex.android.mobile.seat.service.cloud.message.impl.AcceptCallMessageImpl;
import com.evrovex.android.mobile.seat.service.cloud.message.impl.ParkingSeatCloudMessageImpl;
import com.evrovex.android.mobile.seat.service.remote.impl.AidlDbServiceImpl;
import com.evrovex.android.mobile.seat.service.remote.impl.AidlHttpExecutorImpl;
import com.evrovex.android.mobile.seat.service.remote.impl.AidlMessageImpl;
import com.evrovex.android.mobile.seat.service.remote.impl.AidlUserServiceImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Context for the seat service process, so isMainProcess answers false and isSeatServiceProcess
 * answers true, unlike a context for the main app process.
 */
public class DefaultSeatServiceContext extends DefaultEnvContext implements SeatServiceContext {

    private MainAppSate mainAppSate;
    /**
     * Replaced as a whole through setCurrentLaneMsgConfig and never mutated here; volatile so a
     * reader on another thread sees the latest entry without locking.
     */
    private volatile KeyValueEntry<String, Map<String, Integer>> currentParkIdLaneConfig;
    private MessageDispatcher messageDispatcher;
    private ServiceNotification serviceNotification;
    private CallRingTone callRingTone;
    private FloatWindowPermissionHelper floatWindowPermissionHelper;


    private CloudServiceFactory cloudServiceFactory;
    private CloudSeatConnection cloudSeatConnection;
    private SeatUserCache seatUserCache;
    private SeatConfig config;
    private SQLiteCommonDaoService commonDaoService;
    /**
     * Written by setMainProcessAlive and read by getCallState, which decides from it whether to
     * trust mainAppSate or the timeout pool.
     */
    private volatile boolean mainProcessAlive;

    /**
     * Last server time reported through setServerTimeMills; paired with
     * setServerTimeMillsCpuMills, the local clock reading taken at the same moment.
     */
    private volatile long serverTimeMills;
    private volatile long setServerTimeMillsCpuMills;
    /**
     * Guards both server time fields so a reader never sees a new server time with an old local
     * reading, or the reverse.
     */
    private final Object serverTimeMillsLock;

    /**
     * Prefix for ids made by createMessage; MessageDispatcher matches replies by id and title, so
     * ids from createLongSeq must not repeat.
     */
    private static final String MSG_ID_PREFIX = "SEAT_SERVICE_MSG_";
    private volatile RefreshAccessTokenService refreshAccessTokenService;

    /**
     * config must not be null, since its SSL flag, environment and crypto setting are read at
     * once; both service-loading steps run after commonDaoService is set.
     */
    public DefaultSeatServiceContext(Context context, SeatConfig config) {
        super(context);
        this.callRingTone = new CallRingTone(context);
        this.config = config;
        this.serverTimeMillsLock = new Object();
        messageDispatcher = new MessageDispatcher();
        cloudServiceFactory = new CloudServiceFactory();
        this.cloudSeatConnection = new CloudSeatConnection(config.isSupportSSL());
        this.seatUserCache = new SeatUserCache(context, config.getEnvironment(), config.getSaveDataCrypto());
        this.refreshAccessTokenService = new SeatRefreshAccessTokenService();
        // The class must be put in scanServiceMap before getService is called, or the DAO lookup
        // on the next line would have no entry to build from.
        scanServiceMap.put("commonDaoService", SQLiteCommonDaoService.class);
        this.commonDaoService = (SQLiteCommonDaoService) getService("commonDaoService");
        loadPo();
        regService();
    }

    @Override
    public ServiceNotification getServiceNotification() {
        return serviceNotification;
    }

    public void setServiceNotification(ServiceNotification serviceNotification) {
        this.serviceNotification = serviceNotification;
    }

    /**
     * Registers the three persisted record classes with the DAO so their table names can be
     * resolved before any query runs.
     */
    private void loadPo() {
        commonDaoService.addTableNamePoMapper(CallRecord.class);
        commonDaoService.addTableNamePoMapper(ParkingLotEvent.class);
        commonDaoService.addTableNamePoMapper(AutoPopEvent.class);
    }

    /**
     * Loads the four AIDL service implementations through the parent context's service loader.
     */
    private void regAidlService() {
        this.loadServiceClass(AidlMessageImpl.class);
        this.loadServiceClass(AidlUserServiceImpl.class);
        this.loadServiceClass(AidlHttpExecutorImpl.class);
        this.loadServiceClass(AidlDbServiceImpl.class);
    }


    /**
     * Loads the handlers for incoming cloud messages through the same loader.
     */
    private void regCloudMessageHandler() {
        this.loadServiceClass(AcceptCallMessageImpl.class);
        this.loadServiceClass(ParkingSeatCloudMessageImpl.class);
    }


    private void regService() {
        regAidlService();
        regCloudMessageHandler();
    }


    @Override
    public CloudSeatConnection getCloudSeatConnection() {
        return cloudSeatConnection;
    }

    @Override
    public MessageDispatcher getMessageDispatcher() {
        return messageDispatcher;
    }

    @Override
    public SeatUserCache getSeatUserCache() {
        return seatUserCache;
    }

    /**
     * A single scheduler thread; tasks submitted through the parent context run one at a time.
     */
    @Override
    protected int getScheduledExecutorPoolSize() {
        return 1;
    }

    @Override
    protected int getTimeoutPollSize() {
        return 1;
    }

    @Override
    public boolean isMainProcess() {
        return false;
    }

    @Override
    public boolean isSeatServiceProcess() {
        return true;
    }

    /**
     * The body is stored as Gson JSON, not as the object itself; for example createLongSeq
     * returning 42 gives the id "SEAT_SERVICE_MSG_42".
     */
    @Override
    public Message createMessage(String title, Object body) {
        Message msg = new Message();
        msg.setTime(new Date());
        msg.setId(MSG_ID_PREFIX + createLongSeq());
        msg.setBody(GsonBuilder.create().toJson(body));
        msg.setTitle(title);
        return msg;
    }

    @Override
    public SeatServiceState createSeatServiceState() {
        SeatServiceState state = new SeatServiceState();
        CloudSeatConnection cloudConn = this.getCloudSeatConnection();
        // cloudConnectState is set to 1 only while the connection reports connected; otherwise the
        // state keeps its default value.
        if (cloudConn != null && cloudConn.isConnected()) {
            state.setCloudConnectState(1);
        }
        return state;
    }

    @Override
    public boolean isMainProcessAlive() {
        return mainProcessAlive;
    }

    @Override
    public void setMainProcessAlive(boolean alive) {
        // Marking the main process dead also resets any non-zero call state, so if the flag is
        // later set true again getCallState does not return the call state left from before.
        mainProcessAlive = alive;
        if (!alive) {
            MainAppSate mainAppSate = this.getMainAppSate();
            if (mainAppSate != null && mainAppSate.getCallState() != 0) {
                mainAppSate.setCallState(0); //修改状态为空闲
            }
        }
    }

    @Override
    public void setMainAppSate(MainAppSate sate) {
        this.mainAppSate = sate;
    }

    @Override
    public MainAppSate getMainAppSate() {
        return mainAppSate;
    }

    @Override
    public KeyValueEntry<String, Map<String, Integer>> getCurrentLaneMsgConfigs() {
        return currentParkIdLaneConfig;
    }

    @Override
    public void setCurrentLaneMsgConfig(KeyValueEntry<String, Map<String, Integer>> keyValueEntry) {
        this.currentParkIdLaneConfig = keyValueEntry;
    }

    @Override
    public CommonDaoService getCommonDaoService() {
        return commonDaoService;
    }

    @Override
    public LoginUser getLoginUser() {
        return seatUserCache.getLoginUser();
    }

    @Override
    public <T> T createCloudService(Class<?> serviceInterface) {
        return cloudServiceFactory.createService(serviceInterface);
    }

    @Override
    public void setServerTimeMills(long serverTimeMills) {
        synchronized (serverTimeMillsLock) {
            this.setServerTimeMillsCpuMills = currentTimeMillis(); //用客户端时间记录点时间
            this.serverTimeMills = serverTimeMills;
        }
    }

    @Override
    public long getCurrentServerTimeMills() {
        synchronized (serverTimeMillsLock) {
            if (this.setServerTimeMillsCpuMills == 0 || this.serverTimeMills == 0) {
                return 0;
            } else {
                return serverTimeMills + (currentTimeMillis() - setServerTimeMillsCpuMills);
            }
        }
    }

    @Override
    public RefreshAccessTokenService getRefreshAccessTokenService() {
        return refreshAccessTokenService;
    }

    @Override
    public int getCallState() {
        //isMainProcessAlive 如果主进程存活状态为true则询问主进程通话信息
        if (!this.isMainProcessAlive()) {
            //检查缓存中是否有等待呼叫缓存
            if (ServiceUtil.getServiceContext().getTimeoutObjectPool().getObject("MAIN_PROCESS_NOT_ACTIVE_WAITING_CALL") != null) {
                return 1;
            }
            return 0;
        }
        // With the main process alive, its last reported call state is used, or 0 if none has been
        // set.
        MainAppSate mainAppSate = this.getMainAppSate();
        if (mainAppSate != null) {
            return mainAppSate.getCallState();
        }
        return 0;
    }

    @Override
    public void playCallRingTone() {
        this.callRingTone.startRingTone(false);
    }

    @Override
    public void stopCallRingTone() {
        this.callRingTone.stopRingTone();
    }

    @Override
    public SeatConfig getSeatConfig() {
        return this.config;
    }

    @Override
    protected void onDestroy() {
        // Stops the cloud connection first, then the ring tone, then releases every data source
        // the DAO service registered during init.
        cloudSeatConnection.destroy();
        this.callRingTone.destroy();
        this.commonDaoService.getDataSourceManager().releaseAll();
    }

    /**
     * 初始化上下文，执行数据库脚本并连接云平台
     */
    public void init() {
        //执行sql脚本
        try {
            // Any database failure is logged and swallowed, so the cloud connection below still
            // starts even if no database was registered.
            this.initAndCheckDb();
        } catch (Exception e) {
            LogUtil.getLog().error("执行数据库脚本异常", e);
        }

        //连接云平台
        this.getCloudSeatConnection().start();
    }


    /**
     * Reads conf/dbconf.properties from assets: dbids is a comma list, and each id needs db.name,
     * db.sqls and an integer db.version, with an optional db.table.prefix. An exception on one id
     * stops all later ids.
     */
    private void initAndCheckDb() throws Exception {
        DataSourceManager dsm = this.commonDaoService.getDataSourceManager();
        Properties dbConf = new Properties();
        InputStream inputStream = this.getAndroidContext().getAssets().open("conf/dbconf.properties");
        try {
            dbConf.load(inputStream);
        }finally {
            // Closed in finally, so the asset stream is released even when load throws.
            inputStream.close();
        }

        String dbIds = dbConf.getProperty("dbids");
        // No dbids key, or an empty one, means no database is set up and nothing is registered.
        if (dbIds == null || dbIds.length() == 0) {
            return;
        }

        String[] dids = dbIds.split(",");
        for (String did : dids) {
            did = did.trim();
            if (did.length() == 0) {
                continue;
            }
            String dname = dbConf.getProperty("db.name." + did, "").trim();
            if (dname.length() == 0) {
                throw new Exception("db.name." + did + ", undefined! please check dbconf.properties");
            }

            String dsqls = dbConf.getProperty("db.sqls." + did, "").trim();
            if (dsqls.length() == 0) {
                throw new Exception("db.sqls." + did + ", undefined! please check dbconf.properties");
            }
            String prefix = dbConf.getProperty("db.table.prefix." + did, "").trim();

            // A missing version falls back to "", so parseInt throws NumberFormatException and
            // ends the whole setup.
            int dversion = Integer.parseInt(dbConf.getProperty("db.version." + did, "").trim());

            String[] ssls = dsqls.split(",");
            List<SqlSource> ssl = new ArrayList<SqlSource>(ssls.length);
            for (String sls : ssls) {
                sls = sls.trim();
                if (sls.length() == 0) {
                    continue;
                }
                // Each entry is "priority:path"; for example "1:sql/a.sql, 2:sql/b.sql" yields two
                // sources with priorities 1 and 2. An entry without a colon throws
                // ArrayIndexOutOfBoundsException at sps[1].
                String[] sps = sls.split(":");
                int priority = Integer.parseInt(sps[0].trim());
                String sqlPath = sps[1].trim();
                if (sqlPath.length() == 0) {
                    throw new Exception("db.sqls." + did + ", config error! please check dbconf.properties");
                }
                ssl.add(new AssetsSqlSource(this.getAndroidContext(), priority, sqlPath));
            }

            SqlSource[] srcs = ssl.toArray(new SqlSource[ssl.size()]);

            // The callback logs each executed statement, passes every statement through unchanged,
            // marks all as needing execution, and answers false to continuing after a failing
            // statement, once it has logged it.
            SQLiteDbConfig dbConfig = new SQLiteDbConfig(did, dname, dversion, srcs, new ExecuteSqlCallback() {
                @Override
                public void logExeSql(int scriptIndex, String sql) {
                    LogUtil.getLog().info("执行脚本" + scriptIndex + ": " + sql);
                }

                @Override
                public void logMessage(String msg) {

                }

                @Override
                public boolean continueExeWhenException(String exeSqlScript, String sql, int scriptIndex, Throwable exception) {
                    LogUtil.getLog().warn("执行sql脚本异常: " + exeSqlScript, exception);
                    return false;
                }

                @Override
                public String beforeExeSql(String sql, int scriptIndex) {
                    return sql;
                }

                @Override
                public boolean isNeedExeSql(String exeSqlScript, String sql, int scriptIndex) {
                    return true;
                }
            }, prefix);
            CommonSQLiteOpenHelper connHelper = new CommonSQLiteOpenHelper(this.getAndroidContext(), dbConfig, null);
            //在这里触发初始化
            SQLiteDatabase conn = connHelper.getWritableDatabase();
            //用不到的化直接close掉
            conn.close();
            // Registered only after the scripts have run, so the data source manager never hands
            // out a database whose setup failed.
            dsm.register(connHelper);
        }
    }

    @Override
    public FloatWindowPermissionHelper getFloatWindowPermissionHelper() {
        // Null until setFloatWindowPermissionHelper is called; callers must handle that.
        return floatWindowPermissionHelper;
    }

    public void setFloatWindowPermissionHelper(FloatWindowPermissionHelper floatWindowPermissionHelper) {
        this.floatWindowPermissionHelper = floatWindowPermissionHelper;
    }
}
