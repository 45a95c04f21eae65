package com.fenveno.utils;

/**
 * Defines a runnable that is called after an action results.
 *
 */
public interface RunnableAfterResult {
    /**
     * Receives whether the action succeeded.
     */
    void runResult(boolean success);
}
