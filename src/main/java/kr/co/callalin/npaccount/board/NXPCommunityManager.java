/*
 * Entry point for the community feature: it checks the login session, resolves a community id per
 * country, and posts community, notice and new-record requests through the shared request postman.
 * showCommunity turns a community answer into an NXPCommunityDialog, and regionChange reloads that
 * same dialog with another community id. The singleton holds three pieces of shared state: the
 * latest failure listener, the open dialog, and a map from country code to community id. The map
 * is filled by getCommunityId and showCommunity and read by getCommunityAlarmInfo. Maintenance
 * answers still open the dialog, with start and end times and text taken from the error detail.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.request.NXToyBoaraGetNewRecordNumRequest;
import kr.co.callalin.npaccount.board.request.NXToyExistBatchNoticeRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityInfoRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityRequest;
import kr.co.callalin.npaccount.board.result.NXExistBatchNoticeResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetCommunityIdListener;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCommunityManager {
    /**
     * Key in the maintenance JSON in errorDetail; its value must fit the yyyy.MM.dd HH:mm pattern
     * that generateMaintenanceDateString shifts by hours.
     */
    public static final String KEY_MAINTENANCE_INFO_STARTDATE = "startDate"; // KST
    public static final String KEY_MAINTENANCE_INFO_ENDDATE = "endDate"; // KST
    /**
     * Key under which getMaintenanceInfo stores the built three-line time string; it is not read
     * from the server JSON.
     */
    public static final String KEY_MAINTENANCE_INFO_DATE = "date";
    public static final String KEY_MAINTENANCE_INFO_CONTENT = "content";

    /**
     * Overwritten by every showCommunity call; regionChange reports its failures to whichever
     * listener was stored last.
     */
    private NPListener failedListener;
    /**
     * Set on the UI thread when the dialog is built and cleared by its close listener;
     * regionChange and its pending response do nothing while it is null.
     */
    private NXPCommunityDialog communityDialog;
    /**
     * Filled on a successful community lookup; getCommunityId treats a missing or non-positive
     * entry as a cache miss.
     */
    private final Map<String, Long> cachedCommunityIdMap = new HashMap<>();

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the instance
     * lazily and only once.
     */
    private static class Singleton {
        public static final NXPCommunityManager instance = new NXPCommunityManager();
    }

    public static NXPCommunityManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Requests go through NXPRequestPostmanCache under a per-country key; the lambda performs the
     * actual post when the cache needs it.
     */
    public void fetchBatchNotice(String countryCode, NPListener listener) {
        // For country code KR the key is "NXPCommunityManager/KR", so each country has its own
        // cache entry.
        String cacheKey = getClass().getSimpleName() + "/" + countryCode;
        NXToyExistBatchNoticeRequest request = new NXToyExistBatchNoticeRequest(countryCode);
        NXPRequestPostmanCache.postRequest(request, cacheKey,
                (data, completeListener) -> NXToyRequestPostman.getInstance().postRequest(data, completeListener::onComplete),
                result -> {
                    if (listener == null) return;
                    // A null result becomes an empty NXExistBatchNoticeResult, so a non-null
                    // listener never receives null.
                    listener.onResult(result != null ? result : new NXExistBatchNoticeResult());
                });
    }

    /**
     * The listener receives exactly one result on every path: an auth error, a community lookup
     * failure, or the outcome of the new-record request.
     */
    public void getCommunityAlarmInfo(@NonNull final NXPCommunityAlarmInfoListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // A session with an invalid login type is reported at once as TOYSERVER_AUTH_NOT_VALID and
        // no request is sent.
        if (!NXToyLoginType.isValidLoginType(session.getType())) {
            String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
            listener.onResult(new NXPCommunityAlarmInfoResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, errorMessage));
            return;
        }

        String countryCode = localeManager.getCountry().getCountryCode();
        getCommunityId(countryCode, new NXPGetCommunityIdListener() {
            @Override
            public void onSuccess(long communityId) {
                // The sender id is the configured prefix followed by the decimal id; for id 123 it
                // ends in "123".
                String senderId = NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix() + communityId;

                NXToyRequestPostman.getInstance().postRequest(new NXToyBoaraGetNewRecordNumRequest(senderId), result -> {
                    NXPCommunityAlarmInfoResult inResult = (NXPCommunityAlarmInfoResult)result;
                    NXToyErrorCode errorCode = NXToyErrorCode.SUCCESS;
                    // On success a new result is built that carries only the payload, with empty
                    // error text and detail.
                    if (errorCode.getCode() == inResult.errorCode) {
                        NXPCommunityAlarmInfoResult alarmInfoResult = new NXPCommunityAlarmInfoResult(errorCode.getCode(), "", "");
                        alarmInfoResult.result = inResult.result;
                        listener.onResult(alarmInfoResult);
                    } else if (NXNetworkUtil.isNetworkError(result.errorCode)) {
                        listener.onResult(inResult);
                    } else {
                        // map Boara server error codes to toy error codes
                        switch (inResult.errorCode) {
                            // For example, -3 becomes BOARA_INVALID_AUTHORIZATION. Any code
                            // outside -4, -3, -1, 60001 and 60002 is logged and then reported as
                            // BOARA_UNKNOWN.
                            case -4:
                                inResult.errorCode = NXToyErrorCode.BOARA_INVALID_PARAMETER.getCode();
                                break;
                            case -3:
                                inResult.errorCode = NXToyErrorCode.BOARA_INVALID_AUTHORIZATION.getCode();
                                break;
                            case -1:
                                inResult.errorCode = NXToyErrorCode.BOARA_FAILED.getCode();
                                break;
                            case 60001:
                                inResult.errorCode = NXToyErrorCode.BOARA_NOT_FOUND_RECORD.getCode();
                                break;
                            case 60002:
                                inResult.errorCode = NXToyErrorCode.BOARA_NOT_FOUND_SENDER.getCode();
                                break;
                            default:
                                ToyLog.d("NXToyBoaraGetNewRecordNumRequest original errorCode is '" + inResult.errorCode + "'");
                                inResult.errorCode = NXToyErrorCode.BOARA_UNKNOWN.getCode();
                                break;
                        }
                        listener.onResult(inResult);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorText, String errorDetail) {
                NXPCommunityAlarmInfoResult result = new NXPCommunityAlarmInfoResult(errorCode, errorText, errorDetail);

                // Codes below 100 are moved into the COMMUNITY_NOT_AVAILABLE range; for example 4
                // becomes COMMUNITY_NOT_AVAILABLE + 4. Codes of 100 or more stay as they are.
                if (result.errorCode < 100) {
                    result.errorCode = NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode() + result.errorCode;
                }

                listener.onResult(result);
            }
        });
    }

    /**
     * Unlike getCommunityAlarmInfo, this method neither checks the session nor maps error codes,
     * and it takes the community id directly.
     */
    public void requestNewRecordNum(long communityId, NPListener listener) {
        String senderId = NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix() + communityId;
        NXToyBoaraGetNewRecordNumRequest request = new NXToyBoaraGetNewRecordNumRequest(senderId);

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            ToyLog.d("NXToyBoaraGetNewRecordNumRequest result");
            // A null result, or a result without a payload, is dropped, and the listener is not
            // called at all in those cases.
            if (result == null) {
                return;
            }
            NXPCommunityAlarmInfoResult inResult = (NXPCommunityAlarmInfoResult) result;
            if (inResult.result == null) {
                return;
            }
            if (listener != null) {
                listener.onResult(inResult);
            }
        });
    }

    /**
     * A cache hit answers synchronously; a miss posts a request and answers from its callback.
     */
    private void getCommunityId(String countryCode, NXPGetCommunityIdListener listener) {
        // Without a cached entry the id is -1, which fails the positive check below and forces a
        // request.
        long communityId = cachedCommunityIdMap.containsKey(countryCode) ? cachedCommunityIdMap.get(countryCode) : -1;

        if (communityId > 0) {
            long lastAccessCommunityId = getLastAccessCommunityId();
            // On a cache hit, a stored last-access id that is not zero takes precedence over the
            // cached per-country id.
            if (lastAccessCommunityId != 0) {
                communityId = lastAccessCommunityId;
            }
            listener.onSuccess(communityId);
        } else {
            // A miss sends a plain community request with region id 0 and ignores any last-access
            // id.
            NXToyCommunityRequest request = createCommunityRequest(null, countryCode, 0);
            NXToyRequestPostman.getInstance().postRequest(request, result -> {
                NXToyGetCommunityResult getCommunityResult = (NXToyGetCommunityResult) result;
                // Any code but success counts as failure. On success the communityId is cached
                // for this country.
                if (getCommunityResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(getCommunityResult.errorCode, getCommunityResult.errorText, getCommunityResult.errorDetail);
                } else {
                    cachedCommunityIdMap.put(countryCode, getCommunityResult.communityId);
                    listener.onSuccess(getCommunityResult.communityId);
                }
            });
        }
    }

    private long getLastAccessCommunityId() {
        return NXToyCommonPreferenceController.getInstance().getLastAccessCommunityId();
    }

    /**
     * Same as the full overload with no parameters, so createCommunityRequest builds the plain
     * community request.
     */
    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener failedListener) {
        showCommunity(activity, null, bannerClickListener, closeListener, failedListener);
    }

    /**
     * The flow is: session check, request, error mapping, the region-change alert check, then the
     * dialog on the UI thread. The method may call itself again from the alert buttons.
     */
    public void showCommunity(Activity activity, Map<String, String> params, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener failedListener) {
        // Stored before anything else, so a later regionChange reports to the listener from this
        // call.
        this.failedListener = failedListener;
        Context context = activity.getApplicationContext();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Without a valid session the failure goes only to failedListener; if that listener is
        // null, nothing is reported.
        if (session == null || !NXToyLoginType.isValidLoginType(session.getType())) {
            if (failedListener == null) {
                return;
            }
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
            String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
            failedListener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, "", NXToyRequestTag.ShowCommunity.getValue()));
            return;
        }

        String countryCode = NXToyLocaleManager.getInstance(context).getCountry().getCountryCode();
        // The last region the user switched to is sent with the request; 0 means none is stored.
        long regionChangeId = getLastAccessCommunityId();
        NXToyCommunityRequest request = createCommunityRequest(params, countryCode, regionChangeId);
        // A null request means the params had neither a boardId nor a threadId; this is only
        // logged and no listener is called.
        if (request == null) {
            ToyLog.d("invalid request");
            return;
        }

        NXToyRequestPostman.getInstance().postRequest(request, (result) -> {
            NXToyGetCommunityResult communityResult = (NXToyGetCommunityResult) result;
            // A true return means the coming-soon popup now owns the failure report, so nothing
            // more happens here.
            if (handleRequestError(activity, communityResult, this.failedListener)) {
                return;
            }

            // Maintenance is the only non-success code that still opens the dialog; its info is
            // parsed here and is null unless all three keys are present.
            boolean isMaintenanceError = communityResult.errorCode == NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode();
            HashMap<String, String> maintenanceInfo = getMaintenanceInfo(communityResult.errorDetail);
            if (!isMaintenanceError && communityResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                sendFailedResultToListener(communityResult, this.failedListener);
                return;
            }

            // Checked after the error paths, so failures still reach the listener even when the
            // activity has stopped running.
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                ToyLog.d("Failed showCommunity. Activity is not running.");
                return;
            }

            // The alert appears only once per stored region: showRegionChangeAlertPopup sets the
            // shown flag, so a retry that gets the same empty list goes on to the dialog.
            if (regionChangeId > 0 && communityResult.regionChangeList.isEmpty() && !NXToyCommonPreferenceController.getInstance().isRegionChangeAlertShown()) {
                // Keeps the stored region and reloads; the alert does not appear again because its
                // flag is now set.
                View.OnClickListener retryListener = view -> showCommunity(activity, params, bannerClickListener, closeListener, failedListener);
                // Forgets the stored region and the alert flag, so the reload below sends region
                // id 0.
                View.OnClickListener cancelRetryListener = view -> {
                    NXToyCommonPreferenceController.getInstance().removeLastAccessCommunityId();
                    NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown();
                    showCommunity(activity, params, bannerClickListener, closeListener, failedListener);
                };
                showRegionChangeAlertPopup(activity, communityResult.userTitle, retryListener, cancelRetryListener);
                return;
            }

            // The id that was actually shown is cached for this country, and getCommunityAlarmInfo
            // can then skip its lookup.
            cachedCommunityIdMap.put(countryCode, communityResult.communityId);
            // Banners are filtered in place on the result before the dialog receives it.
            filteringBanner(communityResult.communityHome);


            activity.runOnUiThread(() -> {
                String fragmentTag = NXPCommunityDialog.TAG;
                // A fragment already present under the dialog tag means the community is open, so
                // a second one is not added.
                if (activity.getFragmentManager().findFragmentByTag(fragmentTag) != null) {
                    ToyLog.d("Failed showCommunity. Community has already been shown.");
                    return;
                }

                communityDialog = NXPCommunityDialog.newInstance(communityResult, params, maintenanceInfo);

                communityDialog.setBannerClickListener(bannerClickListener);

                // Clears the field as well as dismissing, so a region change that is still pending
                // sees null and stops.
                NPCloseListener dialogCloseListener =  closeResult -> {
                    if (communityDialog.isVisible())
                        communityDialog.dismiss();
                    communityDialog = null;
                    if (closeListener != null)
                        closeListener.onClose(closeResult);
                };

                communityDialog.setCloseListener(dialogCloseListener);

                // The dialog reports a chosen region id back here, and regionChange reloads the
                // same dialog.
                communityDialog.setRegionChangeListener((changeActivity, changeId) -> regionChange(changeActivity, changeId));

                communityDialog.showDialog(activity, fragmentTag);
            });
        });
    }

    /**
     * Empty or null params give the plain community request. Otherwise boardId is checked before
     * threadId, and the result is null when neither is set.
     */
    private NXToyCommunityRequest createCommunityRequest(Map<String, String> params, String countryCode, long communityId) {
        NXToyCommunityRequest request = null;
        String serviceClientId = NXToyCommonPreferenceController.getInstance().getServiceClientId();
        if (params == null || params.isEmpty()) {
            request = new NXToyGetCommunityRequest(serviceClientId, countryCode, communityId);
        } else if (NXStringUtil.isNotEmpty(params.get("boardId"))) {
            String boardId = params.get("boardId");
            request = new NXToyGetCommunityInfoRequest("board", boardId, countryCode, communityId);
        } else if (NXStringUtil.isNotEmpty(params.get("threadId"))) {
            String threadId = params.get("threadId");
            request = new NXToyGetCommunityInfoRequest("thread", threadId, countryCode, communityId);
        }

        return request;
    }

    /**
     * Renumbers some server codes in place on the result. It returns TRUE only for the coming-soon
     * case, where a popup takes over reporting the failure.
     */
    private Boolean handleRequestError(Activity activity, NXToyGetCommunityResult getCommunityResult, NPListener failedListener) {
        int errorCode = getCommunityResult.errorCode;
        // For example, code 14 becomes COMMUNITY_NOT_AVAILABLE + 14. The callers then compare the
        // new value against success and maintenance.
        if (errorCode == 1
                || errorCode == 4
                || errorCode == 14
                || errorCode == 99) {
            getCommunityResult.errorCode = NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode() + errorCode;
        } else if (errorCode == 33920) {
            View.OnClickListener okListener = view -> sendFailedResultToListener(getCommunityResult, failedListener);
            showComingSoonPopup(activity, okListener);
            return Boolean.TRUE;
        } else if (errorCode == 7 || errorCode == 8) {
            getCommunityResult.errorCode = errorCode + NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
        }
        return Boolean.FALSE;
    }

    /**
     * Reuses the open dialog: it shows a progress overlay, requests the community for changedId,
     * and either refreshes the dialog or closes it with COMMUNITY_REGION_CHANGE_FAIL.
     */
    private void regionChange(Activity activity, long changedId) {
        if (communityDialog == null) {
            return;
        }

        // A missing or finishing activity closes the dialog and reports the region change as
        // failed without sending a request.
        if (activity == null || activity.isFinishing()) {
            communityDialog.dismiss();
            sendRegionChangeFailedResultToListener(failedListener);
            return;
        }

        // No params are passed, so the reload always uses the plain community request, even if the
        // dialog was opened on a board or thread.
        String countryCode = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getCountry().getCountryCode();
        NXToyCommunityRequest request = createCommunityRequest(null, countryCode, changedId);

        // The overlay is removed on both the failure path and the success path of the callback.
        communityDialog.showProgressDialog();

        NXToyRequestPostman.getInstance().postRequest(request, (result) -> {
            NXToyGetCommunityResult getCommunityResult = (NXToyGetCommunityResult) result;
            // The dialog was closed while the request was pending: nothing is left to change.
            if (communityDialog == null) {
                return;
            }

            // Besides the coming-soon code, any failure but maintenance ends the region change.
            if (handleRequestError(activity, getCommunityResult, failedListener)
                    || (getCommunityResult.errorCode != NXToyErrorCode.SUCCESS.getCode()
                    && getCommunityResult.errorCode != NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode())) {
                communityDialog.dismissProgressDialog();
                communityDialog.dismiss();
                sendRegionChangeFailedResultToListener(failedListener);
                return;
            }

            // The new id is stored as the last access only after a success or maintenance answer.
            // The alert flag is then cleared so the region alert can appear again for this
            // id.
            NXToyCommonPreferenceController.getInstance().setLastAccessCommunityId(changedId);
            communityDialog.dismissProgressDialog();

            // Cleared after the id is saved, so a later showCommunity that gets an empty
            // regionChangeList for this id shows the alert again.
            NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown();

            HashMap<String, String> maintenanceInfo = getMaintenanceInfo(getCommunityResult.errorDetail);

            // The stored dialog is updated and restarted rather than created again, keeping its
            // listeners from showCommunity.
            activity.runOnUiThread(() -> {
                communityDialog.setCommunityInfo(getCommunityResult);
                communityDialog.setMaintenanceInfo(maintenanceInfo);
                communityDialog.restartDialog();
            });
        });
    }

    /**
     * Keeps only the banners meant for AOS or ALL; if none remain and the home type is not TYPE4,
     * fills the place with empty banners.
     */
    private void filteringBanner(NXToyCommunityHome communityHome) {
        // A null home leaves the result unchanged.
        if (communityHome == null)
            return;

        List<NXToyCommunityBanner> filteredBanners = new ArrayList<>();

        // If place1 exists but its banner list is null, the list becomes empty, because no
        // placeholder is added on that path.
        if (communityHome.place1 != null) {
            if (communityHome.place1.banners != null) {
                for (NXToyCommunityBanner banner : communityHome.place1.banners) {
                    if ("AOS".equalsIgnoreCase(banner.osType) || "ALL".equalsIgnoreCase(banner.osType)) {
                        filteredBanners.add(banner);
                    }
                }
                // Place1 receives one empty banner; for example, a home of type TYPE4 whose
                // banners are all iOS ends with an empty list instead.
                if (filteredBanners.size() == 0 && !NXToyCommunityHome.NXToyCommunityHomeType.TYPE4.toString().equals(communityHome.communityHomeType))
                    filteredBanners.add(new NXToyCommunityBanner());
            }

            communityHome.place1.banners = filteredBanners;
        }

        // A fresh list is needed because place1 now holds the previous one.
        filteredBanners = new ArrayList<>();
        if (communityHome.place2 != null) {
            if (communityHome.place2.banners != null) {
                for (NXToyCommunityBanner banner : communityHome.place2.banners) {
                    if ("AOS".equalsIgnoreCase(banner.osType) || "ALL".equalsIgnoreCase(banner.osType)) {
                        filteredBanners.add(banner);
                    }
                }

                // Place2 is padded with four empty banners, where place1 gets one.
                if (filteredBanners.size() == 0 && !NXToyCommunityHome.NXToyCommunityHomeType.TYPE4.toString().equals(communityHome.communityHomeType))
                    for (int ii=0; ii < 4; ii++)
                        filteredBanners.add(new NXToyCommunityBanner());
            }

            communityHome.place2.banners = filteredBanners;
        }
    }

    /**
     * Returns null unless errorDetail parses to an object holding startDate, endDate and content.
     * Any exception, for example from getAsString on a value that is not a primitive, is printed
     * and also gives null.
     */
    private HashMap<String, String> getMaintenanceInfo(String errorDetail) {
        try {
            HashMap<String, String> maintenanceInfo = null;
            JsonObject detailObject = NXJsonUtil.fromJsonString(errorDetail);
            if (detailObject == null || !(detailObject.has(KEY_MAINTENANCE_INFO_STARTDATE) && detailObject.has(KEY_MAINTENANCE_INFO_ENDDATE) && detailObject.has(KEY_MAINTENANCE_INFO_CONTENT))) {
                return null;
            }
            // The map that is returned holds the formatted date string and the unescaped text, not
            // the raw start and end values.
            String startDate = detailObject.get(KEY_MAINTENANCE_INFO_STARTDATE).getAsString();
            String endDate = detailObject.get(KEY_MAINTENANCE_INFO_ENDDATE).getAsString();
            String content = detailObject.get(KEY_MAINTENANCE_INFO_CONTENT).getAsString();

            String maintenanceDate = generateMaintenanceDateString(startDate, endDate);
            String maintenanceContent = unescapeMaintenanceContentString(content);
            maintenanceInfo = new HashMap<>();
            maintenanceInfo.put(KEY_MAINTENANCE_INFO_DATE, maintenanceDate);
            maintenanceInfo.put(KEY_MAINTENANCE_INFO_CONTENT, maintenanceContent);
            return maintenanceInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds three lines: KST as given, then the same range shifted by -17 hours labelled PST and
     * by -14 hours labelled EST. For a start of 09:00 these give 16:00 and 19:00 on the previous
     * day.
     */
    public static String generateMaintenanceDateString(@NonNull String startDateKST, @NonNull String endDateKST) {
        String startEndKST = String.format("[KST] %s - %s", startDateKST, endDateKST);
        // Both inputs must match yyyy.MM.dd HH:mm for NXDateUtil.changeHour to shift them.
        String startEndPDT = String.format("[PST] %s - %s", NXDateUtil.changeHour(startDateKST, "yyyy.MM.dd HH:mm", -17), NXDateUtil.changeHour(endDateKST, "yyyy.MM.dd HH:mm", -17));
        String startEndEST = String.format("[EST] %s - %s", NXDateUtil.changeHour(startDateKST, "yyyy.MM.dd HH:mm", -14), NXDateUtil.changeHour(endDateKST, "yyyy.MM.dd HH:mm", -14));
        return String.format("%s\n%s\n%s", startEndKST, startEndPDT, startEndEST);
    }

    /**
     * Escape sequences in the server text are turned into characters by NXCharUtil.unescape on a
     * char array.
     */
    public static String unescapeMaintenanceContentString(@NonNull String content) {
        char[] chars = content.toCharArray();
        return String.valueOf(NXCharUtil.unescape(chars));
    }

    /**
     * Copies the code, text and detail into a plain NXToyResult tagged ShowCommunity; with a null
     * listener nothing happens.
     */
    private void sendFailedResultToListener(NXToyGetCommunityResult getCommunityResult, NPListener failedListener) {
        if (failedListener != null) {
            NXToyResult result = new NXToyResult();
            result.errorCode = getCommunityResult.errorCode;
            result.errorText = getCommunityResult.errorText;
            result.errorDetail = getCommunityResult.errorDetail;
            result.requestTag = NXToyRequestTag.ShowCommunity.getValue();
            failedListener.onResult(result);
        }
    }

    /**
     * Sends only the region-change failure code; the server's text and detail are not passed on.
     */
    private void sendRegionChangeFailedResultToListener(NPListener failedListener) {
        if (failedListener != null) {
            NXToyResult result = new NXToyResult();
            result.errorCode = NXToyErrorCode.COMMUNITY_REGION_CHANGE_FAIL.getCode();
            result.requestTag = NXToyRequestTag.ShowCommunity.getValue();
            failedListener.onResult(result);
        }
    }

    /**
     * Confirming and cancelling run the same listener; on cancel the view argument is null, so
     * listeners must not use it.
     */
    public static void showComingSoonPopup(Activity activity, View.OnClickListener okClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        String message = localeManager.getString(R.string.npres_community_error_coming_soon);
        String buttonLabel = localeManager.getString(R.string.confirm);

        builder.setMessage(message)
               .setPositiveButton(buttonLabel, okClickListener)
               .setOnCancelListener(dialogInterface -> {
                   // Dismissing with back or an outside touch is treated like pressing OK.
                   if (okClickListener != null) {
                       okClickListener.onClick(null);
                   }
               })
               .show();
    }

    /**
     * The alert-shown flag is saved before the dialog is built, so it counts as shown even if the
     * user never answers.
     */
    public static void showRegionChangeAlertPopup(Activity activity, String userTitle, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        NXToyCommonPreferenceController.getInstance().setRegionChangeAlertShown();
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        String message = localeManager.getString(R.string.npres_community_region_change_not_support_popup_message);
        String confirmLabel = localeManager.getString(R.string.npres_community_region_change_remain);
        String cancelLabel = localeManager.getString(R.string.npres_community_region_change_not_remain);

        // The message resource is a format string whose placeholder receives the server's
        // userTitle.
        String parsedMessage = String.format(message, userTitle);
        builder.setMessage(parsedMessage)
               .setPositiveButton(confirmLabel, confirmListener)
               .setNegativeButton(cancelLabel, cancelListener)
               .setOnCancelListener(dialogInterface -> {
                   // Cancelling counts as the negative choice, which in showCommunity clears the
                   // stored region and reloads.
                   if (cancelListener != null) {
                       cancelListener.onClick(null);
                   }
               }).show();
    }

    /**
     * Same layout as the coming-soon popup, with the unavailable message; cancelling also runs the
     * OK listener with a null view.
     */
    public static void showUnavailablePopup(Activity activity, View.OnClickListener okClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        String errorMessage = localeManager.getString(R.string.npres_community_error_in_baseplate);
        String buttonLabel = localeManager.getString(R.string.confirm);

        builder.setMessage(errorMessage)
               .setPositiveButton(buttonLabel, okClickListener)
               .setOnCancelListener(dialogInterface -> {
                   if (okClickListener != null) {
                       okClickListener.onClick(null);
                   }
               })
               .show();
    }
}
