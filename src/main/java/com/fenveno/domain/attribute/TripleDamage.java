/*
 * Marks an attack as dealing triple damage, optionally limited to ranged attacks. The limit comes
 * from a Boolean, from a string parsed by StringHelper, or defaults to false, and it appears in
 * the name, the description and the attribute string.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

/**
 * A TripleDamage attribute
 * 
 */
public final class TripleDamage extends Attribute {

  private static final long serialVersionUID = 120076221643276L;

  public final static String TYPE = TripleDamage.class.getSimpleName();

  private final boolean _rangedAttackOnly;

  public TripleDamage() {
    this(Boolean.FALSE);
  }

  @Override
  public String getAttributeString() {
    // Output has the form "<type>,true" or "<type>,false"; the flag part is what the String
    // constructor parses back.
    return getType() + "," + _rangedAttackOnly;
  }

  public TripleDamage(String argRangedAttackOnly) {
    // Lets the flag be rebuilt from the text written by getAttributeString.
    this(Boolean.valueOf(StringHelper.parseBoolean(argRangedAttackOnly)));
  }

  public TripleDamage(Boolean rangedAttackOnly) {
    super(60, 0, 565, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    // The Boolean is unboxed into a primitive field, so passing null here throws a
    // NullPointerException.
    _rangedAttackOnly = rangedAttackOnly;
  }

  @Override
  public String getDescriptionHtml() {
    return getBonusDamageDescription(2) + getOnlyRangedAttacksDescription(_rangedAttackOnly);
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    // Ranged-only instances get a suffix, so the two variants can be told apart by name.
    return "Triple Damage" + (_rangedAttackOnly ? " (ranged attack)" : "");
  }

  public boolean isRangedAttackOnly() {
    return _rangedAttackOnly;
  }

}
