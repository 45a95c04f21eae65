/*
 * Spell attribute that kills a chosen target outright, scores experience from the hit points the
 * target had, and gives the caster a fixed amount of magic, capped at its battle maximum.
 * filterTargetableGameObjects narrows the candidate list and isActionActivateEnabled decides
 * whether the spell can be used at all. actionActivateSpellSelection carries out the effect and
 * sends events to every controller through the battle engine, in this order: hit animation, death
 * animation, target board update, caster board update, turn log line.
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
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class SacrificeSpell extends ActionableAttribute {

    private static final long serialVersionUID = 3182588199426543874L;
    public static final String TYPE = SacrificeSpell.class.getSimpleName();

    /**
     * Added to the caster's current magic points and then capped, so a caster at 8 of a battle
     * maximum of 10 ends at 10, not 13.
     */
    public static final int MP_RESTORED = 5;

    public SacrificeSpell() {
        super(10, 0, 0, 0, 0, Double.MAX_VALUE, Integer.MAX_VALUE, 0, 30, false, false, true);
    }

    @Override
    protected boolean actionActivateSpellSelection(final GameObject actionSource, final long actionStep, GameObject selectedGameObject,
            Coordinates selectedCoordinates, final ObjectRegistry objectRegistry, final BattleController controller) {

        // No target selected means nothing happens, and the caller sees false.
        if(selectedGameObject == null) {
            return false;
        }
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        // The caster's invisibility is handled before any effect, so casting can reveal the
        // caster.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
        // From here on the deep clone is the object that is damaged and that is sent in the board
        // update event.
        selectedGameObject = selectedGameObject.deepClone();

        final AnimationEvent animationEvent1 = gameEventFactory.createHitGameObjectAnimationEvent(selectedGameObject.getId(), true, true);
        engine.processEventOnAllControllers(animationEvent1);

        // Experience is computed before the damage call, while hit points still hold their
        // pre-kill value, e.g. 12 hit points times 3 experience per hit gives 36.
        this.setExperiencePointsForAction(selectedGameObject.getHitPoints() * selectedGameObject.getExperiencePerHit());

        // Damage equal to the target's full current hit points, so the target is killed in one
        // step whatever its health.
        selectedGameObject.damage(selectedGameObject.getHitPoints(), false, false, null, false, actionSource, objectRegistry);

        final AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
        engine.processEventOnAllControllers(animationEvent2);

        final GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
        engine.processEventOnAllControllers(updateEvent1);

        // The result is clamped to getBattleMaxMagicPoints rather than an overall maximum.
        int mp = actionSource.getMagicPoints() + MP_RESTORED;
        if(mp > actionSource.getBattleMaxMagicPoints()) {
            mp = actionSource.getBattleMaxMagicPoints();
        }
        actionSource.setMagicPoints(mp);

        // The caster gets its own board update so its new magic points reach every controller
        // after the target's death is shown.
        final GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(updateEvent2);

        final String resultText = actionSource.getName() + " sacrificed " + selectedGameObject.getName();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        return true;
    }

    @Override
    public String getDescriptionHtml() {
        return getTargetAllyIsKilledDescription() +
                getRestoresMagicSelfDescription(MP_RESTORED) +
                getCanUseAfterMoveDescription() +
                getHeroUndeadConstructElementalPlantsDemonUnaffectedDescription();
    }

    @Override
    public String getInfoString() {
        // Produces e.g. "Sacrifice (" + range tag + ")".
        return this.getNameString() + " (" + this.getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Sacrifice";
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, final GameObject[] gameObjects) {

        // Filters run one after another, each on the previous result: caster identity,
        // invisibility for the caster's team, dead status, battle team, a list of attribute types
        // that also holds StoneForm next to those named in the description, and static objects.
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Undead.TYPE, Demon.TYPE, Construct.TYPE, StoneForm.TYPE, Plant.TYPE, Elemental.TYPE, Hero.TYPE}, true);
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "red";
    }

    @Override
    public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked) {
        // An active SuppressingChainItem on the holder blocks the spell before the base class
        // rules are checked.
        if(gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
            return false;
        }
        return super.isActionActivateEnabled(gameObject, unblocked);
    }

    @Override
    public boolean isSpell() {
        return true;
    }

}
