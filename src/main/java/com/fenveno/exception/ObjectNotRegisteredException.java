package com.fenveno.exception;

/**
 * Unchecked, raised when no instance of the given class has been registered.
 */
public class ObjectNotRegisteredException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjectNotRegisteredException(Class<?> objectClass) {
		super("Object of class [" + objectClass.getName() + "] is not registered");
	}

}
