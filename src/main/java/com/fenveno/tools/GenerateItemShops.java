/*
 * Prints sample item-shop contents for a knight and a dwarf warrior hero. Over 100 passes it steps
 * game progress from 0 to 10. For each step it gives fresh heroes upgrades that grow with
 * progress, draws random items, and keeps only those whose price lies in a random window and whose
 * type is new to that shop. Each kept item prints as an <items type="..."/> line.
 */
package com.fenveno.tools;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

@SuppressWarnings("nls")
public class GenerateItemShops {

    public static final void main(String args[]) {

        if (!FeatureManager.isInitialized())
            FeatureManager.initialize("test.properties");

        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

        // The Random is unseeded, so every run prints different shops.
        Random random = new Random();

        // The outer loop repeats the whole 0–10 sweep 100 times. Nothing but the Random carries
        // over between passes.
        for(int l=0;l<100;l++)
        for (int j = 0; j <= 10; j++) {
            int gameProgress = j;

            // upgrade levels increase every two levels
            int upgradeLevel = FastMath.min(3, gameProgress / 2);
            
            // two heroes to generate items for
            GameObject[] heroes = new GameObject[] {
                    GameObjectFactory.createGameObject("knight", false, 0L), GameObjectFactory.createGameObject("dwarfwarrior", false, 0L) };

            // At progress 4 the shop gets 2 + 2 + nextInt(4) items, that is 4 to 7. The upgrade
            // level there is min(3, 2) = 2.
            int itemsCount = 2 + gameProgress / 2 + random.nextInt(2 + (gameProgress / 2));
            // At progress 4 the minimum is 400 minus 0–199, giving 201–400. At progress 0 or 1 it
            // is 0 or negative, so there is no lower bound.
            int priceLimitMin = upgradeLevel * 200 - random.nextInt(200);
            // At progress 4 the maximum is 1500 + 500 + 0–499, giving 2000–2499.
            int priceLimitMax = upgradeLevel * 750 + 500 + random.nextInt(500);

            // The heroes are created anew for every progress step, so Hero and upgrade attributes
            // never stack across steps.
            for (GameObject hero : heroes) {
                hero.addActiveAttribute(new Hero());
    
                // upgrades
                if (upgradeLevel > 0) {
                    EnhancementAttribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(upgradeLevel);
                    hero.addActiveAttribute(upgradeAttribute);
                }
            }

            System.out.println("----- SHOP GAME PROGRESS=" + gameProgress + " -----");

            // Holds the types already in this shop. It is new for each progress step.
            Set<String> shopItemTypes = new HashSet<String>();
            
            for (int i = 0; i < itemsCount; i++) {
                ItemAttribute item;
                int counter = 0;
                do {
                    // Each call gets a new empty set. Repeated types are rejected by the loop
                    // condition instead.
                    item = RandomItem.generateNewItemForGameObjects(heroes, new HashSet<String>(), 0, 0, null, false, false, random);
                    
                    if(item == null)
                        break;
                    
                    // Treasure items do not count toward the 1000-try cap, so they can be drawn
                    // again without limit. After 1000 other tries, the last item is kept even if
                    // its price or type fails the checks.
                    if(!"treasure".equals(item.getItemType()))
                        counter++;
                }
                while ((counter < 1000) && (item.getItemPrice() < priceLimitMin || item.getItemPrice() > priceLimitMax || shopItemTypes.contains(item.getType())));
                
                // no item could be generated
                if(item == null)
                    continue;
                
                // An item kept after the cap may repeat a type, in which case adding it leaves the
                // set unchanged.
                shopItemTypes.add(item.getType());
                
                System.out.println("<items type=\"" + item.getType() + "\"/>");            
            }
            
            System.out.println("--------------------");            
        }
    }

}
