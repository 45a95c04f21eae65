/*
 * Runs repeated one-on-one duels between two unit types without a real engine, printing each turn
 * log message and counting how often each side had to be created. A static block fills one shared
 * ObjectRegistry with a stub battle engine, a stub flow manager, an event factory and an empty
 * board. The stub engine prints log messages and feeds board events into that board. The
 * type-based fight overload creates a unit only when its side has none or its unit is dead, then
 * calls the object-based fight, which alternates attack phases until one side is dead or gone.
 * Because the registry and board are static, a survivor is reloaded and reused in the next round
 * with whatever state the board holds for it.
 */
package com.fenveno.test.manual;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.SlowAttack;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.RunnableAfterBattle;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.ShowTurnLogMessageAnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.base.BattleBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

/**
 * Arena Test (fight two types of units)
 */
public class ArenaTest
{
	/**
	 * Shared by every fight call; the static block must have registered the board and factory
	 * before either fight overload looks them up.
	 */
	static ObjectRegistry objectRegistry = new ObjectRegistry();

	static
	{
		// One instance is both captured by the stub engine and registered as the board, so events
		// raised while attacks are processed land on the board that fight later reloads units
		// from.
		final BattleBoard battleBoard = BattleBoard.createEmptyBattleBoard();
				
		// Only processEventOnAllControllers does real work. isConnected and isEveryControllerLocal
		// return true, getPlayerName echoes the team id, and the other methods do nothing or
		// return null, false or 0. Events that are neither log messages nor board events are
		// dropped.
		objectRegistry.registerBattleEngine(new BattleEngine()
		{
			@Override
			public void processEventOnAllControllers(GameEvent event)
			{
				if (event instanceof ShowTurnLogMessageAnimationEvent)
				{
					ShowTurnLogMessageAnimationEvent showTurnLogMessageGraphicEvent = (ShowTurnLogMessageAnimationEvent)event;
					System.out.println(showTurnLogMessageGraphicEvent.getMessage());
				}
				else if (event instanceof BattleBoardEvent)
				{
					try
					{
						battleBoard.processEvent((BattleBoardEvent)event);
					}
					catch (UnsupportedEventException e)
					{
						// The error is printed, not rethrown, so a duel goes on even when the
						// board rejects an event.
						e.printStackTrace();
					}
				}
			}
			

			@Override
			public boolean isConnected(String teamId) {
				return true;
			}

			@Override
			public void connect(String playerName, BattleController controller, String teamId) throws ControllerConnectionException {
				
			}

			@Override
			public void reconnect(String playerName, BattleController controller, String teamId) {
				
			}

			@Override
			public String getPlayerName(String teamId) {
				return teamId;
			}
			
			@Override
			public boolean isGodMode(String teamId) {
				return false;
			}
			
			@Override
			public String getBattleBoardName() {
				return null;
			}
			
			@Override
			public String getDebugMessage() {
				return null;
			}

			@Override
			public int getTeamGoldLimit() {
				return 0;
			}

			@Override
			public String getCampaignDifficultyTag() {
				return null;
			}

			@Override
			public String[] getConnectedTeamIds() {
				return null;
			}

			@Override
			public String[] getAvailableTeamIds() {
				return null;
			}
			
			@Override
			public boolean isRemote() {
				return false;
			}

			@Override
			public String[] getEngineStatus() {
				return null;
			}

			@Override
			public BattleController getController(String teamId) {
				return null;
			}

			@Override
			public void setIntroConversation(ConversationObject[] introConversation) {
			}
			
			@Override
			public ConversationObject[] getIntroConversation() {
				return null;
			}
			
			@Override
			public String[] getAllTeamIds() {
				return null;
			}

			@Override
			public void unsleepGameObjects() {
				
			}

			@Override
			public CampaignTransferableData getOriginalCampaignData() {
				return null;
			}
			
			@Override
			public String getEngineNextEventId() {
				return null;
			}
			
			@Override
			public CampaignTransferableData createNewCampaignData(boolean unitsExistingOnBattleBoardOnly) {
				return null;
			}

			@Override
			public String[] getControllersStatus() {
				return null;
			}
			
			@Override
			public boolean isSaveGameEnabled() {
				return false;
			}
			
			@Override
			public boolean isEveryControllerLocal() {
				return true;
			}
			
			@Override
			public void processEvent(BattleController controller, GameEvent event) {
				
			}

			@Override
			public void recreateBattleBoard(String originalBattleBoardLocator)
			{
			}

			@Override
			public void setBattleOver(boolean battleOver) {
			}
			
			@Override
			public void setDeployTurn(boolean deployTurn) {
				
			}

			@Override
			public void setRunAfterBattle(RunnableAfterBattle runnableAfterBattle) {
				
			}

			@Override
			public void shutdownEngine() {
				
			}

			@Override
			public void clearAndSaveBattleBoard() {				
			}

			@Override
			public void setSaveGameEnabled(boolean saveGameEnabled) {
				
			}

			@Override
			public void notifyBattleEnd(String winningTeamId) {
				
			}

			@Override
			public void processEventOnController(String teamId, GameEvent event) {
				
			}
    	});				
		
		// Stub with no turn team, turn number 0 and a battle that is never over; every action
		// availability query answers false.
		objectRegistry.registerGameFlowManager(new GameFlowManager()
		{
			
			@Override
			public String getTurnTeamId() {
				return null;
			}
			
			@Override
			public boolean getActionAvailability(String teamId, GameEvent gameEvent) {
				return false;
			}
			
			@Override
			public void exitBattle() {
				
			}

			@Override
			public boolean checkBattleOver() {
				return false;
			}
			
			@Override
			public String getWinnerTeamId() {
				return null;
			}

			@Override
			public boolean isNewBattle() {
				return false;
			}
			
			@Override
			public long getTurnNumber() {
				return 0;
			}
			
			@Override
			public boolean isDeployTurn() {
				return false;
			}

			@Override
			public void endTurn(String userTeamId) {
				
			}

			@Override
			public boolean isBattleOver() {
				return false;
			}

			@Override
			public void setWinnerTeamId(String playerTeamId) {
				
			}

			@Override
			public void startBattle() {
				
			}

			@Override
			public void endBattle(String playerTeamId) {
				
			}
			
			@Override
			public void resetBattleOver() {
				
			}
		});

		objectRegistry.registerGameEventFactory(new GameEventFactory(1));
		
		objectRegistry.registerBattleBoard(battleBoard);
	}
	

	/**
	 * Fight between two game objects
	 * @param gameObjectA Game Object A (Attacker 1)
	 * @param gameObjectB Game Object B (Attacker 2)
	 * @throws Exception
	 */
	public static void fight(GameObject gameObjectA, GameObject gameObjectB) throws Exception
	{
		// Set once by the ordering rules below and swapped after every attack phase.
		GameObject attacker;
		GameObject defender;

		// decide who has first attack
		if (gameObjectA.hasActiveAttribute(SlowAttack.TYPE) != gameObjectB.hasActiveAttribute(SlowAttack.TYPE))
		{
			// slow unit never starts attack - if both are slow (or neither is), speed decides
			if (gameObjectB.hasActiveAttribute(SlowAttack.TYPE))
			{
				attacker = gameObjectA;
				defender = gameObjectB;
			}
			else
			{
				attacker = gameObjectB;
				defender = gameObjectA;
			}
		}
		else if (gameObjectA.getSpeed() == gameObjectB.getSpeed()) // if same speed, decide randomly
		{
			// Speeds are equal here, so Dice.checkSuccess with 0.5 chooses which side opens.
			if (Dice.checkSuccess(0.5))
			{
				attacker = gameObjectA;
				defender = gameObjectB;
			}
			else
			{
				attacker = gameObjectB;
				defender = gameObjectA;
			}
		}
		else if (gameObjectA.getSpeed() > gameObjectB.getSpeed()) // higher speed is attacker, lower speed is defender
		{
			attacker = gameObjectA;
			defender = gameObjectB;
		}
		else
		{
			attacker = gameObjectB;
			defender = gameObjectA;
		}
		
		// Both come from the registry filled in the static block, so a duel works on the same
		// board the type-based overload creates units on.
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Each pass is one attack phase. The attacker gets its per-turn attack points and strikes
		// until it has no points left or the defender is dead or gone, then the roles swap. The
		// inner loop ends only if each processed attack lowers the attacker's points or finishes
		// the defender.
		while (true)
		{
			if (attacker == null || attacker.isDead() || defender == null || defender.isDead())
			{
				break;
			}

			// Points are reset on the local object and then pushed to the board, so attack
			// processing sees the refilled value.
			attacker.setAttackPoints(attacker.getInitTurnAttackPoints());
			battleBoard.processEvent(gameEventFactory.createUpdateGameObjectBoardEvent(attacker));

			while (defender != null && !defender.isDead() && attacker.getAttackPoints() > 0 )
			{
				// fighting
				GameObjectActionProcessor.processAttackWithDistanceCheck(attacker, defender, false, 0f, 0, 0, "", false, objectRegistry);

				// Attack processing changes units through board events, so both references are
				// re-read after every strike. A null result means the unit is gone, which the loop
				// conditions check.
				attacker = GameObjectHelper.reloadGameObject(attacker, battleBoard);
				defender = GameObjectHelper.reloadGameObject(defender, battleBoard);
			}
			
			// switch attacker and defender
			final GameObject gameObject = attacker;			
			attacker = defender;
			defender = gameObject;

			// After the swap, attacker holds the previous defender, which can be null if it was
			// removed during the last phase.
			if (attacker != null)
			{
				Poisoned poison = (Poisoned)attacker.getActiveAttribute(Poisoned.TYPE);
				if (poison != null)
				{
					// apply the poison, then set turns left to -1 to end the poisoning
					poison.actionActivate(attacker, 0, objectRegistry, null);
					poison.setTurnsLeft(-1);
				}
				
				// refresh active attributes after the opponent's action
				attacker.invalidateActiveAttributesCache();
				
				// Pushes the unit after the poison step and the cache reset, so the board copy is
				// current before its own phase begins.
				battleBoard.processEvent(gameEventFactory.createUpdateGameObjectBoardEvent(attacker));
			}
		}
	}


	/**
	 * Fight between two types of game objects (on paper)
	 * @param gameObjectAType Game object A type
	 * @param gameObjectBType Game object B type
	 * @param numberOfFights Number of fights to calculate
	 * @throws Exception
	 */
	public static final void fight(String gameObjectAType, String gameObjectBType, int numberOfFights) throws Exception
	{
		GameObjectFactory gameObjectFactory = new GameObjectFactory(1);

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// A counter also counts the first creation. For example, if A is created in round 0 and
		// its unit is found dead at the start of rounds 5 and 9, respawnsGameObjectA ends at 3. A
		// death in the final round is not counted.
		int respawnsGameObjectA = 0;
		int respawnsGameObjectB = 0;
		GameObject gameObjectA = null;
		GameObject gameObjectB = null;

		for (int iRound = 0; iRound < numberOfFights; iRound++)
		{
			// Both references start null; the null checks below then create the units in the first
			// round.
			gameObjectA = GameObjectHelper.reloadGameObject(gameObjectA, battleBoard);
			gameObjectB = GameObjectHelper.reloadGameObject(gameObjectB, battleBoard);

			if (gameObjectA == null || gameObjectA.isDead())
			{
				gameObjectA = gameObjectFactory.createGameObject(gameObjectAType, false);
				// The new unit is registered on the board through a create event, so later reloads
				// and attack processing can find it.
				battleBoard.processEvent(gameEventFactory.createCreateGameObjectBoardEvent(gameObjectA));			
				respawnsGameObjectA++;
			}

			if (gameObjectB == null || gameObjectB.isDead())
			{
				gameObjectB = gameObjectFactory.createGameObject(gameObjectBType, false);
				battleBoard.processEvent(gameEventFactory.createCreateGameObjectBoardEvent(gameObjectB));			
				respawnsGameObjectB++;
			}

			System.out.println("---NEXT ROUND " + iRound + "---");
			// The board keeps the surviving unit's state, so the fresh unit faces a possibly
			// weakened opponent.
			fight(gameObjectA, gameObjectB);
		}
		
		System.out.println();
		System.out.println("---BATTLE END---");
		System.out.println("Respawns");
		System.out.println(gameObjectAType + " : " + respawnsGameObjectA);
		System.out.println(gameObjectBType + " : " + respawnsGameObjectB);
		// A ratio above 1 means A needed more units than B. For example, 400 respawns against 200
		// prints 2.0.
		System.out.println(gameObjectAType + " vs. " + gameObjectBType + " ratio = " + (double)respawnsGameObjectA / (double)respawnsGameObjectB );
	}

	public static final void main(String[] args) throws Exception
	{
		// Features are initialized only once, even if another class already did it.
		if (!FeatureManager.isInitialized())
		{
			FeatureManager.initialize("test.properties");
		}
		// Swing system services are chosen before any factory or registry work begins.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// One thousand rounds between the two named unit types.
		fight("royalguard", "seadiverwarrior", 1000);
	}

}
