/*
 * A single-use potion item. When drunk, it rolls its dice and gives the drinker an
 * ElementalsResistance attribute built from the roll. Activation marks the item used, applies the
 * effect to a clone of the drinker, broadcasts an animation and a board update to every
 * controller, logs the use, and finally refocuses the clone through the controller. Units with the
 * Construct attribute are refused before the base item checks run.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * <code>ResistancePotionItem</code> is a potion that gives {@link ElementalsResistance}.
 */
public class ResistancePotionItem extends SingleUseItemAttribute {

  private static final long serialVersionUID = -8194906870912092050L;
  
  public static final String TYPE = ResistancePotionItem.class.getSimpleName();
  
  /**
   * The same dice drives both the roll in actionActivate and the description text, so the shown
   * value and the rolled value come from one object.
   */
  private static final Dice dice = Dice.parseDice("4");
  


  /**
   * Default (empty) constructor.
   */
  public ResistancePotionItem() {
    super(89, 160);
  }
  


  @Override
  public String getNameString() {
    return "Elementals Protection";
  }


  @Override
  public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

    // The item is marked used before the drinker is cloned or any effect is applied.
    setUsed();
    
    // The clone receives the new attribute, is sent in the board update, and is what gets
    // refocused at the end.
    actionSource = actionSource.deepClone();
    Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
    actionSource.invalidateActiveAttributesCache();
    // A new roll is made on every use, and that number becomes the ElementalsResistance argument.
    int result = dice.throwDice();
    actionSource.addActiveAttribute(new ElementalsResistance(result));

    AnimationEvent animationEvent = gameEventFactory.createResistancePotionGameObjectAnimationEvent(actionSource.getId());
    engine.processEventOnAllControllers(animationEvent);
    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
    engine.processEventOnAllControllers(newEvent);
    
    String resultText = actionSource.getName() + " consumed " + getNameString();
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
    
    refocusGameObject(actionSource, objectRegistry, controller);
  }


  @Override
  public String getDescriptionHtml() {
    return getItemDescriptionStartTag() + getDoesntUseTurnActionDescription() + getGivesElementalsResistanceDescription(dice) + getSimulatedAttributesDescription() + getCanUseAfterMoveDescription() + getCannotBeUsedNextToEnemyDescription() + getItemDescriptionEndTag();
  }


  @Override
  public String getItemType() {
    return "potion";
  }


  @Override
  public int getItemRarity() {
    return 2;
  }


  /**
   * Construct units are rejected here; every other unit falls through to the base item rule.
   */
  @Override
  public boolean isUseableByGameObject(GameObject gameObject) {
    //check also that it's for sure not 'Construct'
    if (gameObject.hasActiveAttribute(Construct.TYPE)) {
      return false;
    } else {
      return super.isUseableByGameObject(gameObject);
    }
  }

}
