/*
 * Holds a bonus against constructs in one integer that serves as both the attack bonus and the
 * damage bonus, plus a flag that limits it to ranged attacks. Every constructor leads into the
 * (int, Boolean) one, with defaults of 2 and false. getAttributeString writes the value and the
 * flag in the order the two-String constructor reads them. The name and the description both
 * change with the flag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

import java.util.Set;

public final class Crusher extends Attribute
{
    private static final long serialVersionUID = 1086539432939923724L;

    public static final String TYPE = Crusher.class.getSimpleName();

    private final boolean _rangedAttackOnly;

    /**
     * Both getDamageBonusVsConstructs and getAttackBonusVsConstructs return this field, so the two
     * bonuses can never differ.
     */
    private final int _damageBonusAndAttack;

    /**
     * Default constructor.
     */
    public Crusher() 
    {
        this(2, false);
    }

    @Override
    public String getAttributeString()
    {
        // The default instance produces a string ending in ",2,false".
        return getType() + "," + _damageBonusAndAttack + "," + _rangedAttackOnly;
    }

    public Crusher(String argDamageBonus)
    {
        this(Integer.parseInt(argDamageBonus), false);
    }

    public Crusher(String argDamageBonus, String argRangedAttackOnly)
    {
        // The flag is parsed by StringHelper.parseBoolean, while the number goes through
        // Integer.parseInt, which throws NumberFormatException on non-numeric text.
        this(Integer.parseInt(argDamageBonus), StringHelper.parseBoolean(argRangedAttackOnly));
    }

    public Crusher(int damageBonus)
    {
        this(damageBonus, false);
    }

    /**
     * The Boolean is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public Crusher(int damageBonus, Boolean rangedAttackOnly)
    {
        super(60,
                0,
                584,
                Integer.MAX_VALUE,
                0,
                Integer.MAX_VALUE,
                false);
        _rangedAttackOnly = rangedAttackOnly;
        _damageBonusAndAttack = damageBonus;
    }
    
    /**
     * @see com.fenveno.domain.attribute.base.Attribute#isToRemove(com.fenveno.domain.GameObject, java.util.Set)
     */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
    {
        // Only forwards to the base rule and adds no removal condition of its own.
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml()
    {
        return getBonusAttackVsConstructsDescription(_damageBonusAndAttack) +
                getBonusDamageVsConstructsDescription(_damageBonusAndAttack) +
                getOnlyRangedAttacksDescription(_rangedAttackOnly);
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString()
    {
        return getNameString();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString()
    {
        // Gives "Crusher (ranged attack)" when the flag is set and plain "Crusher" otherwise.
        return "Crusher" + ((_rangedAttackOnly) ? " (ranged attack)" : "");
    }

    public boolean isRangedAttackOnly()
    {
        return _rangedAttackOnly;
    }

    public int getDamageBonusVsConstructs()
    {
        return _damageBonusAndAttack;
    }

    public int getAttackBonusVsConstructs()
    {
        return _damageBonusAndAttack;
    }
}
