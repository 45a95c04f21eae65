/*
 * Board-wide attribute that, at the end of each Neutrals turn outside deployment and before the
 * battle ends, reshuffles the lava spires. It builds a placement area from the board, gives each
 * existing spire an even chance to be relocated and destroys the rest, then creates new spires
 * until a per-eruption target is reached. Every placed spire is cut out of the area so later ones
 * cannot land on it. Clients see old spires fade out, spires placed while hidden, a fade-in and a
 * final visible update; sleeping objects are woken last. Its removal check always returns false.
 */
package com.fenveno.domain.attribute;

import com.fenveno.awt.geom.Point2D;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Global attribute for {@link BattleBoard}. 
 * Will be automatically removed after battle.
 */
public class VolcanoGlobal extends GlobalAttribute {

    private static final long serialVersionUID = 6371840370975530436L;
    public static final String TYPE = VolcanoGlobal.class.getSimpleName();
    /**
     * Template spire; only its size is read here, to build the placement area.
     */
    static final GameObject lavaSpireStatic = GameObjectFactory.createGameObject("lavaspire", false, 0L);
    /**
     * Shared by every instance and call; it decides which spires move, supplies random board
     * points and adds the jitter to the spire count.
     */
    static final Random random = RandomHelper.createRandom();
    /**
     * Maximum Lava Spikes.
     */
    public final int LAVA_SPIKES_LIMIT = 6;

    public VolcanoGlobal() {
        super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
    }

    @Override
    public String getDescriptionHtml() {
        final StringBuilder sb = new StringBuilder();
        sb.append("&nbsp;\u2022 ");
        // Prints the same constant that caps the count, so the text follows any change to it.
        sb.append("Creates up to ").append(StringHelper.numberToString(LAVA_SPIKES_LIMIT));
        sb.append(" Lava Spikes");
        sb.append("<br>");

        sb.append("&nbsp;\u2022 ");
        sb.append("Randomly re-allocates Lava Spikes");
        sb.append("<br>");

        sb.append(getAutoActivatedEveryTurnDescription());
        
        sb.append("<i>Erupting volcanoes pose many hazards. Run or be burned to ashes!</i>");
        sb.append("<br>");
        sb.append("<i>This is a level-specific attribute and will be removed after the battle.</i>");
        sb.append("<br>");
        
        return sb.toString();
    }

    @Override
    public String getNameString() {
        return "Volcano";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public void actionActivateGlobalAttributeOnEndTurn(final ObjectRegistry objectRegistry) {
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        final GameFlowManager gameFlowManager = objectRegistry.lookupGameFlowManager();
        final GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        // -------------------------------------------------------
        /*
        Battle is over:
         */
        if (gameFlowManager.isBattleOver()) {
            // These guards run before the log message, so no eruption is announced once the battle
            // is over or during deployment.
            return;
        }

        // ------------------------------------------------------
        /*
        Check if deploy turn:
         */
        if (gameFlowManager.isDeployTurn()) {
            return;
        }

        // ------------------------------------------------------
        /*
        Only during the "Neutrals" turn:
         */
        if (!"Neutrals".equals(gameFlowManager.getTurnTeamId())) {
            // Eruptions happen only at the end of the Neutrals team's turn, the team the spires
            // are given; turn ends of other teams do nothing.
            return;
        }

        // ------------------------------------------------------
        String resultText = "Volcano erupts! (" + getNameString() + ")";
        // The message is broadcast before any board change, so it precedes the animations on every
        // client.
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // ==========================================================================================
        /*
        Get area and points for possible positions of Lava Spires. Objects cannot stay far from area.
         */
        final AreaX teleportationArea = GameObjectHelper.createTeleportationArea(null, null, lavaSpireStatic.getSize(), objectRegistry);
        // Sample points inside the area act as fallbacks: a random point outside the area snaps to
        // the nearest of them. They are taken once, before any spire is cut out of the area.
        final Point2D[] battleBoardAreaPoints = AreaHelper.getPointsWithDistance(teleportationArea, 0.25, 0.10);

        // ==========================================================================================
        /*
        Randomly move some of existing Lava Spires, the rest is destroyed:
         */
        final GameObject[] existingLavaSpires = battleBoard.getGameObjects(true, "Neutrals");
        // Only Neutrals objects of type lavaspire are handled; other neutral objects are left
        // alone.
        final GameObject[] resolvedExistingLavaSpires = GameObjectHelper.filterByType(existingLavaSpires, "lavaspire", false);

        final List<GameObject> movedAndNewLavaSpiresList = new ArrayList<>();
        for (int i = 0; i < resolvedExistingLavaSpires.length; i++) {
            final GameObject lavaSpire = resolvedExistingLavaSpires[i];
            Coordinates coordinates = null;
            // Each existing spire has a 50% chance to move; otherwise coordinates stay null and
            // the spire is destroyed below.
            if (random.nextBoolean()) {
                // Try couple times :
                for (int j = 0; j < 50 && coordinates == null; j++) {
                    // The loop ends on the first non-null result: a point inside the area is used
                    // directly, one outside is replaced by the nearest sample point, and only a
                    // null from that lookup leads to another of up to 50 tries.
                    final Point2D coordinatesPoint = battleBoard.getRandomPointForGameObjectPlacement(random);
                    if (teleportationArea.contains(coordinatesPoint)) {
                        coordinates = new Coordinates(coordinatesPoint);
                    } else {
                        // Coordinates outside of area.
                        coordinates = AreaHelper.closestCoordinatesOrNull(new Coordinates(coordinatesPoint), battleBoardAreaPoints);
                    }
                }
            }
            if (coordinates != null) {
                lavaSpire.setCoordinates(coordinates);
                lavaSpire.setRandomRotationRadians();

                // refitGameObject works against the area as already reduced by earlier placements
                // in this eruption.
                GameObjectHelper.refitGameObject(lavaSpire, null, teleportationArea, objectRegistry);

                /*
                Remove area of Lava Spike.
                 */
                teleportationArea.subtract(lavaSpire.getBodyOutline(lavaSpire.getCoordinates(), 6.5, 1.00));

                // Alpha 0 keeps the relocated spire hidden through the update sent after this
                // loop, until the fade-in.
                lavaSpire.setSpriteAlpha(0.00F);
                // Relocated spires share the list with new ones, so they count toward
                // lavaSpikesCount and can leave no room for new spires.
                movedAndNewLavaSpiresList.add(lavaSpire);
                // Do not sync with client here (later in the code).
            } else {
                /*
                Remove this object from battlefield:
                 */
                lavaSpire.addActiveAttribute(new DestroyAfterDeath());
                // Zero hit points together with DestroyAfterDeath is the removal path here; the
                // spire stays in the array and is still included in the fade-out and update events
                // below.
                lavaSpire.setHitPoints(0);
            }
        }

        // Use copies for synchronization:
        final GameObject[] syncExistingLavaSpires = SystemServicesFactory.getInstance().deepClone(resolvedExistingLavaSpires);

        /*
        Visualize lava spires fade-out.
         */
        final AnimationEvent animationEvent1 = gameEventFactory.createVolcanoFadeOutGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(syncExistingLavaSpires));
        // The fade-out covers every resolved spire, both those that moved and those being
        // destroyed.
        engine.processEventOnAllControllers(animationEvent1);

        /*
        Visualize movement of Lava Spires.
         */
        final GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(syncExistingLavaSpires);
        // This update carries moved spires at their new place with alpha 0 and destroyed ones with
        // 0 hit points.
        engine.processEventOnAllControllers(updateEvent1);

        // ==========================================================================================
        /*
        Create new Lava Spires:
         */
        // Decide how many lava spires can be created:
        int lavaSpikesCount = (int) (battleBoard.getWidth() * battleBoard.getHeight() / 700.00);
        // The target is one spire per 700 units of board area, plus one, plus 0 to 2 at random: a
        // 40 by 30 board gives (int) (1200 / 700) = 1, then 2, then 2 to 4, and anything above
        // LAVA_SPIKES_LIMIT is cut to 6.
        lavaSpikesCount++;
        // Add some randomness:
        lavaSpikesCount += random.nextInt(3);

        // Reasonable limit.
        if (lavaSpikesCount > LAVA_SPIKES_LIMIT) {
            lavaSpikesCount = LAVA_SPIKES_LIMIT;
        }

        // Bounds the outer loop at 100 iterations, so repeated failed placements cannot loop
        // forever; a failed try still uses up one attempt.
        final int lavaSpiresCreateAttemptsLimit = 100;
        int count = 0;

        while (count < lavaSpiresCreateAttemptsLimit && movedAndNewLavaSpiresList.size() < lavaSpikesCount) {

            count++;

            // Each attempt builds a new spire first; if no coordinates are found it is dropped
            // without any event being sent.
            final GameObject lavaSpire = gameObjectFactory.createGameObject("lavaspire", false);
            // Set to Neutrals so the next eruption picks this spire up among the existing ones.
            lavaSpire.setTeamId("Neutrals");

            Coordinates coordinates = null;

            // Try couple times :
            for (int j = 0; j < 50 && coordinates == null; j++) {
                final Point2D coordinatesPoint = battleBoard.getRandomPointForGameObjectPlacement(random);
                if (teleportationArea.contains(coordinatesPoint)) {
                    coordinates = new Coordinates(coordinatesPoint);
                } else {
                    // Coordinates outside of area.
                    coordinates = AreaHelper.closestCoordinatesOrNull(new Coordinates(coordinatesPoint), battleBoardAreaPoints);
                }
            }

            if (coordinates != null) {
                lavaSpire.setCoordinates(coordinates);
                lavaSpire.setRandomRotationRadians();

                GameObjectHelper.refitGameObject(lavaSpire, null, teleportationArea, objectRegistry);

                /*
                Remove area of Lava Spike.
                 */
                teleportationArea.subtract(lavaSpire.getBodyOutline(lavaSpire.getCoordinates(), 6.5, 1.00));

                lavaSpire.setSpriteAlpha(0.00F);

                final GameEvent createEvent = gameEventFactory.createCreateGameObjectBoardEvent(lavaSpire);
                // New spires are created on every controller while still invisible, before the
                // shared fade-in and update refer to them.
                engine.processEventOnAllControllers(createEvent);

                movedAndNewLavaSpiresList.add(lavaSpire);
            }
        }

        // Relocated spires come first in this array, followed by new ones in creation order.
        final GameObject[] movedAndNewLavaSpires = movedAndNewLavaSpiresList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

        /*
        Visualize new lava spires placement.
         */
        final AnimationEvent animationEvent2 = gameEventFactory.createVolcanoFadeInGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(movedAndNewLavaSpires));
        engine.processEventOnAllControllers(animationEvent2);

        /*
        Make newly created and relocated Lava Spires visible to UI.
         */
        for (final GameObject lavaSpire : movedAndNewLavaSpires) {
            // Alpha is raised only after the fade-in event has been sent, so the final update
            // shows the spires fully visible.
            lavaSpire.setSpriteAlpha(1.00F);
        }
        final GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(movedAndNewLavaSpires);
        engine.processEventOnAllControllers(updateEvent2);

        // ====================================================================
        /*
        Wake up sleeping game objects.
         */
        engine.unsleepGameObjects();
    }

    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        // Not remove.
        return false;
    }

    @Override
    public boolean isBattleBoardGlobalAttribute() {
        return true;
    }
}
