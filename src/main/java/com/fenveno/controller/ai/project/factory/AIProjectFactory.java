/*
 * Turns a request for a kind of AI project into a constructor call, so callers get back an object
 * typed only as AIProject and never have to name the concrete class. Every method builds a fresh
 * instance with new and returns that reference; nothing is cached, pooled or shared between calls.
 * The class has no fields, so the methods keep no state and can be called in any order and any
 * number of times. Each method either takes one GameObject and passes it unchanged to the
 * constructor, or takes nothing and uses the project's no-argument constructor.
 */
package com.fenveno.controller.ai.project.factory;

import com.fenveno.controller.ai.project.ActivatePassiveKillUnitProject;
import com.fenveno.controller.ai.project.AdvancedKillUnitProject;
import com.fenveno.controller.ai.project.AdvancedLowChanceKillUnitProject;
import com.fenveno.controller.ai.project.BlessUnitProject;
import com.fenveno.controller.ai.project.CleanseUnitProject;
import com.fenveno.controller.ai.project.ConsumeCorpseUnitProject;
import com.fenveno.controller.ai.project.ControlConstructUnitProject;
import com.fenveno.controller.ai.project.ControlElementalUnitProject;
import com.fenveno.controller.ai.project.ControlPlantUnitProject;
import com.fenveno.controller.ai.project.ControlUndeadUnitProject;
import com.fenveno.controller.ai.project.CurseUnitProject;
import com.fenveno.controller.ai.project.DefendArtilleryUnitProject;
import com.fenveno.controller.ai.project.DefensiveStanceUnitProject;
import com.fenveno.controller.ai.project.DispelMagicUnitProject;
import com.fenveno.controller.ai.project.DwarvenAleUnitProject;
import com.fenveno.controller.ai.project.EvaluateUnitProject;
import com.fenveno.controller.ai.project.FreeAttackUnitProject;
import com.fenveno.controller.ai.project.FreezeUnitProject;
import com.fenveno.controller.ai.project.HealOrRepairUnitProject;
import com.fenveno.controller.ai.project.HowlUnitProject;
import com.fenveno.controller.ai.project.HypnotizeUnitProject;
import com.fenveno.controller.ai.project.InvisibilitySelfUnitProject;
import com.fenveno.controller.ai.project.InvisibilityUnitProject;
import com.fenveno.controller.ai.project.InvulnerabilityUnitProject;
import com.fenveno.controller.ai.project.MagicChannelUnitProject;
import com.fenveno.controller.ai.project.MarkOfDeathUnitProject;
import com.fenveno.controller.ai.project.MoveUnitProject;
import com.fenveno.controller.ai.project.NatureCallUnitProject;
import com.fenveno.controller.ai.project.PossessUnitProject;
import com.fenveno.controller.ai.project.PrayerUnitProject;
import com.fenveno.controller.ai.project.RaiseDeadUnitProject;
import com.fenveno.controller.ai.project.RallyUnitProject;
import com.fenveno.controller.ai.project.ResurrectUnitProject;
import com.fenveno.controller.ai.project.RetreatUnitProject;
import com.fenveno.controller.ai.project.SacrificeUnitProject;
import com.fenveno.controller.ai.project.SelfDestructHypnotizedUnitProject;
import com.fenveno.controller.ai.project.SelfPolymorphUnitProject;
import com.fenveno.controller.ai.project.SimpleKillUnitProject;
import com.fenveno.controller.ai.project.SlowUnitProject;
import com.fenveno.controller.ai.project.SongOfFearUnitProject;
import com.fenveno.controller.ai.project.SongOfSirenUnitProject;
import com.fenveno.controller.ai.project.StoneskinUnitProject;
import com.fenveno.controller.ai.project.SummonChaosSpawnsProject;
import com.fenveno.controller.ai.project.SummonClayGolemsProject;
import com.fenveno.controller.ai.project.SummonDwarfMinesProject;
import com.fenveno.controller.ai.project.SummonElementalsProject;
import com.fenveno.controller.ai.project.SummonFiendsProject;
import com.fenveno.controller.ai.project.SummonImpsProject;
import com.fenveno.controller.ai.project.SummonSlimesProject;
import com.fenveno.controller.ai.project.SummonSnakesProject;
import com.fenveno.controller.ai.project.SummonTotemsBattleProject;
import com.fenveno.controller.ai.project.SummonTotemsDiseaseProject;
import com.fenveno.controller.ai.project.SummonTotemsHealProject;
import com.fenveno.controller.ai.project.SummonWightsProject;
import com.fenveno.controller.ai.project.TeleportUnitProject;
import com.fenveno.controller.ai.project.TimeShiftUnitProject;
import com.fenveno.controller.ai.project.UnholyStrengthUnitProject;
import com.fenveno.controller.ai.project.UnpolymorphUnitProject;
import com.fenveno.controller.ai.project.UsePotionUnitProject;
import com.fenveno.controller.ai.project.WaitForMagicPointsUnitProject;
import com.fenveno.controller.ai.project.WaitProject;
import com.fenveno.controller.ai.project.WeakenUnitProject;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.domain.GameObject;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance would carry
 * nothing, and every method is static, so calls go through the class name.
 */
public class AIProjectFactory {

    /**
     * Passes castingUnit straight to the constructor. The factory does no null check, so a null
     * unit reaches SimpleKillUnitProject unchanged, and any check or failure happens there. The
     * local is typed as AIProject, which is why callers see only that type and need a cast to
     * reach kill-specific members.
     */
    public static final AIProject createSimpleKillUnitProject(GameObject castingUnit){
        AIProject p = new SimpleKillUnitProject(castingUnit);
        return p;
    }

    /**
     * Marking a static method final stops a subclass from hiding it, so a call written as
     * AIProjectFactory.createAdvancedKillUnitProject always runs this body.
     */
    public static final AIProject createAdvancedKillUnitProject(GameObject castingUnit){
        AIProject p = new AdvancedKillUnitProject(castingUnit);
        return p;
    }

    /**
     * Follows the same one-argument pattern as the advanced kill factory but builds
     * AdvancedLowChanceKillUnitProject. The choice between the two lies entirely with the caller,
     * since neither method inspects the unit.
     */
    public static final AIProject createAdvancedLowChanceKillUnitProject(GameObject castingUnit){
        AIProject p = new AdvancedLowChanceKillUnitProject(castingUnit);
        return p;
    }

    /**
     * The parameter is named activatingUnit rather than castingUnit, but it is handled the same
     * way: it is forwarded untouched, and only the constructor gives it meaning.
     */
    public static final AIProject createActivatePassiveKillUnitProject(GameObject activatingUnit){
        AIProject p = new ActivatePassiveKillUnitProject(activatingUnit);
        return p;
    }

    public static final AIProject createConsumeCorpseUnitProject(GameObject castingUnit){
        AIProject p = new ConsumeCorpseUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createDwarvenAleUnitProject(GameObject castingUnit){
        AIProject p = new DwarvenAleUnitProject(castingUnit);
        return p;
    }

    /**
     * Here the single argument is named targetUnit. The factory treats caster and target
     * parameters identically, so passing the acting unit where a target is expected compiles
     * without complaint and surfaces only inside the project.
     */
    public static final AIProject createSacrificeUnitProject(GameObject targetUnit){
        AIProject p = new SacrificeUnitProject(targetUnit);
        return p;
    }

    /**
     * Takes no unit, so nothing about an acting unit is fixed when the project is created here.
     * The same applies to the move, potion, self-invisibility, nature-call, rally and howl
     * factories below.
     */
    public static final AIProject createWaitForMagicPointsUnitProject(){
        AIProject p = new WaitForMagicPointsUnitProject();
        return p;
    }

    /**
     * Each call allocates a new MoveUnitProject. Two calls therefore return distinct objects, and
     * comparing them with == gives false.
     */
    public static final AIProject createMoveUnitProject(){
        AIProject p = new MoveUnitProject();
        return p;
    }

    public static final AIProject createUsePotionUnitProject(){
        AIProject p = new UsePotionUnitProject();
        return p;
    }

    public static final AIProject createInvisibilitySelfUnitProject(){
        AIProject p = new InvisibilitySelfUnitProject();
        return p;
    }

    public static final AIProject createNatureCallUnitProject(){
        AIProject p = new NatureCallUnitProject();
        return p;
    }

    public static final AIProject createRallyUnitProject(){
        AIProject p = new RallyUnitProject();
        return p;
    }

    public static final AIProject createHowlUnitProject(){
        AIProject p = new HowlUnitProject();
        return p;
    }

    /**
     * Retreat goes back to the one-argument form and forwards castingUnit as is.
     */
    public static final AIProject createRetreatUnitProject(GameObject castingUnit){
        AIProject p = new RetreatUnitProject(castingUnit);
        return p;
    }

    /**
     * One factory serves both healing and repair. Any branching between the two has to happen
     * inside HealOrRepairUnitProject, because this method only forwards the unit.
     */
    public static final AIProject createHealOrRepairUnitProject(GameObject castingUnit){
        AIProject p = new HealOrRepairUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createMagicChannelUnitProject(GameObject castingUnit){
        AIProject p = new MagicChannelUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createCleanseUnitProject(GameObject castingUnit){
        AIProject p = new CleanseUnitProject(castingUnit);
        return p;
    }

    /**
     * Calling this twice with the same unit gives two separate CurseUnitProject objects that share
     * nothing created here.
     */
    public static final AIProject createCurseUnitProject(GameObject castingUnit){
        AIProject p = new CurseUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createWeakenUnitProject(GameObject castingUnit){
        AIProject p = new WeakenUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createMarkOfDeathUnitProject(GameObject castingUnit){
        AIProject p = new MarkOfDeathUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createSlowUnitProject(GameObject castingUnit){
        AIProject p = new SlowUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createFreezeUnitProject(GameObject castingUnit){
        AIProject p = new FreezeUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createDispelMagicUnitProject(GameObject castingUnit){
        AIProject p = new DispelMagicUnitProject(castingUnit);
        return p;
    }

    /**
     * The unit goes straight into SelfDestructHypnotizedUnitProject. No check is made that it is
     * hypnotized or otherwise suitable, so any such condition is up to the caller or the
     * constructor.
     */
    public static final AIProject createSelfDestructHypnotizedUnitProject(GameObject castingUnit){
        AIProject p = new SelfDestructHypnotizedUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createStoneskinUnitProject(GameObject castingUnit){
        AIProject p = new StoneskinUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createInvulnerabilityUnitProject(GameObject castingUnit){
        AIProject p = new InvulnerabilityUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createBlessUnitProject(GameObject castingUnit){
        AIProject p = new BlessUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createTimeShiftUnitProject(GameObject castingUnit){
        AIProject p = new TimeShiftUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createInvisibilityUnitProject(GameObject castingUnit){
        AIProject p = new InvisibilityUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createUnpolymorphUnitProject(GameObject castingUnit){
        AIProject p = new UnpolymorphUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createUnholyStrengthUnitProject(GameObject castingUnit){
        AIProject p = new UnholyStrengthUnitProject(castingUnit);
        return p;
    }

    /**
     * RaiseDeadUnitProject and ResurrectUnitProject are separate classes, each reached only
     * through its own factory method. Picking the wrong method silently yields the other project.
     */
    public static final AIProject createRaiseDeadUnitProject(GameObject castingUnit){
        AIProject p = new RaiseDeadUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createResurrectUnitProject(GameObject castingUnit){
        AIProject p = new ResurrectUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createDefensiveStanceUnitProject(GameObject castingUnit){
        AIProject p = new DefensiveStanceUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createPrayerUnitProject(GameObject castingUnit){
        AIProject p = new PrayerUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createSongOfSirenUnitProject(GameObject castingUnit){
        AIProject p = new SongOfSirenUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createSongOfFearUnitProject(GameObject castingUnit){
        AIProject p = new SongOfFearUnitProject(castingUnit);
        return p;
    }

    public static final AIProject createSelfPolymorphUnitProject(GameObject castingUnit){
        AIProject p = new SelfPolymorphUnitProject(castingUnit);
        return p;
    }

    /**
     * The summon factories from here through clay golems all share one shape: castingUnit in, a
     * new project of the named summon class out.
     */
    public static final AIProject createSummonSnakesProject(GameObject castingUnit){
        AIProject p = new SummonSnakesProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonSlimesProject(GameObject castingUnit){
        AIProject p = new SummonSlimesProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonChaosSpawnsProject(GameObject castingUnit){
        AIProject p = new SummonChaosSpawnsProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonImpsProject(GameObject castingUnit){
        AIProject p = new SummonImpsProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonFiendsProject(GameObject castingUnit){
        AIProject p = new SummonFiendsProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonDwarfMinesProject(GameObject castingUnit){
        AIProject p = new SummonDwarfMinesProject(castingUnit);
        return p;
    }

    /**
     * Battle, heal and disease totems each have their own class and factory. The variant is fixed
     * by which method is called, not by a parameter.
     */
    public static final AIProject createSummonTotemsBattleProject(GameObject castingUnit){
        AIProject p = new SummonTotemsBattleProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonTotemsHealProject(GameObject castingUnit){
        AIProject p = new SummonTotemsHealProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonTotemsDiseaseProject(GameObject castingUnit){
        AIProject p = new SummonTotemsDiseaseProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonElementalsProject(GameObject castingUnit){
        AIProject p = new SummonElementalsProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonWightsProject(GameObject castingUnit){
        AIProject p = new SummonWightsProject(castingUnit);
        return p;
    }

    public static final AIProject createSummonClayGolemsProject(GameObject castingUnit){
        AIProject p = new SummonClayGolemsProject(castingUnit);
        return p;
    }

    /**
     * Starts the control-style factories, which all take targetUnit and forward it without
     * checking.
     */
    public static final AIProject createHypnotizeUnitProject(GameObject targetUnit){
        AIProject p = new HypnotizeUnitProject(targetUnit);
        return p;
    }

    public static final AIProject createPossessUnitProject(GameObject targetUnit){
        AIProject p = new PossessUnitProject(targetUnit);
        return p;
    }

    public static final AIProject createControlUndeadUnitProject(GameObject targetUnit){
        AIProject p = new ControlUndeadUnitProject(targetUnit);
        return p;
    }

    public static final AIProject createControlElementalUnitProject(GameObject targetUnit){
        AIProject p = new ControlElementalUnitProject(targetUnit);
        return p;
    }

    /**
     * The plant variant is created here, as a ControlPlantUnitProject.
     */
    public static final AIProject createControlPlantUnitProject(GameObject targetUnit){
        AIProject p = new ControlPlantUnitProject(targetUnit);
        return p;
    }

    /**
     * Despite its name, this method returns a ControlConstructUnitProject. Callers that want
     * construct control must call this method, because no method named
     * createControlConstructUnitProject exists in the class.
     */
    public static final AIProject createConstructPlantUnitProject(GameObject targetUnit){
        AIProject p = new ControlConstructUnitProject(targetUnit);
        return p;
    }

    /**
     * TeleportUnitProject also takes the argument named targetUnit, which is forwarded as is.
     */
    public static final AIProject createTeleportUnitProject(GameObject targetUnit){
        AIProject p = new TeleportUnitProject(targetUnit);
        return p;
    }

    /**
     * A free attack is built with no unit, like the wait project below, so anything it works on is
     * not supplied by this factory.
     */
    public static final AIProject createFreeAttackUnitProject(){
        AIProject p = new FreeAttackUnitProject();
        return p;
    }

    /**
     * Returns a new WaitProject each time. Because nothing is shared, discarding it has no effect
     * on projects made earlier or later.
     */
    public static final AIProject createWaitProject(){
        AIProject p = new WaitProject();
        return p;
    }

    /**
     * EvaluateUnitProject is created from castingUnit like the others. The factory never runs or
     * evaluates the project, it only constructs it.
     */
    public static final AIProject createEvaluateUnitProject(GameObject castingUnit){
        AIProject p = new EvaluateUnitProject(castingUnit);
        return p;
    }

    /**
     * This is the last factory and builds DefendArtilleryUnitProject from castingUnit. A new
     * project kind follows the same pattern: import the class and add a static method that returns
     * a new instance as AIProject.
     */
    public static final AIProject createDefendArtilleryUnitProject(GameObject castingUnit){
        AIProject p = new DefendArtilleryUnitProject(castingUnit);
        return p;
    }

}
