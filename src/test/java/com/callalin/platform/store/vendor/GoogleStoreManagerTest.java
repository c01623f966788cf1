package com.callalin.platform.store.vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.callalin.platform.store.StoreTestSupport;
import com.callalin.platform.store.vendor.interfaces.ReviewInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleStoreManagerTest {
    private StoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new StoreTestSupport();
        support.initialize(false);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static String nextStartedUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void managementPagesAndReviewOpenTheirPlayStorePages() {
        Activity activity = StoreTestSupport.activity();
        VendorSubscriptionInterface vendor = (VendorSubscriptionInterface) VendorHolder.get();

        vendor.openSubscriptionManagement(activity, "vip");
        assertEquals("https://play.google.com/store/account/subscriptions?sku=vip&package=" + activity.getPackageName(),
                nextStartedUrl(activity));
        vendor.openSubscriptionManagement(activity, null);
        assertEquals("https://play.google.com/store/account/subscriptions", nextStartedUrl(activity));
        vendor.openPaymentMethodsManagement(activity);
        assertEquals("https://play.google.com/store/paymentmethods", nextStartedUrl(activity));
        ((ReviewInterface) VendorHolder.get()).requestStoreReview(activity);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), nextStartedUrl(activity));
    }
}
