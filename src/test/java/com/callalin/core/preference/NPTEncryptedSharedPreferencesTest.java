/*
 * Runs under Robolectric and checks that NPTEncryptedSharedPreferences still stores and reads
 * values after a keystore exception. It also checks that a second instance under the same name
 * sees the first instance's data, through the shared NXToyCommonPreferenceController flag.
 */
package com.callalin.core.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.testsupport.TestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPTEncryptedSharedPreferencesTest {
    @Test
    public void missingKeystoreFallsBackAndLaterInstancesSkipTheEncryptedPath() {
        Application application = TestEnvironment.startApplication();
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        // A freshly started application must start with the keystore-exception flag cleared, or
        // the later assertion would prove nothing.
        assertFalse(controller.didOccurredKeyStoreException());

        NPTEncryptedSharedPreferences first = new NPTEncryptedSharedPreferences(application, "secure");
        first.edit().putString("token", "abc").putInt("count", 3).commit();
        // The first write sets the flag, yet the value written still reads back from the same
        // instance.
        assertTrue(controller.didOccurredKeyStoreException());
        assertEquals("abc", first.getString("token", null));

        // A new instance with the same name "secure" must read the count 3 and the token key
        // written by the first instance.
        NPTEncryptedSharedPreferences second = new NPTEncryptedSharedPreferences(application, "secure");
        assertEquals(3, second.getInt("count", 0));
        assertTrue(second.contains("token"));
    }
}
