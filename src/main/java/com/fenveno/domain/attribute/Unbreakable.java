/*
 * Defines an attribute whose only code here is the description that the unit cannot panic, plus
 * its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * An Unbreakable attribute
 * 
 */
public class Unbreakable extends Attribute {

  private static final long serialVersionUID = 1417227876911014728L;

  public final static String TYPE = Unbreakable.class.getSimpleName();

  public Unbreakable() {
    super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
  }

  @Override
  public String getDescriptionHtml() {
    // The description comes entirely from the shared cannot-panic text in the base class.
    return getCannotPanicDescription();
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    return "Unbreakable";
  }

}
