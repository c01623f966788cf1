/*
 * Wraps the inherited request posting with an in-memory result cache shared by the whole process
 * and keyed by service id, request URL and an optional version. postRequest looks the key up
 * first, and an unexpired hit goes straight to the listener with no request sent. On a miss the
 * request goes through super.postRequest, and a wrapping listener stores results whose error code
 * is -30 or -9 for 60 seconds before passing them on. The one instance comes from a holder class,
 * and the static cache map is created on the first save.
 */
package com.callalin.core.requestpostman;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Toy와 연동되는 인증 요청에 대해 메모리 캐시 기능이 추가된 클래스
 *
 * 요청의 결과가 하기 case인 경우 requestPostman에서 수행하던 요청을 메모리 캐시로 수행한다.
 * 서버 혼잡 (-30)
 * 서버 점검 (-9)
 */
public class NXPBoltRequestPostmanCache extends NXToyRequestPostman
{
    /**
     * Keys inside each per-request entry map: one holds the result object, the other its expiry
     * time in epoch milliseconds.
     */
    private static final String AUTH_RESULT_CACHE_RESULT_KEY = "NXPAuthResultCacheResultKey";
    private static final String AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY = "NXPAuthResultCacheRequestExpiryDateKey";
    /**
     * Lifetime of a stored result in seconds; a result saved at t = 1,000,000 ms expires at
     * 1,060,000 ms.
     */
    private static final int AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT = 60;

    /**
     * Only results carrying one of these two error codes are cached; any other code is forwarded
     * without being stored.
     */
    private static final int AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE = -30;
    private static final int AUTH_RESULT_CACHE_MAINTENANCE_CODE = -9;

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class Singleton
    {
        public static NXPBoltRequestPostmanCache instance = new NXPBoltRequestPostmanCache();
    }

    /**
     * Maps a cache key to its entry map; stays null until setResultForCache runs for the first
     * time.
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap;

    //-------------------------------------------------------------------------------------
    // Auth Cache Method
    //-------------------------------------------------------------------------------------
    @Nullable
    private NXToyResult getCachedResult(NXToyBoltRequest request, String apiVersion)
    {
        // Returns null on every kind of miss: no map yet, no entry for the key, an expiry that is
        // missing or not a Long, an expired entry, or a stored value that is not an NXToyResult.
        if ( cachedInfoMap == null || cachedInfoMap.isEmpty() )
        {
            return null;
        }

        // The key must be built the same way as in setResultForCache, so a lookup with a different
        // apiVersion misses.
        String cacheKey = makeCacheKey(request, apiVersion);
        HashMap<String, Object> cachedInfo = cachedInfoMap.get(cacheKey);

        if ( cachedInfo == null )
        {
            return null;
        }

        /// ToyLog - Debug
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());

        Object requestExpiryDate = cachedInfo.get(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY);
        if ( requestExpiryDate instanceof Long == false)
        {
            return null;
        }

        long expiryDate = (long)requestExpiryDate;
        Date date = new Date(expiryDate);

        // The comparison is strict, so an entry is still returned in the very millisecond it
        // expires; a lookup at 1,060,001 ms for the example above misses.
        if ( expiryDate < System.currentTimeMillis() )
        {
            return null;
        }
        // Logging happens only for keys containing these substrings and does not affect which
        // result is returned.
        if ( true == cacheKey.contains("entertoy.nx") || true == cacheKey.contains("checkMaintenance"))
        {
            ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Response cache expiryDate "
                    + dateFormat.format(date) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());
        }

        Object objResult = cachedInfo.get(AUTH_RESULT_CACHE_RESULT_KEY);

        if ( objResult instanceof NXToyResult == false )
        {
            return null;
        }

        return (NXToyResult)objResult;
    }

    public static NXPBoltRequestPostmanCache getInstance()
    {
        return NXPBoltRequestPostmanCache.Singleton.instance;
    }

    /**
     * With serviceId "S", URL "u" and apiVersion "2" the key is "S_u_2"; a null or empty
     * apiVersion gives "S_u".
     */
    private String makeCacheKey(@NonNull NXToyBoltRequest request, @Nullable String apiVersion)
    {
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String urlString = request.getHttpURL();

        if (NXStringUtil.isNullOrEmpty(apiVersion) == true)
        {
            return serviceId + "_" + urlString;
        }
        else
        {
            return serviceId + "_" + urlString + "_" + apiVersion;
        }
    }

    /**
     * Replaces any earlier entry for the same key; the 1000L factor keeps the multiplication in
     * long arithmetic.
     */
    private void setResultForCache(@NonNull NXToyBoltRequest request, @NonNull NXToyResult result, @Nullable String apiVersion, int expiresAfterSeconds)
    {
        if ( cachedInfoMap == null )
        {
            cachedInfoMap = new HashMap<>();
        }

        String cacheKey = makeCacheKey(request, apiVersion);
        HashMap<String, Object> cachedInfo = new HashMap<>();

        cachedInfo.put(AUTH_RESULT_CACHE_RESULT_KEY, result);
        cachedInfo.put(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY, System.currentTimeMillis() + expiresAfterSeconds * 1000L);

        cachedInfoMap.put(cacheKey, cachedInfo);
    }

    private boolean shouldSaveCache(NXToyResult result)
    {
        switch (result.errorCode)
        {
            case AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE:
            case AUTH_RESULT_CACHE_MAINTENANCE_CODE:
                return true;
            default:
                break;
        }
        return false;
    }

    public void postRequest(NXToyBoltRequest request, NXToyRequestListener requestListener)
    {
        // An empty version builds the key without a version suffix, so this overload shares
        // entries with calls that pass an empty clientVersion.
        String clientVersion = "";
        postRequest(request, clientVersion, requestListener);

    }

    public void postRequest(NXToyBoltRequest request, String clientVersion, NXToyRequestListener requestListener)
    {
        // A hit short-circuits the whole request, and the listener receives the same stored result
        // object.
        NXToyResult cachedResult = getCachedResult(request, clientVersion);

        if ( cachedResult != null )
        {
            // A null listener is allowed; the cache lookup or save still happens, but the result
            // is not delivered anywhere.
            if ( requestListener != null )
            {
                requestListener.onComplete(cachedResult);
            }
            return;
        }
        
        super.postRequest(request, new NXToyRequestListener() 
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                // Saving before forwarding means a listener that reposts the same request from
                // inside onComplete already finds the entry.
                if ( shouldSaveCache(result) == true )
                {
                    setResultForCache(request, result, clientVersion, AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT);
                }

                if ( requestListener != null )
                {
                    requestListener.onComplete(result);
                }
            }
        });

    }
}
