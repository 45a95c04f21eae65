/*
 * A condition attribute that carries a script string, which ConditionAttribute holds and which
 * appears in the description and info text. The no-argument constructor delegates with a fixed
 * script string. EASY_OR_NORMAL_DIFFICULTY is a ready-made script comparing a difficulty variable
 * against 100.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConditionAttribute;

public class DeleteOnStartWithCondition extends ConditionAttribute
{
    private static final long serialVersionUID = -9066662950018666549L;

    public static final String TYPE = DeleteOnStartWithCondition.class.getSimpleName ();

    public static final String EASY_OR_NORMAL_DIFFICULTY = "${difficulty}<100";

    public DeleteOnStartWithCondition ()
    {
        this ("dummyScript");
    }

    public DeleteOnStartWithCondition (String argScript)
    {
        super(argScript);
    }

    public String getDescriptionHtml ()
    {
        return "Removes unit on condition [" + getScript () + "] (only battle load)";
    }

    public String getInfoString ()
    {
        return getNameString () + " ('" + getScript () + "')";
    }

    public String getNameString ()
    {
        return "Remove on Condition";
    }
}
