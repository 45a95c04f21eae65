/*
 * A defence enhancement described as +3 against fire, cold, poisonous acid and lightning, built
 * either with Integer.MAX_VALUE turns or with a given turn count. Instances that are not permanent
 * ask for removal once their turns run out and show turns left in their info text. At battle end
 * turns left is forced to -1 and the owner's attribute cache is invalidated.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/** 
 * Elementals Resistance
 * Defence bonus (+3) versus Fire, Cold, Poisonous acid and Lightning.
 */
public final class ElementalsResistance extends EnhancementAttribute {
    
    private static final long serialVersionUID = 6950146065614283113L;
    public final static String TYPE = ElementalsResistance.class.getSimpleName();
    
    /**
     * The one value fed to all four description helpers.
     */
    public final static int DEFENCEBONUS_ELEMENTALS = 3;
    
    public ElementalsResistance() {
        this(Integer.MAX_VALUE);
    }
    
    public ElementalsResistance(final int turns) {
        // Only the turn count varies between instances; it is the fourth value passed to the
        // parent.
        super(20, 3022, 2625, turns, 0, 0, 0, 0, 0, 0.0, false);
    }
    
    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        // Trace: a non-permanent copy with 2 turns asks for removal once _turnsLeft reaches 0 or
        // below; while isPermanent() holds it never does.
        return (!isPermanent() && _turnsLeft <= 0);
    }

    @Override
    public String getDescriptionHtml() {
        return
            getBonusDefenceVsFireDescription(DEFENCEBONUS_ELEMENTALS) +
            getBonusDefenceVsColdDescription(DEFENCEBONUS_ELEMENTALS) +
            getBonusDefenceVsPoisonAcidDescription(DEFENCEBONUS_ELEMENTALS) +
            getBonusDefenceVsLightningDescription(DEFENCEBONUS_ELEMENTALS);
    }

    @Override
    public String getInfoString() {
        // A non-permanent copy reads "Elementals Resistance (<turns-left tag>)"; a permanent one
        // shows just the name.
        return getNameString() + 
               (!isPermanent() ?
                 " (" + getTurnsLeftInfoTag() + ")"
               :
                 "");
    }

    @Override
    public String getNameString() { return "Elementals Resistance"; }

    @Override
    public int getStatusIndicatorDisplayOrder(final GameObject gameObject) {
        // Permanent copies always return order 0; timed ones take the parent's order.
        if (isPermanent())
            return 0;
        return super.getStatusIndicatorDisplayOrder(gameObject);
    }
    
    @Override
    public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry) {
        // Sets -1 on every instance, so isToRemove returns true afterwards unless isPermanent()
        // still holds; the cache is invalidated so the owner re-reads its attributes.
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache();
    }
    
}
