package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Headgear that raises the base morale of all units on its holder's side by 1 (MoraleHappy reads
 * it). Team bonuses from several items do not stack.
 */
public final class JesterHatItem extends ItemAttribute {

    private static final long serialVersionUID = -678811477036534032L;
    public static final String TYPE = JesterHatItem.class.getSimpleName();

    public JesterHatItem() {
        super(0, 0, 0, 0, 0, 0.0d, 600, false);
    }

    @Override
    public String getNameString() {
        return "Jester's Hat";
    }

    @Override
    public String getDescriptionHtml() {
        // The "cannot be exchanged during battle" line matches canBeEquipedDuringBattle returning
        // false, so the two must change together.
        return getItemDescriptionStartTag() + getBonusesDescription() + getBonusTeamMoraleDescription(1) + getTeamBonusesDontStackDescription() + getSimulatedAttributesDescription() +
                getCannotBeExchangedDuringBattleDescription() + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "headgear";
    }

    @Override
    public int getItemRarity() {
        return 2;
    }

    @Override
    public boolean canBeEquipedDuringBattle() {
        return false;
    }
}
