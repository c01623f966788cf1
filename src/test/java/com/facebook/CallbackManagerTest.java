package com.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {
    @Test
    public void factoryCreatesImplThatIgnoresUnregisteredRequestCodes() {
        CallbackManager manager = CallbackManager.Factory.create();
        assertTrue(manager instanceof CallbackManagerImpl);
        assertFalse(manager.onActivityResult(4242, 0, null));
    }

    @Test
    public void loginResultWithoutAuthenticationTokenEqualsTheFullFormWithNull() {
        AccessToken token = new AccessToken("token", "app", "user", List.of("email"),
                List.of("user_friends"), null, null, null, null, null);
        LoginResult result = new LoginResult(token, Set.of("email"), Collections.emptySet());
        assertNull(result.getAuthenticationToken());
        assertEquals(new LoginResult(token, null, Set.of("email"), Collections.emptySet()), result);
        assertEquals(Set.of("email"), result.getRecentlyGrantedPermissions());
    }
}
