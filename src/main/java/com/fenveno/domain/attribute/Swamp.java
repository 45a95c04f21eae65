/*
 * Per-unit speed penalty of SPEEDBONUS that SwampGlobal adds and removes as terrain conditions
 * change. Its description shares text with SwampGlobal.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class Swamp extends EnhancementAttribute {

    private static final long serialVersionUID = 3545643217738095059L;

	public static final String TYPE = Swamp.class.getSimpleName();
    
   /**
    * Also passed to SwampGlobal's description, so both show the same speed penalty.
    */
   public static final double SPEEDBONUS = -0.30000000000000004;

   public Swamp() {
        super(
                60,
                0,
                4030,
                Integer.MAX_VALUE,
                0,
                0,
                0,
                0,
                0, // init
                SPEEDBONUS, // speed
                false);
    }

    @Override
    public void onBattleEnd(final GameObject go, final boolean wonBattle, final ObjectRegistry objectRegistry) {
        // The attribute is not removed here. Its turn count is set to -1 and the unit's
        // active-attribute cache is cleared so the change is picked up.
        _turnsLeft = -1;
        go.invalidateActiveAttributesCache();

    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Swamp";
    }

    @Override
    public String getDescriptionHtml() {
    	String desc = getBonusSpeedDescription(SPEEDBONUS)
    			+getPlantElementalGhostIncorporealFloatingUnaffectedDescription()       + "<i>The muddy ground makes it harder to move.</i>"
                + "<br>"
                + "<i>This is a level-specific attribute and will be removed after the battle.</i>"
                + "<br>";
        return desc;
    }

}
