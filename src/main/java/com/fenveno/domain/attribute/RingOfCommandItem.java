/*
 * A ring item with fixed base values that cannot be swapped during a battle and cannot be dropped.
 * Its description adds a team-size section and a note that it cannot be exchanged in battle, which
 * matches the two overridden flags below.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfCommandItem extends ItemAttribute {
    
    private static final long serialVersionUID = 3457882444434256291L;

    public static final String TYPE = RingOfCommandItem.class.getSimpleName();
    
    public RingOfCommandItem() {
        super(0, 0, 0, 0, 0, 0.0, 1600, false);
    }

    @Override
    public String getNameString() {
        return "Ring of Command";
    }

    @Override
    public String getDescriptionHtml() {
        // The cannot-be-exchanged text is kept in step with canBeEquipedDuringBattle returning
        // false, so changing one should change the other.
        return getItemDescriptionStartTag() + 
        getBonusesDescription() + 
        getBonusTeamSizeDescription() + 
        getSimulatedAttributesDescription() + 
        getCannotBeExchangedDuringBattleDescription() +
        getItemDescriptionEndTag();
    }

    @Override
    public boolean canBeEquipedDuringBattle() {
        return false;
    }

    @Override
    public boolean isDroppable() {
        // Unlike the other rings shown, this one is never droppable.
        return false;
    }
    
    @Override
    public String getItemType() {
        return "ring";
    }

    @Override
    public int getItemRarity() {
        return 4;
    }

}
