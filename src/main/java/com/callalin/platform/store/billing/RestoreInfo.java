package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Whose purchases Billing.restore restores, and the service payload, meta and character id that
 * purchases made without a stamp (promotions) are issued with.
 */
public class RestoreInfo {
    private final String userId;
    @Nullable
    private JSONObject servicePayload;
    @Nullable
    private JSONObject meta;
    @Nullable
    private String characterId;

    /**
     * A null user id counts as empty, which restores nothing.
     */
    public RestoreInfo(@Nullable String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public RestoreInfo setServicePayload(@Nullable JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public RestoreInfo setMeta(@Nullable JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public RestoreInfo setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
        return this;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @Nullable
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    @Nullable
    public JSONObject getMeta() {
        return meta;
    }

    @Nullable
    public String getCharacterId() {
        return characterId;
    }

    /**
     * The payload and meta are left out of logs.
     */
    @NonNull
    @Override
    public String toString() {
        return "userId:" + userId + ", characterId:" + characterId + ", servicePayload:hidden, meta:hidden";
    }
}
