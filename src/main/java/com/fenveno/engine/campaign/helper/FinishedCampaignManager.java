/*
 * Keeps the names of finished campaigns in the FINISHEDCAMPAIGNS feature value, as an encrypted
 * string array joined with a semicolon. Each lookup decrypts that value again. Registering
 * decrypts it, appends the name if it is absent, encrypts the list again and saves the
 * configuration.
 */
package com.fenveno.engine.campaign.helper;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FinishedCampaignManager {

	/*==========================================
	  FIELDS
	 ==========================================*/
	private static final Logger logger = LoggerFactory.getLogger(FinishedCampaignManager.class.getSimpleName());
	
	private static final char SEPARATOR = ';';

	/*==========================================
	  METHODS
	 ==========================================*/
	public static final String[] getFinishedCampaigns()
	{
		final String encryptedWonCampaignsHexString = FeatureManager.FINISHEDCAMPAIGNS.getValue();
		final String[] wonCampaigns = DataEncoder.decryptStringArray(encryptedWonCampaignsHexString, SEPARATOR);
		
		return wonCampaigns;
	}
	
	public static final boolean isFinishedCampaign(String campaignName)
	{
		final String[] wonCampaigns = getFinishedCampaigns();
		for(int i = 0 ; i < wonCampaigns.length ; i++)
		{
			final String wonCampaignName = wonCampaigns[i];
			// Matching is exact and case-sensitive; a null campaignName throws
			// NullPointerException as soon as the list holds any entry.
			if(campaignName.equals(wonCampaignName))
			{
				return true;
			}
		}
		return false;
	}
	
	public static final void registerFinishedCampaign(String campaignName)
	{
		final String[] finishedCampaigns = getFinishedCampaigns();
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and add
		// would fail on it.
		List<String> finishedCampaignsList = new ArrayList<String>(Arrays.asList(finishedCampaigns));
		
		// A duplicate returns before anything is written, so the configuration is saved only when
		// the list changes.
		if(finishedCampaignsList.contains(campaignName))
		{
			// already registered
			return;
		}
		
		finishedCampaignsList.add(campaignName);
		
		final String encryptedFinishedCampaignsHexString = DataEncoder.encryptStringArray(finishedCampaignsList.toArray(StringHelper.STRINGS_EMPTYARRAY), SEPARATOR);
		FeatureManager.FINISHEDCAMPAIGNS.setValue(encryptedFinishedCampaignsHexString);
		FeatureManager.saveConfiguration();
		
		logger.debug("Registered finished campaign [" + campaignName + "]");
	}
}
