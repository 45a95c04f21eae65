/*
 * Marks a unit taken over by possession and holds the possessor game object, which it passes to
 * the SpawnOnDeathAttribute base together with fixed settings. PossessSpell supplies the caster
 * clone here. The no-argument constructor builds a fresh "willowisp" object instead. The
 * description lists the possession rules shown to the player.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.SpawnOnDeathAttribute;
import com.fenveno.domain.factory.GameObjectFactory;

public final class PossessedV2 extends SpawnOnDeathAttribute {
	private static final long serialVersionUID = -3934727593162919036L;
	public static final String TYPE = PossessedV2.class.getSimpleName();

	public PossessedV2() {
		// Fallback possessor, created from the willowisp key when none is supplied.
		this(GameObjectFactory.createGameObject("willowisp", true, 0L));
	}
	
	public PossessedV2(GameObject possessor) {
		super(possessor, 1, false, 5200, 130, false);
	}
	
	// ***********************************************************************************************
	// ********************************************************** LOCALIZATION HELPERS
	// ***********************************************************************************************

	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Possessed";
	}
	
	@Override
	public String getDescriptionHtml() {
		StringBuilder result = new StringBuilder();
		result.append(getPossessorWillAbandonDescription());
		result.append(getEarnedExperiencePointsTransferredToPossessorDescription());
		result.append(getImmunityToMindControlAndControlDescription());
		result.append(getImmunityToCursedDescription());
		result.append(getCannotToEnslavedDescription());
		result.append(getCannotToBribedDescription());
		result.append(getBecomesEvilDescription());
		result.append("&nbsp;\u2022 " + "Unit cannot be further upgraded" + "<br>");
		result.append("<i>(Unit can be unpossessed between battles by Disband option)</i>");
		return result.toString();
	}
	
	@Override
	public Attribute recreateAttribute() {
		// Returns the same instance rather than a new one, so the possessor given at construction
		// stays attached.
		return this;
	}

	
}
