/*
 * Inflates the user-info data binding under Robolectric and checks its variables, its observables
 * and its click wiring. Setting a variable only schedules work, so each check first runs the main
 * looper through idle(). Margins are compared against dimension resources read the same way the
 * binding adapter applies them.
 */
package com.callalin.npaccount.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.npaccount.R;
import com.callalin.testsupport.TestEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NxpUserInfoViewBindingImplTest {
    private Application app;
    private NxpUserInfoViewBinding binding;

    @Before
    public void setUp() {
        app = TestEnvironment.startApplication();
        binding = NxpUserInfoViewBinding.inflate(LayoutInflater.from(app), null, false);
    }

    /**
     * Bindings run as main-looper tasks, so the views change only after this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int topMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    /**
     * The float pixel size is cut to int, matching the (int) cast in
     * setFlexibleConstraintTopMargin, so the two sides compare equal.
     */
    private int dimen(int id) {
        return (int) app.getResources().getDimension(id);
    }

    @Test
    public void inflatedViewShowsItsVariables() {
        binding.setTitle("My account");
        binding.setLoginType(103);
        binding.setDisplayName("Mia");
        binding.setNpaCode(new SpannedString("NPA-42"));
        binding.setProgressVisibility(View.GONE);
        binding.setLoginHistoryExposureState(new ObservableBoolean(true));
        binding.setOrientation(new ObservableInt(1));
        // Setting variables leaves bindings pending until the looper runs.
        assertTrue(binding.hasPendingBindings());
        idle();

        assertFalse(binding.hasPendingBindings());
        assertEquals("My account", binding.tvTitle.getText().toString());
        // Login type 103 must give the Google text and icon.
        assertEquals("Signed in with Google as Mia", binding.loginText.getText().toString());
        assertEquals(R.drawable.btn_account_google, shadowOf(binding.loginTypeIcon.getDrawable()).getCreatedFromResId());
        assertEquals("NPA-42", binding.tvUserNPACode.getText().toString());
        assertEquals(View.GONE, binding.clProgress.getVisibility());
        assertTrue(binding.switchLoginHistoryExposure.isChecked());
        assertEquals("Show my login history", binding.tvDeleteLoginHistory.getText().toString());
        // Orientation 1 must apply the portrait top margin to the icon.
        assertEquals(dimen(R.dimen.np_my_account_info_login_type_top_margin_portrait), topMargin(binding.loginTypeIcon));

        // Type -1 must clear both the icon and the login text, and visibility must follow the new
        // value.
        binding.setLoginType(-1);
        binding.setProgressVisibility(View.VISIBLE);
        idle();
        assertNull(binding.loginTypeIcon.getDrawable());
        assertEquals("", binding.loginText.getText().toString());
        assertEquals(View.VISIBLE, binding.clProgress.getVisibility());
    }

    @Test
    public void changingTheObservablesRebindsTheViews() {
        ObservableBoolean exposure = new ObservableBoolean(true);
        ObservableInt orientation = new ObservableInt(1);
        binding.setLoginHistoryExposureState(exposure);
        binding.setOrientation(orientation);
        idle();

        // Only the observables change and no setter is called, yet the looper run must rebind the
        // switch and margins.
        exposure.set(false);
        orientation.set(2);
        idle();
        assertFalse(binding.switchLoginHistoryExposure.isChecked());
        // Orientation 2 must switch divider2 and the icon to the landscape margins.
        assertEquals(dimen(R.dimen.np_my_account_info_login_type_bottom_margin_landscape), topMargin(binding.divider2));
        assertEquals(dimen(R.dimen.np_my_account_info_login_type_top_margin_landscape), topMargin(binding.loginTypeIcon));
    }

    @Test
    public void eachClickableViewReachesTheListenerWithItsView() {
        idle();
        // A click before any listener is set must not throw, and it is not recorded.
        binding.closeBtn.performClick();
        List<View> clicked = new ArrayList<>();
        // Each click must pass its own view to the listener.
        binding.setOnClickListener(clicked::add);
        binding.closeBtn.performClick();
        binding.tvUserNPACode.performClick();
        binding.btHint.performClick();
        binding.switchLoginHistoryExposure.performClick();
        binding.btnDeleteLoginHistory.performClick();
        // The recorded list must match the click order exactly, and the click made before the
        // listener was set must be absent.
        assertEquals(Arrays.asList(binding.closeBtn, binding.tvUserNPACode, binding.btHint,
                binding.switchLoginHistoryExposure, binding.btnDeleteLoginHistory), clicked);
    }
}
