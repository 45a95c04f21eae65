package com.fenveno.utils;

/**
 * Defines a runnable that is called after the user clicked a hint.
 *
 */
public interface RunnableAfterHint {
    /**
     * Receives the text of the hint the user clicked.
     */
    void runHint(String hintText);
}
