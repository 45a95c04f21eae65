package com.fenveno.controller.ai.exception;

/**
 * AI Controller Exception is a RuntimeException which gets thrown by the AI controller.
 * 
 */
public class AIControllerException extends RuntimeException {

    /**
     * Unchecked, so AI code can raise it from methods that declare no exceptions.
     */
    private static final long serialVersionUID = 7463532448938130928L;

    public AIControllerException(String errorMessage, Exception cause) {
        super(errorMessage, cause);
    }

}
