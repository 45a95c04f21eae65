/*
 * Checks each game object type that GameObjectFactory reports, running every type as its own
 * parameterized case in parallel. data() first initializes features and system services, checks
 * the AI type lists against the known types, and returns the sorted type names. setUpBeforeClass
 * then builds one shared factory and type list that all cases read. Each test builds the object
 * for its type and checks definition data, attribute combinations, upgrade prices across evolution
 * chains, deprecated attributes and whether image and sound resources load. Most checks report
 * through failInner into the ErrorCollector, so one case lists every problem it finds instead of
 * stopping at the first.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.BlessSpell;
import com.fenveno.domain.attribute.BurningSkulls;
import com.fenveno.domain.attribute.CaveBearSelfPolymorphSpell;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.ClusterBomb;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Crusader;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.DispelMagicSpell;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.DwarvenAleSpell;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.EnhancedArmor;
import com.fenveno.domain.attribute.EnhancedWeapon;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Evolve;
import com.fenveno.domain.attribute.ExtendedSummons;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.FireGunRangedAttack;
import com.fenveno.domain.attribute.FireballSpell;
import com.fenveno.domain.attribute.Gate;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HolyGrenade;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.KnifeThrowRangedAttack;
import com.fenveno.domain.attribute.LaserRayRangedAttack;
import com.fenveno.domain.attribute.LongRangedAttack;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MagicResistance;
import com.fenveno.domain.attribute.MediumRangedAttack;
import com.fenveno.domain.attribute.MetalNet;
import com.fenveno.domain.attribute.MindSpellsImmunity;
import com.fenveno.domain.attribute.MultiKnifeThrowRangedAttack;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NonBlocking;
import com.fenveno.domain.attribute.PoisonCloudSpell;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.Regrowth;
import com.fenveno.domain.attribute.Regular;
import com.fenveno.domain.attribute.SegmentedMove;
import com.fenveno.domain.attribute.SlowSpell;
import com.fenveno.domain.attribute.SoulCapture;
import com.fenveno.domain.attribute.StoneskinSpell;
import com.fenveno.domain.attribute.ThrowScreamingSkullSpell;
import com.fenveno.domain.attribute.Tough;
import com.fenveno.domain.attribute.TrueNeutral;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.Veteran;
import com.fenveno.domain.attribute.WarRunes;
import com.fenveno.domain.attribute.WidowVenomSpell;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingGameObjectMaterialFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitBackgroundFactory;
import com.fenveno.graphic.factory.SwingGameObjectPortraitFactory;
import com.fenveno.graphic.factory.SwingGameObjectSpriteFactory;
import com.fenveno.graphic.resources.GameObjectPortraitBackgroundResources;
import com.fenveno.graphic.resources.GameObjectSpriteResources;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.resources.GameObjectVoiceSoundResources;
import com.fenveno.sound.resources.GameObjectWeaponSoundResources;
import com.fenveno.sound.swing.factory.SwingGameObjectVoiceSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingGameObjectWeaponSoundClipFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.StringHelper;
import com.googlecode.junittoolbox.ParallelParameterized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ErrorCollector;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * ParallelParameterized runs the per-type cases concurrently. Instance fields belong to one case,
 * but the static factory and type list are shared by all running cases.
 */
@RunWith(ParallelParameterized.class)
public class GameObjectTest {
	
	/**
	 * One static logger shared by all cases; it only writes debug lines naming the type being
	 * tested.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GameObjectTest.class.getSimpleName());
	
	@Rule
	public ErrorCollector errorCollector = new ErrorCollector();
	
	/**
	 * Built once in setUpBeforeClass and reused by every case's instance createGameObject calls.
	 */
	private static GameObjectFactory _gameObjectFactory;
	
	/**
	 * A mutable copy of the type names, used for the membership check on evolve targets in
	 * testSetupGameObjectAttributes.
	 */
	private static List<String> _gameObjectTypesList;
	
	/**
	 * The type name under test, taken from one row returned by data().
	 */
	private final String _gameObjectType;
	
	/**
	 * The Parameterized runner calls this once per row of data(), passing the row's single
	 * element.
	 */
	public GameObjectTest(String gameObjectType) {
		_gameObjectType = gameObjectType;
	}
	
	@BeforeClass
    public static final void setUpBeforeClass() throws Exception {
		// One factory instance is shared by all cases; the evolve recursion uses the static
		// three-argument createGameObject instead.
		_gameObjectFactory = new GameObjectFactory(1L);
		
		// Copied into an ArrayList so that contains can be used for the evolve-target checks.
		_gameObjectTypesList = new ArrayList<>(Arrays.asList(GameObjectFactory.getGameObjectTypes()));
	}

	/**
	 * The name pattern labels each case with its index and type, for example "0: " followed by the
	 * first type in sorted order.
	 */
	@Parameterized.Parameters(name = "{index}: {0}")
	public static final Collection<Object[]> data() {
		// The guard keeps FeatureManager from being initialized twice when it was already set up
		// earlier in the same JVM.
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		
		// The services class has to be chosen before any factory work that depends on it, so it is
		// set before the type list is read.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		final Collection<Object[]> data = new ArrayList<Object[]>();
		
		// The same array is used for the AI checks and then sorted in place below. The AI checks
		// only test membership, so running them before the sort does not change their result.
		final String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		
		//Testing AI definitions before the sort
		GameObjectTest.testAIGameObjectTypes(FeatureManager.AIMELEEGAMEOBJECTTYPES.getValue().split(","), gameObjectTypes);
		// Entries are split on "," with no trimming, so "a, b" produces " b", which fails unless a
		// type has a leading space. A trailing comma adds nothing, because split drops trailing
		// empty strings.
		GameObjectTest.testAIGameObjectTypes(FeatureManager.AICAVARLYGAMEOBJECTTYPES.getValue().split(","), gameObjectTypes);
		// The artillery list gets the same existence check as the melee and cavalry lists.
		GameObjectTest.testAIGameObjectTypes(FeatureManager.AIARTILLERYGAMEOBJECTTYPES.getValue().split(","), gameObjectTypes);
		
		// Sorting makes case indices and names stable from run to run, whatever order
		// getGameObjectTypes returns.
		Arrays.sort(gameObjectTypes);
		
	    // Each type is wrapped in a one-element array to match the single-String constructor.
	    for (String gameObjectType: gameObjectTypes) {
	        final Object[] testArguments = {gameObjectType};
	        data.add(testArguments);
	    }
	    
	    // An empty type array yields an empty collection, so no case runs.
	    return data;
	}
	
	/**
	 * This uses Assert.fail, not failInner, because no test instance or ErrorCollector exists yet.
	 * The first unknown AI type throws out of data(), so the whole class fails to start and later
	 * unknown entries are not reported.
	 */
	private static void testAIGameObjectTypes(String[] aiGameObjectTypes, String[] allGameObjectTypes) {
		// A HashSet gives constant-time membership checks. Only exact, case-sensitive matches
		// count.
		Set<String> allGameObjectTypesSet = new HashSet<>(Arrays.asList(allGameObjectTypes));

		for (String aiGameObjectType: aiGameObjectTypes) {
			if (!allGameObjectTypesSet.contains(aiGameObjectType)) {
				Assert.fail("Non-existing AI Game Object Type [" + aiGameObjectType + "]");
			}
		}
	}
	
	/**
	 * Builds the object for this type and checks its basic definition: type name characters, name,
	 * name bundle, description, race, alignment, portrait background, experience, morale, price,
	 * speed, material, weapon and voices. Each failed check is collected and the method goes on.
	 */
	@Test
	public void testCreateGameObject() throws Exception {
		logger.debug("Creating GameObject: " + _gameObjectType);

		// The object is created before the character check, so a factory exception ends this case
		// as an error before any collected failures are added.
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, false);
		
		// Only letters, digits, "-" and "_" are allowed; "*" also lets an empty name pass.
		// "dark-elf_2" passes, while "dark elf" fails on the space.
		if (!_gameObjectType.matches("^[a-zA-Z0-9-_]*$")) {
			failInner("Illegal character found [" + _gameObjectType + "]");
		}
		
		//Test: has no name
		final String name = gameObject.getName();
		// A null name is recorded but does not stop the later checks.
		if (name == null) {
			failInner("[" + _gameObjectType + "] has no name defined");
		}
		
		// Type and race lists used to make sure no generated name can be mistaken for a type or
		// race.
		final List<String> typesList = Arrays.asList(GameObjectFactory.getGameObjectTypes());
		final List<String> racesList = Arrays.asList(GameObject.GAMEOBJECT_RACES);
		
		//Test: validate name-bundle
		final String nameBundle = gameObject.getNameBundle();
		// The bundle checks run only when StringHelper.nonEmptyTrimmed accepts the bundle value;
		// otherwise the object has no bundle to check.
		if (StringHelper.nonEmptyTrimmed(nameBundle)) {
			// The known bundle names come from GameObjectNameBundleFactory.getNameBundles and must
			// match exactly.
			if (!Arrays.asList(GameObjectNameBundleFactory.getNameBundles()).contains(nameBundle)) {
				failInner("[" + _gameObjectType + "]: [" + nameBundle + "] is not valid name-bundle");
			}
			
			// failInner does not stop the method, so the bundle is still loaded after an
			// unknown-bundle failure. If the loader throws, the case ends as an error.
			final List<String> namesList = Arrays.asList(GameObjectNameBundleFactory.loadNameBundle(nameBundle));
			// At least 10 names are required: a bundle with 9 names fails, one with 10 passes.
			if (namesList.size() < 10) {
				failInner("[" + _gameObjectType + "]: [" + nameBundle + "] has not enough names defined (less than 10)");
			}
			
			// disjoint uses exact string equality, so a name that differs only in case from a race
			// or type is not caught.
			if (!Collections.disjoint(namesList, racesList)) {
				failInner("[" + _gameObjectType + "]: [" + nameBundle + "] has same name as possible game object race.");
			}
			if (!Collections.disjoint(namesList, typesList)) {
				failInner("[" + _gameObjectType + "]: [" + nameBundle + "] has same name as possible game object type.");
			}
		}
		
		//Test: description is defined and long enough
		if (gameObject.getDescription() == null || gameObject.getDescription().length() < 20) {
			// Reached when the description is null or shorter than 20 characters; a 19-character
			// description fails here.
			failInner("[" + _gameObjectType + "] has no description defined (or description is too short)");
		}
		
		//Test: is race valid?
		final String race = gameObject.getRace();
		// The null test gives a clear message; the race must exactly match an entry of
		// GameObject.GAMEOBJECT_RACES.
		if (race == null || !Arrays.asList(GameObject.GAMEOBJECT_RACES).contains(race)) {
			failInner("[" + _gameObjectType + "]: [" + race + "] is not valid race");
		}
		
		// Only one direction is enforced: race "Demons" needs the Demon attribute, but a Demon
		// attribute on another race is not reported.
		if ("Demons".equals(race)) {
			if (!gameObject.hasActiveAttribute(Demon.TYPE)) {
				failInner("[" + _gameObjectType + "] has Demon race but no Demon attribute");
			}
		}
		
		//Test: is alignment valid?
		final String alignment = gameObject.getAlignment();
		// The alignment must be exactly "Neutral", "Evil" or "Holy", compared case-sensitively;
		// null fails too.
		if (!"Neutral".equals(alignment) && !"Evil".equals(alignment) 
				&& !"Holy".equals(alignment)) {
			failInner("[" + _gameObjectType + "] has unknown alignment [" + alignment + "]");
		}
		
		//Test: is portrait background valid?
		final String portraitBackground = gameObject.getPortraitBackground();
		// The portrait background must be a name listed in GameObjectPortraitBackgroundResources;
		// testLoadGameObjectIcon then checks that its image file loads.
		if (!Arrays.asList(GameObjectPortraitBackgroundResources.GAMEOBJECT_PORTRAITBACKGROUNDS).contains(portraitBackground)) {
			failInner("[" + _gameObjectType + "]: [" + portraitBackground + "] is not valid portrait background");
		}
		
		//Test: experience per hit is defined when NoAction is not defined
		final int experiencePerHit = gameObject.getBattleExperiencePerHit();
		// Objects without NoAction must give experience per hit above zero. Objects with NoAction
		// must give exactly zero, except the four listed types.
		if (!gameObject.hasActiveAttribute(NoAction.TYPE, true)) {
			if (experiencePerHit <= 0) {
				failInner("[" + _gameObjectType + "] is non-static and has no experience per hit defined");
			}
		} else {
			if (experiencePerHit != 0 && !"trainingdummy".equals(gameObject.getType()) 
					&& !"totembattle".equals(gameObject.getType()) && !"totemdisease".equals(gameObject.getType())
					&& !"totemheal".equals(gameObject.getType())) {
				failInner("[" + _gameObjectType + "] has NoAction and experience per hit defined");
			}
		}
		
		//Test: is Morale Affected defined?
		final int initMorale = gameObject.getInitMorale();
		// Morale-affected objects need a positive starting morale; unaffected ones must have
		// exactly zero, so 0 passes and 5 fails.
		if (gameObject.isMoraleAffected()) {
			if (initMorale <= 0) {
				failInner("[" + _gameObjectType + "] is morale affected and has no init morale defined");
			}
		} else {
			if (initMorale != 0) {
				failInner("[" + _gameObjectType + "] is morale unaffected and has non-zero init morale defined");
			}
		}
		
		//Test: is price listed?
		final int defaultPrice = gameObject.getDefaultPrice();
		// Zero and negative default prices both fail.
		if (defaultPrice <= 0) {
			failInner("[" + _gameObjectType + "] has no default price defined");
		}
		
		final double speed = gameObject.getSpeed();
		// Subtracting the int-truncated value leaves the fraction: 7.0 gives 0 and passes, 7.5
		// gives 0.5 and fails.
		if (speed - (int)speed != 0) {
			failInner("[" + _gameObjectType + "] has non-natural value for speed");
		}
		
		// The check scales speed by 1.3 and rejects 26 or more: speed 19 gives 24.7 and passes,
		// speed 20 gives 26 and fails, so 19 is the highest whole speed accepted.
		final double speedMax = speed * 1.3D;
		//Test: is speed in acceptable bounds
		if (speedMax >= 26) {
			failInner("[" + _gameObjectType + "] has too high speed [" + speedMax + "]");
		}
		
		//Test: is material valid?
		final String material = gameObject.getMaterial();
		// The material must be listed in GameObjectSpriteResources; testLoadGameObjectDeadSprite
		// then loads the files named after it.
		if (!Arrays.asList(GameObjectSpriteResources.GAMEOBJECT_MATERIALS).contains(material)) {
			failInner("[" + _gameObjectType + "]: [" + material + "] is not valid material");
		}
		
		//Test: is weapon valid?
		final String weapon = gameObject.getWeapon();
		// The weapon name chooses the sound files loaded by testLoadGameObjectWeaponSoundClips.
		if (!Arrays.asList(GameObjectWeaponSoundResources.GAMEOBJECT_WEAPONS).contains(weapon)) {
			failInner("[" + _gameObjectType + "]: [" + weapon + "] is not valid weapon");
		}
		
		//Test: is voice valid?
		final String voice = gameObject.getVoice();
		// The voice must be one of the declared voices; its clips are loaded in
		// testLoadGameObjectVoiceSoundClips.
		if (!Arrays.asList(GameObjectVoiceSoundResources.GAMEOBJECT_VOICES).contains(voice)) {
			failInner("[" + _gameObjectType + "]: [" + voice + "] is not valid voice");
		}
		
		//Test: is intoxicated voice valid?
		final String intoxicatedVoice = Intoxicated.getIntoxicatedVoice(gameObject);
		// The voice from Intoxicated.getIntoxicatedVoice must also be a declared voice, because
		// its clip set is loaded separately.
		if (!Arrays.asList(GameObjectVoiceSoundResources.GAMEOBJECT_VOICES).contains(intoxicatedVoice)) {
			failInner("[" + _gameObjectType + "]: [" + intoxicatedVoice + "] is not valid voice");
		}
	}
	
	/**
	 * Loads the initial attributes, then adds Hero and every evolveable purchasable attribute to
	 * model a fully upgraded object. It then checks which attributes stay active, which pairs
	 * depend on each other, duplicates, counts, ranges, evolve and champion targets, and some
	 * movement rules.
	 */
	@Test
	public void testSetupGameObjectAttributes() throws Exception {
		logger.debug("Testing GameObject attributtes: " + _gameObjectType);
		
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, false);
		// The initial attributes must be loaded first; otherwise the active-attribute checks below
		// would see an object without its defined attributes.
		gameObject.loadInitAttributes(true);
		
		// Uses getExperiencePerHit; the training dummy is the only static type allowed a non-zero
		// value.
		if (gameObject.isStatic() && !"trainingdummy".equals(gameObject.getType()) && gameObject.getExperiencePerHit() != 0) {
			failInner("Game Object type [" + _gameObjectType + "] is static but has experience per hit");
		}
		
		// Hero comes first in the list, followed by whatever the helper adds for this type given
		// an Elite instance.
		ArrayList<Attribute> attributesList = new ArrayList<>();
		attributesList.add(new Hero());
		GameObjectHelper.addAllEvolveablePurchaseableAttributes(_gameObjectType, attributesList, new Elite());
				
		// Adding everything before checking lets the pair rules below be tested against the fully
		// upgraded object, not only the starting one.
		for (Attribute attribute: attributesList) {
			gameObject.addActiveAttribute(attribute);
		}
		
		// Each added attribute must be active afterwards unless its class is in the exempt list.
		// Any other attribute that addActiveAttribute did not leave active is reported, with a
		// hint that it may be an improved form of another attribute.
		for (Attribute attribute: attributesList) {
			if (!(attribute instanceof Regular || attribute instanceof Veteran || 
					attribute instanceof Tough || attribute instanceof Regrowth || attribute instanceof TrueNeutral || 
					attribute instanceof EnhancedWeapon || attribute instanceof EnhancedArmor || 
					attribute instanceof MagicResistance || attribute instanceof WarRunes || 
					attribute instanceof FireballSpell || attribute instanceof DispelMagicSpell || 
					attribute instanceof PoisonCloudSpell || 
					attribute instanceof DoubleDamage || attribute instanceof BlessSpell || 
					attribute instanceof MagicMissleRangedAttack || attribute instanceof MediumRangedAttack ||
					attribute instanceof SoulCapture || 
					attribute instanceof CaveBearSelfPolymorphSpell || attribute instanceof DoubleAttack || 
					attribute instanceof DwarvenAleSpell || attribute instanceof FireGunRangedAttack || 
					attribute instanceof HealSpell || attribute instanceof KnifeThrowRangedAttack ||
					attribute instanceof MindSpellsImmunity || attribute instanceof PoisonResistance ||
					attribute instanceof Regeneration || attribute instanceof SlowSpell || 
					attribute instanceof StoneskinSpell || attribute instanceof WidowVenomSpell ||
					gameObject.hasActiveAttribute(attribute.getType())
					)) {					
				failInner("Game Object type [" + _gameObjectType + "] evolveable attribute [" + 
						attribute.getType() + "] is not in active attributes (check if attribute is improved version of other attribute)");									
			}
		}
		
		//Test: dont give Metal Net if does not have Ensnare Ranged attack
		if (gameObject.hasActiveAttribute(MetalNet.TYPE) && !gameObject.hasActiveAttribute(EnsnareRangedAttack.TYPE)) {
			// These prerequisite pairs are checked on the upgraded object, so an upgrade that
			// grants only the dependent attribute is caught here.
			failInner("Game Object type [" + _gameObjectType + "] has Metal Net but no Ensnare Ranged Attack");
		}
		
		//Test: dont give Cluster Bomb if does not have Fire Grenade
		if (gameObject.hasActiveAttribute(ClusterBomb.TYPE) && !gameObject.hasActiveAttribute(FireGrenadeSpell.TYPE)) {
			failInner("Game Object type [" + _gameObjectType + "] has Cluster Bomb but no Fire Grenade Spell");
		}
		
		//Test: dont give Holy Grenade if does not have Fire Grenade
		if (gameObject.hasActiveAttribute(HolyGrenade.TYPE) && !gameObject.hasActiveAttribute(FireGrenadeSpell.TYPE)) {
			failInner("Game Object type [" + _gameObjectType + "] has Holy Grenade but no Fire Grenade Spell");
		}
		
		//Test: dont give Burning Skulls if does not have Throw Screaming Skull
		if (gameObject.hasActiveAttribute(BurningSkulls.TYPE) && !gameObject.hasActiveAttribute(ThrowScreamingSkullSpell.TYPE)) {
			failInner("Game Object type [" + _gameObjectType + "] has Burning Skulls but no Fire Grenade Spell");
		}
		
		//Test: dont define same init atribute twice
		final Set<String> existingAttributes = new HashSet<>();
		for (GameObjectAttribute gameObjectAttribute: gameObject.getInitAttributesList()) {
			final String attributeType = gameObjectAttribute.getAttributeType();
			
			if (existingAttributes.contains(attributeType)) {
				failInner("Game Object type [" + _gameObjectType + "] has duplicated attribute [" + attributeType + "]");
			}
			
			existingAttributes.add(attributeType);
		}
		
		//Test: dont define more ranged attacks or evolve attributes than 1
		int evolveAttributesNum = 0;
		// These counters cover the active attributes after the upgrades were added, not only the
		// initial definition.
		int rangedAttackNum = 0;
		int summoningSpellsNum = 0;
		// One pass counts evolve, ranged and summoning attributes and also checks that spell
		// attributes belong only to spellcasters.
		for (Attribute attribute: gameObject.getActiveAttributes()) {
			if (attribute instanceof Evolve) {
				evolveAttributesNum++;
			}
			
			//Medium range includes long range
			if (attribute instanceof RangedAttackAttribute && 
					!(gameObject.hasActiveAttribute(MediumRangedAttack.TYPE) && attribute.getType().equals(LongRangedAttack.TYPE))) {
				// Long range is not counted when Medium range is also active, so Medium plus Long
				// counts as 1 and passes, while two other ranged types count as 2 and fail.
				rangedAttackNum++;
			}
			
			if (attribute instanceof SummonActionAttribute) {
				summoningSpellsNum++;
			}
			
			// Each spell attribute on a non-spellcaster is reported separately.
			if (!gameObject.isSpellcaster() && attribute.isSpell()) {
				failInner("GameObject type [" + _gameObjectType + "] has declared " + attribute.getType() + " spell attribute, "
							+ "but game object is not a spellcaster.");
			}
		}
		
		// The limit applies to the upgraded object, so an Evolve gained through an upgrade also
		// counts.
		if (evolveAttributesNum > 1) {
			failInner("GameObject type [" + _gameObjectType + "] has declared " + evolveAttributesNum + " evolve attributes. Only 1 is allowed");
		}
		
		if (rangedAttackNum > 1) {
			failInner("GameObject type [" + _gameObjectType + "] has declared " + rangedAttackNum + " ranged attack attributes. Only 1 is allowed");
		}
		
		//Test: dont describe ExtendedSummons if has no summon spell
		if (gameObject.hasActiveAttribute(ExtendedSummons.TYPE) && summoningSpellsNum == 0) {
			// Reached only when ExtendedSummons is active and the loop found no
			// SummonActionAttribute among the active attributes.
			failInner("GameObject type [" + _gameObjectType + "] has no summoning spells and ExtendedSummons attribute.");
		}
		
		//Test: dont have higher speed than range
		final RangedAttackAttribute rangedAttack = gameObject.getRangedAttackAttribute();
		// Speed plus 0.5 must not exceed the range: speed 6 with range 6 gives 6.5 and fails, with
		// range 7 it passes. Knife throws and the bearrider type are exempt.
		if (rangedAttack != null 
				&& !(rangedAttack instanceof KnifeThrowRangedAttack) && !(rangedAttack instanceof MultiKnifeThrowRangedAttack) 
				&& !"bearrider".equals(gameObject.getType())
				&& gameObject.getSpeed() + 0.5D > rangedAttack.getRange(gameObject)) {
			failInner("GameObject type [" + _gameObjectType + "] has higher speed [" + gameObject.getSpeed() + "] "
					+ "than ranged attack range [" + gameObject.getRangedAttackAttribute().getRange(gameObject) + "]");
		}
		
		
		//Test: check if evolve exists and its validity
		final Evolve evolveAttribute = (Evolve) gameObject.getActiveAttribute(Evolve.TYPE);
		// Without an active Evolve attribute the evolve-target checks are skipped.
		if (evolveAttribute != null) {
			final String[] evolveableGameObjectTypes = evolveAttribute.getEvolveableGameObjectTypes();
			
			// An empty target list is reported, and the loop below then has nothing to check.
			if (evolveableGameObjectTypes.length == 0) {
				failInner("No defined types for attribute [" + evolveAttribute + "]");
			}
			
			for (String evolveableGameObjectType: evolveableGameObjectTypes) {
				// Direct self-evolution is caught here; longer chains are followed by
				// testEvolveableAttributes.
				if (_gameObjectType.equals(evolveableGameObjectType)) {
					failInner("GameObject type [" + _gameObjectType + "] cannot evolve to itself");
				}
				
				// The target must be one of the names loaded in setUpBeforeClass; the match is
				// case-sensitive.
				if (!_gameObjectTypesList.contains(evolveableGameObjectType)) {
					failInner("Unknown GameObject type [" + evolveableGameObjectType + "] is referenced in evolve attribute [" + evolveAttribute.getType() + "]");
				}
			}
		}
		
		//Test: check if champion exists and its validity
		final ChampionGlobal champion = (ChampionGlobal) gameObject.getActiveAttribute(ChampionGlobal.TYPE);
		// Without an active ChampionGlobal the race checks are skipped.
		if (champion != null) {
			final String[] championAffectedRaces = champion.getAffectedRaces();
			
			// An empty race list is reported, and the loop below then has nothing to check.
			if (championAffectedRaces.length == 0) {
				failInner("No defined races for attribute [" + champion + "]");
			}
			
			for (String enemyRace: championAffectedRaces) {
				boolean raceExists = false;
				for (String gameObjectRace: GameObject.GAMEOBJECT_RACES) {
					// Unlike the race check in testCreateGameObject, this match ignores case, so
					// "demons" is accepted for "Demons".
					if (enemyRace.equalsIgnoreCase(gameObjectRace)) {
						raceExists = true;
						break;
					}
				}
				
				if (!raceExists) {
					failInner(champion + " defines non-existing race [" + enemyRace + "]");
				}
			}
		}
		
		//Test: Check for Segmented Move
		if (gameObject.hasActiveAttribute(SegmentedMove.TYPE)) {
			// Segmented Move needs a speed of at least 10.0; 9 fails.
			if (gameObject.getSpeed() < 10.0D) {
				failInner("GameObject type [" + _gameObjectType + "] has Segmented Move and low speed [10.0 is minimum]");
			}
			// A ranged attack together with Segmented Move is rejected unless it is
			// LaserRayRangedAttack or the type is shinobi.
			if (gameObject.hasRangedAttackAttribute() && !gameObject.hasActiveAttribute(LaserRayRangedAttack.TYPE) && !"shinobi".equals(gameObject.getType())) {
				failInner("GameObject type [" + _gameObjectType + "] has Segmented Move and Ranged attack");
			}
			if (gameObject.hasActiveAttribute(Incorporeal.TYPE)) {
				failInner("GameObject type [" + _gameObjectType + "] has Segmented Move and Incorporeal (Phasing)");
			}
		}
		
		//Test: Nonblocking should not have Gate
		if (gameObject.hasActiveAttribute(NonBlocking.TYPE) && gameObject.hasActiveAttribute(Gate.TYPE)) {
			// Having both NonBlocking and Gate is rejected.
			failInner("GameObject type [" + _gameObjectType + "] has NonBlockable and Gate");
		}
		
	}
	
	/**
	 * Starts the recursive price and prerequisite check at this type with an empty map, since the
	 * root type has no ancestor upgrades to compare against.
	 */
	@Test
	public void testGameObjectEvolveableAttributes() throws Exception {
		logger.debug("Testing GameObject evolveable attributes: " + _gameObjectType);

		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, false);
		
		Map<String, GameObjectAttribute> attributeTypesGameObjectAttributesMap = new HashMap<>();
		
		// The map collects evolveable attributes by type from the root downward; each branch gets
		// its own copy.
		testEvolveableAttributes(gameObject, attributeTypesGameObjectAttributesMap);
	}
	
	/**
	 * Static objects and the listed types are excused from needing exactly three
	 * Regular/Veteran/Elite entries. Types are compared exactly and case-sensitively.
	 */
	public static boolean isNonUpgradeableLevelGameObject(GameObject gameObject) {
		return gameObject.isStatic() || 
				gameObject.getType().equals("mimic") || 
				gameObject.getType().equals("cauldron") || 
				gameObject.getType().equals("peasant") || 
				gameObject.getType().equals("lady") || 
				gameObject.getType().equals("pig") || 
				gameObject.getType().equals("chicken") || 
				gameObject.getType().equals("insectoidlarva") || 
				gameObject.getType().equals("dwarfmine") || 
				gameObject.getType().equals("totembattle") || 
				gameObject.getType().equals("totemheal") || 
				gameObject.getType().equals("totemdisease") ||
				gameObject.getType().equals("tavernkeeper");
	}
	
	//This method is recursive function
	private void testEvolveableAttributes(GameObject gameObject, Map<String, GameObjectAttribute> evolveableAttributeTypesGameObjectAttributesMap) {
		// These totals describe only the object of the current call; every recursive call starts
		// again from zero.
		int upgradesLevelCount = 0;
		int regularPrice = 0;
		int veteranPrice = 0;
		int elitePrice = 0;
		
		// The same list is scanned again for each requires and disallowed lookup, so those lookups
		// only see this object's own initial attributes.
		final List<GameObjectAttribute> initGameObjectAttributes = gameObject.getInitAttributesList();
		//Test for prices: negative price
		for (GameObjectAttribute initGameObjectAttribute: initGameObjectAttributes) {
			// Negative prices are reported; zero is allowed and marks a free initial attribute
			// further down.
			if (initGameObjectAttribute.getExperiencePrice() < 0) {
				failInner("Game Object type [" + _gameObjectType + "] defines evolveable attribute [" + initGameObjectAttribute + "] with negative experience price");
			}
			if (initGameObjectAttribute.getGoldPrice() < 0) {
				failInner("Game Object type [" + _gameObjectType + "] defines evolveable attribute [" + initGameObjectAttribute + "] with negative gold price");
			}
			
			//TEST: Crusader should be netural
			if (initGameObjectAttribute.getAttributeType().equals(Crusader.TYPE) && (gameObject.isHoly() || gameObject.isEvil())) {
				// A Crusader attribute on a Holy or Evil object is reported.
				failInner("Game Object type [" + _gameObjectType + "] defines evolveable attribute [" + initGameObjectAttribute + "] with with non-neutral alignment");
			}
			
			//TEST: That unit has all 3 Regular/Veteran/Elite upgrades (excluding Static units)
			if (initGameObjectAttribute.getAttributeType().equals(Regular.TYPE) || 
					initGameObjectAttribute.getAttributeType().equals(Veteran.TYPE) || 
					initGameObjectAttribute.getAttributeType().equals(Elite.TYPE)) {
				// Each rank entry adds one, so the count reaches 3 when Regular, Veteran and Elite
				// each appear once.
				upgradesLevelCount++;
			}
			
			//TEST: Check that rank levels are properly defined
			if (initGameObjectAttribute.getAttributeType().equals(Regular.TYPE)) {
				// Only the experience prices of the ranks are kept for the sum rule; if a rank
				// appears twice, the later price wins.
				regularPrice = initGameObjectAttribute.getExperiencePrice();
			} else if (initGameObjectAttribute.getAttributeType().equals(Veteran.TYPE)) {
				veteranPrice = initGameObjectAttribute.getExperiencePrice();
			} else if (initGameObjectAttribute.getAttributeType().equals(Elite.TYPE)) {
				elitePrice = initGameObjectAttribute.getExperiencePrice();
			
			//Check if upgrades for Construct-attribute units have gold-price and no experience-price defined
			//Exception are animated pumpkins
			} else {
				// On Constructs, any non-rank upgrade with a price must cost gold and, unless the
				// object is also Undead, no experience. The animatedpumpkin type is exempt.
				if (gameObject.hasActiveAttribute(Construct.TYPE)
						&& (initGameObjectAttribute.getExperiencePrice() > 0 || initGameObjectAttribute.getGoldPrice() > 0) 
						&& !gameObject.getType().equals("animatedpumpkin")) {
					
					// Reached when the upgrade costs experience only, for example experience 20
					// with gold 0.
					if (initGameObjectAttribute.getGoldPrice() <= 0){
						failInner("Game Object type [" + gameObject.getType() + "] is Construct and his upgrade [" + 
								initGameObjectAttribute.getAttributeType() + "] has zero gold-price");
					}
					// Undead Constructs may charge experience; other Constructs may not.
					if (!gameObject.hasActiveAttribute(Undead.TYPE) && initGameObjectAttribute.getExperiencePrice() > 0) {
						failInner("Game Object type [" + gameObject.getType() + "] is Construct and his upgrade [" + 
								initGameObjectAttribute.getAttributeType() + "] has non-zero experience-price");
					}
				}
			}
			
			//TEST: Existence of requires if defined
			final String[] requiredAttributeTypes = initGameObjectAttribute.getRequiredAttributeTypes();
			// Each required type other than Hero and "Hidden" must appear in this same object's
			// initial attribute list.
			if (requiredAttributeTypes.length > 0) {
				for (String requiredAttributeType: requiredAttributeTypes) {
					if (!Hero.TYPE.equals(requiredAttributeType) && !"Hidden".equals(requiredAttributeType)) {
						boolean requiresOK = false;
						
						// Linear search for the required type; the first match is enough.
						for (GameObjectAttribute tmpGameObjectAttribute: initGameObjectAttributes) {
							if (tmpGameObjectAttribute.getAttributeType().equals(requiredAttributeType)) {
								requiresOK = true;
								break;
							}
						}
						
						// Reported once for each missing requirement, so two missing types give
						// two errors.
						if (!requiresOK) {
							failInner("Game Object type [" + _gameObjectType + 
									"] or one of its upgrades defines initial attribute [" + initGameObjectAttribute + 
									"] with not possible requires [" + requiredAttributeType + "] in [" + gameObject.getType() + "]");
						}
					}
				}
			}
			
			//TEST: DisallowedAttributes if defined
			final String[] disallowedAttributeTypes = initGameObjectAttribute.getDisallowedAttributeTypes();
			// Disallowed types must also appear in the initial list, so that the rule refers to
			// something the object can have; only Hero is skipped here.
			if (disallowedAttributeTypes.length > 0) {
				for (String disallowedAttributeType: disallowedAttributeTypes) {
					if (!Hero.TYPE.equals(disallowedAttributeType)) {
						boolean disallowsOK = false;
						
						for (GameObjectAttribute tmpGameObjectAttribute: initGameObjectAttributes) {
							if (tmpGameObjectAttribute.getAttributeType().equals(disallowedAttributeType)) {
								disallowsOK = true;
								break;
							}
						}
						
						// A disallowed type that this object never defines is reported as not
						// possible.
						if (!disallowsOK) {
							failInner("Game Object type [" + _gameObjectType + 
									"] or one of its upgrades defines initial attribute [" + initGameObjectAttribute + 
									"] with not possible disallowed attribute [" + disallowedAttributeType + "] in [" + gameObject.getType() + "]");
						}
					}
				}
			}
			
			//TEST: initAttributesList should have only non-evolveable attributes
			if (initGameObjectAttribute.getExperiencePrice() <= 0 && initGameObjectAttribute.getGoldPrice() <= 0) {
				// Attributes with no experience or gold price are initial attributes. The map only
				// holds ancestors' evolveable attributes at this point, because this object's own
				// entries are added after the loop, so the check catches a type that an ancestor
				// sells but this object gives for free.
				GameObjectAttribute evolveableGameObjectAttribute = evolveableAttributeTypesGameObjectAttributesMap.get(initGameObjectAttribute.getAttributeType());
				
				if (evolveableGameObjectAttribute != null) {
					failInner("Game Object type [" + _gameObjectType + 
							"] or one of its upgrades defines initial attribute [" + initGameObjectAttribute + 
							"] also found as evolveable attribute [" + evolveableGameObjectAttribute + "] in [" + gameObject.getType() + "]");
				}
				
				//TEST: static units should not have evolveable attributes
				if (initGameObjectAttribute.isEvolveable() && gameObject.isStatic()) {
					// A static object may not have a free initial attribute that reports itself as
					// evolveable.
					failInner("Game Object type [" + _gameObjectType + 
							"] is static but defined evolveable initial attribute [" + initGameObjectAttribute + "]");
				}
			}
		}
		
		//TEST: Check that rank levels are properly defined
		if (regularPrice + veteranPrice != elitePrice) {
			// Regular plus Veteran must equal Elite: 100 + 200 = 300 passes, 100 + 250 against 300
			// fails. With no rank entries the sum is 0 = 0, so objects without ranks pass this
			// check.
			failInner("Game Object type [" + _gameObjectType + "] Experience for Regular [" + regularPrice + 
					"] + Veteran [" + veteranPrice + "] != Elite [" + elitePrice + "]");
		}
		
		//TEST: That unit has all 3 Regular/Veteran/Elite upgrades (excluding non-upgradeable level units)
		if (!isNonUpgradeableLevelGameObject(gameObject) && upgradesLevelCount != 3) {
			// Objects that can be upgraded need exactly three rank entries; the types exempted by
			// isNonUpgradeableLevelGameObject skip this check.
			failInner("Game Object type [" + _gameObjectType + "] has incomplete Regular/Veteran/Elite sequence "
					+ "(attribute is missing or object should be set as static)");
		}
		
		//Loop all evolveable attributes and fill the Attribute Type [keys] and GameObject Attribute [values] to check for tests
		for (GameObjectAttribute newGameObjectAttribute: gameObject.getActiveEvolveableGameObjectAttributes(4611686018427387903L, false)) {
			// The first time a type is seen, its attribute is stored in the map; any later
			// sighting further down the chain, or a repeat in the same object, is compared with
			// that stored one.
			final String newGameObjectAttributeType = newGameObjectAttribute.getAttributeType();
			GameObjectAttribute currentGameObjectAttribute = evolveableAttributeTypesGameObjectAttributesMap.get(newGameObjectAttributeType);
			
			//Fill the attribute: if not found
			if (currentGameObjectAttribute == null) {
				// The stored entry is the one seen closest to the root, and every descendant is
				// measured against it.
				evolveableAttributeTypesGameObjectAttributesMap.put(newGameObjectAttributeType, newGameObjectAttribute);
			//Compare attribute
			} else {
				//TEST: Upgrades are equal in the upgrades hierarchy
				//In case of constructs, only the sum of gold and experience price matters
				if (!gameObject.hasActiveAttribute(Construct.TYPE)) {
					// Non-Constructs must match the stored attribute's experience and gold prices
					// separately.
					if (currentGameObjectAttribute.getExperiencePrice() != newGameObjectAttribute.getExperiencePrice()) {
						failInner("Game Object type [" + gameObject.getType() + "] Experience price differes for evolveable attributes [" + newGameObjectAttribute + "] and [" + currentGameObjectAttribute + "]");
					}

					if (currentGameObjectAttribute.getGoldPrice() != newGameObjectAttribute.getGoldPrice()) {
						failInner("Game Object type [" + gameObject.getType() + "] Gold price differes for evolveable attributes [" + newGameObjectAttribute + "] and [" + currentGameObjectAttribute + "]");
					}
				} else { //Only sum for Constructs
					// Constructs compare only the total cost: experience 0 with gold 50 equals
					// experience 50 with gold 0, since both total 50.
					final int currentAttributeCost = currentGameObjectAttribute.getExperiencePrice() + currentGameObjectAttribute.getGoldPrice(); 
					final int newAttributeCost = newGameObjectAttribute.getExperiencePrice() + newGameObjectAttribute.getGoldPrice();
					
					if (currentAttributeCost != newAttributeCost) {
						failInner("Game Object type [" + gameObject.getType() + "] Experience + gold price differes for evolveable attributes [" + newGameObjectAttribute + "] and [" + currentGameObjectAttribute + "]");
					}
				}
				
				//TEST: Upgrades has equal requires
				if (!StringHelper.equalsNullSafe(currentGameObjectAttribute.getRequires(), newGameObjectAttribute.getRequires())) {
					// The requires strings are compared with StringHelper.equalsNullSafe, so that
					// null values can be compared too.
					failInner("Game Object type [" + gameObject.getType() + "] Requires string differes for evolveable attributes [" + newGameObjectAttribute + "] and [" + currentGameObjectAttribute + "]");
				}
				
				//TEST: Upgrades has same attribute string
				if (!currentGameObjectAttribute.getAttributeString().equals(newGameObjectAttribute.getAttributeString())) {
					// The attribute strings must match exactly, so that an inherited upgrade keeps
					// the same definition along the chain.
					failInner("Game Object type [" + gameObject.getType() + "] Attribute string differes for evolveable attributes [" + newGameObjectAttribute + "] and [" + currentGameObjectAttribute + "]");
				}
			}
		}
		
		// Only the Evolve of the object in the current call is followed, which sends the recursion
		// down one level per evolution step.
		final Evolve evolve = (Evolve) gameObject.getActiveAttribute(Evolve.TYPE);
		
		if (evolve != null) {
			String[] evolveableGameObjectTypes = evolve.getEvolveableGameObjectTypes(); 
			
			for (String evolveableGameObjectType: evolveableGameObjectTypes) {
				
				//TEST: First gamobject must not evolve to itself
				if (evolveableGameObjectType.equals(_gameObjectType)) {
					// Compared with the root type, not the current object, so a chain that leads
					// back to the root type stops here and is not followed again.
					failInner("Game Object type [" + gameObject.getType() + "] evolves to itself");
				} else {
					// Targets are built with the static factory method, not the shared instance
					// used elsewhere.
					GameObject evolveableGameObject = GameObjectFactory.createGameObject(evolveableGameObjectType, false, 0L);
					
					// Each target gets its own copy of the map, so it inherits all ancestor
					// entries but not entries added while checking a sibling target.
					Map<String, GameObjectAttribute> newEvolveableAttributeTypesGameObjectAttributesMap = new HashMap<>();
					newEvolveableAttributeTypesGameObjectAttributesMap.putAll(evolveableAttributeTypesGameObjectAttributesMap);
					
					//TEST: all attributes of advanced units must include all attributes (with always same price) of their parents
					//This recursive call is tested for upgrades from its parents as well
					testEvolveableAttributes(evolveableGameObject, newEvolveableAttributeTypesGameObjectAttributesMap);
				}
			}
		}
	}
	
	/**
	 * Tests that object portrait and portrait background images may be loaded
	 */
	@Test
	public void testLoadGameObjectIcon() throws Exception {
		// Unlike the definition checks, which pass false, the resource tests create objects with
		// true.
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, true);
		
		logger.debug("Loading GameObject icon: " + _gameObjectType);
		
		// The portrait file name is the type plus ".png"; this call is not routed through
		// failInner.
		SwingGameObjectPortraitFactory.validateImage(_gameObjectType + ".png");
		// The char '.' is appended to a String, so it becomes text: a background named x gives
		// "x.png".
		SwingGameObjectPortraitBackgroundFactory.validateImage(gameObject.getPortraitBackground() + '.' + "png");
	}
	
	/**
	 * Tests that object body sprite may be loaded
	 */
	@Test
	public void testLoadGameObjectBodySprite() throws Exception {
		logger.debug("Loading GameObject body sprite: " + _gameObjectType);
		
		// The body sprite is looked up by type name alone, so this test creates no object.
		SwingGameObjectSpriteFactory.validateImage(_gameObjectType + ".png");
	}
	
	/**
	 * Tests that object dead and hit sprites may be loaded
	 */
	@Test
	public void testLoadGameObjectDeadSprite() throws Exception {
		logger.debug("Loading GameObject dead sprite: " + _gameObjectType);
		
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, true);
		
		// The names follow material + "-dead-" + n + ".png"; a material m needs m-dead-1.png to
		// m-dead-3.png, and then m-hit-1.png to m-hit-3.png below.
		SwingGameObjectMaterialFactory.validateImage(gameObject.getMaterial() + "-dead" + '-' + 1 + '.' + "png");
		SwingGameObjectMaterialFactory.validateImage(gameObject.getMaterial() + "-dead" + '-' + 2 + '.' + "png");
		SwingGameObjectMaterialFactory.validateImage(gameObject.getMaterial() + "-dead" + '-' + 3 + '.' + "png");
		
		// There are three hit images, matching the three dead images above.
		SwingGameObjectMaterialFactory.validateImage(gameObject.getMaterial() + "-hit" + '-' + 1 + '.' + "png");
		SwingGameObjectMaterialFactory.validateImage(gameObject.getMaterial() + "-hit" + '-' + 2 + '.' + "png");
		SwingGameObjectMaterialFactory.validateImage(gameObject.getMaterial() + "-hit" + '-' + 3 + '.' + "png");
	}
	
	/**
	 * Tests that object voice sound clips may be loaded
	 */
	@Test
	public void testLoadGameObjectVoiceSoundClips() throws Exception {
		logger.debug("Loading GameObject voice sounds: " + _gameObjectType);
		
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, true);
		
		// Each voice needs 21 ogg clips: move 1 to 3, confirm 1 to 5, attack 1 to 5, pain 1 to 5
		// and death 1 to 3. These checks call the factory directly and do not use failInner.
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-move" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-move" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-move" + '-' + 3 + '.' + "ogg");
		
		// There are five confirm clips, against three for move.
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-confirm" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-confirm" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-confirm" + '-' + 3 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-confirm" + '-' + 4 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-confirm" + '-' + 5 + '.' + "ogg");
		
		// Attack uses five clips.
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-attack" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-attack" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-attack" + '-' + 3 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-attack" + '-' + 4 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-attack" + '-' + 5 + '.' + "ogg");
		
		// Pain uses five clips.
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-pain" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-pain" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-pain" + '-' + 3 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-pain" + '-' + 4 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-pain" + '-' + 5 + '.' + "ogg");
		
		// Death uses three clips, like move.
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-death" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-death" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(gameObject.getVoice() + "-death" + '-' + 3 + '.' + "ogg");
		
		//Intoxicated one
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-move" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-move" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-move" + '-' + 3 + '.' + "ogg");
		
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-confirm" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-confirm" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-confirm" + '-' + 3 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-confirm" + '-' + 4 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-confirm" + '-' + 5 + '.' + "ogg");
		
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-attack" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-attack" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-attack" + '-' + 3 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-attack" + '-' + 4 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-attack" + '-' + 5 + '.' + "ogg");
		
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-pain" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-pain" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-pain" + '-' + 3 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-pain" + '-' + 4 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-pain" + '-' + 5 + '.' + "ogg");
		
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-death" + '-' + 1 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-death" + '-' + 2 + '.' + "ogg");
		SwingGameObjectVoiceSoundClipFactory.validateSoundClip(Intoxicated.getIntoxicatedVoice(gameObject) + "-death" + '-' + 3 + '.' + "ogg");
	}
	
	/**
	 * Tests that object weapon sound clips may be loaded
	 */
	@Test
	public void testLoadGameObjectWeaponSoundClips() throws Exception {
		logger.debug("Loading GameObject weapon sounds: " + _gameObjectType);
		
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, true);
		
		// Each weapon needs three attack clips and three defence clips, named weapon + "-attack-"
		// or "-defence-" + n + ".ogg".
		SwingGameObjectWeaponSoundClipFactory.validateSoundClip(gameObject.getWeapon() + "-attack" + '-' + 1 + '.' + "ogg");
		SwingGameObjectWeaponSoundClipFactory.validateSoundClip(gameObject.getWeapon() + "-attack" + '-' + 2 + '.' + "ogg");
		SwingGameObjectWeaponSoundClipFactory.validateSoundClip(gameObject.getWeapon() + "-attack" + '-' + 3 + '.' + "ogg");
		
		SwingGameObjectWeaponSoundClipFactory.validateSoundClip(gameObject.getWeapon() + "-defence" + '-' + 1 + '.' + "ogg");
		SwingGameObjectWeaponSoundClipFactory.validateSoundClip(gameObject.getWeapon() + "-defence" + '-' + 2 + '.' + "ogg");
		SwingGameObjectWeaponSoundClipFactory.validateSoundClip(gameObject.getWeapon() + "-defence" + '-' + 3 + '.' + "ogg");
	}
	
	@Test
	public void testDeprecatedAttributes() {
		logger.debug("Testing GameObject evolveable attributtes: " + _gameObjectType);
		
		final GameObject gameObject = _gameObjectFactory.createGameObject(_gameObjectType, false);
		// Initial attributes have to be loaded for getActiveAttributes to include them.
		gameObject.loadInitAttributes(true);
		
		for (Attribute attribute: gameObject.getActiveAttributes()) {
			// The annotation is read from the attribute's runtime class.
			if (attribute.getClass().isAnnotationPresent(Deprecated.class)) {
				failInner("GameObject type [" + _gameObjectType + "] has deprecated attribute [" + attribute.getType() + "]");
			}
		}
		
		// Evolveable entries are only definitions, so each one is turned into an Attribute from
		// its attribute string before its class can be checked.
		for (GameObjectAttribute gameObjectAttribute: gameObject.getActiveEvolveableGameObjectAttributes(4611686018427387903L, false)) {
			final Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(gameObjectAttribute.getAttributeString());
			if (attribute.getClass().isAnnotationPresent(Deprecated.class)) {
				failInner("GameObject type [" + _gameObjectType + "] has deprecated evolveable attribute [" + attribute.getType() + "]");
			}
		}
	}
	
	/**
	 * Wraps the message in a Throwable and adds it to the collector without throwing, so the
	 * calling test keeps running and every collected error is reported when it ends.
	 */
	private void failInner(final String error) {
		errorCollector.addError(new Throwable(error));
	}
}
