package com.callalin.platform.store.billing;

import androidx.annotation.Nullable;

import java.util.LinkedList;

/**
 * One step of a restore chain; it hands its transactions to the next step.
 */
abstract class RestoreProcess {
    protected final RestoreProcess next;

    RestoreProcess(@Nullable RestoreProcess next) {
        this.next = next;
    }

    abstract void execute(@Nullable LinkedList<Transaction> transactions);
}
