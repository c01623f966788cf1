/*
 * Adds an in-memory result cache around any NXPRequestPostmanInterface, but only for requests that
 * implement NXPCachePolicyInterface; other requests go straight to the postman. The request itself
 * decides which results are stored (shouldSaveCache) and how many seconds they stay valid
 * (getCacheExpiryDate). Entries live in a static map keyed by service id, URL and optional client
 * version. The lookup runs before the request is sent, and the save runs in a wrapping listener
 * before the result is forwarded.
 */
package com.callalin.core.requestpostman.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.cache.interfaces.NXPRequestPostmanInterface;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * request 요청에 대해 캐시 기능이 추가 된 클래스
 *
 * 요청에 대한 캐시 메소드.
 * 해당 메소드를 사용하려면 request 객체가 NXPCachePolicyInterface를 구현해야한다.
 */
public class NXPRequestPostmanCache
{
    private static final String REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY = "RequestPostmanCacheExpiryDateKey";
    private static final String REQUEST_POSTMAN_CACHE_RESULT_KEY = "RequestPostmanCacheResultKey";

    /**
     * Shared by every postman and every request type that passes through here; stays null until
     * the first save.
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap;

    //-------------------------------------------------------------------------------------
// Auth Cache Method
//-------------------------------------------------------------------------------------
    @Nullable
    private static NXToyResult getCachedResult(NXToyRequest request, String apiVersion)
    {
        // Returns null on any miss: no map, no entry, an expiry that is not a Long, an expired
        // entry, or a stored value of the wrong type.
        if ( cachedInfoMap == null || cachedInfoMap.isEmpty() )
        {
            return null;
        }

        // Uses the same key construction as setResultForCache, so the clientVersion must match for
        // a hit.
        String cacheKey = makeCacheKey(request, apiVersion);
        HashMap<String, Object> cachedInfo = cachedInfoMap.get(cacheKey);

        if ( cachedInfo == null )
        {
            return null;
        }

        /// ToyLog - Debug
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());

        Object requestExpiryDate = cachedInfo.get(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY);
        if ( requestExpiryDate instanceof Long == false)
        {
            return null;
        }

        long expiryDate = (long)requestExpiryDate;
        Date date = new Date(expiryDate);

        // The check is strict: an entry whose expiry equals the current millisecond still counts
        // as a hit.
        if ( expiryDate < System.currentTimeMillis() )
        {
            return null;
        }

        // Logs on every cache hit, just before the stored result is read.
        ToyLog.it(NXToyIntegrationTestCode.CachedResult, "Response cache expiryDate "
                + dateFormat.format(date) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());

        Object objResult = cachedInfo.get(REQUEST_POSTMAN_CACHE_RESULT_KEY);

        if ( objResult instanceof NXToyResult == false )
        {
            return null;
        }

        return (NXToyResult)objResult;
    }

    /**
     * With serviceId "S", URL "u" and apiVersion "3" the key is "S_u_3"; a null or empty version
     * gives "S_u".
     */
    private static String makeCacheKey(@NonNull NXToyRequest request, @Nullable String apiVersion)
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

    public static void postRequest(NXToyRequest request, @NonNull NXPRequestPostmanInterface requestPostman, @NonNull NXToyRequestListener requestListener)
    {
        // An empty version makes the key carry no version suffix.
        String clientVersion = "";
        postRequest(request, clientVersion, requestPostman, requestListener);

    }

    private static void setResultForCache(@NonNull NXToyRequest request, @NonNull NXToyResult result, @Nullable String apiVersion)
    {
        // Repeats the policy check, so a request without the interface is never stored, even if
        // this method is reached some other way.
        if(!(request instanceof NXPCachePolicyInterface)) return;

        if ( cachedInfoMap == null )
        {
            cachedInfoMap = new HashMap<>();
        }

        String cacheKey = makeCacheKey(request, apiVersion);
        HashMap<String, Object> cachedInfo = new HashMap<>();

        cachedInfo.put(REQUEST_POSTMAN_CACHE_RESULT_KEY, result);
        // The policy value is read as seconds: 300 gives now + 300,000 ms. A value of 0 or less
        // produces an entry that any lookup in a later millisecond treats as expired.
        cachedInfo.put(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY, System.currentTimeMillis() + ((NXPCachePolicyInterface) request).getCacheExpiryDate() * 1000L);

        cachedInfoMap.put(cacheKey, cachedInfo);
    }

    public static void postRequest(NXToyRequest request, @NonNull String clientVersion, @NonNull NXPRequestPostmanInterface requestPostman, @NonNull NXToyRequestListener requestListener)
    {
        // Requests without a cache policy skip both the lookup and the save.
        if(!(request instanceof NXPCachePolicyInterface))
        {
            requestPostman.postRequest(request, requestListener);
            return;
        }

        NXToyResult cachedResult = getCachedResult(request, clientVersion);

        if ( cachedResult != null )
        {
            // The listener is declared non-null here, so, unlike the bolt cache, there is no null
            // check before delivery.
            requestListener.onComplete(cachedResult);
            return;
        }

        requestPostman.postRequest(request, new NXToyRequestListener()
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                // Storing happens before forwarding, so the entry already exists when the caller's
                // onComplete runs.
                if ( ((NXPCachePolicyInterface)request).shouldSaveCache(result) == true )
                {
                    setResultForCache(request, result, clientVersion);
                }

                requestListener.onComplete(result);
            }
        });
    }
}
