package com.callalin.platform.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStub;
import com.callalin.stub.StoreServerState;
import com.callalin.stub.ToyServerStub;
import com.callalin.testsupport.TestEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The store under test: the server stand-in with the store's state, a Play Store stand-in that
 * sells "gem" (in-app) and "vip" (subscription) and whose user cancels, and a disposed store.
 */
public final class StoreTestSupport {
    public final ToyServerStub server;
    public final StoreServerState store;

    public StoreTestSupport() throws IOException {
        server = TestEnvironment.startServer();
        store = new StoreServerState(server);
        PlayStoreStub.reset();
        PlayStoreStub.addProduct("gem", BillingClient.ProductType.INAPP, 1_990_000, "USD");
        PlayStoreStub.addProduct("vip", BillingClient.ProductType.SUBS, 4_990_000, "USD");
        NexonStore.dispose();
    }

    public void stop() {
        NexonStore.dispose();
        server.stop();
    }

    /**
     * Records "delivery N", "initialized" and "error CODE" in the order they come.
     */
    public static NexonStore.InitializeCallback record(List<String> events) {
        return new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                events.add(error == null ? "initialized" : "error " + error.code);
            }

            @Override
            public void onUpdateStoreInfo(int deliveryVersion) {
                events.add("delivery " + deliveryVersion);
            }
        };
    }

    public void initialize(boolean deliveryV2) {
        store.setDeliveryV2(deliveryV2);
        List<String> events = new ArrayList<>();
        NexonStore.initialize("client-1", RuntimeEnvironment.getApplication(), record(events));
        TestEnvironment.waitFor(() -> events.contains("initialized"));
        assertEquals("delivery " + (deliveryV2 ? 2 : 1), events.get(0));
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * TestEnvironment.waitFor, with the clock moving on too (delivery polling waits on it).
     */
    public static void waitWithClock(BooleanSupplier condition) {
        TestEnvironment.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
