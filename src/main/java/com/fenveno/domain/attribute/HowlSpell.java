/*
 * Defines a reinforcement action that summons wolves, more of them at higher upgrade levels.
 * createSummonedGameObjects builds the wolves through the registry's GameObjectFactory and returns
 * them as an array. The dice is built once and handed to ReinforcementsActionAttribute in the
 * constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ReinforcementsActionAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

public class HowlSpell extends ReinforcementsActionAttribute {
	
	private static final long serialVersionUID = -8095005877563224544L;

	public final static String TYPE = HowlSpell.class.getSimpleName();

	/**
	 * The dice is parsed from the text of Integer.MAX_VALUE and shared by all instances.
	 */
	private final static Dice dice = Dice.parseDice(Integer.MAX_VALUE + "");

	public HowlSpell() {
		super(0, 0, 1, 0, dice);
	}
	
	@Override
	public GameObject[] createSummonedGameObjects(int upgradeLevel, ObjectRegistry objectRegistry) {
		GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
		
		List<GameObject> summonedGameObjectsList = new ArrayList<GameObject>();
		// Level 0 gives one wolf, levels 1 and 2 give two, and level 3 gives three; any other
		// level, negative or above 3, matches no branch and returns an empty array.
		if (upgradeLevel == 0) {
			summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
		} else if (upgradeLevel == 1 || upgradeLevel == 2) {
			summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
			summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
		} else if (upgradeLevel == 3) {
			summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
			summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
			summonedGameObjectsList.add(gameObjectFactory.createGameObject("wolf", false));
		}
		
		// The empty array only supplies the element type, so the list is copied into a new array
		// of its own size.
		return summonedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY); 
	}
	
	@Override
    public String getDescriptionHtml() {
		return "&nbsp;\u2022 Summons a group of wolves on selected side of battlefield*<br><i>At higher levels, larger groups are summoned</i> *<br>";
	}

	@Override
    public String getInfoString() {
		return getNameString() + " (" + getUsesLeftEndTag() + ")";
	}
	
	@Override
    public String getNameString() {
		return "Howl";
	}

	@Override
    public String getMarkerColor() {
		return "green";
	}

}
