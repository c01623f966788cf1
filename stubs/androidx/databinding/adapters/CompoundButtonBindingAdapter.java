// Stand-in for the data-binding adapters' CompoundButtonBindingAdapter: sets a bound checked state.
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    public static void setChecked(CompoundButton view, boolean checked) {
        view.setChecked(checked);
    }
}
