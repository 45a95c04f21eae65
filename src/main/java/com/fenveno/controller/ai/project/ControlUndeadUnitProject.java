/*
 * Builds a control-unit AI project for one targeted game object, keyed to the control-undead spell
 * type and the undead type.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.project.base.ControlUnitProject;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ControlUndeadSpell;
import com.fenveno.domain.attribute.Undead;

public class ControlUndeadUnitProject
  extends ControlUnitProject
{
  public ControlUndeadUnitProject(GameObject targetedGameObject)
  {
    super(targetedGameObject, ControlUndeadSpell.TYPE, Undead.TYPE);
  }
  
  public String toString()
  {
    // Prints the fixed prefix, a space, then the name held in the inherited field.
    return "ControlUndeadUnit " + this._targetedGameObjectName;
  }
}
