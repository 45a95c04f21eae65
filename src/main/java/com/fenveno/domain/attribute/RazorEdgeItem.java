/*
 * Defines Razor Edge, a weapon of rarity 3 whose description appends a flavour line and whose
 * simulated attributes give the wielder ShieldBreaker.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RazorEdgeItem extends ItemAttribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 824732879584926017L;

    public static final String TYPE = RazorEdgeItem.class.getSimpleName();

    public RazorEdgeItem() {
        super(4, 0, 0, 0, 0, 0.0, 1800, false);
    }

    @Override
    public String getNameString() {
        return "Razor Edge";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + "<i>It's sharp as a razor.</i></br>" + getItemDescriptionEndTag();
    }

    /**
     * A new ShieldBreaker is built on every call and the game object argument is ignored, so each
     * wielder gets the same single simulated attribute and no instance is shared between callers.
     */
    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        return new Attribute[] { new ShieldBreaker() };
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 3;
    }
}
