/*
 * Defines a weapon item whose description is the base class's start tag, bonus text,
 * simulated-attribute text and end tag, in that order. It grants two simulated attributes, a
 * stealth attack and backstab damage.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MasterAssassinDaggerItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = MasterAssassinDaggerItem.class.getSimpleName();

    public MasterAssassinDaggerItem() {
        super(1, 0, 0, 0, 0, 0,500,false);
    }

    @Override
    public String getNameString() {

        return "Assassin's Dagger";

    }

    @Override
    public String getDescriptionHtml() {

       return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getItemDescriptionEndTag();

    }

    @Override
    public String getItemType() {

        return "weapon";

    }

    @Override
    public Attribute[] createSimulatedAttributes (GameObject gameObject) {
		
		// Each call builds a new array with new attribute instances, so no two callers share them,
		// and the gameObject argument is not read.
		Attribute[] result = new Attribute [2];
		
		result[0] = new StealthAttack ();
		result[1] = new BackstabDamage ();
		
		return result;
		
	}

    @Override
    public int getItemRarity() {

        return 2;

    }

}
