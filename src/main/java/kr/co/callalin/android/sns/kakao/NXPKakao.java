package kr.co.callalin.android.sns.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoInvitation;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Auth plugin over the Kakao game SDK session. It keeps an in-memory cache of invitable friend
 * profiles keyed by member key, which is how invite targets are resolved.
 */
public class NXPKakao extends NPAuthPlugin {

    public static final String SERVICE_NAME = "kakao";

	/**
	 * Result Bundle keys. getUserInfo also uses literal keys such as KEY_ID, KEY_PERSON_NAME,
	 * KEY_PICTURE_URL and KEY_ACCESSTOKEN.
	 */
	public static final String KEY_MEMBER_KEY = "KEY_MEMBER_KEY";
	public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";
	public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";
	public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";
	public static final String KEY_INVITABLE_FRIENDS_COUNT = "KEY_INVITABLE_FRIENDS_COUNT";
	public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";
	public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";

	/**
	 * Private preferences file. It holds the has-logged-in flag read by isConnectionSupported and
	 * the nickname agreement set.
	 */
	private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";
	private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN";
	private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";

	private final SharedPreferences preferences;

	private boolean initialized = false;
	/**
	 * Keyed by member key. Entries with a null or empty member key are never stored, so they can
	 * never be looked up for an invite.
	 */
	private final HashMap<String, KGKakaoProfile> invitableFriends = new HashMap<>();

    public NXPKakao(Context applicationContext) {
        super(applicationContext);

		preferences = applicationContext.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
	}

	/*------------------------------------- [ Private Method ] -------------------------------------*/

	/**
     * 초대 가능한 친구 리스트 초기화
     */
    private void clearInvitableFriends() {
    	invitableFriends.clear();
	}

    /**
     * 친구 리스트에서 프로필 정보를 반환
     * @param memberKey 반환할 프로필의 멤버키값
     * @return memberKey에 해당하는 KGKakaoProfile 객체
     */
    @Nullable
    private KGKakaoProfile getInvitableFriend(@NonNull String memberKey) {
    	// A null or empty key returns null without touching the cache. @NonNull alone does not
    	// stop a null from arriving.
    	if (NXStringUtil.isNullOrEmpty(memberKey)) {
    		return null;
		}

    	return invitableFriends.get(memberKey);
	}

    /**
     * 친구 목록 로딩 실행
     * @param listener 친구 목록 로딩 완료시 실행될 콜백 함수
     */
    private void loadFriends(NPAuthListener listener) {
    	KGPlayer.loadFriendPlayers(new KakaoFriendsCallback(listener));
	}

    /**
     * invite 대상 친구 목록 로딩 실행
     * @param rangeStartIndex 시작 인덱스
     * @param count 대상 카운트
     * @param listener invite 대상 목록 로딩 완료시 실행될 콜백 함수
     */
    private void loadInvitableFriends(int rangeStartIndex, int count, NPAuthListener listener) {
    	// A request starting at index 0 empties the cache first, so a fresh first page drops stale
    	// profiles. Later pages add to what is already cached.
    	if (rangeStartIndex == 0) {
    		clearInvitableFriends();
		}

    	KGKakaoInvitation.loadInvitableFriendProfiles(0, rangeStartIndex, count, new KakaoInvitableFriendsCallback(this, listener));
	}

    /**
     * 카카오 계정 로그인 실행
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오 계정 로그인 완료시 실행될 콜백 함수
     */
    private void loginKakao(@NonNull Activity activity, NPAuthListener listener) {
		KGSessionForCustomUI.loginKakao(activity, KGKakaoAuthType.KakaoAllType, new KakaoLoginCallback(this, listener));
    }

    /**
     * invite 대상 프로필 목록에 추가
     * @param profile invite 대상 프로필
     */
    void saveInvitableFriend(@NonNull KGKakaoProfile profile) {
    	String memberKey = profile.getMemberKey();
    	if (NXStringUtil.isNullOrEmpty(memberKey)) {
    		return;
		}

    	invitableFriends.put(memberKey, profile);
	}

	/**
	 * Set by KakaoSessionStartCallback once the SDK session has started.
	 */
	void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * After an interactive login: records the flag isConnectionSupported reads, then reports the
	 * player through refreshLocalPlayer, as login does when already logged in.
	 */
	void onLoggedIn(NPAuthListener listener) {
		preferences.edit().putBoolean(PREF_KEY_HAS_LOGGED_IN, true).apply();
		refreshLocalPlayer(applicationContext, listener);
	}

	/*-------------------------------------- [ Public Method ] -------------------------------------*/

    /**
     * 인증 과정에서 발급된 accesstoken을 반환
     * @return 발급된 accesstoken
     */
    public String getAccessToken() {
    	return KGSession.getAccessToken();
	}

    /**
     * KGLocalPlayer 객체를 통해 현재 계정의 memberKey 값을 반환
     * @return KGLocalPlayer 객체에서 획득한 memberKey
     */
    @Nullable
    public String getCurrentMemberKey() {
       	KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
		// With no current player the result is null, not an exception.
		if (currentPlayer == null) {
			ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");
			return null;
		}

		String memberKey = currentPlayer.getMemberKey();
		ToyLog.dd("NXPKakao.getCurrentMemberKey, memberKey:" + memberKey);

		return memberKey;
	}

    /**
     * KGLocalPlayer 객체를 통해 현재 계정의 playerId 값을 반환
     * @return KGLocalPlayer 객체에서 획득한 playerId
     */
    @Nullable
    public String getCurrentPlayerId() {
		KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
		if (currentPlayer == null) {
			ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");
			return null;
		}

		String playerId = currentPlayer.getPlayerId();
		ToyLog.dd("NXPKakao.getCurrentPlayerId, playerId:" + playerId);

		return playerId;
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		if (listener == null) { return; }
		if (!isConnected()) {
			listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("KEY_ACCESSTOKEN", getAccessToken());
		listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
	}

	/**
	 * The friends of getFriends(Context, NPAuthListener), one Bundle each; they come in one page
	 * and are loaded anew on every call.
	 */
	@Override
	public void getFriends(Context context, boolean forceRefresh, NPAuthFriendsListener listener) {
		getFriends(context, (errorCode, errorDetail, data) -> {
			if (listener != null) {
				listener.onResult(errorCode, errorDetail, false,
						data == null ? null : data.getParcelableArrayList(KEY_FRIEND_LIST));
			}
		});
	}

	/**
     * 현재 로그인된 유저의 카카오톡 친구 목록 요청
     * @param context 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오톡 친구 목록 요청 완료시 실행될 콜백 함수
     */
    public void getFriends(@NonNull Context context, NPAuthListener listener) {
		// The local player is refreshed first. On failure, including KAKAO_NOT_CONNECTED, the
		// error is passed to the listener unchanged and friends are not loaded.
		refreshLocalPlayer(context, (errorCode, errorDetail, data) -> {
			if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				if (listener != null) {
					listener.onResult(errorCode, errorDetail, data);
				}
				return;
			}

			loadFriends(listener);
		});
	}

    /**
     * 초대 가능한 친구 목록 요청
     * @param context 컨텍스트를 얻을 수 있는 액티비티
     * @param rangeStartIndex 결과 리스트에서 시작할 인덱스
     * @param count 결과 리스트에서 가져올 데이터의 수
     * @param listener 초대 가능한 친구 목록 로딩 완료시 실행될 콜백 함수
     */
    public void getInvitableFriends(Context context, int rangeStartIndex, int count, NPAuthListener listener) {
		// Same rule as getFriends: a failed refresh is forwarded as is and no invitable friends
		// are requested.
		refreshLocalPlayer(context, (errorCode, errorDetail, data) -> {
			if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				if (listener != null) {
					listener.onResult(errorCode, errorDetail, data);
				}
				return;
			}

			loadInvitableFriends(rangeStartIndex, count, listener);
		});
	}

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
		refreshLocalPlayer(context, (errorCode, errorDetail, data) -> {
			if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				if (listener != null) {
					listener.onResult(errorCode, errorDetail, data);
				}
				return;
			}

			// Only reached after a successful refresh. The code assumes a current player exists at
			// this point.
			KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
			String playerId = currentPlayer.getPlayerId();
			String memberKey = currentPlayer.getMemberKey();

			ToyLog.d("Kakao getUserInfo is success, playerId: " + playerId + ", memberKey: " + memberKey);

			if (listener != null) {
				// The cast requires the player's IdP profile to be a Kakao profile.
				KGKakaoProfile profile = (KGKakaoProfile) currentPlayer.getIdpProfile();
				Bundle bundle = new Bundle();
				bundle.putString("KEY_ID", playerId);
				bundle.putString(KEY_MEMBER_KEY, memberKey);
				bundle.putString("KEY_PERSON_NAME", profile.getNickname());
				bundle.putString(KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
				bundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
				bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());
				bundle.putInt(KEY_REMAINING_INVITE_COUNT, profile.getRemainingInviteCount());
				bundle.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, profile.getRemainingGroupMessageCount());
				// The token is read when this callback runs, not when getUserInfo was called.
				bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

				listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
			}
		});
	}

    /**
     * 카카오 SDK 초기화
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오 SDK 초기화 완료시 실행될 콜백 함수
     */
    public void initialize(@NonNull Activity activity, NPAuthListener listener) {
    	// Once initialized is set, a repeat call reports success with null data and does not start
    	// the session again.
    	if (initialized) {
			ToyLog.d("NXPKakao.initialize - Already initialized");
    		if (listener != null) {
				listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
			}

    		return;
		}

        KGSession.start(activity, new KakaoSessionStartCallback(this, listener));
	}

    /**
     * 카카오 SDK 로그인 여부를 콜백으로 반환
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오 SDK 로그인 여부 반환시 실행될 콜백 함수
     */
    @Override
    public void isConnect(Context activity, NPAuthListener listener)
    {
        // With a null listener nothing is reported, and the login state is not even checked.
        if (listener == null) { return; }
		if (isConnected())
		{
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
		}
		else
        {
			listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
		}
    }

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public boolean needToLinkMemIdToNpsn() {
		return true;
	}

	@Override
	public boolean supportSocialConnectWithGuest() {
		return false;
	}

    /**
     * 카카오 SDK 로그인 여부 반환
     * @return 로그인 여부
     */
    @Override
	public boolean isConnected()
	{
        boolean isLoggedIn = KGSession.isLoggedIn();
		ToyLog.d("NXPKakao.isConnected, isLoggedIn:" + isLoggedIn);

		return isLoggedIn;
	}

    /**
     * 카카오 SDK 사용 가능 여부 반환 (국가)
     * @return 사용 가능 여부
     */
    public boolean isConnectionSupported() {
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
		NXLocale.LOCALE gameLocale = localeManager.getLocale();
		NXLocale.LOCALE deviceLocale = NXLocale.getLocaleCode(Locale.getDefault().toString());
		NXLocale.COUNTRY country = localeManager.getCountry();
		boolean hasLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);

		ToyLog.d("NXPKakao.isConnectionSupported, locale:" + gameLocale.name()
				+ ", deviceLocale:" + deviceLocale.name()
				+ ", country:" + country.name()
				+ ", hasLoggedIn:" + hasLoggedIn
		);

		// Any single condition is enough. For example, a device locale of KO_KR passes even when
		// the game locale and country are not Korean. A stored has-logged-in flag passes
		// regardless of locale, and it reads false when never written.
		return gameLocale == NXLocale.LOCALE.KO_KR ||
				deviceLocale == NXLocale.LOCALE.KO_KR ||
				country == NXLocale.COUNTRY.Korea ||
				hasLoggedIn;
	}

	public boolean isNicknameUsageAgreed(String serviceCode, String nickname) {
		// If no set was ever saved, the result is null and the answer is false.
		Set<String> agreements = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);
    	// The stored entry is serviceCode, a dash, then nickname. For example, "svc" and "Bob"
    	// become "svc-Bob".
    	return agreements != null && agreements.contains(serviceCode + "-" + nickname);
	}

    /**
     * 카카오 계정 로그인 시작
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오 계정 로그인 완료시 실행될 콜백 함수
     */
    @Override
	public void login(Activity activity, NPAuthListener listener) {
    	// A successful refresh means a session already exists. Its data is returned as-is and no
    	// login UI is shown.
    	refreshLocalPlayer(activity.getApplicationContext(), (errorCode, errorDetail, data) -> {
			if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
				ToyLog.d("Kakao is already logged in, playerId:"
						+ data.getString("KEY_ID"));

				if (listener != null) {
					listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
				}

				return;
			}

			// Any refresh failure, not only not-connected, falls through to the interactive login.
			loginKakao(activity, listener);
		});
	}

    /**
     * 카카오 계정 로그아웃 실행
     * @param context 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오 계정 로그아웃 완료시 실행될 콜백 함수
     */
    @Override
	public void logout(Context context, NPAuthListener listener)
	{
		// Logout needs the NPAccount activity, not the Context passed in; that parameter is
		// ignored.
		if (NPAccount.getInstance() == null) {
			int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
			ToyLog.e("Kakao logout is failed, errorCode: " + errorCode
					+ ", errorDetail: NPAccount is null.");

			if (listener != null) {
				listener.onResult(errorCode, "NPAccount is null.", null);
			}

			return;
		}

		Activity activity = NPAccount.getInstance().getActivity();
		// A finishing or absent activity fails with KAKAO_LOGOUT_FAILED before the SDK is called.
		if (NXActivityUtil.isNotRunningActivity(activity)) {
			int errorCode = NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode();
			ToyLog.e("Kakao logout is failed, errorCode: " + errorCode
					+ ", errorDetail: Activity is not running");
			if (listener != null) {
				listener.onResult(errorCode, "Activity is not running", null);
			}

			return;
		}

		// The cache is emptied before the SDK logout runs, so it stays empty even if that logout
		// fails.
		clearInvitableFriends();
		KGSessionForCustomUI.logout(activity, new KakaoLogoutCallback(listener));
	}

    /**
     * 카카오톡의 친구 (오픈)채팅탭을 실행시킨다.
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 카카오톡 친구 (오픈)채팅탭 실행 완료시 실행될 콜백 함수
     */
    public void openKakaoTalkChattingTab(@NonNull Activity activity, NPAuthListener listener) {
		KGKakaoGuildChat.openKakaoTalkChattingTab(activity, new KakaoChattingTabCallback(listener));
	}

    /**
     * KGLocalPlayer 객체에서 member 정보를 다시 불러옴
     * @param context 컨텍스트를 얻을 수 있는 액티비티
     * @param listener member 정보 로딩 완료시 실행될 콜백 함수
     */
	public void refreshLocalPlayer(@NonNull Context context, NPAuthListener listener) {
    	// Every refresh path starts here. When not logged in, the listener gets
    	// KAKAO_NOT_CONNECTED and the SDK is not called.
    	if (!isConnected()) {
			if (listener != null) {
				listener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
			}

			return;
		}

		KGIdpProfile.refreshLocalIdpProfile(new KakaoRefreshPlayerCallback(this, context, listener));
	}

    /**
     * invite 대상 유저에 메세지 전송
     * @param memberKey invite 대상 유저의 memberKey
     * @param message invite 대상 유저에게 보낼 메세지
     * @param executeUrl 메세지에 부가할 값
     * @param listener 메세지 전송 완료시 실행될 콜백 함수
     */
    public void sendInviteMessage(@NonNull String memberKey, @NonNull String message, @NonNull Map<String, String> executeUrl, NPAuthListener listener) {
		// The target must already be in the invitable-friends cache. Logout and a reload from
		// index 0 both empty it, so the list must be loaded again before inviting.
		KGKakaoProfile profile = getInvitableFriend(memberKey);
		if (profile == null) {
			int errorCode = NXToyErrorCode.KAKAO_NOT_FOUND_INVITABLE_FRIEND.getCode();
			ToyLog.e("Kakao sendInviteMessage is failed, errorCode: " + errorCode
					+ ", errorDetail: Failed getInvitableFriend with memberKey.");
			if (listener != null) {
				listener.onResult(errorCode, "Failed getInvitableFriend with memberKey.", null);
			}

			return;
		}

		KGKakaoInvitation.sendInviteMessage(0, profile, message, executeUrl, new KakaoSendInviteCallback(listener, profile));
	}

    public void setNicknameUsageAgreed(String serviceCode, String nickname) {
		// Copy: the set returned by SharedPreferences must not be modified in place
		Set<String> agreements = new HashSet<>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<>()));
		agreements.add(serviceCode + "-" + nickname);

		// apply() updates the in-memory preferences at once and writes to disk asynchronously.
		preferences.edit().putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, agreements).apply();
	}

    /**
     * 카카오톡 그룹 채팅 이용 약관 화면 출력
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 그룹 채팅 이용 약관 확인 여부 반환시 실행될 콜백 함수
     */
    public void showGuildChatAgreement(@NonNull Activity activity, NPAuthListener listener) {
		KGKakaoGuildChat.showGuildChatAgreementView(activity, new KakaoGuildChatAgreementCallback(listener));
	}

    /**
     * 카카오 유저의 메세지 수신 여부 설정 창 출력
     * @param activity 컨텍스트를 얻을 수 있는 액티비티
     * @param listener 유저의 수신 여부 설정 변경값 반환시 실행될 콜백 함수
     */
    public void showKakaoMessageSettings(@NonNull Activity activity, NPAuthListener listener) {
		KGKakaoTalkMessage.showAllowMessageSettingView(activity, new KakaoMessageSettingsCallback(listener));
	}
}
