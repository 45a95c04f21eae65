/*
 * Creates a single "mage" game object, marks it elite, and asks TeamExpert to add items to it. It
 * then prints each item's info string and price in gp. As in the other manual tests,
 * FeatureManager and the Swing system services are set up before any game object is created.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Elite;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.engine.battle.helper.TeamExpert;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.List;

/**
 * Manual test for adding items to a game object
 * 
 */
@SuppressWarnings("nls")
public class TeamExpertTest2 {

    public static final void main(String args[]) throws CannotBuildAITeamObjectException {
        if (!FeatureManager.isInitialized())
            FeatureManager.initialize("test.properties");
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

        GameObject gameObject = GameObjectFactory.createGameObject("mage", false, 0L);
        // The Elite attribute is added before the items, so item selection runs on an object that
        // already carries it.
        gameObject.addActiveAttribute(new Elite());
        TeamExpert.addItemsToGameObject(gameObject, 10000, 3, 0);

        List<ItemAttribute> items = gameObject.getItemAttributes();
        System.out.println("Items:");
        // Each item prints as one indented line. If no items were added, only the "Items:" header
        // appears.
        for (ItemAttribute item : items) {
            System.out.println("  " + item.getInfoString() + " " + item.getItemPrice() + " gp");
        }
    }
}
