/*
 * Shows at most one contextual tutorial hint per call during a campaign battle, plus single hints
 * on the recruitment screen. processNextBattleBoardHint first checks several guards: the feature
 * flag, a GUI controller, campaign data and the campaign's own team. It then tests hint conditions
 * in a fixed order and returns after the first one that fires, so the order of the blocks sets
 * each hint's priority. Every hint is keyed by a string in CampaignTransferableData. isShowHint
 * decides whether a key is still eligible, and setShowHint(key, true) is called just before the
 * hint is delivered. Battle hints go to the engine as events on the team's controller, while shop
 * hints go through a RunnableAfterHint callback.
 */
package com.fenveno.hint.processor;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.BribeSpell;
import com.fenveno.domain.attribute.ColdResistance;
import com.fenveno.domain.attribute.ControlElementalSpell;
import com.fenveno.domain.attribute.ControlPlantSpell;
import com.fenveno.domain.attribute.ControlUndeadSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.EnslaveSpell;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.FireResistance;
import com.fenveno.domain.attribute.HatchEggsOnDeath;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.MassSleepSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.Regrowth;
import com.fenveno.domain.attribute.ResurrectionSpell;
import com.fenveno.domain.attribute.SegmentedMove;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.StealItemSpell;
import com.fenveno.domain.attribute.SummonDwarfMinesSpell;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.ThrowScreamingSkullSpell;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.ShowHintAnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RunnableAfterHint;
import com.fenveno.utils.StringHelper;

/**
 * Holds only static methods and static fields, so no instance is ever needed. State shared between
 * calls lives only in the CampaignTransferableData hint flags and in the board and engine objects
 * looked up from the registry.
 */
public class HintsProcessor {

	/**
	 * Every triggered hint logs "Hint triggered: <key>" at debug level, so the debug log shows
	 * which branch fired on a given call.
	 */
	private final static Logger logger = LoggerFactory.getLogger(HintsProcessor.class.getSimpleName());

	// Last turn on which turn-based hints are shown
	private final static int MAX_TURN_HINTS = 5;

	/**
	 * Process next hint based on turn number and contents of battle board.
	 *
	 * @param teamId
	 * @param objectRegistry
	 */
	public final static void processNextBattleBoardHint(final String teamId, final ObjectRegistry objectRegistry) {

		// All four collaborators are looked up before the feature flag is read, so the registry
		// must be able to supply them even when hints are switched off.
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// A global switch that is read on every call; when it is off, nothing below runs and no
		// hint flag changes.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		// Only a controller that reports isGui receives hints; a missing controller for teamId or
		// a non-GUI controller ends the call at once.
		final BattleController controller = engine.getController(teamId);
		if (controller == null || !controller.isGui())
			return;

		// The campaign data drives all hint eligibility below and is also where the hint flags are
		// written back.
		final CampaignTransferableData campaignData = engine.getOriginalCampaignData();

		// Ignore custom battle
		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		// Display hints only for hero and his army
		if (!teamId.equals(campaignData.getTeamId())) {
			// teamId must be non-null here because equals is called on it; hints go only to the
			// team id stored in the campaign data.
			return;
		}

		int turnNo = 1;

		// This is one off hint, shown regardless of turn number
		if (campaignData.isShowHint("Hint-BattleBoard-ExplosiveBarrel") && !gameFlow.isDeployTurn()) {
			// Scans every board object and keeps the first living one whose type string is exactly
			// "explosivebarrel"; the loop stops at the first match, so with several barrels only
			// the earliest in array order gets focus.
			final GameObject[] gameObjects = battleBoard.getGameObjects();
			GameObject explosiveBarrelGameObject = null;
			for (final GameObject gameObject : gameObjects) {
				if (!gameObject.isDead() && "explosivebarrel".equals(gameObject.getType())) {
					explosiveBarrelGameObject = gameObject;
					break;
				}
			}

			// If no living barrel exists, the block does nothing and the flag is left alone, so
			// the check runs again on every later call until a barrel appears.
			if (explosiveBarrelGameObject != null) {
				// The barrel's own name and description form the hint; the description is passed
				// through StringHelper.insertHtmlBreaks before being wrapped in the html/body
				// tags.
				final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + explosiveBarrelGameObject.getName() + "</b><br><br>"
						+ StringHelper.insertHtmlBreaks(explosiveBarrelGameObject.getDescription(), 60, 0, false) + "</body></html>");

				// The focus event is dispatched before the hint event; every unit-specific block
				// below keeps this order: focus, flag update, log, then hint.
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(explosiveBarrelGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				// The flag is written before the hint event is sent, following the same sequence
				// as every other block in this method.
				campaignData.setShowHint("Hint-BattleBoard-ExplosiveBarrel", true);
				logger.debug("Hint triggered: Hint-BattleBoard-ExplosiveBarrel");

				engine.processEventOnController(teamId, hintEvent);
				// Returning here is what limits a call to one hint; any condition further down
				// waits for a later call.
				return;
			}
		}

		// This is one off hint, shown regardless of turn number
		if (campaignData.isShowHint("Hint-BattleBoard-HeroDamaged")) {
			// Looks only at this team's objects and takes the first that is alive, has an active
			// Hero attribute and reports isDamaged; this block has no deploy-turn guard.
			final GameObject[] ownGameObjects = battleBoard.getGameObjects(false, teamId);
			GameObject woundedHeroGameObject = null;
			for (final GameObject gameObject : ownGameObjects) {
				if (!gameObject.isDead() && gameObject.hasActiveAttribute(Hero.TYPE, true) && gameObject.isDamaged()) {
					woundedHeroGameObject = gameObject;
					break;
				}
			}

			// When no hero is damaged, control falls through to the next hint with the flag
			// unchanged.
			if (woundedHeroGameObject != null) {
				final GameEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body>Your hero has been hurt!<br><br><b>" + woundedHeroGameObject.getName() + "</b> is your avatar in game and battle is<br>"
								+ "immediately lost if it is killed.<br>" + "It is advised to always protect your hero.</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(woundedHeroGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-HeroDamaged", true);
				logger.debug("Hint triggered: Hint-BattleBoard-HeroDamaged");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// This is one off hint, shown regardless of turn number
		if (campaignData.isShowHint("Hint-BattleBoard-PermanentWound")) {
			// Takes the first own living unit that both has a permanent-wound attribute and is
			// damaged; an undamaged unit carrying the attribute does not trigger it.
			final GameObject[] ownGameObjects = battleBoard.getGameObjects(false, teamId);
			GameObject woundedGameObject = null;
			for (final GameObject gameObject : ownGameObjects) {
				if (!gameObject.isDead() && gameObject.hasPermanentWoundAttribute() && gameObject.isDamaged()) {
					woundedGameObject = gameObject;
					break;
				}
			}

			if (woundedGameObject != null) {
				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body><b>" + woundedGameObject.getName() + "</b> has been badly wounded!<br><br>" + "<i>Permanent wounds can be only cured outside of battle (in the recruitment screen).</i><br>"
								+ "<i>Units with low Hit Points have a higher chance of being wounded.</i><br>" + "</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(woundedGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-PermanentWound", true);
				logger.debug("Hint triggered: Hint-BattleBoard-PermanentWound");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// This is one off hint, shown regardless of turn number
		if (campaignData.isShowHint("Hint-BattleBoard-RangedBlocked")) {
			// Searches own units for the first living shooter or spellcaster that the board does
			// not report as unblocked.
			final GameObject[] ownGameObjects = battleBoard.getGameObjects(false, teamId);
			GameObject blockedGameObject = null;
			for (final GameObject gameObject : ownGameObjects) {
				if (!gameObject.isDead()) {
					// Either a ranged-attack attribute or spellcaster status qualifies a unit; the
					// block then asks battleBoard.isGameObjectUnblocked, so a caster standing far
					// from enemies does not match.
					if ((gameObject.hasRangedAttackAttribute() || gameObject.isSpellcaster()) && !battleBoard.isGameObjectUnblocked(gameObject)) {
						blockedGameObject = gameObject;
						break;
					}
				}
			}

			if (blockedGameObject != null) {
				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body><b>" + blockedGameObject.getName() + "</b> has been blocked by enemy!<br><br>" + "Shooters and spellcasters are very vulnerable to melee combat!<br>"
								+ "As long as enemy is standing next to your unit, the most of spells and ranged<br>"
								+ "attacks will be disabled.<br><br>" + "<i>Actions marked as 'unblockable' can be still used even when unit is blocked.</i><br>" + "</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(blockedGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-RangedBlocked", true);
				logger.debug("Hint triggered: Hint-BattleBoard-RangedBlocked");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Deploy turn hint is displayed during deploy turn only.
		if (campaignData.isShowHint("Hint-BattleBoard-DeployTurn") && gameFlow.isDeployTurn()) {
			// This hint is tied to no unit, so no focus event is sent; it fires only while
			// isDeployTurn is true, unlike most other checks, which skip the deploy turn.
			final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
					"<html><body>This battle starts with <b>Deploy Turn</b>.<br><br>" + "During Deploy Turn all players can move freely move their units<br>"
							+ "within predefined area. No attacks or other actions are allowed.<br><br>" + "Click on End Turn button when you placed all your units and<br>"
							+ "are ready to start battle.</body></html>");

			campaignData.setShowHint("Hint-BattleBoard-DeployTurn", true);
			logger.debug("Hint triggered: Hint-BattleBoard-DeployTurn");

			engine.processEventOnController(teamId, hintEvent);
			return;
		}

		// If sleep attribute is already set on some unit, display hint
		// immediately (but ignore units with "passive" attribute).
		if (campaignData.isShowHint("Hint-BattleBoard-Sleep") && !gameFlow.isDeployTurn()) {
			// Any team's unit counts here, not just the player's; the flag only records that at
			// least one qualifying sleeper exists.
			boolean isSleep = false;
			final GameObject[] gameObjects = battleBoard.getGameObjects();
			for (final GameObject gameObject : gameObjects) {
				// A unit qualifies only if it is alive, not Passive, currently has SleepV2 and
				// lacks DontPaint; for example, a sleeping unit that also has Passive is skipped.
				if (!gameObject.isDead() && !gameObject.hasActiveAttribute(Passive.TYPE, true) && gameObject.hasActiveAttribute(SleepV2.TYPE, true)
						// Ignore units with do not paint flag.
						&& !gameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
					isSleep = true;
					break;
				}
			}

			// The sleep hint names no unit and sends no focus event, because the loop keeps only a
			// boolean.
			if (isSleep) {
				final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body>Several units have the Sleep attribute. Sleeping units cannot perform any actions<br>"
								+ "during their turn until they wake up. Additionally, sleeping unit's Defence is 0.<br>"
								+ "<br>There are a few actions that can wake a sleeping unit:<br><br>" + "- Enemy unit stays close to sleeping unit. Alert distance is displayed when<br>"
								+ "hovering mouse pointer over sleeping unit.<br>"
								+ "Note: Enemy can quickly move beside sleeping unit without waking it up.<br>" + "<br>"
								+ "- Any player performs offensive action (like attack, offensive spell, etc)<br>"
								+ "Note: Not every spell is regarded as directly offensive.<br>" + "<br>"
								+ "<i>All units wake up at the same time but they will not be able to act immediately.</i>"
								+ "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-Sleep", true);
				logger.debug("Hint triggered: Hint-BattleBoard-Sleep");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Uses the same filter as the sleep check, with Invisibility in place of SleepV2: alive,
		// non-Passive, visible-paint units of any team.
		if (campaignData.isShowHint("Hint-BattleBoard-Invisibility") && !gameFlow.isDeployTurn()) {
			boolean isInvisibility = false;
			final GameObject[] gameObjects = battleBoard.getGameObjects();
			for (final GameObject gameObject : gameObjects) {
				if (!gameObject.isDead() && !gameObject.hasActiveAttribute(Passive.TYPE, true) && gameObject.hasActiveAttribute(Invisibility.TYPE, true)
						// Ignore units with do not paint flag.
						&& !gameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
					isInvisibility = true;
					break;
				}
			}

			if (isInvisibility) {
				final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body>Several units have Invisible attribute and cannot be seen by opponent!(that includes you as well as AI)<br><br>"
								+ "Invisible units can be found if opponent moves very close or if that<br>" + "unit attacks or uses any skill or spell.<br><br>"
								+ "Invisible units can be also found by area-effect attacks such as<br>" + "wave attacks, explosions, etc.<br><br>"
								+ "<i>Be aware that AI will try to sneak up on you and attack when you are not expecting it!</i><br>" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-Invisibility", true);
				logger.debug("Hint triggered: Hint-BattleBoard-Invisibility");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Requires a living, non-static unit of another team whose getItemAttributes(null, true)
		// list is non-empty.
		if (campaignData.isShowHint("Hint-BattleBoard-EnemyHasItem") && !gameFlow.isDeployTurn()) {
			boolean hasItem = false;
			final GameObject[] gameObjects = battleBoard.getGameObjects();
			for (final GameObject gameObject : gameObjects) {
				// Static objects and own units are excluded before the item list is queried, so
				// that query runs only for other teams' mobile objects.
				if (!gameObject.isDead() && !gameObject.isStatic()
						// Ignore own team
						&& !gameObject.getBattleTeamId().equals(teamId)
						&& gameObject.getItemAttributes(null, true).size() > 0) {
					hasItem = true;
					break;
				}
			}

			if (hasItem) {
				final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body><b>One of your enemies carries an item or artefact!</b><br><br>"
								+ "Items are indicated by the backpack icon above enemy unit.<br>"
								+ "Items can be stolen if any of your units has <u>Steal</u> skill and<br>later used or sold. Stolen potions can be used immediately.<br><br>"
								+ "<i>Cursed and quest items cannot be stolen</i><br>" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-EnemyHasItem", true);
				logger.debug("Hint triggered: Hint-BattleBoard-EnemyHasItem");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// If Global Attribute is set on this board, and it is turn 2, display
		// hint for this one-time attribute.
		final GlobalAttribute[] globalAttributes = battleBoard.getGlobalAttributes();
		// Fires only on turn 2 and only if the board has at least one global attribute; turn 2
		// lies within MAX_TURN_HINTS of 5, so the inner check passes whenever the outer one does.
		if (globalAttributes.length > 0 && gameFlow.getTurnNumber() == 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {
				// Only the first global attribute in the array is considered; the key is built
				// from its type, giving each global attribute type its own flag, e.g. type
				// "<type>" maps to "Hint-BattleBoard-GlobalAttribute-<type>".
				final String globalAttributeType = globalAttributes[0].getType();
				if (campaignData.isShowHint("Hint-BattleBoard-GlobalAttribute-" + globalAttributeType)) {
					final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
							"<html><body>This battle has a special condition:<br><br><b>" + globalAttributes[0].getInfoString() + "</b><br>" + globalAttributes[0].getDescriptionHtml()
									+ "</body></html>");

					campaignData.setShowHint("Hint-BattleBoard-GlobalAttribute-" + globalAttributeType, true);
					logger.debug("Hint triggered: Hint-BattleBoard-GlobalAttribute-" + globalAttributeType);

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		// Outside the deploy turn, finds the first own, living, non-static unit with an active
		// PhysicalResistance attribute.
		if (campaignData.isShowHint("Hint-BattleBoard-PhysicalResistance") && !gameFlow.isDeployTurn()) {
			GameObject gameObject = null;
			Attribute attribute = null;
			final GameObject[] gameObjects = battleBoard.getGameObjects();
			for (final GameObject gameObjectTmp : gameObjects) {
				// attribute is reassigned for every qualifying unit and gameObject is set only on
				// a match, so a non-null attribute after the loop always comes with its owner.
				if (!gameObjectTmp.isDead() && !gameObjectTmp.isStatic() && gameObjectTmp.getBattleTeamId().equals(teamId)) {
					attribute = gameObjectTmp.getActiveAttribute(PhysicalResistance.TYPE);
					if (attribute != null) {
						gameObject = gameObjectTmp;
						break;
					}
				}
			}

			// Elemental damage types are named in the text, but the hint itself depends only on
			// the attribute being present.
			if (attribute != null) {
				final GameEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body><b>" + gameObject.getName() + "</b> has skill:<br><br>" + "<b>" + attribute.getInfoString() + "</b><br><br>"
								+ "Units with <u>Physical Resistance</u> are very difficult to<br>"
								+ "hurt via normal attack. However, all elemental attacks, such as<br>"
								+ "fire-based, lightning-based, cold-based or poison/acid-based<br>" + "(only poisonable units) will ignore this protection!<br>"
								+ "</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(gameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-PhysicalResistance", true);
				logger.debug("Hint triggered: Hint-BattleBoard-PhysicalResistance");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}

		}

		// This should appear only on second turn
		if (campaignData.isShowHint("Hint-BattleBoard-SpaceHidesGui") && gameFlow.getTurnNumber() == 2L) {
			// Turn 2 is within MAX_TURN_HINTS, so this branch always runs once the outer condition
			// holds.
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				final ShowHintAnimationEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body>Pressing <b>[Space]</b> toggles the UI.<br><br>" + "<i>(Helpful if icons cover units)</i>" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-SpaceHidesGui", true);
				logger.debug("Hint triggered: Hint-BattleBoard-SpaceHidesGui");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Turn-window hints from here on are eligible from turn 2 through turn MAX_TURN_HINTS (5);
		// outside that range they are skipped, and the flag stays unchanged.
		if (campaignData.isShowHint("Hint-BattleBoard-MultiEnemies") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				// Counter of active team ids on map. 'Neutrals' team is
				// ignored. Only display hint, when there's more than two teams
				// on board.
				int activeTeamsCount = 0;

				// Counts teams with at least one qualifying unit; the "Neutrals" team id is never
				// counted.
				final String[] teamIds = battleBoard.getTeamIds();
				for (final String tmpTeamId : teamIds) {
					if (!"Neutrals".equals(tmpTeamId)) {
						// The team's objects are filtered by the DontPaint and Passive attribute
						// types, and the team counts only if anything remains.
						GameObject[] gameObjects = battleBoard.getGameObjects(true, tmpTeamId);
						// If there is at least one non-passive unit with
						// visible paint, then we assume there is active team
						// on board.
						gameObjects = GameObjectHelper.filterByAttributes(gameObjects, new String[] { DontPaint.TYPE, Passive.TYPE }, true);
						if (gameObjects.length > 0)
							activeTeamsCount++;
					}
				}

				// More than two counted teams are needed: for example, the player, one enemy and
				// Neutrals give 2, so no hint, while the player plus two enemy teams gives 3 and
				// the hint fires.
				if (activeTeamsCount > 2) {

					final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
							"<html><body>In this battle, there are several independent enemy groups.<br><br>"
									+ "Enemies belonging to different groups (distinguished by<br>"
									+ "different colors on their sprite's base circle) will fight each<br>"
									+ "other and the player as well.<br><br>" + "<i>It's the player's decision if he wants to hop into the fight<br>"
									+ "right away or wait until his enemies weaken each other.</i><br>" + "</body></html>");

					campaignData.setShowHint("Hint-BattleBoard-MultiEnemies", true);
					logger.debug("Hint triggered: Hint-BattleBoard-MultiEnemies");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		// Any living unit on the board carrying DontReplace triggers this, whichever team it
		// belongs to.
		if (campaignData.isShowHint("Hint-BattleBoard-ControllableDontReplace") && !gameFlow.isDeployTurn()) {
			boolean isControllableDontReplace = false;
			final GameObject[] gameObjects = battleBoard.getGameObjects();
			for (final GameObject gameObject : gameObjects) {
				if (!gameObject.isDead() && gameObject.hasActiveAttribute(DontReplace.TYPE)) {
					isControllableDontReplace = true;
					break;
				}
			}

			if (isControllableDontReplace) {
				final ShowHintAnimationEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body>In this level you will be able to controll an additional team.<br>"
								+ "Additional units are marked by a different base color.<br><br>" + "Depending on scenario, additional units might join you after battle.</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-ControllableDontReplace", true);
				logger.debug("Hint triggered: Hint-BattleBoard-ControllableDontReplace");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-Terror") && !gameFlow.isDeployTurn()) {
			// Picks the first object with an active TerrorGlobal; there is no isDead or team
			// check, so an enemy source also qualifies.
			final GameObject[] gameObjects = battleBoard.getGameObjects(true);
			GameObject terrorGameObject = null;
			Attribute terrorAttribute = null;
			for (final GameObject gameObject : gameObjects) {
				if (gameObject.hasActiveAttribute(TerrorGlobal.TYPE)) {
					// The cast to TerrorGlobal relies on getActiveAttribute returning that class
					// for TerrorGlobal.TYPE; only getInfoString is used afterwards.
					terrorAttribute = (TerrorGlobal) gameObject.getActiveAttribute(TerrorGlobal.TYPE);
					terrorGameObject = gameObject;
					break;
				}
			}

			if (terrorGameObject != null) {
				final GameEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body><b>" + terrorGameObject.getName() + "</b> has skill:<br><br>" + "<b>" + terrorAttribute.getInfoString() + "</b><br><br>"
								+ "Terror will initially affect morale of opposite units and<br>" + "might cause them to panic and run away!<br>"
								+ "Units with <u>Ironmind</u> are unaffected.<br>" + "</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(terrorGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-Terror", true);
				logger.debug("Hint triggered: Hint-BattleBoard-Terror");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Needs a dead own unit with an active Regrowth attribute, so it can fire only after such
		// a unit has been killed during turns 2 to 5.
		if (campaignData.isShowHint("Hint-BattleBoard-Regrowth") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				final GameObject[] ownGameObjects = battleBoard.getGameObjects(false, teamId);
				GameObject regrowthGameObject = null;
				for (final GameObject gameObject : ownGameObjects) {
					// The isDead test is positive here, unlike most checks, because the hint
					// explains recovery after death.
					if (gameObject.isDead() && gameObject.hasActiveAttribute(Regrowth.TYPE)) {
						regrowthGameObject = gameObject;
						break;
					}
				}

				if (regrowthGameObject != null) {
					final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + regrowthGameObject.getName() + "</b> has been killed.<br>"
							+ "However, don't worry! This unit has <b>Regrowth</b> attribute<br>" + "and will auto-recover after battle.<br>" + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(regrowthGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-Regrowth", true);
					logger.debug("Hint triggered: Hint-BattleBoard-Regrowth");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-Resistance") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				// Scans objects of all teams, with no liveness check, for any of four elemental
				// resistances.
				final GameObject[] gameObjects = battleBoard.getGameObjects(true);
				GameObject resistanceGameObject = null;
				Attribute resistanceAttribute = null;
				// Resistances are tried in a fixed order (fire, cold, poison, lightning) for each
				// unit; the first non-null result stops both the per-unit chain and the loop.
				for (final GameObject gameObject : gameObjects) {
					if (resistanceAttribute == null) {
						resistanceAttribute = gameObject.getActiveAttribute(FireResistance.TYPE);
					}
					if (resistanceAttribute == null) {
						resistanceAttribute = gameObject.getActiveAttribute(ColdResistance.TYPE);
					}
					if (resistanceAttribute == null) {
						resistanceAttribute = gameObject.getActiveAttribute(PoisonResistance.TYPE);
					}
					if (resistanceAttribute == null) {
						resistanceAttribute = gameObject.getActiveAttribute(LightingResistance.TYPE);
					}

					if (resistanceAttribute != null) {
						resistanceGameObject = gameObject;
						break;
					}
				}

				if (resistanceAttribute != null) {
					final GameEvent hintEvent = gameEventFactory
							.createShowHintAnimationEvent("<html><body><b>" + resistanceGameObject.getName() + "</b> has resistance:<br><br>" + "<b>" + resistanceAttribute.getInfoString()
									+ "</b><br><br>" + "Resistances greatly lower damage if unit is hit<br>"
									+ "with that particular attack or spell type.<br>" + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(resistanceGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-Resistance", true);
					logger.debug("Hint triggered: Hint-BattleBoard-Resistance");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-SummonDwarfMine") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				// Any team's unit with SummonDwarfMinesSpell qualifies; attribute is overwritten
				// per unit, and the loop breaks as soon as one is found.
				final GameObject[] gameObjects = battleBoard.getGameObjects(true);
				GameObject gameObject = null;
				Attribute attribute = null;
				for (final GameObject gameObjectTmp : gameObjects) {
					attribute = gameObjectTmp.getActiveAttribute(SummonDwarfMinesSpell.TYPE);
					if (attribute != null) {
						gameObject = gameObjectTmp;
						break;
					}
				}

				if (attribute != null) {
					final GameEvent hintEvent = gameEventFactory
							.createShowHintAnimationEvent("<html><body><b>" + gameObject.getName() + "</b> has special skill:<br><br>" + "<b>" + attribute.getInfoString() + "</b><br><br>"
									+ "Skilfully placed Dwarven Mines make superior defense against enemy charge.<br>"
									+ "Dwarf Mine needs to be manually activated and detonations can also hurt your allies!<br>" + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(gameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-SummonDwarfMine", true);
					logger.debug("Hint triggered: Hint-BattleBoard-SummonDwarfMine");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		// This is one off hint, shown regardless of turn number
		if (campaignData.isShowHint("Hint-BattleBoard-PassiveDamageSpawnsNeutral") && !gameFlow.isDeployTurn()) {
			// Searches every object for a living, Passive, damaged object that has
			// HatchEggsOnDeath; undamaged egg objects do not trigger it.
			final GameObject[] allGameObjects = battleBoard.getGameObjects(false);
			GameObject woundedPassiveSpawnsNeutralGameObject = null;
			for (final GameObject gameObject : allGameObjects) {
				// All four conditions must hold at once: alive, HatchEggsOnDeath active, Passive
				// active and damaged.
				if (!gameObject.isDead() && gameObject.hasActiveAttribute(HatchEggsOnDeath.TYPE) && gameObject.hasActiveAttribute(Passive.TYPE, true) && gameObject.isDamaged()) {
					woundedPassiveSpawnsNeutralGameObject = gameObject;
					break;
				}
			}

			if (woundedPassiveSpawnsNeutralGameObject != null) {
				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body><b>" + woundedPassiveSpawnsNeutralGameObject.getName() + "</b> was damaged!<br><br>"
								+ "Some of passive objects on this level could be destroyed and will<br>" + "spawn a number of neutral units.<br><br>"
								+ "Neutral units will fight every other team and might give you <br>" + "an advantage. Beware, your enemy will use this effect as well!</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(woundedPassiveSpawnsNeutralGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-PassiveDamageSpawnsNeutral", true);
				logger.debug("Hint triggered: Hint-BattleBoard-PassiveDamageSpawnsNeutral");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Looks for an own living unit whose grenade or skull-throw ability has limited charges
		// and has already been used at least once.
		if (campaignData.isShowHint("Hint-BattleBoard-LimitedCharges") && !gameFlow.isDeployTurn()) {
			final GameObject[] ownGameObjects = battleBoard.getGameObjects(false, teamId);
			GameObject shooterGameObject = null;
			ActionableAttribute shootAttribute = null;
			for (final GameObject gameObject : ownGameObjects) {
				if (!gameObject.isDead()) {
					// FireGrenadeSpell is read first; ThrowScreamingSkullSpell is read only when
					// no grenade attribute was found, so a unit with both is judged by its grenade
					// alone.
					if (shootAttribute == null)
						shootAttribute = (FireGrenadeSpell) gameObject.getActiveAttribute(FireGrenadeSpell.TYPE);
					if (shootAttribute == null)
						shootAttribute = (ThrowScreamingSkullSpell) gameObject.getActiveAttribute(ThrowScreamingSkullSpell.TYPE);

					// Limited action charges. Skip unlimited action charges and
					// if charges has not been used, yet.
					if (shootAttribute != null && (shootAttribute.isUnlimitedUses() || shootAttribute.getUsesLeft() >= shootAttribute.getUsesInit()))
						shootAttribute = null;

					// After the reset above, a non-null attribute means limited and partly spent;
					// for example, usesInit 3 with usesLeft 3 is cleared, while usesLeft 2 keeps
					// it and selects the unit.
					if (shootAttribute != null) {
						shooterGameObject = gameObject;
						break;
					}
				}
			}

			if (shooterGameObject != null) {
				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + shooterGameObject.getName() + "</b> has a special attribute:<br><br>" + "<b>"
						+ shootAttribute.getInfoString() + "</b><br><br>" + "<i>This skill has limited ammunition! Make every shot count.</i><br>" + "</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(shooterGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-LimitedCharges", true);
				logger.debug("Hint triggered: Hint-BattleBoard-LimitedCharges");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// Checked only once the battle is over and this team is the winner; it does not depend on
		// the turn number.
		if (campaignData.isShowHint("Hint-BattleBoard-RaiseUnit") && gameFlow.isBattleOver() && teamId.equals(gameFlow.getWinnerTeamId())) {
			final GameObject[] ownGameObjects = battleBoard.getGameObjects(false, teamId);
			GameObject[] targetableOwnGameObjects;
			Attribute raiseUnitAttribute = null;
			GameObject selectedGameObject = null;
			// The labelled loop exits both levels as soon as a suitable caster is found, so the
			// first qualifying unit in array order is used.
			search: for (final GameObject gameObject : ownGameObjects) {
				if (!gameObject.isDead()) {
					for (final Attribute attribute : gameObject.getActiveAttributes()) {
						if (attribute instanceof ResurrectionSpell || attribute instanceof RaiseDeadSpell) {
							// A resurrection or raise-dead spell counts only if
							// filterTargetableGameObjects, given the caster and the full own-team
							// list, returns at least one target.
							targetableOwnGameObjects = ((ActionableAttribute) attribute).filterTargetableGameObjects(gameObject, ownGameObjects);
							if (targetableOwnGameObjects.length > 0) {
								raiseUnitAttribute = attribute;
								selectedGameObject = gameObject;
								break search;
							}
						}
					}
				}
			}

			if (raiseUnitAttribute != null) {
				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent(
						"<html><body><b>" + selectedGameObject.getName() + "</b> has special skill:<br><br>" + "<b>" + raiseUnitAttribute.getInfoString() + "</b><br><br>"
								+ "This skill allows to bring a dead unit back to your army<br>" + "and carry it over to the next level. It is generally advised<br>"
								+ "to reduce your losses as much as possible before continuing.</body></html>");
				final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(selectedGameObject.getId());
				engine.processEventOnController(teamId, focusEvent);

				campaignData.setShowHint("Hint-BattleBoard-RaiseUnit", true);
				logger.debug("Hint triggered: Hint-BattleBoard-RaiseUnit");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// This should appear only on second turn
		if (campaignData.isShowHint("Hint-BattleBoard-DisplayKeys") && gameFlow.getTurnNumber() == 2L) {
			// Shown on turn 2 only; since each call delivers one hint, this and the other turn-2
			// hints appear only if enough calls happen while the turn is still 2.
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				final ShowHintAnimationEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body>" + "Press [1], [2] or [3] to zoom<br><br>" + "[M] - Toggle unit status<br>" + "[N] - Toggle unit names<br>"
								+ "[T] - Toggle accessible areas on map<br>" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-DisplayKeys", true);
				logger.debug("Hint triggered: Hint-BattleBoard-DisplayKeys");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-RandomItem") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				boolean treasureChestFlag = false;

				// The chest search scans all objects, alive and of any team, for a living object
				// of type "treasurechest" or "treasurechestmagic".
				final GameObject[] allGameObjects = battleBoard.getGameObjects(false);
				for (final GameObject gameObject : allGameObjects) {
					if (!gameObject.isDead() && ("treasurechest".equals(gameObject.getType()) || "treasurechestmagic".equals(gameObject.getType()))) {
						treasureChestFlag = true;
						break;
					}
				}

				// Only display the hint if there is treasure chest somewhere on
				// map. Otherwise, it's confusing.
				if (treasureChestFlag) {
					// If no chest is found, the flag stays eligible, and a later call in turns 2
					// to 5 may still show the hint if a chest is found then.
					final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>"
							+ "<i>Upgrade your heroes early in the campaign for better loot.</i><br><br>" + "Most treasure is randomly generated at the start of the<br>"
							+ "campaign. Loot might vary between playthroughs.<br>" + "</body></html>");

					campaignData.setShowHint("Hint-BattleBoard-RandomItem", true);
					logger.debug("Hint triggered: Hint-BattleBoard-RandomItem");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}

			}
		}

		// This should appear only on second turn
		if (campaignData.isShowHint("Hint-BattleBoard-AutoCollect") && gameFlow.getTurnNumber() == 2L) {
			// A turn-2-only hint with no board condition; earlier turn-2 hints that fire in the
			// same call push it to a later call.
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				final ShowHintAnimationEvent hintEvent = gameEventFactory
						.createShowHintAnimationEvent("<html><body>" + "Turning on Auto-Collect Items from Configuration/Misc menu<br>"
								+ "will gather all items from map after won battle.</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-AutoCollect", true);
				logger.debug("Hint triggered: Hint-BattleBoard-AutoCollect");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// This should appear only on second turn
		if (campaignData.isShowHint("Hint-BattleBoard-ShortcutKeys") && gameFlow.getTurnNumber() == 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				// A turn-2-only hint with no board condition, listing the shortcut keys as fixed
				// text; keys added elsewhere need a matching line here.
				final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>" + "SHORTCUT KEYS<br><br>" + "[F1] - Display shortcut keys<br>"
						+ "[F2] - Help<br>" + "Press [1], [2] or [3] to zoom<br>" + "[Space] - Toggle UI<br>" + "[Tab] - Next unit<br>"
						+ "[Arrow Keys / Mouse Dragging] - Navigate battlefield<br>" + "[F] - Toggle smart camera<br>" + "[H] - View Tutorial<br>" + "[L] - Toggle action log<br>"
						+ "[M] - Toggle unit status<br>" + "[N] - Toggle unit names<br>" + "[S] - Show status monitor<br>" + "[T] - Toggle accessible areas on map<br>"
						+ "[PrtScr] - save screenshot to game home folder" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-ShortcutKeys", true);
				logger.debug("Hint triggered: Hint-BattleBoard-ShortcutKeys");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-ActiveNeutralObjects") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				// Looks for any living object whose Passive attribute reports isRemoveOnAttack; a
				// Passive attribute without that setting does not count.
				final GameObject[] gameObjects = battleBoard.getGameObjects();
				boolean activeNeutralObjects = false;
				for (final GameObject gameObject : gameObjects) {
					if (!gameObject.isDead()) {
						// The result is cast to Passive so that isRemoveOnAttack can be read; a
						// null result skips the object.
						final Passive passive = (Passive) gameObject.getActiveAttribute(Passive.TYPE);
						if (passive != null && passive.isRemoveOnAttack()) {
							activeNeutralObjects = true;
							break;
						}
					}
				}

				if (activeNeutralObjects) {
					final ShowHintAnimationEvent hintEvent = gameEventFactory
							.createShowHintAnimationEvent("<html><body>This battle features passive neutral objects, that might have<br>impact on both yours and enemy units.<br><br>"
									+ "Some neutral objects have positive or negative auras that will<br>affect all nearby units.<br>"
									+ "Once attacked, some neutral units might stop being passive and<br>attack everyone nearby.<br><br>"
									+ "<i>Neutral objects can be destroyed.</i><br>" + "</body></html>");

					campaignData.setShowHint("Hint-BattleBoard-ActiveNeutralObjects", true);
					logger.debug("Hint triggered: Hint-BattleBoard-ActiveNeutralObjects");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-Magician") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				boolean isMagician = false;
				// Any own unit with a positive battle maximum of magic points qualifies; no isDead
				// check is made on this list.
				final GameObject[] ownGameObjects = battleBoard.getGameObjects(true, teamId);
				for (final GameObject gameObject : ownGameObjects) {
					if (gameObject.getBattleMaxMagicPoints() > 0) {
						isMagician = true;
						break;
					}
				}

				if (isMagician) {
					final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>"
							+ "One of your units has special abilities which can be activated from<br>"
							+ "the unit's menu (right-click on unit).<br><br>"
							+ "The Unit's current level of magic power (MP) is indicated by the yellow bar,<br>"
							+ "just below the red life bar. This lets you know how much magic the unit has left.<br><br>"
							+ "Spells have various magic power costs associated with them.<br>"
							+ "Magic slowly regenerates when the caster does not perform any actions on his or<br>her turn. (Note: moving is not considered to be an action).<br>"
							+ "<br><i>If your magic-using unit is engaged in melee combat, special abilities like magic<br>"
							+ "casting are usually blocked. It's important to try to keep your casters out of enemy<br>" + "reach.</i>" + "</body></html>");

					campaignData.setShowHint("Hint-BattleBoard-Magician", true);
					logger.debug("Hint triggered: Hint-BattleBoard-Magician");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-StealableItem") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				boolean isStealableItem = false;

				// The steal check runs in two stages: first confirm that an own living unit has
				// StealItemSpell, and only then scan enemies.
				boolean hasSteal = false;
				GameObject[] ownGameObjects;
				ownGameObjects = battleBoard.getGameObjects(true, teamId);
				for (final GameObject gameObject : ownGameObjects) {
					if (!gameObject.isDead() && gameObject.hasActiveAttribute(StealItemSpell.TYPE)) {
						hasSteal = true;
						break;
					}
				}

				if (hasSteal) {
					GameObject[] enemyGameObjects;
					enemyGameObjects = battleBoard.getGameObjects(true);
					// The team filter is applied to the full object list, with teamId and true as
					// arguments, to get the opposing units that the loop below scans.
					enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, teamId, true);
					for (final GameObject gameObject : enemyGameObjects) {
						// Only live enemy units that are not neutral, not
						// passive and have any item count as stealable.
						if (!gameObject.isDead() && !gameObject.isNeutral() && !gameObject.hasActiveAttribute(Passive.TYPE, true) && !gameObject.getItemAttributes().isEmpty()) {
							// Reached only for a living, non-neutral, non-Passive enemy with at
							// least one item; the first such enemy ends the scan.
							isStealableItem = true;
							break;
						}
					}
				}

				// Both conditions are re-tested together, since isStealableItem stays false
				// whenever hasSteal is false.
				if (hasSteal && isStealableItem) {
					final ShowHintAnimationEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>" + "One of enemies has a stealable item.<br><i>(enemies possessing items "
							+ "are marked by a light-brown bag icon)</i><br><br>" + "Items can be stolen if your unit has <b>Steal</b> skill.<br>"
							+ "Items provide various bonuses and unique skills for your heroes<br>" + "and it's adviced to collect as many as possible items.<br>" + "</body></html>");

					campaignData.setShowHint("Hint-BattleBoard-StealableItem", true);
					logger.debug("Hint triggered: Hint-BattleBoard-StealableItem");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-SleepSpell") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				GameObject[] ownGameObjects;
				Attribute sleepSpellAttribute = null;
				GameObject selectedGameObject = null;
				ownGameObjects = battleBoard.getGameObjects(false, teamId);
				// Takes the first active MassSleepSpell on any own living unit; the hint shows the
				// spell's own info string and HTML description.
				search: for (final GameObject gameObject : ownGameObjects) {
					if (!gameObject.isDead()) {
						for (final Attribute attribute : gameObject.getActiveAttributes()) {
							// Matching is by instanceof, so subclasses of MassSleepSpell also
							// qualify.
							if (attribute instanceof MassSleepSpell) {
								sleepSpellAttribute = attribute;
								selectedGameObject = gameObject;
								break search;
							}
						}
					}
				}

				if (sleepSpellAttribute != null) {
					final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + selectedGameObject.getName() + "</b> has a special attribute:<br><br>"
							+ "<b>" + sleepSpellAttribute.getInfoString() + "</b><br>" + sleepSpellAttribute.getDescriptionHtml() + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(selectedGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-SleepSpell", true);
					logger.debug("Hint triggered: Hint-BattleBoard-SleepSpell");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-Cooldown") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				GameObject[] ownGameObjects;
				Attribute cooldownAttribute = null;
				GameObject selectedGameObject = null;
				ownGameObjects = battleBoard.getGameObjects(false, teamId);
				search: for (final GameObject gameObject : ownGameObjects) {
					if (!gameObject.isDead()) {
						for (final Attribute attribute : gameObject.getActiveAttributes()) {
							// Any active attribute with a positive initial cooldown qualifies; the
							// first one found on the first living own unit is shown.
							if (attribute.getCooldownInit() > 0) {
								cooldownAttribute = attribute;
								selectedGameObject = gameObject;
								break search;
							}
						}
					}
				}

				if (cooldownAttribute != null) {
					final GameEvent hintEvent = gameEventFactory
							.createShowHintAnimationEvent("<html><body><b>" + selectedGameObject.getName() + "</b> has special skill:<br><br>" + "<b>" + cooldownAttribute.getInfoString()
									+ "</b><br><br>" + "This skill has a cooldown mechanics - after using it, your unit needs<br>"
									+ "to wait for a number of turns before the skill is active again.<br>" + "</body></html>");

					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(selectedGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-Cooldown", true);
					logger.debug("Hint triggered: Hint-BattleBoard-Cooldown");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-AreaAttack") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				GameObject[] ownGameObjects;
				Attribute areaActionableAttribute = null;
				GameObject selectedGameObject = null;
				ownGameObjects = battleBoard.getGameObjects(false, teamId);
				search: for (final GameObject gameObject : ownGameObjects) {
					if (!gameObject.isDead()) {
						for (final Attribute attribute : gameObject.getActiveAttributes()) {
							// Any attribute that is an AreaActionableAttribute qualifies, whatever
							// its kind of effect, and the first one found is used.
							if (attribute instanceof AreaActionableAttribute) {
								areaActionableAttribute = attribute;
								selectedGameObject = gameObject;
								break search;
							}
						}
					}
				}

				if (areaActionableAttribute != null) {
					final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + selectedGameObject.getName() + "</b> has special skill:<br><br>"
							+ "<b>" + areaActionableAttribute.getInfoString() + "</b><br><br>" + "This skill allows to perform area attacks and hit multiple targets at the same time.<br>"
							+ "Refer to tutorial for explanation how to use this skill effectively.<br>"
							+ "Please note, that area attacks might harm your own characters.<br>" + "<br><i>Please note that when confirming blast area, clicking outside</i><br>"
							+ "<i>confirmation zone resets selection.</i><br>" + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(selectedGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-AreaAttack", true);
					logger.debug("Hint triggered: Hint-BattleBoard-AreaAttack");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-PermanentControl") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				GameObject[] ownGameObjects;
				GameObject[] enemyGameObjects;
				Attribute permenentControlAttribute = null;
				GameObject selectedGameObject = null;
				// Own units are the casters; enemies are gathered separately so that each control
				// spell can be checked against real targets.
				ownGameObjects = battleBoard.getGameObjects(true, teamId);
				enemyGameObjects = battleBoard.getGameObjects(false);
				// filterByBattleTeamId is called with teamId and true to get the opposing objects
				// used as candidate targets below.
				enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, teamId, true);
				search: for (final GameObject gameObject : ownGameObjects) {
					// Ignore dead and passive, e.g. turrets.
					if (!gameObject.isDead() && !gameObject.hasActiveAttribute(Passive.TYPE, true)) {
						for (final Attribute attribute : gameObject.getActiveAttributes()) {
							if (attribute instanceof ActionableAttribute) {
								// Only these six control and conversion spell classes are
								// considered, and each must first be an ActionableAttribute.
								if (attribute instanceof ControlUndeadSpell || attribute instanceof ControlPlantSpell || attribute instanceof ControlElementalSpell
										|| attribute instanceof PossessSpell || attribute instanceof EnslaveSpell || attribute instanceof BribeSpell) {
									// Check if there are any enemies around
									// that can be affected by action. If not,
									// this skill is useless at the moment and
									// should be skipped
									if (((ActionableAttribute) attribute).filterTargetableGameObjects(gameObject, enemyGameObjects).length > 0) {
										// Reached only when filterTargetableGameObjects returns at
										// least one enemy for this caster; otherwise the spell is
										// skipped and the search goes on.
										permenentControlAttribute = (ActionableAttribute) attribute;
										selectedGameObject = gameObject;
										break search;
									}
								}
							}
						}
					}
				}

				if (permenentControlAttribute != null) {
					final GameEvent hintEvent = gameEventFactory
							.createShowHintAnimationEvent("<html><body><b>" + selectedGameObject.getName() + "</b> has special skill:<br><br>" + "<b>" + permenentControlAttribute.getInfoString()
									+ "</b><br>" + permenentControlAttribute.getDescriptionHtml()
									+ "<br>This skill allows to capture enemy units and permanently add them to you team.<br>" + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(selectedGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-PermanentControl", true);
					logger.debug("Hint triggered: Hint-BattleBoard-PermanentControl");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-Berserker") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				GameObject[] ownGameObjects;
				GameObject attributeGameObject = null;
				Attribute attribute = null;
				ownGameObjects = battleBoard.getGameObjects(false, teamId);
				search: for (final GameObject gameObject : ownGameObjects) {
					if (!gameObject.isDead()) {
						// Takes the first own living unit with Berserker; the cast to Berserker
						// relies on the attribute type returned for Berserker.TYPE.
						attribute = (Berserker) gameObject.getActiveAttribute(Berserker.TYPE);
						if (attribute != null) {
							attributeGameObject = gameObject;
							break search;
						}
					}
				}

				// Tests the unit rather than the attribute, since attributeGameObject is set only
				// when attribute is non-null.
				if (attributeGameObject != null) {
					final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + attributeGameObject.getName() + "</b> has a special attribute:<br><br>"
							+ "<b>" + attribute.getInfoString() + "</b><br>" + attribute.getDescriptionHtml() + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(attributeGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-Berserker", true);
					logger.debug("Hint triggered: Hint-BattleBoard-Berserker");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		if (campaignData.isShowHint("Hint-BattleBoard-SegmentedMove") && gameFlow.getTurnNumber() >= 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				GameObject[] ownGameObjects;
				GameObject attributeGameObject = null;
				Attribute attribute = null;
				ownGameObjects = battleBoard.getGameObjects(false, teamId);
				search: for (final GameObject gameObject : ownGameObjects) {
					if (!gameObject.isDead()) {
						// Same pattern as the Berserker check, using SegmentedMove; the hint shows
						// the attribute's own info string and description.
						attribute = (SegmentedMove) gameObject.getActiveAttribute(SegmentedMove.TYPE);
						if (attribute != null) {
							attributeGameObject = gameObject;
							break search;
						}
					}
				}

				if (attributeGameObject != null) {
					final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body><b>" + attributeGameObject.getName() + "</b> has a special attribute:<br><br>"
							+ "<b>" + attribute.getInfoString() + "</b><br>" + attribute.getDescriptionHtml() + "</body></html>");
					final GameEvent focusEvent = gameEventFactory.createFocusOnGameObjectInteractionEvent(attributeGameObject.getId());
					engine.processEventOnController(teamId, focusEvent);

					campaignData.setShowHint("Hint-BattleBoard-SegmentedMove", true);
					logger.debug("Hint triggered: Hint-BattleBoard-SegmentedMove");

					engine.processEventOnController(teamId, hintEvent);
					return;
				}
			}
		}

		// A turn-2-only message with no board condition; it sits near the end of the turn-2
		// sequence, so higher-priority turn-2 hints come first.
		if (campaignData.isShowHint("Hint-BattleBoard-ThankYou") && gameFlow.getTurnNumber() == 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>" + "Thank you for supporting indie developers!<br><br>"
						+ "Please enjoy your game.<br>" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-ThankYou", true);
				logger.debug("Hint triggered: Hint-BattleBoard-ThankYou");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

		// The last check in the method; if none of the conditions above fire, the call ends with
		// no event sent and no flag changed.
		if (campaignData.isShowHint("Hint-BattleBoard-ExperimentalOptions") && gameFlow.getTurnNumber() == 2L) {
			if (gameFlow.getTurnNumber() <= MAX_TURN_HINTS) {

				final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>" + "If you are a tinkerer, game has many <b>Experimental Options,</b><br>"
						+ "e.g. enabling items for all units (available in Misc menu).<br><br>" + "You can also create your own levels and even campaigns via<br>"
						+ "<b>Workshop Manager</b>!<br>" + "</body></html>");

				campaignData.setShowHint("Hint-BattleBoard-ExperimentalOptions", true);
				logger.debug("Hint triggered: Hint-BattleBoard-ExperimentalOptions");

				engine.processEventOnController(teamId, hintEvent);
				return;
			}
		}

	}

	/**
	 * Process hint shown when units can be upgraded.
	 *
	 * @param campaignData
	 * @param runAfterHint
	 */
	public final static void processEvolveShopHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {

		// Every shop method below follows the same pattern: feature flag, then campaign data with
		// a campaign name, then a single key check.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		// The flag is set before runHint is called, so the flag changes even if the callback
		// fails; runAfterHint must be non-null when the key is eligible.
		if (campaignData.isShowHint("Hint-Shop-Evolve")) {
			campaignData.setShowHint("Hint-Shop-Evolve", true);
			logger.debug("Hint triggered: Hint-Shop-Evolve");

			// The callback receives only the HTML text; how and when it is displayed is decided by
			// the RunnableAfterHint passed in.
			runAfterHint.runHint("<html><body>One or more of your units can be upgraded. A book icon in the top left corner<br>"
					+ "of the unit's thumbnail indicates an upgrade is available.<br><br>"
					+ "To upgrade a unit, select its thumbnail and click the Skills button below.<br><br>"
					+ "<i>Upgrading is only possible on the recruitment screen. The unit must have gained</i><br>"
					+ "<i>enough Experience Points and the advanced class of the unit type must first be discovered.</i>" + "</body></html>");
		}
	}

	/**
	 * Process hint shown when the hero has been upgraded.
	 *
	 * @param campaignData
	 * @param runAfterHint
	 */
	public final static void processHeroEvolvedShopHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {
		// Same guards as the other shop hints; custom battles or missing campaign data skip the
		// hint silently.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		// Keyed separately from the evolve-shop hint, so both can appear independently.
		if (campaignData.isShowHint("Hint-Shop-HeroLevelEvolved")) {
			campaignData.setShowHint("Hint-Shop-HeroLevelEvolved", true);
			logger.debug("Hint triggered: Hint-Shop-HeroLevelEvolved");

			runAfterHint.runHint("<html><body>Your hero has been upgraded!<br><br>" + "Upgrading heroes will increase your team size.<br>"
					+ "<i>(minor heroes can equip items and don't increase team size)</i><br>" + "</body></html>");

		}
	}

	/**
	 * Process hint shown when the army size limit is exceeded.
	 *
	 * @param campaignData
	 * @param runAfterHint
	 */
	public final static void processOverLimitShopHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {

		// Guard order is the same as in every shop method: feature flag first, then campaign data.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		// Neither this nor any other shop method checks army size; the caller decides when the
		// limit has been exceeded.
		if (campaignData.isShowHint("Hint-Shop-OverLimit")) {
			campaignData.setShowHint("Hint-Shop-OverLimit", true);
			logger.debug("Hint triggered: Hint-Shop-OverLimit");

			runAfterHint.runHint("<html><body>Your maximum army size is too small for another unit!<br><br>"
					+ "<i>Extra units won't take part in battles, but will be still carried</i><br>" + "<i>over to the next level.</i><br>"
					+ "<i>Extra units will still earn a small bit of Experience Points.</i><br><br>"
					+ "<i>(To swap units, select first unit and then right-click</i><br>" + "<i>on second unit. Heroes cannot be swapped.)</i><br>" + "</body></html>");
		}
	}

	/**
	 * Process shop hint for units that can be renamed.
	 */
	public final static void processRenameUnitHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {
		// The guards run before the key lookup, so a null campaignData returns early and
		// isShowHint is never called on null.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		// Whether any unit can actually be renamed is decided by the caller; this method only
		// checks the hint key.
		if (campaignData.isShowHint("Hint-Shop-RenameUnit")) {
			campaignData.setShowHint("Hint-Shop-RenameUnit", true);
			logger.debug("Hint triggered: Hint-Shop-RenameUnit");

			runAfterHint.runHint("<html><body>Some of your units can be renamed!<br><br>"
					+ "<i>(Click on an underlined unit's name in stats panel to rename them.)</i><br>" + "</body></html>");
		}
	}

	/**
	 * Process shop tutorial hint. It is shown only once.
	 *
	 * @param campaignData
	 * @param runAfterHint
	 */
	public final static void processShopTutorialShopHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {
		// Same guard sequence as the other shop hints before the tutorial key is checked.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		if (campaignData.isShowHint("Hint-Shop-Tutorial")) {
			campaignData.setShowHint("Hint-Shop-Tutorial", true);
			logger.debug("Hint triggered: Hint-Shop-Tutorial");

			// The tutorial text is built inline from HTML fragments; editing it needs the same
			// <br> breaks to keep line layout.
			runAfterHint.runHint(
					"<html><body>This is the recruitment screen. All army management tasks can be performed here.<br><br>The recruitment screen is divided in three sections:<br><br>"
							+ "- <b>Recruitment Panel</b> (top left). Troops can be recruited or examined.<br>"
							+ "The top section displays available resources (Treasure) and the current army-size limit.<br>"
							+ "Recruiting units costs gold. There's only a finite amount of gold in the game,<br>" + "therefore you should spent it wisely.<br><br>"
							+ "- <b>Unit Panel</b> (top right). Unit details; hover your mouse over the attributes<br>" + "for additional hints.<br><br>"
							+ "- <b>Player's Army Panel</b> (bottom). Click on a unit's icon to select it, click<br>" + "again to deselect.<br><br>"
							+ "To swap unit positions, select the first character you wish to swap<br>"
							+ "then right-click the second character. The heroes cannot be moved.<br>"
							+ "The selected unit can be disbanded (Disband button) or upgraded (Skills button).<br>"
							+ "Remember: disbanded units are gone forever, taking their battle experience and cost<br>" + "with them.<br>" + "</body></html>");
		}
	}

	/**
	 * Process shop items hint. It is shown only once.
	 */
	public final static void processItemsShopHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {
		// Same guard sequence as the other shop hints; only the text source differs.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		if (campaignData.isShowHint("Hint-Shop-Items")) {
			campaignData.setShowHint("Hint-Shop-Items", true);
			logger.debug("Hint triggered: Hint-Shop-Items");

			// Unlike the other shop methods, the text comes from StringContainer.HERO_ITEMS_HINT
			// rather than an inline string.
			runAfterHint.runHint(StringContainer.HERO_ITEMS_HINT);
		}
	}

	/**
	 * Process hint warning that construct upgrades cost Gold instead of
	 * Experience Points. It is shown only once.
	 */
	public final static void processEvolveableAttributeWithGoldCostForConstructHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {
		// Same guards; whether a construct's upgrades cost Gold is decided by the caller, not
		// checked here.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		// The key string is repeated three times in this method, so a rename must change all three
		// together.
		if (campaignData.isShowHint("Hint-Shop-ConstructWithEvolveableAttributeWithGoldPrice")) {
			campaignData.setShowHint("Hint-Shop-ConstructWithEvolveableAttributeWithGoldPrice", true);
			logger.debug("Hint triggered: Hint-Shop-ConstructWithEvolveableAttributeWithGoldPrice");

			runAfterHint.runHint("<html><body>Construct's upgrades cost Gold instead of Experience Points.<br><br>"
					+ "Please make sure you have enough Gold for your other units<br>" + "first before upgrading Constructs.<br>" + "</body></html>");
		}
	}

	/**
	 * Process shop potions hint. It is shown only once.
	 */
	public final static void processPotionsShopHint(final CampaignTransferableData campaignData, final RunnableAfterHint runAfterHint) {
		// Same guard sequence as the other shop hints.
		if (!FeatureManager.SHOWHINT_ENABLED.getValue().booleanValue())
			return;

		if (campaignData == null || campaignData.getCurrentCampaignName() == null) {
			return;
		}

		if (campaignData.isShowHint("Hint-Shop-Potions")) {
			campaignData.setShowHint("Hint-Shop-Potions", true);
			logger.debug("Hint triggered: Hint-Shop-Potions");

			// The potion rules in this text, such as two potions per unit, are stated only as hint
			// text and are not enforced here.
			runAfterHint.runHint("<html><body>While heroes can use any item or artefact, standard units can only use potions.<br>"
					+ "<b>Potions can be equipped just before battle, therefore it's advised to</b><br>"
					+ "<b>always carry a selection of potions to equip on your units.</b><br><br>"
					+ "Potions are expensive but they can be very helpful during battles.<br>"
					+ "Potions can be used before attacking or casting a spell and do not use that unit's turn.<br><br>"
					+ "Units may carry up to two potions.<br>" + "</body></html>");
		}
	}
}
