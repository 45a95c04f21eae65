/*
 * Unchecked exception reporting an upgrade level number that is not supported, shown in brackets.
 */
package com.fenveno.exception;

public class UnsupportedGameObjectUpgradeLevelException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnsupportedGameObjectUpgradeLevelException(int level) {
		super("Unsupported Game Object Upgrade Level [" + level + "]");
	}
}
