/*
 * Builds a control-unit AI project for one targeted game object, keyed to the control-elemental
 * spell type and the elemental type.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.project.base.ControlUnitProject;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ControlElementalSpell;
import com.fenveno.domain.attribute.Elemental;

public class ControlElementalUnitProject
  extends ControlUnitProject
{
  public ControlElementalUnitProject(GameObject targetedGameObject)
  {
    // The spell type comes before the unit type in the base constructor's arguments.
    super(targetedGameObject, ControlElementalSpell.TYPE, Elemental.TYPE);
  }
  
  public String toString()
  {
    return "ControlElementalUnit " + this._targetedGameObjectName;
  }
}
