/*
 * An artefact that wraps one attribute, built by name through GameObjectAttributeFactory, and
 * grants it as a simulated attribute to spellcasters. The wrapped attribute also supplies the
 * scroll's name and the tail of its attribute string.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;

public final class SpellScrollItem extends ItemAttribute {

	private static final long serialVersionUID = -6372234915119824149L;
	public static final String TYPE = SpellScrollItem.class.getSimpleName();

	private final Attribute _spellAttribute;

	public SpellScrollItem() {
		// With no argument the scroll wraps the attribute created for Tutor.TYPE.
		this(Tutor.TYPE);
	}
	public SpellScrollItem(final String attributeString) {
		super(0, 0, 0, 0, 0, 0d, 600, false);
		_spellAttribute = GameObjectAttributeFactory.createGameObjectAttribute(attributeString);
	}

	@Override
	public String getAttributeString() {
		// Appends the wrapped attribute's own string after a comma, so the text records which
		// attribute the scroll holds as well as the scroll's type.
		return getType() + "," + _spellAttribute.getAttributeString();
	}

	@Override
	public String getNameString() {
		return "Scroll of " + _spellAttribute.getNameString();
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() //
				+ getBonusesDescription() //
				+ getSimulatedAttributesDescription() //
				+ getOnlySpellcasterCanUseDescription() //
				+ getItemDescriptionEndTag();
	}

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// Non-spellcasters are refused before the superclass checks run.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}

	@Override
	public boolean isDroppable(){
		return false;
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// Returns the same stored attribute instance in a new array on each call rather than
		// creating a new one.
		return new Attribute[]{_spellAttribute};
	}
}
