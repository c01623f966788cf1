/*
 * Tests the static initialize and dispose lifecycle of NexonStore on the server and Play Store
 * setup that StoreTestSupport prepares. initialize returns before the enter request has finished,
 * and the same callback later reports the delivery version and then either success or an error.
 * Repeat calls, overlapping calls, enter failures and a fresh start after a failure are checked;
 * dispose clears the static state that each test and StoreTestSupport depend on.
 */
package com.callalin.platform.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callalin.platform.store.billing.Constants;
import com.callalin.stub.StoreServerState;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NexonStoreTest {
    private StoreTestSupport support;
    private Context context;

    @Before
    public void setUp() throws Exception {
        support = new StoreTestSupport();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void initializeEntersThenConnectsTheVendor() {
        // With delivery v2 switched on, onUpdateStoreInfo reports 2 before onInitialized arrives.
        support.store.setDeliveryV2(true);
        List<String> events = new ArrayList<>();
        NexonStore.initialize("client-1", context, StoreTestSupport.record(events));
        // The enter request runs asynchronously, so the store is not yet initialized right after
        // the call.
        assertFalse(NexonStore.isInitialized());
        TestEnvironment.waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("delivery 2", "initialized"), events);
        assertTrue(NexonStore.isInitialized());
        assertEquals(2, NexonStore.getDeliveryVersion());

        // A second call reports success at once, without a new enter.
        List<String> again = new ArrayList<>();
        NexonStore.initialize("client-1", context, StoreTestSupport.record(again));
        assertEquals(Collections.singletonList("initialized"), again);
        // One enter request in total proves the second initialize reused the existing state.
        assertEquals(1, support.server.getRequestCount("/sdk/v1/enter"));

        NexonStore.dispose();
        assertFalse(NexonStore.isInitialized());
    }

    @Test
    public void initializeInProgressAndEnterErrorsReachTheCallback() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        NexonStore.initialize("client-1", context, StoreTestSupport.record(first));
        // A call made while the first is still running is refused at once with the in-progress
        // code, and the first still completes normally.
        NexonStore.initialize("client-1", context, StoreTestSupport.record(second));
        assertEquals(Collections.singletonList("error " + Constants.ErrorCode.BillingIabInProgressError.getValue()), second);
        TestEnvironment.waitFor(() -> first.contains("initialized"));
        // Without setDeliveryV2 the server reports delivery version 1.
        assertEquals(Arrays.asList("delivery 1", "initialized"), first);
        NexonStore.dispose();

        support.store.setFailing("/sdk/v1/enter", true);
        List<String> failed = new ArrayList<>();
        NexonStore.initialize("client-1", context, StoreTestSupport.record(failed));
        TestEnvironment.waitFor(() -> !failed.isEmpty());
        // A failing enter reports only the server's error code, with no delivery event, and leaves
        // the store uninitialized.
        assertEquals(Collections.singletonList("error " + StoreServerState.SERVER_ERROR), failed);
        assertFalse(NexonStore.isInitialized());

        // The failed attempt let go of its callback, so a new one is accepted.
        support.store.setFailing("/sdk/v1/enter", false);
        support.initialize(false);
        assertTrue(NexonStore.isInitialized());
    }
}
