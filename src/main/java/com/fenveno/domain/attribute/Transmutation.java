/*
 * Pays the team a one-off gold reward when a battle is won and the holder is still alive.
 * onBattleEnd gets the battle engine and the campaign data the engine holds as original. It then
 * checks the win, the holder's death and the _activated flag, adds gold scaled by the holder's
 * upgrade level, and pushes the refreshed holder to every controller. It ends by broadcasting a
 * turn-log line. getGold also feeds the description, so the amounts shown and the amounts paid
 * come from one formula.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * A Transmutation attribute definition (adds gold to the team treasure once, when a battle is won).
 * 
 */
public class Transmutation extends Attribute {

  private static final long serialVersionUID = 8735979584469604776L;

  public final static String TYPE = Transmutation.class.getSimpleName();

  /**
   * Per-instance guard: once set to true it is never cleared here, so a given Transmutation
   * instance pays out at most once.
   */
  private boolean _activated = false;

  public Transmutation() {
    super(8, 17000, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
  }

  @Override
  public String getDescriptionHtml() {
    // Shown amounts come from getGold: 20 gp at level 0, then 30, 40 and 50 gp at levels 1, 2 and
    // 3.
    return "&nbsp;\u2022 +" + getGold(0)
           + "*"
           + " gp at the end of each battle<br>"
           + "<i>" + "+" + getGold(1) + " gp at Regular, " + "+" + getGold(2) + " gp at Veteran, " + "+" + getGold(3) + " gp at Elite</i> "
           + "*" + "<br>";
  }

  @Override
  public void onBattleEnd(final GameObject actionSource, final boolean wonBattle, final ObjectRegistry objectRegistry) {
    // The engine and factory are looked up before the early returns, so they are fetched even when
    // nothing is paid.
    BattleEngine engine = objectRegistry.lookupBattleEngine();
    CampaignTransferableData campaignData = engine.getOriginalCampaignData();

    final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

    if (!wonBattle) {
      return;
    }

    if (actionSource.isDead()) {
      return;
    }

    // Don't continue if already activated
    if (_activated) {
      return;
    }
    // The flag is set before the treasure changes, so a repeated call on the same instance cannot
    // add the gold twice.
    _activated = true;

    // Add gold to treasure
    long gold = getGold(actionSource.getUpgradeLevel());
    // Gold goes into the campaign data taken from the engine, not into anything held by the
    // holder.
    campaignData.setTeamGold(campaignData.getTeamGold() + gold);

    // Update game object
    GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
    engine.processEventOnAllControllers(updateEvent);

    String resultText = gold + " gp has been added to your treasure!"
                        + " (" + getNameString() + ")";
    TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
  }

  private int getGold(int upgradeLevel) {
    // Linear scale from 20 gp with 10 gp per upgrade level; for example, level 2 gives 20 + 10 * 2
    // = 40.
    return 20 + 10 * upgradeLevel;
  }

  @Override
  public String getInfoString() {
    return getNameString();
  }

  @Override
  public String getNameString() {
    return "Transmutation";
  }
}
