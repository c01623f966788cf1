package com.callalin.npaccount.generated.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kr.co.callalin.toy.android.ui.store.view.NXPStepper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnStepperValueChangedListenerTest {
    @Test
    public void forwardsEachStepperChangeWithItsSourceId() {
        List<Object[]> calls = new ArrayList<>();
        NXPStepper stepper = new NXPStepper(RuntimeEnvironment.getApplication());
        stepper.setOnStepperValueChangedListener(new OnStepperValueChangedListener(
                (sourceId, changed) -> calls.add(new Object[]{sourceId, changed.getValue()}), 3));

        stepper.getChildAt(2).performClick();
        stepper.getChildAt(0).performClick();
        stepper.getChildAt(0).performClick();

        assertEquals(2, calls.size());
        assertEquals(3, calls.get(0)[0]);
        assertEquals(2, calls.get(0)[1]);
        assertEquals(1, calls.get(1)[1]);
        assertSame(1, stepper.getValue());
    }
}
