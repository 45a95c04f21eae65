package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * Self-cast spell that turns the unit into a cave bear with the same id, position and team.
 */
public class CaveBearSelfPolymorphSpell extends SelfActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;

	public static final String TYPE = CaveBearSelfPolymorphSpell.class.getSimpleName();

	private static final Dice dice = Dice.parseDice("1d3+3");

	public CaveBearSelfPolymorphSpell() {
		super(3,
				0,
				Integer.MAX_VALUE,
				0,
				false,
				false,
				false);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPoints() + "MP, self)";
	}

	@Override
	public String getNameString() {
		return "Bear Form";
	}

	@Override
	public String getDescriptionHtml() {
		return getPolymorphSelfIntoDescription("Cave Bear", dice) + "<i>Hit Points are carried over to and from morphed units.</i><br>";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Dropped once the bear form is active, or when the unit also has the dire bear spell.
		if (currentAttributeTypes.contains(BearPolymorph.TYPE)) {
			// RULE : this spell is removed when under the polymorph effect
			return true;
		}

		if (currentAttributeTypes.contains(DireBearSelfPolymorphSpell.TYPE)) {
			// RULE : a unit can only have one self polymorph spell
			return true;
		}

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// work on a clone of the action source
		actionSource = actionSource.deepClone();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry); // RULE : invisibility breaks if some actions / effects are done to the unit

		// Deduct the magic points from the cloned action source
		actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());

		// find out if this atribute is still active (single use)
		final Attribute thisAttributeCloned = actionSource.getActiveAttribute(getType());

		// if it has limited uses reduce the uses left
		if (thisAttributeCloned != null
				&& thisAttributeCloned.getUsesInit() > 0
				&& !thisAttributeCloned.isUnlimitedUses()) {
			// Only limited-use copies are decremented; null means the attribute is already gone
			// from the unit.
			thisAttributeCloned.setUsesLeft(thisAttributeCloned.getUsesLeft() - 1);
		}

		// if the unit was not painted yet, trigger its activation variable and conversation
		final boolean removedDontPaint = actionSource.removeActiveAttribute(DontPaint.TYPE);
		// Activation hooks run only when DontPaint was actually removed, so they fire once per
		// unit.
		if (removedDontPaint) {
			final SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) actionSource.getActiveAttribute(SetVariableOnActivation.TYPE);
			if (setVariableOnActivation != null) {
				setVariableOnActivation.executeSetVariable(actionSource, objectRegistry);
			}

			final ConversationOnActivation conversationOnActivation = (ConversationOnActivation) actionSource.getActiveAttribute(ConversationOnActivation.TYPE);
			if (conversationOnActivation != null) {
				conversationOnActivation.playConversation(actionSource, objectRegistry);
			}
		}

		// Polymorph
		// create the polymorphed unit with the same id as the action source
		final GameObject polymorph = GameObjectFactory.createGameObject("cavebear", false, actionSource.getId());

		// Polymorphed units also get upgrade levels
		final EnhancementAttribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(actionSource.getUpgradeLevel());
		if (upgradeAttribute != null) {
			polymorph.addActiveAttribute(upgradeAttribute);
		}

		// transfer loot
		final Loot loot = (Loot) actionSource.getActiveAttribute(Loot.TYPE);
		if (loot != null) {
			// Moved, not copied: it is removed before the clone stored in BearPolymorph is made,
			// so only the bear holds the loot.
			actionSource.removeActiveAttribute(Loot.TYPE);
			polymorph.addActiveAttribute(loot);
		}

		// Scales current HP by the ratio of max HP; bear max 30 over unit max 20 gives 1.5.
		final double hpPolymorphMultiplier = (double) polymorph.getBattleMaxHitPoints() / (double) actionSource.getBattleMaxHitPoints();

		final int result = dice.throwDice();

		// The stored copy is taken after the MP cost, the use decrement and the loot removal.
		final BearPolymorph polymorphAttribute = new BearPolymorph(actionSource.deepClone(), hpPolymorphMultiplier, result);
		polymorph.addActiveAttribute(polymorphAttribute);
		polymorph.addActiveAttribute(new UnpolymorphSpell());

		// copy over some of the fields
		polymorph.setName(actionSource.getName());
		polymorph.setCanBeRenamed(actionSource.canBeRenamed());
		polymorph.setColor(actionSource.getColor());
		polymorph.setTeamId(actionSource.getTeamId());
		polymorph.setExperience(actionSource.getExperience());
		polymorph.setExperiencePerHit(actionSource.getExperiencePerHit());
		polymorph.setRotationRadians(actionSource.getRotationRadians());
		polymorph.setCoordinates(actionSource.getCoordinates());
		// Rounds with a 0.45 offset: 10 HP x 1.5 = 15.45 -> 15; 7 HP x 1.5 = 10.95 -> 10.
		polymorph.setHitPoints((int) (0.45d + (double) actionSource.getHitPoints() * hpPolymorphMultiplier));
		polymorph.setMovePoints(0); // RULE : after polymorph units are still for the turn
		polymorph.setAttackPoints(0); // RULE : after polymorph units are still for the turn

		GameObjectHelper.refitGameObject(polymorph, new long[] { actionSource.getId() }, null, objectRegistry);

		// visual effect
		{
			// Fade out and hide the original first, so both units are never fully visible at once.
			final AnimationEvent animationEvent = gameEventFactory.createPolymorphFadeOutGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent);

			// hide the original unit so that only the polymorph is shown
			actionSource.setSpriteAlpha(0);
			final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEvent);
		}

		// update the polymorphed unit on the board
		{
			// Sent at alpha 0 so the bear does not appear before its fade-in; alpha 1 afterwards
			// keeps it visible.
			polymorph.setSpriteAlpha(0);
			final GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(polymorph);
			engine.processEventOnAllControllers(newEvent2);

			final AnimationEvent animationEvent2 = gameEventFactory.createPolymorphFadeInGameObjectAnimationEvent(polymorph.getId());
			engine.processEventOnAllControllers(animationEvent2);

			polymorph.setSpriteAlpha(1);
			final GameEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(polymorph);
			engine.processEventOnAllControllers(newEvent3);
		}

		String resultText = actionSource.getName() + " morphed itself! (" + getNameString() + ")";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	}

	@Override
	public String getMarkerColor() {
		// bears are white
		return "white";
	}

	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// A unit holding SuppressingChainItem can't cast this, whatever the base checks allow.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}

		return super.isActionActivateEnabled(gameObject, unblocked);
	}
}
