/*
 * Defines a single-target dispel spell whose whole effect is delegated to
 * DispelMagicSpell.actionActivateDispelSpellSelection, which receives this instance and the stored
 * dice. The class itself supplies the dice, the fixed base settings, the target filter and the
 * texts shown to players. The same dice feeds both the action and getDisturbedMagicDescription, so
 * the description follows whatever dice the instance was built with.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.utils.ObjectRegistry;

public class ImprovedDispelMagicSpell extends ActionableAttribute
{
    private static final long  serialVersionUID = 362339265729653841L;

    public static final String TYPE = ImprovedDispelMagicSpell.class.getSimpleName();

    /**
     * Passed unchanged to the shared dispel routine and to the description; getAttributeString
     * writes it using the dice's own string form.
     */
    private final Dice         dice;

    /** @see com.fenveno.domain.BaseObject#getAttributeString() */
    @Override
    public String getAttributeString()
    {
	return getType() + "," + dice;
    }

    public ImprovedDispelMagicSpell()
    {
	// The default dice is written in the notation Dice.parseDice reads, the same form the String
	// constructor accepts.
	this(Dice.parseDice("1d3"));
    }

    public ImprovedDispelMagicSpell(String argPoisonDice)
    {
	this(Dice.parseDice(argPoisonDice));
    }

    public ImprovedDispelMagicSpell(Dice poisonDice)
    {
	// Every instance shares these base settings; only the dice differs between instances.
	super(10, 0, 0, 2, 0.0, 13.5, Integer.MAX_VALUE, 0,
																		30, false,
																		false, false);

	// save args
	dice = poisonDice;
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#actionActivateSpellSelection(com.fenveno.domain.GameObject,
     *      long, com.fenveno.domain.GameObject, com.fenveno.domain.geometry.Coordinates, com.fenveno.utils.ObjectRegistry,
     *      com.fenveno.controller.BattleController) */
    @Override
    protected boolean actionActivateSpellSelection(final GameObject actionSource, long actionStep, final GameObject selectedGameObject,
																							final Coordinates selectedCoordinates,
																							final ObjectRegistry objectRegistry,
																							BattleController controller)
    {
	// Passing this lets the shared routine act for this spell, so both dispel spells run one
	// implementation of the effect with their own dice.
	return DispelMagicSpell.actionActivateDispelSpellSelection(this, actionSource, actionStep, selectedGameObject, selectedCoordinates, objectRegistry, controller, dice);
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#filterTargetableGameObjects(com.fenveno.domain.GameObject,
     *      com.fenveno.domain.GameObject[]) */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
    {
	// No team filter is applied, so allies and enemies both remain, matching
	// getAffectsAlliesAndEnemiesDescription; the caster, dead objects, objects invisible to the
	// caster's team and MagicImmunity holders are removed.
	GameObject[] targetableGameObjects = gameObjects;

	// filter self
	targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
	// filter DEAD
	targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
	// filter invisibles
	targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
	// filter MagicImmunity
	targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);

	// return result
	return targetableGameObjects;
    }

    /** @see com.fenveno.domain.BaseObject#getDescriptionHtml() */
    @Override
    public String getDescriptionHtml()
    {
	// The description states the spell cannot be resisted; this class makes no resist check of its
	// own.
	return "&nbsp;\u2022 Target loses all MP (spellcasters only)<br>&nbsp;\u2022 Dispels all magical enhancements from target<br>"
							+ getDisturbedMagicDescription(dice)
							+ getAffectsAlliesAndEnemiesDescription()
							+ getCannotBeResistedDescription()
							+ "<i>(potions' effects cannot be dispelled)</i><br>";
    }

    /** @see com.fenveno.domain.attribute.base.ActionableAttribute#getInfoString() */
    @Override
    public String getInfoString()
    {
	return getNameString() + " (" + getCostMagicPointsTag() + getRangeTag() + ")";
    }

    /** @see com.fenveno.domain.BaseObject#getNameString() */
    @Override
    public String getNameString()
    {
	return "Nullify Magic";
    }

    @Override
    public String getMarkerColor()
    {
	return "yellow";
    }
}
