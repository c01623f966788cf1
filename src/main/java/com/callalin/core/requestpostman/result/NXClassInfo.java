package com.callalin.core.requestpostman.result;

import com.callalin.core.util.NXJsonUtil;

/**
 * Base of the models that results carry; prints itself as JSON.
 */
public class NXClassInfo {
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
