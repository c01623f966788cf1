/*
 * Tests the trusted-device status query and settings dialog against a local stub server under
 * Robolectric. Each test installs a session through the session manager and seeds the stub's user
 * record with a status code. It then either calls requestStatus or opens the settings web dialog,
 * which it drives by passing custom-scheme URLs to the dialog's WebViewClient. Results arrive on
 * callbacks and are polled with TestEnvironment.waitFor, so each helper clears its holder before
 * it triggers a call. Within one test, the NXPTrustedDevice singleton keeps a cached status
 * between dialog openings.
 */
package kr.co.callalin.npaccount.security.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.npaccount.R;
import com.callalin.stub.ToyServerStub;
import com.callalin.stub.TrustedDeviceServerState;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

@RunWith(RobolectricTestRunner.class)
public class NXPTrustedDeviceTest {
    private ToyServerStub server;
    private TrustedDeviceServerState state;
    private Activity activity;
    /**
     * Holds the settings callback's report. openSettings and assertAlert reset it to null so that
     * awaitSettings waits for the new report and does not return the previous one.
     */
    private final AtomicReference<NXPTrustedDeviceSettingsResult> settings = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = TestEnvironment.startServer();
        // Wraps the per-test server so each test can set the user record and status that the
        // validation endpoint answers with.
        state = new TrustedDeviceServerState(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the session stops a signed-in user from leaking into the next test through the
        // session-manager singleton.
        NXToySessionManager.getInstance().setSession(null);
        server.stop();
    }

    private static void signIn(String npToken, NXToyLoginType type) {
        // Every session uses user id "1001", the same id the tests seed into the stub, so only the
        // token and login type change between cases.
        NXToySessionManager.getInstance().setSession(new NXToySession("1001", npToken, type.getValue(), "um", 1L));
    }

    private static NXPTrustedDeviceStatusResult requestStatus() {
        // The callback fills this holder when the result arrives, and the wait below blocks until
        // that happens.
        AtomicReference<NXPTrustedDeviceStatusResult> answer = new AtomicReference<>();
        NXPTrustedDevice.getInstance().requestStatus(answer::set);
        TestEnvironment.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Opens the settings and returns the dialog's web view. */
    private WebView openSettings() {
        settings.set(null);
        NXPTrustedDevice.getInstance().showSettings(activity, settings::set);
        // The dialog fragment is added asynchronously and builds its Dialog later, so both must
        // exist before the web view is looked up.
        TestEnvironment.waitFor(() -> dialog() != null && dialog().getDialog() != null);
        // The web view is taken as the first child of the dialog's content view, so a different
        // dialog layout makes this cast fail.
        return (WebView) ((ViewGroup) dialog().getDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private NXPWebDialog dialog() {
        // Returns null until showSettings has added the fragment under this tag to the activity's
        // FragmentManager.
        return (NXPWebDialog) activity.getFragmentManager().findFragmentByTag("NXPWebDialog");
    }

    /** The page inside the sign-in URL that the web view loaded. */
    private static Uri page(WebView webView) {
        // The dialog loads a sign-in URL that carries the session token and wraps the real page in
        // its redirect parameter. The token is checked here and the redirect is unwrapped.
        Uri signIn = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/insign/sso", signIn.getPath());
        assertEquals(NXToySessionManager.getInstance().getSession().getNptoken(), signIn.getQueryParameter("token"));
        return Uri.parse(signIn.getQueryParameter("redirect"));
    }

    /**
     * The string-URL overload of shouldOverrideUrlLoading is deprecated, and it is the one called
     * below.
     */
    @SuppressWarnings("deprecation")
    private static void visit(WebView webView, String url) {
        // Calls the client's URL hook directly, and requires the client to claim each
        // custom-scheme URL instead of letting the web view load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    private NXPTrustedDeviceSettingsResult awaitSettings() {
        TestEnvironment.waitFor(() -> settings.get() != null);
        return settings.get();
    }

    /** The status a closed settings dialog reported, with code 0. */
    private NXPTrustedDeviceStatus closedStatus() {
        // A normal close must report error code 0 before its status is read.
        assertEquals(0, awaitSettings().errorCode);
        return settings.get().result.status;
    }

    @Test
    public void requestStatusMapsEachServerStatus() {
        // Indexed by server status minus one: codes 1 to 4 map in order, so status 3 gives
        // expected[2], NOT_REGISTERED_DEVICE.
        NXPTrustedDeviceStatus[] expected = {NXPTrustedDeviceStatus.REGISTERED, NXPTrustedDeviceStatus.NOT_REGISTERED_ANY_DEVICE,
                NXPTrustedDeviceStatus.NOT_REGISTERED_DEVICE, NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE};
        signIn("token", NXToyLoginType.LoginTypeNXCom);
        for (int status = 1; status <= 4; status++) {
            state.setUser("1001", "token", status);
            NXPTrustedDeviceStatusResult result = requestStatus();
            assertEquals(0, result.errorCode);
            assertEquals(expected[status - 1], result.result.status);
        }
    }

    @Test
    public void requestStatusErrorsComeWithUnknown() {
        // No session is set yet, so the result is 5001 with the need-to-login text and UNKNOWN.
        NXPTrustedDeviceStatusResult result = requestStatus();
        assertEquals(5001, result.errorCode);
        assertEquals(activity.getString(R.string.npres_trusted_device_need_to_login), result.errorText);
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, result.result.status);

        // A guest login is answered with 9302 even though the stub holds a matching record.
        signIn("guest", NXToyLoginType.LoginTypeGuest);
        state.setUser("1001", "guest", 1);
        assertEquals(9302, requestStatus().errorCode);

        signIn("token", NXToyLoginType.LoginTypeNXCom);
        // Status 7 is outside the mapped range 1 to 4 and comes back as 9304 with UNKNOWN.
        state.setUser("1001", "token", 7);
        result = requestStatus();
        assertEquals(9304, result.errorCode);
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, result.result.status);

        // The stub now expects a different token than the session holds, and the server's own
        // error code and text are passed through unchanged.
        state.setUser("1001", "newer-token", 1);
        result = requestStatus();
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        assertEquals("Not authorized.", result.errorText);
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, result.result.status);
    }

    @Test
    public void showSettingsRegistersTheDeviceOnTheRegistrationPage() {
        signIn("token", NXToyLoginType.LoginTypeNXCom);
        // Status 2, NOT_REGISTERED_ANY_DEVICE, routes to the registration page.
        state.setUser("1001", "token", 2);
        WebView webView = openSettings();
        Uri page = page(webView);
        assertEquals("/mobile/devices/registration", page.getPath());
        assertEquals("1000", page.getQueryParameter("serviceid"));
        // Here mid is the raw device UUID, while the ARENA test below expects its SHA-256 hex.
        assertEquals(NXToyCommonPreferenceController.getInstance().getUUID(), page.getQueryParameter("mid"));
        assertEquals("Android", page.getQueryParameter("os"));

        // The registration callback changes the cached status, and the close callback then reports
        // REGISTERED with code 0.
        visit(webView, "safetydevice://registration");
        visit(webView, "safetydevice://close");
        assertEquals(NXPTrustedDeviceStatus.REGISTERED, closedStatus());
    }

    @Test
    public void settingsPageDeletionCacheAndTokenChange() {
        // The ARENA environment adds a path prefix and hashes the device id in the page URL.
        TestEnvironment.setSetting("AuthenticationEnvironment", "ARENA");
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        signIn("token", NXToyLoginType.LoginTypeNXCom);
        state.setUser("1001", "token", 1);
        WebView webView = openSettings();
        Uri page = page(webView);
        assertEquals("/global/arena/mobile/devices", page.getPath());
        assertEquals(NXCrypto.sha256HexString(uuid), page.getQueryParameter("mid"));

        // Deleting another device keeps this one registered.
        visit(webView, "safetydevice://delete?key=other-device");
        visit(webView, "safetydevice://close");
        assertEquals(NXPTrustedDeviceStatus.REGISTERED, closedStatus());

        // The cached status opens the page without asking the server again.
        webView = openSettings();
        assertEquals("/global/arena/mobile/devices", page(webView).getPath());
        // Deleting this device's own key, the raw UUID and not its hash, turns the status into
        // NOT_REGISTERED_DEVICE.
        visit(webView, "safetydevice://delete?key=" + uuid);
        // Cancelling the dialog reports the status just as the close URL does.
        dialog().getDialog().cancel();
        assertEquals(NXPTrustedDeviceStatus.NOT_REGISTERED_DEVICE, closedStatus());
        // The next opening goes straight to the registration page, chosen from the updated cache.
        assertEquals("/global/arena/mobile/devices/registration", page(openSettings()).getPath());
        dialog().dismiss();
        // Called only to wait for and check the code-0 report that the dismissal triggers.
        closedStatus();
        // Three openings made one validation request, so the second and third were served from the
        // cache.
        assertEquals(1, server.getRequestCount(TrustedDeviceServerState.VALIDATE_PATH));

        // A new token drops the cache.
        state.setUser("1001", "token-2", 1);
        signIn("token-2", NXToyLoginType.LoginTypeNXCom);
        assertEquals("/global/arena/mobile/devices", page(openSettings()).getPath());
        // The second request shows that the token change bypassed the cache.
        assertEquals(2, server.getRequestCount(TrustedDeviceServerState.VALIDATE_PATH));
        dialog().dismiss();
        assertEquals(NXPTrustedDeviceStatus.REGISTERED, closedStatus());
    }

    @Test
    public void showSettingsErrorsShowAnAlertAndReportThroughIt() {
        signIn("token", NXToyLoginType.LoginTypeNXCom);
        // Status 4 is reported as 9301 through an alert with the can-not-register text instead of
        // the web dialog.
        state.setUser("1001", "token", 4);
        assertAlert(activity.getString(R.string.npres_trusted_device_can_not_register_anymore), false,
                9301, NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE);

        signIn("stale-token", NXToyLoginType.LoginTypeNXCom);
        // Server errors are shown as the server text followed by the code in parentheses.
        assertAlert("Not authorized.\n(2101)", true, 2101, NXPTrustedDeviceStatus.UNKNOWN);

        NXToySessionManager.getInstance().setSession(null);
        assertAlert(activity.getString(R.string.npres_trusted_device_need_to_login), true,
                5001, NXPTrustedDeviceStatus.UNKNOWN);
    }

    private void assertAlert(String message, boolean cancel, int code, NXPTrustedDeviceStatus status) {
        // Remembering the latest alert lets the wait detect a new one, because ShadowAlertDialog
        // still returns the alert from the previous step.
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        settings.set(null);
        NXPTrustedDevice.getInstance().showSettings(activity, settings::set);
        TestEnvironment.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(previous, alert);
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // The positive button and cancel must both fire the settings callback, and the cases above
        // cover each path.
        if (cancel) {
            alert.cancel();
        } else {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        NXPTrustedDeviceSettingsResult result = awaitSettings();
        assertEquals(code, result.errorCode);
        assertEquals(status, result.result.status);
    }
}
