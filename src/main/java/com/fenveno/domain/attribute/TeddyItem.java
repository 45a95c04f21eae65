/*
 * Defines a non-droppable rarity-10 trophy costing 0 that adds 3 max damage and is usable by only
 * one specific named unit.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class TeddyItem extends ItemAttribute {

	private static final long serialVersionUID = 1739883746033695198L;

	public static final String TYPE = TeddyItem.class.getSimpleName();

	public TeddyItem() {
		super(0, /* hp */
				0,//alpha
				0, //mr
				0, /* min dmg */
				3, /* max dmg */
				0.0, /* melee range bonus */
				0, /* cost */
				false);
	}

	@Override
	public String getNameString() {
		return "Krill's Teddy";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()		
				+getBonusesDescription()
				+getSimulatedAttributesDescription() 
				+getOnlyKrillCanUseDescription()
				+"<i>A remainder of a wrecked childhood.</i>"+"<br>"
				+getItemDescriptionEndTag();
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
	public boolean isUseableByGameObject(final GameObject go) {
		// Both conditions must hold: the unit cannot be renamed and its name equals the literal
		// exactly. A renamable unit with that name is refused, and the base usability rule is
		// never consulted.
		if(!go.canBeRenamed() && "Krill".equals(go.getName())){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isDroppable() {
		// Returns false unconditionally, so the trophy stays with its holder.
		return false;
	}

}
