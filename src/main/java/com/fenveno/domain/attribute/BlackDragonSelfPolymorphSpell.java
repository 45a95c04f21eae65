/*
 * Lets a unit use a limited self-spell that swaps it for a newly built "blackdragon" unit.
 * actionActivate works on a deep copy of the caster: it deducts magic points, counts down uses
 * and, if a DontPaint marker was removed, runs the activation variable and conversation. It then
 * builds the morph, moves the upgrade level and loot onto it, scales hit points by the ratio of
 * the two units' maximum HP and attaches a DragonPolymorph that holds a further copy of the
 * caster. Fade-out, fade-in and board-update events go to every controller in a fixed order, and a
 * turn-log line is broadcast at the end.
 */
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

public class BlackDragonSelfPolymorphSpell extends SelfActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;
	public static final String TYPE = BlackDragonSelfPolymorphSpell.class
			.getSimpleName();
	/**
	 * Rolled once per cast, and the result is handed to DragonPolymorph.
	 */
	private static final Dice dice = Dice.parseDice("3");

	public BlackDragonSelfPolymorphSpell() {
		super(0, 0.0, 1, 0, false, false, false);
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getUsesLeftTag() + "self)";
	}

	@Override
	public String getNameString() {
		return "Black Dragon Form";
	}

	@Override
	public String getDescriptionHtml() {
		return getPolymorphSelfIntoDescription("Black Dragon", dice)
				+ "<i>Hit Points are carried over to and from morphed units.</i><br>";
	}

	@Override
	public boolean isToRemove(GameObject gameObject,
			Set<String> currentAttributeTypes) {
		// Once the unit carries DragonPolymorph, meaning it is already morphed, this spell is
		// dropped from its attribute set; otherwise the superclass decides.
		if (currentAttributeTypes.contains(DragonPolymorph.TYPE))
			return true;
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep,
			ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry
				.lookupGameEventFactory();
		// Every change below is made on this deep copy, not on the object passed in; the
		// board-update events broadcast the copy, and a second copy of it is stored inside
		// DragonPolymorph.
		actionSource = actionSource.deepClone();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		actionSource.setMagicPoints(actionSource.getMagicPoints()
				- getCostMagicPoints());

		Attribute thisAttributeCloned = actionSource
				.getActiveAttribute(getType());
		// Uses are counted down on the copy's own instance of this attribute, and only when the
		// spell has a positive initial use count and is not unlimited.
		if (thisAttributeCloned != null && thisAttributeCloned.getUsesInit() > 0
				&& !thisAttributeCloned.isUnlimitedUses())
			thisAttributeCloned.setUsesLeft(thisAttributeCloned.getUsesLeft() - 1);

		// removeActiveAttribute reports whether DontPaint was present; only in that case do the
		// activation variable and then the conversation run, in that order.
		final boolean removedDontPaint = actionSource
				.removeActiveAttribute(DontPaint.TYPE);
		// check if there was a DontPaint temporary attribute
		if (removedDontPaint) {
			// play the conversation on activation!
			SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) actionSource
					.getActiveAttribute(SetVariableOnActivation.TYPE);
			if (setVariableOnActivation != null)
				setVariableOnActivation.executeSetVariable(actionSource,
						objectRegistry);
			ConversationOnActivation conversationOnActivation = (ConversationOnActivation) actionSource
					.getActiveAttribute(ConversationOnActivation.TYPE);
			if (conversationOnActivation != null)
				conversationOnActivation.playConversation(actionSource,
						objectRegistry);
		}

		GameObject polymorph = GameObjectFactory.createGameObject("blackdragon",
				false, actionSource.getId());

		// add the upgrade to the polymorph monster
		EnhancementAttribute upgradeAttribute = GameObjectAttributeHelper
				.createUpgradeAttribute(actionSource.getUpgradeLevel());
		if (upgradeAttribute != null)
			polymorph.addActiveAttribute(upgradeAttribute);

		// move loot from base monster to polymorph
		Loot loot = (Loot) actionSource.getActiveAttribute(Loot.TYPE);
		// Loot is taken off the caster before the copy stored in DragonPolymorph is made, so that
		// copy holds no loot and the morph is its only holder.
		if (loot != null) {
			actionSource.removeActiveAttribute(Loot.TYPE);
			polymorph.addActiveAttribute(loot);
		}

		// Morph-to-caster maximum HP ratio, for example 60 / 20 = 3.0. With it, 7 HP becomes
		// (int)(0.45 + 21.0) = 21. With a ratio of 1.5, 7 HP gives (int)(0.45 + 10.5) = 10,
		// because adding 0.45 and truncating rounds up only fractions of 0.55 or more.
		final double hpPolymorphMultiplier = (double) polymorph
				.getBattleMaxHitPoints() / (double) actionSource.getBattleMaxHitPoints();
		int result = dice.throwDice();
		DragonPolymorph polymorphAttribute = new DragonPolymorph(
				actionSource.deepClone(), hpPolymorphMultiplier, result);
		polymorph.addActiveAttribute(polymorphAttribute);
		polymorph.addActiveAttribute(new UnpolymorphSpell());

		// apply unique stats of base creature to morph
		polymorph.setName(actionSource.getName());
		polymorph.setCanBeRenamed(actionSource.canBeRenamed());
		polymorph.setColor(actionSource.getColor());
		polymorph.setTeamId(actionSource.getTeamId());
		polymorph.setExperience(actionSource.getExperience());
		polymorph.setExperiencePerHit(actionSource.getExperiencePerHit());
		polymorph.setRotationRadians(actionSource.getRotationRadians());
		polymorph.setCoordinates(actionSource.getCoordinates());
		// scale hit points in proportion to the max hit points of the morph
		polymorph.setHitPoints((int) (0.45d + (double) actionSource.getHitPoints()
				* hpPolymorphMultiplier));
		// The morph starts with zero move and attack points.
		polymorph.setMovePoints(0);
		polymorph.setAttackPoints(0);
		GameObjectHelper.refitGameObject(polymorph, new long[] { actionSource.getId() }, null, objectRegistry);

		// Events go out in this order: the caster fades out and is updated on the board at alpha
		// 0, then the morph is updated at alpha 0, fades in and is updated at alpha 1. Setting the
		// morph to alpha 0 before its first update keeps it hidden until the fade-in.
		AnimationEvent animationEvent1 = gameEventFactory
				.createPolymorphFadeOutGameObjectAnimationEvent(actionSource
						.getId());
		engine.processEventOnAllControllers(animationEvent1);
		actionSource.setSpriteAlpha(0.0f);
		GameEvent newEvent1 = gameEventFactory
				.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent1);
		polymorph.setSpriteAlpha(0.0f);
		GameEvent newEvent2 = gameEventFactory
				.createUpdateGameObjectBoardEvent(polymorph);
		engine.processEventOnAllControllers(newEvent2);

		AnimationEvent animationEvent2 = gameEventFactory
				.createPolymorphFadeInGameObjectAnimationEvent(polymorph.getId());
		engine.processEventOnAllControllers(animationEvent2);
		polymorph.setSpriteAlpha(1.0f);
		GameEvent newEvent3 = gameEventFactory
				.createUpdateGameObjectBoardEvent(polymorph);
		engine.processEventOnAllControllers(newEvent3);

		String resultText = actionSource.getName() + " morphed itself! ("
				+ getNameString() + ")";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

	@Override
	public boolean isActionActivateEnabled(GameObject gameObject,
			boolean unblocked) {
		// A SuppressingChainItem on the unit disables the spell; otherwise the superclass's checks
		// apply.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE))
			return false;
		return super.isActionActivateEnabled(gameObject, unblocked);
	}
}
