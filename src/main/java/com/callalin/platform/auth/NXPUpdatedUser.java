/*
 * Holds the account values produced by a sign-in or user update as an object that can only be
 * filled through the nested Builder, because the constructor is private and the outer class has no
 * setters. A caller sets whichever values it has on the Builder, in any order, and build() copies
 * every Builder field into a new instance. Fields that were never set stay null, so callers must
 * null-check each getter result. Once built, the instance exposes no mutators. The terms list,
 * however, is shared by reference, so later changes to the list that was passed in remain visible
 * through getLoginTermsList.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.session.NXPSignInResultType;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public final class NXPUpdatedUser {
    @Nullable private String userId;
    @Nullable private String npToken;
    @Nullable private String npaCode;
    @Nullable private String userMasterKey;
    /**
     * This is boxed so that an unset login type reads as null rather than 0; the same holds for
     * the other Integer and Long fields.
     */
    @Nullable private Integer loginType;
    @Nullable private List<NXToyTerm> loginTermsList;

    @Nullable private String email;
    @Nullable private String externalAuthId;
    @Nullable private String externalAuthToken;

    @Nullable private String name;
    @Nullable private String displayName;
    @Nullable private String maskedEmail;

    @Nullable private Long nexonSN;
    @Nullable private Integer nexonAuthLevel;
    @Nullable private String nexonNickName;

    @Nullable private Long memberSNForAutoSignIn;

    @Nullable private String sessionToken;
    @Nullable private NXPSignInResultType signInResultType;

    public @Nullable String getDisplayName() {
        return displayName;
    }

    public @Nullable String getEmail() {
        return email;
    }

    public @Nullable String getExternalAuthId() {
        return externalAuthId;
    }

    public @Nullable String getExternalAuthToken() {
        return externalAuthToken;
    }

    public @Nullable List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    public @Nullable Integer getLoginType() {
        return loginType;
    }

    public @Nullable String getMaskedEmail() {
        return maskedEmail;
    }

    /**
     * Returns the memberSNForAutoSignIn field, which is filled through
     * Builder.setMemberSNForAutoSignIn.
     */
    public @Nullable Long getMemberSNForAuthSignIn() {
        return memberSNForAutoSignIn;
    }

    public @Nullable String getName() {
        return name;
    }

    public @Nullable Integer getNexonAuthLevel() {
        return nexonAuthLevel;
    }

    public @Nullable String getNexonNickName() {
        return nexonNickName;
    }

    public @Nullable Long getNexonSN() {
        return nexonSN;
    }

    public @Nullable String getNpToken() {
        return npToken;
    }

    public @Nullable String getNpaCode() {
        return npaCode;
    }

    public @Nullable String getSessionToken() {
        return sessionToken;
    }

    public @Nullable NXPSignInResultType getSignInResultType() {
        return signInResultType;
    }

    public @Nullable String getUserId() {
        return userId;
    }

    public @Nullable String getUserMasterKey() {
        return userMasterKey;
    }

    /**
     * The constructor is private so that build() is the only way to obtain an instance.
     */
    private NXPUpdatedUser() {
    }


    /**
     * Mutable staging object whose setters each store their argument, including null, and return
     * this so calls can be chained. One Builder can build several instances, and each instance
     * gets the values held at the moment its build() is called.
     */
    public static class Builder {
        private String userId;
        private String npToken;
        private String npaCode;
        private String userMasterKey;
        private Integer loginType;
        private List<NXToyTerm> loginTermsList;

        private String email;
        private String externalAuthId;
        private String externalAuthToken;

        private String name;
        private String displayName;
        private String maskedEmail;

        private Long nexonSN;
        private Integer nexonAuthLevel;
        private String nexonNickName;

        private Long memberSNForAutoSignIn;

        private String sessionToken;
        private NXPSignInResultType signInResultType;

        /**
         * Creates a fresh instance and copies each of the eighteen builder fields into it. A field
         * added to the outer class also needs a setter and a copy line here, or it will always
         * read as null.
         */
        public NXPUpdatedUser build() {
            NXPUpdatedUser updatedUser = new NXPUpdatedUser();
            updatedUser.userId = userId;
            updatedUser.npToken = npToken;
            updatedUser.npaCode = npaCode;
            updatedUser.userMasterKey = userMasterKey;
            updatedUser.loginType = loginType;
            // Only the reference is copied, so the built object and any Builder reused later share
            // the same list object.
            updatedUser.loginTermsList = loginTermsList;

            updatedUser.email = email;
            updatedUser.externalAuthId = externalAuthId;
            updatedUser.externalAuthToken = externalAuthToken;

            updatedUser.name = name;
            updatedUser.displayName = displayName;
            updatedUser.maskedEmail = maskedEmail;

            updatedUser.nexonSN = nexonSN;
            updatedUser.nexonAuthLevel = nexonAuthLevel;
            updatedUser.nexonNickName = nexonNickName;

            updatedUser.memberSNForAutoSignIn = memberSNForAutoSignIn;

            updatedUser.sessionToken = sessionToken;
            updatedUser.signInResultType = signInResultType;
            return updatedUser;
        }

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setExternalAuthId(String externalAuthId) {
            this.externalAuthId = externalAuthId;
            return this;
        }

        public Builder setExternalAuthToken(String externalAuthToken) {
            this.externalAuthToken = externalAuthToken;
            return this;
        }

        /**
         * The list is stored as given; passing null leaves the built value null rather than empty.
         */
        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setLoginType(Integer loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setMaskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        public Builder setMemberSNForAutoSignIn(Long memberSNForAutoSignIn) {
            this.memberSNForAutoSignIn = memberSNForAutoSignIn;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNexonAuthLevel(Integer nexonAuthLevel) {
            this.nexonAuthLevel = nexonAuthLevel;
            return this;
        }

        public Builder setNexonNickName(String nexonNickName) {
            this.nexonNickName = nexonNickName;
            return this;
        }

        public Builder setNexonSN(Long nexonSN) {
            this.nexonSN = nexonSN;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setNpaCode(String npaCode) {
            this.npaCode = npaCode;
            return this;
        }

        public Builder setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        /**
         * This field is kept alongside sessionToken; build() copies both independently, and
         * nothing checks that they are consistent.
         */
        public Builder setSignInResultType(NXPSignInResultType signInResultType) {
            this.signInResultType = signInResultType;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserMasterKey(String userMasterKey) {
            this.userMasterKey = userMasterKey;
            return this;
        }
    }


}
