/*
 * Plain unit tests, with no Android runtime, for NPOptions equality, list ownership and default
 * values. Equality must treat the login-type list as unordered and a null list as empty. The
 * constructor, copy and getter must not share list instances, and the tri-state flags start
 * uninitialized.
 */
package kr.co.callalin.npaccount.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NPOptionsTest {
    @Test
    public void equalsIgnoresLoginTypeOrderAndTreatsNullAsEmpty() {
        assertEquals(new NPOptions(Arrays.asList(1, 103)), new NPOptions(Arrays.asList(103, 1)));
        assertEquals(new NPOptions(null), new NPOptions(new ArrayList<>()));
        assertNotEquals(new NPOptions(Arrays.asList(1)), new NPOptions(Arrays.asList(103)));
    }

    @Test
    public void copyAndSettersKeepTheirOwnList() {
        List<Integer> types = new ArrayList<>(Arrays.asList(1, 9003));
        NPOptions options = new NPOptions(types);
        // Adding to the caller's list after construction must not change the options, so the
        // constructor keeps its own list.
        types.add(103);
        NPOptions copy = options.copy();
        assertEquals(options, copy);
        // Changing the list returned by the getter leaves the copy unchanged, so each call returns
        // a separate list.
        copy.getLoginTypeList().add(4);
        assertEquals(Arrays.asList(1, 9003), copy.getLoginTypeList());
        assertNull(new NPOptions().getLoginTypeList());
    }

    @Test
    public void triStatesStartNotInitializedAndNexonCIDefaultsOn() {
        NPOptions options = new NPOptions();
        assertEquals(NPOptions.NgsmOption.NotInitialized, options.getNgsmEnabled());
        assertFalse(options.isNgsmEnabled());
        assertFalse(options.isGoogleSignInInsteadOfGcidLogin());
        // Unlike the other flags, the CI option reads true before any setter is called.
        assertTrue(options.useNexonCI());

        options.setUseNexonCI(false);
        options.setNgsmEnabled(true);
        assertFalse(options.useNexonCI());
        assertTrue(options.isNgsmEnabled());
        assertNotEquals(new NPOptions(), options);
    }
}
