/*
 * Item that grants the Charm attribute while equipped and removes itself whenever the global
 * Valentine's Day flag in DateHelper is off. Its description, item type and rarity feed the item
 * display, and it can neither be equipped during battle nor dropped.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.utils.DateHelper;

import java.util.Set;

/**
 * Will automatically disappear after Valentine day.
 */
public final class ValentineRoseItem extends ItemAttribute {

    private static final long serialVersionUID = 1739883746033695198L;
    public static final String TYPE = ValentineRoseItem.class.getSimpleName();

    public ValentineRoseItem() {
        super(0, 0, 0, 0, 3, 0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Valentine's Rose";
    }

    @Override
    public String getDescriptionHtml() {
        final StringBuilder sb = new StringBuilder();

        sb.append(getItemDescriptionStartTag());
        sb.append(getBonusesDescription());
        sb.append(getSimulatedAttributesDescription());
        sb.append(getCannotBeExchangedDuringBattleDescription());
        sb.append("&nbsp;\u2022 ").append("It will disappear after Valentine's Day<br>");
        sb.append("<i>Give to your beloved!</i><br>");
        sb.append(getItemDescriptionEndTag());

        return sb.toString();
    }

    @Override
    public String getItemType() {
        return "trophy";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
        // A fresh Charm is built on every call, so no two callers get the same instance.
        return new Attribute[]{new Charm()};
    }

    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        // The flag is checked before the inherited rules, so a cleared flag removes the item even
        // when the base class would keep it; with the flag set, the base decision stands.
        if (!DateHelper.valentineDayFlag) {
            // Disappear.
            return true;
        }
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public boolean canBeEquipedDuringBattle() {
        // Matches the cannot-be-exchanged line that getDescriptionHtml appends.
        return false;
    }

    @Override
    public boolean isDroppable() {
        return false;
    }

}
