/*
 * Callback invoked with the integer code of a pressed key.
 */
package com.fenveno.utils;

public interface RunnableAfterKeyPress {

  void runKeyPressed(int keyCode);

}
