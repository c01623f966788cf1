/*
 * Checks that NXPUpdatedUser.Builder gives a separate object on each build, that each build keeps
 * the values the builder held at that moment, that the terms list is handed over by reference, and
 * that fields never set come back null.
 */
package com.callalin.platform.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.callalin.core.session.model.NXToyTerm;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NXPUpdatedUserTest {
    @Test
    public void builderCopiesItsValuesIntoEachBuildAndLeavesUnsetOnesNull() {
        List<NXToyTerm> terms = new ArrayList<>();
        NXPUpdatedUser.Builder builder = new NXPUpdatedUser.Builder()
                .setUserId("42").setLoginType(9003).setMemberSNForAutoSignIn(7L).setLoginTermsList(terms);
        NXPUpdatedUser first = builder.build();
        // The setter changes the builder after first was built; first still reads "42" below, so
        // build takes the values it holds at call time.
        NXPUpdatedUser second = builder.setUserId("43").build();

        assertNotSame(first, second);
        assertEquals("42", first.getUserId());
        assertEquals("43", second.getUserId());
        assertEquals(Integer.valueOf(9003), first.getLoginType());
        assertEquals(Long.valueOf(7L), first.getMemberSNForAuthSignIn());
        assertSame(terms, first.getLoginTermsList());
        assertNull(first.getEmail());
        assertNull(first.getSignInResultType());
    }
}
