/*
 * Temporary enhancement from drinking a Potion of Heroism. It passes fixed attack, defence and
 * temporary hit point bonuses to the base enhancement class. On each activation it checks whether
 * the potion is about to be removed. If it is, the unit loses the temporary hit point again, but
 * the loss is capped so the unit keeps at least one hit point.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.HashSet;

public final class HeroismPotion extends EnhancementAttribute {

    private static final long serialVersionUID = 3883990716434740440L;
    public static final String TYPE = HeroismPotion.class.getSimpleName();

    public static final int ATTACKANDDEFENCE_BONUS = 2;
    public static final int TEMPORARY_HPBONUS = 1;

    /**
     * Delegates with Integer.MAX_VALUE as the turn count; HeroismPotionItem uses the other
     * constructor with a dice result instead.
     */
    public HeroismPotion() {
        this(Integer.MAX_VALUE);
    }

    public HeroismPotion(int turns) {
        super(40, 3028, 2745, turns, ATTACKANDDEFENCE_BONUS, ATTACKANDDEFENCE_BONUS, TEMPORARY_HPBONUS, 0, 0, 0, false);
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
        // The base activation runs before the expiry check, so isToRemove sees whatever state the
        // base call leaves behind.
        super.actionActivate(actionSource, actionStep, objectRegistry, controller);
        //damage unit if Heroism Potion expires
        if (!actionSource.isDead() && isToRemove(actionSource, new HashSet<>())) {
            int damage = TEMPORARY_HPBONUS;
            // Worked cases: at 5 hp the damage stays 1; at 1 hp it becomes 0 and nothing happens;
            // at 0 hp it becomes -1 and the next check raises it to 0.
            if (damage >= actionSource.getHitPoints()) {
                damage = actionSource.getHitPoints()-1; //leave unit at 1 hp at least
            }
            if (damage < 0) { //minimum damage is 0
                damage = 0;
            }
            // The damage call and the turn log message only happen when there is hit point loss
            // left to apply.
            if (damage > 0) {
                // The unit is passed as its own damage source.
                actionSource.damage(damage, false, false, null, false, actionSource, objectRegistry);
                TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " was damaged by expiring " + getNameString(), objectRegistry);
            }
        }
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Potion of Heroism";
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription() +
                getDamageAfterExpiredCannotBeKilledDescription(TEMPORARY_HPBONUS) +
                getCannotPanicDescription();
    }

}
