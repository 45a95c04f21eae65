package com.fenveno.exception;

/**
 * Unchecked. The message holds the coordinates text or reason; the two-argument form keeps the cause.
 */
public class IllegalCoordinatesException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IllegalCoordinatesException(String coordinates) {
		super("Illegal coordinates [" + coordinates + "]");
	}

	public IllegalCoordinatesException(String coordinates, Exception exception) {
		super("Illegal coordinates [" + coordinates + "]", exception);
	}

}
