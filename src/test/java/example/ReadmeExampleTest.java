package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStub;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Product;
import com.callalin.stub.StoreServerState;
import com.callalin.stub.ToyServerStub;
import com.callalin.testsupport.TestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The README's example: initialize the store, then ask for its products.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {
    @Test
    public void initializeThenRequestProducts() throws Exception {
        // The host's settings (ServiceId, ServerURL.*) point at the server stand-in, whose store
        // part is StoreServerState; the Play Billing stand-in sells two products.
        ToyServerStub server = TestEnvironment.startServer();
        new StoreServerState(server);
        PlayStoreStub.reset();
        PlayStoreStub.addProduct("gem", BillingClient.ProductType.INAPP, 1_990_000, "USD");
        PlayStoreStub.addProduct("vip", BillingClient.ProductType.SUBS, 4_990_000, "USD");
        NexonStore.dispose();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> found = new ArrayList<>();
        NexonStore.initialize("my-client-id", activity, new NexonStore.InitializeCallback() {
            @Override
            public void onUpdateStoreInfo(int deliveryVersion) {
            }

            @Override
            public void onInitialized(NexonStore.Error error) {
                assertNull(error);
                Billing.requestProducts(Arrays.asList("gem", "vip"), (products, productError) -> {
                    for (Product product : products) {
                        found.add(product.getProductId() + " " + product.getPriceAmountMicros() + " " + product.getPriceCurrencyCode());
                    }
                });
            }
        });
        TestEnvironment.waitFor(() -> found.size() == 2);

        assertEquals(Arrays.asList("gem 1990000 USD", "vip 4990000 USD"), found);
        NexonStore.dispose();
        server.stop();
    }
}
