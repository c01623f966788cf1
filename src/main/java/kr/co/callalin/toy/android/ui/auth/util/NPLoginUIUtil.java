/*
 * Maps integer login-type codes to what the login screens show: a sort priority, button and
 * account names, per-user greeting text, drawable ids, and which types may be displayed at all.
 * Most methods first turn the integer into an NXToyLoginType with
 * convertIntLoginTypeToEnumLoginType, then switch on it. Text comes from the NXToyLocaleManager
 * singleton. For the NXArena type, three methods also read region flags from
 * NXToyCommonPreferenceController to pick a Japan-specific string. filterDisplayableMembershipList
 * and sortDisplayPriority change the list they are given rather than building a new one, and types
 * without a case fall back to "", -1 or priority 100.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Holds only static helpers and no state, so every call depends only on its arguments and the
 * shared singletons it reads.
 */
public class NPLoginUIUtil {

	/**
	 * Sorts the list in place, ascending by display priority. A null list is logged and ignored,
	 * and lists of zero or one element are not touched. Example: [Guest, Google, FaceBook] have
	 * priorities 9999, 1 and 0, so they end up as [FaceBook, Google, Guest]. Collections.sort is
	 * stable, so types that share a priority, such as all those falling to 100, keep their
	 * relative order.
	 */
	public static void sortDisplayPriority(List<Integer> membershipList) {
		ToyLog.d("setMembershipList :" + membershipList);
		if (membershipList == null) {
			ToyLog.d("membershipList is null");
			return;
		}
		if (membershipList.size() > 1) {
			 Collections
					.sort(membershipList, new Comparator<Integer>() {
						@Override
						public int compare(Integer o1, Integer o2) {
							// Subtracting cannot overflow because every priority lies between 0
							// and 9999. A null element would throw NullPointerException when it is
							// unboxed into the int parameter.
							return getDisplayPriorityForIntegrationAccount(o1)
									- getDisplayPriorityForIntegrationAccount(o2);
						}
					});
		}
	}

	/**
	 * A lower value sorts earlier. Named social and NX types take 0 to 11, and any other
	 * recognised type, NXNet among them, takes 100. GameCenter (9998) and Guest (9999) are pushed
	 * to the end, with Guest last of all.
	 */
	public static int getDisplayPriorityForIntegrationAccount(int type) {
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(type)) {
			case LoginTypeFaceBook:
				return 0;
			case LoginTypeGoogle:
				return 1;
			case LoginTypeNaver:
				return 2;
			case LoginTypeApple:
				return 3;
			case LoginTypeTwitter:
				return 4;
			case LoginTypeLine:
				return 5;
			case LoginTypeNXCom:
				return 6;
			case LoginTypeNXArena:
				return 7;
			case LoginTypeNXJapan:
				return 8;
			case LoginTypeNaverChannel:
				return 10;
			case LoginTypeEmail:
				return 11;
			case LoginTypeGuest:
				return 9999;
			case LoginTypeGameCenter:
				return 9998;
			default:
				return 100;
		}
	}

	/**
	 * Returns the localized name of the login provider. Several types share one label: both Naver
	 * types get the Naver string, and the four NX types get one Nexon string.
	 */
	public static String getNameFromLoginType(int loginType) {
		NXToyLocaleManager manager = NXToyLocaleManager.getInstance();

		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
				return manager.getString(R.string.nplogin_type_naver_btn);
			case LoginTypeNXCom:
			case LoginTypeNXNet:
			case LoginTypeNXArena:
			case LoginTypeNXJapan:
				return manager.getString(R.string.nplogin_type_nexon_btn);
			case LoginTypeFaceBook:
				return manager.getString(R.string.nplogin_type_facebook_btn);
			case LoginTypeGoogle:
				return manager.getString(R.string.nplogin_type_gplus_btn);
			case LoginTypeTwitter:
				return manager.getString(R.string.nplogin_type_twitter_btn);
			case LoginTypeGameCenter:
				return manager.getString(R.string.nplogin_type_gamecenter_btn);
			case LoginTypeApple:
				return manager.getString(R.string.nplogin_type_apple_signin_btn);
			case LoginTypeLine:
				return manager.getString(R.string.nplogin_type_line_btn);
			case LoginTypeGuest:
				return manager.getString(R.string.nplogin_type_guest_btn);
			case LoginTypeEmail:
				return manager.getString(R.string.nplogin_type_email_btn);
			case LoginTypePlayPark:
				return manager.getString(R.string.nplogin_type_playpark_btn);
			case LoginTypeMapleId:
				return manager.getString(R.string.nplogin_type_mapleid_btn);
			case LoginTypeKakao:
				return manager.getString(R.string.nplogin_type_kakao_btn);
		}
		// Reached for any type without a case above, so callers get an empty string rather than
		// null.
		return "";
	}

	/**
	 * Builds the "logged in as" text by passing userName into a localized template in the
	 * manager's current locale. It returns "" when the manager singleton is null or the type has
	 * no case. Switching on a null type would throw NullPointerException.
	 */
	public static String getUserNameAsLoginTypeText(NXToyLoginType type, String userName) {
		NXToyLocaleManager manager = NXToyLocaleManager.getInstance();
		if (manager == null) {
			return "";
		}
		// Substitutes an empty string so that String.format never receives a missing name for the
		// template's placeholder.
		if (NXStringUtil.isNull(userName)) {
			userName = "";
		}

		switch (type) {
			case LoginTypeFaceBook:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_facebook)), userName);
			case LoginTypeGoogle:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_google)), userName);
			case LoginTypeTwitter:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_twitter)), userName);
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_naver)), userName);
			case LoginTypeNXCom:
			case LoginTypeNXNet:
			case LoginTypeNXJapan:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_nxcom)), userName);
			case LoginTypeNXArena:
				// NXArena uses the Japan template only when region-based Arena CS is enabled and
				// the stored init country flag is exactly "JP". Otherwise it shares the NX
				// template. Calling "JP".equals keeps a null flag from throwing.
				NXToyCommonPreferenceController preferenceController =
						NXToyCommonPreferenceController.getInstance();
				boolean useArenaCSByRegion = preferenceController.getUseArenaCSByRegion();
				String initCountryFlag = preferenceController.getInitCountryFlag();

				if (useArenaCSByRegion && "JP".equals(initCountryFlag)) {
					return String.format((manager.getString(R.string.nplogin_login_text_msg_arena_jp)), userName);
				}

				return String.format((manager.getString(R.string.nplogin_login_text_msg_nxcom)), userName);

			case LoginTypeMapleId:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_mapleuniverse), userName);
			// The guest template is returned unformatted, so userName is ignored for guests.
			case LoginTypeGuest:
				return manager.getString(R.string.nplogin_login_text_msg_guest);
			case LoginTypeEmail:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_email), userName);
			case LoginTypeLine:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_line), userName);
			case LoginTypeGameCenter:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_gamecenter), userName);
			case LoginTypeApple:
			return String.format(manager.getString(R.string.nplogin_login_text_msg_apple), userName);
		}
		return "";
	}

	public static String getUserNameAsLoginTypeText(@NonNull NXToyLoginType loginType,
		@NonNull String userId, @Nullable NXLocale.LOCALE appLocale) {
		NXToyLocaleManager manager = NXToyLocaleManager.getInstance();
		if (manager == null) {
			return "";
		}
		String localeCode;
		// A null appLocale falls back to the manager's current locale, so the result then matches
		// what the other overload would load.
		if (appLocale != null) {
			localeCode = appLocale.getLocaleCode();
		}else {
			localeCode = manager.getLocale().getLocaleCode();
		}

		switch (loginType) {
			case LoginTypeFaceBook:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_facebook, localeCode)),userId);
			case LoginTypeGoogle:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_google, localeCode)),userId);
			case LoginTypeTwitter:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_twitter, localeCode)),userId);
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_naver, localeCode)),userId);
			case LoginTypeNXCom:
			case LoginTypeNXNet:
			case LoginTypeNXJapan:
				return String.format((manager.getString(R.string.nplogin_login_text_msg_nxcom, localeCode)),userId);
			case LoginTypeNXArena:
				NXToyCommonPreferenceController preferenceController =
					NXToyCommonPreferenceController.getInstance();
				boolean useArenaCSByRegion = preferenceController.getUseArenaCSByRegion();
				String initCountryFlag = preferenceController.getInitCountryFlag();

				if (useArenaCSByRegion && "JP".equals(initCountryFlag)) {
					return String.format((manager.getString(R.string.nplogin_login_text_msg_arena_jp, localeCode)),userId);
				}
				return String.format((manager.getString(R.string.nplogin_login_text_msg_nxcom, localeCode)),userId);
			case LoginTypeMapleId:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_mapleuniverse, localeCode),userId);
			case LoginTypeGuest:
				return manager.getString(R.string.nplogin_login_text_msg_guest, localeCode);
			case LoginTypeEmail:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_email, localeCode),userId);
			case LoginTypeLine:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_line, localeCode),userId);
			case LoginTypeGameCenter:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_gamecenter, localeCode),userId);
			case LoginTypeApple:
				return String.format(manager.getString(R.string.nplogin_login_text_msg_apple, localeCode),userId);
		}
		return "";
	}

	/**
	 * Returns the selector drawable for a login button, or -1 for types with no button art here,
	 * such as PlayPark, MapleId and Kakao. Callers must test for -1 before using the value as a
	 * resource id.
	 */
	public static int getLoginSelectorResourceId(int loginType) {
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
				return R.drawable.btn_naver_signin_selector;
			case LoginTypeNXCom:
			case LoginTypeNXNet:
			case LoginTypeNXArena:
			case LoginTypeNXJapan:
				return R.drawable.btn_nexon_signin_selector;
			case LoginTypeFaceBook:
				return R.drawable.btn_facebook_signin_selector;
			case LoginTypeGoogle:
				return R.drawable.btn_google_signin_selector;
			case LoginTypeTwitter:
				return R.drawable.btn_twitter_signin_selector;
			case LoginTypeGameCenter:
				return R.drawable.btn_gamecenter_signin_selector;
			case LoginTypeApple:
				return R.drawable.btn_apple_signin_selector;
			case LoginTypeLine:
				return R.drawable.btn_line_signin_selector;
			case LoginTypeGuest:
				return R.drawable.btn_guest_signin_selector;
			case LoginTypeEmail:
				return R.drawable.btn_email_signin_selector;
		}
		return -1;
	}

	/**
	 * Returns the sign-in button label. PlayPark, MapleId and Kakao reuse the nplogin_type_* names
	 * rather than an npres_sign_in_* string.
	 */
	public static String getLoginButtonDisplayText(int loginType) {
		NXToyLocaleManager manager = NXToyLocaleManager.getInstance();
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
				return manager.getString(R.string.npres_sign_in_naver);
			case LoginTypeNXCom:
			case LoginTypeNXNet:
			case LoginTypeNXJapan:
				return manager.getString(R.string.npres_sign_in_nexon);
			case LoginTypeNXArena:
				NXToyCommonPreferenceController preferenceController =
						NXToyCommonPreferenceController.getInstance();
				boolean useArenaCSByRegion = preferenceController.getUseArenaCSByRegion();
				String initCountryFlag = preferenceController.getInitCountryFlag();

				// Uses the same Japan rule as the greeting methods, so the button label and the
				// greeting text pick the same variant.
				if (useArenaCSByRegion && "JP".equals(initCountryFlag)) {
					return manager.getString(R.string.npres_sign_in_arena_jp);
				}
				return manager.getString(R.string.npres_sign_in_nexon);
			case LoginTypeFaceBook:
				return manager.getString(R.string.npres_sign_in_facebook);
			case LoginTypeGoogle:
				return manager.getString(R.string.npres_sign_in_google);
			case LoginTypeTwitter:
				return manager.getString(R.string.npres_sign_in_twitter);
			case LoginTypeEmail:
				return manager.getString(R.string.npres_sign_in_email);
			case LoginTypeGameCenter:
				return manager.getString(R.string.npres_sign_in_gamecenter);
			case LoginTypeGuest:
				return manager.getString(R.string.npres_sign_in_guest);
			case LoginTypeApple:
				return manager.getString(R.string.npres_sign_in_apple);
			case LoginTypeLine:
				return manager.getString(R.string.npres_sign_in_line);
			case LoginTypePlayPark:
				return manager.getString(R.string.nplogin_type_playpark_btn);
			case LoginTypeMapleId:
				return manager.getString(R.string.nplogin_type_mapleid_btn);
			case LoginTypeKakao:
				return manager.getString(R.string.nplogin_type_kakao_btn);
		}
		return "";
	}

	/**
	 * Forces portrait when the screen is narrower than two login buttons side by side, and
	 * otherwise reports the configured orientation. Both widths are in pixels. Example: a width of
	 * 1000 px with 600 px buttons gives 1000 < 1200, so the result is portrait even on a landscape
	 * device.
	 */
	public static int getOrientation(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.login_selector_login_button_width);
		return width < buttonWidth * 2 ? Configuration.ORIENTATION_PORTRAIT : orientation;
	}

	/**
	 * Keeps only the listed types, in place, and returns the same list instance. Order and
	 * duplicates among the kept codes are preserved. NXNet, PlayPark, MapleId and Kakao are not
	 * listed, so they are removed. The list must be non-null and modifiable, because retainAll
	 * changes it directly.
	 */
	public static List<Integer> filterDisplayableMembershipList(List<Integer> membershipList) {
		membershipList.retainAll(Arrays.asList(
				NXToyLoginType.LoginTypeFaceBook.getValue(),
				NXToyLoginType.LoginTypeGoogle.getValue(),
				NXToyLoginType.LoginTypeNaver.getValue(),
				NXToyLoginType.LoginTypeApple.getValue(),
				NXToyLoginType.LoginTypeNXCom.getValue(),
				NXToyLoginType.LoginTypeNXArena.getValue(),
				NXToyLoginType.LoginTypeTwitter.getValue(),
				NXToyLoginType.LoginTypeNaverChannel.getValue(),
				NXToyLoginType.LoginTypeEmail.getValue(),
				NXToyLoginType.LoginTypeGameCenter.getValue(),
				NXToyLoginType.LoginTypeGuest.getValue(),
				NXToyLoginType.LoginTypeNXJapan.getValue(),
				NXToyLoginType.LoginTypeLine.getValue()
		));
		return membershipList;
	}

	/**
	 * Returns the account icon drawable for a type, or -1 when there is no case. GameCenter maps
	 * to the white play-game icon, and all four NX types share the Nexon icon.
	 */
	public static int loginIconType(int loginType) {
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
				return R.drawable.btn_account_naver;
			case LoginTypeNXCom:
			case LoginTypeNXNet:
			case LoginTypeNXArena:
			case LoginTypeNXJapan:
				return R.drawable.btn_account_nexon;
			case LoginTypeFaceBook:
				return R.drawable.btn_account_facebook;
			case LoginTypeGoogle:
				return R.drawable.btn_account_google;
			case LoginTypeTwitter:
				return R.drawable.btn_account_twitter;
			case LoginTypeEmail:
				return R.drawable.btn_account_email;
			case LoginTypeGameCenter:
				return R.drawable.btn_account_playgame_white;
			case LoginTypeGuest:
				return R.drawable.btn_account_guest;
			case LoginTypeApple:
				return R.drawable.btn_account_apple;
			case LoginTypeLine:
				return R.drawable.btn_account_line;
		}
		return -1;
	}
}
