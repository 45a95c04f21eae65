/*
 * Checked exception tying a failure to the AIProject being executed.
 */
package com.fenveno.controller.ai.exception;

import com.fenveno.controller.ai.project.base.AIProject;

/**
 * AIProjectExecutionException occurs when a project cannot be executed correctly
 * 
 */
public class AIProjectExecutionException extends Exception {

    private static final long serialVersionUID = -7454413988562543983L;

    private final Exception _exception;

    private final AIProject _project;

    public AIProjectExecutionException(AIProject project, Exception e) {
        super(e);
        _project = project;
        _exception = e;
    }

    @Override
    public String toString() {
        // Replaces the default class-and-message text with one naming both the project and the
        // wrapped cause.
        return "Could not execute project [" + _project + "]. Exception: " + _exception;
    }

}
