package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.platform.store.StoreTestSupport;
import com.callalin.stub.StoreServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BillingDelivererTest {
    private StoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new StoreTestSupport();
        support.initialize(true);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static Transaction paid(String stampId) {
        return new Transaction(Transaction.State.PaymentCompleted).setStampId(stampId);
    }

    @Test
    public void firstFailureStopsTheRestAndGoingToBackgroundEndsTracking() {
        AtomicReference<LinkedList<Transaction>> result = new AtomicReference<>();
        new BillingDeliverer(new LinkedList<>(Arrays.asList(paid("stamp-404"), paid("stamp-405"))), result::set).start();
        StoreTestSupport.waitWithClock(() -> result.get() != null);

        assertEquals(2, result.get().size());
        assertEquals(StoreServerState.NOT_FOUND, result.get().get(0).getError().getCode());
        assertEquals(Constants.InternalErrorCode.CheckDeliveryForceStop.getCode(), result.get().get(1).getError().getCode());
        assertEquals(Transaction.State.Failed, result.get().get(1).getState());
        assertEquals(1, support.server.getRequestCount("/sdk/v1/stamp/status"));

        AtomicReference<LinkedList<Transaction>> paused = new AtomicReference<>();
        new BillingDeliverer(new LinkedList<>(Arrays.asList(paid("stamp-406"))), paused::set).start();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        Transaction stopped = paused.get().get(0);
        assertEquals(Constants.InternalErrorCode.CheckDeliveryForceStop.getCode(), stopped.getError().getCode());
        assertTrue(stopped.getError().toString().contains("Did enter background."));
        assertEquals(Transaction.State.Failed, stopped.getState());
        assertEquals(1, support.server.getRequestCount("/sdk/v1/stamp/status"));
    }
}
