/*
 * Summon spell that creates "chaosspawn" units with a shared dice, which is passed to the base
 * constructor and described as the time before they vanish. The number summoned grows with the
 * caster's upgrade level. Each summon is shown with a pentagram animation at its coordinates,
 * sized to the summoned object.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class SummonChaosSpawnsSpell  extends SummonActionAttribute {
	
	private static final long serialVersionUID = -8095005877563224544L;


	public static final String TYPE = SummonChaosSpawnsSpell.class.getSimpleName();

	public static final String GAMEOBJECTTYPESUMMONED = "chaosspawn";
	
	private static final Dice dice = Dice.parseDice("1d3+3");
	
	
	
	public SummonChaosSpawnsSpell() {
		super(2, Integer.MAX_VALUE, 2, 2, 4.5, 
				GAMEOBJECTTYPESUMMONED, dice, false, true, true);
	}

	@Override
	public String getDescriptionHtml() {
		return super.getSummonWithTagDescription("Horrors", getSummonsNumber(0), "*")+
				super.getSummonedUnitWillVanishAfterDescription(dice)+
				super.getSummonedUnitHasThisUnitUpgradeLevelDescription()+
				super.getSummonedCanActInTheSameTurnDescription()+
				super.getCooldownDescription()+
				"<i>These demons are not particularly powerful, but are dangerous in numbers.</i><br>"+
				super.getSummonsNumberDescription(
						getSummonsNumber(1), getSummonsNumber(3), "*")+
				getSummonDescriptionEndTag();
	}
	
	@Override
	public int getSummonsNumber(int upgradeLevel) {
		return super.getSummonsNumber(upgradeLevel)+
				(upgradeLevel+1) / 2;
	}
	
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getCostMagicPointsTag()+getCooldownLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Summon Horrors";
	}
	
	@Override
	public String getMarkerColor() {
		return "lightgray";
	}
	
	@Override
	protected AnimationEvent getAnimationEvent(
			GameObject summonedGameObject, 
			Coordinates summonCoordinates,
			ObjectRegistry objectRegistry) {
		// Replaces the base animation; the summoned object is read only for its size.
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		return gameEventFactory
				.createSummonPentagramAnimationEvent(summonCoordinates,
						summonedGameObject.getSize());
	}
}
