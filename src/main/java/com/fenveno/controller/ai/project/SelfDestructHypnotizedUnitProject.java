/*
 * Makes a hypnotized unit blow itself up with a detonate, nuke or acid splash spell once its
 * hypnosis has run out. The project stays valid while the unit is hypnotized or still carries a
 * detonate or acid splash spell, keeps a tiny fixed priority, and offers only the tracked unit as
 * actor. executeProject builds an influence map of the unit's own team and moves the unit to the
 * reachable cell where that influence is lowest. It may hold back when own units are still nearby,
 * and otherwise casts the area spell on that cell.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class SelfDestructHypnotizedUnitProject extends AIProject {

	private final long _hypnotizedGameObjectId;
	private final String _hypnotizedGameObjectName;

	public SelfDestructHypnotizedUnitProject(GameObject hypnotizedGameObject) {
		_hypnotizedGameObjectId=hypnotizedGameObject.getId();
		_hypnotizedGameObjectName=hypnotizedGameObject.getName();
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// The priority is a fixed tiny value that does not depend on the board, just above the
		// 0.000005 floor that SimpleKillUnitProject gives itself.
		_priority=0.000007d;
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		if (gameObject.getId()==_hypnotizedGameObjectId)
			return 1d;
		else
			return 0d;
	}

	@Override
	public int hashCode() {
		final int prime=31;
		int result=1;
		result=prime*result+(int)(_hypnotizedGameObjectId^(_hypnotizedGameObjectId>>>32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (obj==null)
			return false;
		if (getClass()!=obj.getClass())
			return false;
		SelfDestructHypnotizedUnitProject other=(SelfDestructHypnotizedUnitProject)obj;
		if (_hypnotizedGameObjectId!=other._hypnotizedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SelfDestructHypnotizedUnitProject "+_hypnotizedGameObjectName;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		Hypnotized hypnotized=(Hypnotized)selectedGameObject.getActiveAttribute(Hypnotized.TYPE);
		// Waits until no hypnosis turns are left. The unit may no longer carry Hypnotized here.
		if (hypnotized!=null && hypnotized.getTurnsLeft()>0)
			return false;
		// Spells are tried in the order detonate, nuke, acid splash, and the first one the unit
		// carries is used. With none of them the project does nothing.
		AreaActionableAttribute selfdestructSpell=(DetonateSpell)selectedGameObject.getActiveAttribute(DetonateSpell.TYPE);
		if (selfdestructSpell==null)
			selfdestructSpell=(NukeSpell)selectedGameObject.getActiveAttribute(NukeSpell.TYPE);
		if (selfdestructSpell==null)
			selfdestructSpell=(AcidSplashSpell)selectedGameObject.getActiveAttribute(AcidSplashSpell.TYPE);
		if (selfdestructSpell==null)
			return false;

		GameObject[] ownGameObjects=battleBoard.getGameObjects(true, selectedGameObject.getBattleTeamId());
		// Only own units the spell could hit are mapped. Sorting by id hands the cached map lookup
		// the same order for the same set of units.
		ownGameObjects=selfdestructSpell.filterTargetableGameObjects(selectedGameObject, ownGameObjects);
		GameObjectHelper.sortById(ownGameObjects);
		// The influence radius is blast range plus caster size plus one, so a blast range of 2 and
		// a size of 1 give 4.
		ValuesMap areaActionOwnUnitsInfluenceMap=combatExpert.getGameObjectAreasInfluenceMapCached(ownGameObjects, 1d, selfdestructSpell.getBlastRange()+selectedGameObject.getSize()+1d, .25d, objectRegistry);

		// Picks the lowest-value cell in the unit's move area, with zero allowed. If no cell comes
		// back, the unit stays where it is.
		Coordinates selectedCoordinates=areaActionOwnUnitsInfluenceMap.getLowestValueCoordinatesOnAreaZeroAllowed(combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry), selectedGameObject.getCoordinates(), true, false);
		if (selectedCoordinates==null)
			selectedCoordinates=selectedGameObject.getCoordinates();

		long value=areaActionOwnUnitsInfluenceMap.getValueAtCoordinates(selectedCoordinates);

		// own units in the blast area lower the chance to detonate
		if (value>0) {
			// Each unit of influence cuts the chance by 0.3 from 1.2. A value of 1 gives 0.9, so
			// 0.1 is passed as the failure rate. A value of 2 gives 0.6, and a value of 4 or more
			// gives 0 or less.
			double detonateChance=1.2d-value*.3d;
			if (Dice.checkFailure(1d-detonateChance))	// note - will never detonate if value is quite high
				return false;
		}

		boolean invisible=selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		// The move is emulated before the spell, so the area spell is aimed at the cell where the
		// caster now stands.
		emulateMoveEvent(selectedGameObject.getId(), selectedCoordinates, objectRegistry);
		boolean resultFinal=emulateAreaSpellActionEvent(selectedGameObject.getId(), selfdestructSpell.getType(), selectedCoordinates, objectRegistry);
		if (resultFinal)
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			GameObject hypnotizedGameObject=battleBoard.getGameObject(_hypnotizedGameObjectId);
			// A unit whose hypnosis has ended stays valid while it still has a detonate or acid
			// splash spell, which lets executeProject act once the turns run out. A unit no longer
			// on the board makes the project invalid.
			if (hypnotizedGameObject.hasActiveAttribute(Hypnotized.TYPE, true))
				return true;
			if (hypnotizedGameObject.hasActiveAttribute(DetonateSpell.TYPE) || hypnotizedGameObject.hasActiveAttribute(AcidSplashSpell.TYPE))
				return true;
			return false;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

}
