/*
 * Server answer to the restore request: one entry per paid but unfinished stamp, each with its
 * token, product ids, quantity and two base64 JSON payloads.
 */
package com.callalin.platform.store.billing.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXToyRestoreResult extends NXToyResult {
    public List<RestoreStamp> restore_stamps;

    public static class RestoreStamp {
        public int quantity;
        public String stamp_id;
        public String stamp_token;
        public List<String> product_ids;
        /**
         * Base64 JSON.
         */
        public String service_payload;
        /**
         * Base64 JSON.
         */
        public String stamp_payload;

        @NonNull
        @Override
        public String toString() {
            // Prints only the id, products and quantity, and leaves out the token and both
            // payloads.
            return "{stamp_id:" + stamp_id + ", product_ids:" + product_ids + ", quantity:" + quantity + "}";
        }
    }
}
