// Stand-in for the analytics SDK (NexonAnalytics): keeps the enqueued logs in memory, each with the
// common fields (client, user, extra fields) put through the preset field filters, and hands them
// on to getSentLogs() each time its sender runs on the main looper.
package com.callalin.nexonanalyticssdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.callalin.nexonanalyticssdk.feature.logfilter.NxLogFieldFilterType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class NexonAnalytics {
    private static final long DEFAULT_SENDER_PERIOD_SECONDS = 60;
    private static final NexonAnalytics instance = new NexonAnalytics();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sender = this::runSender;
    private long senderPeriodMillis;
    private NxGameClientInfo clientInfo;
    private NxUserInfo userInfo;
    private String gameState;
    private int devLogLevel;
    private final Map<String, Object> userFields = new HashMap<>();
    private final Map<String, String> extraFields = new HashMap<>();
    private final Map<String, NxLogFieldFilterType> filters = new HashMap<>();
    private final Set<String> onceTypes = new HashSet<>();
    private final List<Map<String, Object>> queue = new ArrayList<>();
    private final List<Map<String, Object>> sent = Collections.synchronizedList(new ArrayList<>());

    public static NexonAnalytics getInstance() {
        return instance;
    }

    /**
     * Starts a client with an empty queue and no user or extra fields; the sender runs every minute.
     */
    public synchronized void initialize(Application application, NxGameClientInfo gameClientInfo) {
        clientInfo = gameClientInfo;
        userInfo = null;
        gameState = null;
        userFields.clear();
        extraFields.clear();
        onceTypes.clear();
        queue.clear();
        restartLogSender(DEFAULT_SENDER_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * The logs the sender has handed on, oldest first: "type", "body" and the common fields.
     */
    public List<Map<String, Object>> getSentLogs() {
        return sent;
    }

    public synchronized boolean restartLogSender(long period, TimeUnit unit) {
        if (clientInfo == null || period <= 0) {
            return false;
        }
        handler.removeCallbacks(sender);
        senderPeriodMillis = unit.toMillis(period);
        handler.postDelayed(sender, senderPeriodMillis);
        return true;
    }

    private synchronized void runSender() {
        sent.addAll(queue);
        queue.clear();
        handler.postDelayed(sender, senderPeriodMillis);
    }

    public synchronized boolean presetCommonFieldFilter(String key, NxLogFieldFilterType type) {
        if (key == null || key.isEmpty() || type == null) {
            return false;
        }
        filters.put(key, type);
        return true;
    }

    public synchronized void setUserInfo(NxUserInfo info) {
        userInfo = info;
    }

    public synchronized boolean setUserExtraInfo(String key, String value) {
        return assignInfoUser(key, value);
    }

    public synchronized boolean assignInfoUser(String key, Object value) {
        if (clientInfo == null || key == null || value == null) {
            return false;
        }
        userFields.put(key, value);
        return true;
    }

    public synchronized boolean setExtraCommonField(String key, String value) {
        if (clientInfo == null || key == null || value == null) {
            return false;
        }
        extraFields.put(key, value);
        return true;
    }

    public synchronized boolean removeExtraCommonField(String key) {
        return extraFields.remove(key) != null;
    }

    public synchronized String getCommonField(String key) {
        Object value = clientInfo == null ? null : commonFields().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public synchronized boolean setCurrGameState(String state) {
        gameState = state;
        return clientInfo != null;
    }

    public synchronized boolean setDevLogLevel(int level) {
        devLogLevel = level;
        return clientInfo != null;
    }

    public synchronized boolean enqueueLog(String typeName, Map body) {
        if (clientInfo == null || typeName == null || typeName.isEmpty()) {
            return false;
        }
        Map<String, Object> log = commonFields();
        log.put("type", typeName);
        log.put("body", body);
        return queue.add(log);
    }

    public synchronized boolean enqueueLogOnlyOnce(String typeName, Map body) {
        return clientInfo != null && !onceTypes.contains(typeName) && enqueueLog(typeName, body) && onceTypes.add(typeName);
    }

    public synchronized boolean enqueueNxLog(INxLog log) {
        return enqueueLog(log.getTypeName(), log.getNxLogBody());
    }

    public synchronized boolean enqueueSystemInfoLog(Object body) {
        return enqueueLog("SystemInfo", map("info", body));
    }

    public synchronized boolean enqueueErrorLog(int errorCode, String errorDescription) {
        return enqueueLog("Error", map("errorCode", errorCode, "errorDescription", errorDescription));
    }

    public synchronized boolean enqueueDevLog(int level, String message) {
        return level >= devLogLevel && enqueueLog("DevLog", map("level", level, "message", message));
    }

    public synchronized boolean enqueueFunnelLog(String funnelType, Map body) {
        return enqueueLog("Funnel", map("funnelType", funnelType, "data", body));
    }

    public synchronized boolean enqueueStageLog(int stageType, String stageId) {
        return enqueueLog("Stage", map("stageType", stageType, "stageId", stageId));
    }

    private Map<String, Object> commonFields() {
        Map<String, Object> fields = map("serviceId", clientInfo.serviceId, "mid", clientInfo.mid,
                "regionDomain", clientInfo.regionDomain, "appLocale", clientInfo.appLocale,
                "toyVersion", clientInfo.toyVersion, "gameState", gameState);
        if (userInfo != null) {
            fields.putAll(map("npsn", userInfo.npsn, "nexonSn", userInfo.nexonSn, "accountNo", userInfo.accountNo,
                    "sessionId", userInfo.sessionId, "umk", userInfo.umk, "tpaType", userInfo.tpaType));
        }
        fields.putAll(userFields);
        fields.putAll(extraFields);
        fields.values().removeIf(Objects::isNull);
        for (Map.Entry<String, NxLogFieldFilterType> filter : filters.entrySet()) {
            String key = filter.getKey();
            if (!fields.containsKey(key)) {
                continue;
            }
            String value = String.valueOf(fields.get(key));
            if (filter.getValue() == NxLogFieldFilterType.NxLogFieldFilterTypeExclude) {
                fields.remove(key);
            } else if (filter.getValue() == NxLogFieldFilterType.NxLogFieldFilterTypeHashing) {
                fields.put(key, sha256(value));
            } else {
                fields.put(key, value.replaceAll(".", "*"));
            }
        }
        return fields;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
