/*
 * Generates a new shop level from the current campaign data and the stored options, disables
 * saving for it, and hands it to the engine for processing. It reports itself as final and shows
 * no message.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.generator.OpenWorldShopLevelGenerator;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class GoToRandomShopCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(GoToRandomShopCommand.class.getSimpleName());

	private final String _imageFileName;
	private final String _musicFileName;
	private final String _factionType;
	private final Integer _unitUpgradeLevel;
	private final Integer _itemRarityLevel;
	/**
	 * Package-private, unlike the other fields, so it is also readable from within the same
	 * package.
	 */
	final boolean _unitsCostZero;
	private final String _nextLevelName;

	/**
	 * The generator call in execute takes these values in a different order from this constructor,
	 * starting with the faction; keep the two in step when adding parameters.
	 */
	public GoToRandomShopCommand(String imageFileName, String musicFileName, String factionType, Integer unitUpgradeLevel, boolean unitsCostZero, Integer itemRarityLevel, String nextLevelName) {
		_factionType = factionType;
		_unitUpgradeLevel = unitUpgradeLevel;
		_unitsCostZero = unitsCostZero;
		_itemRarityLevel = itemRarityLevel;
		_imageFileName = imageFileName;
		_musicFileName = musicFileName;
		_nextLevelName = nextLevelName;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		// A fresh level is generated on every execute; it is not cached on the command.
		LevelObject shopLevel = OpenWorldShopLevelGenerator.createOpenWorldShopLevelRandom(campaignData, _factionType, _unitUpgradeLevel, _unitsCostZero, _itemRarityLevel, _imageFileName, _musicFileName, _nextLevelName);
		// Set before processing so that the flag is already on the level when the engine runs it.
		shopLevel.setSaveGameDisabled(true);

		logger.debug("Starting Random Shop (image: [" + _imageFileName + "], music: [" + _musicFileName + "]" + ", faction: [" + _factionType + "]" + ", unitUpgradeLevel=" + _unitUpgradeLevel + ", itemRarityLevel=" + _itemRarityLevel + ", unitsCostZero=" + _unitsCostZero + ", nextLevelName=" + _nextLevelName + ")");

		campaignEngine.processLevelAndShowError(shopLevel, false);
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	@Override
	public boolean isFinalCommand() {
		return true;
	}

	public String getImageFileName() {
		return _imageFileName;
	}

	public String getMusicFileName() {
		return _musicFileName;
	}

	public String getNextLevelName() {
		return _nextLevelName;
	}
}
