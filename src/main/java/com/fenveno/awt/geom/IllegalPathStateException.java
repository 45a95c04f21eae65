package com.fenveno.awt.geom;

/**
 * The <code>IllegalPathStateException</code> represents an exception that is
 * thrown if an operation is performed requiring a path to be in a certain
 * state, and the path is not in such a state.
 */
public class IllegalPathStateException extends RuntimeException {
	/**
	 * This exception is unchecked, so path operations may throw it without declaring it and
	 * callers are not forced to catch it.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Constructs an <CODE>IllegalPathStateException</CODE> with no
     * detail message. A detail message is a <CODE>String</CODE> that describes
     * this particular <CODE>Exception</CODE>.
     *
     */
	public IllegalPathStateException() {
		// Detail message stays null.
		super();
	}

    /**
     * Constructs an <CODE>IllegalPathStateException</CODE> with the
     * specified detail message. A detail message is a <CODE>String</CODE> that
     * describes this particular <CODE>Exception</CODE>.
     *
     * @param s the detail message.
     */
	public IllegalPathStateException(String s) {
		super(s);
	}
}
