/*
 * A timed frozen state with -1 attack, -1 defence and a speed penalty, all passed to the
 * enhancement base along with the turn count. It ends when the battle ends, and it is dropped
 * earlier whenever the unit holds FireAura or Elemental. Before that point the base class's own
 * removal check decides.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * A frozen attribute -- {@link EnhancementAttribute} implementation
 */
public final class Frozen extends EnhancementAttribute
{

    private static final long serialVersionUID = 7405813013888396584L;

    public static final String TYPE = Frozen.class.getSimpleName();

    public static final int ATTACKBONUS = -1;
    public static final int DEFENCEBONUS = -1;
    public static final double SPEEDBONUS = -0.30000000000000004;

    /**
     * With no argument, the number of turns is Integer.MAX_VALUE.
     */
    public Frozen()
    {
        this(Integer.MAX_VALUE);
    }

    public Frozen(int turns)
    {
        // The turns argument sets the duration. FreezingWaveSpell passes its rolled freeze result
        // here.
        super(40, // priority
                5900, // symbol code
                2300, // color code
                turns, ATTACKBONUS, DEFENCEBONUS, 0, 0, 0, SPEEDBONUS, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry)
    {
        // expire at battle end
        _turnsLeft = -1;

        // The cache is invalidated after the turns are set to -1, so that the unit's active
        // attributes are computed again.
        actionSource.invalidateActiveAttributesCache();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
    {
        // fire aura or elemental nature causes removal of frozen
        if (currentAttributeTypes.contains(FireAura.TYPE))
        {
            // Either type being present removes Frozen before the base removal rule is checked.
            return true;
        }
        if (currentAttributeTypes.contains(Elemental.TYPE))
        {
            return true;
        }

        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    /** {@inheritDoc} */
    @Override
    public String getInfoString()
    {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Frozen";
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        // The bullet is fixed text added after the generated bonus lines.
        return getBonusesDescription() + "&nbsp;\u2022 Unit is unfrozen on any Fire damage<br>";
    }

}
