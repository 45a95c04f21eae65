/*
 * Defines a summon spell for the "imp" object type on top of SummonActionAttribute. Its main
 * change is getSummonsNumber, which adds an upgrade-level bonus to the inherited count. The
 * description calls that method three times, for levels 0, 1 and 3. The info label and the
 * pentagram animation follow the same pattern as the other demon summons.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class SummonImpsSpell extends SummonActionAttribute {
	private static final long serialVersionUID = -8042144343400560518L;
	public static final String TYPE = SummonImpsSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "imp";
	private static final Dice dice = Dice.parseDice("1d3+3");

	public SummonImpsSpell() {
		super(2, Integer.MAX_VALUE, 2, 2, 4.5, GAMEOBJECTTYPESUMMONED, dice, false, true, true);
	}
	
	@Override
	public String getDescriptionHtml() {
		// The same "*" marker goes to the opening count line and to the later line listing the
		// counts for upgrade levels 1 and 3. All three counts go through the overridden
		// getSummonsNumber.
		return getSummonWithTagDescription("Imps", getSummonsNumber(0), "*") +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getSummonedUnitHasThisUnitUpgradeLevelDescription() +
				getSummonedCanActInTheSameTurnDescription() + 
				getCooldownDescription() +
				"<i>Imps are minor demons from the Underworld with basic sorcery skills.</i><br>" +
				getSummonsNumberDescription(getSummonsNumber(1), getSummonsNumber(3), "*") +
				getSummonDescriptionEndTag();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public int getSummonsNumber(int upgradeLevel) {
		// The bonus uses integer division. Level 0 adds 0, levels 1 and 2 add 1, and levels 3 and
		// 4 add 2, on top of whatever the superclass returns.
		return super.getSummonsNumber(upgradeLevel) + (upgradeLevel + 1) / 2;
	}
	
	@Override
	public String getNameString() {
		return "Summon Imp";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}

	@Override
	protected AnimationEvent getAnimationEvent(GameObject summonedGameObject, Coordinates summonCoordinates, ObjectRegistry objectRegistry) {
		GameEventFactory gameEventFactory= objectRegistry.lookupGameEventFactory();
		return gameEventFactory.createSummonPentagramAnimationEvent(summonCoordinates, summonedGameObject.getSize());
	}
}
