/*
 * Checks how NXPBanUserHandler turns login results into ban popups and callbacks, using
 * Robolectric alerts and a real activity controller. The handler is built with one of two
 * callbacks. The two-argument ban callback records both the banned flag and the result, while a
 * plain NPListener receives only results. Alerts are posted on the main looper, so the helpers
 * idle it before reading the latest dialog and after every click. The identity-verification case
 * also depends on the activity lifecycle, because the result is reported on the next resume after
 * the browser opens.
 */
package kr.co.callalin.npaccount.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.testsupport.TestEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.AuthErrorCode;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.toy.listener.NPListener;

@RunWith(RobolectricTestRunner.class)
public class NXPBanUserHandlerTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * The two lists run in parallel: index i in each comes from the same ban-callback call.
     */
    private final List<Boolean> handled = new ArrayList<>();
    private final List<NXToyResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnvironment.startApplication();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    private NXPBanUserHandler handler() {
        // The cast selects the constructor that takes the two-argument ban callback instead of
        // NPListener.
        return new NXPBanUserHandler(activity, (NXPBanUserHandler.NXPBanUserCallback) (banned, result) -> {
            handled.add(banned);
            results.add(result);
        });
    }

    private static AlertDialog alert() {
        // A posted dialog appears only after pending main-looper tasks run. A null return means no
        // alert was ever shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannedUserSeesThePopupAndIsReportedBannedOnce() {
        NXToyResult banned = new NXToyResult(AuthErrorCode.AuthBannedUser.value, "Banned", "", 0);
        handler().onResult(banned);
        AlertDialog alert = alert();
        // The popup shows the result text with the error code appended in parentheses.
        assertEquals("Banned(" + AuthErrorCode.AuthBannedUser.value + ")", shadowOf(alert).getMessage().toString());
        // Nothing is reported while the popup is still open.
        assertTrue(handled.isEmpty());

        click(alert, AlertDialog.BUTTON_POSITIVE);
        // Cancelling after the click must not report a second time, which the one-element lists
        // below confirm.
        alert.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), handled);
        assertEquals(List.of(banned), results);
    }

    @Test
    public void withoutTheBanDialogOrBanEveryResultPassesThroughAsNotBanned() {
        // With the ban dialog turned off, even the banned code passes through as not banned. The
        // flag is restored before the next call.
        NXToyCommonPreferenceController.getInstance().setUseBanDialog(false);
        handler().onResult(new NXToyResult(AuthErrorCode.AuthBannedUser.value, "Banned", "", 0));
        NXToyCommonPreferenceController.getInstance().setUseBanDialog(true);
        NXToyResult other = new NXToyResult(2101, "Not authorized.", "", 0);
        handler().onResult(other);
        // The NPListener form adds only to results, so results ends with three entries and handled
        // with two.
        new NXPBanUserHandler(activity, (NPListener) results::add).onResult(other);

        assertNull(alert());
        assertEquals(List.of(false, false), handled);
        assertEquals(other, results.get(2));
    }

    @Test
    public void identityVerificationOpensTheBrowserAndReportsOnResume() {
        ToyLoginResult blocked = new ToyLoginResult();
        blocked.errorCode = AuthErrorCode.NsrrsBlockIdentityVerification.value;
        blocked.errorText = "Verify to continue.";
        // The token holds a space and an ampersand so the test can check that it is form-encoded
        // into the query, giving "a+b%26c".
        blocked.result.nsrrsPenaltyInfo.releaseToken = "a b&c";
        new NXPBanUserHandler(activity, (NPListener) results::add).onResult(blocked);
        AlertDialog alert = alert();
        assertEquals("Verify to continue.", shadowOf(alert).getMessage().toString());
        assertEquals("Verify identity", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button uses a localized cancel label.
        assertEquals("취소", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        click(alert, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://identity-check.example/security/gamerestrict/toy?token=a+b%26c", intent.getDataString());
        assertTrue(results.isEmpty());

        // Two pause-resume cycles still give one report: the result is sent on the first resume
        // after the browser opens, and not again.
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of(blocked), results);

        // Declining verification reports the user as banned.
        handler().onResult(blocked);
        click(alert(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(true), handled);
        // Declining verification must not open the browser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void identityVerificationWithoutAReleaseTokenReportsOnConfirm() {
        ToyLoginResult blocked = new ToyLoginResult();
        blocked.errorCode = AuthErrorCode.NsrrsBlockIdentityVerification.value;
        blocked.errorText = "Verify to continue.";
        // This result has no release token, so the positive button has no URL to open and reports
        // the user as banned at once.
        handler().onResult(blocked);

        click(alert(), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of(true), handled);
    }
}
