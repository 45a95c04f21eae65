package com.fenveno.awt.geom;

/**
 * The <code>NoninvertibleTransformException</code> represents an exception
 * that is thrown if an operation is performed requiring the inverse of an
 * {@link AffineTransform} object but that <code>AffineTransform</code> is in a
 * non-invertible state.
 */
public class NoninvertibleTransformException extends Exception {
	/**
	 * This exception is checked, so every caller that needs an inverse transform must handle the
	 * failure explicitly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an <CODE>NoninvertibleTransformException</CODE> with the
	 * specified detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public NoninvertibleTransformException(String s) {
		super(s);
	}
}
