/*
 * An enhancement attribute named War Runes. Its info string is its name, and its description is
 * the bonus text built by the base class. It is marked for removal when ImprovedWarRunes is among
 * the current attribute types; otherwise the base class decides.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class WarRunes extends EnhancementAttribute
{
    private static final long serialVersionUID = 2046372964009191871L;
    
    public static final String TYPE = WarRunes.class.getSimpleName();
    
    public WarRunes()
    {
        super(60,0,0,Integer.MAX_VALUE,1,1,0,0, 0, 0,false);
    }

    @Override
    public String getDescriptionHtml()
    {
        return getBonusesDescription();
    }
    
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
    {
        // TYPE holds the simple class name, so this check matches by name. A set containing
        // "ImprovedWarRunes" returns true before any of the base removal rules are consulted.
        if (currentAttributeTypes.contains(ImprovedWarRunes.TYPE))
            return true;
        else
            return super.isToRemove(gameObject, currentAttributeTypes);
    }
    
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    @Override
    public String getNameString()
    {
        return "War Runes";
    }
}
