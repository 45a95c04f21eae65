/*
 * Unchecked exception that reports a rendering quality level number with no known meaning, shown
 * in brackets.
 */
package com.fenveno.exception;

public class UnknownRenderingQualityLevelException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnknownRenderingQualityLevelException(int renderingQualityLevel) {
		super("Unknown rendering quality level [" + renderingQualityLevel + "]");
	}
}
