/*
 * Defines a board-wide attribute that keeps the per-unit DemonsRealm attribute on living demon
 * spellcasters. On each update it walks every game object on the battle board and skips units with
 * Passive, DontPaint or SleepV2. It adds DemonsRealm to qualifying units that lack it and removes
 * it from all the others. On battle exit it strips DemonsRealm from every object on the board, and
 * its own removal check always returns false.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class DemonsRealmGlobal extends GlobalAttribute {

	private static final long serialVersionUID = 5333906153755955526L;

	public static final String TYPE = DemonsRealmGlobal.class.getSimpleName();
	
	public DemonsRealmGlobal() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
	}
	
	@Override
	public String getDescriptionHtml() {
		return this.getRestoresMagicPerTurnSelfDescription(3)
				+ this.getAffectsAllUnitsOnBoardDescription()
				+ this.getOnlyDemonAffectedDescription()
				+ "<i>The Demons Realm is overflowing with chaos energy.</i><br>"
				+ "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
	}

	@Override
	public String getNameString() {
		return "Demons Realm";
	}
	
	
	@Override
	public String getInfoString() {
		return this.getNameString();
	}
	
	@Override
	public void actionActivateGlobalAttributeOnUpdate(
			final BattleBoard battleBoard, final boolean isNewBattle) {
		final GameObject[] allGameObjects = battleBoard.getGameObjects();
		// An empty board has nothing to update, so the method exits before the loop.
		if (allGameObjects.length == 0) {
			return;
		}
		
		for (final GameObject gameObjectTmp : allGameObjects) {
			// Invalidated first so the checks below read each unit's current attributes, not a
			// stale cached set.
			gameObjectTmp.invalidateActiveAttributesCache();
			if (gameObjectTmp.hasActiveAttribute(Passive.TYPE,true)
					|| gameObjectTmp.hasActiveAttribute(DontPaint.TYPE,true)
					|| gameObjectTmp.hasActiveAttribute(SleepV2.TYPE,true)) {
				// Skipped units keep whatever DemonsRealm state they already had; nothing is added
				// or removed for them here.
				continue;
			} else {
				// Living demon spellcasters get the realm bonus, everyone else loses it
				if (!gameObjectTmp.isDead()
						&& gameObjectTmp.hasActiveAttribute(Demon.TYPE)
						&& gameObjectTmp.isSpellcaster()) {
					// The presence check stops a second DemonsRealm from being stacked on the same
					// unit on every update.
					if (!gameObjectTmp.hasActiveAttribute(DemonsRealm.TYPE)) {
						gameObjectTmp.addActiveAttribute(new DemonsRealm());
					}
				} else {
					gameObjectTmp.removeActiveAttribute(DemonsRealm.TYPE);
				}
			}
		}
	}

	@Override
	public void onBattleExit(final GameObject actionSource, final ObjectRegistry objectRegistry, final String winnerTeamId) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		for (final GameObject gameObject : battleBoard.getGameObjects()) {
			gameObject.removeActiveAttribute(DemonsRealm.TYPE);
		}
	}
	
	@Override
	public boolean isToRemove(final GameObject gameObject,
			final Set<String> currentAttributeTypes) {
		return false;
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return true;
	}
	
}
