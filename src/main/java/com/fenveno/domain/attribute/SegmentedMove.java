/*
 * Marker attribute for split movement, as its description text says. The class itself supplies
 * only the display text and MOVE_DISTANCE_FACTOR. The factor of 0.5 matches the half distance the
 * description promises, and the movement rules themselves do not appear in this class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class SegmentedMove extends Attribute {

    private static final long serialVersionUID = -3839341589180039792L;
    public static final String TYPE = SegmentedMove.class.getSimpleName();
    /**
     * 0.5 of the unit's move distance is the half distance named in the description, e.g. 3 of a
     * 6-tile move.
     */
    public static final double MOVE_DISTANCE_FACTOR = 0.5;

    public SegmentedMove() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return
                "&nbsp;\u2022 If unit moves only half a distance, it will be able to move again this turn<br>" +
                "&nbsp;\u2022 <i>Units with ranged attack will be able to shoot after move</i><br>" +
                "<i>Segmented Move allows to easily evade and flank enemies.</i><br>" +
                "<i>Moving behind enemy will not trigger backstab attack.</i><br>" +
                "<i>(half-distance will be marked when unit is selected)</i>";
    }

    @Override
    public String getInfoString() {
        return this.getNameString();
    }

    @Override
    public String getNameString() {
        return "Segmented Move";
    }
}
