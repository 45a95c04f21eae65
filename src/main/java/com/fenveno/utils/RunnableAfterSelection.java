package com.fenveno.utils;

/**
 * Defines a runnable that is called after a selection.
 *
 */
public interface RunnableAfterSelection {
    /**
     * Receives the text of the selected entry.
     */
    void runSelection(String selectionText);
}
