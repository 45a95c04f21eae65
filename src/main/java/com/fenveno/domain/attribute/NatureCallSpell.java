/*
 * A summoning spell that asks the registry's game object factory for a group of animals whose size
 * and strength grow with the upgrade level. The constructor hands fixed values and a shared dice
 * to ReinforcementsActionAttribute, and this class supplies only the summon list and the display
 * strings. Levels 0 to 3 summon 1, 3, 4 and 4 creatures.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ReinforcementsActionAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

public class NatureCallSpell extends ReinforcementsActionAttribute {

    private static final long serialVersionUID = -8095005877563224544L;

    public static final String TYPE = NatureCallSpell.class.getSimpleName();

    /**
     * Parsed once when the class loads and passed to the superclass by every instance, so all
     * instances share this one object.
     */
    private static final Dice dice = Dice.parseDice("2147483647");

    /**
     * Constructor
     */
    public NatureCallSpell() {
        super(3, 0.0, 1, 0, dice);
    }


    @Override
    public GameObject[] createSummonedGameObjects(int upgradeLevel, ObjectRegistry objectRegistry) {
        // The factory is looked up on each call, so it always comes from the registry the caller
        // passes in.
        GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
        // Creatures are added in a fixed order, and the returned array keeps that order.
        List<GameObject> summonedGameObjectsList = new ArrayList<GameObject>();
        if (upgradeLevel == 0) {
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("cavebear", false));        
        } else if (upgradeLevel == 1) {
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("cavebear", false));        
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
        } else if (upgradeLevel == 2) {
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("direbear", false));        
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("wyvern", false));            
        } else if (upgradeLevel == 3) {
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("direbear", false));        
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("warg", false));
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("warg", false));
            summonedGameObjectsList.add(gameObjectFactory.createGameObject("wyvern", false));            
        }
        // An upgradeLevel outside 0 to 3, such as 4 or -1, matches no branch and leaves the list
        // empty. An empty list fits in the zero-length array, so toArray returns that shared empty
        // array itself; a non-empty list gets a new array of its own size.
        return summonedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
    }


    @Override
    public String getInfoString() {
        // Shows the name, then the magic cost and uses-left tags inside parentheses, for example
        // "Friends of Forest (…)".
        return getNameString() 
               + " (" + getCostMagicPointsTag() + getUsesLeftEndTag() + ")";
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Summons a group of animals on selected side of battlefield*<br>"
               + "<i>At higher levels, more powerful animals are summoned</i> *<br>";
    }

    @Override
    public String getNameString() {
        return "Friends of Forest";
    }

    @Override
    public String getMarkerColor() {
        return "green";
    }
}
