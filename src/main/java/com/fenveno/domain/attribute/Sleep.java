/*
 * Hidden enhancement attribute that marks itself for removal on every check. It has no name, info
 * or description text; all three methods return null.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

@Deprecated // unused; existing instances are always removed and stay hidden
public class Sleep extends EnhancementAttribute {
    private static final long serialVersionUID = -7189191704298973466L;
    public static final String TYPE = Sleep.class.getSimpleName();

    public Sleep() {
        // These fixed arguments are passed unchanged to EnhancementAttribute, which defines their
        // meaning.
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
    }

    @Override
    public String getNameString() {
        return null;
    }

    @Override
    public String getInfoString() {
        return null;
    }

    @Override
    public String getDescriptionHtml() {
        return null;
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        // Returns true for any game object and attribute set, so an instance is dropped the first
        // time removal is checked.
        return true;
    }

    @Override
    public boolean isHidden() {
        // Staying hidden keeps the null name and description strings from being shown while an
        // instance still exists.
        return true;
    }


}
