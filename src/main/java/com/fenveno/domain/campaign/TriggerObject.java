/*
 * Defines one level trigger: a type string, optional text, description and condition, an execution
 * limit, a hidden-when-disabled flag, and a required list of CommandObjects. LevelObject finds
 * triggers by comparing their type with these constants. getCommandExecutables turns the stored
 * commands into executables through CommandObjectFactory, using the level and campaign the caller
 * supplies. _parentLevelName is transient and is filled by LevelObject.getTriggersList, so it is
 * lost on Java serialization until that getter runs again.
 */
package com.fenveno.domain.campaign;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.command.factory.CommandObjectFactory;
import com.fenveno.exception.IllegalLevelCommandException;
import com.fenveno.utils.StringHelper;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class TriggerObject implements Serializable {

	private static final long serialVersionUID = 5062216895808789401L;

	public static final TriggerObject[] TRIGGEROBJECTS_EMPTYARRAY = new TriggerObject[0];

	public static final String LEVELTRIGGERTYPE_ONINIT = "on-init";
	
	public static final String LEVELTRIGGERTYPE_ONWIN = "on-win";

	public static final String LEVELTRIGGERTYPE_ONLOSE = "on-lose";
	
	public static final String LEVELTRIGGERTYPE_ONEXIT = "on-exit";

	public static final String LEVELTRIGGERTYPE_ONDAY = "on-day";
	
			
	/**
	 * Thirty fixed names, "on-select-1" to "on-select-30". LevelObject.getSelectTriggersList tests
	 * membership in this array, so a name such as "on-select-31" is not treated as a select
	 * trigger.
	 */
	public static final String[] LEVELTRIGGERTYPES_ONSELECT = new String[] {
		"on-select-1", "on-select-2", "on-select-3", "on-select-4", "on-select-5",
		"on-select-6", "on-select-7", "on-select-8", "on-select-9", "on-select-10",
		"on-select-11", "on-select-12", "on-select-13", "on-select-14", "on-select-15",
		"on-select-16", "on-select-17", "on-select-18", "on-select-19", "on-select-20",
		"on-select-21", "on-select-22", "on-select-23", "on-select-24", "on-select-25",
		"on-select-26", "on-select-27", "on-select-28", "on-select-29", "on-select-30"};
	
	
	/**
	 * Thirty fixed names, "on-global-event-1" to "on-global-event-30", following the same pattern
	 * as the select types.
	 */
	public static final String[] LEVELTRIGGERTYPES_ONGLOBALEVENT = new String[] {
		"on-global-event-1", "on-global-event-2", "on-global-event-3", "on-global-event-4", "on-global-event-5",
		"on-global-event-6", "on-global-event-7", "on-global-event-8", "on-global-event-9", "on-global-event-10",
		"on-global-event-11", "on-global-event-12", "on-global-event-13", "on-global-event-14", "on-global-event-15",
		"on-global-event-16", "on-global-event-17", "on-global-event-18", "on-global-event-19", "on-global-event-20",
		"on-global-event-21", "on-global-event-22", "on-global-event-23", "on-global-event-24", "on-global-event-25",
		"on-global-event-26", "on-global-event-27", "on-global-event-28", "on-global-event-29", "on-global-event-30"};	
	

	@Attribute(required=true, name="type")
	private String _type;
	
	
	@Attribute(required=false, name="text")
	private String _text;

	@Attribute(required=false, name="description")
	private String _description;

	@Attribute(required=false, name="condition")
	private String _condition;

	
	// Transient value, set at runtime from the owning level
	private transient String _parentLevelName;

	/**
	 * Commands are required, and each inline entry becomes one CommandObject in document order.
	 */
	@ElementList(required=true, entry="commands", inline=true)
	private List<CommandObject> _commandsList;


	// Maximum number of executions of this trigger
	@Attribute(required = false, name = "executions-limit")
	private int _executionsLimit;
	
	
	@Attribute(required=false, name="hidden-when-disabled")
	private boolean _hiddenWhenDisabled;
	
	
	
	
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	/**
	 * Each call builds a new array in the same order as _commandsList, so an empty list gives an
	 * empty array. If parseCommand throws IllegalLevelCommandException for any command, the
	 * exception propagates and no array is returned.
	 */
	public CommandExecutable[] getCommandExecutables(LevelObject currentLevel, CampaignObject currentCampaign) throws IllegalLevelCommandException {
		
		CommandExecutable[] commandExecutables = new CommandExecutable[_commandsList.size()];
		
		for (int i = 0; i < commandExecutables.length; i++) {
			commandExecutables[i] = CommandObjectFactory.parseCommand(_commandsList.get(i), currentLevel, currentCampaign);
		}
		
		return commandExecutables;
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public List<CommandObject> getCommandsList() {
		return _commandsList;
	}

	public void setCommandsList(List<CommandObject> commands) {
		this._commandsList = commands;
	}

	public String getCondition() {
		return _condition;
	}

	/**
	 * Used to tell whether a condition is set, as opposed to reading it with getCondition.
	 */
	public boolean hasCondition() {
		return StringHelper.nonEmptyTrimmed(_condition);
	}	
	
	public void setCondition(String condition) {
		_condition = condition;
	}

	public int getExecutionsLimit() {
		return _executionsLimit;
	}

	public void setExecutionsLimit(int executionsLimit) {
		_executionsLimit = executionsLimit;
	}

	
	public boolean isHiddenWhenDisabled() {
		return _hiddenWhenDisabled;
	}

	public void setHiddenWhenDisabled(boolean hiddenWhenDisabled) {
		_hiddenWhenDisabled = hiddenWhenDisabled;
	}

	/**
	 * @return the parentLevelName
	 */
	public String getParentLevelName() {
		return _parentLevelName;
	}

	/**
	 * @param parentLevelName the parentLevelName to set
	 */
	public void setParentLevelName(String parentLevelName) {
		this._parentLevelName = parentLevelName;
	}

}
