/*
 * Provides LINE sign-in and token access on top of the LINE SDK, exposing the same operations
 * through NPAuthListener plugin callbacks and through the NXPSignIn and NXPOAuth interfaces. login
 * starts the LINE login activity and handles its result through a callback registered under a
 * fixed request code, while signIn and refreshAccessToken wrap login and getAccessToken and unpack
 * their Bundles. Each network call runs on a newly started thread, and every listener result is
 * posted to the main thread. The last token is kept in memory and the email in private
 * preferences; both are cleared on logout and whenever token verification, token fetch or profile
 * fetch fails.
 */
package com.callalin.platform.auth.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NXPLine extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    public static final String SERVICE_NAME = "line";

    private static final String LINE_OAUTH_PREF_NAME = "nxpLINEPreference";
    private static final String EMAIL_PREF_KEY_NAME = "nxpLINESignInEmailKey";
    /**
     * login uses this code both to register its result callback and to start the LINE activity,
     * and the callback ignores results carrying any other code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 94000;

    private final NPActivityResultManager activityResultManager = NPActivityResultManager.getInstance();
    @NonNull
    private final SharedPreferences preferences;
    private final String loginChannelId;
    @NonNull
    private final LineApiClient lineApiClient;
    /**
     * Holds the last token string obtained. It is written from worker threads and from the login
     * result callback, and it is read by isConnected without contacting LINE.
     */
    private String currentAccessToken;

    /**
     * verifyToken invokes these methods on its worker thread, not on the main thread.
     * getAccessToken relies on this to call the SDK synchronously inside onSuccess.
     */
    private interface VerifyTokenResponseCallback {
        void onSuccess();
        void onFailure(int code, String error);
    }

    /**
     * Throws IllegalArgumentException before building the API client when no LINE login channel id
     * is configured, so construction fails outright instead of producing a client without a
     * channel.
     */
    public NXPLine(Context context) {
        super(context);
        this.preferences = context.getSharedPreferences(LINE_OAUTH_PREF_NAME, Activity.MODE_PRIVATE);
        loginChannelId = NXPApplicationConfigManager.getInstance().getLineLoginChannelId();
        if(NXStringUtil.isNull(loginChannelId)){
            throw new IllegalArgumentException("LINE Login ChannelId CHECK!");
        }
        ToyLog.it(NXToyIntegrationTestCode.ActivateLine, "NXPLine(Context), LineLoginChannelId:" + loginChannelId);
        lineApiClient = (new LineApiClientBuilder(context, loginChannelId)).build();
    }

    /**
     * Forgets the in-memory token and removes the stored email. It does not log out of the SDK.
     */
    private void clearUserInfo() {
        currentAccessToken = null;
        preferences.edit().remove(EMAIL_PREF_KEY_NAME).apply();
    }

    /**
     * Posting to the main handler means listeners run on the main thread whichever worker thread
     * produced the result. A null listener is checked inside the posted task, where it simply
     * results in no call.
     */
    private void dispatchAuthResult(@Nullable NPAuthListener listener, int code, @Nullable String error, @Nullable Bundle bundle) {
        NXActivityUtil.getMainHandler().post(() -> {
            if (listener != null) {
                listener.onResult(code, error, bundle);
            }
        });
    }

    @Nullable
    private String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    /**
     * Writing null through putString removes the key. apply() writes in the background, so a read
     * straight afterward in the same process still sees the new value.
     */
    private void setEmail(@Nullable String email) {
        preferences.edit().putString(EMAIL_PREF_KEY_NAME, email).apply();
    }

    /**
     * Each call starts a fresh, unpooled thread. The LineApiClient calls made inside it are
     * synchronous, which is why they must stay off the main thread.
     */
    private void startApiWorkerThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                LineApiResponse<LineAccessToken> getAccessTokenResult = lineApiClient.getCurrentAccessToken();
                if (!getAccessTokenResult.isSuccess()) {
                    clearUserInfo();
                    String error = String.format("Failed to get access token. code:%s, error:%s.", getAccessTokenResult.getResponseCode(), getAccessTokenResult.getErrorData());
                    dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), error, null);
                } else {
                    currentAccessToken = getAccessTokenResult.getResponseData().getTokenString();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
                    dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, bundle);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                dispatchAuthResult(listener, code, error, null);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean forceRefresh, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeLine.getValue();
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        startApiWorkerThread(() -> {
            LineApiResponse<LineAccessToken> getAccessTokenResult = lineApiClient.getCurrentAccessToken();
            LineApiResponse<LineProfile> getProfileResult = lineApiClient.getProfile();

            if (!getAccessTokenResult.isSuccess()) {
                clearUserInfo();
                String error = String.format("Failed to get access token. code:%s, error:%s.", getAccessTokenResult.getResponseCode(), getAccessTokenResult.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), error, null);
                return;
            }

            if (!getProfileResult.isSuccess()) {
                clearUserInfo();
                String error = String.format("Failed to get profile. code:%s, error:%s.", getProfileResult.getResponseCode(), getProfileResult.getErrorData());
                dispatchAuthResult(listener, NXToyErrorCode.LINE_GET_PROFILE_FAILED.getCode(), error, null);
                return;
            }

            LineProfile profile = getProfileResult.getResponseData();
            currentAccessToken = getAccessTokenResult.getResponseData().getTokenString();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ID", profile.getUserId());
            bundle.putString("KEY_EMAIL", getEmail());
            bundle.putString("KEY_PERSON_NAME", profile.getDisplayName());
            // A missing picture URL becomes an empty string rather than null.
            String url = profile.getPictureUrl() != null ? profile.getPictureUrl().toString() : "";
            bundle.putString("KEY_PICTURE_URL", url);
            bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
            // Success here passes an empty error string, whereas getAccessToken and isConnect pass
            // null, so listeners should test the code rather than the error value.
            dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        verifyToken(new VerifyTokenResponseCallback() {
            @Override
            public void onSuccess() {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }

            @Override
            public void onFailure(int code, String error) {
                dispatchAuthResult(listener, code, error, null);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return NXStringUtil.isNotBlank(currentAccessToken);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        activityResultManager.registerActivityResultCallback(REQUEST_CODE_SIGN_IN, (requestCode, resultCode, data) -> {
            if(requestCode != REQUEST_CODE_SIGN_IN){
                return;
            }

            // Any non-OK activity result is reported as 90202 without parsing LINE's result data.
            if (resultCode != Activity.RESULT_OK) {
                dispatchAuthResult(listener, 90202, "Illegal response.", null);
                return;
            }

            NXToyResult nxToyResult = new NXToyResult();
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            LineApiResponseCode responseCode = result.getResponseCode();
            // Only the full-success path creates the Bundle. Every other branch leaves it null and
            // sets errorCode and errorDetail instead.
            Bundle bundle = null;
            switch (responseCode) {
                case SUCCESS:
                    LineCredential lineCredential = result.getLineCredential();
                    LineProfile profile = result.getLineProfile();
                    LineIdToken lineIdToken = result.getLineIdToken();

                    // If the SDK reports success but omits the credential, profile or ID token,
                    // the outcome is treated as LINE_UNKNOWN_ERROR, and no token or email is
                    // stored.
                    if (lineCredential == null || profile == null || lineIdToken == null) {
                        nxToyResult.errorCode = NXToyErrorCode.LINE_UNKNOWN_ERROR.getCode();
                        nxToyResult.errorDetail = "LINE Login failed due to internal error in LINE SDK.";
                        ToyLog.e(String.format("LINE Login Result UNKNOWN ERROR : code:%s, credential:%s, profile:%s, lineIdToken:%s", responseCode, lineCredential, profile, lineIdToken));
                        break;
                    }

                    currentAccessToken = lineCredential.getAccessToken().getTokenString();
                    String email = lineIdToken.getEmail();
                    // The email is persisted so that getUserInfo can return it later, and a null
                    // email removes any previously stored value.
                    setEmail(email);
                    bundle = new Bundle();
                    bundle.putString("KEY_ID", profile.getUserId());
                    bundle.putString("KEY_ACCESSTOKEN", currentAccessToken);
                    bundle.putString("KEY_EMAIL", email);
                    break;
                // Both a cancel and an authentication-agent error map to LINE_LOGIN_USER_CANCELED.
                case CANCEL:
                case AUTHENTICATION_AGENT_ERROR:
                    LineApiError cancelApiError = result.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode();
                    nxToyResult.errorDetail = String.format("LINE Login canceled by user. code:%s, error:%s.", responseCode, cancelApiError);
                    break;
                case NETWORK_ERROR:
                    LineApiError networkApiError = result.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_NETWORK_ERROR.getCode();
                    nxToyResult.errorDetail = "LINE Login failed due to network error.";
                    ToyLog.e(String.format("LINE Login Result NETWORK ERROR : code:%s, error:%s", responseCode, networkApiError));
                    break;
                default:
                    LineApiError otherError = result.getErrorData();
                    nxToyResult.errorCode = NXToyErrorCode.LINE_LOGIN_FAILED.getCode();
                    nxToyResult.errorDetail = String.format("LINE Login failed. code:%s, error:%s.", responseCode, otherError);
                    ToyLog.e(String.format("LINE Login Result FAILED ERROR : code:%s, error:%s", responseCode, otherError));
                    break;
            }
            dispatchAuthResult(listener, nxToyResult.errorCode, nxToyResult.errorDetail, bundle);
        });
        Context context = activity.getApplicationContext();
        Intent loginIntent = LineLoginApi.getLoginIntent(
                context,
                loginChannelId,
                new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT, Scope.OC_EMAIL))
                        .build());
        // The activity itself starts the intent, so the result comes back under
        // REQUEST_CODE_SIGN_IN to be routed to the callback registered above.
        activity.startActivityForResult(loginIntent, REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        startApiWorkerThread(() -> {
            lineApiClient.logout();
            clearUserInfo();
            if (listener != null) {
                dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, null);
            }
        });
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull NXPOAuth.RefreshAccessTokenCallback callback) {
        getAccessToken(context, (code, error, data) -> {
            if(code != NXToyErrorCode.SUCCESS.getCode()){
                callback.onFailure(code, error, error);
                return;
            }
            callback.onSuccess(data.getString("KEY_ACCESSTOKEN", ""));
        });
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener callback) {
        login(activity, (code, error, data) -> {
            if(code != NXToyErrorCode.SUCCESS.getCode()){
                callback.onFailure(new NXPAuthError(code, error, error));
                return;
            }
            String id = data.getString("KEY_ID");
            String token = data.getString("KEY_ACCESSTOKEN", "");
            String email = data.getString("KEY_EMAIL");
            ToyLog.d("line id:" + id + " , pw:pw , email:" + NXStringUtil.getMaskedEmail(email));
            callback.onSuccess(new NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeLine.getValue(),
                    id,
                    token.toCharArray(),
                    email
            ));
        });
    }

    /**
     * Runs on a worker thread, and both callback methods are invoked on that same thread. A failed
     * verification clears the token and email before reporting LINE_NOT_CONNECTED.
     */
    public void verifyToken(@NonNull VerifyTokenResponseCallback callback) {
        startApiWorkerThread(() -> {
            LineApiResponse<LineCredential> verifyTokenResult = lineApiClient.verifyToken();
            if (verifyTokenResult.isSuccess()) {
                callback.onSuccess();
            } else {
                clearUserInfo();
                String error = String.format("Line is not connected. Failed to verify token. code:%s, error:%s.", verifyTokenResult.getResponseCode(), verifyTokenResult.getErrorData());
                callback.onFailure(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), error);
            }
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
