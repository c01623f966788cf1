package kr.co.callalin.android.sns.kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.testsupport.TestEnvironment;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NPAccount;

@RunWith(RobolectricTestRunner.class)
public class NXPKakaoTest {
    private static final int SUCCESS = NXToyErrorCode.SUCCESS.getCode();

    private NXPKakao kakao;
    private Activity activity;
    private KGKakaoProfile profile;
    private KGLocalPlayer player;

    /** One listener answer. */
    private static final class Answer implements NPAuthListener {
        int code = -1;
        Bundle data;

        @Override
        public void onResult(int code, String errorDetail, Bundle data) {
            this.code = code;
            this.data = data;
        }
    }

    private static Answer call(Consumer<NPAuthListener> action) {
        Answer answer = new Answer();
        action.accept(answer);
        return answer;
    }

    private static KGKakaoProfile profile(String memberKey, String nickname) {
        return new KGKakaoProfile(memberKey, nickname, nickname + ".png", nickname + "_s.png");
    }

    @Before
    public void setUp() throws Exception {
        kakao = new NXPKakao(TestEnvironment.startApplication());
        KGSession.reset();
        Field account = NPAccount.class.getDeclaredField("instance");
        account.setAccessible(true);
        account.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        profile = profile("m-1", "Bob");
        profile.remainingInviteCount = 1;
        player = new KGLocalPlayer("p-1", profile);
    }

    @Test
    public void initializeStartsTheSessionOnceAndAnswersSuccessAgain() {
        assertEquals(SUCCESS, call(l -> kakao.initialize(activity, l)).code);
        assertEquals(SUCCESS, call(l -> kakao.initialize(activity, l)).code);
        assertEquals(1, KGSession.startCount);
    }

    @Test
    public void loginWhenLoggedInReportsThePlayerWithoutTheLoginScreen() {
        KGSession.setPlayer(player);
        // No account is set, so a login screen would be canceled.
        Answer login = call(l -> kakao.login(activity, l));

        assertEquals(SUCCESS, login.code);
        assertEquals("p-1", login.data.getString("KEY_ID"));
    }

    @Test
    public void interactiveLoginThenUserInfoAndAccessTokenReportThePlayer() {
        KGSession.account = player;
        Answer login = call(l -> kakao.login(activity, l));
        Answer info = call(l -> kakao.getUserInfo(activity, l));
        Answer token = call(l -> kakao.getAccessToken(activity, l));

        assertEquals(SUCCESS, login.code);
        assertEquals("p-1", login.data.getString("KEY_ID"));
        assertEquals("m-1", login.data.getString(NXPKakao.KEY_MEMBER_KEY));
        assertEquals(SUCCESS, info.code);
        assertEquals("p-1", info.data.getString("KEY_ID"));
        assertEquals("Bob", info.data.getString("KEY_PERSON_NAME"));
        assertEquals("Bob_s.png", info.data.getString("KEY_PICTURE_URL"));
        assertEquals(1, info.data.getInt(NXPKakao.KEY_REMAINING_INVITE_COUNT));
        assertEquals(KGSession.getAccessToken(), info.data.getString("KEY_ACCESSTOKEN"));
        assertEquals(SUCCESS, token.code);
        assertEquals(KGSession.getAccessToken(), token.data.getString("KEY_ACCESSTOKEN"));
    }

    @Test
    public void canceledLoginAndCallsWhileLoggedOutReportTheirErrors() {
        assertEquals(NXToyErrorCode.KAKAO_LOGIN_USER_CANCELED.getCode(), call(l -> kakao.login(activity, l)).code);
        assertFalse(kakao.isConnected());
        Answer token = call(l -> kakao.getAccessToken(activity, l));
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), token.code);
        assertNull(token.data);
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), call(l -> kakao.getUserInfo(activity, l)).code);
    }

    @Test
    public void getFriendsReportsOneBundleAFriendOrNotConnected() {
        player.friends.add(new KGPlayer("p-2", profile("m-2", "Ann")));
        Object[] answer = new Object[2];
        kakao.getFriends(activity, false, (code, message, hasNext, friends) -> {
            answer[0] = code;
            answer[1] = friends;
        });
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), answer[0]);
        assertNull(answer[1]);

        KGSession.setPlayer(player);
        kakao.getFriends(activity, true, (code, message, hasNext, friends) -> {
            answer[0] = code;
            answer[1] = friends;
        });
        List<?> friends = (List<?>) answer[1];
        assertEquals(SUCCESS, answer[0]);
        assertEquals(1, friends.size());
        assertEquals("p-2", ((Bundle) friends.get(0)).getString("KEY_ID"));
        assertEquals("Ann", ((Bundle) friends.get(0)).getString("KEY_PERSON_NAME"));
    }

    @Test
    public void invitableFriendsPagesFillTheCacheThatSendInviteMessageReads() {
        Collections.addAll(player.invitableFriends, profile("m-2", "Ann"), profile("m-3", "Cid"), profile("m-4", "Dee"));
        KGSession.setPlayer(player);
        int notFound = NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode();

        Answer page = call(l -> kakao.getInvitableFriends(activity, 0, 2, l));
        assertEquals(SUCCESS, page.code);
        assertEquals(2, page.data.getInt(NXPKakao.KEY_INVITABLE_FRIENDS_COUNT));
        assertEquals(2, page.data.getParcelableArrayList(NXPKakao.KEY_FRIEND_LIST).size());
        assertEquals(notFound, call(l -> kakao.sendInviteMessage("m-4", "hi", Collections.emptyMap(), l)).code);
        Answer sent = call(l -> kakao.sendInviteMessage("m-3", "hi", Collections.emptyMap(), l));
        assertEquals(SUCCESS, sent.code);
        assertEquals("m-3", sent.data.getString(NXPKakao.KEY_MEMBER_KEY));

        // A later page adds to the cache; a page from index 0 replaces it.
        call(l -> kakao.getInvitableFriends(activity, 2, 2, l));
        call(l -> kakao.getInvitableFriends(activity, 0, 1, l));
        assertEquals(notFound, call(l -> kakao.sendInviteMessage("m-3", "hi", Collections.emptyMap(), l)).code);
        // m-2 is cached, but the player's one invite is used.
        assertEquals(NXToyErrorCode.KAKAO_SEND_INVITE_FAILED.getCode(),
                call(l -> kakao.sendInviteMessage("m-2", "hi", Collections.emptyMap(), l)).code);
    }

    @Test
    public void logoutNeedsNPAccountAndEmptiesTheInviteCache() {
        player.invitableFriends.add(profile("m-2", "Ann"));
        KGSession.setPlayer(player);
        call(l -> kakao.getInvitableFriends(activity, 0, 10, l));

        assertEquals(NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode(), call(l -> kakao.logout(activity, l)).code);
        assertTrue(kakao.isConnected());

        NPAccount.getInstance(activity);
        assertEquals(SUCCESS, call(l -> kakao.logout(activity, l)).code);
        assertEquals(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), call(l -> kakao.isConnect(activity, l)).code);
        assertEquals(NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode(),
                call(l -> kakao.sendInviteMessage("m-2", "hi", Collections.emptyMap(), l)).code);
    }

    @Test
    public void connectionIsSupportedForKoreanLocaleOrCountryOrAfterALogin() {
        NXToyCommonPreferenceController settings = NXToyCommonPreferenceController.getInstance();
        Locale deviceLocale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            settings.setLocale("en_US");
            settings.setCountry("US");
            assertFalse(kakao.isConnectionSupported());
            settings.setCountry("KR");
            assertTrue(kakao.isConnectionSupported());
            settings.setCountry("US");
            settings.setLocale("ko_KR");
            assertTrue(kakao.isConnectionSupported());
            settings.setLocale("en_US");
            Locale.setDefault(Locale.KOREA);
            assertTrue(kakao.isConnectionSupported());
            Locale.setDefault(Locale.US);

            KGSession.account = player;
            call(l -> kakao.login(activity, l));
            assertTrue(kakao.isConnectionSupported());
        } finally {
            Locale.setDefault(deviceLocale);
        }
    }

    @Test
    public void nicknameAgreementIsKeptPerServiceAndNickname() {
        kakao.setNicknameUsageAgreed("svc", "Bob");

        NXPKakao later = new NXPKakao(activity);
        assertTrue(later.isNicknameUsageAgreed("svc", "Bob"));
        assertFalse(later.isNicknameUsageAgreed("svc", "Ann"));
        assertFalse(later.isNicknameUsageAgreed("app", "Bob"));
    }

    @Test
    public void kakaoTalkScreensAnswerSuccessOrTheirError() {
        assertEquals(NXToyErrorCode.KAKAO_CHATTING_TAB_FAILED.getCode(), call(l -> kakao.openKakaoTalkChattingTab(activity, l)).code);
        assertEquals(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_FAILED.getCode(), call(l -> kakao.showGuildChatAgreement(activity, l)).code);
        assertEquals(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), call(l -> kakao.showKakaoMessageSettings(activity, l)).code);

        KGSession.setPlayer(player);
        profile.allowedMessage = false;
        assertEquals(SUCCESS, call(l -> kakao.openKakaoTalkChattingTab(activity, l)).code);
        assertEquals(SUCCESS, call(l -> kakao.showGuildChatAgreement(activity, l)).code);
        Answer settings = call(l -> kakao.showKakaoMessageSettings(activity, l));
        assertEquals(SUCCESS, settings.code);
        assertFalse(settings.data.getBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, true));
    }
}
