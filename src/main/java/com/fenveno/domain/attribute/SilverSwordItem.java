/*
 * Weapon item of rarity 10 that simulates plain magic resistance. Its description also advertises
 * an extra attack bonus against werewolves and vampires.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SilverSwordItem extends ItemAttribute {

    private static final long serialVersionUID = 4859298680840015157L;
    public static final String TYPE = SilverSwordItem.class.getSimpleName();
    /**
     * Within these files this value feeds only the description text. The combat effect, if any,
     * depends on code elsewhere that reads this constant.
     */
    public static final int ATTACKBONUS_WEREWOLVES_AND_VAMPIRES = 3;

    public SilverSwordItem() {
        super(2, 0, 0, 0, 0, 0.0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Silver Sword";
    }

    @Override
    public String getDescriptionHtml() {
        // Places the werewolf and vampire bonus line right after the general bonuses, passing the
        // constant so the displayed number matches it.
        return getItemDescriptionStartTag() +
                getBonusesDescription() +
                getBonusAttackVsWerewolvesVampiresDescription(ATTACKBONUS_WEREWOLVES_AND_VAMPIRES) +
                getSimulatedAttributesDescription() +
                getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "weapon";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public Attribute[] createSimulatedAttributes(GameObject gameObject) {
        // Returns a new MagicResistance on every call, so no state is shared between holders.
        return new Attribute[]{new MagicResistance()};
    }
}
