/*
 * Exercises NXPLine under Robolectric, where each sign-in starts StubLoginActivity for a result
 * and the test feeds a prepared result back through NPActivityResultManager, the way a host
 * activity's onActivityResult would. Answers arrive through listeners, so each call is captured in
 * an Answer or an AtomicReference and waited on with TestEnvironment.waitFor. The tests cover how
 * a login result becomes provider info, the code for each kind of login failure, token and profile
 * queries after login, logout, and the constructor's need for a channel id setting.
 */
package com.callalin.platform.auth.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.testsupport.TestEnvironment;
import com.linecorp.linesdk.auth.StubLoginActivity;
import com.linecorp.linesdk.LineApiResponseCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

@RunWith(RobolectricTestRunner.class)
public class NXPLineTest {
    private Application app;
    private Activity activity;
    private NXPLine line;

    /** One NPAuthListener answer. */
    private static class Answer implements NPAuthListener {
        /**
         * -1 means "no answer yet": await waits until onResult overwrites it, so a real result
         * code of -1 would keep await waiting.
         */
        int code = -1;
        Bundle data;

        @Override
        public void onResult(int code, String errorDetail, Bundle data) {
            this.code = code;
            this.data = data;
        }

        /**
         * Returns this once onResult has run, so calls chain as in login().data.
         */
        Answer await() {
            TestEnvironment.waitFor(() -> code != -1);
            return this;
        }
    }

    @Before
    public void setUp() {
        app = TestEnvironment.startApplication();
        // NXPLine reads this setting when it is constructed; the last test clears it and expects
        // the constructor to throw.
        TestEnvironment.setSetting("LineLoginChannelId", "1650000000");
        // setup() takes the activity through create, start and resume, so it can start the login
        // screen for a result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        line = new NXPLine(app);
    }

    /** Hands the login screen's result to the manager as the host's onActivityResult would. */
    private void finishLogin(int resultCode, Intent result) {
        // Takes the latest startActivityForResult recorded on the activity; its requestCode is
        // passed back unchanged so the manager can match the result to the pending login.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StubLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // A null result means a successful sign-in: a signed-in result for user U123 whose name,
        // picture and email later assertions check.
        if (result == null) {
            result = StubLoginActivity.signedIn(app, started.intent, "U123", "Brown", "https://pic.example/u.png", "brown@line.example");
        }
        NPActivityResultManager.getInstance().onActivityResult(started.requestCode, resultCode, result);
    }

    /**
     * Signs in through the NPAuthListener path and waits; callers read KEY_ACCESSTOKEN from the
     * answer's data.
     */
    private Answer login() {
        Answer answer = new Answer();
        line.login(activity, answer);
        finishLogin(Activity.RESULT_OK, null);
        return answer.await();
    }

    @Test
    public void signInTurnsTheLoginResultIntoProviderInfo() {
        AtomicReference<NXPProviderAuthenticationInfo> info = new AtomicReference<>();
        // signIn reports through the provider-listener interface instead of NPAuthListener; any
        // failure ends the test with the error's code.
        line.signIn(activity, new NXPProviderAuthenticationListener() {
            public void onSuccess(NXPProviderAuthenticationInfo i) { info.set(i); }
            public void onFailure(NXPAuthError error) { fail("failure " + error.getCode()); }
        });
        finishLogin(Activity.RESULT_OK, null);
        TestEnvironment.waitFor(() -> info.get() != null);

        assertEquals(9003, info.get().getLoginType());
        assertEquals("U123", info.get().getId());
        assertEquals("brown@line.example", info.get().getEmail());
        // Only the token's presence is checked, since its bytes come from the SDK result; after
        // success isConnected must be true.
        assertTrue(info.get().getToken().length > 0);
        assertTrue(line.isConnected());
    }

    /** Signs in, hands the login screen's result on, and checks the failure code. */
    private void assertSignInFails(int resultCode, Intent result, int expectedCode) {
        // Each call starts a new sign-in on the same NXPLine, so the four cases below run one
        // after another on one instance, and isConnected must stay false after each.
        AtomicReference<NXPAuthError> error = new AtomicReference<>();
        line.signIn(activity, new NXPProviderAuthenticationListener() {
            public void onSuccess(NXPProviderAuthenticationInfo i) { fail("success"); }
            public void onFailure(NXPAuthError e) { error.set(e); }
        });
        finishLogin(resultCode, result);
        TestEnvironment.waitFor(() -> error.get() != null);
        assertEquals(expectedCode, error.get().getCode());
        assertFalse(line.isConnected());
    }

    @Test
    public void loginFailuresGiveTheirCodesAndLeaveLineDisconnected() {
        // A CANCEL response maps to the user-canceled code even though the activity result is
        // RESULT_OK, so the mapping reads the SDK response code and not only the activity result.
        assertSignInFails(Activity.RESULT_OK, StubLoginActivity.failed(LineApiResponseCode.CANCEL, "back"),
                NXToyErrorCode.LINE_LOGIN_USER_CANCELED.getCode());
        assertSignInFails(Activity.RESULT_OK, StubLoginActivity.failed(LineApiResponseCode.NETWORK_ERROR, "offline"),
                NXToyErrorCode.LINE_NETWORK_ERROR.getCode());
        // RESULT_CANCELED fails with 90202 even though the default signed-in intent is supplied,
        // so the activity result code is checked before the intent's contents.
        assertSignInFails(Activity.RESULT_CANCELED, null, 90202);
        // An empty intent carries no SDK result at all and ends in the general login-failed code.
        assertSignInFails(Activity.RESULT_OK, new Intent(), NXToyErrorCode.LINE_LOGIN_FAILED.getCode());
    }

    @Test
    public void getUserInfoAfterLoginReportsProfileTokenAndSavedEmail() {
        String token = login().data.getString("KEY_ACCESSTOKEN");
        // A new instance has no cached token: everything comes from the SDK and the saved email.
        NXPLine later = new NXPLine(app);
        // Double-brace initialisation: an anonymous Answer subclass whose initializer passes
        // itself to getUserInfo, after which await waits for its onResult.
        Bundle info = new Answer() {{ later.getUserInfo(app, this); }}.await().data;

        assertEquals("U123", info.getString("KEY_ID"));
        assertEquals("Brown", info.getString("KEY_PERSON_NAME"));
        assertEquals("https://pic.example/u.png", info.getString("KEY_PICTURE_URL"));
        assertEquals(token, info.getString("KEY_ACCESSTOKEN"));
        assertEquals("brown@line.example", info.getString("KEY_EMAIL"));
        // The new instance never logged in yet reports connected, so connection state is not held
        // only in the instance that logged in.
        assertTrue(later.isConnected());
    }

    @Test
    public void getAccessTokenAndRefreshAnswerTheSignedInToken() {
        String token = login().data.getString("KEY_ACCESSTOKEN");
        // getAccessToken answers under the same KEY_ACCESSTOKEN key that login used.
        assertEquals(token, new Answer() {{ line.getAccessToken(app, this); }}.await().data.getString("KEY_ACCESSTOKEN"));

        AtomicReference<String> refreshed = new AtomicReference<>();
        // A failure is recorded as text, so it ends the wait and then fails the equality check
        // instead of leaving the wait running.
        line.refreshAccessToken(app, new NXPOAuth.RefreshAccessTokenCallback() {
            public void onSuccess(String accessToken) { refreshed.set(accessToken); }
            public void onFailure(int code, String message, String detail) { refreshed.set("failed " + code); }
        });
        TestEnvironment.waitFor(() -> refreshed.get() != null);
        assertEquals(token, refreshed.get());
    }

    @Test
    public void logoutDisconnectsSoTokenAndUserInfoCallsFail() {
        login();
        // isConnect answers code 0 while signed in; after logout the same call answers
        // LINE_NOT_CONNECTED.
        assertEquals(0, new Answer() {{ line.isConnect(app, this); }}.await().code);
        assertTrue(line.isConnected());

        // Awaited so logout has finished before isConnected is checked.
        new Answer() {{ line.logout(app, this); }}.await();
        assertFalse(line.isConnected());
        assertEquals(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), new Answer() {{ line.isConnect(app, this); }}.await().code);
        assertEquals(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), new Answer() {{ line.getAccessToken(app, this); }}.await().code);
        Answer info = new Answer() {{ line.getUserInfo(app, this); }}.await();
        // getUserInfo after logout fails with LINE_GET_TOKEN_FAILED rather than
        // LINE_NOT_CONNECTED, and hands back no Bundle.
        assertEquals(NXToyErrorCode.LINE_GET_TOKEN_FAILED.getCode(), info.code);
        assertNull(info.data);

        AtomicReference<Integer> refreshFailure = new AtomicReference<>();
        // Refresh after logout must fail with LINE_NOT_CONNECTED; onSuccess ends the test at once.
        line.refreshAccessToken(app, new NXPOAuth.RefreshAccessTokenCallback() {
            public void onSuccess(String accessToken) { fail("refreshed"); }
            public void onFailure(int code, String message, String detail) { refreshFailure.set(code); }
        });
        TestEnvironment.waitFor(() -> refreshFailure.get() != null);
        assertEquals(NXToyErrorCode.LINE_NOT_CONNECTED.getCode(), (int) refreshFailure.get());
    }

    @Test
    public void getFriendsIsNotSupportedAndAMissingChannelIdIsRefused() {
        AtomicReference<String> friends = new AtomicReference<>();
        // friends is read right after the call with no wait, so getFriends must answer on the
        // calling thread; the joined string shows code 90200, message "not supported", hasNext
        // false and a null list.
        line.getFriends(app, false, (code, message, hasNext, list) -> friends.set(code + " " + message + " " + hasNext + " " + list));
        assertEquals("90200 not supported false null", friends.get());

        // Clearing the setting after setUp only matters for instances built afterwards, and the
        // constructor refuses the missing id.
        TestEnvironment.setSetting("LineLoginChannelId", null);
        try {
            new NXPLine(app);
            fail("no channel id accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
