/*
 * Defines the Charm attribute, which lists Knights and Soldiers as the affected races and exposes
 * an enemy attack bonus of -2 as a constant. Its HTML description combines a defence bonus against
 * those races with a note that racial animosity is ignored for morale.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Charm extends Attribute
{

  private static final long serialVersionUID = -1303343379382567164L;
  public final static String TYPE = Charm.class.getSimpleName();

  public final static String[] AFFECTED_RACES = new String[] { "Knights", "Soldiers" };
  public final static int ENEMYATTACKBONUS = -2;

  public Charm()
  {
    super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
  }

  @Override
  public String getDescriptionHtml()
  {
    // The defence value 2 passed here is a literal and is kept separately from ENEMYATTACKBONUS,
    // so changing one does not update the other.
    return getBonusDefenceVsXXXRacesDescription(2, AFFECTED_RACES) + getIgnoredRacialAnimosityMoraleDescription();
  }

  @Override
  public String getNameString()
  {
    return "Charm";
  }

  @Override
  public String getInfoString()
  {
    return getNameString();
  }


}
