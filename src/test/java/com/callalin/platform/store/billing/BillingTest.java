/*
 * Drives the Billing facade over the server and Play Store setup from StoreTestSupport: product
 * lookup, purchasability checks, payments on delivery v1 and v2, finishing, subscriptions,
 * simulated payments, restore and out-of-app promotions. Helpers wrap each asynchronous Billing
 * call in an AtomicReference and wait for it, and pay also moves the clock for delivery polling
 * and checks that the progress view is gone. The user cancels unless PaidPlayStore.setPaid(true)
 * is called, and store.setFailing makes one server path fail so that lost-answer and error
 * branches are reached. Step lists are compared against the stateTransitions that a transaction's
 * toString shows.
 */
package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.PaidPlayStore;
import com.android.billingclient.api.PlayStoreStub;
import com.android.billingclient.api.Purchase;
import com.callalin.platform.store.StoreTestSupport;
import com.callalin.platform.store.vendor.GoogleStoreManager;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.stub.StoreServerState;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private StoreTestSupport support;
    private StoreServerState store;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        support = new StoreTestSupport();
        store = support.store;
        activity = StoreTestSupport.activity();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Any child view added to the activity's content view counts as the progress view, so a new
     * activity reads false.
     */
    private boolean progressShown() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0;
    }

    /**
     * Packs the list and the error into one pair so the caller can check both; answer stays null
     * until the callback runs.
     */
    private static Map.Entry<List<Product>, Error> products(List<String> ids) {
        AtomicReference<Map.Entry<List<Product>, Error>> answer = new AtomicReference<>();
        Billing.requestProducts(ids, (list, error) -> answer.set(new AbstractMap.SimpleEntry<>(list, error)));
        TestEnvironment.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Every payment, whether it succeeds or fails, must have removed its progress view by the time
     * it reports.
     */
    private Transaction pay(PaymentInfo paymentInfo) {
        AtomicReference<Transaction> result = new AtomicReference<>();
        Billing.requestPayment(paymentInfo, activity, result::set);
        StoreTestSupport.waitWithClock(() -> result.get() != null);
        assertFalse(progressShown());
        return result.get();
    }

    private static List<Transaction> restore(Activity activity, RestoreInfo restoreInfo) {
        AtomicReference<List<Transaction>> restored = new AtomicReference<>();
        // The third argument is false here; the test that passes true sees the progress view while
        // restore runs.
        Billing.restore(activity, restoreInfo, false, restored::set);
        TestEnvironment.waitFor(() -> restored.get() != null);
        return restored.get();
    }

    /**
     * A paid purchase whose server step (approval or link) acted but whose answer was lost: the
     * payment fails and the vendor purchase is left unconsumed / unacknowledged.
     */
    private Transaction payLosingAnswer(String productId, String path) {
        // Failing is switched off right after pay, so only this one purchase loses its server
        // answer.
        store.setFailing(path, true);
        Transaction transaction = pay(new PaymentInfo(productId, "user-1"));
        store.setFailing(path, false);
        // The stamp was still issued, so the returned transaction keeps a stamp id that the
        // restore tests compare against.
        assertEquals(StoreServerState.SERVER_ERROR, transaction.getError().getCode());
        return transaction;
    }

    private static void assertSteps(String steps, Transaction transaction) {
        // Matches an exact fragment of the JSON text, so the steps must be listed in order with no
        // spaces.
        assertTrue(transaction.toString(), transaction.toString().contains("\"stateTransitions\":[" + steps + "]"));
    }

    @Test
    public void requestProductsAnswersFromTheVendorCatalogue() {
        // Before initialize, product requests fail with the not-initialized code.
        assertEquals(Constants.ErrorCode.BillingIabNotInitializedError.getValue(),
                products(Collections.singletonList("gem")).getValue().getCode());
        support.initialize(false);

        // Ids are trimmed and repeats dropped: " nope " becomes "nope" and the second "gem" adds
        // nothing, leaving three products in request order.
        Map.Entry<List<Product>, Error> answer = products(Arrays.asList("gem", "vip", " nope ", "gem"));
        assertNull(answer.getValue());
        List<Product> found = answer.getKey();
        assertEquals(3, found.size());
        assertEquals("gem", found.get(0).getProductId());
        assertEquals(1_990_000, found.get(0).getPriceAmountMicros());
        assertEquals("inapp", found.get(0).getType());
        assertEquals("vip", found.get(1).getProductId());
        assertEquals("USD", found.get(1).getPriceCurrencyCode());
        assertEquals("subs", found.get(1).getType());
        assertEquals("nope", found.get(2).getProductId());
        // An id that the catalogue lacks still yields a Product, but its type is null.
        assertNull(found.get(2).getType());

        // An empty id list gives an empty list, not null, together with the invalid-parameter
        // error.
        answer = products(Collections.emptyList());
        assertTrue(answer.getKey().isEmpty());
        assertEquals(Constants.ErrorCode.BillingParameterInvalidError.getValue(), answer.getValue().getCode());
    }

    private static Map.Entry<StoreItem, Error> check(String country, String productId) {
        AtomicReference<Map.Entry<StoreItem, Error>> answer = new AtomicReference<>();
        Billing.checkPurchasableItem(country, "ko", productId, (item, error) -> answer.set(new AbstractMap.SimpleEntry<>(item, error)));
        TestEnvironment.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void checkPurchasableItemAsksTheServer() {
        support.initialize(false);
        store.allowProduct("gem", "KR");
        // gem is allowed only in KR, so the US check returns an item that is not purchasable
        // instead of an error.
        assertTrue(check("KR", "gem").getKey().isPurchasable());
        assertFalse(check("US", "gem").getKey().isPurchasable());

        // An unknown product gives no item, only the server's NOT_FOUND code.
        Map.Entry<StoreItem, Error> unknown = check("KR", "nope");
        assertNull(unknown.getKey());
        assertEquals(StoreServerState.NOT_FOUND, unknown.getValue().getCode());
    }

    @Test
    public void unpaidPaymentFailsWithUserCancel() {
        support.initialize(false);
        AtomicReference<Transaction> result = new AtomicReference<>();
        Billing.requestPayment(new PaymentInfo("gem", "user-1"), activity, result::set);
        // The progress view appears as soon as requestPayment is called, before any answer.
        assertTrue(progressShown());
        StoreTestSupport.waitWithClock(() -> result.get() != null);

        assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), result.get().getError().getCode());
        assertEquals(Transaction.State.Failed, result.get().getState());
        assertFalse(progressShown());
        // The cancelled purchase leaves nothing owned in the Play Store.
        assertTrue(PlayStoreStub.getOwnedPurchases().isEmpty());
    }

    @Test
    public void paidPaymentOnDeliveryV1RunsEveryStep() {
        support.initialize(false);
        PaidPlayStore.setPaid(true);
        Transaction transaction = pay(new PaymentInfo("gem", "user-1"));

        assertNull(transaction.getError());
        assertSteps("0,5,9,10,15,20,35", transaction);
        assertEquals(StoreServerState.VERIFIED, store.getStampStatus(transaction.getStampId()));
        // The in-app purchase is consumed after the server verifies it, so nothing stays owned.
        assertTrue(PlayStoreStub.getOwnedPurchases().isEmpty());

        // Quantity check: more than one needs multi-quantity.
        Transaction two = pay(new PaymentInfo("gem", "user-1").setQuantity(2));
        assertEquals(Constants.ErrorCode.BillingParameterInvalidError.getValue(), two.getError().getCode());
        // The refused quantity records its first two steps and then a final one, with none of the
        // steps in between.
        assertSteps("0,5,99", two);
    }

    @Test
    public void finishEndsTheStamp() {
        support.initialize(false);
        PaidPlayStore.setPaid(true);
        String stampId = pay(new PaymentInfo("gem", "user-1")).getStampId();

        AtomicReference<Transaction> finished = new AtomicReference<>();
        Billing.finish(stampId, finished::set);
        TestEnvironment.waitFor(() -> finished.get() != null);
        assertNull(finished.get().getError());
        assertEquals(Transaction.State.Finished, finished.get().getState());
        assertEquals(StoreServerState.FINISHED, store.getStampStatus(stampId));

        // An empty stamp id is refused at once: finished is read without waiting, and no second
        // finish request reaches the server.
        Billing.finish("", finished::set);
        assertEquals(Constants.ErrorCode.BillingParameterInvalidError.getValue(), finished.get().getError().getCode());
        assertEquals(1, support.server.getRequestCount("/sdk/v1/finish"));
    }

    @Test
    public void deliveryV2TracksTheStampUntilFinished() {
        support.initialize(true);
        PaidPlayStore.setPaid(true);
        Transaction delivered = pay(new PaymentInfo("gem", "user-1"));
        assertNull(delivered.getError());
        assertEquals(Transaction.State.Finished, delivered.getState());
        // With delivery v2 the payment is tracked until finished; two status requests were needed
        // here.
        assertEquals(2, support.server.getRequestCount("/sdk/v1/stamp/status"));

        // Refunded before the first poll.
        AtomicReference<Transaction> refunded = new AtomicReference<>();
        Billing.requestPayment(new PaymentInfo("gem", "user-1"), activity, refunded::set);
        // Waits until the second stamp exists and is verified, so the refund happens while
        // delivery is still polling.
        TestEnvironment.waitFor(() -> store.getStampIds().size() == 2 && store.getStampStatus("stamp-2") == StoreServerState.VERIFIED);
        store.refund("stamp-2");
        StoreTestSupport.waitWithClock(() -> refunded.get() != null);
        // A refund seen while polling fails the payment with UnknownError, and the error text
        // names the refund.
        assertEquals(Constants.ErrorCode.UnknownError.getValue(), refunded.get().getError().getCode());
        assertTrue(refunded.get().getError().toString().contains("Refunded transaction."));
        assertEquals(Transaction.State.Failed, refunded.get().getState());
        assertFalse(progressShown());

        // Serverless payments aren't allowed with delivery v2: no order at all.
        Billing.requestPayment(new PaymentInfo("gem", "user-1").setIsServerless(true), activity, refunded::set);
        // The refusal is immediate, with no progress view and no new stamp on the server.
        assertEquals(Constants.ErrorCode.StoreUserSettingError.getValue(), refunded.get().getError().getCode());
        assertFalse(progressShown());
        assertEquals(2, store.getStampIds().size());
    }

    @Test
    public void subscriptionRunsSubscriptionIssueAndLink() {
        support.initialize(false);
        PaidPlayStore.setPaid(true);
        Transaction transaction = pay(new PaymentInfo("vip", "user-1"));

        assertNull(transaction.getError());
        assertEquals(Transaction.Type.Subscription, transaction.getProductType());
        // The same steps as the in-app run except 9.
        assertSteps("0,5,10,15,20,35", transaction);
        // The subscription's stamp id comes from the subscription issue, and the server shows it
        // as verified.
        assertEquals("sub-1", transaction.getStampId());
        assertEquals(StoreServerState.VERIFIED, store.getStampStatus("sub-1"));
        // Subscriptions are acknowledged rather than consumed, so the purchase stays owned.
        assertTrue(PlayStoreStub.getOwnedPurchases().get(0).isAcknowledged());
    }

    @Test
    public void simulatePaymentRunsOnTheGoogleStoreOnly() {
        support.initialize(false);
        PaidPlayStore.setPaid(true);
        AtomicReference<Transaction> result = new AtomicReference<>();
        Billing.simulatePayment(activity, "gem", true, result::set);
        TestEnvironment.waitFor(() -> result.get() != null);

        assertNull(result.get().getError());
        assertSteps("1005,5,15", result.get());
        // A simulated payment goes to the vendor only, so no stamp is created on the server.
        assertTrue(store.getStampIds().isEmpty());
        Purchase purchase = PlayStoreStub.getOwnedPurchases().get(0);
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        assertEquals(result.get().getEncryptedUserId(), ids.getObfuscatedAccountId());
        assertNull(ids.getObfuscatedProfileId());

        VendorInterface google = VendorHolder.get();
        // A vendor whose store type is "one" makes simulatePayment refuse at once, and finally
        // puts the original vendor back so later tests see it.
        VendorHolder.set(new GoogleStoreManager() {
            @Override
            public String getStoreType() {
                return "one";
            }
        });
        try {
            result.set(null);
            Billing.simulatePayment(activity, "gem", false, result::set);
            assertEquals(Constants.ErrorCode.BillingVendorServiceUnavailableError.getValue(), result.get().getError().getCode());
        } finally {
            VendorHolder.set(google);
        }
    }

    @Test
    public void restoreRunsTheInAppChainThenTheSubscriptionChain() {
        support.initialize(false);
        PaidPlayStore.setPaid(true);
        // Each purchase loses the server answer at a different step: gem at purchase, vip at
        // subscription link.
        String gemStamp = payLosingAnswer("gem", "/sdk/v1/purchase").getStampId();
        payLosingAnswer("vip", "/sdk/v1/subscription/link");

        AtomicReference<List<Transaction>> restored = new AtomicReference<>();
        Billing.restore(activity, new RestoreInfo("user-1"), true, restored::set);
        // Passing true shows the progress view while restore runs; it is gone once restore has
        // answered.
        assertTrue(progressShown());
        TestEnvironment.waitFor(() -> restored.get() != null);
        assertFalse(progressShown());

        List<Transaction> transactions = restored.get();
        // The in-app chain reports before the subscription chain.
        assertEquals(2, transactions.size());
        Transaction gem = transactions.get(0);
        assertEquals(gemStamp, gem.getStampId());
        assertEquals(Transaction.State.PaymentCompleted, gem.getState());
        assertEquals("user-1", gem.getUserId());
        Transaction vip = transactions.get(1);
        assertEquals("vip", vip.getProductId());
        assertEquals(Transaction.State.PaymentCompleted, vip.getState());
        assertEquals("user-1", vip.getUserId());
        // The restored subscription records only the last three steps of a full subscription run.
        assertSteps("15,20,35", vip);
        // The gem purchase was consumed, the subscription acknowledged.
        List<Purchase> owned = PlayStoreStub.getOwnedPurchases();
        assertEquals(1, owned.size());
        assertTrue(owned.get(0).isAcknowledged());
    }

    @Test
    public void outOfAppPromotionsAreReportedThenRestoredThroughRecover() throws Exception {
        support.initialize(false);
        AtomicInteger updates = new AtomicInteger();
        // The listener is cleared in finally because OutOfAppPurchasesProcessor is a shared
        // instance that outlives this test.
        OutOfAppPurchasesProcessor.getInstance().setListener(updates::incrementAndGet);
        try {
            // Each redeemed promotion brings one listener call, and both must arrive before
            // restore.
            PlayStoreStub.redeemPromotion("gem");
            PlayStoreStub.redeemPromotion("vip");
            TestEnvironment.waitFor(() -> updates.get() == 2);
        } finally {
            OutOfAppPurchasesProcessor.getInstance().setListener(null);
        }

        // The payload and character id given here show up in the gem transaction's service payload
        // and stamp parameters.
        RestoreInfo restoreInfo = new RestoreInfo("user-1")
                .setServicePayload(new JSONObject().put("server", "s1"))
                .setCharacterId("hero");
        List<Transaction> transactions = restore(activity, restoreInfo);

        assertEquals(2, transactions.size());
        Transaction gem = transactions.get(0);
        assertEquals("gem", gem.getProductId());
        assertEquals("hero", gem.getStampParameters().getString("character_id"));
        assertEquals("s1", gem.getServicePayload().getString("server"));
        assertEquals(StoreServerState.VERIFIED, store.getStampStatus(gem.getStampId()));
        Transaction vip = transactions.get(1);
        assertEquals("vip", vip.getProductId());
        assertEquals("user-1", vip.getUserId());
        // A promotion restored this way records a different chain from a payment whose answer was
        // lost.
        assertSteps("1,5,10,20,35", vip);
        assertEquals(1, PlayStoreStub.getOwnedPurchases().size());
    }

    @Test
    public void restoreGivesEmptyListsWithoutUserOrOnServerError() {
        support.initialize(false);
        AtomicReference<List<Transaction>> restored = new AtomicReference<>();
        // An empty user id gives an empty list without a progress view and without any restore
        // request.
        Billing.restore(activity, new RestoreInfo(""), false, restored::set);
        assertFalse(progressShown());
        TestEnvironment.waitFor(() -> restored.get() != null);
        assertTrue(restored.get().isEmpty());
        assertEquals(0, support.server.getRequestCount("/sdk/v1/restore"));

        PaidPlayStore.setPaid(true);
        payLosingAnswer("gem", "/sdk/v1/purchase");
        // With an unfinished purchase waiting and the restore path failing, the answer is still an
        // empty list rather than an error, after exactly one request.
        store.setFailing("/sdk/v1/restore", true);
        assertTrue(restore(activity, new RestoreInfo("user-1")).isEmpty());
        assertEquals(1, support.server.getRequestCount("/sdk/v1/restore"));
    }
}
