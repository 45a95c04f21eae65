/*
 * Builds a control-unit AI project for one targeted game object, keyed to the control-plant spell
 * type and the plant type.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.project.base.ControlUnitProject;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ControlPlantSpell;
import com.fenveno.domain.attribute.Plant;

public class ControlPlantUnitProject
  extends ControlUnitProject
{
  public ControlPlantUnitProject(GameObject targetedGameObject)
  {
    super(targetedGameObject, ControlPlantSpell.TYPE, Plant.TYPE);
  }
  
  public String toString()
  {
    // Prints the fixed prefix, a space, then the name held in the inherited field.
    return "ControlPlantUnit " + this._targetedGameObjectName;
  }
}
