/*
 * Null-tolerant helpers for collections.
 */
package com.callalin.core.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NXCollectionsUtil {
    private NXCollectionsUtil() {
    }

    /**
     * The elements as a set, empty for null.
     */
    public static <T> Set<T> getOrEmptySet(Collection<T> collection) {
        // Non-null input is copied into a new HashSet, dropping duplicates; the empty set returned
        // for null is immutable.
        return collection == null ? Collections.emptySet() : new HashSet<>(collection);
    }
}
