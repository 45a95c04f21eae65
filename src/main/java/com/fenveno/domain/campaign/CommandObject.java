/*
 * Binds one XML element through Simple XML, taking an optional condition attribute and the
 * element's text body as the command string.
 */
package com.fenveno.domain.campaign;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class CommandObject implements Serializable {
	private static final long serialVersionUID = 4582969338946120296L;
	/**
	 * Optional, so an element without a condition attribute leaves this null.
	 */
	@Attribute(required = false, name = "condition")
	private String _condition;

	@Text
	private String _command;

	public String getCondition() {
		return _condition;
	}

	public void setCondition(String condition) {
		this._condition = condition;
	}

	public String getCommand() {
		return _command;
	}

	public void setCommand(String command) {
		this._command = command;
	}

}
