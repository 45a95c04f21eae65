/*
 * Checks every attribute type the attribute factory reports for consistency between its numeric
 * settings, its icon and its player-facing text. The JUnit parameterized runner calls data() while
 * building the cases, which happens before setUpBeforeClass. data() therefore sets up the feature
 * manager and Swing system services. setUpBeforeClass then fills the static list of game object
 * types and the object registry that later checks read. Each case creates one attribute, attaches
 * it to a temporary footman and asserts rules grouped by the attribute's interfaces and classes.
 * Two static maps are shared by all cases and are locked while read and written, because cases may
 * run in parallel; they catch duplicated activation priorities and status indicator orders.
 */
package com.fenveno.test.auto;

import com.fenveno.animation.Color;
import com.fenveno.animation.ColorProcessor;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.BardLuteItem;
import com.fenveno.domain.attribute.BattleFrenzyAura;
import com.fenveno.domain.attribute.BearPolymorph;
import com.fenveno.domain.attribute.BroochOfCharismaItem;
import com.fenveno.domain.attribute.Charm;
import com.fenveno.domain.attribute.ColdResistance;
import com.fenveno.domain.attribute.Darkness;
import com.fenveno.domain.attribute.DarknessStealthAttack;
import com.fenveno.domain.attribute.Decay;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DiseaseAura;
import com.fenveno.domain.attribute.DragonPolymorph;
import com.fenveno.domain.attribute.ElementalsResistance;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.FireAura;
import com.fenveno.domain.attribute.FireResistance;
import com.fenveno.domain.attribute.FreezingAura;
import com.fenveno.domain.attribute.GoldenAppleItem;
import com.fenveno.domain.attribute.HealingAura;
import com.fenveno.domain.attribute.HeroismPotionItem;
import com.fenveno.domain.attribute.HolyLightAura;
import com.fenveno.domain.attribute.IdolOfHappinessItem;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.JesterHatItem;
import com.fenveno.domain.attribute.LampOfBloodItem;
import com.fenveno.domain.attribute.LightingAura;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.MagicRegenerationAura;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.MagicShieldSpell;
import com.fenveno.domain.attribute.ManaShardItem;
import com.fenveno.domain.attribute.MindBlastSpell;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PatronCookieItem;
import com.fenveno.domain.attribute.PigPolymorph;
import com.fenveno.domain.attribute.PoisonAura;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.PrayerSpell;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.RallySpell;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.RazorShurikenItem;
import com.fenveno.domain.attribute.SeedlingItem;
import com.fenveno.domain.attribute.Slayer;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.SongOfFearSpell;
import com.fenveno.domain.attribute.SongOfSirenSpell;
import com.fenveno.domain.attribute.SoulCollector1Item;
import com.fenveno.domain.attribute.SoulCollector2Item;
import com.fenveno.domain.attribute.SoulCollector3Item;
import com.fenveno.domain.attribute.SoulCollector4Item;
import com.fenveno.domain.attribute.SoulItem;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.SpellScrollItem;
import com.fenveno.domain.attribute.Stationary;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StoneFormAfterDeath;
import com.fenveno.domain.attribute.StrengthPotionItem;
import com.fenveno.domain.attribute.SummonElementalsSpell;
import com.fenveno.domain.attribute.SummonLavaSpiresSpell;
import com.fenveno.domain.attribute.TentacleWhipRangedAttack;
import com.fenveno.domain.attribute.VialOfBloodPotionItem;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.ReinforcementsActionAttribute;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingGameObjectAttributeIconFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * Each attribute type becomes its own test case, and ParallelParameterized may run these cases
 * concurrently. For that reason the static maps below are only touched inside synchronized blocks.
 */
@RunWith(ParallelParameterized.class)
public class GameObjectAttributeTest {
    /**
     * Holds a GameObjectFactory created with seed 0L. The reinforcement checks use it when they
     * ask an attribute to build its summoned game objects.
     */
    private static ObjectRegistry objectRegistry;
    /**
     * All game object type names known to the factory. Summon, polymorph and raise-dead checks
     * look names up here, so a summon naming a type not in this list fails its case.
     */
    private static String[] gameObjectTypes;

    /**
     * Type name of the attribute under test in this case, taken from the single element of one
     * data() row.
     */
    private final String                                     _attributeType;
    /**
     * Maps an activation priority to the first attribute that claimed it, across all cases in the
     * run. The map is never cleared, so when two attributes share a priority, whichever case runs
     * second fails and names the first.
     */
    private static final Map<Integer, Attribute>             _activationPrioritiesAttributesMap    = new HashMap<>();
    /**
     * Maps a non-zero status indicator display order to the attribute that claimed it. It follows
     * the same first-claimer rule and cross-case lifetime as the priority map above.
     */
    private static final Map<Integer, Attribute>             _statusIndicatorOrderAttributesMap    = new HashMap<>();

    /**
     * The runner calls this once per row returned by data() and passes that row's only element.
     */
    public GameObjectAttributeTest(String attributeType) {
        _attributeType = attributeType;
    }

    /**
     * Runs once before any test method. Because it runs after data(), the feature manager and
     * system services are already configured by the time the factories are used here.
     */
    @BeforeClass
    public final static void setUpBeforeClass() throws Exception {
        // Captured once so that each parallel case reads the same array and no case rebuilds it.
        gameObjectTypes = GameObjectFactory.getGameObjectTypes();
        objectRegistry = new ObjectRegistry();
        // Seed 0L keeps the factory's behaviour repeatable across runs of the reinforcement
        // checks, assuming the seed drives any randomness it has.
        objectRegistry.registerGameObjectFactory(new GameObjectFactory(0L));
    }

    /**
     * Each case is labelled with its index followed by the attribute type name, so a failing case
     * names the attribute directly.
     */
    @Parameterized.Parameters(name = "{index}: {0}")
    public final static Collection<Object[]> data() {
        // The guard skips initialization when the feature manager was already set up earlier in
        // the same JVM, for instance by another test class, so settings are not loaded twice.
        if (!FeatureManager.isInitialized()) {
            FeatureManager.initialize("test.properties");
        }
        // Chooses the Swing system services by class name before any attribute is created, since
        // attribute construction and icon loading happen after this point.
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
        Collection<Object[]> data = new ArrayList<>();
        String[] attributeTypes = GameObjectAttributeFactory.getGameObjectAttributeTypes();
        // Sorting gives the cases a fixed order, so a given index always maps to the same type
        // name. The sort is natural String order, in which uppercase letters come before
        // lowercase.
        Arrays.sort(attributeTypes);
        for (String attributeType : attributeTypes) {
            // Each row is a one-element array because the constructor takes exactly one argument.
            Object[] testArguments = new Object[] { attributeType };
            data.add(testArguments);
        }

        return data;
    }

    @Test
    public void testValidateAttribute() throws Exception {
        // The type name "Hidden" is rejected before creation, whatever the rest of the attribute
        // looks like.
        if ("Hidden".equals(_attributeType)) Assert.fail("Attribute cannot be named hidden");

        // A type name the factory cannot build fails the case here with the factory's exception,
        // since the test method declares throws Exception.
        Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(_attributeType);
        // A deprecated class passes at once and skips every later rule, including the shared
        // priority and display-order uniqueness maps.
        if (attribute.getClass().isAnnotationPresent(Deprecated.class)) return;

        // The type string must equal the simple class name. A FireAura instance, for example, must
        // return "FireAura" from getType().
        Assert.assertEquals("Attribute type [" + attribute.getType() + "] does not match classname ["
                + attribute.getClass().getSimpleName() + "]", attribute.getClass().getSimpleName(), attribute.getType());
        // The result is ignored. The call only proves that the method runs with a null game object
        // without throwing; the value is examined again near the end.
        attribute.getStatusIndicatorDisplayOrder(null);
        // A temporary footman serves as context for isToRemove, getRange and
        // getSimulatedAttributes below. Each case creates its own, so parallel cases share no game
        // object.
        GameObject gameObjectTmp = GameObjectFactory.createGameObject("footman", false, 0L);
        gameObjectTmp.addActiveAttribute(attribute);
        // The attribute is attached first so that the active-attribute type list includes it. The
        // result is ignored, so this only has to complete without throwing.
        attribute.isToRemove(gameObjectTmp, GameObjectAttributeHelper.asAttributeTypes(gameObjectTmp.getActiveAttributes()));

        // attribute should have icon 32x32
        if (!attribute.isHidden()) {
            // The icon file name is the type in lowercase plus ".png", so FireAura looks for
            // "fireaura.png". Locale.US keeps the lowercasing the same whatever the machine's
            // default locale is.
            BufferedImage image = SwingGameObjectAttributeIconFactory.loadImage(attribute.getType().toLowerCase(Locale.US) + "." + "png");
            Assert.assertNotNull("No icon string for [" + _attributeType + "]", SwingGameObjectAttributeIconFactory.getIconUrl(attribute.getType().toLowerCase(Locale.US) + "." + "png"));
            // Icons must be exactly 32 by 32 pixels. This only runs for attributes that are not
            // hidden.
            Assert.assertTrue("Icon for [" + _attributeType + "] has wrong size (non 32x32)", image.getWidth() == 32 && image.getHeight() == 32);
        }

        Assert.assertNotNull("No info string for [" + _attributeType + "]", attribute.getInfoString());
        // Both strings are checked only for being non-null. The tooltip is requested with a null
        // game object, which is the same way the later length check calls it.
        Assert.assertNotNull("No tooltip string for [" + _attributeType + "]", attribute.getToolTipDescriptionHtml(null));
        if (attribute instanceof SummonActionAttribute) {
            SummonActionAttribute summonAttribute = (SummonActionAttribute) attribute;
            // each summon has correct gameobject type defined
            String gameObjectType = summonAttribute.getSummonGameObjectType(null);
            Assert.assertTrue("Not existing game object type [" + gameObjectType + "] in attribute [" + summonAttribute + "]",
                            Arrays.asList(gameObjectTypes).contains(gameObjectType));

            // When summoned units act in the same turn, the description must contain the "can act"
            // phrase and must not contain the "cannot act" phrase.
            if (summonAttribute.isSummonInitAction()) {
                Assert.assertTrue(
                                "Summon attribute [" + summonAttribute + "] summoned units act in the same turn, but description is missing",
                                summonAttribute.getDescriptionHtml().contains(attribute.getSummonedCanActInTheSameTurnDescription()));
                Assert.assertFalse("Summon attribute [" + summonAttribute + "] summoned units act in the same turn, but description is invalid", summonAttribute
                                .getDescriptionHtml().contains(attribute.getSummonedCannotActInTheSameTurnDescription()));
            }
            else {
                // Otherwise the "can act" phrase is forbidden. Either the "cannot act" phrase or
                // the totem "acts next turn" phrase must appear, and SummonLavaSpiresSpell is
                // excused from that second requirement.
                Assert.assertFalse(
                                "Summon attribute [" + summonAttribute + "] summoned units act in the same turn, but description is invalid",
                                summonAttribute.getDescriptionHtml().contains(attribute.getSummonedCanActInTheSameTurnDescription()));
                Assert.assertTrue(
                                "Summon attribute [" + summonAttribute + "] summoned units cannot act in the same turn, but description is missing",
                                summonAttribute.getDescriptionHtml().contains(attribute.getSummonedCannotActInTheSameTurnDescription())
                                                || summonAttribute.getDescriptionHtml().contains(attribute.getTotemWillActNextTurnDescription())
                                                || summonAttribute instanceof SummonLavaSpiresSpell);
            }
        }
        // SummonElementalsSpell summons several types listed in its static array, so each listed
        // name is looked up instead of the single value returned by getSummonGameObjectType. The
        // cast assumes this spell is a SummonActionAttribute.
        if (attribute instanceof SummonElementalsSpell) {
            SummonActionAttribute summonAttribute = (SummonActionAttribute) attribute;
            // each summon has correct gameobject type defined
            for (String gameObjectType : Arrays.asList(SummonElementalsSpell.GAMEOBJECTTYPESSUMMONED)) {
                Assert.assertTrue("Not existing game object type [" + gameObjectType + "] in attribute [" + summonAttribute + "]",
                                Arrays.asList(gameObjectTypes).contains(gameObjectType));
            }
        }

        // this attribute is directed to player activation and has properly defined range
        if (attribute instanceof ActionableAttribute) {
            // For actionable attributes the attribute's own name is removed from both the info
            // string and the description. This stops words or punctuation inside the name, such as
            // "range" or "blast", from satisfying or breaking the text checks that follow.
            ActionableAttribute actionableAttribute = (ActionableAttribute) attribute;
            // attribute cannot have a comma out of place
            String infoString = attribute.getInfoString().replace(attribute.getNameString(), "");
            String descriptionString = attribute.getDescriptionHtml().replace(attribute.getNameString(), "");
            // " ," and ", ," usually mean an empty part was joined between separators. After this,
            // the failure rate is checked: a zero rate forbids " failure rate", and any other rate
            // needs its percent truncated by the int cast, so 0.25 must appear as "25% failure
            // rate".
            Assert.assertFalse("Attribute [" + _attributeType + "] has mis-positioned comma in description [" + infoString + "]",
                            infoString.contains(" ,") || infoString.contains(", ,"));
            // attribute cannot have brackets out of place
            Assert.assertFalse("Attribute [" + _attributeType + "] has mis-positioned bracket in description [" + infoString + "]", infoString.contains(" )"));
            // failure rate descriptions
            if (actionableAttribute.getFailureRate() == 0) Assert.assertFalse("Attribute [" + _attributeType + "] has failure rate description [" + descriptionString + "]",
                            descriptionString.contains(" failure rate"));
            else Assert.assertTrue("Attribute [" + _attributeType + "] has no failure rate description [" + descriptionString + "]", descriptionString.contains((int) (actionableAttribute.getFailureRate() * 100d) + "% failure rate"));

            // ranged attacks must reach at least range 7
            double range = actionableAttribute.getRange(gameObjectTmp);
            // these spells act around the caster, so their blast range is checked instead
            if (actionableAttribute instanceof PrayerSpell || actionableAttribute instanceof SongOfSirenSpell || actionableAttribute instanceof SongOfFearSpell) {
                // These three spells must report range 0 from getRange. Range is then replaced
                // with their blast range, so every later range check in this block sees the blast
                // radius. The cast assumes all three are area attributes.
                Assert.assertTrue("Attribute [" + _attributeType + "] should have no range", range == 0);
                range = ((AreaActionableAttribute) actionableAttribute).getBlastRange();
            }
            if (attribute instanceof RangedAttackAttribute) {
                // Ranged attacks must mention " Damage (Ranged)" in the description with the name
                // removed; EnsnareRangedAttack is excused from this.
                Assert.assertTrue("Attribute [" + _attributeType + "] has no Damage (Ranged) in decription [" + infoString + "]", descriptionString.contains(" Damage (Ranged)")
                                || attribute instanceof EnsnareRangedAttack);
                // The minimum range of 7 compares the same value that the "short range" branch
                // below requires exactly. TentacleWhipRangedAttack is excused.
                Assert.assertTrue("Attribute [" + _attributeType + "] has minimum range [" + infoString + "]", range >= 7
                                || attribute instanceof TentacleWhipRangedAttack);
            }

            ////////////////////////////////// RANGE ////////////////////////////////////
            if (attribute instanceof SelfActionableAttribute || attribute instanceof ReinforcementsActionAttribute) {
                // Self-targeted and reinforcement actions must not use the word "range" anywhere
                // in the info string, because they have no target distance to describe.
                Assert.assertTrue("Attribute [" + _attributeType + "] but description is [" + infoString + "]", !infoString.contains("range"));
                // Self-targeted attributes other than RallySpell must say "self". Reinforcement
                // actions are not held to this rule.
                if (attribute instanceof SelfActionableAttribute && !(attribute instanceof RallySpell)) Assert.assertTrue("Attribute [" + _attributeType + "] is local spell but description has no self",
                                infoString.contains("self"));
            }
            else if (attribute instanceof AuraAreaActionableAttribute || attribute instanceof AcidSplashSpell || attribute instanceof DetonateSpell || attribute instanceof NukeSpell
                            || attribute instanceof MindBlastSpell) {
                // Area and blast attacks centred on the user must name their blast size: NukeSpell
                // "medium range", DetonateSpell and the four listed auras "short range", all
                // others "close range". Whatever word they use, their targeting range must be 0.
                if (attribute instanceof NukeSpell) Assert.assertTrue("Attribute [" + _attributeType + "] but description is [" + infoString + "]", infoString.contains("medium range"));
                else if (attribute instanceof DetonateSpell) Assert.assertTrue("Attribute [" + _attributeType + "] but description is [" + infoString + "]", infoString.contains("short range"));
                else if (attribute instanceof MagicRegenerationAura || attribute instanceof HealingAura || attribute instanceof BattleFrenzyAura || attribute instanceof DiseaseAura)
                    Assert.assertTrue("Attribute [" + _attributeType + "] but description is [" + infoString + "]", infoString.contains("short range"));
                else Assert.assertTrue("Attribute [" + _attributeType + "] but description is [" + infoString + "]", infoString.contains("close range"));
                Assert.assertTrue("Attribute [" + _attributeType + "] is local spell but range is [" + range + "]", range == 0);

            }
            else {
                // touch spell
                if (infoString.contains("touching range")) Assert.assertTrue("Attribute [" + _attributeType + "] has touch range description but range is [" + range + "]",
                                actionableAttribute.isMeleeAttackRange());
                // close spell
                else if (infoString.contains("close range")) Assert.assertTrue("Attribute [" + _attributeType + "] has close range description but range is [" + range + "]", range == 4.5);
                // short spell
                else if (infoString.contains("short range")) Assert.assertTrue("Attribute [" + _attributeType + "] has short range description but range is [" + range + "]", range == 7);
                // medium spell
                else if (infoString.contains("medium range")) Assert.assertTrue("Attribute [" + _attributeType + "] has medium range description but range is [" + range + "]", range == 10.5);
                // long spell
                else if (infoString.contains("long range")) Assert.assertTrue("Attribute [" + _attributeType + "] has long range description but range is [" + range + "]", range == 13.5);
                else {
                    // The branches above test the words in a fixed order: touching, close, short,
                    // medium, long. An info string containing two of them is judged by the first
                    // one matched. For example, "short range" requires a range of exactly 7.0,
                    // compared as a double, and a string with none of the words ends here.
                    Assert.fail("Attribute [" + _attributeType + "] has unknown range in description [" + infoString + "]");
                }
            }
            ////////////////////////////////// COSTS ////////////////////////////////////
            // attribute cannot have 0MP cost
            Assert.assertFalse("Attribute [" + _attributeType + "] has 0MP in description [" + infoString + "]", infoString.contains("0MP") || infoString.contains("0 MP"));

            // When initial uses are positive and limited, the info string must contain, for
            // example, "3 use(s)". When uses are unlimited, the same text is forbidden. When uses
            // are limited but zero or negative, nothing is checked.
            int usesInit = attribute.getUsesInit();
            if (usesInit > 0 && !attribute.isUnlimitedUses()) Assert.assertTrue("Attribute [" + _attributeType + "] has no use(s) in description [" + infoString + "]",
                            infoString.contains(usesInit + " use(s)"));
            else if (attribute.isUnlimitedUses()) Assert.assertFalse("Attribute [" + _attributeType + "] has use(s) in description [" + infoString + "]",
                            infoString.contains(usesInit + " use(s)"));

            // cooldown rate descriptions
            if (attribute.getCooldownInit() == 0) Assert
                            .assertFalse("Attribute [" + _attributeType + "] has cooldown description [" + descriptionString + "]", descriptionString.contains(" cooldown"));
            else {
                // A non-zero cooldown must be at least 2; a cooldown of exactly 1 fails.
                Assert.assertTrue("Attribute [" + _attributeType + "] has one-turn cooldown", attribute.getCooldownInit() > 1);
                // The description must contain the value StringHelper.numberToString gives for the
                // cooldown, with its first character capitalized, followed by " turn". The word
                // "cooldown" must also appear somewhere in it.
                Assert.assertTrue("Attribute [" + _attributeType + "] has no cooldown rate description [" + descriptionString + "]",
                                descriptionString.contains(StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(attribute.getCooldownInit())) + " turn") && descriptionString
                                                .contains("cooldown"));
                // This mutates the attribute under test to simulate a running cooldown. With one
                // turn left, the info string must contain "1 turn(s) cooldown".
                attribute.setCooldownLeft(1);
                String infoStringTmp = attribute.getInfoString().replace(attribute.getNameString(), "");
                Assert.assertTrue("Attribute [" + _attributeType + "] has no cooldown info (when cooldown is 1) [" + infoStringTmp + "]",
                                infoStringTmp.contains(attribute.getCooldownLeft() + " turn(s) cooldown"));
                // Resetting the cooldown to 0 leaves the attribute ready for the later description
                // checks. At zero, the info string must not contain "0 turn(s) cooldown".
                attribute.setCooldownLeft(0);
                infoStringTmp = attribute.getInfoString().replace(attribute.getNameString(), "");
                Assert.assertFalse("Attribute [" + _attributeType + "] has cooldown info (when cooldown is 0) [" + infoStringTmp + "]",
                                infoStringTmp.contains(attribute.getCooldownLeft() + " turn(s) cooldown"));
            }

            // attribute that can be activated only once cannot have a cooldown
            Assert.assertFalse("Attribute [" + _attributeType + "] has 1 use and cooldown", attribute.getUsesInit() == 1 && attribute.getCooldownInit() > 0);

            // MP cost is shown in the description; auto-activated areas without cost mention a blast
            int costMP = actionableAttribute.getCostMagicPoints();
            // Before this line, an attribute with one use and any cooldown has already failed. A
            // positive MP cost must appear with no space, so a cost of 12 needs "12MP". A zero
            // cost on an auto-activated area must instead say "blast", with the five listed auras
            // excused.
            if (costMP > 0) Assert.assertTrue("Attribute [" + _attributeType + "] has no MP cost in description [" + infoString + "]", infoString.contains(costMP + "MP"));
            else if (actionableAttribute instanceof AreaActionableAttribute && actionableAttribute.isAutoActivated()) Assert.assertTrue(
                            "Attribute [" + _attributeType + "] has no blast in description [" + infoString + "]",
                            infoString.contains("blast") || (attribute instanceof MagicRegenerationAura) || (attribute instanceof HolyLightAura) || (attribute instanceof HealingAura)
                                            || (attribute instanceof BattleFrenzyAura) || (attribute instanceof DiseaseAura));
            // Manually activated unblockable attributes must say "unblockable". Auto-activated
            // ones are not checked.
            if (actionableAttribute.isUnblockable() && !actionableAttribute.isAutoActivated()) Assert.assertTrue(
                            "Attribute [" + _attributeType + "] has no unblockable in description [" + infoString + "]", infoString.contains("unblockable"));

            // wave-like attacks check for specific wave description
            if (attribute instanceof WaveActionableAttribute) {
                WaveActionableAttribute waveActionableAttribute = (WaveActionableAttribute) attribute;
                // A spread of exactly 0.00001 radians, compared with ==, is what this test treats
                // as a line, as the assertion messages say. Any other spread is treated as a wave.
                if (waveActionableAttribute.getSpreadRadians() == 0.00001) {
                    // Lines must say "line" and have positive thickness.
                    Assert.assertTrue("Attribute [" + _attributeType + "] is a line has no line in description [" + infoString + "]", infoString.contains("line"));
                    Assert
                                    .assertTrue("Attribute [" + _attributeType + "] in a line but has zero thickness", waveActionableAttribute.getThickness() > 0);
                }
                else {
                    // Waves must say "wave" and have a thickness of exactly 0.
                    Assert.assertTrue("Attribute [" + _attributeType + "] is a wave has no wave in description [" + infoString + "]", infoString.contains("wave"));
                    Assert.assertTrue("Attribute [" + _attributeType + "] in a wave but has non-zero thickness", waveActionableAttribute.getThickness() == 0);
                }
            }
            // chain-like attacks check for 'chain' description
            if (attribute instanceof ChainActionableAttribute) {
                // Chain attacks only need the word "chain"; their other numbers are not checked
                // here.
                Assert.assertTrue("Attribute [" + _attributeType + "] has no chain in description [" + infoString + "]", infoString.contains("chain"));
            }
            // area attacks check for 'blast' description, auto-activated ones for 'aura'
            if (attribute instanceof AreaActionableAttribute) {
                // Manually activated area attributes must say "blast". Auto-activated ones must
                // say "aura", although the four elemental auras listed are excused.
                if (!actionableAttribute.isAutoActivated()) Assert.assertTrue("Attribute [" + _attributeType + "] has no 'blast' in description [" + infoString + "]",
                                infoString.contains("blast"));
                else Assert.assertTrue(
                                "Attribute [" + _attributeType + "] has no aura in description [" + infoString + "]",
                                infoString.contains("aura") || (attribute instanceof FireAura) || (attribute instanceof PoisonAura)
                                                || (attribute instanceof FreezingAura) || (attribute instanceof LightingAura));
            }
        }

        // global attributes
        if (attribute instanceof GlobalAttribute) {
            GlobalAttribute globalAttribute = (GlobalAttribute) attribute;
            // Unlike the actionable checks, the name is not removed here, so "aura" inside the
            // attribute's own name counts toward this rule.
            String infoString = globalAttribute.getInfoString();

            // only non battle board global attributes are described as auras
            if (globalAttribute.isBattleBoardGlobalAttribute()) Assert.assertFalse("Attribute [" + _attributeType + "] has aura in description [" + infoString + "]",
                            infoString.contains("aura"));
            else Assert
                            .assertTrue("Attribute [" + _attributeType + "] has no aura in description [" + infoString + "]", infoString.contains("aura"));
        }

        // attribute should have description with correct formatting
        if (!attribute.isHidden()) {
            // The description is split on "<br>", and each non-empty line is trimmed before being
            // checked. Consecutive "<br>" tags produce empty pieces, which are skipped.
            String descriptionString = attribute.getDescriptionHtml();
            List<String> lines = new ArrayList<>();

            // attribute's description is properly formated
            // empty lines are skipped
            String[] descriptionLines = descriptionString.split("<br>");
            // Records whether the previous non-empty line was italic. Once one line is italic,
            // every later non-empty line must be italic too, so italic lines can only form a
            // closing block.
            boolean lastHasItalic = false;
            for (int i = 0; i < descriptionLines.length; i++) {
                descriptionLines[i] = descriptionLines[i].trim();
                if (descriptionLines[i].length() == 0) continue;
                // A bullet marker found at index 1 or later means a second bullet is packed into
                // the same line. Starting the search at 1 allows one bullet at the very start of
                // the line.
                if (descriptionLines[i].indexOf("&nbsp;\u2022 ", 1) >= 0) Assert.fail("New line marker in middle of [" + descriptionLines[i] + "]");

                // Tags are stripped before the trailing-dot test, so a bullet ending in ".</i>"
                // still counts as ending with a dot.
                String cleanedDescriptionLine = StringHelper.clearHtmlTags(descriptionLines[i]);
                // line list item cannot end with '.'
                if (descriptionLines[i].startsWith("&nbsp;\u2022 ") && cleanedDescriptionLine.endsWith(".")) Assert.fail("Line [" + descriptionLines[i]
                                + "] ends with dot '.'");
                // no unclosed html markers (italics, underline)
                if (descriptionLines[i].contains("<i>")) Assert.assertTrue("Unclosed italics in line [" + descriptionLines[i] + "]", descriptionLines[i].contains("</i>"));
                // An opening tag only needs a closing tag somewhere on the same line; their order
                // and number are not compared.
                if (descriptionLines[i].contains("<u>")) Assert.assertTrue("Unclosed underline in line [" + descriptionLines[i] + "]", descriptionLines[i].contains("</u>"));

                boolean hasItalic = descriptionLines[i].contains("<i>");
                // The same "\n" prefix is added to every stored line, so duplicate detection still
                // compares the trimmed text. The prefix also makes failure messages break onto new
                // lines.
                descriptionLines[i] = "\n" + descriptionLines[i];
                if (lastHasItalic) Assert.assertTrue("Attribute [" + _attributeType + "] has non-italic line after italic line in description [" + descriptionString.replace("<br>", "\n")
                                + "]", hasItalic);
                lastHasItalic = hasItalic;
                // An exact repeat of an earlier non-empty line fails, such as the same bullet
                // written twice.
                if (lines.contains(descriptionLines[i])) Assert.fail("Duplicated line [" + descriptionLines[i] + "]");
                lines.add(descriptionLines[i]);
            }

            // attribute which can be activated after move should have correct,
            // relevant statement in description
            if ((attribute instanceof ActionableAttribute) && ((ActionableAttribute) attribute).isActionableAfterMove()) {
                // Attributes usable after moving must contain the move phrase. Unblockable ones
                // need the variant that also mentions being next to an enemy, which is an instance
                // method; the plain phrase comes from a static method.
                if (((ActionableAttribute) attribute).isUnblockable()) Assert.assertTrue("Attribute [" + _attributeType + "] has no 'use after move and next to enemy' in description ["
                                + descriptionString + "]", descriptionString.contains(attribute.getCanUseAfterMoveAndNextToEnemyDescription()));
                else Assert.assertTrue("Attribute [" + _attributeType + "] has no 'use after move' in description [" + descriptionString + "]",
                                descriptionString.contains(Attribute.getCanUseAfterMoveDescription()));

            }
            // ranged attacks state whether melee weapons can be equipped
            if (attribute instanceof RangedAttackAttribute) {
                // Whether the unit can equip melee weapons must match whether the description
                // contains the phrase for it; having the phrase without the ability fails too.
                RangedAttackAttribute rangedAttackAttribute = (RangedAttackAttribute) attribute;

                if (rangedAttackAttribute.canUnitEquipMeleeWeapons()) Assert.assertTrue("Attribute [" + _attributeType + "] has no 'can equip melee weapons' in description ["
                                + descriptionString + "]", descriptionString.contains(rangedAttackAttribute.getCanEquipMeleeWeapons()));
                else Assert.assertFalse("Attribute [" + _attributeType + "] has 'can equip melee weapons' in description [" + descriptionString + "]",
                                descriptionString.contains(rangedAttackAttribute.getCanEquipMeleeWeapons()));
            }

            if ((attribute instanceof ActionableAttribute) && ((ActionableAttribute) attribute).isActionableAfterMove()) {
                if (((ActionableAttribute) attribute).isUnblockable()) Assert.assertTrue("Attribute [" + _attributeType + "] has no 'use after move and next to enemy' in description ["
                                + descriptionString + "]", descriptionString.contains(attribute.getCanUseAfterMoveAndNextToEnemyDescription()));
                else Assert.assertTrue("Attribute [" + _attributeType + "] has no 'use after move' in description [" + descriptionString + "]",
                                descriptionString.contains(Attribute.getCanUseAfterMoveDescription()));

            }
        }

        // aura auto-activable attribute
        if (attribute instanceof AreaActionableAttribute && attribute.isAutoActivated()) {
            // Auto-activated area attributes are checked whether or not they are hidden. They must
            // report range 0 with a null game object, activation type 30 and zero MP cost.
            Assert.assertTrue("AreaActionableAttribute [" + attribute + "] has range not equal to zero", ((AreaActionableAttribute) attribute).getRange(null) == 0d);
            Assert.assertTrue("AreaActionableAttribute [" + attribute + "] has incorrect activation type",
                            ((AreaActionableAttribute) attribute).getActivationType() == 30);
            Assert.assertTrue("AreaActionableAttribute [" + attribute + "] has non zero mp cost", ((AreaActionableAttribute) attribute).getCostMagicPoints() == 0d);
        }

        // reinforcement actions summon a limited number of small game objects
        if (attribute instanceof ReinforcementsActionAttribute) {
            // The reinforcement attribute is asked to build summons for first arguments 0 through
            // 3, using the shared registry. Every object created must have a size of at most 2,
            // and each call may return at most 5 objects.
            ReinforcementsActionAttribute reinforcementsAttribute = (ReinforcementsActionAttribute) attribute;
            GameObject[] reinforcementsGameObjects = reinforcementsAttribute.createSummonedGameObjects(0, objectRegistry);
            for (GameObject gameObject : reinforcementsGameObjects)
                Assert.assertTrue("Summoned game object type [" + gameObject.getType() + "] has too big size in attribute [" + reinforcementsAttribute + "]",
                                gameObject.getSize() <= 2);
            Assert.assertTrue("Too many summoned game objects in attribute [" + reinforcementsAttribute + "]", reinforcementsGameObjects.length <= 5);
            // This is the same size and count rule as above, applied to the objects created with
            // first argument 1.
            reinforcementsGameObjects = reinforcementsAttribute.createSummonedGameObjects(1, objectRegistry);
            for (GameObject gameObject : reinforcementsGameObjects)
                Assert.assertTrue("Summoned game object type [" + gameObject.getType() + "] has too big size in attribute [" + reinforcementsAttribute + "]",
                                gameObject.getSize() <= 2);
            Assert.assertTrue("Too many summoned game objects in attribute [" + reinforcementsAttribute + "]", reinforcementsGameObjects.length <= 5);
            // This is the same size and count rule, applied to the objects created with first
            // argument 2.
            reinforcementsGameObjects = reinforcementsAttribute.createSummonedGameObjects(2, objectRegistry);
            for (GameObject gameObject : reinforcementsGameObjects)
                Assert.assertTrue("Summoned game object type [" + gameObject.getType() + "] has too big size in attribute [" + reinforcementsAttribute + "]",
                                gameObject.getSize() <= 2);
            Assert.assertTrue("Too many summoned game objects in attribute [" + reinforcementsAttribute + "]", reinforcementsGameObjects.length <= 5);
            // This is the same size and count rule, applied to the objects created with first
            // argument 3.
            reinforcementsGameObjects = reinforcementsAttribute.createSummonedGameObjects(3, objectRegistry);
            for (GameObject gameObject : reinforcementsGameObjects)
                Assert.assertTrue("Summoned game object type [" + gameObject.getType() + "] has too big size in atrtibute [" + reinforcementsAttribute + "]",
                                gameObject.getSize() <= 2);
            Assert.assertTrue("Too many summoned game objects in attribute [" + reinforcementsAttribute + "]", reinforcementsGameObjects.length <= 5);
        }
        // RaiseDeadSpell relies on seven fixed type names, and each one must exist in
        // gameObjectTypes.
        if (attribute instanceof RaiseDeadSpell) {
            Assert.assertTrue("Not existing game object type [skeleton] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("skeleton"));
            Assert.assertTrue("Not existing game object type [skeletonwarrior] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("skeletonwarrior"));
            Assert.assertTrue("Not existing game object type [skeletonarcher] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("skeletonarcher"));
            Assert.assertTrue("Not existing game object type [skeletonrider] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("skeletonrider"));
            Assert.assertTrue("Not existing game object type [skeletonmage] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("skeletonmage"));
            Assert.assertTrue("Not existing game object type [bonegolem] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("bonegolem"));
            Assert.assertTrue("Not existing game object type [bonedragon] in attribute [" + attribute + "]",
                            Arrays.asList(gameObjectTypes).contains("bonedragon"));
        }
        // PigPolymorph relies on the type name "pig", which must exist in gameObjectTypes.
        if (attribute instanceof PigPolymorph) {
            Assert.assertTrue("Not existing game object type [pig] in attribute [" + attribute + "]", Arrays.asList(gameObjectTypes).contains("pig"));
        }
        // BearPolymorph relies on both bear type names, and each must exist in gameObjectTypes.
        if (attribute instanceof BearPolymorph) {
            Assert.assertTrue("Not existing game object type [cavebear] in attribute [" + attribute + "]", Arrays.asList(gameObjectTypes).contains("cavebear"));
            Assert.assertTrue("Not existing game object type [direbear] in attribute [" + attribute + "]", Arrays.asList(gameObjectTypes).contains("direbear"));
        }
        // DragonPolymorph relies on the type name "blackdragon", which must exist in
        // gameObjectTypes.
        if (attribute instanceof DragonPolymorph) {
            Assert.assertTrue("Not existing game object type [blackdragon] in attribute [" + attribute + "]", Arrays.asList(gameObjectTypes).contains("blackdragon"));
        }
        // Every race listed for Charm must match, ignoring case, some entry in
        // GameObject.GAMEOBJECT_RACES. The inner loop stops at the first match.
        if (attribute instanceof Charm) {
            for (String enemyRace : Charm.AFFECTED_RACES) {
                boolean raceExists = false;
                for (String gameObjectRace : GameObject.GAMEOBJECT_RACES) {
                    if (enemyRace.equalsIgnoreCase(gameObjectRace)) {
                        raceExists = true;
                        break;
                    }
                }
                // Reached only when no known race matched, and the message names the unmatched
                // race.
                if (!raceExists) Assert.fail(attribute + " defines non-existing race [" + enemyRace + "]");
            }
        }
        if (attribute instanceof ActionableAttribute) {
            ActionableAttribute actionableAttribute = (ActionableAttribute) attribute;
            // The marker color string is parsed with ColorProcessor. A result equal to
            // Color.TRANSPARENT is treated as a failed parse, so a marker cannot be defined as
            // transparent.
            String targetMarkerColor = actionableAttribute.getMarkerColor();

            Color color = ColorProcessor.getColor(targetMarkerColor);
            if (color.equals(Color.TRANSPARENT)) Assert.fail(attribute + " defines unparseable target marker color [" + targetMarkerColor + "]");
        }

        // A parameterizable attribute's definition string must be accepted again by the factory;
        // the recreated attribute itself is discarded.
        if (attribute.isParameterizable()) {
            String definitionString = attribute.getAttributeString();
            GameObjectAttributeFactory.createGameObjectAttribute(definitionString);
            // The definition must contain no '.' so that no decimal number depends on locale when
            // parsed. SleepV2 and Passive are excused from this.
            if ((!(attribute instanceof SleepV2)) && (!(attribute instanceof Passive))) Assert.assertFalse(
                            ". are not allowed as it might cause issues with parsing doubles/floats in different locales. String: [" + definitionString + "]",
                            definitionString.indexOf(".") >= 0);
        }
        // Item type names must end with "Item".
        if (attribute instanceof ItemAttribute) {
            Assert.assertTrue(_attributeType.endsWith("Item"));
            ItemAttribute itemAttribute = (ItemAttribute) attribute;
            // getConstructors returns only public constructors. Only one is allowed, except for
            // RandomItem, SoulItem, SpellScrollItem and the four SoulCollector items.
            Constructor[] constructors = Class.forName(itemAttribute.getClass().getName()).getConstructors();
            Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] has multiple constructors (only default is allowed)", constructors.length == 1 || (itemAttribute instanceof RandomItem)
                            || (itemAttribute instanceof SoulItem) || (itemAttribute instanceof SpellScrollItem) || (itemAttribute instanceof SoulCollector1Item)
                            || (itemAttribute instanceof SoulCollector2Item) || (itemAttribute instanceof SoulCollector3Item) || (itemAttribute instanceof SoulCollector4Item));
            // Single-use items must have a non-zero status indicator order, so they are shown.
            // Other items must have 0, so they are not shown.
            if (itemAttribute instanceof SingleUseItemAttribute)
                Assert.assertFalse("SingleUseItemAttribute (Potion) [" + itemAttribute.getType() + "] is not indicated on gui", itemAttribute.getStatusIndicatorDisplayOrder(null) == 0);
            else Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] is indicated on gui (there is global marker)", itemAttribute.getStatusIndicatorDisplayOrder(null) == 0);

            // The "cannot be exchanged during battle" phrase must appear exactly when the item
            // cannot be equipped during battle.
            if (itemAttribute.canBeEquipedDuringBattle()) Assert.assertFalse("ItemAttribute [" + itemAttribute.getType() + "] can be equipped during battle, but cannot in description",
                            itemAttribute.getDescriptionHtml().contains(itemAttribute.getCannotBeExchangedDuringBattleDescription()));
            else Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] cannot be equipped during battle, but can in description",
                            itemAttribute.getDescriptionHtml().contains(itemAttribute.getCannotBeExchangedDuringBattleDescription()));

            // The "doesn't count in potions limit" phrase must appear exactly when the item does
            // not count toward the item type limit.
            if (itemAttribute.countTowardItemTypeLimit()) Assert.assertFalse("ItemAttribute [" + itemAttribute.getType() + "] does count toward item type limit, but does not in description",
                            itemAttribute.getDescriptionHtml().contains(ItemAttribute.getDoesntCountInPotionsLimitDescription()));
            else Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] does not count toward item type limit, but does in description",
                            itemAttribute.getDescriptionHtml().contains(ItemAttribute.getDoesntCountInPotionsLimitDescription()));

            // Treasure items may not simulate attributes, where null and an empty array are both
            // accepted. They also may not have rarity 10, which the messages call quest rarity.
            if ("treasure".equals(itemAttribute.getItemType())) {
                Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] has simulated attributes", itemAttribute.getSimulatedAttributes(gameObjectTmp) == null
                                || itemAttribute.getSimulatedAttributes(gameObjectTmp).length == 0);
                Assert.assertFalse("ItemAttribute [" + itemAttribute.getType() + "] cannot be quest (non-sellable)", itemAttribute.getItemRarity() == 10);
            }

            // Rarity must be one of 1, 2, 3, 4 or 10; any other value fails.
            Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] has illegal rairty type",
                            itemAttribute.getItemRarity() == 1 || itemAttribute.getItemRarity() == 2
                                            || itemAttribute.getItemRarity() == 3 || itemAttribute.getItemRarity() == 4
                                            || itemAttribute.getItemRarity() == 10);

            // Quest items, meaning rarity 10, must have a price of 0.
            if (itemAttribute.getItemRarity() == 10) Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] is quest and has non-zero price",
                            itemAttribute.getItemPrice() == 0);
            // Non-quest items need a positive price, except the four listed items. Their price
            // must also divide evenly by the truncated inverse of the sell-price ratio. A ratio of
            // 0.5 gives a divisor of 2, so a price of 15 fails and 16 passes.
            if (itemAttribute.getItemRarity() != 10) {
                Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] is non-quest and has zero or negative price", itemAttribute.getItemPrice() > 0
                                || (itemAttribute instanceof SoulItem) || (itemAttribute instanceof GoldenAppleItem) || (itemAttribute instanceof ManaShardItem)
                                || (itemAttribute instanceof PatronCookieItem));
                int priceDivisor = (int) (1. / FeatureManager.GAMEOBJECTITEMSSELLPRICE_RATIO.getValue().doubleValue());
                Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] is has price not-dividable by " + priceDivisor, itemAttribute.getItemPrice() % priceDivisor == 0);
            }
            // Trophy items must have quest rarity, except SoulItem and SeedlingItem.
            if (itemAttribute.getItemType().equals("trophy")) Assert.assertTrue("ItemAttribute [" + itemAttribute.getType() + "] is a trophy but not a quest item",
                            itemAttribute.getItemRarity() == 10 || (itemAttribute instanceof SoulItem) || (itemAttribute instanceof SeedlingItem));
            // Simulated attributes are requested with a null game object here, unlike the treasure
            // check above. At most four are allowed.
            if (itemAttribute.getSimulatedAttributes(null) != null) {
                Attribute[] simulatedAttributes = itemAttribute.getSimulatedAttributes(null);
                Assert.assertFalse("ItemAttribute [" + itemAttribute.getType() + "] has too many simulated attributes", simulatedAttributes.length > 4);
                for (Attribute simulatedAttribute : simulatedAttributes) {
                    // Each simulated attribute is rebuilt from its type with no arguments, so the
                    // check below tests the class the factory maps that type to. Ranged attacks,
                    // stone forms, invisibility and magic shields cannot be simulated.
                    Attribute newAttribute = GameObjectAttributeFactory.createGameObjectAttribute(simulatedAttribute.getType(), StringHelper.STRINGS_EMPTYARRAY);
                    Assert.assertFalse("Simulated attribute cannot be " + newAttribute.getType(),
                                    (newAttribute instanceof RangedAttackAttribute || (newAttribute instanceof StoneForm)
                                                    || (newAttribute instanceof StoneFormAfterDeath) || (newAttribute instanceof Invisibility) || (newAttribute instanceof MagicShield)
                                                    || (newAttribute instanceof MagicShieldSpell)));
                }
            }
        }
        // The four named attacks are removed from the tooltip so that their word "Attack" does not
        // trigger the zero-attack rule. replaceAll takes a regular expression, but these literals
        // contain no special characters.
        if (attribute instanceof EnhancementAttribute) {
            EnhancementAttribute enhancementAttribute = (EnhancementAttribute) attribute;
            String description = enhancementAttribute.getToolTipDescriptionHtml(null);
            description = description.replaceAll("Poisonous Attack", "");
            description = description.replaceAll("Lifedrain Attack", "");
            description = description.replaceAll("Despair Attack", "");
            description = description.replaceAll("Freezing Attack", "");

            // With zero bonus attack, "Attack" is forbidden unless the attribute is on the list of
            // excused classes. A positive bonus needs a sign, so 2 needs "+2 Attack". A negative
            // bonus already prints its minus sign, so -2 needs "-2 Attack". "Attack/Defence" forms
            // are also accepted.
            if (enhancementAttribute.getBonusAttack() == 0) Assert.assertFalse(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription with 'Attack':\n" + description,
                            description.contains("Attack") && (!(enhancementAttribute instanceof StrengthPotionItem)) && (!(enhancementAttribute instanceof VialOfBloodPotionItem))
                                            && (!(enhancementAttribute instanceof HeroismPotionItem)) && (!(enhancementAttribute instanceof Darkness))
                                            && (!(enhancementAttribute instanceof RazorShurikenItem)) && (!(enhancementAttribute instanceof Slayer))
                                            && (!(enhancementAttribute instanceof LampOfBloodItem)));
            else if (enhancementAttribute.getBonusAttack() > 0) Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'Attack':\n" + description,
                            description.contains("+" + enhancementAttribute.getBonusAttack() + " Attack") || description.contains("+" + enhancementAttribute.getBonusAttack() + " Attack/Defence")
                                            || (enhancementAttribute instanceof DarknessStealthAttack));
            else Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'Attack':\n" + description,
                            description.contains(enhancementAttribute.getBonusAttack() + " Attack") || description.contains(enhancementAttribute.getBonusAttack() + " Attack/Defence"));

            // Defence follows the same pattern as attack, with its own list of excused classes for
            // the zero case. A positive bonus of 3 needs "+3 Defence" or "+3 Attack/Defence".
            if (enhancementAttribute.getBonusDefence() == 0) Assert.assertFalse(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription with 'Defence':\n" + description,
                            description.contains("Defence") && (!(enhancementAttribute instanceof SpeedPotionItem)) && (!(enhancementAttribute instanceof HeroismPotionItem))
                                            && (!(enhancementAttribute instanceof ColdResistance)) && (!(enhancementAttribute instanceof FireResistance))
                                            && (!(enhancementAttribute instanceof PoisonResistance)) && (!(enhancementAttribute instanceof LightingResistance))
                                            && (!(enhancementAttribute instanceof ElementalsResistance)) && (!(enhancementAttribute instanceof MagicShield))
                                            && (!(enhancementAttribute instanceof LampOfBloodItem)));
            else if (enhancementAttribute.getBonusDefence() > 0) Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'Defence':\n" + description,
                            description.contains("+" + enhancementAttribute.getBonusDefence() + " Defence") || description.contains("+" + enhancementAttribute.getBonusDefence() + " Attack/Defence"));
            else Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'Defence':\n" + description,
                            description.contains(enhancementAttribute.getBonusDefence() + " Defence") || description.contains(enhancementAttribute.getBonusDefence() + " Attack/Defence"));

            // Speed text uses StringHelper.toPercent. A positive bonus must also be one of +10%,
            // +20% or +30%. A negative bonus must be a tenth step from -10% to -100%. Because ||
            // binds loosest, Stationary skips the whole negative check.
            if (enhancementAttribute.getBonusSpeed() == 0) Assert.assertFalse(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription with 'Speed':\n" + description,
                            description.contains("Speed") && (!(enhancementAttribute instanceof SpeedPotionItem)));
            else if (enhancementAttribute.getBonusSpeed() > 0) Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'Speed':\n" + description,
                            description.contains("+" + StringHelper.toPercent(enhancementAttribute.getBonusSpeed()) + " Speed")
                                            && (description.contains("+10% Speed") || description.contains("+20% Speed") || description.contains("+30% Speed")));
            else Assert.assertTrue("EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'Speed':\n" + description,
                            description.contains(StringHelper.toPercent(enhancementAttribute.getBonusSpeed()) + " Speed") && (description.contains("-10% Speed")
                                            || description.contains("-20% Speed") || description.contains("-30% Speed") || description.contains("-40% Speed") || description.contains("-50% Speed")
                                            || description.contains("-60% Speed") || description.contains("-70% Speed") || description.contains("-80% Speed")
                                            || description.contains("-90% Speed") || description.contains("-100% Speed"))
                                            || (enhancementAttribute instanceof Stationary));

            // Base Morale follows the signed pattern. In the zero case, four morale items may
            // still mention it.
            if (enhancementAttribute.getBonusInitMorale() == 0) Assert.assertFalse(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription with 'base Morale':\n" + description,
                            description.contains("base Morale") && (!(enhancementAttribute instanceof BardLuteItem)) && (!(enhancementAttribute instanceof JesterHatItem))
                                            && (!(enhancementAttribute instanceof BroochOfCharismaItem)) && (!(enhancementAttribute instanceof IdolOfHappinessItem)));
            else if (enhancementAttribute.getBonusInitMorale() > 0) Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'base Morale':\n" + description,
                            description.contains("+" + enhancementAttribute.getBonusInitMorale() + " base Morale"));
            else Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'base Morale':\n" + description,
                            description.contains(enhancementAttribute.getBonusInitMorale() + " base Morale"));

            // Base HP follows the signed pattern. In the zero case, the four listed classes may
            // still mention it.
            if (enhancementAttribute.getBonusMaxHitPoints() == 0) Assert.assertFalse(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription with 'base HP':\n" + description,
                            description.contains("base HP") && (!(enhancementAttribute instanceof VialOfBloodPotionItem)) && (!(enhancementAttribute instanceof GoldenAppleItem))
                                            && (!(enhancementAttribute instanceof HeroismPotionItem)) && (!(enhancementAttribute instanceof Decay)));
            else if (enhancementAttribute.getBonusMaxHitPoints() > 0) Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'base HP':\n" + description,
                            description.contains("+" + enhancementAttribute.getBonusMaxHitPoints() + " base HP"));
            else Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'base HP':\n" + description,
                            description.contains(enhancementAttribute.getBonusMaxHitPoints() + " base HP"));

            // Base MP follows the signed pattern, and no class is excused in the zero case.
            if (enhancementAttribute.getBonusMaxMagicPoints() == 0) Assert.assertFalse(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription with 'base MP':\n" + description, description.contains("base MP"));
            else if (enhancementAttribute.getBonusMaxMagicPoints() > 0) Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'base MP':\n" + description,
                            description.contains("+" + enhancementAttribute.getBonusMaxMagicPoints() + " base MP"));
            else Assert.assertTrue(
                            "EnhancementAttribute [" + enhancementAttribute.getType() + "] has decription without 'base MP':\n" + description,
                            description.contains(enhancementAttribute.getBonusMaxMagicPoints() + " base MP"));

            // Catches a "+" prefix written before a value that already carries its minus sign, as
            // in "+-2".
            Assert.assertFalse("EnhancementAttribute [" + enhancementAttribute.getType() + "] has illegal decription '+-':\n" + description, description.contains("+-"));
            Assert.assertFalse("EnhancementAttribute [" + enhancementAttribute.getType() + "] has illegal decription '-+':\n" + description, description.contains("-+"));
            // A doubled percent sign would come from adding "%" to text that already ends with
            // one.
            Assert.assertFalse("EnhancementAttribute [" + enhancementAttribute.getType() + "] has illegal decription '%%':\n" + description, description.contains("%%"));

        }

        if (!attribute.isHidden()) {
            // Each tooltip line must be shorter than 100 characters after removing the text
            // matched by the regular expression "<.*>". Hidden attributes are skipped.
            String[] toolTipDescriptions = attribute.getToolTipDescriptionHtml(null).split("<br>");
            for (String description : toolTipDescriptions) {
                String cleanDescription = description.replaceAll("<.*>", "");
                Assert.assertTrue("Attribute [" + attribute.getType() + "] description's is too long in line: [" + cleanDescription + "]", cleanDescription.length() < 100);
            }
        }
        // Attributes with any of these six activation types must have a non-zero priority that no
        // other attribute in the run uses.
        if (attribute.getActivationType() == 5
                        || attribute.getActivationType() == 8
                        || attribute.getActivationType() == 20
                        || attribute.getActivationType() == 30
                        || attribute.getActivationType() == 40
                        || attribute.getActivationType() == 50) {
            Integer activationPriority = attribute.getActivationPriority();
            Assert.assertTrue("Auto-activable Attribute [" + attribute.getType() + "] has zero priority", activationPriority != 0);
            // The lookup and the insert must happen in one locked step. Otherwise two parallel
            // cases with the same priority could both see an empty slot and both pass. If A and B
            // both use priority 7, the one that locks second fails and names the first.
            synchronized (_activationPrioritiesAttributesMap) {
            Attribute samePriorityAttribute = _activationPrioritiesAttributesMap.get(activationPriority);
            if (samePriorityAttribute != null) Assert.fail("Auto-activable Attribute [" + attribute.getType() + "] has the same priorty [" + activationPriority
                            + "] as attribute [" + samePriorityAttribute.getType() + "]");
            _activationPrioritiesAttributesMap.put(activationPriority, attribute);
            }

        }

        // A display order of 0 is exempt from the uniqueness rule. Any other value must be unique
        // across all cases in the run.
        Integer StatusIndicatorDisplayOrder = attribute.getStatusIndicatorDisplayOrder(null);
        if (StatusIndicatorDisplayOrder != 0) {
            // The lock makes the lookup and insert atomic, for the same reason as the priority
            // map. A failing case throws before its put, so its attribute does not claim the
            // order.
            synchronized (_statusIndicatorOrderAttributesMap) {
            Attribute sameStatusIndicatorDisplayOrderAttribute = _statusIndicatorOrderAttributesMap.get(StatusIndicatorDisplayOrder);
            if (sameStatusIndicatorDisplayOrderAttribute != null) Assert.fail("Attribute [" + attribute.getType() + "] has the same status indicator display order [" + StatusIndicatorDisplayOrder
                            + "] as attribute [" + sameStatusIndicatorDisplayOrderAttribute.getType() + "]");
            _statusIndicatorOrderAttributesMap.put(StatusIndicatorDisplayOrder, attribute);
            }
        }
    }
}
