/*
 * An item of type "ring" and rarity 2. Its description lists its bonuses and its simulated
 * attributes, and those attributes are created fresh by createSimulatedAttributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class RingOfAmbushItem extends ItemAttribute {

  private static final long serialVersionUID = 3457882444434256291L;
  
  public static final String TYPE = RingOfAmbushItem.class.getSimpleName();



  /**
   * Default (empty) constructor.
   */
  public RingOfAmbushItem() {
    super(0, -1, 0, 0, 0, 0.30000000000000004, 400, false);
  }
  


  @Override
  public String getNameString() {
    return "Ring of Ambush";
  }


  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag() + 
      getBonusesDescription() + 
      getSimulatedAttributesDescription() + 
      getItemDescriptionEndTag();
  }
  


  @Override
  public String getItemType() {
    return "ring";
  }


  @Override
  public int getItemRarity() {
    return 2;
  }



  /**
   * Builds a new BackstabDamage and Coward pair on every call without looking at the game object,
   * so no two callers receive the same instances.
   */
  @Override
  public Attribute[] createSimulatedAttributes(GameObject gameObject) {
    return new Attribute[] {new BackstabDamage(), new Coward()};
  }

}
