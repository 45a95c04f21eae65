/*
 * Implements a targeted spell that does one point of magic damage, raised or lowered by the
 * target's active attributes. filterTargetableGameObjects limits which objects can be picked.
 * actionActivateSpellSelection then runs the cast on a copy of the picked object and sends board
 * updates, animations and a turn-log line through the BattleEngine. It also records experience and
 * kills on this attribute. The description and info methods build tooltip and label text from
 * base-class helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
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

public class BeesSwarmSpell extends ActionableAttribute {

    public static final String TYPE = BeesSwarmSpell.class.getSimpleName();
    private static final long serialVersionUID = 3161479097385045318L;

    public BeesSwarmSpell() {
        super(10, 0, 0, 1, 0.1, 10.5, Integer.MAX_VALUE, 0, 0, false, false, false);
    }

    /**
     * Returns false and changes nothing when no object was picked; otherwise it always finishes
     * and returns true. The steps run in this order: the caster loses invisibility if needed, the
     * target loses Passive if needed, the missile animation plays, then damage is worked out and
     * applied. After that a death animation plays if the target died, experience and kills are
     * recorded, the updated target is broadcast, the log line is sent and sleeping objects are
     * woken.
     */
    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
        if (selectedGameObject == null) {
            // GameObject not found (!). Something wrong!
            return false;
        }

        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Remove passive if tagged with such
        selectedGameObject = selectedGameObject.deepClone();
        // A separate update is sent here so clients see the Passive tag go before the missile
        // animation plays.
        if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
            // Passive removed, update client
            UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(updateEvent);
        }

        // Play animation
        AnimationEvent animationEvent = gameEventFactory.createBeesSwarmMissleAnimationEvent(actionSource.getCoordinates(), selectedGameObject.getCoordinates());
        engine.processEventOnAllControllers(animationEvent);

        // Deal damage to enemy
        int damage = 1;

        // Bonuses come first, so resistances can only cancel them. Example: MarkOfDeath and
        // MagicVulnerability give 3; MagicResistance and ImprovedMagicResistance bring it to 1;
        // MagicImmunity then cannot lower it further.
        if (selectedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
            damage++;
        }

        if (selectedGameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
            ++damage;
        }

        // Resistances only reduce bonus damage, never below the base damage
        if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicResistance.TYPE)) {
            --damage;
        }

        if (damage > 1 && selectedGameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
            --damage;
        }

        if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
            --damage;
        }

        // Damage is capped at the remaining hit points. For example, 2 damage against a target
        // with 1 HP becomes 1, and experience below is based on that capped value.
        if (damage > selectedGameObject.getHitPoints()) {
            damage = selectedGameObject.getHitPoints();
        }
        selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);
        // Death is checked on the copy right after damage is applied, so the death animation comes
        // before the board update that carries the dead state.
        if (selectedGameObject.isDead()) {
            AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
            engine.processEventOnAllControllers(animationEvent2);
        }

        // Update exp
        this.setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());

        // Update killscount
        this.setKillsCountForAction(selectedGameObject);

        // Update enemy
        GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
        // Experience and kills have been recorded on this spell just above, before the final
        // target state is broadcast.
        engine.processEventOnAllControllers(updateEvent);

        // Add result to TurnLog
        String resultText = actionSource.getName() + " swarmed " + selectedGameObject.getName();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        engine.unsleepGameObjects();

        return true;
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Each filter is applied to the result of the one before it. Together they remove the
        // caster, dead objects, objects invisible to the caster's team, the caster's own team and
        // any object with MagicImmunity. An empty result means there is nothing to target.
        GameObject[] targetableGameObjects = gameObjects;

        // Cannot target self
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);

        // Cannot target dead ones
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);

        // Cannot target invisible objects
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(),
                true);

        // Cannot target team members
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(),
                true);

        // Magic immune units are not targetable
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);

        return targetableGameObjects;
    }

    @Override
    public String getDescriptionHtml() {
        // The 1 passed here matches the base damage used in the cast.
        return getMagicDamageDescription(1) +
                getCooldownDescription() +
                getFailureRateDescription() +
                getCannotBeResistedDescription();
    }

    @Override
    public String getInfoString() {
        // The label has the form name (cost, cooldown left, range), built from the base-class
        // tags.
        return getNameString() +
                " (" + getCostMagicPointsTag() +
                getCooldownLeftTag() +
                getRangeTag() +
                ")";
    }

    @Override
    public String getNameString() {
        return "Bees Swarm";
    }

    @Override
    public String getMarkerColor() {
        return "red";
    }

}
