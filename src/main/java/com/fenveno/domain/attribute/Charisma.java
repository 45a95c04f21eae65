/*
 * Defines the Charisma hero skill attribute, whose HTML description reports a team morale bonus of
 * 1 and whose info string tags it as a hero skill.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class Charisma extends Attribute
{

  private static final long serialVersionUID = -2962561327587573345L;
  public final static String TYPE = Charisma.class.getSimpleName();

  public Charisma()
  {
    super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
  }

  @Override
  public String getDescriptionHtml()
  {
    return getBonusTeamMoraleDescription(1);
  }

  @Override
  public String getNameString()
  {
    return "Charisma";
  }

  @Override
  public String getInfoString()
  {
    // For example, this yields "Charisma (hero skill)", while getDescriptionHtml gives the morale
    // text.
    return getNameString() + " (hero skill)";
  }

  
}
