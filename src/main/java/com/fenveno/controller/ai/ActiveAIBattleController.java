/*
 * Drives one computer-controlled team in battle by choosing and executing one action per
 * activation. Each activation clones the real board into a virtual board, rebuilds the threat
 * table in `_actionOptionsTable`, and adds candidate projects to the persistent `_projects` list.
 * It then drops invalid and non-positive-priority projects, sorts the rest by priority, and walks
 * them in order, scoring each available unit for each project until one execution succeeds. A
 * success or any attempted execution reschedules the AI through an `AITriggerEvent`. A run that
 * attempts nothing clears `_usedGameObjects`, tells every project the turn is over and ends the
 * turn. `_usedGameObjects` carries the turn's progress between activations, and its emptiness is
 * what marks a new turn.
 */
package com.fenveno.controller.ai;

import com.fenveno.animation.registry.AnimationWorkerRegistry;
import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.base.AIBattleController;
import com.fenveno.controller.ai.frame.base.AIDebugFrame;
import com.fenveno.controller.ai.frame.factory.AIDebugFrameFactory;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.DefendArtilleryUnitProject;
import com.fenveno.controller.ai.project.MoveUnitProject;
import com.fenveno.controller.ai.project.TimeShiftUnitProject;
import com.fenveno.controller.ai.project.UnpolymorphUnitProject;
import com.fenveno.controller.ai.project.UsePotionUnitProject;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.controller.ai.project.factory.AIProjectFactory;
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
import com.fenveno.domain.attribute.DwarvenAleSpell;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.HealthPotionSpell;
import com.fenveno.domain.attribute.HowlSpell;
import com.fenveno.domain.attribute.HypnotizeSpell;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedHealSpell;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.InvulnerabilityArmorSpell;
import com.fenveno.domain.attribute.LayOnHandsSpell;
import com.fenveno.domain.attribute.MagicChannelSpell;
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
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.ReinforcedDwarvenAleSpell;
import com.fenveno.domain.attribute.RepairSpell;
import com.fenveno.domain.attribute.ResurrectionSpell;
import com.fenveno.domain.attribute.RuneOfFreezeSpell;
import com.fenveno.domain.attribute.RuneOfHealSpell;
import com.fenveno.domain.attribute.SacrificeSpell;
import com.fenveno.domain.attribute.SlowSpell;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StoneskinSpell;
import com.fenveno.domain.attribute.SummonChaosSpawnsSpell;
import com.fenveno.domain.attribute.SummonClayGolemsSpell;
import com.fenveno.domain.attribute.SummonElementalsSpell;
import com.fenveno.domain.attribute.SummonFiendsSpell;
import com.fenveno.domain.attribute.SummonImpsSpell;
import com.fenveno.domain.attribute.SummonSlimesSpell;
import com.fenveno.domain.attribute.SummonSnakesSpell;
import com.fenveno.domain.attribute.SummonWightsSpell;
import com.fenveno.domain.attribute.TeleportationSpell;
import com.fenveno.domain.attribute.TimeShiftSpell;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.UnholyStrengthSpell;
import com.fenveno.domain.attribute.UnpolymorphSpell;
import com.fenveno.domain.attribute.WeaknessSpell;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.AITriggerEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.RecreateTerrainAreaCacheBoardEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.TasksProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computer player that plans on a cloned board and acts through the inherited controller and
 * engine. Work runs on a background thread started by `triggerAI`. Projects stay in `_projects`
 * across activations and are only removed by the invalid and low-priority filters, so each
 * activation adds to, re-validates and re-ranks the same list.
 */
public class ActiveAIBattleController extends AIBattleController
{
    /**
     * Shared by all instances, and consulted by `addToLog`, which does nothing unless this logger
     * has debug enabled.
     */
    private static final Logger logger = LoggerFactory.getLogger(ActiveAIBattleController.class.getSimpleName());

    /**
     * The debug frame for monitoring the AI's decisions.
     */
    private volatile AIDebugFrame _debugFrame;

    /**
     * The virtual game board used for computations.
     */
    private BattleBoard _virtualbattleBoard;

    /**
     * The action options table.
     */
    private final ActionOptionsTable _actionOptionsTable;

    /**
     * The game objects already used this turn by this AI controller.
     */
    private final List<GameObject> _usedGameObjects;

    /**
     * Keep running?
     */
    private boolean _keepRunning = true;

    /**
     * Is first run?
     */
    private boolean _firstRun = true;

    /**
     * The list of projects that the AI controller is trying to execute.
     */
    private final List<AIProject> _projects = new ArrayList<AIProject>();

    /**
     * Class Constructor.
     * 
     * @throws Exception on unspecified error.
     */
    public ActiveAIBattleController() throws Exception
    {
        // The used-units list must exist before the first `runAI`, because its size decides
        // whether an activation starts a new turn.
        this._usedGameObjects = new ArrayList<GameObject>();
        this._actionOptionsTable = new ActionOptionsTable();

        // The debug frame is built later on the thread served by `invokeLater`, not here.
        // `_debugFrame` can therefore still be null after construction, and every reader checks
        // for null before use.
        if (FeatureManager.DEBUGAIFRAME_ENABLED.getValue())
        {
            SystemServicesFactory.getInstance().invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    ActiveAIBattleController.this._debugFrame = AIDebugFrameFactory.createAIDebugFrame();
                }
            });
        }
        else
        {
            this._debugFrame = null;
        }
    }

    /**
     * Adds the project only if no equal project (by `AIProject.equals`) is already listed, and
     * returns true just in that case. The compute methods count only true results, so a project
     * regenerated on every activation is neither duplicated nor counted twice. The check is a
     * linear scan of the list.
     */
    private boolean addProject(final AIProject project)
    {
        boolean result = !this._projects.contains(project);
        if (result)
        {
            this._projects.add(project);
        }
        return result;
    }

    /**
     * Writes to the debug log and mirrors the message to the debug frame. Both are skipped when
     * debug logging is off, even if the frame exists.
     */
    private void addToLog(final String message)
    {
        if (!ActiveAIBattleController.logger.isDebugEnabled())
        {
            return;
        }

        ActiveAIBattleController.logger.debug(message);

        // The volatile field is read once into a local, so a shutdown that nulls it between the
        // check and the call cannot cause a null dereference.
        final AIDebugFrame debugFrame = this._debugFrame;
        if (debugFrame != null)
        {
            debugFrame.addToLog(message);
        }
    }

    /**
     * Adds kill projects for every living object whose team id differs from this controller's,
     * comparing ids without case. A passive enemy gets only an activate-passive kill project, and
     * only when difficulty is non-negative and the feature flag is on; otherwise it gets none. A
     * non-passive enemy gets the advanced and low-chance advanced pair at difficulty 0 or more, or
     * a single simple project below 0. Example: difficulty -1 and three active enemies gives three
     * simple projects, minus any already listed from an earlier run.
     */
    private void computeKillUnitProjects()
    {
        int count = 0;

        for (final GameObject gameObject : this._virtualbattleBoard.getGameObjects())
        {
            if (!gameObject.isDead() && !this.getTeamId().equalsIgnoreCase(gameObject.getBattleTeamId()))
            {
                AIProject[] projects;
                if (gameObject.hasActiveAttribute(Passive.TYPE))
                {
                    if ((this._difficulty >= 0) && FeatureManager.AIACTIVATEPASSIVEUNITS_ENABLED.getValue())
                    {
                        projects = new AIProject[]
                        {AIProjectFactory.createActivatePassiveKillUnitProject(gameObject)};
                    }
                    else
                    {
                        projects = new AIProject[0];
                    }
                }
                else
                {
                    if (this._difficulty >= 0)
                    {
                        projects = new AIProject[]
                        {AIProjectFactory.createAdvancedKillUnitProject(gameObject),
                                AIProjectFactory.createAdvancedLowChanceKillUnitProject(gameObject)};
                    }
                    else
                    {
                        projects = new AIProject[]
                        {AIProjectFactory.createSimpleKillUnitProject(gameObject)};
                    }
                }

                for (final AIProject project : projects)
                {
                    if (this.addProject(project))
                    {
                        count++;
                    }
                }
            }
        }

        if (count > 0)
        {
            this.addToLog("Added " + count + " KillUnit project(s)");
        }
    }

    /**
     * Adds a defend project for each living own-team unit that the combat expert rates as
     * artillery, only at non-negative difficulty. The cached artillery check uses the same expert
     * and registry that later evaluate the projects.
     */
    private void computeDefendArtilleryUnitProjects(final CombatExpert combatExpert,
            final ObjectRegistry objectRegistry)
    {
        int count = 0;

        for (final GameObject gameObject : this._virtualbattleBoard.getGameObjects())
        {
            // The difficulty test sits last, so at negative difficulty the artillery evaluation
            // still runs for every object and only its result is thrown away.
            if (!gameObject.isDead()
                    && combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry)
                    && this.getTeamId().equalsIgnoreCase(gameObject.getBattleTeamId())
                    && this._difficulty >= 0)
            {
                final AIProject project = AIProjectFactory.createDefendArtilleryUnitProject(gameObject);
                if (this.addProject(project))
                {
                    count++;
                }
            }
        }

        if (count > 0)
        {
            this.addToLog("Added " + count + " KillUnit project(s)");
        }
    }

    /**
     * Adds an evaluation project for every living object on either team. It is called only when
     * the AI evaluation debug flag is set.
     */
    private void computeEvaluateUnitProjects()
    {
        int count = 0;

        for (final GameObject gameObject : this._virtualbattleBoard.getGameObjects())
        {
            if (!gameObject.isDead())
            {
                final AIProject project = AIProjectFactory.createEvaluateUnitProject(gameObject);
                if (this.addProject(project))
                {
                    count++;
                }
            }
        }

        if (count > 0)
        {
            this.addToLog("Added " + count + " EvaluateUnit project(s)");
        }
    }

    /**
     * Asks each project whether it still applies, given the fresh threat table and the virtual
     * board held in the registry. Invalid projects are collected first and removed afterwards,
     * because removing from `_projects` while iterating it would throw a
     * `ConcurrentModificationException`. Null entries are skipped here and in every other loop
     * over the list. Timing is logged only when something was removed.
     */
    private void removeInvalidProjects(final CombatExpert combatExpert,
            final ObjectRegistry objectRegistry)
    {
        final long stime = System.currentTimeMillis();

        final List<AIProject> invalidProjects = new ArrayList<AIProject>();
        for (final AIProject project : this._projects)
        {
            if (project == null)
            {
                continue;
            }

            if (!project.isValid(this._actionOptionsTable, combatExpert, objectRegistry))
            {
                invalidProjects.add(project);
            }
        }
        this._projects.removeAll(invalidProjects);

        final long etime = System.currentTimeMillis();
        if (!invalidProjects.isEmpty())
        {
            this.addToLog("Removed invalid " + invalidProjects.size() + " project(s) " + (etime - stime) + "ms");
        }
    }

    /**
     * Wraps each project's `evaluatePriority` call in a task and hands all tasks to
     * `TasksProcessor`. Every task reads the same action table, expert and registry.
     */
    private void computeProjectPriorities(final CombatExpert combatExpert,
            final ObjectRegistry objectRegistry)
    {
        final long stime = System.currentTimeMillis();

        final List<Runnable> runnableTasksList = TasksProcessor.createRunnableTasksList();

        for (final AIProject project : this._projects)
        {
            if (project == null)
            {
                continue;
            }

            runnableTasksList.add(new Runnable()
            {
                @Override
                public void run()
                {
                    project.evaluatePriority(ActiveAIBattleController.this._actionOptionsTable,
                            combatExpert, objectRegistry);
                }
            });
        }

        // Yields once before the batch so other threads may run before the heaviest step of the
        // planning pass.
        Thread.yield();

        // The task order is shuffled, so no project's priority calculation may depend on another
        // project having been evaluated first.
        Collections.shuffle(runnableTasksList);
        try
        {
            // An interruption is swallowed and the method still logs the elapsed time. Any project
            // whose task did not run keeps the priority it had before.
            TasksProcessor.processRunnableTasks(runnableTasksList, 1);
        }
        catch (final InterruptedException e)
        {
            // ignore
        }

        final long etime = System.currentTimeMillis();

        this.addToLog("Computed projects' priorities " + (etime - stime) + "ms");
    }

    /**
     * Removes every project whose priority is at or below the limit. Example with limit 0:
     * priorities 2.5, 0 and -1 leave only the 2.5 project. Removal is again done after the scan so
     * that the list is not modified while being iterated.
     */
    private void removeLowPriorityProjects(final double priorityLimit)
    {
        final long stime = System.currentTimeMillis();

        final List<AIProject> lowPriorityProjects = new ArrayList<AIProject>();
        for (final AIProject project : this._projects)
        {
            if (project == null)
            {
                continue;
            }

            if (project.getPriority() <= priorityLimit)
            {
                lowPriorityProjects.add(project);
            }
        }
        this._projects.removeAll(lowPriorityProjects);

        final long etime = System.currentTimeMillis();
        if (!lowPriorityProjects.isEmpty())
        {
            this.addToLog("Removed zero-priority " + lowPriorityProjects.size() + " project(s) " + (etime - stime) + "ms");
        }
    }

    /**
     * Replaces the virtual board with a fresh deep clone of the real board, so that simulation
     * never touches live state.
     */
    private void setupVirtualBoard()
    {
        final long stime = System.currentTimeMillis();

        final BattleBoard savedVirtualBattleBoard = this._virtualbattleBoard;

        this._virtualbattleBoard = SystemServicesFactory.getInstance().deepClone(this._battleBoard);

        // The terrain area cache from the previous virtual board is copied into the new clone. On
        // the first activation there is no previous board, so this step is skipped.
        if (savedVirtualBattleBoard != null)
        {
            this._virtualbattleBoard.copyAreaCacheFrom(savedVirtualBattleBoard);
        }

        // Move and attack points are reset to their start-of-turn values on every clone. Units
        // that have already acted this turn therefore look fresh, which is why `runAI` subtracts
        // `_usedGameObjects` from the candidates.
        for (final GameObject gameObject : this._virtualbattleBoard.getGameObjects())
        {
            gameObject.setMovePoints(gameObject.getInitTurnMovePoints());
            gameObject.setAttackPoints(gameObject.getInitTurnAttackPoints());
        }

        final long etime = System.currentTimeMillis();
        this.addToLog("Created virtual game board " + (etime - stime) + "ms");
    }

    /**
     * Builds and ranks the project list in a fixed order: generation, removal of invalid projects,
     * priority evaluation, removal of projects at or below zero, then a descending sort. Invalid
     * projects are dropped before evaluation, so no priority is computed for them. The threat
     * table must already be computed, because the special projects and the validity checks read
     * it.
     */
    private void computeProjects(final ObjectRegistry objectRegistry,
            final CombatExpert combatExpert, final boolean newTurn)
    {
        final long stime = System.currentTimeMillis();

        if (FeatureManager.DEBUGAIEVALUATE_ENABLED.getValue())
        {
            this.computeEvaluateUnitProjects();
        }

        // Static and potion projects are added only at the start of a turn. If the filters remove
        // one of them mid-turn, it does not come back until the next new turn.
        if (newTurn)
        {
            this.computeStaticProjects();
            this.computeUsePotionProject();
        }
        this.computeKillUnitProjects();
        this.computeDefendArtilleryUnitProjects(combatExpert, objectRegistry);
        this.computeSpecialProjects(combatExpert, objectRegistry);

        this.removeInvalidProjects(combatExpert, objectRegistry);

        this.computeProjectPriorities(combatExpert, objectRegistry);

        // A limit of 0 keeps only strictly positive priorities. The execution loop relies on this,
        // because every remaining project has something worth doing.
        this.removeLowPriorityProjects(0);

        // Sorting puts the highest priority first. `runAI` executes only the first project that
        // succeeds, so this order decides which single action is taken.
        ActiveAIBattleController.sortByPrority(this._projects);

        // The title and project view are refreshed after sorting, so the frame shows the same
        // order the execution loop will use.
        final AIDebugFrame debugFrame = this._debugFrame;
        if (debugFrame != null)
        {
            debugFrame.setTitle("AI Debug frame [" + this.getTeamId() + "] Difficulty: "
                + this._difficulty);
            debugFrame.forceProjectsRefresh(this._projects);
        }

        final long etime = System.currentTimeMillis();
        this.addToLog("Projects set " + (etime - stime) + "ms");
    }

    /**
     * Adds the projects that need no target. Move and wait are added at every difficulty. Waiting
     * for magic points and free attack are added only when difficulty is 0 or more.
     */
    private void computeStaticProjects()
    {
        if (this._difficulty >= 0)
        {
            this.addProject(AIProjectFactory.createWaitForMagicPointsUnitProject());
        }
        this.addProject(AIProjectFactory.createMoveUnitProject());
        if (this._difficulty >= 0)
        {
            this.addProject(AIProjectFactory.createFreeAttackUnitProject());
        }
        this.addProject(AIProjectFactory.createWaitProject());
    }

    /**
     * Kept apart from the static projects. A successful potion project does not mark its unit as
     * used, which `runAI` treats specially.
     */
    private void computeUsePotionProject()
    {
        this.addProject(AIProjectFactory.createUsePotionUnitProject());
    }

    /**
     * Works in two passes. The first pass sets a flag for each spell family held by any living
     * unit this team can field, as returned by `getGameObjects(false, teamId)`. The second pass
     * walks every object on the board and creates target- or caster-specific projects only for
     * families whose flag is set. Some projects also need the object itself to hold the spell, so
     * the flag only gates the check cheaply. Summon, teleport, self-destruct and retreat projects
     * read no flag at all.
     */
    private void computeSpecialProjects(final CombatExpert combatExpert,
            final ObjectRegistry objectRegistry)
    {
        boolean createBlessUnitProjects = false;
        boolean createTimeShiftUnitProjects = false;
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
        boolean createNatureCallUnitProject = false;
        boolean createHowlUnitProject = false;

        // The flags depend only on the active attributes of living units, not on their points or
        // position.
        for (final GameObject gameObject : this._virtualbattleBoard.getGameObjects(false, this.getTeamId()))
        {
            if (!gameObject.isDead())
            {
                // Single-target and mass variants share one flag, and later produce the same
                // project type.
                if (gameObject.hasActiveAttribute(BlessSpell.TYPE) || gameObject.hasActiveAttribute(MassBlessSpell.TYPE))
                {
                    createBlessUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(NatureCallSpell.TYPE))
                {
                    createNatureCallUnitProject = true;
                }
                if (gameObject.hasActiveAttribute(HowlSpell.TYPE))
                {
                    createHowlUnitProject = true;
                }
                if (gameObject.hasActiveAttribute(TimeShiftSpell.TYPE))
                {
                    createTimeShiftUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(UnpolymorphSpell.TYPE))
                {
                    createUnpolymorphUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ControlUndeadSpell.TYPE))
                {
                    createControlUndeadUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ControlElementalSpell.TYPE))
                {
                    createControlElementalUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ControlPlantSpell.TYPE))
                {
                    createControlPlantUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ControlConstructSpell.TYPE))
                {
                    createControlConstructUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE))
                {
                    createConsumeCorpseUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(CurseSpell.TYPE))
                {
                    createCurseUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(DefensiveStanceSpell.TYPE))
                {
                    createDefensiveStanceUnitProjects = true;
                }
                // The three bear and dragon self-polymorph forms are grouped, and the second pass
                // creates one project per caster that holds any of them.
                if (gameObject.hasActiveAttribute(CaveBearSelfPolymorphSpell.TYPE)
                        || gameObject.hasActiveAttribute(DireBearSelfPolymorphSpell.TYPE)
                        || gameObject.hasActiveAttribute(BlackDragonSelfPolymorphSpell.TYPE))
                {
                    createSelfPolymorphUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(DispelMagicSpell.TYPE))
                {
                    createDispelMagicUnitProjects = true;
                }
                // Both ale variants enable the same project.
                if (gameObject.hasActiveAttribute(DwarvenAleSpell.TYPE)
                        || gameObject.hasActiveAttribute(ReinforcedDwarvenAleSpell.TYPE))
                {
                    createDwarvenAleUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(MagicChannelSpell.TYPE))
                {
                    createMagicChannelUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(HypnotizeSpell.TYPE))
                {
                    createHypnotizeUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(PossessSpell.TYPE))
                {
                    createPossessUnitProjects = true;
                }
                // Six healing or repair sources set one shared flag. The resulting project is
                // created per damaged or afflicted own unit, not per caster.
                if (gameObject.hasActiveAttribute(HealSpell.TYPE))
                {
                    createHealOrRepairUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ImprovedHealSpell.TYPE))
                {
                    createHealOrRepairUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(RuneOfHealSpell.TYPE))
                {
                    createHealOrRepairUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(LayOnHandsSpell.TYPE))
                {
                    createHealOrRepairUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(HealthPotionSpell.TYPE))
                {
                    createHealOrRepairUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(RepairSpell.TYPE))
                {
                    createHealOrRepairUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(CleanseSpell.TYPE))
                {
                    createCleanseUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(RaiseDeadSpell.TYPE))
                {
                    createRaiseDeadUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(ResurrectionSpell.TYPE))
                {
                    createResurrectUnitProjects = true;
                }

                // Plain and mass stoneskin enable the same protective project.
                if (gameObject.hasActiveAttribute(SacrificeSpell.TYPE))
                {
                    createSacrificeUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(StoneskinSpell.TYPE)
                        || gameObject.hasActiveAttribute(MassStoneskinSpell.TYPE))
                {
                    createStoneskinUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(InvulnerabilityArmorSpell.TYPE))
                {
                    createInvulnerabilityUnitProjects = true;
                }
                // Single and mass slow enable the same project against threatening enemies.
                if (gameObject.hasActiveAttribute(SlowSpell.TYPE)
                        || gameObject.hasActiveAttribute(MassSlowSpell.TYPE))
                {
                    createSlowUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(RuneOfFreezeSpell.TYPE))
                {
                    createFreezeUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(UnholyStrengthSpell.TYPE))
                {
                    createUnholyStrengthUnitProjects = true;
                }
                if (gameObject.hasActiveAttribute(WeaknessSpell.TYPE))
                {
                    createWeakenUnitProjects = true;
                }
            }
        }

        // The second pass includes dead objects, because raise-dead and resurrection target
        // corpses.
        int count = 0;
        for (final GameObject gameObject : this._virtualbattleBoard.getGameObjects())
        {
            if (gameObject.isDead())
            {
                // Raise dead is proposed for a corpse of any team, at any difficulty.
                if (createRaiseDeadUnitProjects)
                {
                    final AIProject project = AIProjectFactory.createRaiseDeadUnitProject(gameObject);
                    if (this.addProject(project))
                    {
                        count++;
                    }
                }

                // Resurrection is limited to this team's own dead and to difficulty 0 or more.
                if (createResurrectUnitProjects && (this._difficulty >= 0)
                        && this.getTeamId().equalsIgnoreCase(gameObject.getBattleTeamId()))
                {
                    final AIProject project = AIProjectFactory.createResurrectUnitProject(gameObject);
                    if (this.addProject(project))
                    {
                        count++;
                    }
                }
            }
            else
            {
                // Dispel magic is proposed for every living object, friend or foe, at non-negative
                // difficulty. The project's own validity check must sort out useful targets.
                if (createDispelMagicUnitProjects && (this._difficulty >= 0))
                {
                    final AIProject project = AIProjectFactory.createDispelMagicUnitProject(gameObject);
                    if (this.addProject(project))
                    {
                        count++;
                    }
                }

                // Magic channel is proposed only for units with a positive magic-point maximum.
                // Example: a unit whose battle max is 0 gets no project.
                if (createMagicChannelUnitProjects && (gameObject.getBattleMaxMagicPoints() > 0) && (this._difficulty >= 0))
                {
                    final AIProject project = AIProjectFactory.createMagicChannelUnitProject(gameObject);
                    if (this.addProject(project))
                    {
                        count++;
                    }
                }

                // Own-team objects are matched by team id without case, the same test used by the
                // kill projects.
                if (this.getTeamId().equalsIgnoreCase(gameObject.getBattleTeamId()))
                {
                    // A heal or repair project is proposed when the unit is below maximum hit
                    // points or is poisoned or diseased. Example: 7 of 10 hit points qualifies,
                    // while 10 of 10 with no affliction does not.
                    if (createHealOrRepairUnitProjects
                            && ((gameObject.getBattleMaxHitPoints() > gameObject.getHitPoints())
                                    || gameObject.hasActiveAttribute(Poisoned.TYPE) || gameObject.hasActiveAttribute(Disease.TYPE)))
                    {
                        final AIProject project = AIProjectFactory.createHealOrRepairUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // The flag only says someone on the team has the spell. The caster itself must
                    // also hold it, so each project is tied to a unit able to cast it. The same
                    // pattern repeats for ale, stance, self-polymorph and sacrifice.
                    if (createConsumeCorpseUnitProjects && (this._difficulty >= 0)
                            && gameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createConsumeCorpseUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createDwarvenAleUnitProjects && (this._difficulty >= 0)
                            && (gameObject.hasActiveAttribute(DwarvenAleSpell.TYPE)
                                    || gameObject.hasActiveAttribute(ReinforcedDwarvenAleSpell.TYPE)))
                    {
                        final AIProject project = AIProjectFactory.createDwarvenAleUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createDefensiveStanceUnitProjects && (this._difficulty >= 0)
                            && gameObject.hasActiveAttribute(DefensiveStanceSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createDefensiveStanceUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createSelfPolymorphUnitProjects
                            && (this._difficulty >= 0)
                            && (gameObject.hasActiveAttribute(CaveBearSelfPolymorphSpell.TYPE)
                                    || gameObject.hasActiveAttribute(DireBearSelfPolymorphSpell.TYPE) || gameObject
                                    .hasActiveAttribute(BlackDragonSelfPolymorphSpell.TYPE)))
                    {
                        final AIProject project = AIProjectFactory.createSelfPolymorphUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Sacrifice has no difficulty gate, unlike the other caster-based projects
                    // here.
                    if (createSacrificeUnitProjects && gameObject.hasActiveAttribute(SacrificeSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSacrificeUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Cleanse targets own units carrying at least one of poison, disease or
                    // intoxication.
                    if (createCleanseUnitProjects
                            && (this._difficulty >= 0)
                            && (gameObject.hasActiveAttribute(Poisoned.TYPE) || gameObject.hasActiveAttribute(Disease.TYPE) || gameObject
                                    .hasActiveAttribute(Intoxicated.TYPE)))
                    {
                        final AIProject project = AIProjectFactory.createCleanseUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Stoneskin is proposed only for units the threat table marks as targets of
                    // non-passive melee or ranged threat. A sum of exactly 0.0 means nothing
                    // threatens the unit, and no project is made.
                    if (createStoneskinUnitProjects
                            && (this._difficulty >= 0)
                            && ((this._actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(gameObject.getId()) + this._actionOptionsTable
                                    .getTotalRangedAttackThreatTargetValueNonPassive(gameObject.getId())) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createStoneskinUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Invulnerability uses the same threat-target test as stoneskin.
                    if (createInvulnerabilityUnitProjects
                            && (this._difficulty >= 0)
                            && ((this._actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(gameObject.getId()) + this._actionOptionsTable
                                    .getTotalRangedAttackThreatTargetValueNonPassive(gameObject.getId())) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createInvulnerabilityUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Bless uses the threat-source totals, so only units able to threaten some
                    // enemy are boosted.
                    if (createBlessUnitProjects
                            && (this._difficulty >= 0)
                            && ((this._actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(gameObject.getId()) + this._actionOptionsTable
                                    .getTotalRangedAttackThreatSourceValueNonPassive(gameObject.getId())) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createBlessUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Time shift considers only melee threat the unit can inflict, not ranged.
                    if (createTimeShiftUnitProjects && (this._difficulty >= 0)
                            && (this._actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(gameObject.getId()) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createTimeShiftUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Unpolymorph is proposed for every living own unit with no further condition,
                    // leaving the project's own validity check to filter.
                    if (createUnpolymorphUnitProjects)
                    {
                        final AIProject project = AIProjectFactory.createUnpolymorphUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createUnholyStrengthUnitProjects
                            && (this._difficulty >= 0)
                            && ((this._actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(gameObject.getId()) + this._actionOptionsTable
                                    .getTotalRangedAttackThreatSourceValueNonPassive(gameObject.getId())) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createUnholyStrengthUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Summon projects are caster-based, and are created at every difficulty for
                    // any own unit holding the matching spell.
                    if (gameObject.hasActiveAttribute(SummonSnakesSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonSnakesProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonSlimesSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonSlimesProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonChaosSpawnsSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonChaosSpawnsProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonImpsSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonImpsProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonFiendsSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonFiendsProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonElementalsSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonElementalsProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonWightsSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonWightsProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (gameObject.hasActiveAttribute(SummonClayGolemsSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createSummonClayGolemsProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Teleport is proposed per own caster at difficulty 0 or more.
                    if ((this._difficulty >= 0) && gameObject.hasActiveAttribute(TeleportationSpell.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createTeleportUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Only an own-team unit that is hypnotized and holds one of the three
                    // self-destruct spells gets this project.
                    if ((this._difficulty >= 0) && gameObject.hasActiveAttribute(Hypnotized.TYPE)
                            && (gameObject.hasActiveAttribute(DetonateSpell.TYPE)
                                    || gameObject.hasActiveAttribute(NukeSpell.TYPE)
                                    || gameObject.hasActiveAttribute(AcidSplashSpell.TYPE)))
                    {
                        final AIProject project = AIProjectFactory.createSelfDestructHypnotizedUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Retreat is proposed for units at exactly 1 hit point, or for units the
                    // expert rates as artillery, at non-negative difficulty.
                    if (((gameObject.getHitPoints() == 1) || combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry))
                            && (this._difficulty >= 0))
                    {
                        final AIProject project = AIProjectFactory.createRetreatUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }
                }
                else
                {
                    // The enemy branch covers every living object whose team differs. Curse is
                    // proposed only against enemies with a positive non-passive threat-source
                    // total.
                    if (createCurseUnitProjects
                            && (this._actionOptionsTable.getTotalThreatSourceValueNonPassive(gameObject.getId()) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createCurseUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Weaken is the only enemy debuff that also accepts enemies that are merely
                    // threat targets.
                    if (createWeakenUnitProjects
                            && (this._actionOptionsTable.getTotalThreatSourceValueNonPassive(gameObject.getId()) > 0.0D ||
                                this._actionOptionsTable.getTotalThreatTargetValueNonPassive(gameObject.getId()) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createWeakenUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Slow and freeze require the enemy to be a threat source, like curse.
                    if (createSlowUnitProjects
                            && (this._actionOptionsTable.getTotalThreatSourceValueNonPassive(gameObject.getId()) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createSlowUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createFreezeUnitProjects
                            && (this._actionOptionsTable.getTotalThreatSourceValueNonPassive(gameObject.getId()) > 0.0D))
                    {
                        final AIProject project = AIProjectFactory.createFreezeUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Hypnotize and possess are proposed against every living enemy at
                    // non-negative difficulty, with no threat condition.
                    if (createHypnotizeUnitProjects && (this._difficulty >= 0))
                    {
                        final AIProject project = AIProjectFactory.createHypnotizeUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createPossessUnitProjects && (this._difficulty >= 0))
                    {
                        final AIProject project = AIProjectFactory.createPossessUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    // Each control project requires the enemy to carry the matching creature-type
                    // attribute, for example Undead for control undead.
                    if (createControlUndeadUnitProjects && (this._difficulty >= 0)
                            && gameObject.hasActiveAttribute(Undead.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createControlUndeadUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createControlElementalUnitProjects && (this._difficulty >= 0)
                            && gameObject.hasActiveAttribute(Elemental.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createControlElementalUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createControlPlantUnitProjects && (this._difficulty >= 0)
                            && gameObject.hasActiveAttribute(Plant.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createControlPlantUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }

                    if (createControlConstructUnitProjects && (this._difficulty >= 0)
                            && gameObject.hasActiveAttribute(Construct.TYPE))
                    {
                        final AIProject project = AIProjectFactory.createConstructPlantUnitProject(gameObject);
                        if (this.addProject(project))
                        {
                            count++;
                        }
                    }
                }
            }
        }

        // Nature call and howl are board-wide and untargeted, so at most one of each is added per
        // call.
        if (createNatureCallUnitProject && (this._difficulty >= 0))
        {
            final AIProject project = AIProjectFactory.createNatureCallUnitProject();
            if (this.addProject(project))
            {
                count++;
            }
        }
        if (createHowlUnitProject && (this._difficulty >= 0))
        {
            final AIProject project = AIProjectFactory.createHowlUnitProject();
            if (this.addProject(project))
            {
                count++;
            }
        }

        if (count > 0)
        {
            this.addToLog("Added " + count + " special project(s)");
        }
    }

    /**
     * Recomputes the threat table only for the listed object ids, against the current virtual
     * board. It must not be called before `setupVirtualBoard` has built that board.
     */
    public void updateActionOptionsTable(final CombatExpert expert, final List<Long> gameObjectIdsList)
    {
        final long stime = System.currentTimeMillis();

        this._actionOptionsTable.updateThreatTable(this._virtualbattleBoard, expert, gameObjectIdsList);

        final long etime = System.currentTimeMillis();
        this.addToLog("Updated ActionOptions table " + (etime - stime) + "ms");

        final AIDebugFrame debugFrame = this._debugFrame;
        if (debugFrame != null)
        {
            debugFrame.forceThreatTableRefresh(this._actionOptionsTable);
        }
    }

    /**
     * Rebuilds the whole threat table from the virtual board. The special-project conditions and
     * every validity and priority check read this table, so it runs before `computeProjects`.
     */
    private void computeActionOptionsTable(final CombatExpert expert)
    {
        final long stime = System.currentTimeMillis();

        this._actionOptionsTable.computeThreatTable(this._virtualbattleBoard, expert);

        final long etime = System.currentTimeMillis();
        this.addToLog("Computed ActionOptions table " + (etime - stime) + "ms");

        final AIDebugFrame debugFrame = this._debugFrame;
        if (debugFrame != null)
        {
            debugFrame.forceThreatTableRefresh(this._actionOptionsTable);
        }
    }

    /**
     * Entry point for each AI activation. During the deploy turn the AI places nothing and ends
     * the turn at once.
     */
    @Override
    protected void triggerAI()
    {
        if (this.isDeployTurn())
        {
            this.endTurn();
            return;
        }

        // Planning runs on its own thread so that the caller of `triggerAI` is not blocked by the
        // long computation.
        final Thread aiThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ActiveAIBattleController.this.runAI();
            }
        });

        // The thread is started from the `invokeLatest` runnable. It gets minimum priority and is
        // a daemon, so a still-running AI thread does not keep the JVM alive.
        SystemServicesFactory.getInstance().invokeLatest(new Runnable()
            {
                @Override
                public void run()
                {
                    aiThread.setPriority(Thread.MIN_PRIORITY);
                    aiThread.setDaemon(true);
                    aiThread.start();
                }
            });
    }

    /**
     * Performs one planning pass and at most one successful project execution, then either
     * reschedules itself or ends the turn. `_keepRunning` is checked only here, so a shutdown
     * during a pass takes effect at the next activation.
     */
    private void runAI()
    {
        if (!this._keepRunning)
        {
            return;
        }

        this.addToLog("-----AI activated-----");

        // The terrain movement cache is built once per controller, on the real board, before any
        // virtual clone is made. A failure is only logged and the AI continues without the cache.
        if (this._firstRun)
        {
            this._firstRun = false;

            if (FeatureManager.AITERRAINAREARECREATECACHE_ENABLED.getValue())
            {
                try
                {
                    this._battleBoard
                            .processEvent(new RecreateTerrainAreaCacheBoardEvent("dummy", false));
                    this.addToLog("Created terrain movement cache. Size = "
                        + this._battleBoard.getTerrainAreaCacheSize());
                }
                catch (final Exception e)
                {
                    this.addToLog("Could not create terrain movement cache. Error: " + e.getMessage());
                }
            }
        }

        Thread.yield();

        // An empty used list means no unit has acted this turn yet. After a successful potion
        // project the list can still be empty, so the next activation counts as a new turn again
        // and re-adds static projects, which `addProject` deduplicates.
        final boolean newTurn = (this._usedGameObjects.size() == 0);

        final AIDebugFrame debugFrame = this._debugFrame;
        // The debug log is cleared only at a turn's first activation, so the frame accumulates all
        // steps of one turn.
        if ((debugFrame != null) && newTurn)
        {
            debugFrame.clearLog();
        }

        // The board is cloned only after animations finish, unless the feature flag allows acting
        // during animation.
        this.waitForGameObjectNotAnimated();

        this.setupVirtualBoard();

        Thread.yield();

        // The registry pairs the real engine and this controller with the virtual board. Projects
        // therefore evaluate against the clone while still being able to reach the engine.
        final ObjectRegistry objectRegistry = new ObjectRegistry();
        objectRegistry.registerBattleController(this);
        objectRegistry.registerBattleEngine(this._engine);
        objectRegistry.registerBattleBoard(this._virtualbattleBoard);

        // Candidates come from the virtual board, whose points were reset, so units that acted
        // this turn are removed using the used list. `removeAll` matches entries with `equals`.
        final List<GameObject> availableGameObjects = this.getAvailableGameObjects(this._virtualbattleBoard);
        availableGameObjects.removeAll(this._usedGameObjects);

        this.addToLog("Found " + availableGameObjects.size() + " available candidates");

        // Stays true only if no project execution is even attempted. Only that case leads to the
        // end of the turn.
        boolean turnEnd = true;
        // A fresh expert with an empty map is created per activation, so its cached evaluations
        // never carry over between runs.
        final CombatExpert combatExpert = new CombatExpert(new HashMap<String, Object>());
        // With no candidates, the planning steps are skipped and the turn ends.
        if (!availableGameObjects.isEmpty())
        {
            // A second wait covers animations that started while the board was being cloned.
            this.waitForGameObjectNotAnimated();

            this.computeActionOptionsTable(combatExpert);

            Thread.yield();

            this.computeProjects(objectRegistry, combatExpert, newTurn);

            Thread.yield();

            // A positive debug sleep delays execution, which gives time to inspect the debug
            // frame. An interruption only shortens the sleep.
            final int sleepTime = FeatureManager.DEBUGAISLEEP_TIME.getValue();
            if (sleepTime > 0)
            {
                this.addToLog("Sleeping " + sleepTime + "ms");
                try
                {
                    Thread.sleep(sleepTime);
                }
                catch (final InterruptedException e)
                {
                    // ignore
                }
            }

            if (!this._projects.isEmpty() && !availableGameObjects.isEmpty())
            {
                // Projects are tried in descending priority. The label lets a success deep inside
                // the candidate loop leave both loops, so one activation executes at most one
                // project.
                projectsLoop:
                for (final AIProject project : this._projects)
                {
                    if (project == null)
                    {
                        continue;
                    }

                    long stime = System.currentTimeMillis();

                    // Each project scores every candidate afresh, because the same unit may be
                    // worth different amounts to different projects.
                    final Map<GameObject, Double> gameObjectsValues = new HashMap<GameObject, Double>();

                    for (final GameObject gameObject : availableGameObjects)
                    {
                        final double gameObjectValue = project.evaluateGameObjectValueInProject(gameObject,
                                this._actionOptionsTable, objectRegistry, combatExpert);
                        gameObjectsValues.put(gameObject, gameObjectValue);

                        Thread.yield();
                    }

                    long etime = System.currentTimeMillis();
                    this.addToLog("Examined " + availableGameObjects.size() + " candidates for project [" + project.toString()
                        + "] " + (etime - stime) + "ms");

                    // Sorts candidates by descending score. Every candidate was put in the map
                    // just above, so the lookups never return null. The sort reorders the shared
                    // list in place, which is harmless because the next project rescores
                    // everything.
                    Collections.sort(availableGameObjects, new Comparator<GameObject>()
                    {

                        @Override
                        public int compare(final GameObject gameObjectA, final GameObject gameObjectB)
                        {
                            final Double valueGameObjectA = gameObjectsValues.get(gameObjectA);
                            final Double valueGameObjectB = gameObjectsValues.get(gameObjectB);
                            return valueGameObjectB.compareTo(valueGameObjectA);
                        }
                    });

                    Thread.yield();

                    for (final GameObject selectedGameObject : availableGameObjects)
                    {
                        final Double valueSelectedGameObject = gameObjectsValues.get(selectedGameObject);
                        // Because the list is sorted descending, the first non-positive score
                        // means all later ones are too. Example: scores 3.0, 1.5, 0.0 and -2.0
                        // give tries for only the first two units.
                        if (valueSelectedGameObject <= 0.0D)
                        {
                            break;
                        }

                        stime = System.currentTimeMillis();
                        this.addToLog("Executing project [" + project.toString() + "] with unit ["
                            + selectedGameObject.getName() + ",id=" + selectedGameObject.getId() + "]");

                        boolean result = false;
                        // `Throwable` is caught so that a failing project counts as a failed
                        // attempt and the loop moves on to the next candidate instead of killing
                        // the AI thread.
                        try
                        {
                            result = project.executeProject(selectedGameObject, this._actionOptionsTable, combatExpert,
                                    objectRegistry);
                        }
                        catch (final Throwable throwable)
                        {
                            final String message = "Could not execute AI project: " + throwable.getMessage();
                            this.addToLog(message);
                            ActiveAIBattleController.logger.error(message, throwable);
                        }

                        etime = System.currentTimeMillis();

                        Thread.yield();

                        // Any attempt clears `turnEnd`, even one that failed or threw. The pass
                        // then reschedules the AI rather than ending the turn.
                        turnEnd = false;

                        if (result)
                        {
                            // A unit that drank a potion is not marked used, so it can still be
                            // chosen for another project in a later activation this turn.
                            if (!(project instanceof UsePotionUnitProject))
                            {
                                this._usedGameObjects.add(selectedGameObject);
                            }
                            this.addToLog("EXECUTED PROJECT [" + project.toString() + "] with unit ["
                                + selectedGameObject.getName() + ",id=" + selectedGameObject.getId() + "] " + (etime - stime)
                                + "ms");

                            // After a successful time shift, the unit whose id the project reports
                            // is removed from the used list so it can act again this turn. If that
                            // id is not on the virtual board, the exception is ignored.
                            if (project instanceof TimeShiftUnitProject)
                            {
                                final TimeShiftUnitProject timeShiftUnitProject = (TimeShiftUnitProject) project;
                                try
                                {
                                    final GameObject restoredGameObject = this._virtualbattleBoard
                                            .getGameObject(timeShiftUnitProject.getThreatingGameObjectId());
                                    this._usedGameObjects.remove(restoredGameObject);
                                }
                                catch (final UnknownGameObjectException e)
                                {
                                    // ignore
                                }
                            }

                            // Unpolymorph likewise frees the restored unit to act again this turn.
                            if (project instanceof UnpolymorphUnitProject)
                            {
                                final UnpolymorphUnitProject unpolymorphUnitProject = (UnpolymorphUnitProject) project;
                                try
                                {
                                    final GameObject restoredGameObject = this._virtualbattleBoard
                                            .getGameObject(unpolymorphUnitProject.getPolymorphedGameObjectId());
                                    this._usedGameObjects.remove(restoredGameObject);
                                }
                                catch (final UnknownGameObjectException e)
                                {
                                    // ignore
                                }
                            }

                            // After a defend-artillery success, the defended unit's id is handed
                            // to the first move project in `_projects`, so later move planning can
                            // take it into account. If no move project is listed, nothing is
                            // passed.
                            if (project instanceof DefendArtilleryUnitProject)
                            {
                                // Pass the defended unit on to the move unit project
                                MoveUnitProject moveUnitProject = null;
                                for (final AIProject projectTmp : this._projects)
                                {
                                    if ((project != null) && (projectTmp instanceof MoveUnitProject))
                                    {
                                        moveUnitProject = (MoveUnitProject) projectTmp;
                                        break;
                                    }
                                }
                                if (moveUnitProject != null)
                                {
                                    moveUnitProject.addDefendedGameObjectId(((DefendArtilleryUnitProject) project)
                                            .getDefendedGameObjectId(), combatExpert);
                                }
                            }

                            // Ends the whole planning pass after the first successful execution.
                            break projectsLoop;
                        }
                        else
                        {
                            // On failure the loop continues with the next-best candidate, and
                            // after that with the next project.
                            this.addToLog("Execution failed [" + project.toString() + "] with unit ["
                                + selectedGameObject.getName() + ",id=" + selectedGameObject.getId() + "] " + (etime - stime)
                                + "ms");
                        }
                    }
                }
            }
        }

        this.addToLog("----AI deactivated----");

        Thread.yield();

        // Reached only when no execution was attempted. The used list is cleared so the next
        // activation starts a new turn, and each project's end-of-turn hook runs before `endTurn`.
        if (turnEnd)
        {
            this._usedGameObjects.clear();

            // Notify all projects of the turn end
            for (final AIProject project : this._projects)
            {
                if (project == null)
                {
                    continue;
                }
                project.onEndTurn(combatExpert);
            }

            this.addToLog("-------END TURN-------");
            this.endTurn();
        }
        else
        {
            // After any attempt, a new activation is requested by posting an `AITriggerEvent` to
            // the engine from the `invokeLatest` thread. The next step then starts with a fresh
            // clone of the board, as it is after this action.
            SystemServicesFactory.getInstance().invokeLatest(new Runnable()
            {
                @Override
                public void run()
                {
                    final String eventId = ActiveAIBattleController.this.getNextEventId();
                    final AITriggerEvent triggerEvent = new AITriggerEvent(eventId);

                    ActiveAIBattleController.this.addToLog("----AI scheduled for activation----");

                    ActiveAIBattleController.this._engine.processEvent(ActiveAIBattleController.this, triggerEvent);
                }
            });
        }

        Thread.yield();
    }

    /**
     * Polls every 50 ms until no game object is animated, with no timeout. Interruptions are
     * ignored, so the wait continues until the animation registry reports idle.
     */
    private void waitForGameObjectNotAnimated()
    {
        // AI may act while animations run, so no waiting is needed
        if (FeatureManager.EXECUTEAIONANIMATION_ENABLED.getValue())
        {
            return;
        }

        if (AnimationWorkerRegistry.isGameObjectAnimated())
        {
            this.addToLog("WAITING FOR GAME OBJECT ANIMATION TO FINISH");
            while (AnimationWorkerRegistry.isGameObjectAnimated())
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (final InterruptedException e)
                {
                    // ignore
                }
                Thread.yield();
            }
        }
    }

    /**
     * A unit can act if it is alive, on this team, has both attack and move points above zero, and
     * is not paralyzed, stone-formed, no-action or passive. It must also have no triggered
     * non-aura attribute that emulates an automatic action. A unit lacking either points type is
     * left out even if it could still use the other.
     */
    private List<GameObject> getAvailableGameObjects(final BattleBoard battleBoard)
    {
        final List<GameObject> availableGameObjects = new ArrayList<GameObject>();
        for (final GameObject gameObject : battleBoard.getGameObjects())
        {
            if (!gameObject.isDead()
                    && !gameObject.hasActiveAttribute(Paralyzed.TYPE)
                    && !gameObject.hasActiveAttribute(StoneForm.TYPE)
                    && !gameObject.hasActiveAttribute(NoAction.TYPE)
                    && !gameObject.hasActiveAttribute(Passive.TYPE)
                    && (gameObject.getAttackPoints() > 0) && (gameObject.getMovePoints() > 0)
                    && !gameObject.hasTriggeredActiveAttributeWithAutoActionEmulationNotAura()
                    && gameObject.getBattleTeamId().equalsIgnoreCase(this._teamId))
            {
                availableGameObjects.add(gameObject);
            }
        }
        return availableGameObjects;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter the controller's plan.
     */
    public List<AIProject> getProjects()
    {
        return this._projects;
    }

    /**
     * Orders projects by descending priority. `Collections.sort` is stable, so projects with equal
     * priority keep their insertion order.
     */
    public static final void sortByPrority(final List<AIProject> projects)
    {
        final Comparator<AIProject> priorityComparator = new Comparator<AIProject>()
        {
            final static int EQUAL = 0;
            final static int AFTER = 1;
            final static int BEFORE = -1;

            @Override
            public int compare(final AIProject objectA, final AIProject objectB)
            {
                if (objectA.getPriority() > objectB.getPriority())
                {
                    return BEFORE;
                }
                else if (objectA.getPriority() < objectB.getPriority())
                {
                    return AFTER;
                }
                else
                {
                    return EQUAL;
                }
            }
        };

        Collections.sort(projects, priorityComparator);
    }

    /**
     * Synchronized, and acts only while `_alive` is set, so a repeated call does nothing. Clearing
     * `_keepRunning` makes any later `runAI` return immediately. A pass already running is not
     * stopped.
     */
    @Override
    public synchronized void shutdownController(final String reason)
    {
        if (this._alive)
        {
            ActiveAIBattleController.logger.debug("Shutting down ActiveAI controller");
            if (this._debugFrame != null)
            {
                this._debugFrame.shutdown();
                this._debugFrame = null;
            }
            this._keepRunning = false;
            this._alive = false;
        }
    }

    /**
     * This controller plays a team, so it is never an observer.
     */
    @Override
    public boolean isObserver()
    {
        return false;
    }

    /**
     * Sequenced events are not handled by this controller. The method throws the unchecked
     * `UnsupportedOperationException`, not the declared exception.
     */
    @Override
    protected void processEventSequenced(final GameEvent event)
        throws UnsupportedEventException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returning null means no override color is supplied for this AI team.
     */
    @Override
    public String getOverrideTeamColor()
    {
        return null;
    }
}
