/*
 * A trophy item that no unit can use and that cannot be dropped, with all-zero parent values. Its
 * description states a daily gold amount taken from GOLD_PER_DAY, placed after the
 * simulated-attribute text and before a flavour line and the end tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class EndlessPurseItem extends ItemAttribute {

    private static final long serialVersionUID = -5197010917619277268L;
    public final static String TYPE = EndlessPurseItem.class.getSimpleName();
    
    /**
     * Package-private, so classes in the same package can read the amount shown in the
     * description.
     */
    final static long GOLD_PER_DAY = 250;
    
    public EndlessPurseItem() {
        super(
            0,
            0,
            0,
            0,
            0,
            0.0,
            0,
            false
        );
    }
    
    @Override
    public String getNameString() { return "Endless Purse"; }
    
    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + 
               getBonusesDescription() + 
               getSimulatedAttributesDescription() + 
               "&nbsp;\u2022 " + "+" + GOLD_PER_DAY + " gp each day<br>" +
               "<i>The most guarded secret of Dwarves!</i><br>" +
               getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() { return "trophy"; }

    @Override
    public int getItemRarity() { return 10; }
    
    @Override
    public boolean isUseableByGameObject(final GameObject gameObject) { return false; }

    @Override
    public boolean isDroppable() { return false; }

    
}
