/*
 * Defines a weapon item attribute that carries a count of collected souls and grants a simulated
 * Cleave. The count can be set, read, written out as text by getAttributeString and parsed back by
 * the String constructor; the debug flag decides whether the item info shows it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.feature.manager.FeatureManager;

public final class SoulCollector1Item extends ItemAttribute {
  private static final long serialVersionUID = -8906167111553178326L;

  public static final String TYPE = SoulCollector1Item.class.getSimpleName();

  public static final int SOULS_LIMIT_TO_UPGRADE = 4;

  private int _soulsCounter;

  public SoulCollector1Item() {
    this(0);
  }

  /**
   * The counter is stored as given, with no range check, so negative values are kept.
   */
  public SoulCollector1Item(int soulsCounter) {
    super(
        1,
        0,
        0,
        0,
        0,
        0.0,
        0,
        false);

    _soulsCounter = soulsCounter;
  }

  public SoulCollector1Item(String argSoulsCounter) {
    // Integer.parseInt throws NumberFormatException on null or non-numeric text, such as "4x".
    this(Integer.parseInt(argSoulsCounter));
  }

  public String getAttributeString() {
    // Joins the type and the counter with a comma; a counter of 3 ends the string with ",3".
    return this.getType() + "," + _soulsCounter;
  }

  public String getNameString() {
    return "Souls Collector";
  }

  public String getInfoString() {
    if (FeatureManager.DEBUG_ENABLED.getValue()) {
      return this.getNameString() + " (souls collected: " + this.getSoulsCounter() + ")";
    }

    return this.getNameString();
  }

  public String getDescriptionHtml() {
    return this.getItemDescriptionStartTag()
        + this.getBonusesDescription()
        + this.getSimulatedAttributesDescription()
        + this.getSpellcasterCannotUseDescription()
        + "<i>A mysterious sword made from an unknown metal.</i><br>"
        + this.getItemDescriptionEndTag();
  }

  public String getItemType() {
    return "weapon";
  }

  public int getItemRarity() {
    return 10;
  }

  public boolean isUseableByGameObject(GameObject gameObject) {
    // Spellcasters are rejected before any inherited usability check runs.
    if (gameObject.isSpellcaster()) {
      return false;
    }

    return super.isUseableByGameObject(gameObject);
  }

  public Attribute[] createSimulatedAttributes(GameObject gameObject) {
    return new Attribute[] {
      new Cleave(),
    };
  }

  public int getSoulsCounter() {
    return _soulsCounter;
  }

  public void setSoulsCounter(int soulsCounter) {
    _soulsCounter = soulsCounter;
  }

  public Attribute recreateAttribute() {
    // Returns this same instance, so the recreated attribute shares the soul counter rather than
    // starting again from zero.
    return this;
  }
}
