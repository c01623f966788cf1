package com.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.callalin.npaccount.R;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {
    @Test
    public void factoryCreatesImplThatIgnoresUnregisteredRequestCodes() {
        CallbackManager manager = CallbackManager.Factory.create();
        assertTrue(manager instanceof CallbackManagerImpl);
        assertFalse(manager.onActivityResult(4242, 0, null));
    }

    @Test
    public void loginResultKeepsTokenAndPermissions() {
        AccessToken token = new AccessToken("token", "app", "user", List.of("email", "public_profile"),
                List.of("user_friends"), null, null, null, null, null);
        LoginResult result = new LoginResult(token, Set.of("email"), Collections.emptySet());
        assertEquals("token", result.getAccessToken().getToken());
        assertEquals(Set.of("email", "public_profile"), result.getAccessToken().getPermissions());
        assertEquals(Set.of("user_friends"), result.getAccessToken().getDeclinedPermissions());
        assertEquals(Set.of("email"), result.getRecentlyGrantedPermissions());
    }

    @Test
    public void libraryResourceResolves() {
        assertEquals("OK", RuntimeEnvironment.getApplication().getString(R.string.confirm));
    }
}
