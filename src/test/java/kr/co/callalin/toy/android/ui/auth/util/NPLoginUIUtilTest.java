/*
 * Checks NPLoginUIUtil's login-screen helpers under Robolectric: the order and filtering of
 * login-type code lists, the names, signed-in texts and button texts per type, the selector and
 * icon drawables, and the button orientation for a screen size. The Japan variant of the Callalin
 * texts is switched through two preferences set by arenaJp(), and they stay set for the rest of
 * the same test method.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import static com.callalin.core.requestpostman.constants.NXToyLoginType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.res.Configuration;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;
import com.callalin.testsupport.TestEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPLoginUIUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestEnvironment.startApplication();
    }

    /**
     * Maps each type to its int code in argument order, since the util methods take and reorder
     * int codes; assertEquals then compares the lists element by element, so order is part of
     * every check.
     */
    private static List<Integer> types(NXToyLoginType... types) {
        List<Integer> list = new ArrayList<>();
        for (NXToyLoginType type : types) {
            list.add(type.getValue());
        }
        return list;
    }

    /**
     * Sets the two preferences the Japan rule reads; in these tests only byRegion true together
     * with country "JP" turns the Callalin label into "Callalin Japan".
     */
    private static void arenaJp(boolean byRegion, String country) {
        NXToyCommonPreferenceController.getInstance().setUseArenaCSByRegion(byRegion);
        NXToyCommonPreferenceController.getInstance().setInitCountryFlag(country);
    }

    @Test
    public void sortDisplayPriorityPutsListedTypesFirstAndGameCenterThenGuestLast() {
        List<Integer> list = types(LoginTypeGuest, LoginTypeKakao, LoginTypeGameCenter, LoginTypeLine,
                LoginTypeFaceBook, LoginTypeNXNet, LoginTypeEmail);
        // Sorts in place: FaceBook, Line and Email come first, Kakao and NXNet follow in their
        // input order, then GameCenter and Guest close the list, whatever their input positions.
        NPLoginUIUtil.sortDisplayPriority(list);
        assertEquals(types(LoginTypeFaceBook, LoginTypeLine, LoginTypeEmail, LoginTypeKakao, LoginTypeNXNet,
                LoginTypeGameCenter, LoginTypeGuest), list);
        // A null list must be accepted without an exception; there is nothing to assert.
        NPLoginUIUtil.sortDisplayPriority(null);
    }

    @Test
    public void filterDisplayableMembershipListKeepsOnlyShownTypesInOrder() {
        List<Integer> list = types(LoginTypeKakao, LoginTypeGoogle, LoginTypeNXNet, LoginTypeGuest,
                LoginTypePlayPark, LoginTypeMapleId, LoginTypeNXJapan, LoginTypeGoogle);
        // The same list object comes back, so the filter edits the caller's list; Kakao, NXNet,
        // PlayPark and MapleId are dropped, while the duplicate Google stays and the kept codes
        // keep their order.
        assertSame(list, NPLoginUIUtil.filterDisplayableMembershipList(list));
        assertEquals(types(LoginTypeGoogle, LoginTypeGuest, LoginTypeNXJapan, LoginTypeGoogle), list);
    }

    @Test
    public void getNameFromLoginTypeSharesLabelsAndIsEmptyForUnknown() {
        // Different codes can share a label, as NXArena gives "Callalin"; an unknown code such as
        // 12345 gives an empty string, not null.
        assertEquals("Callalin", NPLoginUIUtil.getNameFromLoginType(LoginTypeNXArena.getValue()));
        assertEquals("Naver", NPLoginUIUtil.getNameFromLoginType(LoginTypeNaverChannel.getValue()));
        assertEquals("Kakao", NPLoginUIUtil.getNameFromLoginType(LoginTypeKakao.getValue()));
        assertEquals("", NPLoginUIUtil.getNameFromLoginType(12345));
    }

    @Test
    public void userNameTextFollowsTypeLocaleAndArenaJpRule() {
        assertEquals("Signed in with Google as Mia", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeGoogle, "Mia"));
        // A null name leaves the text ending in "as ", so it is appended as empty; the guest text
        // ignores the name, and Kakao has no text at all.
        assertEquals("Signed in with LINE as ", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeLine, null));
        assertEquals("Signed in as a guest", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeGuest, "Mia"));
        assertEquals("", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeKakao, "Mia"));
        assertEquals("Signed in with Callalin as Mia", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeNXArena, "Mia"));
        // The Japan label needs both switches: byRegion false with JP, or true with KR, still give
        // plain Callalin, and only true with JP gives Callalin Japan.
        arenaJp(false, "JP");
        assertEquals("Signed in with Callalin as Mia", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeNXArena, "Mia"));
        arenaJp(true, "KR");
        assertEquals("Signed in with Callalin as Mia", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeNXArena, "Mia"));
        arenaJp(true, "JP");
        assertEquals("Signed in with Callalin Japan as Mia", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeNXArena, "Mia"));

        // The explicit locale only picks the language; the Japan rule set above still applies, and
        // a null locale gives the English text.
        assertEquals("Callalin Japan 계정으로 로그인: id7",
                NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeNXArena, "id7", NXLocale.LOCALE.KO_KR));
        assertEquals("게스트로 로그인했습니다", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeGuest, "id7", NXLocale.LOCALE.KO_KR));
        assertEquals("Signed in with Apple as id7", NPLoginUIUtil.getUserNameAsLoginTypeText(LoginTypeApple, "id7", null));
    }

    @Test
    public void loginButtonTextUsesArenaJpRuleAndButtonLabelsForTypesWithoutOwnText() {
        assertEquals("Sign in with Callalin", NPLoginUIUtil.getLoginButtonDisplayText(LoginTypeNXArena.getValue()));
        // With the Japan rule on, NXArena's button names Callalin Japan while NXJapan keeps the
        // plain label; PlayPark shows its bare name and Amazon has no text.
        arenaJp(true, "JP");
        assertEquals("Sign in with Callalin Japan", NPLoginUIUtil.getLoginButtonDisplayText(LoginTypeNXArena.getValue()));
        assertEquals("Sign in with Callalin", NPLoginUIUtil.getLoginButtonDisplayText(LoginTypeNXJapan.getValue()));
        assertEquals("PlayPark", NPLoginUIUtil.getLoginButtonDisplayText(LoginTypePlayPark.getValue()));
        assertEquals("", NPLoginUIUtil.getLoginButtonDisplayText(LoginTypeAmazon.getValue()));
    }

    @Test
    public void selectorAndIconResourcesExistAndAreMinusOneForTypesWithoutOne() {
        assertEquals(R.drawable.btn_nexon_signin_selector, NPLoginUIUtil.getLoginSelectorResourceId(LoginTypeNXNet.getValue()));
        assertEquals(R.drawable.btn_account_playgame_white, NPLoginUIUtil.loginIconType(LoginTypeGameCenter.getValue()));
        // For every login type the selector and icon are either both absent, as -1, or both
        // present and loadable as drawables; the type's name is the failure message.
        for (NXToyLoginType type : NXToyLoginType.values()) {
            int selector = NPLoginUIUtil.getLoginSelectorResourceId(type.getValue());
            int icon = NPLoginUIUtil.loginIconType(type.getValue());
            assertEquals(type.name(), selector == -1, icon == -1);
            if (selector != -1) {
                assertNotNull(app.getDrawable(selector));
                assertNotNull(app.getDrawable(icon));
            }
        }
        assertEquals(-1, NPLoginUIUtil.getLoginSelectorResourceId(LoginTypeKakao.getValue()));
        assertEquals(-1, NPLoginUIUtil.loginIconType(LoginTypeMapleId.getValue()));
    }

    @Test
    public void orientationIsPortraitWhenTwoButtonsDoNotFitSideBySide() {
        // The qualifiers reconfigure the application that getOrientation reads: at 900dp wide
        // landscape stays landscape, while at 560dp the two buttons no longer fit side by side, so
        // portrait is returned.
        RuntimeEnvironment.setQualifiers("w900dp-h400dp-land-mdpi");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, NPLoginUIUtil.getOrientation(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("w560dp-h320dp-land-mdpi");
        assertEquals(Configuration.ORIENTATION_PORTRAIT, NPLoginUIUtil.getOrientation(RuntimeEnvironment.getApplication()));
    }
}
