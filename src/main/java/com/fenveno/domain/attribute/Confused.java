/*
 * Status attribute that, each time actionActivate runs, spends a turn of its duration and forces
 * the unit into one random move inside a reduced movement area. It looks up the battle engine,
 * event factory and game flow manager in the ObjectRegistry. It then broadcasts board updates
 * before and after setting attack points to 0 and move points to 1. Finally it submits a
 * Move-Melee interaction event with the chosen coordinates. isToRemove ends a non-permanent effect
 * once turns run out or the unit dies.
 */
package com.fenveno.domain.attribute;

import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.util.Random;
import java.util.Set;

public class Confused extends Attribute {

	private static final long serialVersionUID = -7908674488578119951L;

	public static final String TYPE = Confused.class.getSimpleName();

	/**
	 * A single generator shared by all instances picks the destination point.
	 */
	private static final Random random = RandomHelper.createRandom();
	/**
	 * Halves speeds above 3 for the forced move; the result is then clamped between 3 and 8 in
	 * actionActivate.
	 */
	private static final double CONFUSED_SPEED_FACTOR = 0.5d;

	public Confused() {
		this(Integer.MAX_VALUE);
	}

	public Confused(final int turnsDuration) {
		super(30, 10075, 700, turnsDuration, 0,
				Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Unit will randomly move a short distance at the beginning of its turn<br>";
	}

	@Override
	public String getNameString() {
		return "Confused";
	}

	@Override
	public String getInfoString() {
		return this.getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public void actionActivate(final GameObject go, final long actionStep,
			final ObjectRegistry objectRegistry, final BattleController controller) {
		final BattleEngine be = objectRegistry.lookupBattleEngine();
		final GameEventFactory gef = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gfm = objectRegistry.lookupGameFlowManager();
		// The guards run in order: battle over, no move points, then paralysed or in stone form.
		// Any of them skips the activation without spending a turn.
		if (gfm.isBattleOver()) {
			return;
		}
		if (go.getMovePoints() <= 0) {
			return;
		}
		if (go.hasActiveAttribute(Paralyzed.TYPE, true)
				|| go.hasActiveAttribute(StoneForm.TYPE,
				true)) {
			return;
		}
		// Setting -1 makes isToRemove return true on its next check for a non-permanent effect.
		if (go.isDead()) {
			_turnsLeft = -1;
			go.invalidateActiveAttributesCache();
			return;
		}
		// The turn is spent before the speed check below, so a unit with zero speed still uses up
		// a turn.
		if (!isPermanent()) {
			_turnsLeft--;
			go.invalidateActiveAttributesCache();
		}
		// Update
		GameEvent ge = gef
				.createUpdateGameObjectBoardEvent(go);
		be.processEventOnAllControllers(ge);

		if (go.getBattleSpeed() <= 0) {
			return;
		}

		// Animation
		if (!"Neutrals".equals(go.getBattleTeamId())) {
			final AnimationEvent ae = gef
					.createConfusedGameObjectAnimationEvent(go.getId());
			be.processEventOnAllControllers(ae);
		}
		// Event
		if (!this.isPermanent()) {
			TurnLogHelper.broadcastTurnLogMessage(go
					.getName() + " is confused!", objectRegistry);
		}
		// Move
		double cspeed = go.getBattleSpeed();
		// reduce battle speed if needed
		if (cspeed > 3) {
			cspeed *= CONFUSED_SPEED_FACTOR;
			if (cspeed < 3) {
				cspeed = 3;
			}
		}
		if (cspeed > 8) {
			cspeed = 8;
		}
		final AreaX effectiveCurrentMoveArea = GameObjectHelper
				.createMovementArea(go, cspeed,
						!go.hasActiveAttribute(Incorporeal.TYPE),
						true, objectRegistry);
		// An empty area yields no points, so no random destination is picked.
		final Point2D[] randomPoints = !AreaHelper.isEmpty(effectiveCurrentMoveArea) ? AreaHelper
				.getPoints(effectiveCurrentMoveArea, 0.001d)
				: new Point2D[] {};
		Point2D selectedCoordinatesPoint2D = null;
		if (randomPoints.length > 0) {
			selectedCoordinatesPoint2D = randomPoints[random
					.nextInt(randomPoints.length)];
		}

		// Only the forced move is left for this turn
		go
				.setAttackPoints(0);
		go.setMovePoints(1);
		// Update
		ge = gef.createUpdateGameObjectBoardEvent(go);
		be.processEventOnAllControllers(ge);

		// When no point was found the unit targets its own position, so the move event is still
		// sent.
		if (selectedCoordinatesPoint2D == null) {
			selectedCoordinatesPoint2D = go
					.getCoordinates()
					.getPoint2D(1.0);
		}
		final Coordinates selectedCoordinates = new Coordinates(selectedCoordinatesPoint2D);
		final String eventId = controller.getNextEventId();

		final SelectActionCoordinatesAndTargetInteractionEvent move = new SelectActionCoordinatesAndTargetInteractionEvent(
				eventId, go.getId(), "Move-Melee",
				0L,
				-1L,
				true, null, null, null, false, null,
				null, null, null, null, true);
		move.setSelectedCoordinates(selectedCoordinates);

		// The move goes through processEvent with the given controller after the attack and move
		// points have already been reduced.
		be.processEvent(controller, move);
	}

	@Override
	public boolean isToRemove(final GameObject go,
			final Set<String> currentAttributeTypes) {
		// A permanent effect is never removed here. Otherwise it goes once turns reach zero or the
		// unit is dead, which also covers a dead unit whose activation returned early.
		if (isPermanent()) {
			return false;
		}
		if (_turnsLeft <= 0) {
			return true;
		}
		return go.isDead();
	}
}
