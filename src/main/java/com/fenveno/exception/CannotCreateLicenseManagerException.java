package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateLicenseManagerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateLicenseManagerException(String licenseManagerClassName, Exception exception) {
		super("Could not create license manager [" + licenseManagerClassName + "]", exception);
	}

}
