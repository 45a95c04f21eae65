/*
 * Loads every item attribute, sorts them by rarity from highest to lowest and then by item type,
 * and prints three reports: the full item list with rarity tag, name, price and droppable flag,
 * the number of items per rarity, tag and item type, and a price list sorted by item type. Items
 * with rarity 10 appear in the first report but are left out of the other two.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.math3.util.FastMath;

/**
 * Check items.
 *
 */
public class ItemsCheckTest {
	
	public static final void main(String[] args) throws Exception {
		
		if( !FeatureManager.isInitialized() ) FeatureManager.initialize("test.properties");
		
		// prepare system components
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		
		// data
		ItemAttribute[] items = GameObjectAttributeFactory.getAllItemAttributes();
		Arrays.sort(items, new Comparator<ItemAttribute>() {
			@Override
			public int compare(ItemAttribute o1, ItemAttribute o2) {
				// Returning the sign of o2 minus o1 puts higher rarity first: comparing rarity 3
				// with 5 gives signum(2) = 1, so the rarity 3 item sorts after.
				if( o1.getItemRarity()!=o2.getItemRarity() ) return (int)FastMath.signum(o2.getItemRarity()-o1.getItemRarity());
				return o1.getItemType().compareTo(o2.getItemType());
			}
		});
		
		List<String> statsPrice = new ArrayList<String>();
		Map<String,Integer> statsCounts = new TreeMap<String,Integer>();
		
		for( ItemAttribute item : items ) {
			if( item.getItemRarity()!=10 ) {
				String key = item.getItemRarity()+"-"+item.getItemRarityTag()+": "+item.getItemType();
				
				Integer count = statsCounts.get(key);
				if( count==null) count = 0;
				statsCounts.put(key, count+1);
				
				// Prices are padded on the left to width 4 with spaces, so string sorting orders
				// them numerically within one item type: "  50" sorts before " 300" because a
				// space precedes any digit.
				statsPrice.add(item.getItemType()+" "+StringHelper.padLeft(""+item.getItemPrice(),4,' ')+" "+item.getType()+" ("+item.getItemRarityTag()+")");
			}
		}
		
		Collections.sort(statsPrice);
		
		System.out.println("------------");
		for( ItemAttribute item : items ) {
			System.out.println(item.getItemRarityTag()+" ("+item.getItemType()+") "+item.getNameString()+" "+item.getItemPrice()+" gp"+(item.isDroppable()?"":" (not-droppable)"));
		}
		
		System.out.println("------------");
		for( Map.Entry<String,Integer> pair : statsCounts.entrySet() ) {
			System.out.println(pair.getKey()+" = "+pair.getValue());
		}
		
		System.out.println("------------");
		for( String statPrice : statsPrice ) {
			System.out.println(statPrice);
		}
	}	
}
