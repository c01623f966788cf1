/*
 * Holds SDK option settings: an optional list of default login types and three integer flags. Each
 * flag takes -1 (not initialized), 1 (enabled) or 0 (disabled), which keeps an unset flag apart
 * from a false one. The public boolean setters write only Enabled or Disabled, so NotInitialized
 * comes only from the constructors. The login-type list is copied both when stored and when read,
 * so changes to a caller's list never reach the stored one.
 */
package kr.co.callalin.npaccount.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NPOptions {
    @Nullable
    private List<Integer> defaultLoginTypeList;
    /**
     * Each of these ints holds -1, 0 or 1 from the matching option holder below.
     */
    private int googleSignInInsteadOfGcidLogin;
    private int useNgsm;
    private int useNexonCI;

    /**
     * Leaves the list null and every flag NotInitialized.
     */
    public NPOptions() {
        this(null);
    }

    public NPOptions(@Nullable List<Integer> defaultLoginTypeList) {
        // Google sign-in and NGSM flags start NotInitialized, and the NexonCI flag does too
        // through the next constructor.
        this(defaultLoginTypeList, GoogleSignInInsteadOfGcidLoginOption.NotInitialized, NgsmOption.NotInitialized);
    }

    public NPOptions(@Nullable List<Integer> defaultLoginTypeList,
                     int googleSignInInsteadOfGcidLogin,
                     int ngsmEnabled) {
        this(defaultLoginTypeList, googleSignInInsteadOfGcidLogin, ngsmEnabled, NexonCIOption.NotInitialized);
    }

    /**
     * The list goes through setLoginTypeList, so even copy() gets its own list rather than sharing
     * one.
     */
    private NPOptions(@Nullable List<Integer> defaultLoginTypeList,
                      int googleSignInInsteadOfGcidLogin,
                      int ngsmEnabled,
                      int useNexonCI) {
        setLoginTypeList(defaultLoginTypeList);
        this.googleSignInInsteadOfGcidLogin = googleSignInInsteadOfGcidLogin;
        this.useNgsm = ngsmEnabled;
        this.useNexonCI = useNexonCI;
    }

    /**
     * Returns an equal instance with a fresh list, so later setters on either instance don't
     * affect the other.
     */
    NPOptions copy() {
        return new NPOptions(this.defaultLoginTypeList,
                this.googleSignInInsteadOfGcidLogin,
                this.useNgsm,
                this.useNexonCI);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof NPOptions)) {
            return false;
        }

        NPOptions options = (NPOptions) o;

        // The three flags are compared as raw ints, so NotInitialized and Disabled count as
        // different. The lists are compared only after passing through the collections helper.
        return googleSignInInsteadOfGcidLogin == options.googleSignInInsteadOfGcidLogin
                && useNgsm == options.useNgsm
                && useNexonCI == options.useNexonCI
                && NXCollectionsUtil.getOrEmptySet(defaultLoginTypeList).equals(NXCollectionsUtil.getOrEmptySet(options.defaultLoginTypeList));
    }

    int getGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin;
    }

    @Nullable
    public List<Integer> getLoginTypeList() {
        // Returns a new list each time, or null when none was set.
        return defaultLoginTypeList == null ? null : new ArrayList<>(defaultLoginTypeList);
    }

    int getNgsmEnabled() {
        return useNgsm;
    }

    int getUseNexonCI() {
        return useNexonCI;
    }

    /**
     * NotInitialized reads as false here, the same as Disabled.
     */
    public boolean isGoogleSignInInsteadOfGcidLogin() {
        return googleSignInInsteadOfGcidLogin == GoogleSignInInsteadOfGcidLoginOption.Enabled;
    }

    public boolean isNgsmEnabled() {
        return useNgsm == NgsmOption.Enabled;
    }

    public void setGoogleSignInInsteadOfGcidLogin(boolean googleSignInInsteadOfGcidLogin) {
        if (googleSignInInsteadOfGcidLogin) {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Enabled;
        } else {
            this.googleSignInInsteadOfGcidLogin = GoogleSignInInsteadOfGcidLoginOption.Disabled;
        }
    }

    public void setLoginTypeList(@Nullable List<Integer> loginTypeList) {
        if (loginTypeList != null) {
            defaultLoginTypeList = new ArrayList<>(loginTypeList);
        } else {
            defaultLoginTypeList = null;
        }
    }

    public void setNgsmEnabled(boolean enabled) {
        if (enabled) {
            useNgsm = NgsmOption.Enabled;
        } else {
            useNgsm = NgsmOption.Disabled;
        }
    }

    public void setUseNexonCI(boolean useNexonCI) {
        if (useNexonCI) {
            this.useNexonCI = NexonCIOption.Enabled;
        } else {
            this.useNexonCI = NexonCIOption.Disabled;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Serializes this object to JSON through the shared JSON helper.
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * Unlike the other boolean getters, only Disabled gives false here. A flag left at
     * NotInitialized (-1) therefore reads as true.
     */
    public boolean useNexonCI() {
        return useNexonCI != NexonCIOption.Disabled;
    }

    /**
     * An enum with no constants, used only to hold int values, so it can never be instantiated.
     */
    public enum GoogleSignInInsteadOfGcidLoginOption {
        ;
        public static final int NotInitialized = -1;
        public static final int Enabled = 1;
        public static final int Disabled = 0;
    }

    public enum NgsmOption {
        ;
        public static final int NotInitialized = -1;
        public static final int Enabled = 1;
        public static final int Disabled = 0;
    }

    public enum NexonCIOption {
        ;
        public static final int NotInitialized = -1;
        public static final int Enabled = 1;
        public static final int Disabled = 0;
    }
}
