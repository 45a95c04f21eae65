/*
 * Rarity-10 amulet whose simulated attributes are Enslaved and MindSpellsImmunity, created as
 * fresh instances on every call. It does not override isUseableByGameObject, so it adds no race
 * restriction of its own, and every numeric constructor argument is zero.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfCommandItem extends ItemAttribute {

	private static final long serialVersionUID = -7038856594546231981L;

	public static final String TYPE = CollarOfCommandItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Collar of Command";
	}

	@Override
	public String getDescriptionHtml() {
		// The two italic lines are fixed flavour text placed between the simulated-attribute list
		// and the closing tag; nothing in this class acts on the non-removal line.
		return getItemDescriptionStartTag()
				+ this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ "<i>Legends say that this artefact can enslave a high demon!</i><br>"
				+ "<i><u>Collar of Command cannot be removed!</u></i><br>"
				+ getItemDescriptionEndTag();
	}

	public CollarOfCommandItem() {
		super(0, 0, 0, 0, 0, 0.0, 0, true);
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		return new Attribute[] { new Enslaved(), new MindSpellsImmunity() };
	}

}
