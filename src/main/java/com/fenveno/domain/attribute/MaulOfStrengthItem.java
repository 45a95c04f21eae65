/*
 * Defines a two-handed weapon item that spellcasters cannot use. It grants four simulated
 * attributes: a power-strike attack, triple damage, crushing and a slow attack. Its description
 * puts a spellcaster-restriction line between the simulated-attribute text and the end tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MaulOfStrengthItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = MaulOfStrengthItem.class.getSimpleName();

    public MaulOfStrengthItem() {
        super(-2, 0, 0, 0, 0, 0,800,false);
    }

    @Override
    public String getNameString() {

        return "Maul of Strength";

    }

    @Override
    public String getDescriptionHtml() {

       return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                      getSpellcasterCannotUseDescription() +
                getItemDescriptionEndTag();

    }

    @Override
    public String getItemType() {

        return "two-handed weapon";

    }

    @Override
    public boolean isUseableByGameObject (GameObject gameObject) {
    
    	// Spellcasters are turned away before the inherited check runs, so the base rules apply
    	// only to non-spellcasters.
    	if (gameObject.isSpellcaster())
    	{
    		return false;
    	}
    	else
    	{
    		return super.isUseableByGameObject(gameObject);
    	}

    }

    @Override
    public int getItemRarity() {

        return 2;

    }

    @Override
    public Attribute[] createSimulatedAttributes (GameObject gameObject) {
		
		// The array size must match the four assignments below, so adding an attribute means
		// enlarging it.
		Attribute[] result = new Attribute [4];
		
		result[0] = new PowerStrikeAttack ();
		result[1] = new TripleDamage ();
		result[2] = new Crusher ();
		result[3] = new SlowAttack ();
		
		return result;
		
	}

}
