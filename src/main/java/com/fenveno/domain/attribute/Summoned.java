/*
 * Marks a unit as only temporarily on the battlefield. The unit is removed from the board when its
 * turn count runs out, when the battle ends, or when its summoner dies. actionActivate lowers
 * _turnsLeft and broadcasts a board update; once the count is 1 or less it calls unsummon instead.
 * unsummon sends a death animation and then a delete event to all controllers and logs a turn
 * message. actionSummonerGameObjectDeath scans the board for units whose Summoned attribute holds
 * the dead summoner's id and schedules unsummon for each one.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class Summoned extends Attribute {

	private static final long serialVersionUID = -9214846220204521717L;

	public static final String TYPE = Summoned.class.getSimpleName();

	/**
	 * Summoner id that actionSummonerGameObjectDeath compares against; it is -1 when the object is
	 * built by the no-argument constructor.
	 */
	final long _summonerId;
	
	/**
	 * Default constructor
	 */
	public Summoned() {
		// The maximum turn count means the countdown effectively never reaches removal, and the -1
		// summoner id only matches a death notice carrying -1.
		this(Integer.MAX_VALUE, -1);
	}

	/**
	 * Constructor to set how many turns it is in battle.
	 * 
	 * @param turns
	 *            how many turns it is on battlefield.
	 * @param summonerId
	 *            id of the GameObject by whom this unit was summoned.
	 */
	public Summoned(final int turns, final long summonerId) {
		super(40,
				9500,
				160,
				turns,
				0,
				Integer.MAX_VALUE, // infinite effect
				false);
		this._summonerId = summonerId;
	}

	@Override
	public void actionActivate(final GameObject go, final long actionStep, final ObjectRegistry objectRegistry, final BattleController battleController) {
		final BattleEngine battleEngine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Worked example: created with 3 turns, the first activation leaves 2 and the second
		// leaves 1; the third sees 1, fails this test and unsummons, so removal comes on the Nth
		// activation.
		if (_turnsLeft > 1) {
			_turnsLeft--;
			// The unit's cached active attributes are cleared after the count changes and before
			// the update event is created from go.
			go.invalidateActiveAttributesCache();
			// refresh the unit on all controllers
			final GameEvent event = gameEventFactory.createUpdateGameObjectBoardEvent(go);
			battleEngine.processEventOnAllControllers(event);
		} else {
			unsummon(go, objectRegistry);
		}
	}

	@Override
	public void onBattleEnd(final GameObject go, final boolean wonBattle, final ObjectRegistry objectRegistry) {
		// Runs whether wonBattle is true or false, so a summoned unit is removed at the end of
		// every battle it reaches.
		unsummon(go, objectRegistry);
	}

	@Override
	public boolean isToRemove(final GameObject go, final Set<String> currentAttributeTypes) {
		// This attribute is dropped only if Hero or PlotArmor is among the unit's current attribute
		// types; otherwise it stays.
		if (currentAttributeTypes.contains(Hero.TYPE)) {
			return true;
		} else if (currentAttributeTypes.contains(PlotArmor.TYPE)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getDescriptionHtml() {
		final String desc = "&nbsp;\u2022 Summoned unit's existence is temporary<br>"
				+ getEarnedExperiencePointsTransferredToSummonerDescription()
				+ getImmunityToFearDescription()
				+ "&nbsp;\u2022 "+"<i>Attacking summoned units doesn't give experience</i>" + "<br>";
		return desc;
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Summoned";
	}

	/**
	 * Static, needing only the unit and the registry, so callers without a Summoned instance, such
	 * as the deferred task below, can remove a unit.
	 */
	public static void unsummon(final GameObject go, final ObjectRegistry objectRegistry) {
		final BattleEngine battleEngine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// The death animation goes to every controller before the board delete event, and the turn
		// log line is broadcast last.
		final AnimationEvent animationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(go.getId());
		battleEngine.processEventOnAllControllers(animationEvent);
		final GameEvent event = gameEventFactory.createDeleteGameObjectBoardEvent(go);
		battleEngine.processEventOnAllControllers(event);
		final String resultText = go.getName() + " has been unsummoned";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	}

	public long getSummonerId() {
		return _summonerId;
	}

	@Override
	public Attribute recreateAttribute() {
		return this;
	}

	public static void actionSummonerGameObjectDeath(final long summonerGameObjectId, final ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final GameObject[] gameObjects = battleBoard.getGameObjects(true);
		for (final GameObject gameObject : gameObjects) {
			// getActiveAttribute yields null for units without this attribute, which the next
			// condition checks before reading the summoner id.
			final Summoned summoned = (Summoned) gameObject.getActiveAttribute(TYPE);
			if (summoned != null && summoned.getSummonerId() == summonerGameObjectId) {
				// Each matching unit gets its own invokeLatest task rather than being removed
				// while the board array is still being iterated.
				SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
					@Override
					public void run() {
						unsummon(gameObject, objectRegistry);
					}
				});
			}
		}
	}

}
