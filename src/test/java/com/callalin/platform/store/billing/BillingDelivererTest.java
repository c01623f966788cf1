/*
 * Tests BillingDeliverer, which checks each paid transaction's stamp with the server in turn and
 * hands the whole list back through one callback, and PollingHandler, which repeats a stamp-status
 * request on a looper. Each test starts with the store initialized for delivery v2. Waiting goes
 * through waitWithClock wherever delivery polling needs the main looper's clock to move.
 */
package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.platform.store.StoreTestSupport;
import com.callalin.platform.store.billing.delivery.PollingHandler;
import com.callalin.platform.store.billing.delivery.ReceiverHandler;
import com.callalin.platform.store.billing.request.NXPToyStampStatusRequest;
import com.callalin.stub.StoreServerState;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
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

    /**
     * A transaction already in PaymentCompleted with only its stamp id set, the starting state the
     * deliverer is given here.
     */
    private static Transaction paid(String stampId) {
        return new Transaction(Transaction.State.PaymentCompleted).setStampId(stampId);
    }

    @Test
    public void firstFailureStopsTheRestAndGoingToBackgroundEndsTracking() {
        AtomicReference<LinkedList<Transaction>> result = new AtomicReference<>();
        // stamp-404 gets NOT_FOUND from the server; stamp-405 is never asked about and is failed
        // with CheckDeliveryForceStop instead, as the single status request counted below shows.
        new BillingDeliverer(new LinkedList<>(Arrays.asList(paid("stamp-404"), paid("stamp-405"))), result::set).start();
        StoreTestSupport.waitWithClock(() -> result.get() != null);

        assertEquals(2, result.get().size());
        assertEquals(StoreServerState.NOT_FOUND, result.get().get(0).getError().getCode());
        assertEquals(Constants.InternalErrorCode.CheckDeliveryForceStop.getCode(), result.get().get(1).getError().getCode());
        assertEquals(Transaction.State.Failed, result.get().get(1).getState());
        assertEquals(1, support.server.getRequestCount("/sdk/v1/stamp/status"));

        AtomicReference<LinkedList<Transaction>> paused = new AtomicReference<>();
        new BillingDeliverer(new LinkedList<>(Arrays.asList(paid("stamp-406"))), paused::set).start();
        // Starting and then stopping the process lifecycle counts as going to the background,
        // which ends tracking at once.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        // paused is read without waiting, so the deliverer must report while handling the ON_STOP
        // event.
        Transaction stopped = paused.get().get(0);
        assertEquals(Constants.InternalErrorCode.CheckDeliveryForceStop.getCode(), stopped.getError().getCode());
        assertTrue(stopped.getError().toString().contains("Did enter background."));
        assertEquals(Transaction.State.Failed, stopped.getState());
        // Still one status request in total, so the stopped deliverer sent none for stamp-406.
        assertEquals(1, support.server.getRequestCount("/sdk/v1/stamp/status"));
    }

    @Test
    public void pollingWithTheDefaultFrequencyAsksAgainThreeSecondsAfterAnAnswer() {
        AtomicInteger answers = new AtomicInteger();
        // Polling runs on the main looper; the supplier builds a new status request each round and
        // ReceiverHandler counts every answer.
        PollingHandler polling = new PollingHandler(Looper.getMainLooper(),
                () -> new NXPToyStampStatusRequest("stamp-404"), new ReceiverHandler(msg -> answers.incrementAndGet()));
        polling.sendEmptyMessage(PollingHandler.MSG_REQUEST);
        TestEnvironment.waitFor(() -> answers.get() == 1);

        // Moving the main looper's clock by three seconds brings the second answer, so the default
        // gap after an answer is no more than three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestEnvironment.waitFor(() -> answers.get() == 2);
        // Stopped so that polling does not continue past the test.
        polling.stop();
    }
}
