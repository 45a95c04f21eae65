package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

/**
 * Fire Grenade upgrade. Like Holy Grenade it exists only alongside a Fire Grenade spell.
 */
public class ClusterBomb extends Attribute {

    private static final long serialVersionUID = 8701914751131241723L;
    public static final String TYPE = ClusterBomb.class.getSimpleName();

    public ClusterBomb() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Improves <u>Fire Grenade</u><br>";
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        //remove if unit does not have Fire Grenade
        if (!currentAttributeTypes.contains(FireGrenadeSpell.TYPE)) {
            return true;
        }
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Cluster Bomb";
    }
}
