/*
 * Interaction event that offers a choice of target coordinates and/or a target game object for one
 * step of an action, and carries the chosen values back. The action context, the marked and
 * selectable areas, and the arrays describing marked objects are all set at construction.
 * Afterwards only the action step and the two selection fields can change. Areas are wrapped as
 * TransferableArea on the way in and unwrapped to AreaX by the getters, with null kept as null in
 * both directions.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.bric.geom.AreaX;

import java.util.Arrays;

public class SelectActionCoordinatesAndTargetInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	final long _actionSourceId;
	final long _actionRestartStep;
	final String _actionId;
	final boolean _actionAutoTriggered;
	/**
	 * This is not final, unlike the other action fields, because setActionStep may replace it
	 * after construction.
	 */
	long _actionStep;

	final TransferableArea _selectableCoordinatesTransferableArea;

	final TransferableArea _markedTransferableArea;
	final String _markedAreaColor;
	final boolean _markedChain;
	/**
	 * This and the three marked-object arrays below are stored exactly as passed, with no length
	 * or null check here. Any pairing of their entries by index is left to the code that builds
	 * and reads them.
	 */
	final long[] _selectableGameObjectIds;
	final long[] _markedGameObjectIds;
	final String[] _markedGameObjectTexts;
	final boolean[] _markedGameObjectBackstab;
	final boolean[] _markedGameObjectMultiAttack;

	/**
	 * The value -1 means no game object has been selected; getSelectedGameObjectId returns it
	 * until setSelectedGameObjectId is called.
	 */
	long _selectedGameObjectId = -1;
	/**
	 * This stays null until setSelectedCoordinates is called, so a reader must check it before
	 * use.
	 */
	Coordinates _selectedCoordinates;

	public SelectActionCoordinatesAndTargetInteractionEvent(String id, long actionSourceId, String actionId, long actionStep, long actionRestartStep, boolean actionAutoTriggered, AreaX markedArea, String markedAreaColor,
			AreaX selectableCoordinatesArea, boolean markedChain, final long[] markedGameObjectIds, final String[] markedGameObjectTexts, final boolean[] markedGameObjectBackstab,
			final boolean[] markedGameObjectMultiAttack, final long[] selectableGameObjectIds, boolean skipSerialization) {
		super(id);
		_actionSourceId = actionSourceId;
		_actionStep = actionStep;
		_actionId = actionId;
		_actionAutoTriggered = actionAutoTriggered;

		// A null area stays null, and getMarkedArea then returns null. A non-null area is wrapped,
		// with skipSerialization passed through unchanged.
		if (markedArea == null) {
			_markedTransferableArea = null;
		} else {
			_markedTransferableArea = TransferableArea.createTransferableArea(markedArea, skipSerialization);
		}

		_markedAreaColor = markedAreaColor;

		// Handled like the marked area, with the same skipSerialization value, so both areas are
		// wrapped under the same setting.
		if (selectableCoordinatesArea == null) {
			_selectableCoordinatesTransferableArea = null;
		} else {
			_selectableCoordinatesTransferableArea = TransferableArea.createTransferableArea(selectableCoordinatesArea, skipSerialization);
		}

		_markedGameObjectIds = markedGameObjectIds;
		_markedGameObjectTexts = markedGameObjectTexts;
		_markedGameObjectBackstab = markedGameObjectBackstab;
		_markedGameObjectMultiAttack = markedGameObjectMultiAttack;
		_selectableGameObjectIds = selectableGameObjectIds;
		_markedChain = markedChain;
		// actionRestartStep is fixed here, while actionStep can change later, so the two values
		// may differ after setActionStep is called.
		_actionRestartStep = actionRestartStep;
	}

	public long getSelectedGameObjectId() {
		return _selectedGameObjectId;
	}

	public void setSelectedGameObjectId(long selectedGameObjectId) {
		_selectedGameObjectId = selectedGameObjectId;
	}

	public long getActionSourceId() {
		return _actionSourceId;
	}

	public String getActionId() {
		return _actionId;
	}

	/**
	 * Unwraps the stored TransferableArea back into an AreaX, or returns null when no marked area
	 * was given.
	 */
	public AreaX getMarkedArea() {
		if (_markedTransferableArea == null) {
			return null;
		}
		return _markedTransferableArea.getArea();
	}

	public String getMarkedAreaColor() {
		return _markedAreaColor;
	}

	/**
	 * Uses the same null rule as getMarkedArea, applied to the selectable coordinates area.
	 */
	public AreaX getSelectableCoordinatesArea() {
		if (_selectableCoordinatesTransferableArea == null) {
			return null;
		}
		return _selectableCoordinatesTransferableArea.getArea();
	}

	public long[] getSelectableGameObjectIds() {
		return _selectableGameObjectIds;
	}

	public Coordinates getSelectedCoordinates() {
		return _selectedCoordinates;
	}

	public void setSelectedCoordinates(Coordinates selectedCoordinates) {
		_selectedCoordinates = selectedCoordinates;
	}

	public long getActionStep() {
		return _actionStep;
	}

	/**
	 * Only the step can be changed among the action fields; the source id, action id, restart step
	 * and auto-trigger flag stay as constructed.
	 */
	public void setActionStep(long actionStep) {
		_actionStep = actionStep;
	}

	public long[] getMarkedGameObjectIds() {
		return _markedGameObjectIds;
	}

	/**
	 * Prints the wrapped TransferableArea objects rather than AreaX values, and lists each array
	 * element by element.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + super._id + ", actionId=" + _actionId + ", actionStep=" + _actionStep + ", actionRestartStep=" + _actionRestartStep + ", actionSourceId="
				+ _actionSourceId + ", markedTransferableArea=" + _markedTransferableArea + ", markedAreaColor=" + _markedAreaColor + ", selectableCoordinatesTransferableArea="
				+ _selectableCoordinatesTransferableArea + ", markedGameObjectIds=" + Arrays.toString(_markedGameObjectIds) + ", markedGameObjectTexts=" + Arrays.toString(_markedGameObjectTexts)
				+ ", markedGameObjectBackstab=" + Arrays.toString(_markedGameObjectBackstab) + ", markedGameObjectMultiAttack=" + Arrays.toString(_markedGameObjectMultiAttack) + ", selectableGameObjectIds="
				+ Arrays.toString(_selectableGameObjectIds) + ", selectedCoordinates=" + _selectedCoordinates + ", selectedGameObjectId=" + _selectedGameObjectId + ", markedChain=" + _markedChain + "]";
	}

	/**
	 * @return the markedGameObjectTexts
	 */
	public String[] getMarkedGameObjectTexts() {
		return _markedGameObjectTexts;
	}

	/**
	 * @return the markedGameObjectBackstab
	 */
	public boolean[] getMarkedGameObjectBackstab() {
		return _markedGameObjectBackstab;
	}

	/**
	 * @return the markedGameObjectMultiAttack
	 */
	public boolean[] getMarkedGameObjectMultiAttack() {
		return _markedGameObjectMultiAttack;
	}

	/**
	 * @return the markedChain
	 */
	public boolean isMarkedChain() {
		return _markedChain;
	}

	public long getActionRestartStep() {
		return _actionRestartStep;
	}

	public boolean isActionAutoTriggered() {
		return _actionAutoTriggered;
	}

}
