package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Elemental
 * Elementals are immune to Poison, Mind control, Control and Paralyzed,
 * unaffected by morale and Racial animosity, cannot use potions
 * and get no Permanent wounds.
 */
public class Elemental extends Attribute {

    private static final long serialVersionUID = 5801109915482871494L;
    public final static String TYPE = Elemental.class.getSimpleName();
    
    /**
     * Nothing here enforces the immunities listed in the description. They hold only where other
     * code checks Elemental.TYPE, as EarthQuakeGlobal does when it leaves elementals out of its
     * targets.
     */
    public Elemental() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getImmunityToPoisonDescription() +
               getImmunityToMindControlAndControlDescription() +
               getImmunityToParalyzedDescription() + 
               getUnaffectedByMoraleDescription() +
               getCannotUsePotionsDescription() +
               getNoPermanentWoundDescription() +
               getIgnoredRacialAnimosityMoraleDescription() + 
               "<i>Elementals are beings of pure energy that exist in their own</i><br>" +
               "<i>universe and very rarely appear in the human realm.</i><br>";
    }
    
    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Elemental";
    }
}
