package com.fenveno.exception;

/**
 * Unchecked exception naming the unreadable resource path, with a hint about dots in file names.
 */
public class CannotReadResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotReadResourceException(String resourcePath, Exception exception) {
		super("Cannot read resource [" + resourcePath + "] (make sure there is no '.' (dot) in file name aside extention)", exception);
	}

	public CannotReadResourceException(String resourcePath) {
		super("Cannot read resource [" + resourcePath + "] (make sure there is no '.' (dot) in file name aside extention)");
	}

	
	 /**
	  * Returning this without calling super skips walking the stack, so thrown instances carry an
	  * empty stack trace.
	  */
	 @Override  
	    public Throwable fillInStackTrace()   
	    {  
	        return this;  
	    }  

}
