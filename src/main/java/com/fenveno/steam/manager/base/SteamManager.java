/*
 * Declares the operations a Steam integration must provide: startup and shutdown, achievements,
 * workshop item creation and listing, and client queries. It adds one concrete helper that unlocks
 * an achievement on a background task. That task builds the achievement from its type and accepts
 * it only if the achievement lists product id "AOF3". It then records the unlock locally and sends
 * it through the manager returned by SteamManagerFactory, which need not be this object.
 */
package com.fenveno.steam.manager.base;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.achievement.helper.AchievementStoreManager;
import com.fenveno.exception.SteamManagerException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;

public abstract class SteamManager {

	/**
	 * Static and protected, so every subclass logs under the base class's simple name.
	 */
	protected static final Logger logger = LoggerFactory.getLogger(SteamManager.class.getSimpleName());
	
	public abstract void initialize() throws SteamManagerException;

	public abstract void shutdown();
	
	public abstract void setAchievement(final Achievement achievement, final boolean newUnlocking) throws SteamManagerException;
	
	public abstract boolean isAchievementUnlocked(final Achievement achievement) throws SteamManagerException;
	
	public abstract boolean isSteamRunning() throws SteamManagerException;

	public abstract String getSteamUserId() throws SteamManagerException;

	public abstract void openClientBrowser(final String url) throws SteamManagerException;

	public abstract WorkshopItem createWorkshopItem(final boolean forAge) throws SteamManagerException;
	
	public abstract void updateWorkshopItem(final WorkshopItem workshopItem, final boolean forAge, final boolean subscribe, final String changeNotes) throws SteamManagerException;

	public abstract String getSteamAppId() throws SteamManagerException;
	
	public abstract String getLibraryVersion() throws SteamManagerException;
	
	public abstract WorkshopItem[] getInstalledWorkshopItems();
	
	public abstract String[] getErrorWorkshopItems();
	
	/**
	 * Returns at once, because the work is queued through SystemServicesFactory; callers get no
	 * result or exception back. Only SteamManagerException is caught inside the task, so any other
	 * exception ends the task uncaught.
	 */
	public void unlockAchievementQuietlyAndCheckProductVersion(final String achievementType){
		
		logger.warn("Unlocking achievement [achievementType=" + achievementType + "]");
		
		SystemServicesFactory.getInstance().invokeLater(new Runnable(){

			@Override
			public void run() {
				try {
					final Achievement achievement = AchievementFactory.createAchievement(achievementType);
					
					// Stops at the first matching product id. If no id matches, the achievement is
					// neither stored nor sent to Steam, and only the warning below is logged.
					for(final String productId : achievement.getProductIds()){
						if("AOF3".equals(productId)){
							// The local record is written before the Steam call, so it stays even
							// when setAchievement throws.
							AchievementStoreManager.registerUnlockedAchievement(achievementType);
							
							SteamManagerFactory.getInstance().setAchievement(achievement, true);
							return;
						}						
					}
					
					logger.warn("Achievement [achievementType=" + achievementType + "] cound not be unlocked for this product id [" + "AOF3" + "]");
					
				} catch (final SteamManagerException e) {
					// Inside the anonymous Runnable, getClass() names that Runnable's class, not
					// the SteamManager subclass.
					logger.error("Achievement cound not be unlocked [achievementType=" + achievementType + "] achievementManager=[" + getClass().getSimpleName() + "]", e);
				}				
			}});		
	}	
}
