/*
 * Builds its minus button, value text and plus button in code, with no layout file. Both buttons
 * go through setValue, which clamps, updates the text and notifies, so every way of changing the
 * value follows the same rule.
 */
package kr.co.callalin.toy.android.ui.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity stepper: minus, value, plus. The value stays at 1 or more, and each change is
 * reported to the listener.
 */
public class NXPStepper extends LinearLayout {
    public interface OnStepperValueChangedListener {
        void onStepperValueChanged(NXPStepper stepper);
    }

    private final TextView valueView;
    /**
     * The stepper starts at 1, which is also the lowest allowed value.
     */
    private int value = 1;
    private OnStepperValueChangedListener listener;

    public NXPStepper(Context context) {
        // Delegates with null attributes so views made in code get the same children.
        this(context, null);
    }

    public NXPStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Button minus = new Button(context);
        minus.setText("-");
        // At value 1 this calls setValue(0), which clamps back to 1, so nothing changes and no
        // callback runs.
        minus.setOnClickListener(view -> setValue(value - 1));
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        Button plus = new Button(context);
        plus.setText("+");
        // At Integer.MAX_VALUE the addition wraps to a negative number, which setValue clamps to
        // 1.
        plus.setOnClickListener(view -> setValue(value + 1));
        addView(minus);
        addView(valueView);
        addView(plus);
        // The initial text is set directly, so construction fires no callback.
        valueView.setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    public void setValue(int newValue) {
        // For example, setValue(-5) and setValue(0) both become 1.
        int bounded = Math.max(1, newValue);
        // The early return means the text and the listener are touched only on a real change.
        if (bounded == value) {
            return;
        }
        value = bounded;
        valueView.setText(String.valueOf(value));
        if (listener != null) {
            // The listener gets the stepper itself and reads the new value with getValue.
            listener.onStepperValueChanged(this);
        }
    }

    public void setOnStepperValueChangedListener(OnStepperValueChangedListener listener) {
        this.listener = listener;
    }
}
