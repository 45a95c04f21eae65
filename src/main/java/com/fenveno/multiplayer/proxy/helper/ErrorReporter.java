package com.fenveno.multiplayer.proxy.helper;

/**
 * Simple report error interface.
 *
 */
public interface ErrorReporter {
	
	public void reportError(Exception e);

}
