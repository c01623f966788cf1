package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.StoreTestSupport;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Product;
import com.callalin.testsupport.TestEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        // StoreTestSupport points the host's settings (ServiceId, ServerURL.*) at the server
        // stand-in, whose store part is StoreServerState, and registers "gem" and "vip" in the
        // Play Billing stand-in's catalogue, which starts empty.
        StoreTestSupport support = new StoreTestSupport();
        Activity activity = StoreTestSupport.activity();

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
        support.stop();
    }
}
