/*
 * Acts as an AI player for one team, running its thinking on a background thread each time
 * triggerAI is called. Each run deep-clones the real board into a virtual board and builds an
 * action options table from it. It then grows, validates, prioritises, prunes and sorts a list of
 * projects, and executes at most one of them on the best-scoring unit that has not acted yet this
 * turn. After any execution attempt it asks the engine for another run through an AITriggerEvent.
 * When nothing was attempted, it tries a single free attack. If that also fails, it clears the
 * per-turn state, sends a copy of its memory map to the engine and ends the turn. The project
 * list, the used-unit list and the memory map are kept between runs.
 */
package com.fenveno.controller.ai;

import com.fenveno.animation.registry.AnimationWorkerRegistry;
import com.fenveno.controller.ai.frame.base.AIDebugFrame;
import com.fenveno.controller.ai.frame.factory.AIDebugFrameFactory;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.DefendArtilleryUnitProject;
import com.fenveno.controller.ai.project.FreeAttackUnitProject;
import com.fenveno.controller.ai.project.InvisibilitySelfUnitProject;
import com.fenveno.controller.ai.project.MoveUnitProject;
import com.fenveno.controller.ai.project.TimeShiftUnitProject;
import com.fenveno.controller.ai.project.UnpolymorphUnitProject;
import com.fenveno.controller.ai.project.UsePotionUnitProject;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.controller.ai.project.factory.AIProjectFactory;
import com.fenveno.controller.base.BattleControllerImpl;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.BlackDragonSelfPolymorphSpell;
import com.fenveno.domain.attribute.BlessSpell;
import com.fenveno.domain.attribute.CaveBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.CleanseSpell;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ConsumeCorpseSpell;
import com.fenveno.domain.attribute.ControlConstructSpell;
import com.fenveno.domain.attribute.ControlElementalSpell;
import com.fenveno.domain.attribute.ControlPlantSpell;
import com.fenveno.domain.attribute.ControlUndeadSpell;
import com.fenveno.domain.attribute.CurseSpell;
import com.fenveno.domain.attribute.DefensiveStanceSpell;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DireBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DispelMagicSpell;
import com.fenveno.domain.attribute.DivineShieldSpell;
import com.fenveno.domain.attribute.DwarvenAleSpell;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.HealthPotionSpell;
import com.fenveno.domain.attribute.HowlSpell;
import com.fenveno.domain.attribute.HypnotizeSpell;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedHealSpell;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.InvisibilitySpell;
import com.fenveno.domain.attribute.InvulnerabilityArmorSpell;
import com.fenveno.domain.attribute.LayOnHandsSpell;
import com.fenveno.domain.attribute.MagicChannelSpell;
import com.fenveno.domain.attribute.MarkOfDeathSpell;
import com.fenveno.domain.attribute.MassBlessSpell;
import com.fenveno.domain.attribute.MassSlowSpell;
import com.fenveno.domain.attribute.MassStoneskinSpell;
import com.fenveno.domain.attribute.NatureCallSpell;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PrayerSpell;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.ReinforcedDwarvenAleSpell;
import com.fenveno.domain.attribute.RepairSpell;
import com.fenveno.domain.attribute.ResurrectionSpell;
import com.fenveno.domain.attribute.RuneOfFreezeSpell;
import com.fenveno.domain.attribute.RuneOfHealSpell;
import com.fenveno.domain.attribute.SacrificeSpell;
import com.fenveno.domain.attribute.SlowSpell;
import com.fenveno.domain.attribute.SongOfFearSpell;
import com.fenveno.domain.attribute.SongOfSirenSpell;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StoneskinSpell;
import com.fenveno.domain.attribute.SummonChaosSpawnsSpell;
import com.fenveno.domain.attribute.SummonClayGolemsSpell;
import com.fenveno.domain.attribute.SummonDwarfMinesSpell;
import com.fenveno.domain.attribute.SummonElementalsSpell;
import com.fenveno.domain.attribute.SummonFiendsSpell;
import com.fenveno.domain.attribute.SummonImpsSpell;
import com.fenveno.domain.attribute.SummonSlimesSpell;
import com.fenveno.domain.attribute.SummonSnakesSpell;
import com.fenveno.domain.attribute.SummonTotemsBattleSpell;
import com.fenveno.domain.attribute.SummonTotemsDiseaseSpell;
import com.fenveno.domain.attribute.SummonTotemsHealSpell;
import com.fenveno.domain.attribute.SummonWightsSpell;
import com.fenveno.domain.attribute.TeleportationSpell;
import com.fenveno.domain.attribute.TimeShiftSpell;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.UnholyStrengthSpell;
import com.fenveno.domain.attribute.UnpolymorphSpell;
import com.fenveno.domain.attribute.WeaknessSpell;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.AITriggerEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.RecreateTerrainAreaCacheBoardEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.controller.UpdateAIMemoryActionEvent;
import com.fenveno.event.controller.base.ControllerActionEvent;
import com.fenveno.event.flow.base.GameFlowEvent;
import com.fenveno.event.interaction.LoadAIMemoryInteractionEvent;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RunnableAfterResult;
import com.fenveno.utils.TasksProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller interface for AI 
 */
public class AIBattleController extends BattleControllerImpl {
	
	/**
	 * Logger
	 */
	private final static Logger logger = LoggerFactory.getLogger(AIBattleController.class.getSimpleName());

	/**
	 * Debug Frame
	 */
	private AIDebugFrame _debugFrame;
	
	/**
	 * Used when simulation projects
	 */
	private BattleBoard _virtualbattleBoard;
	
	/**
	 * Threat Table
	 */
	private final ActionOptionsTable _actionOptionsTable;
	
	/**
	 * GameObjects that have been used already
	 */
	private final List<GameObject> _usedGameObjects;
	
	
	/**
	 * Flag
	 */
	private boolean _keepRunning = true;
	
	
	/**
	 * First Run flag
	 */
	private boolean _firstRun;
	
	
	/**
	 * AI Projects
	 */
	private final List<AIProject> _projects = new ArrayList<AIProject>();

	/**
	 * AI Memory
	 */
	private final Map<String,Object> _memory = new HashMap<String,Object>();
	
	
	/**
	 * Constructor
	 */
	public AIBattleController() throws Exception {
		// Per-turn state starts empty: _firstRun makes the first runAI build the terrain cache,
		// and an empty _usedGameObjects makes that first run count as a new turn.
		super();
		_firstRun = true;
		_usedGameObjects= new ArrayList<GameObject>();
		_actionOptionsTable = new ActionOptionsTable();
		
		
		// The debug frame is built later on the UI thread through invokeLater, so _debugFrame can
		// still be null just after construction; every use below checks it for null first.
		if(FeatureManager.DEBUGAIFRAME_ENABLED.getValue()) {
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
					_debugFrame = AIDebugFrameFactory.createAIDebugFrame();
				}
			});
		} else {
			this._debugFrame = null;
		}
	}

	/**
	 * The AI is never connected through this path; any call fails with
	 * UnsupportedOperationException instead of choosing a team.
	 */
	@Override
	public void connect(String playerName, final BattleEngine engine,
			RunnableAfterResult runAfterResult) throws ControllerConnectionException {
		throw new UnsupportedOperationException("AI cannot select team");
	}
	
	/**
	 * Reports neither GUI nor remote, so the controller is treated as a local, non-interactive
	 * player.
	 */
	@Override
	public boolean isGui() {
		//this is AI
		return false;
	}

	@Override
	public boolean isRemote() {
		//this is AI
		return false;
	}

	/**
	 * Animation events need no handling here; the AI waits for animations itself by polling
	 * AnimationWorkerRegistry in waitForGameObjectNotAnimated.
	 */
	@Override
	protected void processEventImmediately(AnimationEvent animationEvent) throws UnsupportedEventException {
	}

	/**
	 * Save-game events are ignored; the AI state that does leave this controller is its memory
	 * map, sent as an UpdateAIMemoryActionEvent when a turn ends.
	 */
	@Override
	protected void processEventImmediately(SaveGameActionEvent saveGameActionEvent) throws UnsupportedEventException {
	}
	
	@Override
	protected void processEventImmediately(InteractionEvent interactionEvent) throws UnsupportedEventException, InterruptedException {
		// Only LoadAIMemoryInteractionEvent is handled: it replaces the whole memory map, while a
		// null map from the event leaves the current memory untouched. Other interaction events
		// are ignored.
		if(interactionEvent instanceof LoadAIMemoryInteractionEvent) {
			LoadAIMemoryInteractionEvent loadAIMemoryInteractionEvent = (LoadAIMemoryInteractionEvent)interactionEvent;
			Map<String,Object> memory = loadAIMemoryInteractionEvent.getMemory();
			if(memory != null) {
				// Clearing before putAll makes sure keys absent from the loaded map do not survive
				// from the previous memory.
				_memory.clear();
				_memory.putAll(memory);
				if(logger.isDebugEnabled()) {
					logger.debug("MEMORY LOADED: " + this._memory);
				}
			}
		}

	}
	
	@Override
	protected void forceGuiRefresh() {
		//does nothing
	}

	/**
	 * Game-flow events are ignored by this controller.
	 */
	@Override
	protected void processEventImmediately(GameFlowEvent gameFlowEvent) throws UnsupportedEventException {
	}
	
	@Override
	public boolean isEditor() {
		return false;
	}
	
	@Override
	public long getLastRequestTime() {
		return 0;
	}

	/**
	 * Errors are not shown anywhere for the AI; failures inside runAI are written to the logger
	 * there instead.
	 */
	@Override
	public void showError(Exception e) {

	}
	
	@Override
	public void showStatusMonitor() {

	}
	
	/**
	 * Add given project to list
	 * @param project
	 * @return true if the project was not in the list yet
	 */
	private boolean addProject(AIProject project) {
		// Duplicate detection uses List.contains, that is the projects' equals. When a freshly
		// built project equals one already held, the held one stays and the new one is dropped.
		// The true/false result feeds the per-category counts that get logged.
		if(!_projects.contains(project)) {
			_projects.add(project);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Add log record
	 * @param message
	 */
	private void addToLog(String message) {
		// With debug logging off nothing is recorded at all, not even in the debug frame, so the
		// frame's log stays empty in that case.
		if(!logger.isDebugEnabled()) {
			return;
		}
		logger.debug(message);
		if(_debugFrame != null) {
			_debugFrame.addToLog(message);
		}
	}
	
	/**
	 * Computes projects that are related to kill unit
	 */
	private void computeKillUnitProjects() {
		// Only live units of other teams become kill targets. A passive target gets one
		// activate-passive project, and only at difficulty 0 or higher with the feature flag on;
		// otherwise it gets none. A non-passive target gets an advanced and a low-chance advanced
		// project at difficulty 0 or higher, or one simple project at negative difficulty.
		int count = 0;
		for(GameObject gameObject : _virtualbattleBoard.getGameObjects()) {
			if(!gameObject.isDead() && !getTeamId().equals(gameObject.getBattleTeamId())) {
				AIProject projects[] = null;
				if(gameObject.hasActiveAttribute(Passive.TYPE, true)) {
					if(_difficulty >= 0 && FeatureManager.AIACTIVATEPASSIVEUNITS_ENABLED.getValue()) {
						projects = new AIProject[] {
							     AIProjectFactory.createActivatePassiveKillUnitProject(gameObject)
							    };					
					} else {
						projects = new AIProject[] {};
					}
				} else 
				if(_difficulty >= 0) {
					projects = new AIProject[] {
				     AIProjectFactory.createAdvancedKillUnitProject(gameObject),
				     AIProjectFactory.createAdvancedLowChanceKillUnitProject(gameObject)
				     };
				} else {
					projects = new AIProject[] {
				     AIProjectFactory.createSimpleKillUnitProject(gameObject)
				     };
				}
				// An empty array, as for a passive target with activation off, adds nothing and
				// leaves the count unchanged.
				for(AIProject project : projects) {
					if(addProject(project)) {
						count++;
					}
				}
			}
		}
		if(count > 0) {
			addToLog("Added " + count +" KillUnit project(s)");
		}
	}
	
	
	/**
	 * Computes projects that are related to defending artillery
	 */
	private void computeDefendArtilleryUnitProjects(CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// Artillery is recognised through the expert's cached evaluation. Only live own-team
		// artillery units get a defend project, and none are created at negative difficulty.
		int count = 0;
		for(GameObject gameObject : _virtualbattleBoard.getGameObjects()) {
			if(
					!gameObject.isDead() &&
					combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry) &&
					getTeamId().equals(gameObject.getBattleTeamId())
			  ) {
				if(_difficulty >= 0) {
					AIProject project = AIProjectFactory.createDefendArtilleryUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
			}
		}
		if(count > 0) {
			addToLog("Added " + count + " KillUnit project(s)");
		}
	}
	
	/**
	 * Computes projects that are related to evaluate unit (only in debug mode)
	 */
	private void computeEvaluateUnitProjects() {
		// Reached only when the DEBUGAIEVALUATE feature is on (see computeProjects); it adds one
		// project per live unit of any team.
		int count = 0;
		for(GameObject gameObject : _virtualbattleBoard.getGameObjects()) {
			if(!gameObject.isDead()) {
				AIProject project = AIProjectFactory.createEvaluateUnitProject(gameObject);
				if(addProject(project)) {
					count++;
				}
			}
		}
		if(count > 0) {
			addToLog("Added " + count + " EvaluateUnit project(s)");
		}
	}
	
	/**
	 * Removed invalid projects
	 */
	private void removeInvalidProjects(CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// Validity is judged against the current action options table, so
		// computeActionOptionsTable must already have run in this pass. Invalid projects are
		// collected first and removed after the loop, because removing from _projects while
		// iterating it would throw ConcurrentModificationException.
		long stime = System.currentTimeMillis();
		List<AIProject> invalidProjects = new ArrayList<AIProject>();
		for(AIProject project : _projects) {
			if(project == null) {
				continue;
			}
			if(!project.isValid(_actionOptionsTable, combatExpert, objectRegistry)) {
				invalidProjects.add(project);
			}
		}
		_projects.removeAll(invalidProjects);
		long etime = System.currentTimeMillis();
		if(!invalidProjects.isEmpty()) {
			addToLog("Removed invalid " + invalidProjects.size() + " project(s) " + (etime-stime) + "ms");
		}
	}
	
	
	
	/**
	 * Computes project priorities
	 */
	private void computeProjectPriorities(final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
		long stime = System.currentTimeMillis();
		// Each project's evaluatePriority call is wrapped as a separate task so TasksProcessor can
		// run the whole batch; the results are read back later through getPriority.
		List<Runnable> runnableTasksList = TasksProcessor.createRunnableTasksList();
		for(final AIProject project : _projects) {
			if(project == null) {
				continue;
			}
			runnableTasksList.add(new Runnable() {
				@Override
				public void run() {
					project.evaluatePriority(_actionOptionsTable, combatExpert, objectRegistry);	
				}
			});
		}
		Thread.yield();
		//let the order be random
		Collections.shuffle(runnableTasksList);
		// Shuffling changes only the order the tasks are handed over in; _projects keeps its own
		// order until sortByPrority runs. An interrupt while waiting is swallowed, and the method
		// goes on to the timing log.
		try {
			TasksProcessor.processRunnableTasks(runnableTasksList, 1);
		} catch (InterruptedException e) {}
		long etime = System.currentTimeMillis();
		addToLog("Computed projects' priorities " + (etime-stime) + "ms");
	}
	
	/**
	 * Remove low priority projects
	 * @param priorityLimit
	 */
	private void removeLowPriorityProjects(double priorityLimit) {
		// Called with 0 from computeProjects, so any project with priority 0 or below is dropped.
		// For example, priorities 3.2, 0.0 and -1.5 leave only the 3.2 project. As in
		// removeInvalidProjects, removal waits until after the loop.
		long stime = System.currentTimeMillis();
		List<AIProject> lowPriorityProjects = new ArrayList<AIProject>();
		for(AIProject project : _projects) {
			if(project == null) {
				continue;
			}
			if(project.getPriority() <= priorityLimit) {
				lowPriorityProjects.add(project);
			}
		}
		_projects.removeAll(lowPriorityProjects);
		long etime = System.currentTimeMillis();
		if(!lowPriorityProjects.isEmpty()) {
			addToLog("Removed zero-priority " + lowPriorityProjects.size() + " project(s) " + (etime-stime) + "ms");
		}
	}
	
	/**
	 * Create Virtual Board
	 */
	private void setupVirtualBoard() {
		// The previous virtual board is kept just long enough to copy its area cache into the new
		// clone, so cached area data carries over from run to run.
		long stime = System.currentTimeMillis();
		//create game board clone
		BattleBoard savedVirtualBattleBoard = _virtualbattleBoard;
		// Deep clone of the real board; the registry handed to projects points at this copy, not
		// at _battleBoard. Every unit's move and attack points are then reset to its start-of-turn
		// values, so on the clone a unit that already acted looks fresh; that is why runAI also
		// filters with _usedGameObjects.
		_virtualbattleBoard = SystemServicesFactory.getInstance().deepClone(_battleBoard);
		if(savedVirtualBattleBoard != null) {
			_virtualbattleBoard.copyAreaCacheFrom(savedVirtualBattleBoard);
		}
		//Reset everything
		for(GameObject gameObject : _virtualbattleBoard.getGameObjects()) {
			//reset move points
			gameObject.setMovePoints(gameObject.getInitTurnMovePoints());
			//reset attack points
			gameObject.setAttackPoints(gameObject.getInitTurnAttackPoints());
		}
		long etime = System.currentTimeMillis();
		addToLog("Created virtual game board " + (etime-stime) + "ms");
	}
	
	
	/**
	 * Compute projects
	 */
	private void computeProjects(final ObjectRegistry objectRegistry,CombatExpert combatExpert, boolean newTurn, boolean enemyVisible) {
		// The order of steps matters: projects are added, filtered by validity against the current
		// table, given priorities, pruned at 0 and finally sorted highest first, which is the
		// order runAI walks them in.
		long stime = System.currentTimeMillis();
		if(FeatureManager.DEBUGAIEVALUATE_ENABLED.getValue()) {
			//Evaluate Units
			computeEvaluateUnitProjects();
		}
		// Static, potion and self-invisibility projects are added only at the start of a turn.
		// Because addProject dedups and _projects is never emptied between runs, they stay
		// available on later runs until removed as invalid or low priority.
		if(newTurn) {
			//Static Projects - do only on newTurn
			if(enemyVisible) {
				computeStaticProjects();
			}
			addProject(AIProjectFactory.createUsePotionUnitProject());
			addProject(AIProjectFactory.createInvisibilitySelfUnitProject());
		}
		// Without a visible, acting enemy no kill or defend-artillery projects are made, but
		// special projects are still computed.
		if(enemyVisible) {
			//Kill Units
			computeKillUnitProjects();
			//Defend artillery
			computeDefendArtilleryUnitProjects(combatExpert, objectRegistry);
		}
		//Special Projects
		computeSpecialProjects(combatExpert, objectRegistry);
		//Now do the project removal
		removeInvalidProjects(combatExpert, objectRegistry);
		//Compute priorities for each project
		computeProjectPriorities(combatExpert, objectRegistry);
		//Now do the priority removal of projects
		removeLowPriorityProjects(0);
		//Now sort by priority, highest first
		sortByPrority(_projects);
		
		//Redraw debug frame
		if(_debugFrame != null) {
			// The frame is refreshed after sorting, so it lists the projects in the order they
			// will be tried.
			_debugFrame.setTitle("AI Debug frame [" + getTeamId() + "] Difficulty: " + _difficulty);
			_debugFrame.forceProjectsRefresh(_projects);
		}
		long etime = System.currentTimeMillis();
		addToLog("Projects set " + (etime-stime) + "ms");
	}
	
	/**
	 * Compute static projects
	 *
	 */
	private void computeStaticProjects() {
		//WaitForMagicPoints
		if(_difficulty >= 0) {
			// Waiting for magic points is only considered at difficulty 0 or higher; move and wait
			// projects are added at every difficulty.
			addProject(AIProjectFactory.createWaitForMagicPointsUnitProject());
		}
		//Move Units
		addProject(AIProjectFactory.createMoveUnitProject());
		//Wait without removing
		addProject(AIProjectFactory.createWaitProject());
	}
	
	/**
	 * Computes special projects
	 */
	private void computeSpecialProjects(CombatExpert combatExpert,ObjectRegistry objectRegistry) {
		// Works in two passes. Pass 1 scans live own-team units and sets a flag for each spell
		// family any of them holds. Pass 2 walks every unit on the board and, where a flag is set
		// and the unit fits, adds a project aimed at that unit. Many branches also require
		// difficulty 0 or higher.
		boolean createBlessUnitProjects = false;
		boolean createPrayerUnitProjects = false;
		boolean createSongOfSirenUnitProjects = false;
		boolean createSongOfFearUnitProjects = false;
		boolean createTimeShiftUnitProjects = false;
		boolean createInvisibilityUnitProjecs = false;
		boolean createUnpolymorphUnitProjects = false;
		boolean createControlUndeadUnitProjects = false;
		boolean createControlElementalUnitProjects = false;
		boolean createControlPlantUnitProjects = false;
		boolean createControlConstructUnitProjects = false;
		boolean createConsumeCorpseUnitProjects = false;
		boolean createDefensiveStanceUnitProjects = false;
		boolean createSelfPolymorphUnitProjects = false;
		boolean createDwarvenAleUnitProjects = false;
		boolean createCurseUnitProjects = false;
		boolean createDispelMagicUnitProjects = false;
		boolean createMagicChannelUnitProjects = false;
		boolean createHypnotizeUnitProjects = false;
		boolean createPossessUnitProjects = false;
		boolean createHealOrRepairUnitProjects = false;
		boolean createCleanseUnitProjects = false;
		boolean createRaiseDeadUnitProjects = false;
		boolean createResurrectUnitProjects = false;
		boolean createSacrificeUnitProjects = false;
		boolean createStoneskinUnitProjects = false;
		boolean createInvulnerabilityUnitProjects = false;
		boolean createSlowUnitProjects = false;
		boolean createFreezeUnitProjects = false;
		boolean createUnholyStrengthUnitProjects = false;
		boolean createWeakenUnitProjects = false;
		boolean createMarkOfDeathUnitProjects = false;
		boolean createNatureCallUnitProjects = false;
		boolean createRallyUnitProjects = false;
		boolean createHowlUnitProjects = false;
		//special AI projects - based on active attributes
		//1) PASS 1
		//A) TeamId
		for(GameObject gameObject : _virtualbattleBoard.getGameObjects(false, getTeamId())) {
			if(gameObject.isDead()) {
				//do not process dead people
				continue;
			}
			if(gameObject.hasActiveAttribute(BlessSpell.TYPE) || gameObject.hasActiveAttribute(MassBlessSpell.TYPE)) {
				createBlessUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(NatureCallSpell.TYPE)) {
				createNatureCallUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(PrayerSpell.TYPE)) {
				createPrayerUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(SongOfSirenSpell.TYPE)) {
				createSongOfSirenUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(SongOfFearSpell.TYPE)) {
				createSongOfFearUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(HowlSpell.TYPE)) {
				createHowlUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(TimeShiftSpell.TYPE)) {
				createTimeShiftUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(InvisibilitySpell.TYPE)) {
				createInvisibilityUnitProjecs = true;
			}
			if(gameObject.hasActiveAttribute(UnpolymorphSpell.TYPE)) {
				createUnpolymorphUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(ControlUndeadSpell.TYPE)) {
				createControlUndeadUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(ControlElementalSpell.TYPE)) {
				createControlElementalUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(ControlPlantSpell.TYPE)) {
				createControlPlantUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(ControlConstructSpell.TYPE)) {
				createControlConstructUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE)) {
				createConsumeCorpseUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(CurseSpell.TYPE)) {
				createCurseUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(DefensiveStanceSpell.TYPE)) {
				createDefensiveStanceUnitProjects = true;
			}
			// Any of the three self-polymorph spells enables the same flag and project type.
			if(gameObject.hasActiveAttribute(CaveBearSelfPolymorphSpell.TYPE)
					|| gameObject.hasActiveAttribute(DireBearSelfPolymorphSpell.TYPE)
					|| gameObject.hasActiveAttribute(BlackDragonSelfPolymorphSpell.TYPE)) {
				createSelfPolymorphUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(DispelMagicSpell.TYPE)) {
				createDispelMagicUnitProjects = true;
			}
			if(
					gameObject.hasActiveAttribute(DwarvenAleSpell.TYPE) 
					|| gameObject.hasActiveAttribute(ReinforcedDwarvenAleSpell.TYPE)
					) {
				createDwarvenAleUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(MagicChannelSpell.TYPE)) {
				createMagicChannelUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(HypnotizeSpell.TYPE)) {
				createHypnotizeUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(PossessSpell.TYPE)) {
				createPossessUnitProjects = true;
			}
			// Any of the six healing or repair spells, potions included, enables the single
			// heal/repair project type.
			if(
					gameObject.hasActiveAttribute(HealSpell.TYPE) ||
					gameObject.hasActiveAttribute(ImprovedHealSpell.TYPE) ||
					gameObject.hasActiveAttribute(RuneOfHealSpell.TYPE) ||
					gameObject.hasActiveAttribute(LayOnHandsSpell.TYPE) ||
					gameObject.hasActiveAttribute(HealthPotionSpell.TYPE) ||
					gameObject.hasActiveAttribute(RepairSpell.TYPE)
			) {
				createHealOrRepairUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(CleanseSpell.TYPE)) {
				createCleanseUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(RaiseDeadSpell.TYPE)) {
				createRaiseDeadUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(ResurrectionSpell.TYPE)) {
				createResurrectUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(SacrificeSpell.TYPE)) {
				createSacrificeUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(StoneskinSpell.TYPE) || gameObject.hasActiveAttribute(MassStoneskinSpell.TYPE)) {
				createStoneskinUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(InvulnerabilityArmorSpell.TYPE) ||
					gameObject.hasActiveAttribute(DivineShieldSpell.TYPE)) {
				createInvulnerabilityUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(SlowSpell.TYPE)  || gameObject.hasActiveAttribute(MassSlowSpell.TYPE)) {
				createSlowUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(RuneOfFreezeSpell.TYPE)) {
				createFreezeUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(UnholyStrengthSpell.TYPE)) {
				createUnholyStrengthUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(WeaknessSpell.TYPE)) {
				createWeakenUnitProjects = true;
			}
			if(gameObject.hasActiveAttribute(MarkOfDeathSpell.TYPE)) {
				createMarkOfDeathUnitProjects = true;
			}
		}
		//Second Pass
		int count = 0;
		// Pass 2 covers units of every team, dead ones included, because raise dead and
		// resurrection target corpses.
		for(GameObject gameObject : _virtualbattleBoard.getGameObjects()) {
			
			// Sums of the melee and ranged values where this unit is the target, and below where
			// it is the source, both read from the table built in this run. For example, melee 1.5
			// plus ranged 0.0 gives 1.5, which passes the > 0.0 tests for stoneskin and
			// invulnerability.
			double totalThreatTarget = _actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(gameObject.getId()) +
									   _actionOptionsTable.getTotalRangedAttackThreatTargetValueNonPassive(gameObject.getId());
			
			double totalThreatSource = _actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(gameObject.getId()) +
									   _actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(gameObject.getId());
			
			// Dead units can only be raised (any team, no difficulty check) or resurrected (own
			// team, difficulty 0 or higher); the continue skips every live-unit branch for them.
			if(gameObject.isDead()) {
				//handle dead people
				//B)Raise Dead - anyone
				if(createRaiseDeadUnitProjects) {
					AIProject project = AIProjectFactory.createRaiseDeadUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//C)Resurrection - for active teamId units
				if(createResurrectUnitProjects && _difficulty >= 0 && getTeamId().equals(gameObject.getBattleTeamId())) {
					AIProject project = AIProjectFactory.createResurrectUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				continue;
			}
			//D)Dispel Magic - anyone
			if(createDispelMagicUnitProjects && _difficulty >= 0) {
				// Dispel Magic may target any live unit of either team; magic channelling below
				// only units whose battle max magic points exceed 0.
				AIProject project = AIProjectFactory.createDispelMagicUnitProject(gameObject);
				if(addProject(project)) {
					count++;
				}
			}
			//E)Magic channeling - anyone with magic points
			if(createMagicChannelUnitProjects && gameObject.getBattleMaxMagicPoints() > 0 && _difficulty >= 0) {
				AIProject project = AIProjectFactory.createMagicChannelUnitProject(gameObject);
				if(addProject(project)) {
					count++;
				}
			}
			//for own units
			if(getTeamId().equals(gameObject.getBattleTeamId())) {
				//FOR ALIVE UNITS ONLY
				//F) Heal / Repair (Lay on Hands) - for active teamId units
				if(createHealOrRepairUnitProjects && (gameObject.getBattleMaxHitPoints() > gameObject.getHitPoints()
										|| gameObject.hasActiveAttribute(Poisoned.TYPE)
										|| gameObject.hasActiveAttribute(Disease.TYPE)
													  )
				  ) {
					// Heal/repair is offered only when the unit is below its battle max hit points
					// or is poisoned or diseased; for example, 7 of 10 hit points qualifies, while
					// 10 of 10 with no ailment does not.
					AIProject project = AIProjectFactory.createHealOrRepairUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//G) Consume Corpse
				if(createConsumeCorpseUnitProjects &&
					_difficulty >= 0 && gameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE)
					) {
					// Consume corpse, dwarven ale, defensive stance, prayer, both songs,
					// self-polymorph and sacrifice are self-targeted: besides the team-wide flag,
					// the unit itself must hold the spell.
					AIProject project = AIProjectFactory.createConsumeCorpseUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//H) Dwarven ale
				if(createDwarvenAleUnitProjects && _difficulty >= 0 &&
					(
					gameObject.hasActiveAttribute(DwarvenAleSpell.TYPE)
					|| gameObject.hasActiveAttribute(ReinforcedDwarvenAleSpell.TYPE)
					)
				) {
					AIProject project = AIProjectFactory.createDwarvenAleUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//I) Defensive Stance
				if(createDefensiveStanceUnitProjects && _difficulty >= 0 &&
						gameObject.hasActiveAttribute(DefensiveStanceSpell.TYPE)) {
					AIProject project = AIProjectFactory.createDefensiveStanceUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//J) Prayer
				if(createPrayerUnitProjects && _difficulty >= 0 &&
						gameObject.hasActiveAttribute(PrayerSpell.TYPE)) {
					AIProject project = AIProjectFactory.createPrayerUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//k) Song Of Siren
				if(createSongOfSirenUnitProjects 
						&&
						gameObject.hasActiveAttribute(SongOfSirenSpell.TYPE)) {
						AIProject project = AIProjectFactory.createSongOfSirenUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//l) Song Of Fear
				if(createSongOfFearUnitProjects &&
						gameObject.hasActiveAttribute(SongOfFearSpell.TYPE)) {
						AIProject project = AIProjectFactory.createSongOfFearUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//m) Self-polymorph
				if(createSelfPolymorphUnitProjects && _difficulty >= 0 &&
						(
						gameObject.hasActiveAttribute(CaveBearSelfPolymorphSpell.TYPE)
						|| gameObject.hasActiveAttribute(DireBearSelfPolymorphSpell.TYPE)
						|| gameObject.hasActiveAttribute(BlackDragonSelfPolymorphSpell.TYPE)
						)
				  ) {
					AIProject project = AIProjectFactory.createSelfPolymorphUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//n) Sacrifice
				if(createSacrificeUnitProjects &&
						gameObject.hasActiveAttribute(SacrificeSpell.TYPE)) {
						AIProject project = AIProjectFactory.createSacrificeUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//o) Cleanse  - poisoned or diseased or intoxicated
				if(createCleanseUnitProjects && _difficulty >= 0 &&
					(
							gameObject.hasActiveAttribute(Poisoned.TYPE) ||
							gameObject.hasActiveAttribute(Disease.TYPE) ||
							gameObject.hasActiveAttribute(Intoxicated.TYPE) 
					)) {
						// Cleanse needs any of poisoned, diseased or intoxicated; intoxication
						// alone does not make the unit a heal/repair target.
						AIProject project = AIProjectFactory.createCleanseUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//p) Stone Skin
				if(createStoneskinUnitProjects && _difficulty >= 0  && totalThreatTarget > 0.0) {
					// Protective buffs need the unit to be a threat target (> 0.0). Bless, time
					// shift and unholy strength need it to be a threat source, while invisibility
					// is offered only when its source total is exactly 0.0.
					AIProject project = AIProjectFactory.createStoneskinUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//q) Invulnerability Armor
				if(createInvulnerabilityUnitProjects && _difficulty >= 0  && totalThreatTarget > 0.0) {
					AIProject project = AIProjectFactory.createInvulnerabilityUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//r) Bless
				if(createBlessUnitProjects && _difficulty >= 0 && totalThreatSource > 0.0) {
					AIProject project = AIProjectFactory.createBlessUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//s) Time Shift
				if(createTimeShiftUnitProjects && _difficulty >= 0 && totalThreatSource > 0.0) {
					AIProject project = AIProjectFactory.createTimeShiftUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//t) Invisibility
				if(createInvisibilityUnitProjecs && _difficulty >= 0 && totalThreatSource == 0.0) {
					AIProject project = AIProjectFactory.createInvisibilityUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//u) Unpolymorph
				if(createUnpolymorphUnitProjects ) {
					// Unpolymorph has no difficulty or threat condition: each live own unit gets
					// one whenever any own unit holds the spell.
					AIProject project = AIProjectFactory.createUnpolymorphUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//v) Unholy Strength
				if(createUnholyStrengthUnitProjects && _difficulty >= 0 && totalThreatSource > 0.0) {
					AIProject project = AIProjectFactory.createUnholyStrengthUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Summoning
				if(gameObject.hasActiveAttribute(SummonSnakesSpell.TYPE)) {
					// Summon projects depend only on this unit holding the spell, with no pass-1
					// flag and no difficulty check.
					AIProject project = AIProjectFactory.createSummonSnakesProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonSlimesSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonSlimesProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonChaosSpawnsSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonChaosSpawnsProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonImpsSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonImpsProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonFiendsSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonFiendsProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonDwarfMinesSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonDwarfMinesProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonTotemsBattleSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonTotemsBattleProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonTotemsDiseaseSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonTotemsDiseaseProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonTotemsHealSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonTotemsHealProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonElementalsSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonElementalsProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonWightsSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonWightsProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				if(gameObject.hasActiveAttribute(SummonClayGolemsSpell.TYPE)) {
					AIProject project = AIProjectFactory.createSummonClayGolemsProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Teleportation
				if(_difficulty >= 0 && gameObject.hasActiveAttribute(TeleportationSpell.TYPE)) {
					// Teleport needs difficulty 0 or higher and the spell on this unit itself.
					AIProject project = AIProjectFactory.createTeleportUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Detonate Hypnotized GameObject
				if(_difficulty >= 0 && gameObject.hasActiveAttribute(Hypnotized.TYPE, true) &&
						(gameObject.hasActiveAttribute(DetonateSpell.TYPE) || gameObject.hasActiveAttribute(NukeSpell.TYPE)  ||
						 gameObject.hasActiveAttribute(AcidSplashSpell.TYPE)
						 )
						 
						 ) {
					// Only for own units under an active Hypnotized attribute that also hold
					// Detonate, Nuke or Acid Splash.
					AIProject project = AIProjectFactory.createSelfDestructHypnotizedUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Retreat badly wounded units and artillery
				if(_difficulty >= 0 && (gameObject.getHitPoints() == 1 || combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry))) {
					// Retreat is offered for units at exactly 1 hit point or marked as artillery
					// by the expert's cached check; a unit at 2 hit points that is not artillery
					// gets no retreat project.
					AIProject project = AIProjectFactory.createRetreatUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
			} else {
				//E) Curse - DO NOT do for teamId =activeTeam
				if(createCurseUnitProjects && totalThreatSource > 0.0) {
					// Enemy-side branches: curse, slow and freeze need a positive threat-source
					// total, mark of death a positive target total, and weaken either one; none of
					// these five checks difficulty.
					AIProject project = AIProjectFactory.createCurseUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//F) weaken
				if(createWeakenUnitProjects && (totalThreatTarget > 0.0 || totalThreatSource > 0.0)) {
					AIProject project = AIProjectFactory.createWeakenUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//F) mark of death
				if(createMarkOfDeathUnitProjects && totalThreatTarget > 0.0) {
					AIProject project = AIProjectFactory.createMarkOfDeathUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//E) slow - ok
				if(createSlowUnitProjects && totalThreatSource > 0.0) {
					AIProject project = AIProjectFactory.createSlowUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				// freeze
				if(createFreezeUnitProjects && totalThreatSource > 0.0) {
					AIProject project = AIProjectFactory.createFreezeUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//hypnotize
				if(createHypnotizeUnitProjects && _difficulty >= 0) {
					// Hypnotize and possess need only their pass-1 flag and difficulty 0 or
					// higher; the control projects below also require the matching creature
					// attribute on the enemy unit.
					AIProject project = AIProjectFactory.createHypnotizeUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//possess
				if(createPossessUnitProjects && _difficulty >= 0) {
					AIProject project = AIProjectFactory.createPossessUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//control undead
				if(createControlUndeadUnitProjects && _difficulty >= 0
						&&
						gameObject.hasActiveAttribute(Undead.TYPE)) {
					AIProject project = AIProjectFactory.createControlUndeadUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Control Elemental
				if(createControlElementalUnitProjects && _difficulty >= 0
						&&
						gameObject.hasActiveAttribute(Elemental.TYPE)) {
					AIProject project = AIProjectFactory.createControlElementalUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Control Plant
				if(createControlPlantUnitProjects && _difficulty >= 0
						&&
						gameObject.hasActiveAttribute(Plant.TYPE)) {
					AIProject project = AIProjectFactory.createControlPlantUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
				//Control Construct
				if(createControlConstructUnitProjects && _difficulty >= 0
						&&
						gameObject.hasActiveAttribute(Construct.TYPE)) {
					AIProject project = AIProjectFactory.createConstructPlantUnitProject(gameObject);
					if(addProject(project)) {
						count++;
					}
				}
			}
		}
		// Nature call, rally and howl take no target unit, so each is added at most once, after
		// the per-unit pass.
		if(createNatureCallUnitProjects && _difficulty >= 0) {
			AIProject project = AIProjectFactory.createNatureCallUnitProject();
			if(addProject(project)) {
				count++;
			}
		}
		if(createRallyUnitProjects && _difficulty >= 0) {
			AIProject project = AIProjectFactory.createRallyUnitProject();
			if(addProject(project)) {
				count++;
			}
		}
		if(createHowlUnitProjects && _difficulty >= 0) {
			AIProject project = AIProjectFactory.createHowlUnitProject();
			if(addProject(project)) {
				count++;
			}
		}
		if(count > 0) {
			addToLog("Added " + count + " special project(s)");
		}
	}
	
	
	
	/**
	 * Recalculates threat actionOptionsTable using only useable gameObjects
	 * @param combatExpert
	 */
	public void updateActionOptionsTable(CombatExpert combatExpert, List<Long> gameObjectIdsList) {
		// Unlike computeActionOptionsTable, this passes a list of unit ids to updateThreatTable.
		// It reads _virtualbattleBoard, so setupVirtualBoard must have run first, and it refreshes
		// the debug frame's table view.
		long stime = System.currentTimeMillis();
		_actionOptionsTable.updateThreatTable(_virtualbattleBoard, combatExpert, gameObjectIdsList);
		long etime = System.currentTimeMillis();
		addToLog("Updated ActionOptions table " + (etime-stime) + "ms");
		if(_debugFrame != null) {
			_debugFrame.forceThreatTableRefresh(_actionOptionsTable);
		}
	}
	/**
	 * Computes ActionOptions table
	 * Computed once per run
	 */
	private void computeActionOptionsTable(CombatExpert combatExpert) {
		// Built from the virtual board on each run that has candidates, before projects are
		// created, because validity, priorities and candidate scores all read this table.
		long stime = System.currentTimeMillis();
		_actionOptionsTable.computeThreatTable(_virtualbattleBoard, combatExpert);
		long etime = System.currentTimeMillis();
		addToLog("Computed ActionOptions table " + (etime-stime) + "ms");
		if(_debugFrame != null) {
			_debugFrame.forceThreatTableRefresh(_actionOptionsTable);
		}
	}
	
	@Override
	protected void triggerAI() {
		// The AI work runs off the caller's thread. Any exception from runAI is logged and a new
		// trigger is scheduled, so one failing run does not stop the AI.
		final Thread aiThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.yield();
					runAI();
				} catch (Exception e) {
					logger.error("AI Error (will re-schedule) ", e);
					//let it be rescheduled
					scheduleAITriggerEvent();
				}				
			}
		});
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				// Started from invokeLatest as a minimum-priority daemon thread, so it never keeps
				// the JVM alive on exit.
				aiThread.setPriority(Thread.MIN_PRIORITY);
				aiThread.setDaemon(true);
				aiThread.start();
			}
		});
	}
	
	
	
	/**
	 * Saves memory and end turn
	 *
	 */
	private void saveMemoryAndEndTurn() {
		// The memory is deep-cloned so the event carries a snapshot that later changes to _memory
		// cannot alter; the engine receives that update before super.endTurn is called.
		String eventId = getNextEventId();
		//copy memory
		Map<String,Object> memoryClone = SystemServicesFactory.getInstance().deepClone(_memory);
		ControllerActionEvent event = new UpdateAIMemoryActionEvent(eventId, getTeamId(), memoryClone);
		_engine.processEvent(this, event);
		super.endTurn();
	}
	
	/**
	 * Run AI project
	 */
	private void runAI() {
		
		// During deployment the AI acts on nothing and ends the turn at once, still sending its
		// memory.
		if(isDeployTurn()) {
			logger.debug("Deploy Turn: AI ending turn");
			saveMemoryAndEndTurn();
			return;
		}
		
		// Set false by shutdownController; the run returns without rescheduling, so the trigger
		// chain stops here.
		if(!_keepRunning) {
			logger.debug("Keep running: " + _keepRunning + " - AI skipping");
			return;
		}
		logger.debug("Turn: AI processing");
		
		addToLog("-----AI activated-----");
		
		// The terrain movement cache is built once, on the real board; a failure is only logged
		// and the run continues.
		if(_firstRun) {
			_firstRun = false;
			//Create pathfinding cache
			if(FeatureManager.AITERRAINAREARECREATECACHE_ENABLED.getValue()) {
				try {
					_battleBoard.processEvent(new RecreateTerrainAreaCacheBoardEvent("dummy", false));
					addToLog("Created terrain movement cache. Size = " + _battleBoard.getTerrainAreaCacheSize());
				} catch (Exception e) {
					addToLog("Could not create terrain movement cache. Error: " + e.getMessage());
				}
			}
		}
		Thread.yield();
		
		
		// A run counts as a new turn while no unit is marked used. After a turn ends
		// _usedGameObjects is cleared, so the next run adds static projects again. Runs whose only
		// executions were potion or self-invisibility also stay new-turn, since those do not mark
		// the unit.
		boolean newTurn = (_usedGameObjects.size() == 0);
		if(_debugFrame != null && newTurn) {
			//if new turn then clear everything
			_debugFrame.clearLog();
		}
		// The board is cloned only after running animations finish, unless executing during
		// animations is enabled.
		waitForGameObjectNotAnimated();
		
		//setup virtual board
		setupVirtualBoard();
		
		Thread.yield();
		//object registry for the projects
		ObjectRegistry objectRegistry = new ObjectRegistry();
		objectRegistry.registerBattleController(this);
		objectRegistry.registerBattleEngine(_engine);
		objectRegistry.registerBattleBoard(_virtualbattleBoard);
		
		//check for enemy game objects on battleboard game objects
		List<GameObject> visibleEnemyGameObjects = getVisibleEnemyGameObjects(_virtualbattleBoard);
		
		//check for available candidates
		List<GameObject> availableGameObjects = getAvailableGameObjects(_virtualbattleBoard);
		
		
		//keep only non-used game objects
		availableGameObjects.removeAll(_usedGameObjects);
		
		// The used units stored earlier came from previous virtual boards, so the removeAll above
		// matches them by GameObject.equals rather than by identity.
		addToLog("Found " + availableGameObjects.size() + " available candidates");
		
		// A new expert is made each run, built on the shared memory map that is later sent with
		// the turn end.
		CombatExpert combatExpert = new CombatExpert(_memory);
		
		// Stays true only if no project execution is attempted in this run; any attempt, even a
		// failed one, sets it false and leads to another run being scheduled.
		boolean turnEnd = true;
		
		
		if(!availableGameObjects.isEmpty()) {
			//OK not empty make some decisions
			
			waitForGameObjectNotAnimated();
			// The table must exist before the aggressive factor and the projects are computed,
			// since both read it.
			computeActionOptionsTable(combatExpert);
			
			Thread.yield();
			
			//recalculate Agressive factor (from current situation)
			combatExpert.updateAgressiveFactor(getTeamId(), _actionOptionsTable, objectRegistry);
			
			addToLog("Calculated AGGRESSIVE FACTOR = " + combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory());
			
			Thread.yield();
			
			//Compute Projects
			computeProjects(objectRegistry, combatExpert, newTurn, !visibleEnemyGameObjects.isEmpty());
			
			Thread.yield();
			
			// A positive debug sleep pauses the AI thread before anything executes; 0 or less
			// skips the pause.
			final int sleepTime = FeatureManager.DEBUGAISLEEP_TIME.getValue();
			
			if(sleepTime > 0) {
				//sleep to slow down AI (so that you see what it's doing)
				addToLog("Sleeping " + sleepTime + "ms");
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {}
			}
			
			//get move project
			MoveUnitProject moveUnitProject = null;
			// Keeps a handle on the move project (the last one found in the list) so that
			// defend-artillery results can be passed to it later in this run.
			for(AIProject candidate : _projects) {
				if(candidate == null) {
					continue;
				}
				if(candidate instanceof MoveUnitProject) {
					moveUnitProject = (MoveUnitProject)candidate;
				}
			}
			
			
			//Evaluate
			if(!_projects.isEmpty()) {
				if(!availableGameObjects.isEmpty()) {
					//Projects are sorted by priority NEVER CHANGE ORDER!
					projectsLoop:
					for(AIProject project : _projects) {
						// Projects are walked highest priority first; for each one, every
						// remaining candidate is scored and the candidates are re-sorted by that
						// score.
						if(project == null) {
							continue;
						}
						//Test projects on each object
						long stime = System.currentTimeMillis();
						// Every candidate gets a value before sorting, so the comparator's map
						// lookups below always find an entry.
						final Map<GameObject,Double> gameObjectsValues = new HashMap<GameObject,Double>();
						
						for(GameObject gameObject : availableGameObjects) {
							double gameObjectValue = project.evaluateGameObjectValueInProject(gameObject, _actionOptionsTable, objectRegistry, combatExpert);
							gameObjectsValues.put(gameObject, gameObjectValue);
							Thread.yield();
						}
						
						long etime = System.currentTimeMillis();
						
						addToLog("Examined " + availableGameObjects.size() + " candidates for project [" + project.toString() + "] " + (etime-stime) + "ms");
						
						//sort available candidates by value
						Collections.sort(availableGameObjects, new Comparator<GameObject>() {
							@Override
							public int compare(GameObject gameObjectA, GameObject gameObjectB) {
								// Comparing B to A gives descending order; for example, values
								// 0.8, 2.1 and -0.3 sort as 2.1, 0.8, -0.3.
								Double valueGameObjectA = gameObjectsValues.get(gameObjectA);
								Double valueGameObjectB = gameObjectsValues.get(gameObjectB);
								//compare descending
								return valueGameObjectB.compareTo(valueGameObjectA);
							}
						});
						
						Thread.yield();
						
						//go through them one by one
						selectionLoop:
						for(GameObject selectedGameObject : availableGameObjects) {
							Double valueSelectedGameObject = gameObjectsValues.get(selectedGameObject);
							// Candidates are sorted highest first, so the first value at or below
							// 0 means no remaining unit fits and the next project is tried. With
							// 2.1, 0.8 and -0.3 only the first two are tried.
							if(valueSelectedGameObject <= 0) {
								//value is too low - move forward
								break selectionLoop;
							}
							stime = System.currentTimeMillis();
							//selectedPerson is the one with the best overall score in given project
							//execute project on person - for real
							addToLog("Executing project [" + project.toString() + "] with unit [" + selectedGameObject.getName() + ",id=" + selectedGameObject.getId() + "]");
							boolean result = false;
							try {
								// Any Throwable from the project is logged and counted as a failed
								// execution, so the next candidate is tried.
								result = project.executeProject(selectedGameObject, _actionOptionsTable, combatExpert, objectRegistry);
							} catch(Throwable e) {
								String message = "Could not execute AI project: " + e.getMessage();
								addToLog(message);
								logger.error(message, e);
							}
							etime = System.currentTimeMillis();
							Thread.yield();
							// Set after the attempt whatever its result, so even a failed attempt
							// schedules another run.
							turnEnd = false;
							if(result) {
								// At most one project succeeds per run, and the outer loop is left
								// right after. Potion and self-invisibility projects leave the
								// unit free for more projects this turn; every other success marks
								// it used.
								addToLog("EXECUTED PROJECT [" + project.toString() + "] with unit [" + selectedGameObject.getName() + ",id=" + selectedGameObject.getId() + "] " + (etime-stime) + "ms");
								//mark this gameObject as used
								if(!(project instanceof UsePotionUnitProject) &&
								   !(project instanceof InvisibilitySelfUnitProject)
									) {
									_usedGameObjects.add(selectedGameObject);
								}
								if(project instanceof TimeShiftUnitProject) {
									// Time shift hands the unit named by getThreatingGameObjectId
									// back to the pool for the next run; an unknown id is ignored.
									TimeShiftUnitProject timeShiftUnitProject = (TimeShiftUnitProject)project;
									//return previous gameobject to the pool to use in next run
									try {
										GameObject restoredGameObject = _virtualbattleBoard.getGameObject(timeShiftUnitProject.getThreatingGameObjectId());
										_usedGameObjects.remove(restoredGameObject);
									} catch(UnknownGameObjectException e) {
									}
								}
								if(project instanceof UnpolymorphUnitProject) {
									//return previous gameobject to the pool to use in next run
									UnpolymorphUnitProject unpolymorphUnitProject = (UnpolymorphUnitProject)project;
									try {
										GameObject restoredGameObject = _virtualbattleBoard.getGameObject(unpolymorphUnitProject.getPolymorphedGameObjectId());
										_usedGameObjects.remove(restoredGameObject);
									} catch(UnknownGameObjectException e) {
									}
								}
								//register defended artillery with the move project
								if(moveUnitProject != null && (project instanceof DefendArtilleryUnitProject)) {
									// The move project is told which artillery unit is now
									// defended, together with the expert.
									moveUnitProject.addDefendedGameObjectId(((DefendArtilleryUnitProject)project).getDefendedGameObjectId(), combatExpert);
								}
								//finish processing projects
								break projectsLoop;
							} else {
								addToLog("Execution failed [" + project.toString() + "] with unit [" + selectedGameObject.getName() + ",id=" + selectedGameObject.getId() + "] " + (etime-stime) + "ms");
							}
						}
					}
				}
			}
		}
		
		if(turnEnd) {
			//we try to find free attack UNIT project and execute it
			addToLog("Checking for FREE ATTACKS with " + _usedGameObjects.size() + " candidates");
			// Reached only when no project was attempted. Each unit that acted this turn, in the
			// order it was marked, gets one try at a free attack, looked up on the real board so
			// its current points count. The first success ends the loop and schedules another run;
			// an id missing from the real board stops the whole loop.
			FreeAttackUnitProject freeAttackUnitProject = (FreeAttackUnitProject)AIProjectFactory.createFreeAttackUnitProject();
			//go through them one by one
			freeAttackLoop:
			for(GameObject usedGameObject : _usedGameObjects) {
				GameObject gameObject;
				try {
					//take the object with its state from the actual board
					gameObject = _battleBoard.getGameObject(usedGameObject.getId());
				} catch (UnknownGameObjectException e) {
					break freeAttackLoop;
				}
				boolean result = false;
				try {
					// The action options table is passed as null for free attacks.
					result = freeAttackUnitProject.executeProject(gameObject,null, combatExpert, objectRegistry);
				} catch(Throwable e) {
					String message = "Could not execute AI project: " + e.getMessage();
					addToLog(message);
					logger.error(message, e);
					continue freeAttackLoop;
				}
				if(!result) {
					continue freeAttackLoop;
				}
				//OK executed something
				turnEnd = false;
				addToLog("Executed FREE ATTACK with [gameObjectId=" + gameObject.getId() + "]");
				//finish processing projects
				break freeAttackLoop;
			}
			if(turnEnd) {
				// The free attack project gets its end-of-turn hook only when no free attack
				// happened either.
				freeAttackUnitProject.onEndTurn(combatExpert);
			}
		}
		addToLog("----AI deactivated----");
		Thread.yield();
		if(turnEnd) {
			// Clearing the used list makes the next run a new turn. Every held project then gets
			// onEndTurn, while _projects itself is kept for the next turn.
			_usedGameObjects.clear();
			for(AIProject project : _projects) {
				if(project == null) {
					continue;
				}
				project.onEndTurn(combatExpert);
			}
			//show AI memory
			addToLog("AI MEMORY:");
			for(Map.Entry<String,Object> entry : _memory.entrySet()) {
				addToLog(" " + entry.getKey() + ": " + entry.getValue());
			}
			addToLog("-------END TURN-------");
			saveMemoryAndEndTurn();
		} else {
			// Something was attempted, so another run is requested to continue the turn.
			scheduleAITriggerEvent();
		}
		Thread.yield();
	}
	
	protected void scheduleAITriggerEvent() {
		// Deferred through invokeLatest; the next run is requested by sending an AITriggerEvent to
		// the engine with this controller as its source.
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				String eventId = getNextEventId();
				AITriggerEvent triggerEvent = new AITriggerEvent(eventId);
				addToLog("----AI scheduled for activation----");
				_engine.processEvent(AIBattleController.this, triggerEvent);
			}
		});
	}
	
	/**
	 * Wait for game objects to finish animation
	 */
	private void waitForGameObjectNotAnimated() {
		//game object animations
		if(FeatureManager.EXECUTEAIONANIMATION_ENABLED.getValue()) {
			// When executing during animations is enabled, the AI does not wait at all.
			return;
		}
		if(AnimationWorkerRegistry.isGameObjectAnimated()) {
			addToLog("WAITING FOR GAME OBJECT ANIMATION TO FINISH");
			//we will wait for it to finish
			while(AnimationWorkerRegistry.isGameObjectAnimated()) {
				try {
					// Polls every 50 ms; interrupts are swallowed, so the wait lasts until no game
					// object is animated.
					Thread.sleep(50);//sleep for 50ms
				} catch (InterruptedException e) {}
				Thread.yield();
			}
		}
	}
	
	
	
	/**
	 * Returns list of enemy visible (not invisible) game objects
	 * @param battleBoard
	 * @return visible enemy game objects
	 */
	private List<GameObject> getVisibleEnemyGameObjects(BattleBoard battleBoard) {
		// Units hidden from this team are filtered out first; dead, NoAction, Passive and own-team
		// units are then skipped. The result only decides the enemyVisible flag.
		List<GameObject> enemyGameObjects = new ArrayList<GameObject>();
		GameObject[] gameObjects = battleBoard.getGameObjects();
		gameObjects = GameObjectHelper.filterByInvisibleForTeam(gameObjects, getTeamId(), true);
		for(GameObject gameObject : gameObjects) {
			if(!gameObject.isDead() && !gameObject.hasActiveAttribute(NoAction.TYPE,true) &&
					!gameObject.hasActiveAttribute(Passive.TYPE,true) && !gameObject.getBattleTeamId().equals(_teamId)) {
				enemyGameObjects.add(gameObject);
			}
		}
		return enemyGameObjects;
	}

	/**
	 * Returns list of available game objects (non-dead, non-paralyzed, having attack points,
	 * having move points and not triggering auto-action, belonging to given team
	 * @param battleBoard
	 * @return available game objects
	 */
	private List<GameObject> getAvailableGameObjects(BattleBoard battleBoard) {
		// Evaluated on the virtual board, where move and attack points were reset to start-of-turn
		// values, so the points checks pass for any unit whose start values are positive; units
		// that already acted are removed afterwards using _usedGameObjects.
		List<GameObject> availableGameObjects = new ArrayList<GameObject>();
		for(GameObject gameObject : battleBoard.getGameObjects()) {
			if(!gameObject.isDead() && !gameObject.hasActiveAttribute(Paralyzed.TYPE,true) &&
					!gameObject.hasActiveAttribute(StoneForm.TYPE,true) && !gameObject.hasActiveAttribute(NoAction.TYPE,true) &&
					!gameObject.hasActiveAttribute(Passive.TYPE,true) &&
					gameObject.getAttackPoints() > 0 && gameObject.getMovePoints() > 0 &&
					!gameObject.hasTriggeredActiveAttributeWithAutoActionEmulationNotAura() &&
					gameObject.getBattleTeamId().equals(_teamId)
					) {
				availableGameObjects.add(gameObject);
			}
		}
		return availableGameObjects;
	}

	
	/**
	 * @return the projects
	 */
	public List<AIProject> getProjects() {
		// Returns the live list, not a copy, so callers see and can change the controller's
		// projects.
		return _projects;
	}
	
	public static final void sortByPrority(List<AIProject> projects) {
		final Comparator<AIProject> priorityComparator = new Comparator<AIProject>() {
			  static final int EQUAL = 0;
			  static final int AFTER = 1;
			  static final int BEFORE = -1;
			  @Override
			  public int compare(AIProject objectA, AIProject objectB) {
			    // Returns BEFORE when A has the higher priority, giving descending order.
			    // Collections.sort is stable, so equal priorities keep their current list order;
			    // for example, 1.0, 4.0, 1.0 becomes 4.0 followed by the two 1.0 projects in their
			    // earlier order.
			    if(objectA.getPriority() > objectB.getPriority()) {
			      return BEFORE;
			    }
			    if(objectA.getPriority() < objectB.getPriority()) {
			      return AFTER;
			    }
			    // priorities are equal
			    return EQUAL;
			  }
		};
		//sort desc
		Collections.sort(projects, priorityComparator);
	}
	
	@Override
	public synchronized void shutdownController(String reason) {
		// Synchronized and guarded by _alive, so calls after the first do nothing. Clearing
		// _keepRunning makes the next runAI return without acting or rescheduling.
		if(!_alive) {
			return;
		}
		logger.debug("Shutting down ActiveAI controller");
		if(_debugFrame != null) {
			_debugFrame.shutdown();
			_debugFrame = null;
		}
		_keepRunning = false;
		_alive = false;
	}
	

	@Override
	public boolean isObserver() {
		return false;
	}

	/**
	 * Sequenced events are not handled by this controller; any such call throws
	 * UnsupportedOperationException.
	 */
	@Override
	protected void processEventSequenced(GameEvent gameEvent) throws UnsupportedEventException {
		//should never happen
		throw new UnsupportedOperationException();
	}


}
