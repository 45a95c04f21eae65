/*
 * An amulet refused to any game object with an active Construct, Elemental, Undead or Demon
 * attribute; all others fall through to the base item rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Amulet of Life. Constructs, elementals, undead and demons cannot use it.
 * 
 */
public final class AmuletOfLifeItem extends ItemAttribute {

	private static final long serialVersionUID = -3369145485200663467L;
	public static final String TYPE = AmuletOfLifeItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AmuletOfLifeItem() {
		super(0, 0, 1, 0, 0, 0.0, 400, false);
	}

	public String getNameString() {
		return "Amulet of Life";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getUndeadDemonsConstructElementalCannotUseDescription()
				+ getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "amulet";
	}

	public int getItemRarity() {
		return 2;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// The four exclusions are tested in turn and the first match returns false, so an object
		// with several of them is refused at the first one; the order changes only which lookup
		// ends the check, not the result.
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			return false;
		} else if (gameObject.hasActiveAttribute(Elemental.TYPE)) {
			return false;
		} else if (gameObject.hasActiveAttribute(Undead.TYPE)) {
			return false;
		} else if (gameObject.hasActiveAttribute(Demon.TYPE)) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

}
