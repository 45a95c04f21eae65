/*
 * A hidden attribute whose name, info and description texts are all null. Its isToRemove answers
 * true for any game object and attribute set, so it reports itself for removal every time it is
 * checked.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

/**
 * <code>RemoveAttribute</code> is a hidden attribute that always reports itself as to be removed.
 */
@Deprecated
public final class RemoveAttribute extends Attribute {

  private static final long serialVersionUID = -3622774315251310945L;
  
  public static final String TYPE = RemoveAttribute.class.getSimpleName();



  /**
   * Default (empty) constructor.
   */
  public RemoveAttribute() {
    super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
  }
  

  
  @Override
  public String getDescriptionHtml() {
    return null;
  }
  


  @Override
  public String getInfoString() {
    return null;
  }
  
  @Override
  public String getNameString() {
    return null;
  }


  
  /**
   * Both arguments are ignored.
   */
  @Override
  public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
    //always removed
    return true;
  }
  

  @Override
  public boolean isHidden() {
    return true;
  }

}
