/*
 * Defines Chimera's Blood, a trophy item with rarity 10 that grants the wearer a PoisonResistance
 * attribute through createSimulatedAttributes. Its HTML description is built from the item's start
 * and end tags, the bonuses, the simulated attributes and a fixed italic flavour line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ChimeraBloodItem extends ItemAttribute
{

  private static final long serialVersionUID = -3369145485200663467L;
  public final static String TYPE = ChimeraBloodItem.class.getSimpleName();

  public ChimeraBloodItem()
  {
    super(1, 0, 0, 0, 0, 0.0, 0, false);
  }

  @Override
  public String getNameString()
  {
    return "Chimera's Blood";
  }

  @Override
  public String getDescriptionHtml()
  {
    String description = getItemDescriptionStartTag()
    + getBonusesDescription()
    + getSimulatedAttributesDescription() 
    + "<i>Does it shoot acid from its rear?</i><br>"
    + getItemDescriptionEndTag();
    return description;
  }

  @Override
  public String getItemType()
  {
    return "trophy";
  }

  @Override
  public int getItemRarity()
  {
    return 10;
  }

  @Override
  public Attribute[] createSimulatedAttributes(GameObject gameObject)
  {
    // A new PoisonResistance instance is created on every call, so each game object receives its
    // own.
    return new Attribute[]{new PoisonResistance()};
  }

}
