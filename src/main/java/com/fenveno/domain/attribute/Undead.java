/*
 * Defines the Undead trait as text: a defence bonus against cold of DEFENCEBONUS_COLDATTACK,
 * poison immunity, mind-control immunity, no morale effects and a low chance of permanent wounds.
 * This is followed by flavour lines.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * A Undead attribute
 * 
 */
public class Undead extends Attribute {

  private static final long serialVersionUID = 3841034222551876014L;

  public final static String TYPE = Undead.class.getSimpleName();

  /**
   * Public and static so code outside this class can use the same bonus that the description
   * shows; the description reads it from here.
   */
  public static final int DEFENCEBONUS_COLDATTACK = 2;

  public Undead() {
    super(60,
          0,
          0,
          Integer.MAX_VALUE,
          0,
          Integer.MAX_VALUE,
          false
    );
  }

  @Override
  public String getDescriptionHtml() {
    return getBonusDefenceVsColdDescription(DEFENCEBONUS_COLDATTACK)
           + getImmunityToPoisonDescription()
           + getImmunityToMindControlAndControlDescription()
           + getUnaffectedByMoraleDescription()
           + getLowChanceOfPermanentWoundDescription()
           + "<i>Undead being are dead, but not gone, they walk this realm</i><br>"
           + "<i>reanimated by a foul magic.</i><br>";
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    return "Undead";
  }
}
