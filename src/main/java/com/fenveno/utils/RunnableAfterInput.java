package com.fenveno.utils;

/**
 * Defines a runnable that is called after user input.
 *
 */
public interface RunnableAfterInput {
    /**
     * Receives the answer the user entered.
     */
    void runInput(String answer);
}
