/*
 * Defines a hidden marker attribute whose description says the unit leaves no body after death;
 * its activation does nothing. It is removed whenever the unit's current attribute types include
 * Hero or PlotArmor, and otherwise follows the inherited removal rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class DestroyAfterDeath extends Attribute {

	private static final long serialVersionUID = -6134312334323787491L;

	public static final String TYPE = DestroyAfterDeath.class.getSimpleName();
	
	public DestroyAfterDeath() {
		super(50,20000,0,Integer.MAX_VALUE,0,Integer.MAX_VALUE,true);
	}

	@Override
	public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
		return;
	}

	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		// Either type forces removal on its own; the inherited rules decide only for units that
		// have neither.
		if (currentAttributeTypes.contains(Hero.TYPE)) {
			return true;
		}
		
		if (currentAttributeTypes.contains(PlotArmor.TYPE)) {
			return true;
		}
		
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
	
	@Override
	public String getDescriptionHtml() {
		return "Unit leaves no body after death.";
	}

	@Override
	public String getInfoString() {
		return "Hidden";
	}
	
	@Override
	public String getNameString() {
		return "Hidden";
	}
}
