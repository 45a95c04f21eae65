/*
 * Creates a new unit of a given type, optionally named and made a hero, and adds it to the team.
 * Its id is one above the highest game object id found anywhere in the campaign data. A hero also
 * gets the order one above the highest existing hero order. The type is recorded as known.
 * createGameObject is public and builds the unit without touching campaign data.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.engine.campaign.CampaignEngine;

public class GiveUnitCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;

    private final String _gameObjectType;
    private final String _gameObjectName;
    private final Attribute[] _extraAttributes;
    final boolean _hero;
    final boolean _silent;

    public GiveUnitCommand(String gameObjectType, String gameObjectName, Attribute[] extraAttributes, boolean hero,
            boolean silent) {
        super();
        _gameObjectType = gameObjectType;
        _gameObjectName = gameObjectName;
        _extraAttributes = extraAttributes;
        _hero = hero;
        _silent = silent;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        GameObject newGameObject = createGameObject(
                campaignEngine.getCampaignData().getHighestGameObjectIdFromEverywhere() + 1);
        // Read even for non-heroes. Example: with a highest hero order of 3, a new hero gets
        // Hero(4).
        int heroCount = campaignData.getHighestHeroOrderFromEverywhere();
        if (_hero) {
            newGameObject.addActiveAttribute(new Hero(heroCount + 1));
            newGameObject.setCanBeRenamed(false);
        }
        campaignData.addTeamGameObjectNoIdDuplicate(newGameObject);
        campaignData.addKnownGameObjectType(_gameObjectType);
        // Shown after the unit is stored and its type recorded.
        if (isShowMessage()) {
            campaignEngine.showGainGameObjectMessage(newGameObject);
        }
    }

    public GameObject createGameObject(long gameObjectId) {
        GameObjectFactory gameObjectFactory = new GameObjectFactory(gameObjectId);
        GameObject newGameObject = gameObjectFactory.createGameObject(_gameObjectType, true);
        // A null name or "*" keeps the factory's name and leaves the rename flag as the factory
        // set it. Any other name is applied and locked against renaming.
        if (_gameObjectName != null && !"*".equals(_gameObjectName)) {
            newGameObject.setName(_gameObjectName);
            newGameObject.setCanBeRenamed(false);
        }
        // _extraAttributes must not be null: a for-each over a null array throws
        // NullPointerException. An empty array adds nothing.
        for (Attribute attribute : _extraAttributes) {
            newGameObject.addActiveAttribute(attribute);
        }
        return newGameObject;
    }

    @Override
    public boolean isShowMessage() {
        // Only a null name or the silent flag suppresses the message. A "*" name still shows it.
        return _gameObjectName != null && !_silent;
    }

}
