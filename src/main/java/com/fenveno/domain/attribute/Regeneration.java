/*
 * Heals its holder by a fixed number of hit points each time actionActivate runs, skipping units
 * that are dead, paralysed, stone-formed or already at full health, and then tells every
 * controller to redraw the unit. The strength lives in a final field, set by the int constructor
 * or parsed from a string, and is written back out by getAttributeString. The attribute drops
 * itself once ImprovedRegeneration is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class Regeneration extends Attribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = 3841034222551876014L;

    public static final String TYPE = Regeneration.class.getSimpleName();

    // Hit points healed per turn
    private final int _regenerationStrength;

    /**
     * Defaults to healing 1 hit point per activation.
     */
    public Regeneration() {
        this(1);
    }

    /**
     * Writes getType() followed by the strength, so strength 3 gives getType() + ",3"; the String
     * constructor parses that second field back.
     */
    @Override
    public String getAttributeString() {
        return getType() + "," + _regenerationStrength;
    }

    /**
     * Constructor taking the regeneration strength as a string.
     */
    public Regeneration(String argRegenerationStrength) {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text, so a
        // malformed attribute string fails construction instead of falling back to a default
        // strength.
        this(Integer.parseInt(argRegenerationStrength));
    }

    /**
     * Constructor
     * @param regenerationStrength hit points healed per turn
     */
    public Regeneration(int regenerationStrength) {
        super(20, 9800, 250, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);

        _regenerationStrength = regenerationStrength;
    }

    /**
     * The ImprovedRegeneration test runs before the base rule, so this attribute is removed
     * whenever that type is present, whatever the base rule would return.
     */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {

        // Remove this attribute if the game object has the ImprovedRegeneration
        // attribute
        if (currentAttributeTypes.contains(ImprovedRegeneration.TYPE)) {
            return true;
        }

        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
            BattleController controller) {

        // Do nothing if unit is dead or paralyzed or stone formed
        if (actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE, true) || actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
            return;
        }

        // Do nothing if already full hitpoints
        if (actionSource.getHitPoints() >= actionSource.getBattleMaxHitPoints()) {
            // Returning here also skips the board update event, so a full-health unit causes no
            // redraw; the >= test also covers hit points above the battle maximum.
            return;
        }

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        actionSource.heal(_regenerationStrength, true, objectRegistry);

        // Update gameobject status line
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);
    }

    @Override
    public String getDescriptionHtml() {
        return getHealsPerTurnSelfDescription(getRegenerationStrength()) + getLowChanceOfPermanentWoundDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Regeneration";
    }

    public int getRegenerationStrength() {
        return _regenerationStrength;
    }
}
