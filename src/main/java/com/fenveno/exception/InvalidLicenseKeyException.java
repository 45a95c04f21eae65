package com.fenveno.exception;

/**
 * Checked; the no-argument form is used when the key simply does not verify.
 */
public class InvalidLicenseKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidLicenseKeyException() {
		super("Invalid license key");
	}

	public InvalidLicenseKeyException(String message) {
		super(message);
	}

}
