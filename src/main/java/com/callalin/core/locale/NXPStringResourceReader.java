package com.callalin.core.locale;

import androidx.annotation.StringRes;

public interface NXPStringResourceReader {
    String getString(@StringRes int resId);
}
