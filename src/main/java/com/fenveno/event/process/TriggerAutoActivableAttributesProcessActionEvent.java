package com.fenveno.event.process;

import com.fenveno.event.process.base.ProcessActionEvent;

import java.util.Arrays;

/**
 * Groups the game objects whose auto-activable attributes should fire, as an event. An integer
 * activation type goes with an array of their numeric ids, and the event id goes to the base.
 */
public class TriggerAutoActivableAttributesProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final int _activationType;

	/**
	 * Kept and handed out as the same array the constructor got, with no copy.
	 */
	final long[] _activatedGameObjectIds;

	public TriggerAutoActivableAttributesProcessActionEvent(String id, int activationType, long[] activatedGameObjectIds) {
		super(id);
		_activationType = activationType;
		_activatedGameObjectIds = activatedGameObjectIds;
	}

	@Override
	public boolean isReturnable() {
		return false;
	}

	public int getActivationType() {
		return _activationType;
	}

	public long[] getActivatedGameObjectIds() {
		return _activatedGameObjectIds;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", activationType=" + _activationType + ", activatedGameObjectIds=" + Arrays.toString(_activatedGameObjectIds) + "]";
	}

}
