/*
 * Defines a summon spell for the "animatedpumpkin" object type on top of SummonActionAttribute.
 * Its constructor arguments differ from its siblings in the first two slots. Its info label shows
 * a uses-left tag where the others show a magic-point cost tag. Each summoned object gets the
 * inherited pentagram-style animation, built through the registry's event factory.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class SummonPumpkinsSpell extends SummonActionAttribute {
	private static final long serialVersionUID = 8546021085380665404L;
	public static final String TYPE = SummonPumpkinsSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "animatedpumpkin";
	/**
	 * A constant expression with no die term. The vanish line of the description is built from
	 * this same object.
	 */
	private static final Dice dice = Dice.parseDice("99");

	public SummonPumpkinsSpell() {
		// The first argument is 0 and the second is 3. Most other spells here pass a cost and
		// Integer.MAX_VALUE in these two slots.
		super(0, 3, 3, 3, 4.5, GAMEOBJECTTYPESUMMONED, dice, false, true, false);
	}
	
	@Override
	public String getDescriptionHtml() {
		return getSummonDescription("Halloween Pumpkin", getSummonsNumber(0)) +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getSummonedCanActInTheSameTurnDescription() + 
				getCooldownDescription() +
				"<i>With compliments from Age of Fear team, Happy Haloween!</i><br>" +
				getSummonDescriptionEndTag();
	}
	
	@Override
	public int getSummonsNumber(int upgradeLevel) {
		// Returns the inherited count unchanged. It adds none of the upgrade-level bonus that the
		// imp, slime and snake spells add.
		return super.getSummonsNumber(upgradeLevel);
	}
	
	@Override
	public String getInfoString() {
		// Uses getUsesLeftTag where the sibling labels use getCostMagicPointsTag.
		return getNameString() + " (" + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Halloween Pumpkin";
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
