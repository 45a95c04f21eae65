/*
 * Gives every unit in a team a morale attribute. updateHappyAndUnhappyAttributes first scans the
 * whole array to collect team-wide flags for alignments, races, carried items and traits. It then
 * sums fixed bonuses and penalties into one score for each morale-affected unit and attaches at
 * most one of MoraleVeryHappy, MoraleHappy, MoraleNeutral or MoraleUnhappy. Each rule that fires
 * is recorded as a bracketed tag, and the tags are stored with the attribute.
 * getExplanationDescription turns those tags back into HTML bullets that show each rule's amount,
 * so its amounts must be kept matching the ones applied. The racial rules depend on the
 * GAMEOBJECTRACIALANIMOSITYMORALE feature switch; the item and trait bonuses do not.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.StringHelper;

public final class MoraleHappy extends EnhancementAttribute {
    private static final long serialVersionUID = -3191054083924697938L;
    public static final String TYPE = MoraleHappy.class.getSimpleName();
    
    /**
     * The three magnitudes are applied with a sign in both the scoring and the description, e.g.
     * the evil-for-holy penalty subtracts HIGH_MORALE_BONUS, giving -5.
     */
    static final int LOW_MORALE_BONUS = 1;
    static final int MEDIUM_MORALE_BONUS = 3;
    static final int HIGH_MORALE_BONUS = 5;
    
    /**
     * Every tag opens with < and closes with >, so contains() finds only whole tags. For example,
     * "<HAS-EVIL>" is not found inside "<HAS-EVIL-FOR-HOLY>" because the character after EVIL
     * differs.
     */
    public static final String EXPLANATION_TAG_HAS_EVIL = "<HAS-EVIL>";
    public static final String EXPLANATION_TAG_HAS_EVIL_FOR_HOLY = "<HAS-EVIL-FOR-HOLY>";
    public static final String EXPLANATION_TAG_HAS_HOLY_FOR_EVIL = "<HAS-HOLY-FOR-EVIL>";
    public static final String EXPLANATION_TAG_HAS_HUMANOID_FOR_GREENSKIN = "<HAS-HUMANOID-FOR-GREENSKIN>";
    public static final String EXPLANATION_TAG_HAS_GREENSKIN_FOR_HUMANOID = "<HAS-GREENSKIN-FOR-HUMANOID>";
    public static final String EXPLANATION_TAG_ALL_HOLY = "<ALL-HOLY>";
    public static final String EXPLANATION_TAG_ALL_HUMANOIDS = "<ALL-HUMANOIDS>";
    public static final String EXPLANATION_TAG_ALL_GREENSKINS = "<ALL-GREENSKINS>";
    public static final String EXPLANATION_TAG_ALL_PLANTS = "<ALL-PLANTS>";
    public static final String EXPLANATION_TAG_ALL_SEA_FOLKS = "<ALL-SEA-FOLKS>";
    public static final String EXPLANATION_TAG_HAS_DRAGON = "<HAS-DRAGON>";
    public static final String EXPLANATION_TAG_HAS_BARD_LUTE = "<HAS-BARD-LUTE>";
    public static final String EXPLANATION_TAG_HAS_JESTER_HAT = "<HAS-JESTER-HAT>";
    public static final String EXPLANATION_TAG_HAS_BROOCH_OF_CHARISMA = "<HAS-BROOCH-OF-CHARISMA>";
    public static final String EXPLANATION_TAG_HAS_IDOL_OF_HAPPINESS = "<HAS-IDOL-OF-HAPPINESS>";
    public static final String EXPLANATION_TAG_HAS_CHARISMA = "<HAS-CHARISMA>";
    public static final String EXPLANATION_TAG_HAS_STINKY = "<HAS-STINKY>";
    public static final String EXPLANATION_TAG_HAS_UNDEAD_OR_DEMON_FOR_NONEVIL = "<HAS-UNDEAD-OR-DEMON-FOR-NONEVIL>";
    public static final String EXPLANATION_TAG_UNFFECTED_BY_RACIAL_PENALTIES = "<UNFFECTED-BY-RACIAL-PENALTIES>";
    
    /**
     * Joins only the alignment and race tags; it has no item, trait, dragon or exemption tags.
     * Passed to getExplanationDescription, it yields one bullet for each tag listed here.
     */
    public static final String ALL_EXPLANATION_TAGS_FOR_SHOP_TUTORIAL =
        EXPLANATION_TAG_HAS_EVIL +
        EXPLANATION_TAG_HAS_EVIL_FOR_HOLY +
        EXPLANATION_TAG_HAS_HOLY_FOR_EVIL +
        EXPLANATION_TAG_HAS_HUMANOID_FOR_GREENSKIN +
        EXPLANATION_TAG_HAS_GREENSKIN_FOR_HUMANOID +
        EXPLANATION_TAG_HAS_UNDEAD_OR_DEMON_FOR_NONEVIL +
        EXPLANATION_TAG_ALL_HOLY +
        EXPLANATION_TAG_ALL_HUMANOIDS +
        EXPLANATION_TAG_ALL_GREENSKINS +
        EXPLANATION_TAG_ALL_PLANTS +
        EXPLANATION_TAG_ALL_SEA_FOLKS
    ;
    
    /**
     * Holds the tags concatenated by updateHappyAndUnhappyAttributes. getDescriptionHtml expands
     * them and getAttributeString writes them out.
     */
    final String _explanationTags;

    public MoraleHappy() {
        // Zero bonus and no tags, so getDescriptionHtml returns an empty string.
        this(0, "");
    }
    
    @Override
    public String getAttributeString() {
        // Joins type, bonus and tags with commas; none of the tag constants contain a comma.
        return getType() + "," + getBonusInitMorale() + "," + _explanationTags;
    }

    
    public MoraleHappy(String argBonusInitMorale, String argExplanationTags) {
        // Integer.parseInt throws NumberFormatException when the bonus text is not a plain
        // integer.
        this(Integer.parseInt(argBonusInitMorale), argExplanationTags);
    }
    
    public MoraleHappy(String argBonusInitMorale) {
        this(argBonusInitMorale, "");
    }
    
    public MoraleHappy(final int bonusInitMorale, final String explanationTags) {
        // Only the morale bonus differs between instances; every other base-class argument is a
        // fixed constant.
        super(
            60,
            0,
            0,
            Integer.MAX_VALUE, 
            0, 
            0,
            0,
            0,
            bonusInitMorale,
            0.0,
            false
        );    
        _explanationTags = explanationTags;    
    }
    
    @Override
    public String getDescriptionHtml() {
        return getExplanationDescription(_explanationTags);
    }
    
    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Morale (Happy)";
    }
    
    private static String getMoraleTag(int moraleBonus) {
        return StringHelper.toPlusMinusValueString(moraleBonus) + " base Morale";
    }
    
    /**
     * Tests each known tag with contains, so the order and repetition of tags in the input do not
     * matter. The bullets always come out in this method's fixed order, and a repeated tag still
     * gives one bullet. Unrecognised text is ignored, and empty input returns an empty string.
     */
    public static String getExplanationDescription(String explanationTags) {
        final StringBuilder explanation = new StringBuilder();
        if (explanationTags.contains(EXPLANATION_TAG_ALL_HOLY)) {
            explanation.append("&nbsp;\u2022 All Holy team (" + getMoraleTag(HIGH_MORALE_BONUS) + ")<br>");                
        }                    
        if (explanationTags.contains(EXPLANATION_TAG_ALL_PLANTS)) {
            explanation.append("&nbsp;\u2022 All Plants team (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_ALL_SEA_FOLKS)) { 
            explanation.append("&nbsp;\u2022 All Sea Folks team (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_ALL_GREENSKINS)) { 
            explanation.append("&nbsp;\u2022 All Greenskins team (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_ALL_HUMANOIDS)) { 
            explanation.append("&nbsp;\u2022 All Humanoids team (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_EVIL_FOR_HOLY)) { 
            explanation.append("&nbsp;\u2022 Holy units hate Evil units (" + getMoraleTag(-HIGH_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_HOLY_FOR_EVIL)) { 
            explanation.append("&nbsp;\u2022 Evil units hate Holy units (" + getMoraleTag(-HIGH_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_DRAGON)) { 
            explanation.append("&nbsp;\u2022 Dragon (" + getMoraleTag(-MEDIUM_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_EVIL)) { 
            explanation.append("&nbsp;\u2022 Non-Evil units dislike Evil units (" + getMoraleTag(-LOW_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_UNDEAD_OR_DEMON_FOR_NONEVIL)) { 
            explanation.append(
                "&nbsp;\u2022 Non-Evil units dislike Undead and Demons units " + 
                "(" + getMoraleTag(-MEDIUM_MORALE_BONUS) + ")<br>"
            );                
        }                                
        if (explanationTags.contains(EXPLANATION_TAG_HAS_HUMANOID_FOR_GREENSKIN)) { 
            explanation.append("&nbsp;\u2022 Greenskins dislike Humanoids (" + getMoraleTag(-MEDIUM_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_GREENSKIN_FOR_HUMANOID)) { 
            explanation.append("&nbsp;\u2022 Humanoids dislike Greenskins (" + getMoraleTag(-MEDIUM_MORALE_BONUS) + ")<br>");                
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_BARD_LUTE)) {
            explanation.append("&nbsp;\u2022 Bard's Lute (" + getMoraleTag(MEDIUM_MORALE_BONUS) + ")<br>");               
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_BROOCH_OF_CHARISMA)) {
            explanation.append("&nbsp;\u2022 Brooch of Charisma (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");               
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_IDOL_OF_HAPPINESS)) {
            explanation.append("&nbsp;\u2022 Idol of Happiness (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");               
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_JESTER_HAT)) {
            explanation.append("&nbsp;\u2022 Jester's Hat (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");               
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_CHARISMA)) {
            explanation.append("&nbsp;\u2022 Hero's Charisma (" + getMoraleTag(LOW_MORALE_BONUS) + ")<br>");               
        }
        if (explanationTags.contains(EXPLANATION_TAG_HAS_STINKY)) {
            explanation.append("&nbsp;\u2022 Stinky (" + getMoraleTag(-MEDIUM_MORALE_BONUS) + ")<br>");               
        }                                
        // The exemption bullet comes from an inherited description helper instead of a morale
        // amount.
        if (explanationTags.contains(EXPLANATION_TAG_UNFFECTED_BY_RACIAL_PENALTIES)) {                        
            explanation.append(getUnaffectedByRacialAnimosityMoraleDescription());
        }                
        return explanation.toString();
    }
    
    /**
     * Expects the whole team in one array, because every flag is team-wide. A null element throws
     * a NullPointerException on the first hasActiveAttribute call.
     */
    public static void updateHappyAndUnhappyAttributes(final GameObject[] gameObjects) {
        // find existing racial animosity
        boolean hasEvil = false;
        boolean hasHoly = false;
        boolean hasHumanoid = false;
        boolean hasGreenskin = false;
        boolean hasDragon = false;
        boolean hasUndeadOrDemon = false;
        boolean allHoly = true;
        boolean allHumanoids = true;
        boolean allGreenskins = true;
        boolean allPlants = true;
        boolean allSeaFolks = true;
        
        boolean hasBardLute = false;
        boolean hasJesterHat = false;
        boolean hasBroochOfCharisma = false;
        boolean hasIdolOfHappiness = false;
        boolean hasCharisma = false;
        boolean hasStinky = false;
        
        int nonIgnoredGameObjectsCount = 0;
        
        for (GameObject gameObject : gameObjects) {
            // The item and trait flags are set before the filter below. A static, hero, construct,
            // elemental, beast or charmed carrier therefore still spreads these effects to the
            // whole team.
            if (gameObject.hasActiveAttribute(BardLuteItem.TYPE)) {
                hasBardLute = true;
            }
            if (gameObject.hasActiveAttribute(JesterHatItem.TYPE)) {
                hasJesterHat = true;
            }
            if (gameObject.hasActiveAttribute(BroochOfCharismaItem.TYPE)) {
                hasBroochOfCharisma = true;
            }                        
            if (gameObject.hasActiveAttribute(IdolOfHappinessItem.TYPE)) {
                hasIdolOfHappiness = true;
            }
            if (gameObject.hasActiveAttribute(Charisma.TYPE)) {
                hasCharisma = true;
            }
            if (gameObject.hasActiveAttribute(Stinky.TYPE)) {
                hasStinky = true;
            }            
            // Only units that pass this filter feed the alignment and race flags and the count
            // used for team bonuses.
            if (
                // ignore static unit
                !gameObject.isStatic() &&
                // ...or heroes
                !gameObject.hasActiveAttribute(Hero.TYPE, true) &&
                // ...or Constructs
                !gameObject.hasActiveAttribute(Construct.TYPE) &&
                // ...or Elementals
                !gameObject.hasActiveAttribute(Elemental.TYPE) &&
                // ...or Beasts
                !gameObject.hasActiveAttribute(Beast.TYPE)
            ) {            
                // Because charmed units are counted, one charmed unit plus one other counted unit
                // reaches the count of two needed for an "all" team bonus.
                if (gameObject.hasActiveAttribute(Charm.TYPE)) {
                    // a charmed unit is counted but does not influence the racial flags
                    nonIgnoredGameObjectsCount++;
                }
                else {                
                    if (gameObject.isHoly()) {
                        hasHoly = true;
                    }
                    if (gameObject.isEvil()) {
                        hasEvil = true;
                    }
                    if (gameObject.isHumanoid()) {
                        hasHumanoid = true;
                    }
                    if (gameObject.isGreenskin()) {
                        hasGreenskin = true;
                    }
                    if (gameObject.hasActiveAttribute(Undead.TYPE) || gameObject.hasActiveAttribute(Demon.TYPE)) {
                        hasUndeadOrDemon = true;
                    }
                    if ("Dragons".equals(gameObject.getRace())) {
                        hasDragon = true;
                    }
                    
                    // The "all" flags start true and are cleared by any counted unit lacking the
                    // trait. With no counted units they would stay true, so the reset after the
                    // loop covers counts of zero and one.
                    if (!gameObject.isHoly()) {
                        allHoly = false;
                    }
                    if (!gameObject.isHumanoid()) {
                        allHumanoids = false;
                    }
                    if (!gameObject.isGreenskin()) {
                        allGreenskins = false;
                    }
                    if (!gameObject.isPlant()) {
                        allPlants = false;
                    }
                    if (!gameObject.isSeaFolk()) {
                        allSeaFolks = false;
                    }
                    
                    nonIgnoredGameObjectsCount++;
                }
                
            }
        }
        // a single counted unit gets no "all of one kind" team bonus
        if (nonIgnoredGameObjectsCount <= 1) {
            allHoly = false;
            allHumanoids = false;
            allGreenskins = false;
            allPlants = false;
            allSeaFolks = false;
        }
        
        for (GameObject gameObject : gameObjects) {        
            // remove previously created temporary attributes
            gameObject.removeActiveAttribute(MoraleUnhappy.TYPE);
            gameObject.removeActiveAttribute(MoraleNeutral.TYPE);
            gameObject.removeActiveAttribute(MoraleHappy.TYPE);
            gameObject.removeActiveAttribute(MoraleVeryHappy.TYPE);
            
            if (gameObject.isMoraleAffected()) {
                // populate bonus
                int bonusInitMorale = 0;
                final StringBuilder explanationTags = new StringBuilder();
                
                // negative influence
                if (FeatureManager.GAMEOBJECTRACIALANIMOSITYMORALE_ENABLED.getValue()) {
                    // Exempt units skip every penalty in this block, but the tag is still recorded
                    // so that the explanation shows why.
                    if (
                        // Heroes, Beasts and True Neutrals are unaffected by racial animosity penalties
                        gameObject.hasActiveAttribute(Hero.TYPE, true) ||
                        gameObject.hasActiveAttribute(Beast.TYPE) ||
                        gameObject.hasActiveAttribute(TrueNeutral.TYPE)
                    ) {
                        explanationTags.append(EXPLANATION_TAG_UNFFECTED_BY_RACIAL_PENALTIES);
                    }
                    else {
                        // The else-if chain gives at most one alignment penalty. A holy non-evil
                        // unit facing evil gets -5, not -5 and -1, and an evil unit never gets the
                        // -1 because that branch requires a non-evil unit.
                        if (gameObject.isEvil() && hasHoly) {
                            explanationTags.append(EXPLANATION_TAG_HAS_HOLY_FOR_EVIL);
                            bonusInitMorale -= HIGH_MORALE_BONUS;
                        }
                        else if (gameObject.isHoly() && hasEvil) {
                            explanationTags.append(EXPLANATION_TAG_HAS_EVIL_FOR_HOLY);
                            bonusInitMorale -= HIGH_MORALE_BONUS;
                        }
                        else if (!gameObject.isEvil() && hasEvil) {
                            explanationTags.append(EXPLANATION_TAG_HAS_EVIL);
                            bonusInitMorale -= LOW_MORALE_BONUS;                        
                        }
                        
                        // At most one of the two greenskin/humanoid penalties applies, and the
                        // greenskin case is tested first.
                        if (gameObject.isGreenskin() && hasHumanoid) {
                            explanationTags.append(EXPLANATION_TAG_HAS_HUMANOID_FOR_GREENSKIN);
                            bonusInitMorale -= MEDIUM_MORALE_BONUS;                        
                        }
                        else if (gameObject.isHumanoid() && hasGreenskin) {
                            explanationTags.append(EXPLANATION_TAG_HAS_GREENSKIN_FOR_HUMANOID);
                            bonusInitMorale -= MEDIUM_MORALE_BONUS;                        
                        }
                        
                        // Race is matched against the exact string "Dragons". Any other unit loses
                        // 3 when at least one counted dragon is present.
                        if (!"Dragons".equals(gameObject.getRace()) && hasDragon) {
                            explanationTags.append(EXPLANATION_TAG_HAS_DRAGON);
                            bonusInitMorale -= MEDIUM_MORALE_BONUS;                        
                        }
                    }
                }
                
                if (FeatureManager.GAMEOBJECTRACIALANIMOSITYMORALE_ENABLED.getValue()) {
                    // positive influence
                    if (gameObject.isHoly() && allHoly) {
                        explanationTags.append(EXPLANATION_TAG_ALL_HOLY);
                        bonusInitMorale += HIGH_MORALE_BONUS;                        
                    }
                    else if (gameObject.isHumanoid() && allHumanoids) {
                        explanationTags.append(EXPLANATION_TAG_ALL_HUMANOIDS);
                        bonusInitMorale += LOW_MORALE_BONUS;                        
                    }        
                    else if (gameObject.isGreenskin() && allGreenskins) {
                        explanationTags.append(EXPLANATION_TAG_ALL_GREENSKINS);
                        bonusInitMorale += LOW_MORALE_BONUS;                        
                    }                    
                    else if (gameObject.isPlant() && allPlants) {
                        explanationTags.append(EXPLANATION_TAG_ALL_PLANTS);
                        bonusInitMorale += LOW_MORALE_BONUS;                        
                    }
                    else if (gameObject.isSeaFolk() && allSeaFolks) {
                        explanationTags.append(EXPLANATION_TAG_ALL_SEA_FOLKS);
                        bonusInitMorale += LOW_MORALE_BONUS;                        
                    }                    
                    
                    // special case - undeads and demons
                    if (
                        !gameObject.isEvil() && 
                        !gameObject.hasActiveAttribute(Undead.TYPE) &&
                        !gameObject.hasActiveAttribute(Demon.TYPE) &&
                        hasUndeadOrDemon
                    ) {
                        // This check sits outside the exemption check, so heroes, beasts and true
                        // neutrals can get this penalty too. A non-evil unit that is itself
                        // neither undead nor demon loses 3 when any counted unit is undead or a
                        // demon.
                        explanationTags.append(EXPLANATION_TAG_HAS_UNDEAD_OR_DEMON_FOR_NONEVIL);
                        bonusInitMorale -= MEDIUM_MORALE_BONUS;                        
                    }
                }
                
                    // BardLuteItem
                if (hasBardLute) {
                    // The item and charisma bonuses apply whether or not the feature is enabled.
                    // Each applies once however many units carry it, so two lutes still give +3.
                    explanationTags.append(EXPLANATION_TAG_HAS_BARD_LUTE);
                    bonusInitMorale += MEDIUM_MORALE_BONUS;                    
                }
                
                    // JesterHatItem
                if (hasJesterHat) {
                    explanationTags.append(EXPLANATION_TAG_HAS_JESTER_HAT);
                    bonusInitMorale += LOW_MORALE_BONUS;                    
                }

                    // BroochOfCharismaItem
                if (hasBroochOfCharisma) {
                    explanationTags.append(EXPLANATION_TAG_HAS_BROOCH_OF_CHARISMA);
                    bonusInitMorale += LOW_MORALE_BONUS;                    
                }

                    // IdolOfHappinessItem
                if (hasIdolOfHappiness) {
                    explanationTags.append(EXPLANATION_TAG_HAS_IDOL_OF_HAPPINESS);
                    bonusInitMorale += LOW_MORALE_BONUS;                    
                }
                
                
                    // Charisma
                if (hasCharisma) {
                    explanationTags.append(EXPLANATION_TAG_HAS_CHARISMA);
                    bonusInitMorale += LOW_MORALE_BONUS;                    
                }
                
                
                    // Stinky
                if (
                    hasStinky && 
                    !gameObject.hasActiveAttribute(Stinky.TYPE) &&
                    !gameObject.hasActiveAttribute(Beast.TYPE) &&
                    !gameObject.hasActiveAttribute(Hero.TYPE, true) &&                    
                    !gameObject.isGreenskin()
                ) {
                    // The stinky unit itself, beasts, heroes and greenskins are spared; every
                    // other morale-affected unit loses 3 when any unit is stinky.
                    explanationTags.append(EXPLANATION_TAG_HAS_STINKY);
                    bonusInitMorale -= MEDIUM_MORALE_BONUS;                    
                }
                
                // For example, an all-holy team of three with a lute scores +5 +3 = 8, which gives
                // VeryHappy. A holy unit beside an evil one with the same lute scores -5 +3 = -2,
                // which gives Unhappy. A score of 1 or 2 gives Happy.
                if (bonusInitMorale >= MEDIUM_MORALE_BONUS) {
                    gameObject.addActiveAttribute(new MoraleVeryHappy(bonusInitMorale, explanationTags.toString()));
                }
                else if (bonusInitMorale>0) {
                    gameObject.addActiveAttribute(new MoraleHappy(bonusInitMorale, explanationTags.toString()));
                }
                else if (bonusInitMorale == 0) {
                    // With the feature off, a zero score attaches no morale attribute, so the unit
                    // is left with none after the removals above.
                    if (FeatureManager.GAMEOBJECTRACIALANIMOSITYMORALE_ENABLED.getValue()) {
                        gameObject.addActiveAttribute(new MoraleNeutral(bonusInitMorale, explanationTags.toString()));
                    }
                }
                else if (bonusInitMorale < 0) {
                    gameObject.addActiveAttribute(new MoraleUnhappy(bonusInitMorale, explanationTags.toString()));
                }
                
                // reset unit's morale to battle initial morale
                gameObject.setMorale(gameObject.getBattleInitMorale());                
            }
        }        
    }
}
