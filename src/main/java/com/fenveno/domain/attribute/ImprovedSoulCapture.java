/*
 * Defines an aura-style global attribute whose only behaviour shown is text. It supplies a name,
 * an info string with an aura suffix, and an HTML description built from its constants. Its
 * per-update hook does nothing, and it reports itself as not a battle-board global attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.StringHelper;

/**
 * Adds souls trophies collection for Necromancer Hero.
 * 
 */
public class ImprovedSoulCapture extends GlobalAttribute {
	private static final long serialVersionUID = -6014960298107060358L;

	public static final String TYPE = ImprovedSoulCapture.class.getSimpleName();
	/**
	 * Parsed once when the class loads, and used here only by getStealExperienceDescription, so
	 * changing the dice string changes the range shown in the description.
	 */
	public static final Dice STEAL_EXPERIENCE_DICE = Dice.parseDice("1d6+9");
	public static final int PLUS_MP = 3;

	public ImprovedSoulCapture() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
	}

	@Override
	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
		// do nothing
	}

	@Override
	public String getDescriptionHtml() {
		// Each bullet line starts with a non-breaking space and a bullet character and ends with a
		// br tag, and PLUS_MP and the 0.2 chance are formatted through StringHelper.
		String description = "" + "&nbsp;\u2022 " + StringHelper.toPlusMinusValueString(PLUS_MP)
				+ " MP whenever a living unit dies" + "<br>" + getStealExperienceDescription(STEAL_EXPERIENCE_DICE) + "&nbsp;\u2022 " + StringHelper.toPercent(0.2)
				+ " chance of Soul trophy (Necromancer hero only)" + "<br>"
				+ "<i>The deaths of Plants, Demons, Undead, Constructs, Elementals or</i><br>" + "<i>summoned units won't generate souls.</i><br>";
		return description;
	}

	@Override
	public String getNameString() {
		return "Greater Soul Capture";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (aura)";
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return false;
	}

}
