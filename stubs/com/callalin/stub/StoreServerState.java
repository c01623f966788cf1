// Stand-in for the store server's state (the server side of the NXToyStoreRequest family): it registers
// the store paths on a ToyServerStub and answers them from memory: the sessions (tickets that entered),
// the delivery version, and which products may be bought in which country.
package com.callalin.stub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StoreServerState {
    /**
     * What a failing path answers (see setFailing).
     */
    public static final int SERVER_ERROR = 20000;
    public static final int INVALID_TICKET = 20001;
    public static final int NOT_FOUND = 20002;
    public static final int INVALID_REQUEST = 20003;

    private interface Handler {
        Map<String, Object> handle(Map<String, Object> body);
    }

    private final Set<String> tickets = new HashSet<>();
    private final Set<String> failing = new HashSet<>();
    private final Map<String, Set<String>> countries = new HashMap<>();
    private boolean deliveryV2;

    public StoreServerState(ToyServerStub server) {
        on(server, "/sdk/v1/enter", this::enter);
        on(server, "/sdk/v1/product/check", this::checkCountry);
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
}
