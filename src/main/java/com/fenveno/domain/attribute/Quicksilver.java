/*
 * Defines an enhancement whose description is a single HTML bullet line stating the one-damage
 * cap, and whose info string is just its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class Quicksilver extends EnhancementAttribute {

  private static final long serialVersionUID = -3106586630016104377L;
  public final static String TYPE = Quicksilver.class.getSimpleName();
  
  public Quicksilver() {
    super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
  }

  @Override
  public String getDescriptionHtml() {
    // Begins with a non-breaking space and a bullet character; the italic note follows on its own
    // line after the first <br>.
    return 
        "&nbsp;\u2022 " + "Unit cannot receive more than 1 Damage from a single attack<br><i>(damage reduction applies before vulnerabilities and resistances)</i><br>"
        ;
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    return "Quicksilver Armour";
  }

}
