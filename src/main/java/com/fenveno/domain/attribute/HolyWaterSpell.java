/*
 * Defines a spell that damages one undead or demon enemy with holy water. A selection passes
 * through filterTargetableGameObjects, and then actionActivateSpellSelection does the work in
 * order. It removes the caster's invisibility, works on a deep clone of the target, strips Passive
 * from the target, and plays the missile animation. It then rolls damage, plays the exorcism
 * animation and applies the damage. Next it broadcasts a death, delete or update event and records
 * experience and kills. It ends by logging the action and waking sleeping objects.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class HolyWaterSpell extends ActionableAttribute {

    private static final long serialVersionUID = -3992132243773896490L;

    public final static String TYPE = HolyWaterSpell.class.getSimpleName();

    /**
     * A single 1d3 dice object is shared by all instances, so a throw yields 1 to 3 before any
     * adjustment.
     */
    private final static Dice dice = Dice.parseDice("1d3");

    public HolyWaterSpell() {
        // With no argument the spell gets Integer.MAX_VALUE initial uses.
        this(Integer.MAX_VALUE);
    }

    public HolyWaterSpell(int usesInit) {
        super(10, 0, 0, 0, 0.1d, 10.5d, usesInit, 0, 0, false, false, false);
    }

    @Override
    public String getAttributeString() {
        // Serializes the type and the initial uses, e.g. "HolyWaterSpell,5"; the String
        // constructor below takes that second field back as text.
        return getType() + "," + _usesInit;
    }

    public HolyWaterSpell(String argUsesInit) {
        // Integer.parseInt throws NumberFormatException if the text is not a valid int.
        this(Integer.parseInt(argUsesInit));
    }

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject,
                                                   Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
                                                   BattleController controller) {
        // With no target the spell reports failure and nothing is changed or broadcast.
        if (selectedGameObject == null) {
            return false;
        }

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Every later step reads and changes the object returned by deepClone, and that object is
        // what the update and delete events send to the controllers.
        selectedGameObject = selectedGameObject.deepClone();

        // An extra board update is sent only when Passive was actually removed, so controllers see
        // the change before the animations.
        if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
            UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(updateEvent);
        }

        AnimationEvent animationEvent1 = gameEventFactory.createHolyWaterMissleAnimationEvent(actionSource.getCoordinates(),
                selectedGameObject.getCoordinates());
        engine.processEventOnAllControllers(animationEvent1);

        // Example: a throw of 3 on a target with MarkOfDeath gives 4; if the target has 2 hit
        // points the cap below lowers it to 2, so experience counts only the hit points really
        // lost.
        int damage = dice.throwDice();
        if (selectedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
            damage += 1;
        }

        if (damage > selectedGameObject.getHitPoints()) {
            damage = selectedGameObject.getHitPoints();
        }

        AnimationEvent animationEvent = gameEventFactory.createExorcismGameObjectAnimationEvent(selectedGameObject.getId());
        engine.processEventOnAllControllers(animationEvent);

        // The damage is applied after the exorcism animation has been sent, so the animation plays
        // before the death or update events.
        selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);
        if (selectedGameObject.isDead()) {
            AnimationEvent animationEvent3 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
            engine.processEventOnAllControllers(animationEvent3);
            // A dead object with Hero or PlotArmor stays on the board and is only updated; any
            // other dead object is deleted from the board.
            if (!selectedGameObject.hasActiveAttribute(Hero.TYPE, true) && !selectedGameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
                GameEvent newEvent2 = gameEventFactory.createDeleteGameObjectBoardEvent(selectedGameObject);
                engine.processEventOnAllControllers(newEvent2);
            } else {
                GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
                engine.processEventOnAllControllers(newEvent);
            }
        } else {
            GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(newEvent);
        }

        // Experience is the capped damage times the target's experience per hit, e.g. 2 damage × 5
        // per hit = 10.
        setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());
        setKillsCountForAction(selectedGameObject);

        String resultText = actionSource.getName() + " exorcised " + selectedGameObject.getName();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // Sleeping objects are woken after the log message, once the target's new state has been
        // broadcast.
        engine.unsleepGameObjects();

        return true;
    }

    @Override
    public String getDescriptionHtml() {
       return getMagicDamageDescription(dice) + getCooldownDescription() + getFailureRateDescription() +
              getOnlyUndeadDemonAffectedDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Holy Water";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // The filters run in sequence: they drop the caster, dead objects, objects invisible to
        // the caster's team and the caster's own team. The last call, with false, keeps only
        // objects that have Undead or Demon, which matches the description's restriction.
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Undead.TYPE, Demon.TYPE},
                                                                    false);
        return targetableGameObjects;
    }

	@Override
    public String getMarkerColor() {
        return "white";
    }

}
