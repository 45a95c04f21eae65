/*
 * Defines the Magic Shield enhancement, whose description ties defence to remaining magic points.
 * Its static processAttackMiss drains magic points when an attack on the unit misses. It schedules
 * a "discharged" turn-log line for when the points reach zero. Its status indicator is given order
 * 0 once the unit has no magic points left.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

public final class MagicShield extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = MagicShield.class.getSimpleName();

    /**
     * Caps the defence bonus the description advertises; the description and the text in it both
     * use this value.
     */
    public static final int MAX_DEFENCE_BONUS = 5;

    public MagicShield() {
        super(60, 0, 1700, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 +(0-" + MAX_DEFENCE_BONUS + ")* Defence<br>" + "&nbsp;\u2022 Every deflected attack will drain "
                + 2 + " MP<br>"
                + "<i>Unit is protected by a sphere of magical energy, which helps to deflect all attacks.</i><br>"
                + "<i>Equals to an amount of remaining MP " + "(up to +" + MAX_DEFENCE_BONUS + ")</i> *<br>";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Magic Shield";
    }

    /**
     * Only a unit with MP above zero is drained, by 2 and floored at 0: 3 becomes 1, and 1 becomes
     * 0. A unit already at 0 is skipped, so the discharge message is logged once, on the miss that
     * empties the pool.
     */
    public static void processAttackMiss(final GameObject gameObject, final ObjectRegistry objectRegistry) {
        if (gameObject.getMagicPoints() > 0) {
            int magicPoints = gameObject.getMagicPoints() - 2;
            if (magicPoints < 0) {
                magicPoints = 0;
            }
            gameObject.setMagicPoints(magicPoints);
            if (gameObject.getMagicPoints() == 0) {
                // The log line is handed to invokeLater and runs after this call returns, not at
                // once.
                SystemServicesFactory.getInstance().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        TurnLogHelper.broadcastTurnLogMessage("Magic Shield discharged! (" + gameObject.getName() + ")",
                                objectRegistry);
                    }
                });
            }
        }
    }

    @Override
    public int getStatusIndicatorDisplayOrder(final GameObject gameObject) {
        // A null unit falls through to the superclass order.
        if (gameObject != null && gameObject.getMagicPoints() <= 0) {
            return 0;
        }
        return super.getStatusIndicatorDisplayOrder(gameObject);
    }
}
