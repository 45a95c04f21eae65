package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.CaveMushroomsAchievement;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;

/**
 * Single-use item that confuses the unit for several turns and grants a one-time experience bonus.
 */
public class CaveMushroomItem extends SingleUseItemAttribute {

	private static final long serialVersionUID = 8561806663749748843L;

	public static final String TYPE = CaveMushroomItem.class.getSimpleName();

	private static final Dice dice = Dice.parseDice("1d3+1");

	public static final int EXPERIENCEPOINTS_BONUS = 100;

	public CaveMushroomItem() {
		super(122,
				0);
	}

	@Override
	public String getNameString() {
		return "Cave Mushroom";
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// RULE : potions are a one time use item so they have no uses left after use
		setUsed();

		// RULE : invisibility breaks if some actions / effects are done to the unit
		actionSource = actionSource.deepClone();
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Add the effect of making units confused for the dice throw plus one turns
		final int turns = dice.throwDice() + 1;
		final Confused confused = new Confused(turns);
		actionSource.addActiveAttribute(confused);

		// RULE : units gain +100 experience points for eating a Cave Mushroom 
		actionSource.addExperience(EXPERIENCEPOINTS_BONUS, true, objectRegistry);

		// visual effect
		final AnimationEvent animationEvent1 = gameEventFactory.createCaveMushroomGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(animationEvent1);

		// visual effect
		final AnimationEvent animationEvent2 = gameEventFactory.createConfusedGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(animationEvent2);

		// update board object
		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);
		
		// The achievement is unlocked only under a GUI controller, not for other controllers.
		if (controller.isGui()) {
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(CaveMushroomsAchievement.TYPE);
		}

		String resultText = actionSource.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		// activate the Confused attribute right away
		confused.actionActivate(actionSource, 0, objectRegistry, controller);
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
					+ getDoesntCountInPotionsLimitDescription()
					+ getDoesntUseTurnActionDescription()
					+ getPlusExperiencePointsOnceDescription(EXPERIENCEPOINTS_BONUS)
					+ getGivesConfusionDescription(dice)
					+ getSimulatedAttributesDescription()
					+ getCanUseAfterMoveDescription()
					+ getCannotBeUsedNextToEnemyDescription()
					+ getUndeadConstructElementalCannotUseDescription()
					+ getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "potion";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Plants, constructs, elementals and undead are refused before the base usability checks.
		if (gameObject.hasActiveAttribute(Plant.TYPE)) {
			// RULE : plants can't use potions
			return false;
		}
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			// RULE : constructs can't use potions
			return false;
		}
		if (gameObject.hasActiveAttribute(Elemental.TYPE)) {
			// RULE : elementals can't use potions
			return false;
		}
		if (gameObject.hasActiveAttribute(Undead.TYPE)) {
			// RULE : undeads can't use potions
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public boolean countTowardItemTypeLimit() {
		// RULE : cave mushroom items don't count towards the item type limit
		return false;
	}
}
