/*
 * Supplies the units summoned by a reinforcements action, chosen by upgrade level. Each unit is
 * created by name through the GameObjectFactory looked up in the registry. The class also provides
 * the name, description, info line and marker color, and hands a shared dice to the base
 * constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ReinforcementsActionAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

public class ReinforcementsCallSpell extends ReinforcementsActionAttribute {

  private static final long serialVersionUID = 3740223296306877789L;
  
  public static final String TYPE = ReinforcementsCallSpell.class.getSimpleName();
  
  /**
   * Shared by all instances and passed to the base constructor. It is parsed from the decimal
   * string of Integer.MAX_VALUE.
   */
  private static final Dice dice = Dice.parseDice(String.valueOf(Integer.MAX_VALUE));



  /**
   * Default (empty) constructor.
   */
  public ReinforcementsCallSpell() {
    super(0, 0, 1, 0, dice);
  }
  
  
  /**
   * Level 0 gives 2 pikemen. Level 1 adds a bowman, for 3 units. Level 2 gives 2 royal guards and
   * 2 bowmen, for 4. Level 3 gives 3 royal guards, a fire archer and a ranger, for 5. Any other
   * level, including a negative one, matches no branch and returns an empty array, so the factory
   * is never called.
   */
  @Override
  public GameObject[] createSummonedGameObjects(int upgradeLevel, ObjectRegistry objectRegistry) {
    GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
    
    List<GameObject> summonedGameObjectsList = new ArrayList<>();
    if (upgradeLevel == 0) {
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("pikeman", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("pikeman", false));
    } else if (upgradeLevel == 1) {
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("pikeman", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("pikeman", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("bowman", false));
    } else if (upgradeLevel == 2) {
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("royalguard", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("royalguard", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("bowman", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("bowman", false));
    } else if (upgradeLevel == 3) {
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("royalguard", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("royalguard", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("royalguard", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("firearcher", false));
      summonedGameObjectsList.add(gameObjectFactory.createGameObject("ranger", false));
    }
    // The empty array argument only supplies the element type. toArray allocates a new array sized
    // to the list.
    return summonedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
  }


  @Override
  public String getDescriptionHtml() {
    return "&nbsp;\u2022 Summons reinforcements on selected side of battlefield*<br>" + 
           "<i>At higher levels, more powerful allies are summoned</i> *<br>";
  }
  
  @Override
  public String getInfoString() {
    // The uses-left end tag is wrapped in parentheses after the name.
    return getNameString() + " (" + getUsesLeftEndTag() + ")";
  }

  
  @Override
  public String getNameString() {
    return "Call Reinforcements";
  }

  @Override
  public String getMarkerColor() {
    return "white";
  }

}
