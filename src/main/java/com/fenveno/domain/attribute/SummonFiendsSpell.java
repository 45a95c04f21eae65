/*
 * Defines a summon spell for the "fiend" object type by passing fixed numbers, that type and a
 * shared dice expression to the SummonActionAttribute constructor. getDescriptionHtml joins
 * inherited HTML fragments and two flavor lines into one description. getInfoString builds a
 * one-line label from the name plus cost, cooldown and range tags. getAnimationEvent supplies a
 * pentagram animation for each summoned object.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class SummonFiendsSpell extends SummonActionAttribute {
	private static final long serialVersionUID = 2568861256492331902L;
	public static final String TYPE = SummonFiendsSpell.class.getSimpleName();
	public static final String GAMEOBJECTTYPESUMMONED = "fiend";
	/**
	 * Static, so it is parsed once when the class loads and shared by every instance. The same
	 * object goes to the superclass and to the vanish line of the description.
	 */
	private static final Dice dice = Dice.parseDice("1d3+3");

	public SummonFiendsSpell() {
		super(6, Integer.MAX_VALUE, 4, 1, 4.5, GAMEOBJECTTYPESUMMONED, dice, true, true, true);
	}

	@Override
	public String getDescriptionHtml() {
		// The fragments appear in the text in exactly this order, and the end-tag fragment comes
		// last.
		return getSummonDescription("Fiend", getSummonsNumber(0)) +
				getSummonedUnitWillVanishAfterDescription(dice) +
				getSummonedUnitHasThisUnitUpgradeLevelDescription() +
				getSummonedCanActInTheSameTurnDescription() +
				getSummonedUnitHasBreakfreeChanceDescription() +
				getCooldownDescription() +
				"<i>Fiends are very powerful demons from the top of the hellish hierarchy.</i><br>" +
				"<i>Only the most skilled demonologist can hope to control such a demon lord.</i><br>" +
				getSummonDescriptionEndTag();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summon Fiend";
	}

	@Override
	public String getMarkerColor() {
		return "lightgray";
	}

	@Override
	protected AnimationEvent getAnimationEvent(GameObject summonedGameObject, Coordinates summonCoordinates, ObjectRegistry objectRegistry) {
		GameEventFactory gameEventFactory= objectRegistry.lookupGameEventFactory();
		// The factory is fetched from the registry on every call instead of being kept in a field.
		// The animation gets the summon coordinates and the summoned object's own size.
		return gameEventFactory.createSummonPentagramAnimationEvent(summonCoordinates, summonedGameObject.getSize());
	}
}
