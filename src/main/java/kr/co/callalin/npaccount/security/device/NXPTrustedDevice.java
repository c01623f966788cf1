/*
 * Manages the logged-in account's trusted-device status: fetchStatus queries the server and caches
 * the answer as a TrustedDeviceStatus tied to the session's npToken. The answer either goes to a
 * status listener or drives a web dialog for registering or managing the device. The web page
 * reports completion through custom scheme URLs, which update the cache, and closing the dialog
 * sends the cached status to the settings listener. The settings listener field also acts as a
 * busy flag: showSettings ignores calls while it is set, and dispatchSettingsResult clears it
 * before calling back. A session observer drops the cache when the session ends or its token
 * changes, and a finalizer resets the state and re-registers a lifecycle callback that reruns
 * init.
 */
package kr.co.callalin.npaccount.security.device;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;
import kr.co.callalin.npaccount.insign.NXPInSign;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.security.device.internal.NXPValidateTrustedDeviceResult;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatus;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatusType;
import kr.co.callalin.npaccount.security.device.request.NXPValidateTrustedDeviceRequest;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.util.NXPCookieUtil;

/**
 * Process-wide singleton created lazily through LazyHolder; the private constructor runs init,
 * which loads the string reader and registers the session observer.
 */
public class NXPTrustedDevice {

    /**
     * Scheme URLs the settings page navigates to, each mapped to an action in
     * showTrustedDeviceSettingsDialog: registration marks the cache REGISTERED, delete marks it
     * NOT_REGISTERED_DEVICE when the key matches this device, and close dismisses the dialog.
     */
    private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";
    private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
    private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";

    /**
     * Last known status, paired with the npToken it was fetched for; null means unknown and makes
     * showSettings query the server. Set by fetchStatus and updateDeviceStatusType, cleared by the
     * session observer and the finalizer.
     */
    private TrustedDeviceStatus deviceStatus;
    /**
     * Built once by getApplicationLifecycleCallback so the same object can later be removed from
     * the lifecycle manager.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback;
    private NXPStringResourceReader stringResourceReader;
    /**
     * The settings web dialog currently shown; set to null by onCloseSettingsDialog and the
     * finalizer.
     */
    private NXPWebDialog settingsDialog;
    /**
     * When showSettings gets a non-null listener, it stays here until dispatchSettingsResult takes
     * and clears it, so a second showSettings call in between returns at once.
     */
    @Nullable
    private NXPTrustedDeviceSettingsListener settingListener;

    /**
     * Keeps the cached status valid only for the session whose token it was fetched with.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {

        // Example: the cache holds token "A"; an update carrying token "B" clears it, so the next
        // showSettings fetches again. A null session, as after logout, also clears it. With
        // nothing cached there is nothing to check.
        private void clearCacheIfNeeded(@Nullable NXToySession toySession) {
            if (deviceStatus == null)
                return;

            if (toySession == null) {
                deviceStatus = null;
            } else if (!toySession.getNptoken().equals(deviceStatus.npToken)) {
                deviceStatus = null;
            }
        }

        @Override
        public void onChange(@Nullable NXToySession toySession) {
            clearCacheIfNeeded(toySession);
        }

        @Override
        public void onUpdate(@NonNull NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }
    };

    /**
     * Clears the listener and the cache before dismissing the dialog, so any result produced while
     * it closes has no listener to reach. The field is set to null before dismiss so later code
     * does not see a closing dialog.
     */
    private static final NXPFinalizer finalizer = () -> {
        getInstance().deviceStatus = null;
        getInstance().settingListener = null;
        getInstance().stringResourceReader = null;

        NPDialogBase dialog = getInstance().settingsDialog;
        getInstance().settingsDialog = null;
        if (dialog != null) dialog.dismiss();

        // Global Application Runtime 스테이터스 수신 등록.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(getInstance().getApplicationLifecycleCallback());
    };

    /**
     * Initialization-on-demand holder: INSTANCE is built by JVM class initialization on the first
     * getInstance call.
     */
    private static class LazyHolder {
        private static final NXPTrustedDevice INSTANCE = new NXPTrustedDevice();
    }

    public static NXPTrustedDevice getInstance() {
        return NXPTrustedDevice.LazyHolder.INSTANCE;
    }

    /**
     * Runs from the constructor and again from the lifecycle callback; the string reader is
     * re-read from the application context each time.
     */
    private void init() {
        stringResourceReader = NXToyLocaleManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext());

        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
    }

    /**
     * Every exit path ends either in an alert or in the settings dialog, and each of those later
     * delivers one result through dispatchSettingsResult.
     */
    @MainThread
    public void showSettings(@NonNull final Activity activity, @Nullable NXPTrustedDeviceSettingsListener settingListener) {
        // 현재 디바이스 관리 로직이 진행 중 이면 무시함.
        if (this.settingListener != null) return;

        // Stored before the session checks so that the error alerts, as well as the dialog's
        // close, can report through dispatchSettingsResult.
        this.settingListener = settingListener;

        final NXToySession toySession = NXToySessionManager.getInstance().getValidSession();
        if (toySession == null) {
            handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);
            return;
        }

        // Guest logins cannot register devices, so they get an alert and no server call.
        if (toySession.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {
            handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);
            return;
        }

        // 캐싱된 디바이스 스테이터스가 있는 경우 해당 값으로 처리.
        if (deviceStatus != null) {
            // Example: a cached REGISTERED opens the device-management page;
            // CAN_NOT_REGISTER_ANYMORE shows an alert; any other type opens the registration page.
            // No network request is made on this path.
            TrustedDeviceStatusType statusType = deviceStatus.type;

            if (statusType == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
            } else {
                boolean isRegistered = (statusType == TrustedDeviceStatusType.REGISTERED);
                showTrustedDeviceSettingsDialog(activity, isRegistered, deviceStatus.npToken);
            }
            return;
        }

        // fetchStatus fills the cache before calling onSuccess, so later showSettings calls for
        // the same token skip this request.
        fetchStatus(toySession.getUserId(), toySession.getNptoken(), new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus status) {
                TrustedDeviceStatusType statusType = status.type;

                // 디바이스 세팅 UI 요청시 더 이상 추가 등록 할 수 없는 상태에 대한 에러 코드 발생은 오류 처리한다.
                if (statusType == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                    handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);

                } else {
                    boolean isRegistered = (statusType == TrustedDeviceStatusType.REGISTERED);
                    showTrustedDeviceSettingsDialog(activity, isRegistered, status.npToken);
                }
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage, @NonNull String errorDetail) {
                // Server errors show the message with the code appended, for example
                // "message\n(1234)", before the listener is called.
                handleSettingsServerError(activity, errorCode, errorMessage, errorDetail);
            }
        });
    }

    /**
     * Has no re-entry guard and shows no UI; each path calls listener.onResult once. It always
     * asks the server and ignores the cache, though a successful fetch refreshes the cache.
     */
    public void requestStatus(@NonNull final NXPTrustedDeviceStatusListener listener) {
        NXToySession toySession = NXToySessionManager.getInstance().getValidSession();
        if (toySession == null) {
            TrustedDeviceError needToLogin=TrustedDeviceError.NEED_TO_LOGIN;
            NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(needToLogin.code, needToLogin.getMessage(stringResourceReader));
            // No status could be determined, so the public status is UNKNOWN, as on every error
            // path here.
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        // 게스트 계정은 디바이스 등록 지원하지 않음.
        if(toySession.getType()== NXToyLoginType.LoginTypeGuest.getValue()){
            TrustedDeviceError guestUnsupported=TrustedDeviceError.GUEST_UNSUPPORTED;
            NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(guestUnsupported.code, guestUnsupported.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        fetchStatus(toySession.getUserId(), toySession.getNptoken(), new TrustedDeviceStatusCallback() {
            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage, @NonNull String errorDetail) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(errorCode, errorMessage, errorDetail);
                result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
                listener.onResult(result);
            }

            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus status) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult();
                // Maps the internal type to the public enum through its numeric value.
                result.result.status = NXPTrustedDeviceStatus.valueOf(status.type.value);
                ToyLog.dd("return Status original:" + status.type.value + " result:" + result.result.status);

                listener.onResult(result);
            }
        });
    }

    private void fetchStatus(String userId, @NonNull String npToken, @NonNull final TrustedDeviceStatusCallback callback) {
        NXPAuthRequestCredential credential = new NXPAuthRequestCredential(userId, npToken);
        // The credential pairs the session's userId and npToken; the response handler below calls
        // exactly one callback method on each path.
        NXToyRequestPostman.getInstance().postRequest(new NXPValidateTrustedDeviceRequest(credential), result -> {
            // 1. 서버에서 에러 코드를 반환한 경우 에러 처리.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // Server errors are passed on unchanged, including their detail text.
                callback.onFailure(result.errorCode, result.errorText, result.errorDetail);
                return;
            }

            // 2. 디바이스 매니지먼트 서버의 상태값 수신.
            int original=((NXPValidateTrustedDeviceResult) result).result.status;
            TrustedDeviceStatusType statusType = TrustedDeviceStatusType.valueOf(original);
            // A status code that TrustedDeviceStatusType does not define comes back as null; it is
            // logged and reported as INTERNAL_ERROR with an empty detail.
            if (statusType == null) {
                ToyLog.e("Undefined deviceStatus:" + original);

                // 2.1. 서버로 부터 수신한 status 값을 처리할 수 없는 경우.
                TrustedDeviceError error = TrustedDeviceError.INTERNAL_ERROR;
                callback.onFailure(error.code, error.getMessage(stringResourceReader),"");
                return;
            }

            // 3. 모든 처리가 정상인 경우.
            deviceStatus = new TrustedDeviceStatus(statusType, npToken);
            callback.onSuccess(deviceStatus);
        });
    }

    /**
     * Example: with environment JPPC and server URL base, the result is
     * base/global/jppc/mobile/devices. Environments other than JPPC and ARENA get no global
     * prefix.
     */
    private Uri.Builder addPathForSettings(Uri.Builder builderUrl) {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (authenticationEnvironment) {
            case JPPC:
                builderUrl.appendPath("global").appendPath("jppc");
                break;
            case ARENA:
                builderUrl.appendPath("global").appendPath("arena");
                break;
        }

        builderUrl.appendPath("mobile").appendPath("devices");
        return builderUrl;
    }

    /**
     * Same prefix rules as addPathForSettings plus a registration segment; for example, ARENA
     * gives base/global/arena/mobile/devices/registration.
     */
    private Uri.Builder addPathForRegistration(Uri.Builder builderUrl) {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (authenticationEnvironment) {
            case JPPC:
                builderUrl.appendPath("global").appendPath("jppc");
                break;
            case ARENA:
                builderUrl.appendPath("global").appendPath("arena");
                break;
        }

        builderUrl.appendPath("mobile").appendPath("devices").appendPath("registration");
        return builderUrl;
    }

    @NonNull
    private String getTrustedDeviceUrlString(@NonNull Context context, boolean isRegistered) {
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String serverURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
        String deviceId = preferenceController.getUUID();

        String urlString;
        if (isRegistered) {
            urlString = addPathForSettings(Uri.parse(serverURL)
                    .buildUpon())
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(deviceId)))
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode())
                    .build()
                    .toString();
        } else {
            urlString = addPathForRegistration(Uri.parse(serverURL)
                    .buildUpon())
                    .appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
                    .appendQueryParameter("mid", deviceId)
                    .appendQueryParameter("model", preferenceController.getDeviceModel())
                    .appendQueryParameter("os", "Android")
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode())
                    .build()
                    .toString();
        }

        return urlString;
    }

    private void showTrustedDeviceSettingsDialog(@NonNull Activity activity, boolean isRegistered, @NonNull String npToken) {
        // The page URL is wrapped in an SSO URL for the given token, so the page opens already
        // signed in to that account.
        String url = NXPInSign.createInSignSSOUrlString(npToken, getTrustedDeviceUrlString(activity, isRegistered));
        ToyLog.dd("inSignSSOUrl:" + url);

        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);
        // A completed registration flips the cache to REGISTERED locally, without a new server
        // query.
        webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, (callbackUrl, queryString) -> {
            ToyLog.dd("completed to device registration.");
            updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
        });

        webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, (callbackUrl, queryString) -> {
            ToyLog.dd("completed to device deletion. queryString:" + queryString);

            Map<String, String> queries = NXStringUtil.parseQueryString(queryString);

            // The deleted device's "key" must equal this device's UUID; deleting some other device
            // leaves the cache as it is. A missing or empty key is logged and ignored.
            String uuid = queries.get("key");
            if (NXStringUtil.isNullOrEmpty(uuid)) {
                ToyLog.e("invalid queryString. uuid:" + uuid);
                return;
            }

            String deviceId = NXToyCommonPreferenceController.getInstance().getUUID();
            if (!uuid.equals(deviceId))
                return;

            updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
        });

        webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, (callbackUrl, queryString) -> {
            ToyLog.dd("close webView");
            if (settingsDialog != null) {
                settingsDialog.dismiss();
            }
        });

        settingsDialog = NXPWebDialog.newInstance(activity, webInfo);

        settingsDialog.hideBackButton();

        // Whenever the dialog reports closing, the current cached status goes to the settings
        // listener.
        settingsDialog.setCloseListener(result -> {
            onCloseSettingsDialog();
        });

        // The dialog is shown from the removal callback, so the page loads only after session
        // cookies from an earlier web session are gone.
        NXPCookieUtil.removeSessionCookies(() -> {
            settingsDialog.showDialog(activity, "NXPWebDialog");
        });
    }

    /**
     * Keeps the cached token when there is a cache; otherwise it takes the token from the current
     * session, for example after the observer cleared the cache while the dialog was open.
     */
    private void updateDeviceStatusType(TrustedDeviceStatusType statusType) {
        String npToken;

        if (this.deviceStatus != null) {
            npToken = this.deviceStatus.npToken;
        } else {
            ToyLog.i("trustedDeviceStatus is null. restore from default value");
            NXToySession session = NXToySessionManager.getInstance().getSession();
            npToken = session.getNptoken();
        }
        this.deviceStatus = new TrustedDeviceStatus(statusType, npToken);
    }

    private void onCloseSettingsDialog() {
        // The close result always carries the success code with empty message and detail; only the
        // status varies.
        NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(NXToyErrorCode.SUCCESS.getCode(), "", "");

        // 디바이스 설정 UI 를 닫은 시점에 현재 디바이스의 상태값을 콜백 파라미터값으로 설정 해준다.
        NXPTrustedDeviceStatus status;
        // The cache can be null here if the session changed or ended while the dialog was open, so
        // the listener then receives UNKNOWN.
        if (deviceStatus == null) {
            ToyLog.e("deviceStatus unknown. cached status is null.");

            status = NXPTrustedDeviceStatus.UNKNOWN;
        } else {
            status = NXPTrustedDeviceStatus.valueOf(deviceStatus.type.value);
        }

        result.result.status = status;
        dispatchSettingsResult(result);

        // Cleared after the dispatch so a new showSettings can build a fresh dialog.
        settingsDialog = null;
    }

    /**
     * The result reaches the listener only after the alert is confirmed or cancelled.
     */
    private void handleSettingsServerError(@NonNull Activity activity, int errorCode, @NonNull String message, @NonNull String errorDetail) {
        showAlertDialog(activity, message + "\n(" + errorCode + ")", () -> {
            NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, message, errorDetail);
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            dispatchSettingsResult(result);
        });
    }

    /**
     * Client errors use the localized message as both message and detail; only
     * CAN_NOT_REGISTER_ANYMORE maps to a concrete status, the rest to UNKNOWN.
     */
    private void handleSettingsClientError(@NonNull final Activity activity, @NonNull TrustedDeviceError error) {
        int errorCode = error.code;
        String message = error.getMessage(stringResourceReader);

        showAlertDialog(activity, message, () -> {
            NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, message, message);
            NXPTrustedDeviceStatus status = (error == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE)
                    ? NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE : NXPTrustedDeviceStatus.UNKNOWN;
            result.result.status = status;

            dispatchSettingsResult(result);
        });
    }

    /**
     * Reads and clears the field before calling back, so a listener that calls showSettings again
     * from onResult is not blocked by the guard. With no listener the result is dropped.
     */
    private void dispatchSettingsResult(@NonNull NXPTrustedDeviceSettingsResult result) {
        NXPTrustedDeviceSettingsListener listener = settingListener;
        settingListener = null;

        if (listener != null) listener.onResult(result);
    }

    /**
     * The OK button and cancelling run the same callback, so the result is delivered whichever way
     * the alert is dismissed.
     */
    private void showAlertDialog(@NonNull Activity activity, @NonNull String message, @NonNull Runnable callback) {
        String ok = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm);
        new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(ok, view -> callback.run())
                .setOnCancelListener(dialogInterface -> callback.run())
                .show();
    }

    /**
     * Built once; when it fires it runs init and then removes itself, so each registration handles
     * one application creation.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks getApplicationLifecycleCallback() {
        if (applicationLifecycleCallback == null) {
            applicationLifecycleCallback = application -> {
                ToyLog.dd("NXPTrustedDevice.onCreateApplication()");

                init();

                // 런타임 스테이터스 수신 삭제.
                NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(applicationLifecycleCallback);
            };
        }
        return applicationLifecycleCallback;
    }

    /**
     * Private, so instances come only from LazyHolder.
     */
    private NXPTrustedDevice() {
        init();
    }

    /**
     * Internal result path for fetchStatus, which calls one of these two methods for each
     * response.
     */
    private interface TrustedDeviceStatusCallback {
        void onSuccess(@NonNull TrustedDeviceStatus status);

        void onFailure(int errorCode, @NonNull String errorMessage, @NonNull String errorDetail);
    }
}
