/*
 * Defines the Knight's Mace weapon item: its name, an HTML description, rarity 2 and three
 * simulated attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class KnightsMaceItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;

    /**
     * Resolves to "KnightsMaceItem", the class's simple name.
     */
    public static final String TYPE = KnightsMaceItem.class.getSimpleName();



    public KnightsMaceItem() {
        super(1, 0, 0, 0, 0, 0, 600, false);
    }


    @Override
    public String getNameString() {
        return "Knight's Mace";
    }

    @Override
    public String getDescriptionHtml() {
        // The start and end tags wrap the bonus and simulated-attribute text, so their order is
        // kept.
        return getItemDescriptionStartTag()
        		+ getBonusesDescription()
        		+ getSimulatedAttributesDescription()
        		+ getItemDescriptionEndTag();
    }

    @Override
	public String getItemType() {
		return "weapon";
	}

    @Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Builds new instances on every call; the game object is not used.
		return new Attribute[] {
				new ShieldBreaker(),
				new DoubleDamage(),
				new SlowAttack()
		};
	}
    
    @Override
	public int getItemRarity() {
		return 2;
	}

}
