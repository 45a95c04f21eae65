package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * Board-wide attribute that gives Cold to every living unit and takes it from dead ones on each
 * update. Boards with it count as winter boards.
 */
public class ColdGlobal extends GlobalAttribute {

	private static final long serialVersionUID = 400359345192638351L;

	public static final String TYPE = ColdGlobal.class.getSimpleName();

	public ColdGlobal() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
	}

	@Override
	public String getDescriptionHtml() {
		return getBonusDefenceVsFireDescription(Cold.DEFENCEBONUS_FIREATTACK)
				+ getFireDamageReducedDescription(1)
				+ getAffectsAllUnitsOnBoardDescription()
				+ "<i>The freezing cold weakens fire.</i><br>"
				+ "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
	}

	@Override
	public String getNameString() {
		return "Cold";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public void actionActivateGlobalAttributeOnUpdate(final BattleBoard battleBoard, final boolean isNewBattle) {
		for (final GameObject gameObjectTmp : battleBoard.getGameObjects()) {
			// The cache is cleared first so the checks below see the unit's current attributes.
			gameObjectTmp.invalidateActiveAttributesCache();
			// Passive, DontPaint and SleepV2 units neither gain nor lose Cold on this pass.
			if (gameObjectTmp.hasActiveAttribute(Passive.TYPE, true)
					|| gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					|| gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true)) {
				continue;
			}
			if (gameObjectTmp.isDead()) {
				gameObjectTmp.removeActiveAttribute(Cold.TYPE);
			} else if (!gameObjectTmp.hasActiveAttribute(Cold.TYPE)) {
				gameObjectTmp.addActiveAttribute(new Cold());
			}
		}
	}

	@Override
	public void onBattleExit(final GameObject actionSource, final ObjectRegistry objectRegistry, final String winnerTeamId) {
		for (final GameObject gameObject : objectRegistry.lookupBattleBoard().getGameObjects()) {
			gameObject.removeActiveAttribute(Cold.TYPE);
		}
	}

	/**
	 * The global attribute itself is never removed by this check.
	 */
	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		return false;
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return true;
	}
}
