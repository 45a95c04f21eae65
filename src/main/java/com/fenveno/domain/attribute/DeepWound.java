/*
 * A permanent wound enhancement that a Hero drops at once, plus a static rule table of which races
 * may receive each of four permanent wound types. canAddPermanentInjury matches the wound type by
 * TYPE name, then tests the race case-insensitively against that type's list. An unrecognised type
 * throws. The lists differ: Skeletons appear only for Crippled and HeadInjury, while Mandragoras,
 * Ivies and Octopods appear only for DeepWound.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.exception.UnknownPermanentWoundAttributeTypeException;
import com.fenveno.utils.ArrayHelper;

import java.util.Set;

public final class DeepWound extends EnhancementAttribute
{
    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = DeepWound.class.getSimpleName ();

    public static final int MAXHPBONUS = -1;

    public DeepWound ()
    {
        super(60, 0, 3500, Integer.MAX_VALUE, 0, 0, -1, 0, -2, 0., false);
    }

    public String getDescriptionHtml ()
    {
        return getBonusesDescription () +
               "<i>Permanent wounds can be only cured outside of battle (in the recruitment screen).</i><br>" +
               "<i>Units with low Hit Points have a higher chance of being wounded.</i><br>";
    }

    public String getInfoString ()
    {
        return getNameString () + " (permanent wound)";
    }

    public String getNameString ()
    {
        return "Deep Wound";
    }

    /**
     * A unit carrying Hero loses this wound whenever removal is checked. Every other unit follows
     * the inherited removal rule.
     */
    public boolean isToRemove (GameObject gameObject, Set<String> currentAttributeTypes)
    {
        if (currentAttributeTypes.contains (Hero.TYPE))
        {
            return true;
        }

        return super.isToRemove (gameObject, currentAttributeTypes);
    }

    /**
     * For example, Crippled.TYPE with "skeletons" returns true, because matching ignores case. The
     * same race with DeepWound.TYPE returns false.
     */
    public static boolean canAddPermanentInjury (String permanentWoundType, String gameObjectRace)
    {
        // The constant is the receiver of equals, so a null wound type fails every branch and
        // reaches the exception rather than a NullPointerException.
        if (TYPE.equals (permanentWoundType))
        {
            // The race list for this wound type is rebuilt as a new array on every call.
            return ArrayHelper.containsByEqualsIgnoreCase (new String[]{
                    "Knights",
                    "Soldiers",
                    "Mages",
                    "Priests",
                    "Peasants",
                    "Goblins",
                    "Orcs",
                    "Ogres",
                    "Trolls",
                    "Shamans",
                    "Wolves",
                    "Zombies",
                    "Necromancers",
                    "Vampires",
                    "Demons",
                    "Hydras",
                    "Beasts",
                    "Dwarves",
                    "Insectoids",
                    "Ents",
                    "Fungusoids",
                    "Mandragoras",
                    "Ivies",
                    "Dryads",
                    "Driders",
                    "Bears",
                    "Gargoyles",
                    "Octopods",
                    "Nagas",
                    "Divers",
                    "Werewolves",
                    "Minotaurs",
                    "Harpies",
                    "Cyclops",
                    "Ninjas",
                    "Sirens"
            }, gameObjectRace);
        }
        else if (Blinded.TYPE.equals (permanentWoundType))
        {
            // This is the DeepWound list without Mandragoras, Ivies, Octopods and Cyclops.
            return ArrayHelper.containsByEqualsIgnoreCase (new String[]{
                    "Knights",
                    "Soldiers",
                    "Mages",
                    "Priests",
                    "Peasants",
                    "Goblins",
                    "Orcs",
                    "Ogres",
                    "Trolls",
                    "Shamans",
                    "Wolves",
                    "Zombies",
                    "Necromancers",
                    "Vampires",
                    "Demons",
                    "Hydras",
                    "Beasts",
                    "Dwarves",
                    "Insectoids",
                    "Ents",
                    "Fungusoids",
                    "Dryads",
                    "Driders",
                    "Bears",
                    "Gargoyles",
                    "Nagas",
                    "Divers",
                    "Werewolves",
                    "Minotaurs",
                    "Harpies",
                    "Ninjas",
                    "Sirens"
            }, gameObjectRace);
        }
        else if (Crippled.TYPE.equals (permanentWoundType))
        {
            // This is the Blinded list plus Skeletons and Cyclops, but without Gargoyles.
            return ArrayHelper.containsByEqualsIgnoreCase (new String[]{
                    "Knights",
                    "Soldiers",
                    "Mages",
                    "Priests",
                    "Peasants",
                    "Goblins",
                    "Orcs",
                    "Ogres",
                    "Trolls",
                    "Shamans",
                    "Wolves",
                    "Zombies",
                    "Necromancers",
                    "Skeletons",
                    "Vampires",
                    "Demons",
                    "Hydras",
                    "Beasts",
                    "Dwarves",
                    "Insectoids",
                    "Ents",
                    "Fungusoids",
                    "Dryads",
                    "Driders",
                    "Bears",
                    "Nagas",
                    "Divers",
                    "Werewolves",
                    "Minotaurs",
                    "Harpies",
                    "Cyclops",
                    "Ninjas",
                    "Sirens"
            }, gameObjectRace);
        }
        else if (HeadInjury.TYPE.equals (permanentWoundType))
        {
            // This is the Crippled list with Gargoyles added back.
            return ArrayHelper.containsByEqualsIgnoreCase (new String[]{
                    "Knights",
                    "Soldiers",
                    "Mages",
                    "Priests",
                    "Peasants",
                    "Goblins",
                    "Orcs",
                    "Ogres",
                    "Trolls",
                    "Shamans",
                    "Wolves",
                    "Zombies",
                    "Necromancers",
                    "Skeletons",
                    "Vampires",
                    "Demons",
                    "Hydras",
                    "Beasts",
                    "Dwarves",
                    "Insectoids",
                    "Ents",
                    "Fungusoids",
                    "Dryads",
                    "Driders",
                    "Bears",
                    "Gargoyles",
                    "Nagas",
                    "Divers",
                    "Werewolves",
                    "Minotaurs",
                    "Harpies",
                    "Cyclops",
                    "Ninjas",
                    "Sirens"
            }, gameObjectRace);
        }

        // Reached for any wound type other than the four handled above, null included.
        throw new UnknownPermanentWoundAttributeTypeException ("Unknown permanent wound attribute type [" + permanentWoundType + "]");
    }
}
