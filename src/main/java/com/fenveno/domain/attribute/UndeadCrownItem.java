/*
 * Defines the rarest item in this set, a rarity-10 headgear usable only by spellcasters who are
 * not of the "Priests" race. While worn it supplies ControlUndeadSpell, Ghost and SoulCapture
 * through createSimulatedAttributes. Its description adds notes that the wearer becomes evil and
 * that priests cannot use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class UndeadCrownItem extends ItemAttribute {

  private static final long serialVersionUID = -3369145485200663467L;

  public final static String TYPE = UndeadCrownItem.class.getSimpleName();

  public UndeadCrownItem() {
    super(0,
          0,
          0,
          3,
          0,
          0.0,
          0,
          true
    );
  }

  @Override
  public String getNameString() {
    return "Crown of The Undead";
  }

  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag() +
           getBonusesDescription() +
           getSimulatedAttributesDescription() +
           getBecomesEvilDescription() +
           getOnlySpellcasterCanUseDescription() +
           getPriestCannotUseDescription() +
           getItemDescriptionEndTag() +
           "<i>An artefact from a long forgotten Age of Undead King...</i><br>";
  }

  @Override
  public boolean isUseableByGameObject(GameObject gameObject) {
    // The checks run in order: spellcaster status first, then race, then the base class rules; the
    // first failing check returns false.
    if (!gameObject.isSpellcaster()) {
      return false;
    }
    // Calling equals on the string literal means a null race simply fails the match instead of
    // throwing.
    if ("Priests".equals(gameObject.getRace())) {
      return false;
    }
    return super.isUseableByGameObject(gameObject);
  }

  @Override
  public String getItemType() {
    return "headgear";
  }

  @Override
  public int getItemRarity() {
    return 10;
  }

  @Override
  public Attribute[] createSimulatedAttributes(GameObject gameObject) {
    // Three new attribute instances are built on each call, so each wearer gets its own copies.
    return new Attribute[] {
            new ControlUndeadSpell(),
            new Ghost(),
            new SoulCapture() };
  }

}
