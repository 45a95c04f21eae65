/*
 * A marker attribute for demons. Its description states +2 defence against fire, -2 against cold,
 * lore text and a note that demons cannot be healed by magic. Other code checks for it by TYPE, as
 * DemonBloodPotionItem does.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public class Demon extends Attribute
{
    private static final long serialVersionUID = 3118503114924091087L;

    public static final String TYPE = Demon.class.getSimpleName ();

    public static final int DEFENCEBONUS_FIREATTACK = 2;
    /**
     * A negative value means demons defend 2 points worse against cold attacks.
     */
    public static final int DEFENCEBONUS_COLDATTACK = -2;

    public Demon ()
    {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    public String getDescriptionHtml ()
    {
        return getBonusDefenceVsFireDescription (DEFENCEBONUS_FIREATTACK) +
                getBonusDefenceVsColdDescription (DEFENCEBONUS_COLDATTACK) +
                "<i>Demons are unholy creatures from Underworld, which are bound</i><br>" +
                "<i>by powerful Summoners to life in the human realm.</i><br>" +
                "<i>(Demons cannot be healed by magic.)</i><br>";
    }

    public String getInfoString ()
    {
        return getNameString ();
    }

    public String getNameString ()
    {
        return "Demon";
    }
}
