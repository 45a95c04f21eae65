package com.fenveno.utils;

/**
 * Defines a runnable that is called after a check version.
 *
 */
public interface RunnableAfterCheckVersion {
    /**
     * Receives the version that was found, or the exception that stopped the check.
     */
    void runCheckVersion(String newVersion, Exception exception);
}
