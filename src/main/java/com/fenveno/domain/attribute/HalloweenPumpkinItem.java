/*
 * Defines a non-droppable trophy item that grants SummonPumpkinsSpell and TerrorGlobal and is
 * barred for the "Priests" race. isToRemove reads the static DateHelper.halloweenDayFlag, so the
 * item is removed whenever that flag is false, whatever the holder or its other attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.utils.DateHelper;

import java.util.Set;

public final class HalloweenPumpkinItem extends ItemAttribute {

	private static final long serialVersionUID = -3369145485200663467L;

	public static final String TYPE = HalloweenPumpkinItem.class.getSimpleName();

	public HalloweenPumpkinItem() {
		super(0, 0, 0, 0, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Halloween Pumpkin";
	}

	@Override
	public String getDescriptionHtml() {
		// The disappearance notice and the priest restriction are written into the HTML here so
		// that the description matches isToRemove and isUseableByGameObject.
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + "&nbsp;\u2022 "
				+ "It will disappear at the end of Halloween<br>" + getPriestCannotUseDescription()
				+ "<i>With compliments from Age of Fear team, Happy Haloween!</i><br>" + getItemDescriptionEndTag();
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// The race comparison is an exact, case-sensitive string match, and calling equals on the
		// literal means a null race does not throw and simply is not rejected.
		if ("Priests".equals(gameObject.getRace())) {
			return false;
		}

		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public String getItemType() {
		return "trophy";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new SummonPumpkinsSpell(), new TerrorGlobal() };
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Halloween pumpkin disappears once Halloween is over
		if (DateHelper.halloweenDayFlag == false) {
			// The flag is checked before the base rule, so when it is false the item is removed
			// even if the base class would keep it.
			return true;
		}

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public boolean isDroppable() {
		return false;
	}

}
