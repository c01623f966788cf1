/*
 * Links app start-up, process foreground and background changes, session changes and game
 * identifier changes to an analytics SDK through one singleton. A static initializer registers an
 * application-created callback and a process lifecycle observer. The callback warms the device ID
 * caches, runs initialize and sends the first application-flow log. initialize presets field
 * filters, configures the SDK and registers the session and game-identifier observers. Until
 * isInitialized is set, almost every public method returns false or null without reaching the SDK,
 * and most enqueue paths first give restartLogSenderIfNeeded a chance to restart the sender.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPDeviceListener;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXPDeviceUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.nexonanalyticssdk.INxLog;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.NxGameClientInfo;
import com.callalin.nexonanalyticssdk.NxUserInfo;
import com.callalin.nexonanalyticssdk.feature.logfilter.NxLogFieldFilterType;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.GameIdentifiersObserver;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.callalin.mdev.android.util.NXAdsUtil;

public class NXLog {

    private static final String KEY_TYPE_MOBILE_APPLICATION_FLOW = "Mobile_ApplicationFlow";
    private static final String KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype";
    private static final String KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo";
    private static final String KEY_OS_TYPE = "ostype";
    private static final String KEY_REASON = "reason";
    private static final String KEY_GAME_ID = "gid";
    private static final String KEY_GAME_SERVER_ID = "gsid";
    private static final String KEY_GAME_USER_ID = "guid";
    private static final String KEY_GAME_CHARACTER_ID = "gcid";
    private static final String KEY_WORLD_ID = "world_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    /**
     * Passed with LOG_SENDER_TIME_UNIT to the SDK's restartLogSender, giving a one-second period.
     */
    private final long LOG_SENDER_PERIOD = 1;
    private final TimeUnit LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS;
    private final NxUserInfo userInfo = new NxUserInfo();
    /**
     * Set only as the last step of a successful initialize, and checked before any SDK call.
     */
    private boolean isInitialized = false;
    /**
     * Ensures at most one restart attempt succeeds. A failed attempt resets it to false so a later
     * call can try again.
     */
    private final AtomicBoolean restartedLogSender = new AtomicBoolean(false);
    /**
     * Becomes true only when restartLogSender() forces it, and never goes back to false. If the
     * restart is forced before init, that call returns false, but the flag survives, so the first
     * enqueue after init performs the restart.
     */
    private boolean needToRestartLogSender = false;
    /**
     * User id from the last session event, used to tell an account switch from a refresh of the
     * same account.
     */
    private String lastToyUserId = null;
    /**
     * Any change to the game identifiers resends the command-info log for the current session
     * user.
     */
    private final GameIdentifiersObserver gameIdentifiersObserver = gameIdentifiers -> {
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        NXLog.getInstance().sendNXCommandInfo(nxToySession.getUserId(), gameIdentifiers);
    };

    /**
     * The holder class is initialized only on first getInstance, so the instance is built lazily
     * and exactly once under JVM class-init rules.
     */
    private static class Singleton {
        private static final NXLog instance = new NXLog();
    }

    /**
     * Only ON_START and ON_STOP are reported here. ON_CREATE is sent by onApplicationCreated after
     * initialize, and every other event is ignored.
     */
    private static final LifecycleObserver processLifecycleObserver = (LifecycleEventObserver) (source, event) -> {
        switch(event) {
            case ON_START:
            case ON_STOP:
                NXLog.getInstance().reportProcessLifecycleLog(event);
                break;
        }
    };

    static {
        // Both hooks are registered while NXLog is class-initialized, so they exist as soon as
        // anything first touches this class.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(application -> NXLog.onApplicationCreated(application));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);
    }

    public static NXLog getInstance() {
        return Singleton.instance;
    }

    /**
     * The ID lookups only warm caches, and their results are just logged. The onCreate flow log
     * comes after initialize because sendNXLog drops logs while uninitialized.
     */
    private static void onApplicationCreated(Application application) {
        ToyLog.dd( "NXLog.onApplicationCreated, application:" + application);
        Context context = application.getApplicationContext();

        //advertisingId caching
        NXAdsUtil.getAdvertisingIdAfterCaching(context, null);
        NXPDeviceUtil.processGetAppSetId(context, new NXPDeviceListener() {
            @Override
            public void onFailureGetAppSetId(int code, String message) {
                ToyLog.e("onFailureGetAppSetId() : code[" + code + "], message[" + message + "]");
            }

            @Override
            public void onSuccessGetAppSetId(int scope, String id) {
                ToyLog.dd("onSuccessGetAppSetId() Scope[" + scope + "], ID[" + id + "]");
            }
        });

        NXLog.getInstance().initialize(application);
        NXLog.getInstance().reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE);
    }

    /**
     * Filters are preset and npsn and nexonSn are zeroed before the validity check, so both happen
     * even when init then fails. On failure it returns quietly and isInitialized stays false.
     */
    public void initialize(Application application) {

        NXPApplicationConfigManager nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance();
        applyPresetFilterType();

        String analyticsServiceID = nxpApplicationConfigManager.getAnalyticsServiceID();
        String toyServiceID = nxpApplicationConfigManager.getServiceId();

        userInfo.npsn = 0L;
        userInfo.nexonSn = 0L;

        if (application == null || NXStringUtil.isNull(analyticsServiceID) || NXStringUtil.isNull(toyServiceID)) {
            ToyLog.d("NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.");
            return;
        }

        NxGameClientInfo gameClientInfo = new NxGameClientInfo();
        gameClientInfo.serviceId = analyticsServiceID;

        NXToyCommonPreferenceController nxToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // Falls back to an empty mid when the preference store is unavailable.
        gameClientInfo.mid = nxToyCommonPreferenceController.getPreference() == null ? "" : nxToyCommonPreferenceController.getUUID();
        String regionDomain = nxpApplicationConfigManager.getAnalyticsRegionHost();
        // An empty region host leaves the SDK's own default in place.
        if (NXStringUtil.isNotEmpty(regionDomain)) {
            gameClientInfo.regionDomain = regionDomain;
        }
        gameClientInfo.appLocale = nxToyCommonPreferenceController.getLocale();
        gameClientInfo.toyVersion = "1.5.71";

        NexonAnalytics.getInstance().initialize(application, gameClientInfo);

        Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver);
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
        ToyLog.d("NXLog : initialized with Toy service ID : " + toyServiceID + ", analyticsServiceId :"
                + analyticsServiceID + ", nxlog version : 2.4.3.0");
        // Cleared so that the first session event after init counts as a change and triggers user
        // info and a command-info log.
        lastToyUserId = null;
        // Set last, so no public call reaches the SDK before the client info and observers are in
        // place.
        isInitialized = true;
    }

    public boolean setUserExtraInfo(String key, String value) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }
        ToyLog.dd("NXLog enqueue setUserExtraInfo.");
        return NexonAnalytics.getInstance().setUserExtraInfo(key, value);
    }

    /**
     * The body must be JSON that parses to a Map. Malformed JSON gives false, and with Gson a null
     * or empty string also parses to null and gives false. The sender restart is tried before
     * parsing here, but after parsing in enqueueLogOnlyOnce.
     */
    public boolean enqueueLog(String nxLogTypeName, String nxLogBodyInJson) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue Log.");
        restartLogSenderIfNeeded(false);
        Map map = convertLogDataToMap(nxLogBodyInJson);
        if(map == null)
            return false;
        return NexonAnalytics.getInstance().enqueueLog(nxLogTypeName, map);
    }

    public boolean enqueueLogOnlyOnce(String nxLogTypeName, String nxLogBodyInJson) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }
        Map map = convertLogDataToMap(nxLogBodyInJson);
        if(map == null)
            return false;

        ToyLog.dd("NXLog enqueue Log only once.");
        restartLogSenderIfNeeded(false);

        return NexonAnalytics.getInstance().enqueueLogOnlyOnce(nxLogTypeName, map);
    }

    /**
     * Passes the object to the SDK unparsed and does not try a sender restart.
     */
    public boolean enqueueSystemInfoLog(Object nxLogBody) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue SystemInfoLog.");
        return NexonAnalytics.getInstance().enqueueSystemInfoLog(nxLogBody);
    }

    public boolean enqueueErrorLog(int errorCode, String errorDescription) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue ErrorLog.");
        restartLogSenderIfNeeded(false);

        return NexonAnalytics.getInstance().enqueueErrorLog(errorCode, errorDescription);
    }

    /**
     * Does not try a sender restart, unlike most enqueue methods.
     */
    public boolean sendDevLog(int type, String message) {

        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog must be initialized before setting log level. Failed to set log level.");
            return false;
        }

        ToyLog.dd("NXLog enqueue sendDevLog.");
        return NexonAnalytics.getInstance().enqueueDevLog(type, message);
    }

    /**
     * The values are stored in userInfo even before init. The private overload then pushes them,
     * together with the session fields, only if initialized.
     */
    public void setUserInfo(String accountNo, String sessionId) {
        ToyLog.dd("NXLog : setUserInfo." + "accountNo:" + accountNo + ", sessionId set:" + (sessionId != null));
        userInfo.accountNo = accountNo;
        userInfo.sessionId = sessionId;

        setUserInfo();
    }

    private void setUserInfo() {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.");
            return;
        }
        NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
        // A null or empty session id becomes "0", so npsn is 0 for a signed-out session.
        String userId = NXStringUtil.isNullOrEmpty(nxToySession.getUserId()) ? "0" : nxToySession.getUserId();
        userInfo.npsn = Long.parseLong(userId);
        userInfo.umk = nxToySession.getUMKey();
        userInfo.nexonSn = nxToySession.getNexonSn();
        userInfo.tpaType = nxToySession.getType();
        ToyLog.dd( "NXLog : userInfo.npsn:" + userInfo.npsn + ", userInfo.umk:" + userInfo.umk + ", userInfo.nexonSn:" + userInfo.nexonSn + ", userInfo.tpaType:" + userInfo.tpaType);

        NexonAnalytics.getInstance().setUserInfo(userInfo);
    }

    /**
     * A null body is sent as a funnel log with no fields. A non-null body must parse to a Map, or
     * the call returns false without enqueuing.
     */
    public boolean sendFunnel(String type, String funnelJson) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        restartLogSenderIfNeeded(false);
        if(NXStringUtil.isNull(funnelJson))
        {
            return NexonAnalytics.getInstance().enqueueFunnelLog(type, null);
        }
        Map map = convertLogDataToMap(funnelJson);
        if(map == null)
            return false;
        ToyLog.dd("NXLog : enqueueLog " + funnelJson);
        return NexonAnalytics.getInstance().enqueueFunnelLog(type, map);
    }

    public boolean enqueueStageLog(int stageType, String stageId) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue StageLog.");
        restartLogSenderIfNeeded(false);

        return NexonAnalytics.getInstance().enqueueStageLog(stageType, stageId);
    }

    /**
     * A null state message is passed on as it is, and the SDK's result is logged and returned.
     */
    public boolean setCurrentGameState(@Nullable String stateMessage) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }
        boolean result = NexonAnalytics.getInstance().setCurrGameState(stateMessage);
        ToyLog.dd("NXLog enqueue setCurrentGameState. stateMessage : " + stateMessage + " success : " + result);
        return result;
    }

    public boolean setExtraCommonField(@NonNull String key, String value) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        boolean result = NexonAnalytics.getInstance().setExtraCommonField(key, value);
        ToyLog.dd("NXLog setExtraCommonField. key : \"" + key + "\" value : \"" + value + "\" result : " + result);
        return result;
    }

    @Nullable
    public String getCommonField(@NonNull String key) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return null;
        }

        ToyLog.dd("NXLog enqueue getCommonField.");
        return NexonAnalytics.getInstance().getCommonField(key);
    }

    public boolean assignInfoUser(@NonNull String key, Object value) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.dd("NXLog enqueue assignInfoUser.");
        return NexonAnalytics.getInstance().assignInfoUser(key, value);
    }

    /**
     * Forces the restart flag. Returns false if uninitialized or if the SDK restart fails, and
     * true if a restart already happened.
     */
    public boolean restartLogSender() {
        return restartLogSenderIfNeeded(true);
    }

    public boolean removeExtraCommonField(@NonNull String key) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return false;
        }

        boolean result = NexonAnalytics.getInstance().removeExtraCommonField(key);
        ToyLog.dd("NXLog removeExtraCommonField. key : \"" + key + "\" result : " + result);
        return result;
    }

    public boolean setNexonAnalyticsDevLogLevel(int level) {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog should be initialized before setting log level. Failed to set log level.");
            return false;
        }

        return NexonAnalytics.getInstance().setDevLogLevel(level);
    }

    /**
     * Without force, this only acts once restartLogSender() has set the flag. It returns true when
     * no restart is needed or one already succeeded.
     */
    private boolean restartLogSenderIfNeeded(boolean force) {
        if (force) {
            needToRestartLogSender = true;
        }

        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. cannot restart LogSender.");
            return false;
        }

        // getAndSet lets only one caller start the restart, even if several threads arrive
        // together.
        if (needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            if (!NexonAnalytics.getInstance().restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)) {
                ToyLog.d("NXLog : failed to restartLogSender.");
                // Released so a later enqueue or forced call can retry the restart.
                restartedLogSender.set(false);
                return false;
            } else {
                ToyLog.dd( "NXLog : restartLogSender succeeded.");
            }
        }
        return true;
    }

    /**
     * onChange and onUpdate share one path, so a nullable change and a non-null update are handled
     * alike.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        private void updateUserInfo(@Nullable NXToySession session) {
            boolean isUpdated = true;

            if (session != null) {
                // Compares ids with null treated as empty. For example, last "123" and new "456"
                // gives isUpdated true: the old user is cleared, the id is stored, user info is
                // set and a command-info log is sent. Same id twice only refreshes user info.
                isUpdated = !NXStringUtil.getOrEmpty(session.getUserId()).equals(NXStringUtil.getOrEmpty(lastToyUserId));
                // Clears only when a previous user existed, so the first login keeps any accountNo
                // and sessionId set earlier through setUserInfo.
                if (isUpdated && NXStringUtil.isNotEmpty(lastToyUserId)) {
                    clearUserInfo();
                }
                if (isUpdated) {
                    lastToyUserId = session.getUserId();
                }
                setUserInfo();
            } else {
                lastToyUserId = null;
                clearUserInfo();
            }

            if (isUpdated) {
                // Games.getInstance() is passed as the identifiers, so the log carries the current
                // server, character, world and channel.
                sendNXCommandInfo(lastToyUserId, Games.getInstance());
            }
        }

        @Override
        public void onChange(@Nullable NXToySession session) {
            updateUserInfo(session);
        }

        @Override
        public void onUpdate(@NonNull NXToySession session) {
            updateUserInfo(session);
        }
    };

    /**
     * Only accountNo and sessionId are nulled locally. npsn, umk and the other fields stay until
     * the next setUserInfo overwrites them, while the SDK receives a null user.
     */
    private void clearUserInfo() {
        if (!isInitialized) {
            ToyLog.dd( "NXLog : NXlog need to init. send fail.");
            return;
        }

        userInfo.accountNo = null;
        userInfo.sessionId = null;

        ToyLog.dd( "clear NXUserInfo");
        NexonAnalytics.getInstance().setUserInfo(null);
    }

    /**
     * Returns a raw Map from Gson, where JSON numbers become Double. Any parse exception is logged
     * and turned into null.
     */
    private Map<String, Object> convertLogDataToMap(String logString) {
        try {
            return new Gson().fromJson(logString, Map.class);
        }catch (Exception e) {
            ToyLog.d("NXLog convertLogDataToMap exception:" + e);
            return null;
        }
    }

    /**
     * Runs one preset call per configured key for each of the three filter types. Null or empty
     * arrays are skipped, failures are only logged, and the order between types follows HashMap
     * iteration.
     */
    private void applyPresetFilterType() {
        ToyLog.dd( "applyPresetFilterType");

        NXPApplicationConfigManager nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance();
        Map<NxLogFieldFilterType, String[]> presetFilterFieldKeyMap = new HashMap();

        presetFilterFieldKeyMap.put(NxLogFieldFilterType.NxLogFieldFilterTypeExclude, nxpApplicationConfigManager.getNxLogFieldFilterTypeExclude());
        presetFilterFieldKeyMap.put(NxLogFieldFilterType.NxLogFieldFilterTypeHashing, nxpApplicationConfigManager.getNxLogFieldFilterTypeHashing());
        presetFilterFieldKeyMap.put(NxLogFieldFilterType.NxLogFieldFilterTypeMasking, nxpApplicationConfigManager.getNxLogFieldFilterTypeMasking());

        for(Map.Entry<NxLogFieldFilterType, String[]> entry : presetFilterFieldKeyMap.entrySet()) {
            String[] keys = entry.getValue();
            if(keys != null && keys.length > 0) {

                NxLogFieldFilterType filterType = entry.getKey();
                for(String key : keys) {
                    boolean isSuccess = NexonAnalytics.getInstance().presetCommonFieldFilter(key, filterType);
                    ToyLog.dd("result : "+ isSuccess + " filterType : " + filterType + " key : " + key);
                }
            }
        }
    }

    /**
     * ON_START is reported as "onResume" and ON_STOP as "onPause". Any other event would send only
     * the ostype field.
     */
    private void reportProcessLifecycleLog(Lifecycle.Event event) {
        Map<String, String> logMap = new HashMap<>();
        switch (event) {
            case ON_CREATE:
                logMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onCreate");
                break;
            case ON_START:
                logMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onResume");
                break;
            case ON_STOP:
                logMap.put(KEY_PROCESS_LIFECYCLE_EVENT, "onPause");
                break;
        }

        logMap.put(KEY_OS_TYPE, "A");
        sendNXLog(KEY_TYPE_MOBILE_APPLICATION_FLOW, NXJsonUtil.toJsonString(logMap));
    }

    /**
     * Every value is passed through getOrEmpty, so a missing id becomes "" and never null. reason
     * is always empty, and gid is the service ID from config.
     */
    private void sendNXCommandInfo(@Nullable String toyUserId, @NonNull GameIdentifiers gameIdentifiers) {
        Map<String, String> logMap = new HashMap<>();
        logMap.put(KEY_REASON, "");
        logMap.put(KEY_GAME_ID, NXPApplicationConfigManager.getInstance().getServiceId());
        logMap.put(KEY_GAME_SERVER_ID, NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
        logMap.put(KEY_GAME_USER_ID, NXStringUtil.getOrEmpty(toyUserId));
        logMap.put(KEY_GAME_CHARACTER_ID, NXStringUtil.getOrEmpty(gameIdentifiers.getCharacterID()));
        logMap.put(KEY_WORLD_ID, NXStringUtil.getOrEmpty(gameIdentifiers.getWorldID()));
        logMap.put(KEY_CHANNEL_ID, NXStringUtil.getOrEmpty(gameIdentifiers.getChannelID()));
        // The pretty-printed JSON is logged and then parsed back into a Map in sendNXLog.
        String log = NXJsonUtil.toPrettyPrintingJsonString(logMap);
        ToyLog.dd(KEY_TYPE_TOY_NX_COMMAND_INFO + " : " + log);
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, log);
    }

    /**
     * Parsing is deferred: convertLogDataToMap runs on every getNxLogBody call, and invalid JSON
     * yields a null body instead of a false return.
     */
    public boolean sendNXLog(String type, String dataJson) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        restartLogSenderIfNeeded(false);

        ToyLog.dd( "NXLog.sendNXLog");
        return NexonAnalytics.getInstance().enqueueNxLog(new INxLog() {
            @Override
            public String getTypeName() {
                return type;
            }

            @Override
            public Map getNxLogBody() {
                return convertLogDataToMap(dataJson);
            }
        });
    }

}
