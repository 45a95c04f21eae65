/*
 * Defines a headgear item that gives a unit Berserker, Adrenaline and MindSpellsImmunity through
 * simulated attributes. Spellcasters cannot use it; all other units fall back to the base
 * ItemAttribute check. The description adds the spellcaster restriction and a warning about losing
 * control inside the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class BerserkerHelmetItem extends ItemAttribute {

    public static final String TYPE = BerserkerHelmetItem.class.getSimpleName();
    private static final long serialVersionUID = 5766198341787250631L;

    public BerserkerHelmetItem() {
        super(1, 0, 0, 0, 0, 0, 800, false);
    }

    @Override
    public String getNameString() {
        return "Berserker's Helmet";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getSimulatedAttributesDescription() +
                getSpellcasterCannotUseDescription() +
                "<i>Unit is not fully controllable.</i><br>" +
                "<i>Its uncontrolled behaviour may result in its own death!</i><br>" +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    /**
     * A spellcaster is refused at once; for any other unit the base ItemAttribute rules decide.
     */
    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // Spellcaster cannot use this item
        if (gameObject.isSpellcaster()) {
            return false;
        }

        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // The Berserker given here uses the no-argument constructor, so it never duels. Each call
        // returns new instances.
        return new Attribute[]{new Berserker(),
                new Adrenaline(),
                new MindSpellsImmunity()
        };
    }
}
