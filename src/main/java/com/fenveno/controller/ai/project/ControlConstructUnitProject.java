/*
 * Builds a control-unit AI project for one targeted game object, keyed to the control-construct
 * spell type and the construct type.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.project.base.ControlUnitProject;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ControlConstructSpell;

public class ControlConstructUnitProject
  extends ControlUnitProject
{
  public ControlConstructUnitProject(GameObject targetedGameObject)
  {
    super(targetedGameObject, ControlConstructSpell.TYPE, Construct.TYPE);
  }
  
  public String toString()
  {
    // The label joins a fixed prefix and the inherited target-name field, separated by one space.
    return "ControlConstructUnit " + this._targetedGameObjectName;
  }
}
