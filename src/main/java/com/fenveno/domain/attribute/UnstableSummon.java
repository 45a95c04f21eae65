package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * Summoned unit that has a chance every turn to break free from the summoner's control.
 */
public final class UnstableSummon extends Attribute {

    private static final long serialVersionUID = -7281517598422924815L;
    public static final String TYPE = UnstableSummon.class.getSimpleName();

    /**
     * Chance of breaking free from control (every turn).
     */
    public static final double BREAKCONTROL_CHANCE = 0.065;

    /**
     * UnstableSummon is an endless buff of given type ({@link #TYPE}). 
     */
    public UnstableSummon() {
        super(40, 240 * 40, 33 * 5, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        /*
        Count units of the same battle team with Unstable Summon:
        */
        int unstableSummonsNumber = 0;
        // The loop does not skip actionSource, so a unit that still holds this attribute counts
        // itself among its team's unstable summons.
        for (final GameObject gameObject : battleBoard.getGameObjects(true)) {
            if (gameObject.getBattleTeamId().equals(actionSource.getBattleTeamId())) {
                if (gameObject.hasActiveAttribute(TYPE)) {
                    unstableSummonsNumber++;
                }
            }
        }

        /*
        No chance to break free once the summoned unit has no turns left:
        */
        final Summoned summoned = (Summoned) actionSource.getActiveAttribute(Summoned.TYPE);
        if (summoned != null) {
            // A summon with zero or fewer turns left never rolls and keeps its attributes. A unit
            // without Summoned always goes on to roll.
            if (summoned.getTurnsLeft() <= Integer.valueOf(0)) {
                return;
            }
        }

        final double breakControlChance;
        // Without the GUI the team count is ignored, so the chance is always 0.5 * 0.065 = 0.0325.
        // With the GUI, up to 3 units give 0.065, 4 units give (4 - 2) * 0.065 = 0.13, and 5 units
        // give 0.195.
        if (!controller.isGui()) {
            // Halved chance when not controlled through the GUI.
            breakControlChance = 0.50 * BREAKCONTROL_CHANCE;
        } else {
            if (unstableSummonsNumber <= 3) {
                breakControlChance = BREAKCONTROL_CHANCE;
            } else {
                // Grows with every other ally with 'UnstableSummon' (after 3).
                breakControlChance = (unstableSummonsNumber - 2) * BREAKCONTROL_CHANCE;
            }
        }

        // Random breaking free from control:
        if (Dice.checkSuccess(breakControlChance)) {

            // Animation.
            final AnimationEvent animationEvent1 = gameEventFactory.createUnstableSummonGameObjectAnimationEvent(actionSource.getId());
            // The animation is broadcast before any state changes, so controllers play it on the
            // unit as it was.
            engine.processEventOnAllControllers(animationEvent1);

            // Attacks any ally or enemy and is treated as neutral after breaking free.
            actionSource.removeActiveAttribute(Hypnotized.TYPE);
            actionSource.removeActiveAttribute(Confused.TYPE);
            actionSource.removeActiveAttribute(Summoned.TYPE);
            actionSource.removeActiveAttribute(UnstableSummon.TYPE);

            // No further actions during turn.
            actionSource.setMovePoints(0);
            actionSource.setAttackPoints(0);

            // Sync all controllers:
            actionSource.setTeamId("Neutrals");
            actionSource.setColor("Gray");
            final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
            engine.processEventOnAllControllers(updateEvent);

            // Broadcast message to all players:
            final String resultText = actionSource.getName() + " has broken free!";
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        }

    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Unstable Summon";
    }

    @Override
    public String getDescriptionHtml() {
        final StringBuilder sb = new StringBuilder();

        sb.append("&nbsp;\u2022 ").append("10%").append("* chance to break free from summoner's control (every turn)<br>");
        sb.append("&nbsp;\u2022 ").append("<i>After breaking free, the unit will attack any nearby allies or enemies</i><br>");
        sb.append("<i>+").append("5%").append(" for every other ally with <u>").append(getNameString()).append("</u> on battlefield</i> *<br>");

        return sb.toString();
    }

}
