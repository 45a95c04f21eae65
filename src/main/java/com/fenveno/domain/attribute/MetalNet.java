/*
 * Holds a dice value that adds extra turns to the Ensnared effect. The no-argument constructor
 * parses "2", and the String constructor parses any dice text. getAttributeString joins the type
 * and the dice with a comma. isToRemove drops the attribute whenever EnsnareRangedAttack is not
 * among the unit's current attribute types.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

public class MetalNet extends Attribute {
	private static final long serialVersionUID = 3841034222551876014L;

	public static final String TYPE = MetalNet.class.getSimpleName();

	private final Dice dice;

	public MetalNet() {
		this(Dice.parseDice("2"));
	}

	@Override
	public String getAttributeString() {
		// The output is the type, a comma and the dice text, which has the same form as the text
		// the String constructor accepts.
		return getType() + "," + dice;
	}

	public MetalNet(final String argEnsnareDuration) {
		this(Dice.parseDice(argEnsnareDuration));
	}

	public MetalNet(final Dice ensnareDuration) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		this.dice = ensnareDuration;
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 +" + dice.toMinMaxString() + " <u>Ensnared</u> duration" + "<br>" + "<i>Metal nets are much harder to cut or destroy.</i><br>";
	}

	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		// Without EnsnareRangedAttack the bonus has nothing to extend, so the attribute is
		// removed; otherwise the base rules decide.
		if (!currentAttributeTypes.contains(EnsnareRangedAttack.TYPE)) {
			return true;
		}

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	/**
	 * Return bonus duration of the ensnared attribute.
	 */
	public Dice getBonusEnsnareDuration() {
		return dice;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Metal Net";
	}
}
