/*
 * Server answer to the subscriptions request: a list in which each entry pairs a subscription key
 * with its user id. toString prints both fields for logs, and a null field prints as "null".
 */
package com.callalin.platform.store.billing.result;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXToyGetSubscriptionsResult extends NXToyResult {
    public List<StampSubscription> subscriptions;

    public static class StampSubscription {
        /**
         * "...:packageName:originalId"
         */
        public String subscription_key;
        public String user_id;

        @NonNull
        @Override
        public String toString() {
            return "{subscription_key:" + subscription_key + ", user_id:" + user_id + "}";
        }
    }
}
