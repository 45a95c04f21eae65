/*
 * Marks a unit as a hero, carrying an order number and a minor flag; a minor hero does not
 * increase team size, and the flag also changes the name and description text. The attribute
 * round-trips through getAttributeString and the String constructors.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.StringHelper;

public final class Hero extends EnhancementAttribute {
	private static final long serialVersionUID = -7155595514089947305L;

	/**
	 * Defaults to order 0 and a full, non-minor hero.
	 */
	public Hero() {this(0, false);}
	
	public Hero(int heroOrder) {this(heroOrder, false);}
	
	public Hero(int heroOrder, boolean heroMinor) {
		super(60, 0, 50, Integer.MAX_VALUE, 0, 0, 1, 0, 0 , 0d, false);
		_heroOrder = heroOrder;
		_heroMinor = heroMinor;
	}
	
	public Hero(String argHeroOrder) {this(Integer.parseInt(argHeroOrder), false);}
	public Hero(String argHeroOrder, String argHeroMinor) {this(Integer.parseInt(argHeroOrder), StringHelper.parseBoolean(argHeroMinor));}
	
	@Override
	public String getAttributeString() {
		// Produces type, order and minor flag separated by commas, so order 2 with minor true
		// gives "Hero,2,true", which the two-argument String constructor parses back.
		return getType() + "," + getHeroOrder() + "," + _heroMinor;
	}
	
	public static final String TYPE = Hero.class.getSimpleName();
	private final int _heroOrder;
	private final boolean _heroMinor;
	
	@Override
	public String getDescriptionHtml() {
		return
				(hasTeamSizeIncrease() ? getBonusTeamSizePerLevelDescription() : "") +
				getBonusesDescription() +
				"&nbsp;\u2022 " + "The battle is lost, if army loses a hero<br>" +
				getImmunityToMindControlAndControlDescription() +
				getImmunityToFearDescription() +
				getUnaffectedBySurroundedDescription() +
				getUnaffectedByRacialAnimosityMoraleDescription() +
				getIgnoredRacialAnimosityMoraleDescription() +
				"<i>Only heroes can use artefacts and special items.</i><br>" +
				"<i>Upgrade your heroes early in the campaign for better loot.</i><br>" +
				(_heroMinor ? "<i>(minor heroes can equip items and don't increase team size)</i><br>" : "");

	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Hero" + (_heroMinor ? " (minor)" : "");
	}

	public int getHeroOrder() {
		return _heroOrder;
	}

	public boolean isHeroMinor() {
		return _heroMinor;
	}

	public boolean hasTeamSizeIncrease() {
		return !_heroMinor;
	}
	
}
