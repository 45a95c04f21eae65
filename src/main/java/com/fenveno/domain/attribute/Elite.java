/*
 * An upgrade-level-3 marker whose fixed values are handed to EnhancementAttribute and which adds
 * no logic of its own. Its description starts with an underlined level heading, then the parent's
 * bonus text, then a flavour note; its info string is just its name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/** 
 * Elite
 * Attributes upgrade (upgrade level 3).
 */
public final class Elite extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;
    public final static String TYPE = Elite.class.getSimpleName();
    
    public Elite() {
        super(
            60,
            0,
            0,
            Integer.MAX_VALUE,
            2,
            2,
            2,          
            4,
            2,
            0.0,
            false
        );
    }

    @Override
    public String getDescriptionHtml() {
        // The heading comes first so the level reads before the bonus lines the parent produces.
        return "<u>Upgrade level 3</u><br>" +
               getBonusesDescription() +
               "<i>Certain skills and spells become more powerful</i><br>" +
               "<i>when the unit advances.</i><br>";  
    }

    @Override
    public String getInfoString() {        
        return getNameString();
    }

    @Override
    public String getNameString() { return "Elite"; }
    
}
