/*
 * Defines an artefact item built with all-zero constructor arguments and a rarity of 10. It grants
 * a construct-control spell and crushing as simulated attributes, and usability is left wholly to
 * the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class MechanicHeartItem extends ItemAttribute {

    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = MechanicHeartItem.class.getSimpleName();

    public MechanicHeartItem() {
        super(0, 0, 0, 0, 0, 0,0,false);
    }

    @Override
    public String getNameString() {

        return "Mechanical Heart";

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

        return "artefact";

    }

    @Override
    public boolean isUseableByGameObject (GameObject gameObject) {
    
    	// This override adds no rule, so it behaves exactly like the inherited check.
    	return super.isUseableByGameObject(gameObject);

    }

    @Override
    public int getItemRarity() {

        return 10;

    }

    @Override
    public Attribute[] createSimulatedAttributes (GameObject gameObject) {
		
		// Each call makes a new array and new instances, and gameObject is ignored.
		Attribute[] result = new Attribute [2];
		
		result[0] = new ControlConstructSpell ();
		result[1] = new Crusher ();
		
		return result;
		
	}

}
