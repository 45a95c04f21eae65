/*
 * Contract for a window that shows AI analysis: a running text log, a grid of action options, and
 * a list of projects, plus a title and shutdown.
 */
package com.fenveno.controller.ai.frame.base;

import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;

import java.util.List;

/**
 * AIDebugFrame shows AI analysis
 * 
 */
public interface AIDebugFrame {

    public void addToLog(String text);

    public void forceThreatTableRefresh(ActionOptionsTable threatTableGroup);

    public void forceProjectsRefresh(List<AIProject> projects);

    public void clearLog();

    public void setTitle(String text);

    public void shutdown();

}
