/*
 * Sits in front of a caller's listener and inspects a result before passing it on. A banned-user
 * result may first show a confirm dialog. An identity-verification block shows a dialog whose
 * confirm button can open a web page carrying the URL-encoded release token. Any other result
 * passes straight through. The branches finish in dispatchResult, which hands the result to
 * whichever callback was given at construction and then clears activity and both callbacks. In the
 * verification path, dispatch waits for a one-shot lifecycle callback that fires when an activity
 * resumes after the page is opened.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.AuthErrorCode;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPBanUserHandler implements NPListener {

    /**
     * Has a single %s placeholder that receives the URL-encoded release token.
     */
    private static final String IDENTITY_VERIFICATION_URL_FORMAT = "https://identity-check.example/security/gamerestrict/toy?token=%s";

    /**
     * Set to null by dispatchResult once the result has been handed on.
     */
    private Activity activity;
    /**
     * Only one of npListener and banUserCallback is set, depending on which constructor ran.
     */
    private NPListener npListener;
    private NXPBanUserCallback banUserCallback;

    /**
     * Receives whether the result was treated as a ban, together with the unchanged result.
     */
    public interface NXPBanUserCallback{
        void onHandled(boolean isBannedUser, NXToyResult nxToyResult);
    }

    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NXPBanUserCallback banUserCallback) {
        this.activity = activity;
        this.npListener = null;
        this.banUserCallback = banUserCallback;
    }

    public NXPBanUserHandler(@NonNull Activity activity, @Nullable NPListener npListener) {
        this.activity = activity;
        this.npListener = npListener;
        this.banUserCallback = null;
    }

    /**
     * Each callback is copied to a local and its field nulled before the call. A second dispatch,
     * such as a cancel after a confirm, then finds both fields null and does nothing.
     */
    private void dispatchResult(boolean isBannedUser, NXToyResult nxToyResult) {
        activity = null;

        NXPBanUserCallback tempBanUserCallback = banUserCallback;
        banUserCallback = null;
        if (tempBanUserCallback != null) {
            tempBanUserCallback.onHandled(isBannedUser, nxToyResult);
        }
        NPListener tempNPListener = npListener;
        npListener = null;
        if (tempNPListener != null) {
            tempNPListener.onResult(nxToyResult);
        }
    }

    @NonNull
    private String getReleaseTokenInResult(NXToyResult nxResult) {
        if (nxResult instanceof ToyLoginResult) {
            return ((ToyLoginResult) nxResult).result.nsrrsPenaltyInfo.releaseToken;
        } else if (nxResult instanceof ToyUserInfoResult) {
            return ((ToyUserInfoResult) nxResult).result.nsrrsPenaltyInfo.releaseToken;
        } else if (nxResult instanceof EnterToyResult) {
            return ((EnterToyResult) nxResult).result.nsrrsPenaltyInfo.releaseToken;
        } else {
            return "";
        }
    }

    private void showConfirmPopup(
            @NonNull Activity activity,
            @NonNull String text,
            @NonNull String localeString,
            @NonNull ConfirmCallback confirmCallback,
            @NonNull CancelCallback cancelCallback,
            @Nullable NegativeCallback negativeCallback
    ) {
        // Dialog work is posted to the UI thread. If the activity is no longer running by then,
        // the cancel callback runs instead, so the result is still dispatched.
        activity.runOnUiThread(() -> {
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                cancelCallback.onCancel();
                return;
            }

            NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(localeString, view -> confirmCallback.onConfirm())
                    .setOnCancelListener(dialog -> cancelCallback.onCancel());

            // The negative button is added only when a handler is given. Its label is always read
            // for the Korean locale code.
            if (negativeCallback != null) {
                builder.setNegativeButton(
                        NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(
                                R.string.npres_cancel,
                                NXLocale.LOCALE.KO_KR.getLocaleCode()),
                        view -> negativeCallback.onNegativeClick()
                );
            }

            builder.show();
        });
    }

    private void startIdentityVerificationWindow(Activity activity, String releaseToken) {
        // Without an activity or a non-blank token, no page is opened.
        if (activity == null || NXStringUtil.isNullOrBlank(releaseToken)) {
            return;
        }

        String encodedReleaseToken;
        try {
            encodedReleaseToken = URLEncoder.encode(releaseToken, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            return;
        }

        // Encoding the token first keeps characters such as & or = from breaking the query string.
        String identityVerificationUrl = String.format(IDENTITY_VERIFICATION_URL_FORMAT, encodedReleaseToken);
        // The release token is left out of the log
        ToyLog.d("identityVerificationUrl : " + String.format(IDENTITY_VERIFICATION_URL_FORMAT, "***"));
        // ACTION_VIEW with an https URI lets the system choose an app, such as a browser, to show
        // the page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(identityVerificationUrl));
        activity.startActivity(intent);
    }

    @Override
    public void onResult(NXToyResult nxResult) {
        boolean isBannedUser = (nxResult.errorCode == AuthErrorCode.AuthBannedUser.value);
        boolean useBanUserDialog = NXToyCommonPreferenceController.getInstance().useBanDialog();
        boolean isInIdentityVerification = nxResult.errorCode==AuthErrorCode.NsrrsBlockIdentityVerification.value;

        // The ban dialog needs both the matching error code and the preference flag. A banned
        // result with the dialog turned off falls to the last branch and is dispatched with
        // isBannedUser false.
        if(isBannedUser && useBanUserDialog) {
            // The message is the error text followed by the code in parentheses. Both confirm and
            // dismiss dispatch with isBannedUser true, and no negative button is shown.
            showConfirmPopup(activity,
                    nxResult.errorText+"("+nxResult.errorCode+")",
                    NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm),
                    ()-> dispatchResult(true, nxResult),
                    ()-> dispatchResult(true, nxResult),
                    null
            );
        } else if(isInIdentityVerification) {
            // Confirm opens the verification page. Dismissing or pressing the cancel button
            // dispatches at once.
            showConfirmPopup(activity,
                    nxResult.errorText,
                    NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.npres_identity_verification),
                    () -> {
                        String releaseToken = getReleaseTokenInResult(nxResult);
                        // Without a token no browser opens and nothing resumes, so the result goes
                        // out at once.
                        if (NXStringUtil.isNullOrBlank(releaseToken)) {
                            dispatchResult(true, nxResult);
                            return;
                        }
                        // The callback is registered before the page is launched, so the next
                        // activity resume, such as on return from the browser, triggers dispatch.
                        // It unregisters itself first, so it fires only once.
                        NXPActivityLifecycleCallbackManager
                                .getInstance()
                                .addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                                    @Override
                                    public void onActivityResumed(Activity activity) {
                                        NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this);
                                        dispatchResult(true, nxResult);
                                    }
                                });
                        startIdentityVerificationWindow(activity, releaseToken);
                    },
                    ()->dispatchResult(true, nxResult),
                    ()->dispatchResult(true, nxResult)
            );
        } else{
            // Results that are not handled above go out unchanged, with isBannedUser false.
            dispatchResult(false, nxResult);
        }
    }

    /**
     * The three package-private interfaces carry the dialog's confirm, dismiss and negative-button
     * actions into showConfirmPopup.
     */
    interface ConfirmCallback {
        void onConfirm();
    }

    interface CancelCallback {
        void onCancel();
    }

    interface NegativeCallback {
        void onNegativeClick();
    }
}
