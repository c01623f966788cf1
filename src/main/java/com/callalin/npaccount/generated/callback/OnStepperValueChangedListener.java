/*
 * Forwards a stepper's value-change event to a shared Listener, tagged with the integer source id
 * fixed at construction, so one Listener can serve several steppers and tell them apart.
 */
package com.callalin.npaccount.generated.callback;

import kr.co.callalin.toy.android.ui.store.view.NXPStepper;

public final class OnStepperValueChangedListener implements NXPStepper.OnStepperValueChangedListener {
    final Listener mListener;
    final int mSourceId;

    public OnStepperValueChangedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onStepperValueChanged(NXPStepper nxpStepper) {
        mListener._internalCallbackOnStepperValueChanged(mSourceId, nxpStepper);
    }
    public interface Listener {
        void _internalCallbackOnStepperValueChanged(int sourceId, NXPStepper nxpStepper);
    }
}
