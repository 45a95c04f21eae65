/*
 * Defines a weapon item that gives a simulated Adrenaline attribute and cannot be used by
 * spellcasters. Its description lists bonuses, the simulated attribute and the spellcaster
 * restriction, in that order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HookMaceItem extends ItemAttribute {

	private static final long serialVersionUID = 8287929748214965406L;

	public final static String TYPE = HookMaceItem.class.getSimpleName();
	
	public HookMaceItem() {
		super(2, 0, 0, 0, 0, 0, 500, false);
	}

	@Override
	public String getNameString() {
		return "Hook Mace";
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
		return "weapon";
	}

	@Override
    public int getItemRarity() {
		return 2;
	}

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Spellcasters are refused before the inherited check runs, so no base-class rule can make
        // the mace usable for them.
        if (gameObject.isSpellcaster()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

	@Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // A new Adrenaline is created on each call, and the gameObject argument is not consulted.
        return new Attribute[] {
            new Adrenaline()
        };
    }

}
