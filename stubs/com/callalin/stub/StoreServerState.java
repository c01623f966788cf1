// Stand-in for the store server's state (the server side of the NXToyStoreRequest family): it registers
// the store paths on a ToyServerStub and answers them from memory: the sessions (tickets that entered),
// the delivery version, which products may be bought in which country, and the stamps: issue (in-app and
// subscription), purchase approval and subscription link (both check the vendor purchase data against the
// stamp), finish, and the stamp status (with delivery v2 the server delivers an approved stamp by itself:
// it reports Verified once, then Finished), and per user the restorable stamps (paid, not finished) and the
// active (linked) subscriptions. Tests may refund a stamp.
package com.callalin.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StoreServerState {
    /**
     * What a failing path answers (see setFailing).
     */
    public static final int SERVER_ERROR = 20000;
    public static final int INVALID_TICKET = 20001;
    public static final int NOT_FOUND = 20002;
    public static final int INVALID_REQUEST = 20003;

    /**
     * Stamp statuses, as the SDK's StampStatus numbers them.
     */
    public static final int ISSUED = 10;
    public static final int VERIFIED = 40;
    public static final int FINISHED = 50;
    public static final int REFUND = 92;

    private static final Gson gson = new Gson();
    private static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();

    private static final class Stamp {
        final String id;
        final String token = UUID.randomUUID().toString();
        final boolean subscription;
        final String userId;
        final String productId;
        final String issueType;
        final String marketType;
        final String packageName;
        final String servicePayload;
        final String stampPayload;
        final int quantity;
        int status = ISSUED;
        String purchaseToken;

        Stamp(String id, boolean subscription, Map<String, Object> body) {
            this.id = id;
            this.subscription = subscription;
            userId = text(body, "user_id");
            productId = text(body, "product_id");
            issueType = text(body, "issue_type");
            marketType = text(body, "market_type");
            packageName = text(body, "package_name");
            servicePayload = text(body, "service_payload");
            stampPayload = text(body, subscription ? "subscription_payload" : "stamp_payload");
            quantity = body.containsKey("quantity") ? Integer.parseInt(text(body, "quantity")) : 1;
        }
    }

    private interface Handler {
        Map<String, Object> handle(Map<String, Object> body);
    }

    private final Set<String> tickets = new HashSet<>();
    private final Set<String> failing = new HashSet<>();
    private final Map<String, Set<String>> countries = new HashMap<>();
    private final Map<String, Stamp> stamps = new LinkedHashMap<>();
    private boolean deliveryV2;

    public StoreServerState(ToyServerStub server) {
        on(server, "/sdk/v1/enter", this::enter);
        on(server, "/sdk/v1/product/check", this::checkCountry);
        on(server, "/sdk/v1/issue", body -> issue(body, false));
        on(server, "/sdk/v1/subscription/issue", body -> issue(body, true));
        on(server, "/sdk/v1/purchase", body -> approve(body, false));
        on(server, "/sdk/v1/subscription/link", body -> approve(body, true));
        on(server, "/sdk/v1/finish", this::finish);
        on(server, "/sdk/v1/stamp/status", this::status);
        on(server, "/sdk/v1/restore", this::restore);
        on(server, "/sdk/v1/subscriptions", this::subscriptions);
    }

    public synchronized void setDeliveryV2(boolean deliveryV2) {
        this.deliveryV2 = deliveryV2;
    }

    /**
     * The product may be bought in these countries only.
     */
    public synchronized void allowProduct(String productId, String... countryCodes) {
        countries.put(productId, new HashSet<>(Arrays.asList(countryCodes)));
    }

    /**
     * A failing path still acts on the state but answers SERVER_ERROR, as when its answer is lost.
     */
    public synchronized void setFailing(String path, boolean fail) {
        if (fail) {
            failing.add(path);
        } else {
            failing.remove(path);
        }
    }

    /**
     * The ids of the stamps and subscriptions issued so far, in order.
     */
    public synchronized List<String> getStampIds() {
        return new ArrayList<>(stamps.keySet());
    }

    /**
     * -1 for an unknown stamp.
     */
    public synchronized int getStampStatus(String stampId) {
        Stamp stamp = stamps.get(stampId);
        return stamp == null ? -1 : stamp.status;
    }

    public synchronized void refund(String stampId) {
        stamps.get(stampId).status = REFUND;
    }

    /**
     * Every path needs the X-Toy-Ticket of a session that entered; enter opens one.
     */
    private void on(ToyServerStub server, String path, Handler handler) {
        server.addEndpoint(path, (body, headers) -> {
            synchronized (this) {
                String ticket = headers.get("x-toy-ticket");
                if (path.equals("/sdk/v1/enter") && ticket != null && ticket.startsWith("ttc.")) {
                    tickets.add(ticket);
                }
                if (!tickets.contains(ticket)) {
                    return ToyServerStub.answer(INVALID_TICKET, "Unknown ticket.");
                }
                Map<String, Object> answer = handler.handle(body);
                return failing.contains(path) ? ToyServerStub.answer(SERVER_ERROR, "Store server error.") : answer;
            }
        });
    }

    private Map<String, Object> enter(Map<String, Object> body) {
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("delivery_v2", deliveryV2);
        // No ONE store license key: this is a Google Play build.
        answer.put("public_key_data", "");
        return answer;
    }

    private Map<String, Object> checkCountry(Map<String, Object> body) {
        Set<String> allowed = countries.get(String.valueOf(body.get("product_id")));
        if (allowed == null) {
            return ToyServerStub.answer(NOT_FOUND, "Unknown product.");
        }
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("is_purchasable", allowed.contains(String.valueOf(body.get("country"))));
        return answer;
    }

    private Map<String, Object> issue(Map<String, Object> body, boolean subscription) {
        if (text(body, "user_id").isEmpty() || text(body, "product_id").isEmpty()) {
            return ToyServerStub.answer(INVALID_REQUEST, "user_id and product_id are required.");
        }
        Stamp stamp = new Stamp((subscription ? "sub-" : "stamp-") + (stamps.size() + 1), subscription, body);
        stamps.put(stamp.id, stamp);
        String idKey = subscription ? "subscription_id" : "stamp_id";
        Map<String, Object> answer = ToyServerStub.success();
        answer.put(idKey, stamp.id);
        answer.put("stamp_token", stamp.token);
        answer.put("enc_user_id", base64("enc:" + stamp.userId));
        answer.put("payload", base64(gson.toJson(Collections.singletonMap(idKey, stamp.id))));
        return answer;
    }

    /**
     * The purchase must be of the stamp's product and carry the stamp id as its profile id; a
     * purchase made without one fits only a "recover" stamp. A stamp takes one purchase; approving
     * it again with the same purchase succeeds.
     */
    private Map<String, Object> approve(Map<String, Object> body, boolean subscription) {
        Stamp stamp = stamps.get(text(body, subscription ? "subscription_id" : "stamp_id"));
        if (stamp == null || stamp.subscription != subscription) {
            return ToyServerStub.answer(NOT_FOUND, "Unknown stamp.");
        }
        Map<String, Object> purchase = gson.fromJson(text(body, "purchase_data"), MAP);
        String profileId = purchase == null ? "" : text(purchase, "obfuscatedProfileId");
        String token = purchase == null ? "" : text(purchase, "purchaseToken");
        boolean fits = purchase != null && stamp.productId.equals(text(purchase, "productId"))
                && (profileId.isEmpty() ? "recover".equals(stamp.issueType) : profileId.equals(stamp.id))
                && (stamp.purchaseToken == null || stamp.purchaseToken.equals(token));
        if (!fits) {
            return ToyServerStub.answer(INVALID_REQUEST, "The purchase doesn't match the stamp.");
        }
        if (stamp.status == ISSUED) {
            stamp.status = VERIFIED;
            stamp.purchaseToken = token;
        }
        return ToyServerStub.success();
    }

    private Map<String, Object> finish(Map<String, Object> body) {
        Stamp stamp = stamps.get(text(body, "stamp_id"));
        if (stamp == null) {
            return ToyServerStub.answer(NOT_FOUND, "Unknown stamp.");
        }
        if (stamp.status != VERIFIED && stamp.status != FINISHED) {
            return ToyServerStub.answer(INVALID_REQUEST, "The stamp isn't paid.");
        }
        stamp.status = FINISHED;
        return ToyServerStub.success();
    }

    private Map<String, Object> status(Map<String, Object> body) {
        Stamp stamp = stamps.get(text(body, "stamp_id"));
        if (stamp == null) {
            return ToyServerStub.answer(NOT_FOUND, "Unknown stamp.");
        }
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("tx_status", stamp.status);
        if (deliveryV2 && stamp.status == VERIFIED && !stamp.subscription) {
            stamp.status = FINISHED;
        }
        return answer;
    }

    private Map<String, Object> restore(Map<String, Object> body) {
        List<Map<String, Object>> restorable = new ArrayList<>();
        for (Stamp stamp : stamps.values()) {
            if (!stamp.subscription && stamp.status == VERIFIED && stamp.userId.equals(text(body, "user_id"))) {
                Map<String, Object> item = new HashMap<>();
                item.put("quantity", stamp.quantity);
                item.put("stamp_id", stamp.id);
                item.put("stamp_token", stamp.token);
                item.put("product_ids", Collections.singletonList(stamp.productId));
                item.put("service_payload", stamp.servicePayload);
                item.put("stamp_payload", stamp.stampPayload);
                restorable.add(item);
            }
        }
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("restore_stamps", restorable);
        return answer;
    }

    /**
     * A linked subscription is keyed "market:package:purchase token".
     */
    private Map<String, Object> subscriptions(Map<String, Object> body) {
        List<Map<String, Object>> active = new ArrayList<>();
        for (Stamp stamp : stamps.values()) {
            if (stamp.subscription && stamp.status == VERIFIED && stamp.userId.equals(text(body, "user_id"))) {
                Map<String, Object> item = new HashMap<>();
                item.put("subscription_key", stamp.marketType + ":" + stamp.packageName + ":" + stamp.purchaseToken);
                item.put("user_id", stamp.userId);
                active.add(item);
            }
        }
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("subscriptions", active);
        return answer;
    }

    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
