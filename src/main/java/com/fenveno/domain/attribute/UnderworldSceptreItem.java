/*
 * Defines a rarity-3 staff shown to players as "Inferno Sceptre" and usable only by units that are
 * both spellcasters and evil. While held it supplies ImprovedFireballSpell, UnholyStrengthSpell
 * and BadLuck.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class UnderworldSceptreItem extends ItemAttribute {

  private static final long serialVersionUID = -3941898425273936242L;

  /**
   * TYPE comes from the class name, so any lookup by type uses "UnderworldSceptreItem", not the
   * display name "Inferno Sceptre".
   */
  public final static String TYPE = UnderworldSceptreItem.class.getSimpleName();

  public UnderworldSceptreItem() {
    super(0,
          0,
          0,
          2,
          0,
          0.0,
          2400,
          false
    );
  }

  @Override
  public String getNameString() {
    return "Inferno Sceptre";
  }

  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag() +
           getBonusesDescription() +
           getSimulatedAttributesDescription() +
           getOnlySpellcasterCanUseDescription() +
           getOnlyEvilCanUseDescription() +
           getItemDescriptionEndTag();
  }

  @Override
  public String getItemType() {
    return "staff";
  }

  @Override
  public int getItemRarity() {
    return 3;
  }

  @Override
  public boolean isUseableByGameObject(GameObject gameObject) {
    // Both requirements must hold: a non-spellcaster is refused first, then an evil check, and
    // only then do the base class rules apply.
    if (!gameObject.isSpellcaster()) {
      return false;
    }
    if (!gameObject.isEvil()) {
      return false;
    }
    return super.isUseableByGameObject(gameObject);
  }

  @Override
  public Attribute[] createSimulatedAttributes(GameObject gameObject) {
    // The list mixes two granted spells with BadLuck, so the wearer gets that attribute together
    // with the spells.
    return new Attribute[] {
            new ImprovedFireballSpell(),
            new UnholyStrengthSpell(),
            new BadLuck() };
  }

}
