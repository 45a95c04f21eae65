/*
 * Shield item for evil units only that supplies Spikes, ImprovedMagicResistance and Adrenaline as
 * simulated attributes; the evil-only rule is also spelled out in its description text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class VengeanceShieldItem extends ItemAttribute {

    private static final long serialVersionUID = 2629311874185980725L;
    public static final String TYPE = VengeanceShieldItem.class.getSimpleName();

    public VengeanceShieldItem() {
        super(2, 1, 0, 0, 0, 0, 2000, false);
    }

    @Override
    public String getNameString() {
        return "Vengeance";
    }

    @Override
    public String getDescriptionHtml() {
        return new StringBuilder().append(getItemDescriptionStartTag()).append(getBonusesDescription()).append(getSimulatedAttributesDescription()).append(getOnlyEvilCanUseDescription()).append(getItemDescriptionEndTag()).toString();
    }

    @Override
    public String getItemType() {
        return "shield";
    }

    @Override
    public int getItemRarity() {
        return 4;
    }

    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) {
        // The alignment check runs first, so a unit that is not evil is refused without consulting
        // the inherited usability rules.
        if (!gameObject.isEvil()) {
            return false;
        }
        return super.isUseableByGameObject(gameObject);
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // All three attributes are created fresh on each call and are listed in the description
        // via getSimulatedAttributesDescription.
        return new Attribute[]{new Spikes(), new ImprovedMagicResistance(), new Adrenaline()};
    }

}
