/*
 * Keeps a deep copy of a unit from when the morph is applied, counts down the morph's turns while
 * the morphed form is on the board, and ends the morph when that form dies, its turns run out or
 * the battle ends. actionActivate does the per-turn countdown. At the end it schedules, through
 * invokeLater, an unpolymorph event built with this attribute. triggerUnpolymorph takes the
 * morphed unit's id and puts the stored copy back in its place. It moves the copy to the morphed
 * unit's spot, scales its hit points back and swaps the two with fade animations.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Jousting;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public abstract class PolymorphAttribute extends Attribute {

	private static final long serialVersionUID = 2190451887863425310L;

	/**
	 * Copy of the unit from before the morph. triggerUnpolymorph updates it in place, and it is
	 * the object that returns to the board.
	 */
	private final GameObject _polymorphedGameObject;

	/**
	 * Divisor applied to the morphed form's hit points when the unit is restored; see
	 * triggerUnpolymorph.
	 */
	private final double _hpPolymorphMultiplier;

	public PolymorphAttribute(final GameObject polymorphedGameObject,
			final double hpPolymorphMultiplier,
			final int turns,
			final int activationPriority,
			final int statusIndicatorDisplayOrder) {
		super(20, activationPriority,
				statusIndicatorDisplayOrder, turns, 0, Integer.MAX_VALUE, false);
		// Deep clone, so changes made to the passed object after this point do not reach the
		// stored copy.
		this._polymorphedGameObject = polymorphedGameObject
				.deepClone();
		this._hpPolymorphMultiplier = hpPolymorphMultiplier;
	}

	@Override
	public void actionActivate(final GameObject actionSource,
							   final long actionStep,
							   final ObjectRegistry objectRegistry,
							   final BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// onBattleEnd forces this branch by setting the turns to -1.
		if (actionSource.isDead() || this._turnsLeft <= 0) {
			this._turnsLeft = 0;
			// Auto-activable attributes are cleared and this attribute is then added back, which
			// leaves it on the object for the scheduled unpolymorph event that is built with it.
			actionSource.removeAutoActivableAttributes();
			actionSource
					.addActiveAttribute(this);

			// The event is deferred and takes the controller of whichever team holds the turn when
			// it runs. So the controller argument is unused here and may be null, as onBattleEnd
			// passes it.
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
					final BattleController controller =
							engine.getController(gameFlow.getTurnTeamId());
					final GameEvent actionEvent =
							gameEventFactory.createUnpolymorphGameObjectProcessActionEvent(
									actionSource.getId(),
									PolymorphAttribute.this);
					engine.processEvent(controller, actionEvent);
				}
			});
		} else if (!this.isPermanent()) {
			this._turnsLeft--;
			actionSource.invalidateActiveAttributesCache();
			final GameEvent updateEvent =
					gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(updateEvent);
		}
	}

	@Override
	public boolean isToRemove(final GameObject gameObject,
			final Set<String> currentAttributeTypes) {
		// Always false, so the generic removal check never drops the morph; it ends only through
		// actionActivate.
		return false;
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Morphed" + " (" + getTurnsLeftInfoTag() + ")";
	}

	@Override
	public void onBattleEnd(final GameObject actionSource,
							final boolean wonBattle,
							final ObjectRegistry objectRegistry) {
		// -1 passes the turnsLeft <= 0 test in actionActivate even for a living unit, so ending
		// the battle always schedules the unpolymorph.
		this._turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
		actionActivate(actionSource, 0, objectRegistry,null);
	}

	@Override
	public String getDescriptionHtml() {
		return "<i>Unit has been morphed.</i><br>";
	}

	/**
	 * Puts the stored copy back in place of the morphed unit with the given id. Returns without
	 * any change if that id is not on the board.
	 */
	public void triggerUnpolymorph(final long polymorphedGameObjectId,
								   final ObjectRegistry objectRegistry) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory =
				objectRegistry.lookupGameEventFactory();
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// read morphed game object (with damages if any)
		GameObject polymorphedGameObject;
		try {
			polymorphedGameObject = battleBoard.getGameObject(polymorphedGameObjectId);
		} catch (UnknownGameObjectException e) {
			return;
		}
		// Later changes, such as its alpha, are made on this clone and reach the board only
		// through update events.
		polymorphedGameObject = polymorphedGameObject.deepClone();

		// move the stored original game object to the morphed one's position and
		// adjust its hp based on the morphed one and the morph multiplier
		this._polymorphedGameObject.setRotationRadians(polymorphedGameObject
				.getRotationRadians());

		this._polymorphedGameObject.setCoordinates(polymorphedGameObject
				.getCoordinates());

		this._polymorphedGameObject
				.setOriginalTurnCoordinates(polymorphedGameObject.getCoordinates());

		final Jousting jousting = (Jousting) this._polymorphedGameObject
				.getActiveAttribute(Jousting.TYPE);
		if (jousting != null) {
			jousting.setApplicable(battleBoard
					.isGameObjectUnblocked((this._polymorphedGameObject)));
		}

		// The division is truncated after adding 0.45, so fractions of .55 or more round up. For
		// example, 30 hp with multiplier 2 gives 15.45, which becomes 15, and 11 hp with
		// multiplier 4 gives 3.2, which becomes 3.
		int hp = (int)(0.45 + polymorphedGameObject.getHitPoints()
				/ this._hpPolymorphMultiplier);

		// A dead morphed form gives 0 hp. A living one never gets less than 1: 1 hp with
		// multiplier 4 gives 0.7, which is truncated to 0 and then raised to 1.
		if (polymorphedGameObject.isDead()) {
			hp = 0;
		}
		else if (hp <= 0) {
			hp = 1;
		}

		this._polymorphedGameObject.setHitPoints(hp);

		this._polymorphedGameObject.setExperience(polymorphedGameObject
				.getExperience());

		// Move and attack points are zeroed first. Only the alive branch gives them back, and only
		// during the restored unit's own team turn.
		this._polymorphedGameObject.setMovePoints(0);

		this._polymorphedGameObject.setAttackPoints(0);

		// morphed game object is dead
		if (polymorphedGameObject.isDead()) {
			this._polymorphedGameObject.invalidateActiveAttributesCache();
			// With hp already at 0, one point of damage is applied to the restored copy between
			// two cache invalidations, and then all controllers get a board update.
			this._polymorphedGameObject.damage(1, false, false,
					null, false, null, objectRegistry);
			this._polymorphedGameObject.invalidateActiveAttributesCache();
			final GameEvent updateEvent =
					gameEventFactory.createUpdateGameObjectBoardEvent(this._polymorphedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}
		// morphed game object is still alive
		else {
			// copy loot present in current game object to new one
			// (but not all attributes like morphed one)
			final Loot loot = (Loot) polymorphedGameObject
					.getActiveAttribute(Loot.TYPE);
			if (loot != null) {
				this._polymorphedGameObject.addActiveAttribute(loot);
			}

			// refit restored game object
			GameObjectHelper.refitGameObject(this._polymorphedGameObject,
					new long[] { this._polymorphedGameObject.getId() },
					null, objectRegistry);

			// restore move and attack points if it is the restored game object's team turn
			if (this._polymorphedGameObject.getBattleTeamId().equals(
					gameFlow.getTurnTeamId())) {

				this._polymorphedGameObject.setMovePoints(
						this._polymorphedGameObject.getInitTurnMovePoints());

				this._polymorphedGameObject.setAttackPoints(
						this._polymorphedGameObject.getInitTurnAttackPoints());
			}

			// make morphed game object disappear
			polymorphedGameObject.setSpriteAlpha(0);
			final GameEvent newEvent1 = gameEventFactory
					.createUpdateGameObjectBoardEvent(polymorphedGameObject);
			engine.processEventOnAllControllers(newEvent1);
			final AnimationEvent animationEvent1 =
					gameEventFactory.createPolymorphFadeOutGameObjectAnimationEvent(
							polymorphedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent1);

			// make restored game object appear
			this._polymorphedGameObject.setSpriteAlpha(0);
			final GameEvent newEvent2 = gameEventFactory
					.createUpdateGameObjectBoardEvent(this._polymorphedGameObject);
			engine.processEventOnAllControllers(newEvent2);
			final AnimationEvent animationEvent2 =
					gameEventFactory.createPolymorphFadeInGameObjectAnimationEvent(
							this._polymorphedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent2);
			this._polymorphedGameObject.setSpriteAlpha(1);
			final GameEvent newEvent3 =
					gameEventFactory.createUpdateGameObjectBoardEvent(this._polymorphedGameObject);
			engine.processEventOnAllControllers(newEvent3);
		}

		// add an entry to the battle log
		final String resultText = this._polymorphedGameObject.getName()
				+ " has been un-polymorphed!";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	}

	/**
	 * Returns the stored copy itself, not a clone, so callers see the changes triggerUnpolymorph
	 * makes.
	 */
	public GameObject getPolymorphedGameObject() {
		return this._polymorphedGameObject;
	}
}
