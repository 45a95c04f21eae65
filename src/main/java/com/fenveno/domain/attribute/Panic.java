/*
 * Drives a unit that has lost its nerve: each activation may run on-panic hooks, spend or forfeit
 * the unit's move and attack points, raise morale by one and make the unit retreat from enemies.
 * actionActivate holds the per-activation logic. The static actionGameObjectPanicked is the entry
 * for a unit that panics at once: it primes the unit's points and calls actionActivate with step 1
 * for a unit outside the turn team, or step 0 for one on it. The _skipNextTurn flag carries state
 * between these two paths, so a unit that panicked during the other team's turn loses its next own
 * turn. isToRemove keeps the attribute while morale is zero and drops it on high morale or death.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class Panic extends Attribute {

	private static final long serialVersionUID = -7908674488578119951L;
	public static final String TYPE = Panic.class.getSimpleName();
	/**
	 * Distance handed to processRetreat as the limit for fleeing from enemies.
	 */
	public static final double PANIC_DISTANCE_LIMIT = 8.0;

	/**
	 * Set when the unit panicked on an activation with step 1; the next activation that reaches
	 * the skip branch zeroes the unit's points, clears the flag and spends one turn of panic.
	 */
	private boolean _skipNextTurn;

	public Panic() {
		this(Integer.MAX_VALUE);
	}

	public Panic(int turns) {
		super(30,
			  10100,
			  60,
			  turns,
			  0,
			  Integer.MAX_VALUE,
			  false
		);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Unit will try to move away from enemies and escape battle<br>" +
			   getMoraleGainPerTurnSelfDescription(1) +
			   "<i>To escape battle, unit must stay near battlefield edge and exit</i><br>" + 
		       "<i>must be unguarded (no enemy units nearby).</i><br>";
	}

	@Override
	public String getNameString() {
		return "Panic";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// Nothing happens once the battle is over, nor for a dead unit or one held by Paralyzed or
		// StoneForm.
		if (gameFlow.isBattleOver()) {
			return;
		}

		if (actionSource.isDead()) {
			return;
		}

		if (actionSource.hasActiveAttribute(Paralyzed.TYPE, true)
			|| actionSource.hasActiveAttribute(StoneForm.TYPE, true))
		{
			// take no action with this GameObject
			return;
		}
		
		{
			// The on-panic hooks run before the move-point checks, so they fire on every
			// activation that gets this far, including ones that only forfeit the turn.
			final SetVariableOnPanic setVariableOnPanic = ((SetVariableOnPanic)actionSource.getActiveAttribute(SetVariableOnPanic.TYPE));
			if (setVariableOnPanic != null) {
				setVariableOnPanic.executeSetVariable(actionSource, objectRegistry);
			}

			final ConversationOnPanic conversationOnPanic = ((ConversationOnPanic)actionSource.getActiveAttribute(ConversationOnPanic.TYPE));
			if (conversationOnPanic != null) {
				conversationOnPanic.playConversation(actionSource, objectRegistry);
			}
		}
		
		// A unit that started the turn with move points but has used them all has already acted,
		// so panic does nothing more this activation.
		if (actionSource.getMovePoints() <= 0 && actionSource.getInitTurnMovePoints() > 0) {
			return;
		}

		// Skip branch, taken for the flag from an earlier step-1 panic or for a unit with no move
		// points at turn start: the turn is forfeited, one turn of panic is spent and clients
		// receive the updated unit.
		if (_skipNextTurn || actionSource.getInitTurnMovePoints() <= 0) {
			actionSource.setMovePoints(0);
			actionSource.setAttackPoints(0);
			_skipNextTurn = false;
			_turnsLeft--;
			actionSource.invalidateActiveAttributesCache();
			
			final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(updateEvent);
			
			return;
		}

		// Step 1 comes from actionGameObjectPanicked for a unit outside the turn team; setting the
		// flag here sends that unit's next own turn through the skip branch above.
		if (actionStep == 1) {
			_skipNextTurn = true;
		}

		AnimationEvent animationEvent = gameEventFactory.createPanicGameObjectAnimationEvent(actionSource.getId(), false);
		engine.processEventOnAllControllers(animationEvent);

		// While the flag is set the log line is left to actionGameObjectPanicked, which broadcasts
		// it after this call returns.
		if (!_skipNextTurn) {
			TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " panicked!", objectRegistry); 
		}

		// Morale recovery and the turn countdown happen only on the unit's own team turn, so a
		// step-1 panic during the enemy turn spends no panic turns here.
		if (actionSource.getBattleTeamId().equals(gameFlow.getTurnTeamId())) {
			if (actionSource.hasActiveAttribute(Paralyzed.TYPE, true)
				|| actionSource.hasActiveAttribute(StoneForm.TYPE, true)
				|| actionSource.hasActiveAttribute(SleepV2.TYPE, true)
				|| actionSource.hasActiveAttribute(NoAction.TYPE, true))
			{
				// spells/attributes paralyzed, stone form, sleep and 'no action' override panic
			}
			else {
				// Example: morale 0 with battle-start morale 5 rises to 1 this turn; at or above
				// the starting morale nothing is added.
				if (actionSource.getMorale() < actionSource.getBattleInitMorale()) {
					// unit is panicked, we increase morale level with each turn if needed
					actionSource.increaseMorale(1, false, objectRegistry);
				}

				// panic duration is decremented only on unit's own turn
				_turnsLeft--;
				actionSource.invalidateActiveAttributesCache();
			}
		}

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// run away from enemies
		GameObjectActionProcessor.processRetreat(actionSource, 
			PANIC_DISTANCE_LIMIT, 
			actionSource.hasActiveAttribute(Hero.TYPE, true) ? false : true,
			controller,
			objectRegistry); 
	}

	/**
	 * Makes a unit found by id panic outside its normal activation; it returns quietly if the unit
	 * is unknown, dead, paralyzed, in stone form or has no active Panic.
	 */
	public static void actionGameObjectPanicked(long panickedGameObjectId,
												  ObjectRegistry objectRegistry) 
	{
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		// The turn team's controller is passed to actionActivate even when the panicking unit
		// belongs to the other team.
		final BattleController controller = engine.getController(gameFlow.getTurnTeamId());

		GameObject panickedGameObject;
		try {
			panickedGameObject = battleBoard.getGameObject(panickedGameObjectId);
		} catch (UnknownGameObjectException e) {
			return;
		}

		if (panickedGameObject.isDead() )
		{
			return;
		}

		if (panickedGameObject.hasActiveAttribute(Paralyzed.TYPE, true)
			|| panickedGameObject.hasActiveAttribute(StoneForm.TYPE, true))
		{
			return;
		}

		if (!panickedGameObject.hasActiveAttribute(TYPE)) 
		{
			return;
		}

		// A unit outside the turn team always acts; a turn-team unit acts only while it still has
		// move points.
		final boolean enemyGameObject = !panickedGameObject.getBattleTeamId().equals(gameFlow.getTurnTeamId());

		if (enemyGameObject || panickedGameObject.getMovePoints() > 0) {
			final Panic panic = (Panic)panickedGameObject.getActiveAttribute(TYPE);
			// One move point keeps actionActivate past its already-acted check, and zero attack
			// points stop any attack. Example: an enemy unit with 0 points gets 1; step 1 sets
			// _skipNextTurn, so it retreats now and loses its own next turn.
			panickedGameObject.setMovePoints(1);
			panickedGameObject.setAttackPoints(0);

			long actionStep = enemyGameObject ? 1 : 0;

			panic.actionActivate(panickedGameObject, actionStep, objectRegistry, controller);
			if (!enemyGameObject) {
				// actionActivate has already written the log for a unit of the turn team
				return;
			}
		} 
		else {
			// Panic does not matter if unit already acted

			AnimationEvent animationEvent = gameEventFactory.createPanicGameObjectAnimationEvent(panickedGameObject.getId(), false);
			engine.processEventOnAllControllers(animationEvent);

			// On this path the points are zeroed and the update is broadcast, but the unit does
			// not retreat and no panic turn is spent.
			panickedGameObject.setMovePoints(0);
			panickedGameObject.setAttackPoints(0);
			
			final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(panickedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}

		// Reached for the other team's units and for the already-acted case; both need the log
		// line that actionActivate did not write.
		TurnLogHelper.broadcastTurnLogMessage(panickedGameObject.getName() + " panicked!", objectRegistry);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// -1 marks the countdown as expired at battle end, and the cache is invalidated so the new
		// count is picked up.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Order matters: a permanent panic is never removed, high morale cancels it even at zero
		// morale, and the zero-morale check keeps it before the base turn-count rule can expire
		// it.
		if (isPermanent()) { 
			// we don't need to run further checks if permanent
			return false; 
		}

		if (currentAttributeTypes.contains(HighMorale.TYPE)) {
			// panic and high morale are annulled
			return true;
		}

		// dead GameObject cannot panic
		if (gameObject.isDead()) {
			return true;
		}

		// panic is kept while morale is zero
		if (gameObject.getMorale() == 0) {
			return false;
		}
		
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	/**
	 * Lets other code set or clear the pending turn skip directly.
	 */
	public void setSkipNextTurn(boolean skipNextTurn) {
		_skipNextTurn = skipNextTurn;
	}
	
	public boolean isSkipNextTurn() {
		return _skipNextTurn;
	}

}
