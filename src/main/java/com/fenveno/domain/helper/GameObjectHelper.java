/*
 * Static helpers that work on the game objects of a battle: they build board areas (reinforcement
 * band, free teleport space, deploy zones, movement reach), answer range and area queries, and
 * sort, filter, convert and group object arrays. The area builders get the board from the given
 * BattleBoard or from ObjectRegistry.lookupBattleBoard. Each starts from the terrain shape and the
 * board rectangle, then subtracts the enlarged bodies of the objects that the filter methods leave
 * as blockers. createReinforcementsArea, createDeployArea and findFittingCoordinates all build on
 * createTeleportationArea, and refitGameObject builds on findFittingCoordinates. The only shared
 * state is the logger and the alliesBlockMove flag, which is read once when the class loads. Sort
 * methods reorder the caller's array in place, while filter methods return either the input array
 * itself or a new one.
 */
package com.fenveno.domain.helper;

import com.fenveno.awt.Shape;
import com.fenveno.awt.geom.Ellipse2D;
import com.fenveno.awt.geom.Line2D;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.CollarOfCommandItem;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.NonBlocking;
import com.fenveno.domain.attribute.SlowAttack;
import com.fenveno.domain.attribute.SuppressingChainItem;
import com.fenveno.domain.attribute.TimeShift;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.engine.battle.helper.TeamExpert;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

/**
 * Has no instance state: every method is static and works only on its arguments plus the board it
 * is given or looks up.
 */
public class GameObjectHelper {
    private static final Logger logger = LoggerFactory.getLogger(GameObjectHelper.class.getSimpleName ());

    /**
     * Movement is first computed inside a working shape 1.2 times the real move range, so terrain
     * edges and shadows just past the range are handled before the result is clipped back to the
     * exact range; range 5 gives a 6-unit working shape.
     */
    private static final double MOVEAREA_OVERSIZEFACTOR = 1.2;

    /**
     * Extra margin added to body and terrain sizes in createMovementArea, and also the amount by
     * which the finished movement area is grown at the end.
     */
    public static final double MOVEAREA_EXPANDVALUE = 0.05;
    // balancing values
    public static final double MOVEAREA_SIZE_FACTOR = 0.66;
    /**
     * Flatness handed to AreaHelper.getPoints when findFittingCoordinates samples candidate points
     * along each search circle.
     */
    public static final double MOVEAREA_FLATNESS = 0.001;
    public static final double MOVEAREA_DISTANCE = 0.001;

    // balancing values
    public static final double SHADOWAREA_FLATNESS = 0.25;
    public static final double SHADOWAREA_DISTANCE = 0.1;

    // may overlay over enemy object's gameobject'size since they can block movement
    private static final double ENEMY_BLOCKING_RADIUS_BONUS = 0.32;
    // reduces ally's body size since they can be overlapped with
    private static final double ALLY_BLOCKING_RADIUS_BONUS = -0.45;

    public static final double GATE_BLOCKING_RADIUS_BONUS = 0.15;

    /**
     * Added to a body size when terrain is grown for placement, in both createTeleportationArea
     * and the second terrain cut of createMovementArea; a size-1 object in createTeleportationArea
     * keeps a terrain size of 1.5.
     */
    public static final double MOVEAREA_TERRAINGAMEOBJECT_MINDISTANCE = 0.5;

    /**
     * Gap kept between two bodies and between a body and the board edges; it is added to outline
     * sizes and inset board rectangles in the teleport and movement builders.
     */
    public static final double MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE = 0.3;

    /**
     * createDeployArea passes this amount, negated, to createExpandedArea on the team's deploy
     * area.
     */
    public static final double DEPLOYAREA_SIDEDISTANCE = 0.6;

    // when teamId is null reinforcements area will be created without any attack ranges
    public static final double REINFORCEMENT_AREA_EDGE_THICKNESS = 7;
    /**
     * Body size assumed for reinforcements: createReinforcementsArea builds its teleport area for
     * an object of this size instead of a real object.
     */
    public static final double REINFORCEMENT_GAME_OBJECT_MAXIMUM_SIZE = 2;

    /**
     * Default minimum size a separate reinforcement piece must reach, checked against both its
     * bounding-box area and its approximate area.
     */
    public static final double REINFORCEMENT_MIN_AREA_OF_AREA = 8;

    /**
     * Inset of the inner rectangle that is cut out of the terrain shape, leaving only the part of
     * it in this narrow strip at the board border.
     */
    public static final double REINFORCEMENT_AREA_EDGE_THICKNESS_INIT = 0.05;

    /**
     * Minimum width and height a reinforcement piece's bounding box must have before its area is
     * checked at all.
     */
    public static final double REINFORCEMENT_MIN_AREA_SIZE = 0.5;

    /**
     * Added to each enemy's own attack range when the region near enemies is removed from the
     * reinforcement band; an enemy with range 3 clears an attack area of range 11.
     */
    public static final double REINFORCEMENT_AREA_ENEMY_RANGE = 8;

    /**
     * Scale factor applied to coordinates in createMovementArea before the shape subtractions and
     * undone by scaling with its inverse afterwards, so the geometry runs at a million times board
     * units.
     */
    public static final double GEOMETRYPROCESING_PRECISION = 1000000;

    /**
     * Multiplies the attacker's attack range in getMeleeAttackableArea; range 1 contributes 1.8 to
     * the outline size.
     */
    public static final double ATTACK_CLOSENESS_FACTOR = 1.8;

    /**
     * A static final initialiser, so the feature value is read once at class load and later
     * changes to the feature do not affect this class.
     */
    private static final boolean alliesBlockMove =
            FeatureManager.BATTLE_ALLIESBLOCKMOVE_ENABLED.getValue ().booleanValue ();

    /**
     * Uses the defaults: edge thickness 7, no edgeDistance limit (0 skips that step) and a minimum
     * piece size of 8.
     */
    public static final AreaX createReinforcementsArea (String teamId, long[] ignoreGameObjectIds, ObjectRegistry objectRegistry) {
        return createReinforcementsArea (teamId, ignoreGameObjectIds, REINFORCEMENT_AREA_EDGE_THICKNESS, 0, REINFORCEMENT_MIN_AREA_OF_AREA, objectRegistry);
    }

    /**
     * Builds a band along the board border where reinforcements can appear. Terrain near the
     * border is grown inward by thickness and limited to free spots for a size-2 body. It is then
     * optionally kept edgeDistance inside the border and cut away around enemies of teamId.
     * Finally it is split into pieces, the small ones are dropped and the rest merged.
     */
    public static final AreaX createReinforcementsArea (String teamId, long[] ignoreGameObjectIds, double thickness, double edgeDistance, double subareaMinSize, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        // The copy below is trimmed by insideArea, so only terrain lying within the outer 0.05
        // strip of the board survives to seed the band.
        AreaX terrainArea = battleBoard.getTerrainArea (0, 1, true);
        AreaX battleBoardEdgesArea = new AreaX (terrainArea);
        // Inner rectangle inset 0.05 on each side; a 30 by 20 board gives the rectangle (0.05,
        // 0.05, 29.9, 19.9).
        AreaX insideArea = AreaHelper.createFilledArea (REINFORCEMENT_AREA_EDGE_THICKNESS_INIT, REINFORCEMENT_AREA_EDGE_THICKNESS_INIT,
                        battleBoard.getWidth () - REINFORCEMENT_AREA_EDGE_THICKNESS_INIT * 2, battleBoard.getHeight () -
                        REINFORCEMENT_AREA_EDGE_THICKNESS_INIT * 2);
        battleBoardEdgesArea.subtract (insideArea);
        // With the default thickness the border strip is passed to createExpandedArea with 7,
        // widening it into a band reaching into the board.
        battleBoardEdgesArea = AreaHelper.createExpandedArea (battleBoardEdgesArea, thickness);
        // No object is passed, so no invisibility filter and no self-exclusion apply: every living
        // blocking object not in ignoreGameObjectIds blocks, and spots are sized for a body of 2.
        AreaX teleportationArea = createTeleportationArea (null, ignoreGameObjectIds, REINFORCEMENT_GAME_OBJECT_MAXIMUM_SIZE, objectRegistry);
        battleBoardEdgesArea.intersect (teleportationArea);
        if (edgeDistance > 0) {
            // Rectangle inset edgeDistance on every side; intersecting with it removes any part of
            // the band closer than edgeDistance to a board side.
            AreaX insideEdgeDistanceArea = AreaHelper.createFilledArea (edgeDistance, edgeDistance, battleBoard.getWidth () -
                            edgeDistance * 2, battleBoard.getHeight () - edgeDistance * 2);
            battleBoardEdgesArea.intersect (insideEdgeDistanceArea);
        }
        if (teamId != null) {
            GameObject[] enemyGameObjects = battleBoard.getGameObjects (true);
            // removeMatches true drops objects on teamId's battle team, leaving every other team's
            // objects as enemies.
            enemyGameObjects = filterByBattleTeamId (enemyGameObjects, teamId, true);
            for (GameObject enemyGameObject : enemyGameObjects) {
                // The attack area is taken at the enemy's current coordinates with its range
                // widened by REINFORCEMENT_AREA_ENEMY_RANGE, and everything inside it leaves the
                // band.
                battleBoardEdgesArea.subtract (enemyGameObject.getAttackArea (enemyGameObject.getCoordinates (),
                                enemyGameObject.getAttackRange () + REINFORCEMENT_AREA_ENEMY_RANGE, 1));
            }
        }
        // Splitting lets each disconnected piece be judged on its own size rather than the band as
        // a whole.
        AreaX battleBoardEdgesAreas[] = AreaHelper.splitIntoSeparateAreas (battleBoardEdgesArea);
        List<AreaX> filteredBattleBoardEdgesAreasList = new ArrayList<AreaX> (battleBoardEdgesAreas.length);
        for (AreaX areaTmp : battleBoardEdgesAreas) {
            Rectangle2D bounds = areaTmp.getBounds2D ();
            // A piece whose bounding box is under 0.5 wide or high is dropped before any area is
            // computed.
            if (bounds.getWidth () < REINFORCEMENT_MIN_AREA_SIZE || bounds.getHeight () < REINFORCEMENT_MIN_AREA_SIZE) {
                continue;
            }
            // The bounding box area is never smaller than the piece's real area, so a box under
            // subareaMinSize proves the piece is too small without calling approximateArea.
            if (bounds.getWidth () * bounds.getHeight () < subareaMinSize) {
                continue;
            }
            // Final and costliest test: the approximate enclosed area, computed with parameter
            // 0.25, must reach subareaMinSize; with the default 8 a piece of 7.5 is dropped.
            if (AreaHelper.approximateArea (areaTmp, 0.25) < subareaMinSize) {
                continue;
            }
            filteredBattleBoardEdgesAreasList.add (areaTmp);
        }
        // Surviving pieces are merged back into one area for the caller.
        return AreaHelper.mergeAreas (filteredBattleBoardEdgesAreasList);
    }

    /**
     * Returns every board spot where a body of gameObjectSize could stand, with no distance limit.
     * The result is the terrain-free area within an inset board rectangle, minus the enlarged
     * outlines of all living objects that block. Objects listed in ignoreGameObjectIds do not
     * block, and neither does gameObject itself when one is given.
     */
    public static final AreaX createTeleportationArea (GameObject gameObject, long[] ignoreGameObjectIds, double gameObjectSize,
                    ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        // Ids go into a set for constant-time checks in the loop; a null id array means nothing
        // extra is ignored.
        Set<Long> ignoreGameObjectIdsSet = new HashSet<Long> ();
        if (ignoreGameObjectIds != null) {
            for (long ignoreGameObjectId : ignoreGameObjectIds) {
                ignoreGameObjectIdsSet.add (ignoreGameObjectId);
            }
        }
        if (gameObject != null) {
            // The object's own id is ignored, so its current body does not stop it from being
            // placed near where it stands.
            ignoreGameObjectIdsSet.add (gameObject.getId ());
        }
        // Terrain is grown by the body size plus 0.5; a size-1 body keeps terrain 1.5 away in the
        // sense of getTerrainArea's size argument.
        AreaX terrainArea = battleBoard.getTerrainArea (gameObjectSize + MOVEAREA_TERRAINGAMEOBJECT_MINDISTANCE, 1, true);
        AreaX availableArea = new AreaX (terrainArea);
        // For gameObjectSize 1 the inset is 0.5 + 0.3 = 0.8 on each side and the width is W - 1 -
        // 0.6 = W - 1.6, so both margins are 0.8.
        AreaX insideArea = AreaHelper.createFilledArea (gameObjectSize / 2 + MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE, gameObjectSize / 2 +
                        MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE, battleBoard.getWidth () - gameObjectSize - MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE * 2,
                        battleBoard.getHeight () - gameObjectSize - MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE * 2);
        availableArea.intersect (insideArea);
        GameObject[] visibleGameObjects = battleBoard.getGameObjects ();
        // Dead objects and objects with an active NonBlocking attribute are removed here, so
        // neither kind ever cuts space out of the result.
        visibleGameObjects = filterByDeadStatus (visibleGameObjects, true);
        visibleGameObjects = filterByAttribute (visibleGameObjects, NonBlocking.TYPE, true);
        // Invisible objects of other teams are left out only when a placing object is known; with
        // a null object, as in createReinforcementsArea, invisible objects still block.
        if (gameObject != null) {
            visibleGameObjects = filterByInvisibleForTeam (visibleGameObjects, gameObject.getBattleTeamId (), true);
        }
        for (GameObject vivibleGameObject : visibleGameObjects) {
            if (ignoreGameObjectIdsSet.contains (vivibleGameObject.getId ())) {
                continue;
            }
            // The outline is sized as the blocker's size plus the placed size plus 0.3; two size-1
            // objects give an outline of size 2.3 around the blocker.
            Shape gameObjectBody = vivibleGameObject.getBodyOutline (vivibleGameObject.getCoordinates (),
                            vivibleGameObject.getSize () + gameObjectSize + MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE, 1);
            availableArea.subtract (gameObjectBody);
        }
        return availableArea;
    }

    /**
     * Area where gameObject may be deployed: its team's deploy area pulled inward, limited to free
     * spots for its size and excluding its own current body.
     */
    public static final AreaX createDeployArea (GameObject gameObject, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        AreaX initialDeployArea = battleBoard.getDeployArea (gameObject.getBattleTeamId ());
        // A team without a deploy area gets an empty area, not null, so callers can test and
        // intersect it directly.
        if (initialDeployArea == null) {
            return new AreaX ();
        }
        AreaX deployArea = new AreaX (initialDeployArea);
        // A negative amount is passed to createExpandedArea, the opposite sign from the growth
        // used elsewhere in this class.
        deployArea = AreaHelper.createExpandedArea (deployArea, -DEPLOYAREA_SIDEDISTANCE);
        // The teleport area is built for this object, so its own body is ignored and spots are
        // sized for its own size.
        AreaX teleportationArea = createTeleportationArea (gameObject, null, gameObject.getSize (), objectRegistry);
        deployArea.intersect (teleportationArea);
        // Points covered by the object's current body are removed from the result.
        deployArea.subtract (gameObject.getBodyOutline (1));
        return deployArea;
    }

    /**
     * Derives a team's starting deploy region from the positions of its objects. Centres of the
     * objects without DontReplace are joined into a polygon, a thick line or a body outline,
     * depending on how many there are. The shape is grown by 2, and terrain is then cut out of it.
     */
    public static final AreaX createInitialDeployArea (String teamId, BattleBoard battleBoard) {
        GameObject[] gameObjects = battleBoard.getGameObjects (true, teamId);
        // Objects with an active DontReplace attribute do not contribute to the shape.
        gameObjects = filterByAttribute (gameObjects, DontReplace.TYPE, true);
        // Centre points at scale 1; they are used only when three or more objects define a
        // polygon.
        Point2D[] points = new Point2D[gameObjects.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = gameObjects[i].getCoordinates ().getPoint2D (1);
        }
        AreaX deployArea = null;
        // Three or more objects form a polygon through their centres in array order; for example,
        // three objects give a triangle.
        if (gameObjects.length > 2) {
            deployArea = AreaHelper.createPolygonArea (points);
        } else if (gameObjects.length == 2) {
            // Two objects give a 0.1-thick line between their centres.
            deployArea = AreaHelper.createThickLineArea (gameObjects[0].getCoordinates ().getPoint2D (1).getX (),
                            gameObjects[0].getCoordinates ().getPoint2D (1).getY (), gameObjects[1].getCoordinates ().getPoint2D (1)
                                            .getX (), gameObjects[1].getCoordinates ().getPoint2D (1).getY (), 0.1);
        } else if (gameObjects.length == 1) {
            // A single object contributes its own body outline.
            deployArea = new AreaX (gameObjects[0].getBodyOutline (1));
        } else {
            deployArea = new AreaX ();
        }
        // Every case is grown by 2, so a lone object at (5, 5) yields an area extending 2 beyond
        // its outline; zero objects pass an empty area through.
        deployArea = AreaHelper.createExpandedArea (deployArea, 2);
        AreaX terrainArea = battleBoard.getTerrainArea (0);
        // Terrain, built with size 0, is removed last, so the region never includes terrain even
        // after growing.
        deployArea.subtract (terrainArea);
        return deployArea;
    }

    // warning: lineOfSight = true is heavy performance intensive operation
    public static final AreaX createMovementArea (GameObject gameObject, double moveRange, boolean lineOfSight,
                    boolean considerGameObjects, ObjectRegistry objectRegistry) {
        // Looks up the board and delegates; all the work happens in the BattleBoard overload.
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        return createMovementArea (gameObject, moveRange, lineOfSight, considerGameObjects, battleBoard);
    }

    // warning: lineOfSight = true is heavy performance intensive operation
    public static final AreaX createMovementArea (GameObject gameObject, double moveRange, boolean lineOfSight,
                    boolean considerGameObjects, BattleBoard battleBoard) {
        // Computes the part of the board gameObject can reach within moveRange. Work happens in a
        // working shape 1.2 times the range, with coordinates scaled by
        // GEOMETRYPROCESING_PRECISION. Terrain and board edges are removed, then line-of-sight
        // shadows if requested, and the shape is scaled back. It is clipped to the exact range,
        // blocking bodies are subtracted, and it is finally grown by 0.05.
        AreaX moveArea;

        logger.debug ("Creating movement area...");
        // The first terrain cut uses calculateTerrainAreaSize (size times 0.66 plus 0.05), a
        // smaller margin than the later full cut. This lets the shadow step read terrain outlines
        // close to the real terrain.
        AreaX terrainArea = battleBoard.getTerrainArea (calculateTerrainAreaSize (gameObject), GEOMETRYPROCESING_PRECISION, false);
        // Working shape at 1.2 times the range, built at precision scale; moveRange 5 gives 6
        // board units, or 6,000,000 scaled units.
        AreaX moveAreaOversized =
                        new AreaX (gameObject.getMoveArea (gameObject.getCoordinates (), moveRange * MOVEAREA_OVERSIZEFACTOR,
                                        GEOMETRYPROCESING_PRECISION));
        moveAreaOversized.subtract (terrainArea);

        // keep the game object at least MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE away from the board edges
        AreaX insideArea = AreaHelper.createFilledArea (
                        GEOMETRYPROCESING_PRECISION * (gameObject.getSize () / 2 + MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE),
                        GEOMETRYPROCESING_PRECISION * (gameObject.getSize () / 2 + MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE),
                        GEOMETRYPROCESING_PRECISION * (battleBoard.getWidth () - gameObject.getSize () - MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE *
                                        2),
                        GEOMETRYPROCESING_PRECISION * (battleBoard.getHeight () - gameObject.getSize () - MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE *
                                        2));
        // Clips the working shape to the board rectangle inset by half the body size plus 0.3,
        // expressed in scaled units like every shape up to the scale-back.
        moveAreaOversized.intersect (insideArea);

        String gameObjectTeamId = gameObject.getBattleTeamId ();

        GameObject[] visibleGameObjects;
        if (considerGameObjects) {
            // Candidates come from every board object, since no list is given, whose distances
            // fall within 1.2 times moveRange of the mover's position.
            visibleGameObjects = getGameObjectsInRadius (gameObject.getCoordinates (), null,
                            moveRange * MOVEAREA_OVERSIZEFACTOR, battleBoard);
            // Dead, NonBlocking, invisible-to-the-mover's-team objects and the mover itself are
            // removed in turn, leaving only bodies that can block.
            visibleGameObjects = filterByDeadStatus (visibleGameObjects, true);
            visibleGameObjects = filterByAttribute (visibleGameObjects, NonBlocking.TYPE, true);
            visibleGameObjects = filterByInvisibleForTeam (visibleGameObjects, gameObjectTeamId, true);
            visibleGameObjects = filterByGameObject (visibleGameObjects, gameObject, true);
        } else {
            // Without considerGameObjects no object blocks, and line of sight, if requested, casts
            // shadows from terrain and board edges only.
            visibleGameObjects = GameObject.GAMEOBJECTS_EMPTYARRAY;
        }

        if (lineOfSight) {
            // Terrain edges are the outline lines of the working shape after the terrain and board
            // cuts, so both terrain and board limits cast shadows; flatness is 0.25 in scaled
            // units times precision.
            Line2D[] terrainShadowEdges = AreaHelper.getLines (moveAreaOversized, SHADOWAREA_FLATNESS * GEOMETRYPROCESING_PRECISION);
            // Capacity for up to two lines per blocking object (tangent and diameter) plus all
            // terrain lines.
            List<Line2D> shadowEdgesList = new ArrayList<Line2D> (2 * visibleGameObjects.length + terrainShadowEdges.length);
            // Unlike alliesBlockMove, this feature value is read on every call.
            boolean useDiameters = FeatureManager.MOVEAREAUSEDIAMETERS_ENABLED.getValue ().booleanValue ();
            // The mover's position is scaled once and reused for every tangent and diameter
            // computation.
            Coordinates gameObjectCoordinates = gameObject.getCoordinates ().getScaledCoordinates (GEOMETRYPROCESING_PRECISION);
            for (GameObject visibleGameObject : visibleGameObjects) {
                double radius;
                // For an ally the blocking radius is half the summed sizes minus 0.45; two size-1
                // objects give 1 - 0.45 = 0.55.
                if (gameObject.getBattleTeamId ().equals (visibleGameObject.getBattleTeamId ())) {
                    radius = (gameObject.getSize () + visibleGameObject.getSize ()) / 2 + ALLY_BLOCKING_RADIUS_BONUS;
                    // When allies do not block, no shadow lines are added for them, but their
                    // bodies are still subtracted by the later body loop.
                    if (!alliesBlockMove) {
                        continue;
                    }
                } else {
                    // For an enemy the radius is (sizes + 0.05 + 0.32) / 2; two size-1 objects
                    // give (2 + 0.37) / 2 = 1.185.
                    radius = (gameObject.getSize () + visibleGameObject.getSize () + MOVEAREA_EXPANDVALUE + ENEMY_BLOCKING_RADIUS_BONUS) / 2;
                }

                double distance = gameObject.distance2DTo (visibleGameObject);
                // The radius is capped at the centre distance; an enemy 0.9 away with radius 1.185
                // is handled with radius 0.9.
                if (radius > distance) {
                    radius = distance;
                }

                // Tangent intersection points are computed at scaled radius; a null result adds no
                // tangent line for this object.
                Coordinates[] coordsTangles = gameObjectCoordinates.getTangleIntersectionCoordinates (
                                visibleGameObject.getCoordinates ().getScaledCoordinates (GEOMETRYPROCESING_PRECISION),
                                radius * GEOMETRYPROCESING_PRECISION);
                if (coordsTangles != null) {
                    Line2D gameObjectShadowEdgeTangles = new Line2D.Double (coordsTangles[0].x, coordsTangles[0].y, coordsTangles[1].x,
                                    coordsTangles[1].y);
                    shadowEdgesList.add (gameObjectShadowEdgeTangles);
                }

                // The diameter line is added only when the diameters feature is on and
                // getDiameterIntersectionCoordinates returns points.
                if (useDiameters) {
                    Coordinates[] coordsDiameter = gameObjectCoordinates.getDiameterIntersectionCoordinates (
                                    visibleGameObject.getCoordinates ().getScaledCoordinates (GEOMETRYPROCESING_PRECISION),
                                    radius * GEOMETRYPROCESING_PRECISION);
                    if (coordsDiameter != null) {
                        Line2D gameObjectShadowEdgeDiameter = new Line2D.Double (coordsDiameter[0].x, coordsDiameter[0].y, coordsDiameter[1].x,
                                        coordsDiameter[1].y);
                        shadowEdgesList.add (gameObjectShadowEdgeDiameter);
                    }
                }
            }

            // Terrain lines are appended after the object lines, and all of them feed one shadow
            // computation.
            for (Line2D terrainShadowEdge : terrainShadowEdges) {
                shadowEdgesList.add (terrainShadowEdge);
            }

            // The shadow is cast from the mover's scaled position out to the working range in
            // scaled units, and whatever it covers is removed as hidden.
            AreaX shadowArea = AreaHelper.createShadowArea (gameObjectCoordinates.getPoint2D (1), shadowEdgesList, moveRange *
                            MOVEAREA_OVERSIZEFACTOR * GEOMETRYPROCESING_PRECISION);
            moveAreaOversized.subtract (shadowArea);
        }

        // The second, full terrain cut uses size + 0.05 + 0.5; a size-1 mover keeps terrain at
        // size 1.55.
        AreaX terrainArea2 = battleBoard.getTerrainArea (gameObject.getSize () + MOVEAREA_EXPANDVALUE + MOVEAREA_TERRAINGAMEOBJECT_MINDISTANCE,
                        GEOMETRYPROCESING_PRECISION, false);
        moveAreaOversized.subtract (terrainArea2);

        // Brings the working shape back to board units by scaling with 1 / 1,000,000.
        moveAreaOversized = AreaHelper.scaleArea (moveAreaOversized, 1 / GEOMETRYPROCESING_PRECISION);

        // The exact-range shape at scale 1 clips away the extra 20 percent used for the working
        // computation.
        moveArea = new AreaX (gameObject.getMoveArea (gameObject.getCoordinates (), moveRange, 1));
        moveArea.intersect (moveAreaOversized);

        AreaX gameObjectBodiesOutLineArea = new AreaX ();
        // Each blocker's outline is enlarged by the mover's size + 0.05 + 0.3; two size-1 objects
        // give an outline of size 2.35.
        for (GameObject visibleGameObject : visibleGameObjects) {
            Shape gameObjectBody = visibleGameObject.getBodyOutline (visibleGameObject.getCoordinates (), visibleGameObject.getSize () +
                            gameObject.getSize () + MOVEAREA_EXPANDVALUE + MOVEAREA_GAMEOBJECTGAMEOBJECT_MINDISTANCE, 1);
            // Only outlines whose bounding box touches the move area are unioned, which keeps the
            // union small when blockers lie outside it.
            if (moveArea.intersects (gameObjectBody.getBounds2D ())) {
                gameObjectBodiesOutLineArea.add (gameObjectBody);
            }
        }

        // Subtracts all blocker outlines in one operation using their union.
        moveArea.subtract (gameObjectBodiesOutLineArea);

        if (lineOfSight) {
            // The mover's own body is added so its position lies inside the area.
            // removeDisconnectedSubareas then receives that point and returns what the code keeps
            // as the connected part.
            moveArea.add (gameObject.getBodyOutline (1));
            moveArea = new AreaX (AreaHelper.removeDisconnectedSubareas (moveArea, gameObject.getCoordinates ().getPoint2D (1)));
        }

        if (considerGameObjects) {
            // With objects considered, the mover's own body at size + 0.05 is removed after the
            // connectivity step.
            moveArea.subtract (gameObject.getBodyOutline (gameObject.getCoordinates (), gameObject.getSize () + MOVEAREA_EXPANDVALUE, 1));
        }

        // The last step grows the result by 0.05 in board units.
        moveArea = AreaHelper.createExpandedArea (moveArea, MOVEAREA_EXPANDVALUE);
        logger.debug ("Movement area ready");
        return moveArea;
    }

    /**
     * Terrain size used for the first movement cut: a size-1 object gives 1 × 0.66 + 0.05 = 0.71.
     */
    public static double calculateTerrainAreaSize (GameObject gameObject) {
        return (gameObject.getSize () * MOVEAREA_SIZE_FACTOR) + MOVEAREA_EXPANDVALUE;
    }

    /**
     * Looks up the board and delegates to the BattleBoard overload.
     */
    public static final GameObject[] getGameObjectsInRadius (Coordinates coordinates, GameObject[] targetableGameObjectsOptional,
                    double range, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        return getGameObjectsInRadius (coordinates, targetableGameObjectsOptional, range, battleBoard);
    }

    /**
     * Returns the objects whose reach touches a circle of range around coordinates. The optional
     * list narrows the candidates; null means every board object. The result is never null, and it
     * is empty when nothing qualifies.
     */
    public static final GameObject[] getGameObjectsInRadius (Coordinates coordinates, GameObject[] targetableGameObjectsOptional,
                    double range, BattleBoard battleBoard) {
        List<GameObject> resultTargetableGameObjectsList = new ArrayList<GameObject> ();
        GameObject[] targetableGameObjects;
        if (targetableGameObjectsOptional != null) {
            targetableGameObjects = targetableGameObjectsOptional;
        } else {
            targetableGameObjects = battleBoard.getGameObjects ();
        }
        for (GameObject gameObject : targetableGameObjects) {
            // The object's half size is added, so a size-2 object with range 3 is kept up to 4
            // away.
            double maxRange = gameObject.getSize () / 2 + range;
            // Both the manhattanDistance2DTo value and the distance2DTo value must be within
            // maxRange for the object to be kept.
            if (gameObject.manhattanDistance2DTo (coordinates) > maxRange) {
                continue;
            }
            if (gameObject.distance2DTo (coordinates) > maxRange) {
                continue;
            }
            resultTargetableGameObjectsList.add (gameObject);
        }
        return resultTargetableGameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final boolean isInRangedAttackRange (GameObject attacker, GameObject defender, double range) {
        // Inclusive test against half the defender's size plus range; range 5 and defender size 1
        // succeed up to distance 5.5.
        double maxAttackDistance = defender.getSize () / 2 + range;
        double distance = attacker.distance2DTo (defender);
        return (distance <= maxAttackDistance);
    }

    /**
     * Returns the objects whose body outline intersects area. The first loop finds the largest
     * object size on the board. The area bounds are widened by that size plus 1 on every side, and
     * only objects whose centre lies in the widened box get the exact outline test.
     */
    public static final GameObject[] getGameObjectsInArea (AreaX area, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        double maxGameObjectSize = 0;
        for (GameObject gameObject : battleBoard.getGameObjects ()) {
            if (gameObject.getSize () > maxGameObjectSize) {
                maxGameObjectSize = gameObject.getSize ();
            }
        }

        Rectangle2D areaBounds = area.getBounds2D ();
        // With largest size 2, bounds (10, 10, 4, 4) become (7, 7, 10, 10).
        areaBounds =
                        new Rectangle2D.Double (areaBounds.getX () - maxGameObjectSize - 1,
                                        areaBounds.getY () - maxGameObjectSize - 1,
                                        areaBounds.getWidth () + 2 * maxGameObjectSize + 2,
                                        areaBounds.getHeight () + 2 * maxGameObjectSize + 2);
        List<GameObject> targetableGameObjectsList = new ArrayList<GameObject> ();
        for (GameObject gameObject : battleBoard.getGameObjects ()) {
            if (areaBounds.contains (gameObject.getCoordinates ().x, gameObject.getCoordinates ().y)) {
                // The exact intersection runs only for objects that passed the cheaper
                // centre-in-box check.
                if (AreaHelper.intersects (area, gameObject.getBodyOutline (1))) {
                    targetableGameObjectsList.add (gameObject);
                }
            }
        }
        return targetableGameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final boolean isInMeleeAttackRange (GameObject attacker, GameObject defender) {
        // Uses the attacker's own attack range; attack range 1 against a size-2 defender reaches
        // up to distance 2, inclusive.
        double maxAttackDistance = defender.getSize () / 2 + attacker.getAttackRange ();
        double distance = attacker.distance2DTo (defender);
        return (distance <= maxAttackDistance);
    }

    /**
     * Lists the enemies actionSource can hit in melee, either from where it stands or after moving
     * within moveArea. Candidates come from the given list or, if null, the whole board. Objects
     * invisible to its team, dead objects and its own team's objects are left out.
     */
    public static final GameObject[] getAttackableByMeleeGameObjects (GameObject actionSource, GameObject[] targetableGameObjectsOptional,
                    AreaX moveArea, double moveRange, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard ();
        GameObject[] allVisibleGameObjects;
        if (targetableGameObjectsOptional != null) {
            allVisibleGameObjects = targetableGameObjectsOptional;
        } else {
            allVisibleGameObjects = battleBoard.getGameObjects ();
        }
        allVisibleGameObjects = filterByInvisibleForTeam (allVisibleGameObjects, actionSource.getBattleTeamId (), true);
        List<GameObject> attackableGameObjectsList = new ArrayList<GameObject> ();
        for (GameObject gameObjectTmp : allVisibleGameObjects) {
            if (gameObjectTmp.isDead ()) {
                continue;
            }
            if (actionSource.getBattleTeamId ().equals (gameObjectTmp.getBattleTeamId ())) {
                continue;
            }
            double distance = actionSource.distance2DTo (gameObjectTmp);
            // Direct reach is the target's half size plus the attack range, plus 0.4 with
            // SlowAttack; range 1 against size 1 gives 1.5, or 1.9 when slow.
            double distanceExtension = gameObjectTmp.getSize () / 2 + actionSource.getAttackRange ();
            if (actionSource.hasActiveAttribute (SlowAttack.TYPE)) {
                distanceExtension += 0.4;
            }
            // A target farther than moveRange plus direct reach is dropped; moveRange 4 and reach
            // 1.5 drop targets beyond 5.5.
            if (distance > moveRange + distanceExtension) {
                continue;
            }
            // Within direct reach the target is attackable without moving, whether or not the
            // attacker has SlowAttack.
            if (distance <= distanceExtension) {
                attackableGameObjectsList.add (gameObjectTmp);
            } else {
                // Otherwise the target counts only if the attacker lacks SlowAttack, a moveArea is
                // given and that area meets the melee-attackable outline, so a null moveArea
                // allows no attacks that need a move.
                if (!actionSource.hasActiveAttribute (SlowAttack.TYPE) && moveArea != null &&
                                AreaHelper.intersects (moveArea, getMeleeAttackableArea (actionSource, gameObjectTmp))) {
                    attackableGameObjectsList.add (gameObjectTmp);
                }
            }
        }

        return attackableGameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final Shape getMeleeAttackableArea (GameObject actionSource, GameObject actionTarget) {
        // Outline around the target sized attackRange × 1.8 + target size; attack range 1 against
        // a size-1 target gives size 2.8.
        return actionTarget.getBodyOutline (actionTarget.getCoordinates (), actionSource.getAttackRange () * ATTACK_CLOSENESS_FACTOR +
                        actionTarget.getSize (), 1);
    }

    /**
     * Finds a spot near gameObject where its body fits, within availableArea if given. The current
     * position is returned when it already fits. Otherwise circles of growing radius are probed
     * and a random fitting point on the first circle that has one is chosen. Returns null if no
     * circle up to the area's largest bounds dimension yields a point.
     */
    public static final Coordinates findFittingCoordinates (GameObject gameObject, long[] ignoreGameObjectIds, AreaX availableArea,
                    ObjectRegistry objectRegistry) {
        long start = System.currentTimeMillis ();

        Point2D fitPoint = null;

        // Free space is computed for this object's own size, ignoring its own body and the listed
        // ids.
        AreaX availableAreaTmp = createTeleportationArea (gameObject, ignoreGameObjectIds, gameObject.getSize (), objectRegistry);
        if (availableArea != null) {
            availableAreaTmp.intersect (availableArea);
        }

        Coordinates coordinates = gameObject.getCoordinates ();
        Point2D currentPoint = coordinates.getPoint2D (1);
        // If the current point fits, the object's own Coordinates instance is returned, not a new
        // one.
        if (availableAreaTmp.contains (currentPoint)) {
            return coordinates;
        }

        // The search stops once the radius passes the larger side of the available area's bounds.
        double radiusLimit = FastMath.max (availableAreaTmp.getBounds2D ().getHeight (), availableAreaTmp.getBounds2D ().getWidth ());
        double radius = 0;
        while (fitPoint == null && radius <= radiusLimit) {
            // The step is radius/10 clamped to between 0.05 and 1: the radius goes 0.05, 0.10, and
            // so on, with steps widening past radius 0.5 and fixed at 1 from radius 10.
            double increaseRadius = FastMath.min (1, FastMath.max (0.05, radius / 10));
            radius += increaseRadius;
            AreaX circle = new AreaX (new Ellipse2D.Double (currentPoint.getX () - radius, currentPoint.getY () - radius, radius * 2, radius *
                            2));

            // Circles that do not touch the available area are skipped before any point sampling.
            if (!AreaHelper.intersects (circle, availableAreaTmp)) {
                continue;
            }

            // Points along the circle are shuffled, so when several fit the pick is random, and
            // the first fitting one ends the search.
            for (Point2D point : ArrayHelper.shuffle (AreaHelper.getPoints (circle, MOVEAREA_FLATNESS))) {
                if (availableAreaTmp.contains (point)) {
                    fitPoint = point;
                    break;
                }
            }
        }

        long end = System.currentTimeMillis ();
        logger.debug ("findFittingCoordinates in " + (end - start) + "ms");

        // A new Coordinates is built from the chosen point; null tells the caller that no spot was
        // found.
        if (fitPoint != null) {
            return new Coordinates (fitPoint.getX (), fitPoint.getY ());
        } else {
            logger.warn ("Could not found fitting point for coordinates [" + gameObject.getCoordinates () + "]");
            return null;
        }
    }

    /**
     * Moves gameObject to the spot found by findFittingCoordinates and returns true; on failure
     * the coordinates stay unchanged and false is returned.
     */
    public static final boolean refitGameObject (GameObject gameObject, long[] ignoreGameObjectIds, AreaX availableArea,
                    ObjectRegistry objectRegistry) {
        Coordinates coordinates = findFittingCoordinates (gameObject, ignoreGameObjectIds, availableArea, objectRegistry);
        if (coordinates != null) {
            gameObject.setCoordinates (coordinates);
            return true;
        } else {
            logger.warn ("Could not found fitting point for coordinates [" + gameObject.getCoordinates () + "]");
            return false;
        }
    }

    /**
     * Sorts in place so objects with the attribute active come first. Arrays.sort on objects is
     * stable, so the order within each group is kept.
     */
    public static final void sortByAttribute (GameObject[] gameObjects, final String attributeType) {
        Comparator<GameObject> attributeComparator = new Comparator<GameObject> () {

            static final int EQUAL = 0;

            static final int AFTER = 1;

            static final int BEFORE = -1;

            @Override
            public int compare (GameObject objectA, GameObject objectB) {
                if (objectA.hasActiveAttribute (attributeType) != objectB.hasActiveAttribute (attributeType)) {
                    if (objectB.hasActiveAttribute (attributeType)) {
                        return AFTER;
                    } else if (objectA.hasActiveAttribute (attributeType)) {
                        return BEFORE;
                    }
                }
                return EQUAL;
            }
        };
        Arrays.sort (gameObjects, attributeComparator);
    }

    /**
     * Sorts in place by selection preference, each rule breaking ties of the previous. Alive comes
     * first, then non-NonBlocking, then the controller's team if controllerTeamId is set, then
     * heroes. After that come higher max magic, ranged attackers, TimeShift holders and higher max
     * hit points. Type name ascending, higher experience and lower id finish the order.
     */
    public static final void sortByLikenessToSelect (GameObject[] gameObjects, final String controllerTeamId) {
        Comparator<GameObject> likenessComparator = new Comparator<GameObject> () {

            static final int EQUAL = 0;

            static final int AFTER = 1;

            static final int BEFORE = -1;

            @Override
            public int compare (GameObject objectA, GameObject objectB) {
                if (objectA.isDead () != objectB.isDead ()) {
                    if (objectB.isDead ()) {
                        return BEFORE;
                    } else if (objectA.isDead ()) {
                        return AFTER;
                    }
                }
                if (objectA.hasActiveAttribute (NonBlocking.TYPE) != objectB.hasActiveAttribute (NonBlocking.TYPE)) {
                    if (objectA.hasActiveAttribute (NonBlocking.TYPE)) {
                        return AFTER;
                    } else if (objectB.hasActiveAttribute (NonBlocking.TYPE)) {
                        return BEFORE;
                    }
                }
                // A null controllerTeamId skips the team rule; when both objects share a team the
                // rule also has no effect.
                if (controllerTeamId != null && !objectA.getBattleTeamId ().equals (objectB.getBattleTeamId ())) {
                    if (controllerTeamId.equals (objectA.getBattleTeamId ())) {
                        return BEFORE;
                    } else if (controllerTeamId.equals (objectB.getBattleTeamId ())) {
                        return AFTER;
                    }
                }
                if (objectA.hasActiveAttribute (Hero.TYPE, true) != objectB.hasActiveAttribute (Hero.TYPE, true)) {
                    if (objectB.hasActiveAttribute (Hero.TYPE, true)) {
                        return AFTER;
                    } else if (objectA.hasActiveAttribute (Hero.TYPE, true)) {
                        return BEFORE;
                    }
                }
                if (objectA.getBattleMaxMagicPoints () > objectB.getBattleMaxMagicPoints ()) {
                    return BEFORE;
                } else if (objectA.getBattleMaxMagicPoints () < objectB.getBattleMaxMagicPoints ()) {
                    return AFTER;
                }
                if (objectA.hasRangedAttackAttribute () != objectB.hasRangedAttackAttribute ()) {
                    if (objectA.hasRangedAttackAttribute ()) {
                        return BEFORE;
                    } else if (objectB.hasRangedAttackAttribute ()) {
                        return AFTER;
                    }
                }
                if (objectA.hasActiveAttribute (TimeShift.TYPE, true) != objectB.hasActiveAttribute (TimeShift.TYPE, true)) {
                    if (objectA.hasActiveAttribute (TimeShift.TYPE, true)) {
                        return BEFORE;
                    } else if (objectB.hasActiveAttribute (TimeShift.TYPE, true)) {
                        return AFTER;
                    }
                }
                if (objectA.getBattleMaxHitPoints () > objectB.getBattleMaxHitPoints ()) {
                    return BEFORE;
                } else if (objectA.getBattleMaxHitPoints () < objectB.getBattleMaxHitPoints ()) {
                    return AFTER;
                }
                // Type uses String.compareTo, so ordering is case-sensitive and lexicographic.
                if (objectA.getType ().compareTo (objectB.getType ()) < 0) {
                    return BEFORE;
                } else if (objectA.getType ().compareTo (objectB.getType ()) > 0) {
                    return AFTER;
                }
                if (objectA.getExperience () > objectB.getExperience ()) {
                    return BEFORE;
                } else if (objectA.getExperience () < objectB.getExperience ()) {
                    return AFTER;
                }
                if (objectA.getId () < objectB.getId ()) {
                    return BEFORE;
                } else if (objectA.getId () > objectB.getId ()) {
                    return AFTER;
                }
                return EQUAL;
            }
        };
        Arrays.sort (gameObjects, likenessComparator);
    }

    /**
     * Sorts in place by ascending id.
     */
    public static final void sortById (GameObject[] gameObjects) {
        Comparator<GameObject> likenessComparator = new Comparator<GameObject> () {

            static final int EQUAL = 0;

            static final int AFTER = 1;

            static final int BEFORE = -1;

            @Override
            public int compare (GameObject objectA, GameObject objectB) {
                if (objectA.getId () < objectB.getId ()) {
                    return BEFORE;
                } else if (objectA.getId () > objectB.getId ()) {
                    return AFTER;
                }
                return EQUAL;
            }
        };
        Arrays.sort (gameObjects, likenessComparator);
    }

    /**
     * Sorts in place by name using String.compareTo, which is case-sensitive.
     */
    public static final void sortByName (GameObject[] gameObjects) {
        Comparator<GameObject> likenessComparator = new Comparator<GameObject> () {

            public int compare (GameObject objectA, GameObject objectB) {
                return objectA.getName ().compareTo (objectB.getName ());
            }
        };
        Arrays.sort (gameObjects, likenessComparator);
    }

    /**
     * Sorts in place with artillery first, keeping each group's order because the sort is stable.
     */
    public static final void sortByArtillery (GameObject[] gameObjects) {
        // TeamExpert.evaluateIsArtillery runs once per object before sorting instead of on every
        // comparison; the map is keyed by the objects themselves.
        final Map<GameObject, Boolean> gameObjectsArtilleryFlagsMap = new HashMap<GameObject, Boolean> ();
        for (GameObject gameObject : gameObjects) {
            gameObjectsArtilleryFlagsMap.put (gameObject, TeamExpert.evaluateIsArtillery (gameObject));
        }

        Comparator<GameObject> comparator = new Comparator<GameObject> () {
            final int EQUAL = 0;

            final int AFTER = 1;

            final int BEFORE = -1;

            @Override
            public int compare (GameObject objectA, GameObject objectB) {
                boolean objectAArtilleryFlag = gameObjectsArtilleryFlagsMap.get (objectA);
                boolean objectBArtilleryFlag = gameObjectsArtilleryFlagsMap.get (objectB);
                if (objectAArtilleryFlag != objectBArtilleryFlag) {
                    if (objectAArtilleryFlag) {
                        return BEFORE;
                    } else if (objectBArtilleryFlag) {
                        return AFTER;
                    }
                }
                return EQUAL;
            }
        };

        Arrays.sort (gameObjects, comparator);
    }

    /**
     * Sorts in place by default price, most expensive first.
     */
    public static final void sortByDefaultPrice (GameObject[] gameObjects) {
        Comparator<GameObject> likenessComparator = new Comparator<GameObject> () {

            static final int EQUAL = 0;

            static final int AFTER = 1;

            static final int BEFORE = -1;

            @Override
            public int compare (GameObject objectA, GameObject objectB) {
                if (objectA.getDefaultPrice () > objectB.getDefaultPrice ()) {
                    return BEFORE;
                } else if (objectA.getDefaultPrice () < objectB.getDefaultPrice ()) {
                    return AFTER;
                }
                return EQUAL;
            }
        };
        Arrays.sort (gameObjects, likenessComparator);
    }

    /**
     * Keeps or drops objects on teamId's battle team. The input is returned as-is when empty or
     * when every object is kept, so the result may be the caller's own array. The shared empty
     * array is returned when nothing is kept, and a new array is built only for a partial result.
     * The later filter methods follow this same contract.
     */
    public static final GameObject[] filterByBattleTeamId (GameObject[] gameObjects, String teamId, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.getBattleTeamId ().equals (teamId);
            // XOR decides what is kept: match true with removeMatches true drops the object, while
            // match false with removeMatches false also drops it.
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    // The list is allocated only when the first object is kept, sized for the
                    // worst case of keeping all.
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Same contract as filterByBattleTeamId, but matches on getTeamId rather than the battle team.
     */
    public static final GameObject[] filterByOriginalTeamId (GameObject[] gameObjects, String teamId, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.getTeamId ().equals (teamId);
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * An object matches if its race equals any entry ignoring case; an empty races array matches
     * nothing, so removeMatches true keeps everything.
     */
    public static final GameObject[] filterByRaces (GameObject[] gameObjects, String[] races, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = false;
            for (String race : races) {
                if (race.equalsIgnoreCase (gameObject.getRace ())) {
                    match = true;
                    break;
                }
            }
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Wraps the single race in a one-element array for filterByRaces.
     */
    public static final GameObject[] filterByRace (GameObject[] gameObjects, String race, boolean removeMatches) {
        return filterByRaces (gameObjects, new String[] { race }, removeMatches);
    }

    /**
     * An object matches if its type equals any entry ignoring case; an empty types array matches
     * nothing.
     */
    public static final GameObject[] filterByTypes (GameObject[] gameObjects, String[] types, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = false;
            for (String type : types) {
                if (type.equalsIgnoreCase (gameObject.getType ())) {
                    match = true;
                    break;
                }
            }
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Wraps the single type in a one-element array for filterByTypes.
     */
    public static final GameObject[] filterByType (GameObject[] gameObjects, String type, boolean removeMatches) {
        return filterByTypes (gameObjects, new String[] { type }, removeMatches);
    }

    /**
     * Matches on isPoisonable, with the keep/drop contract of filterByBattleTeamId.
     */
    public static final GameObject[] filterByPoisonable (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isPoisonable ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Matches on isFreezeable.
     */
    public static final GameObject[] filterByFreezeable (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isFreezeable ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Matches on isDiseaseable.
     */
    public static final GameObject[] filterByDiseaseable (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isDiseaseable ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Matches on isMoraleAffected.
     */
    public static final GameObject[] filterByMoraleAffected (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isMoraleAffected ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Matches on isParalyzable.
     */
    public static final GameObject[] filterByParalyzable (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isParalyzable ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Matches on isDead; the area builders pass true to drop dead objects from the blockers.
     */
    public static final GameObject[] filterByDeadStatus (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isDead ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Matches on isStatic.
     */
    public static final GameObject[] filterByStaticObject (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = gameObject.isStatic ();
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final GameObject[] filterByZeroSpeed (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            // Zero and negative speeds both count as a match.
            boolean match = gameObject.getSpeed () <= 0;
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Returns the first object with the id, or null when none has it.
     */
    public static final GameObject findByGameObjectId (GameObject[] gameObjects, long gameObjectId) {
        for (GameObject gameObject : gameObjects) {
            if (gameObject.getId () == gameObjectId) {
                return gameObject;
            }
        }
        return null;
    }

    /**
     * Uses equals, so the result depends on GameObject's own equality rather than identity.
     */
    public static final boolean containsGameObject (GameObject[] gameObjects, GameObject gameObject) {
        for (GameObject tmpGameObject : gameObjects) {
            if (tmpGameObject.equals (gameObject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches objects equal to gameObject; the movement builder passes true to drop the mover from
     * its blockers.
     */
    public static final GameObject[] filterByGameObject (GameObject[] gameObjects, GameObject gameObject, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject tmpGameObject : gameObjects) {
            boolean match = tmpGameObject.equals (gameObject);
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (tmpGameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Wraps the single attribute type for filterByAttributes.
     */
    public static final GameObject[] filterByAttribute (GameObject[] gameObjects, String attributeType, boolean removeMatches) {
        return filterByAttributes (gameObjects, new String[] { attributeType }, removeMatches);
    }

    public static final GameObject[] filterByAttributes (GameObject[] gameObjects, String[] attributeTypes, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            // An object matches if any listed attribute type is active on it; an empty list
            // matches nothing.
            boolean match = false;
            for (String attributeType : attributeTypes) {
                if (gameObject.hasActiveAttribute (attributeType)) {
                    match = true;
                    break;
                }
            }
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final boolean isInvisibleForTeam (GameObject gameObject, String teamId) {
        // True only when teamId and gameObject are both non-null, the object has Invisibility
        // active and it belongs to a different battle team; an object is never invisible to its
        // own team.
        return (teamId != null && gameObject != null && (gameObject.hasActiveAttribute (Invisibility.TYPE, true) && !teamId.equals (gameObject
                        .getBattleTeamId ())));
    }

    /**
     * Applies isInvisibleForTeam with the usual keep/drop contract; a null teamId makes nothing
     * match.
     */
    public static final GameObject[] filterByInvisibleForTeam (GameObject[] gameObjects, String teamId, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            boolean match = isInvisibleForTeam (gameObject, teamId);
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final long[] asGameObjectIds (GameObject gameObject) {
        return new long[] { gameObject.getId () };
    }

    /**
     * A null array gives an empty id array; otherwise ids come out in array order.
     */
    public static final long[] asGameObjectIds (GameObject[] gameObjects) {
        long[] gameObjectIds;
        if (gameObjects == null) {
            gameObjectIds = new long[0];
        } else {
            gameObjectIds = new long[gameObjects.length];
            for (int i = 0; i < gameObjects.length; i++) {
                gameObjectIds[i] = gameObjects[i].getId ();
            }
        }
        return gameObjectIds;
    }

    /**
     * A null list gives an empty id array; otherwise the list is converted to an array and handled
     * by the array overload.
     */
    public static final long[] asGameObjectIds (List<GameObject> gameObjectsList) {
        if (gameObjectsList == null) {
            return new long[0];
        } else {
            return asGameObjectIds (gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY));
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty id array, and throws
     * UnknownGameObjectException at the first id the board does not know.
     */
    public static final GameObject[] asGameObjects (long[] gameObjectIds, BattleBoard battleBoard) throws UnknownGameObjectException {
        GameObject[] gameObjects;
        if (gameObjectIds == null || gameObjectIds.length == 0) {
            gameObjects = null;
        } else {
            gameObjects = new GameObject[gameObjectIds.length];
            for (int i = 0; i < gameObjectIds.length; i++) {
                gameObjects[i] = battleBoard.getGameObject (gameObjectIds[i]);
            }
        }
        return gameObjects;
    }

    /**
     * Ids unknown to the board are skipped silently; the result keeps the order of the ids that
     * were found and is the shared empty array if none were.
     */
    public static final GameObject[] asGameObjectsSkipNonExisting (long[] gameObjectIds, BattleBoard battleBoard) {
        List<GameObject> gameObjectsList = null;
        for (long gameObjectId : gameObjectIds) {
            try {
                GameObject gameObject = battleBoard.getGameObject (gameObjectId);
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjectIds.length);
                }
                gameObjectsList.add (gameObject);
            } catch (UnknownGameObjectException e) {
                // ignore
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * List version of asGameObjects with the same null-on-empty and throw-on-unknown behaviour.
     */
    public static final GameObject[] asGameObjects (List<Long> gameObjectIdsList, BattleBoard battleBoard) throws UnknownGameObjectException {
        GameObject[] gameObjects;
        if (gameObjectIdsList == null || gameObjectIdsList.size () == 0) {
            gameObjects = null;
        } else {
            gameObjects = new GameObject[gameObjectIdsList.size ()];
            for (int i = 0; i < gameObjectIdsList.size (); i++) {
                gameObjects[i] = battleBoard.getGameObject (gameObjectIdsList.get (i).longValue ());
            }
        }
        return gameObjects;
    }

    /**
     * Sorts in place, nearest to coordinates first; distances are recomputed on every comparison.
     */
    public static final void sortByDistance (GameObject[] gameObjects, final Coordinates coordinates) {
        Comparator<GameObject> distanceComparator = new Comparator<GameObject> () {

            static final int EQUAL = 0;

            static final int AFTER = 1;

            static final int BEFORE = -1;

            @Override
            public int compare (GameObject objectA, GameObject objectB) {
                double distanceObjectA = coordinates.distance2DTo (objectA.getCoordinates ());
                double distanceObjectB = coordinates.distance2DTo (objectB.getCoordinates ());
                if (distanceObjectA > distanceObjectB) {
                    return AFTER;
                } else if (distanceObjectA < distanceObjectB) {
                    return BEFORE;
                }
                return EQUAL;
            }
        };
        Arrays.sort (gameObjects, distanceComparator);
    }

    public static final GameObject[] filterByOneHitPoint (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            // Matches objects whose hit points are exactly 1.
            boolean match = (gameObject.getHitPoints () == 1);
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final GameObject[] filterByZeroMovePoints (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            // Zero and negative move points both count as a match.
            boolean match = (gameObject.getMovePoints () <= 0);
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final GameObject[] filterByNonMaxMagicPoints (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            // Matches objects whose magic points are below their battle maximum.
            boolean match = (gameObject.getMagicPoints () < gameObject.getBattleMaxMagicPoints ());
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final GameObject[] filterByNonMaxHitPoints (GameObject[] gameObjects, boolean removeMatches) {
        if (gameObjects.length == 0) {
            return gameObjects;
        }
        List<GameObject> gameObjectsList = null;
        for (GameObject gameObject : gameObjects) {
            // Matches objects that isDamaged reports as damaged.
            boolean match = (gameObject.isDamaged ());
            if (match ^ removeMatches) {
                if (gameObjectsList == null) {
                    gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
                }
                gameObjectsList.add (gameObject);
            }
        }
        if (gameObjectsList == null) {
            return GameObject.GAMEOBJECTS_EMPTYARRAY;
        }
        if (gameObjectsList.size () == gameObjects.length) {
            return gameObjects;
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static final String[] asGameObjectTypes (GameObject[] gameObjects) {
        // Types come out in the same order as the objects.
        String[] gameObjectTypes = new String[gameObjects.length];
        for (int i = 0; i < gameObjects.length; i++) {
            gameObjectTypes[i] = gameObjects[i].getType ();
        }
        return gameObjectTypes;
    }

    /**
     * Fetches the board's object with the same id; a null input or an id the board does not know
     * gives null.
     */
    public static GameObject reloadGameObject (GameObject gameObject, BattleBoard battleBoard) {
        if (gameObject == null) {
            return null;
        }
        try {
            return battleBoard.getGameObject (gameObject.getId ());
        } catch (UnknownGameObjectException e) {
            return null;
        }
    }

    /**
     * Reloads each object and leaves out any that reload to null, so the result can be shorter
     * than the input.
     */
    public static GameObject[] reloadGameObjects (GameObject[] gameObjects, BattleBoard battleBoard) {
        List<GameObject> gameObjectsList = new ArrayList<GameObject> (gameObjects.length);
        for (GameObject gameObject : gameObjects) {
            GameObject newGameObject = reloadGameObject (gameObject, battleBoard);
            if (newGameObject != null) {
                gameObjectsList.add (newGameObject);
            }
        }
        return gameObjectsList.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    public static GameObjectAttribute[] asGameObjectAttributes (String[] attributeStrings) {
        GameObjectAttribute[] gameObjectAttributes = new GameObjectAttribute[attributeStrings.length];
        for (int i = 0; i < attributeStrings.length; i++) {
            // Each string gets its own new GameObjectAttribute, set through setAttributeString.
            gameObjectAttributes[i] = new GameObjectAttribute ();
            gameObjectAttributes[i].setAttributeString (attributeStrings[i]);
        }
        return gameObjectAttributes;
    }

    public static final String toPunctuatedNamesString (GameObject[] gameObjects) {
        String[] names = new String[gameObjects.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = gameObjects[i].getName ();
        }
        // Names are taken in array order and joined by StringHelper.toPunctuatedAndString.
        return StringHelper.toPunctuatedAndString (names);
    }

    /**
     * Moves a game object's items into the campaign item cache and removes them from the object.
     * Each pass walks the current item list, and up to 10 passes run until one removes nothing.
     * The script variables cache is invalidated once at the end.
     */
    public static void moveGameObjectItemsToItemsCache (GameObject gameObject, CampaignTransferableData campaignData,
                    boolean moveOnlyUnuseableItems, boolean moveOnlyCursedItems) {
        // repeat passes until no more items get removed (at most 10)
        for (int i = 0; i < 10; i++) {
            boolean itemRemoved = false;
            // The item list is fetched again on each pass, so every pass sees what the previous
            // one left.
            List<ItemAttribute> gameObjectItemsList = gameObject.getItemAttributes ();
            for (ItemAttribute item : gameObjectItemsList) {
                // Collar of command and suppressing chain items are skipped in every mode.
                if (item instanceof CollarOfCommandItem || item instanceof SuppressingChainItem) {
                    continue;
                }
                // With moveOnlyUnuseableItems, items the object can use stay on it.
                if (moveOnlyUnuseableItems && item.isUseableByGameObject (gameObject)) {
                    continue;
                }
                // With moveOnlyCursedItems, uncursed items stay; with both flags set only items
                // that are both unusable and cursed are moved.
                if (moveOnlyCursedItems && !item.isCursed ()) {
                    continue;
                }
                campaignData.addItemCache (item);
                // The item is removed from the object by its attribute type after being added to
                // the cache.
                gameObject.removeActiveAttribute (item.getType ());
                itemRemoved = true;
                if (logger.isDebugEnabled ()) {
                    logger.debug ("Added item [" + item + "] to items cache");
                }
            }
            if (!itemRemoved) {
                break;
            }
        }
        // Runs after all passes, even when nothing was moved.
        campaignData.invalidateScriptVariablesCache ();
    }

    /**
     * Returns the object nearest to coordinates, or null for an empty array; on equal distances
     * the earlier object wins because the test is strictly less.
     */
    public static GameObject closestGameObject (Coordinates coordinates, GameObject[] gameObjects) {
        GameObject closestGameObject = null;
        double closestDistance = Double.MAX_VALUE;
        for (GameObject gameObjectTmp : gameObjects) {
            double distanceTmp = coordinates.distance2DTo (gameObjectTmp.getCoordinates ());
            if (distanceTmp < closestDistance) {
                closestGameObject = gameObjectTmp;
                closestDistance = distanceTmp;
            }
        }
        return closestGameObject;
    }

    /**
     * Collects every object reachable from startingGameObject through links no longer than
     * linkRange, so A, B and C are grouped if A is within range of B and B of C. The starting
     * object is always in the result, and the order of the result is not defined.
     */
    public static GameObject[] groupGameObjects (GameObject startingGameObject, double linkRange, GameObject[] gameObjects) {
        Set<GameObject> groupedGameObjectsSet = new HashSet<GameObject> (Arrays.asList (new GameObject[] { startingGameObject }));
        boolean keepChecking = true;
        // Passes repeat while any pass adds an object, so objects linked through later additions
        // are found.
        while (keepChecking) {
            keepChecking = false;
            for (GameObject gameObject : gameObjects) {
                if (groupedGameObjectsSet.contains (gameObject)) {
                    continue;
                }
                // A snapshot array is used so the set can grow while the current object is checked
                // against its members.
                for (GameObject grouppedGameObject : groupedGameObjectsSet.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY)) {
                    // An object joins only when both its manhattanDistance2DTo and its
                    // distance2DTo to some grouped object are within linkRange.
                    if (gameObject.manhattanDistance2DTo (grouppedGameObject) > linkRange) {
                        continue;
                    }
                    if (gameObject.distance2DTo (grouppedGameObject) <= linkRange) {
                        groupedGameObjectsSet.add (gameObject);
                        keepChecking = true;
                        break;
                    }
                }
            }
        }
        return groupedGameObjectsSet.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Builds a chain of up to chainLenght objects starting with startingGameObject, each link
     * going from the latest object to a not-yet-chained one within linkRange. The nearest
     * candidate is preferred, but a random modifier can reorder close candidates. A chainLenght of
     * 1 or less returns only the starting object.
     */
    public static GameObject[] chainGameObjects (GameObject startingGameObject, int chainLenght, double linkRange, double randomFactor,
                    GameObject[] gameObjects) {
        List<GameObject> chainedGameObjects = new ArrayList<GameObject> ();

        // first object is added by default
        chainedGameObjects.add (startingGameObject);

        // Seeding with the starting object's hashCode makes the chain repeat for the same start,
        // hash and inputs.
        Random random = new Random (startingGameObject.hashCode ());

        // find the closest game object and add it to the chain
        GameObject currentGameObject = startingGameObject;
        while (chainedGameObjects.size () < chainLenght) {
            GameObject closestGameObject = null;
            double closestDistance = Double.MAX_VALUE;
            for (GameObject gameObjectTmp : gameObjects) {
                if (gameObjectTmp == currentGameObject) {
                    // already tracked
                    continue;
                }

                if (chainedGameObjects.contains (gameObjectTmp)) {
                    // already tracked
                    continue;
                }

                double distanceTmp = currentGameObject.getCoordinates ().distance2DTo (gameObjectTmp.getCoordinates ());
                // Objects beyond linkRange are excluded before the random modifier is added.
                if (distanceTmp > linkRange) {
                    // range exceded, not possible to make a link to this gameobject
                    continue;
                }

                // add a random modifier so the nearest object is not always chosen
                double distanceModifier = random.nextDouble () * randomFactor * linkRange;
                // The modifier is below randomFactor × linkRange; with linkRange 4 and factor 0.5,
                // up to 2 is added, so a candidate at 1.5 can lose to one at 2.5.
                distanceTmp += distanceModifier;
                if (distanceTmp < closestDistance) {
                    closestGameObject = gameObjectTmp;
                    closestDistance = distanceTmp;
                }
            }
            // The chain ends early when no unchained object is within linkRange of the current
            // one.
            if (closestGameObject == null) {
                break;
            }
            currentGameObject = closestGameObject;
            chainedGameObjects.add (closestGameObject);
        }

        return chainedGameObjects.toArray (GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Returns heroes first, ordered by hero order, followed by the non-hero objects in their
     * original order. When any hero has order 0, all heroes are first renumbered 1 to n in their
     * sorted order.
     */
    public static GameObject[] moveHeroGameObjectsToFront (GameObject[] gameObjects) {
        GameObject[] heroGameObjects = filterByAttribute (gameObjects, Hero.TYPE, false);
        Arrays.sort (heroGameObjects, new Comparator<GameObject> () {
            public int compare (GameObject o1, GameObject o2) {
                Hero hero1 = (Hero) o1.getActiveAttribute (Hero.TYPE);
                Hero hero2 = (Hero) o2.getActiveAttribute (Hero.TYPE);

                // If either order is 0 or the orders are equal, heroes are ordered by id; the sign
                // of the id difference gives -1, 0 or 1.
                if (hero1.getHeroOrder () == 0 || hero2.getHeroOrder () == 0 || hero1.getHeroOrder () == hero2.getHeroOrder ()) {
                    return (int) FastMath.signum (o1.getId () - o2.getId ());
                }

                return (int) FastMath.signum (hero1.getHeroOrder () - hero2.getHeroOrder ());
            }
        });

        // when any hero has no order yet, assign sequential hero orders to all heroes
        boolean unupgradedHeroOrder = false;
        for (int i = 0; i < heroGameObjects.length; i++) {
            Hero hero = (Hero) heroGameObjects[i].getActiveAttribute (Hero.TYPE);
            if (hero.getHeroOrder () == 0) {
                unupgradedHeroOrder = true;
                break;
            }
        }
        // Renumbering replaces each hero attribute with a new Hero holding i + 1 and the old
        // team-size flag, so the first sorted hero gets order 1.
        if (unupgradedHeroOrder) {
            for (int i = 0; i < heroGameObjects.length; i++) {
                Hero hero = (Hero) heroGameObjects[i].getActiveAttribute (Hero.TYPE);
                heroGameObjects[i].addActiveAttribute (new Hero (i + 1, hero.hasTeamSizeIncrease ()));
            }
        }
        GameObject[] nonHeroGameObjects = filterByAttribute (gameObjects, Hero.TYPE, true);
        return ArrayHelper.mergeArrays (new GameObject[][] { heroGameObjects, nonHeroGameObjects });
    }

    /**
     * Returns the first object with the id, or null when none has it.
     */
    public static GameObject findGameObjectById (GameObject[] gameObjects, long gameObjectId) {
        for (GameObject gameObject : gameObjects) {
            if (gameObject.getId () == gameObjectId) {
                return gameObject;
            }
        }
        return null;
    }

    /**
     * Adds upgradeAttribute to attributesList, followed by the enabled evolveable attributes a
     * temporary object of the given type reports once that attribute is applied. Level upgrade
     * attributes are left out.
     */
    public static final void addAllEvolveablePurchaseableAttributes (String gameObjectType, ArrayList<Attribute> attributesList,
                    Attribute upgradeAttribute) {

        attributesList.add (upgradeAttribute);

        // A temporary object of the type with id 0L is used only for the queries below; it is not
        // placed on any board here.
        GameObject tmpGameObject = GameObjectFactory.createGameObject (gameObjectType, false, 0L);
        tmpGameObject.addActiveAttribute (upgradeAttribute);
        tmpGameObject.setExperience (1073741823);
        GameObjectAttribute[] gameObjectAttributes =
                        tmpGameObject.getActiveEvolveableGameObjectAttributes (4611686018427387903L, true);
        for (GameObjectAttribute gameObjectAttribute : gameObjectAttributes) {
            if (gameObjectAttribute.isEnabled ()) {
                // Each enabled entry is rebuilt as a fresh Attribute from its attribute string
                // before the level upgrade check.
                Attribute attribute =  GameObjectAttributeFactory.createGameObjectAttribute (gameObjectAttribute.getAttributeString ());
                if (!GameObjectAttributeHelper.isLevelUpgradeAttribute (attribute)) {
                    attributesList.add (attribute);
                }
            }

        }
    }

    /**
     * Checks a selector string against an object. Every "[+type]" tag must be an active attribute
     * and no "[-type]" tag may be one. The text left after removing all bracket tags must then be
     * "*" or match the name, original name, type or race.
     */
    public static final boolean matchesGameObjectNameOrTypeOrRaceOrRace (String gameObjectNameOrTypeOrRace, GameObject gameObject) {
        // The attribute cache is invalidated first, so the tag checks below use the object's
        // current attributes.
        gameObject.invalidateActiveAttributesCache ();

        String[] inclusiveAttributeTypeTags = StringHelper.extractSubstrings (gameObjectNameOrTypeOrRace, "[+", "]");
        for (String attributeType : inclusiveAttributeTypeTags) {
            if (!gameObject.hasActiveAttribute (attributeType)) {
                return false;
            }
        }

        String[] exclusiveAttributeTypeTags = StringHelper.extractSubstrings (gameObjectNameOrTypeOrRace, "[-", "]");
        for (String attributeType : exclusiveAttributeTypeTags) {
            if (gameObject.hasActiveAttribute (attributeType)) {
                return false;
            }
        }

        // Removes every bracketed tag, non-greedily, and trims: "archer [-undead]" becomes
        // "archer".
        String gameObjectNameOrTypeOrRaceCleared = gameObjectNameOrTypeOrRace.replaceAll ("\\[.*?]", "").trim ();
        // Spaces in names are compared as underscores, and the current name counts only for
        // objects that cannot be renamed; type and race are compared exactly, without the
        // underscore change.
        return ("*".equals (gameObjectNameOrTypeOrRaceCleared) || (!gameObject.canBeRenamed () && gameObjectNameOrTypeOrRaceCleared.equals (gameObject
                        .getName ().replace (" ", "_"))) || gameObjectNameOrTypeOrRaceCleared.equals (gameObject.getOriginalName ().replace (" ",
                        "_")) || gameObjectNameOrTypeOrRaceCleared.equals (gameObject.getType ()) || gameObjectNameOrTypeOrRaceCleared
                        .equals (gameObject.getRace ()));
    }

    /**
     * Cleans a user-given name: null or empty gives "", other input keeps its allowed characters,
     * is trimmed and passed through curse-word replacement, and is cut to 40 characters.
     */
    public static final String normaliseGameObjectName (String name) {
        if (name == null || name.length () == 0) {
            return "";
        }
        // Every character outside letters, digits and the listed punctuation becomes a space, so
        // "a~b" becomes "a b".
        name = name.replaceAll ("[^A-Za-z0-9\\*!#@%$\\]\\[',\\.]", " ");
        name = name.trim ();
        name = StringHelper.replaceCurseWords (name);
        // Truncation runs after curse-word replacement, so a replacement that lengthens the name
        // is also limited to 40 characters.
        name = name.substring (0, FastMath.min (name.length (), 40));
        return name;
    }

    /**
     * Highest upgrade level among the objects, or 0 for an empty array.
     */
    public static int getMaxUpgradeLevel (GameObject[] gameObjects) {
        int maxUpgradeLevel = 0;
        for (GameObject gameObject : gameObjects) {
            maxUpgradeLevel = FastMath.max (maxUpgradeLevel, gameObject.getUpgradeLevel ());
        }
        return maxUpgradeLevel;
    }
}
