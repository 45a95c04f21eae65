/*
 * Models a timed enhancement that passes an attack and defence penalty of one and a negative speed
 * value to the EnhancementAttribute constructor, along with the duration. It removes itself from
 * units that carry the Undead, Construct or Elemental type. Its HTML description is built from the
 * bonus list plus the misspell, immunity, enslave and bribe lines. A static helper swaps a unit's
 * voice key for its drunk variant.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

/**
 * Intoxicated unit suffer from penalties.
 * 
 */
public final class Intoxicated extends EnhancementAttribute {
	private static final long serialVersionUID = 5090606413899669823L;

	public static final String TYPE = Intoxicated.class.getSimpleName();

	public static final double SPEEDBONUS = -0.30000000000000004;
	public static final int DEFENCEBONUS = -1;
	public static final int ATTACKBONUS = -1;
	public static final int MORALEBONUS = 2;
	public static final double MISSPELL_CHANCE = 0.5;

	public Intoxicated() {
		// Without an explicit duration, the effect gets Integer.MAX_VALUE turns.
		this(Integer.MAX_VALUE);
	}

	public Intoxicated(int duration) {
		super(
				40,
				8300,
				2400,
				duration,
				ATTACKBONUS,
				DEFENCEBONUS,
				0,
				0,
				0,
				SPEEDBONUS,
				false
		);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Intoxicated";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Any one of these three types is enough to drop the effect; otherwise the base class's
		// own removal rule decides.
		if (currentAttributeTypes.contains(Undead.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(Construct.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(Elemental.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getDescriptionHtml() {
		String bonuses = getBonusesDescription();
		return bonuses + getSpellsAndSkillsHaveFailureChanceDescription(MISSPELL_CHANCE) + getImmunityToMindControlAndControlDescription() + getCannotToEnslavedDescription() + getCannotToBribedDescription();
	}

	public static String getIntoxicatedVoice(GameObject gameObject) {
		// Three dwarf voices share one drunk voice, and three others each get their own. Any other
		// voice, including null, is returned unchanged, because equals is called on the literals.
		if ("dwarf".equals(gameObject.getVoice()) || "dwarf-berserker".equals(gameObject.getVoice()) || "dwarf-runemaster".equals(gameObject.getVoice())) {
			return "dwarf-drunk";
		} else if ("dwarf-gunner".equals(gameObject.getVoice())) {
			return "dwarf-gunner-drunk";
		} else if ("dwarf-rouge".equals(gameObject.getVoice())) {
			return "dwarf-rouge-drunk";
		} else if ("dwarf-engineer".equals(gameObject.getVoice())) {
			return "dwarf-engineer-drunk";
		} else {
			return gameObject.getVoice();
		}
	}

}
