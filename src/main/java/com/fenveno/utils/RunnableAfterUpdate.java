package com.fenveno.utils;

/**
 * Defines a runnable that is called after an update.
 *
 */
public interface RunnableAfterUpdate {
    /**
     * Receives the data produced by the update.
     */
    void runUpdate(Object data[]);
}
