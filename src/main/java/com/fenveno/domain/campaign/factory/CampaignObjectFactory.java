package com.fenveno.domain.campaign.factory;

import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LevelsObject;
import com.fenveno.exception.CannotLoadCampaignException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectMarshallerSimpleXML;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The Class CampaignObjectFactory.
 */
public class CampaignObjectFactory extends ResourceFactory {

  private static final Logger        logger                              = LoggerFactory.getLogger(CampaignObjectFactory.class.getSimpleName());

  private static final String        CAMPAIGN_PACKAGE_NAME               = "com.fenveno.resource.campaign";
  private static final String        CAMPAIGNEXTRALEVELS_PACKAGE_NAME    = "com.fenveno.resource.campaign.level";

  private static final String        SHAREDEXTRALEVELS_PACKAGE_NAME      = "com.fenveno.resource.campaign.level.shared";

  /**
   * Position in this array is the sort key from getCampaignOrder, so reordering entries changes
   * campaign order.
   */
  private static final String[]      campaignsOrder                      = { "shinobicampaign",
      "owhumancampaign", "owgreenskinscampaign", "owundeadcampaign", "vampirecampaign",
      "mancubuscampaign", "forestcampaign", "dwarvescampaign", "chaoscampaign", "greenskinscampaign",
      "humancampaign", "undeadcampaign"     };

  /**
   * Never expires and holds each campaign after its extra levels are merged in. loadCampaignObject
   * hands out deepClone results, so callers do not modify the cached instance.
   */
  private static final Map<String, CampaignObject> _cacheCampaignObjectsMap            = CacheHelper.createNonExpiringCache();

  /**
   * Gets the campaign order.
   * 
   * @param campaignName
   *          the campaign name
   * @return the campaign order
   */
  public static final int getCampaignOrder(String campaignName) {
    // Unknown names get length + 1, which sorts them after every listed campaign. With 12 entries
    // that is 13.
    int index = Arrays.asList(campaignsOrder).indexOf(campaignName);
    if (index < 0)
      return campaignsOrder.length + 1;
    return index;
  }

  /**
   * Gets the campaigns.
   * 
   * @return the campaigns
   */
  public static final String[] getCampaigns() {
    return getResources("xml", CAMPAIGN_PACKAGE_NAME);
  }

  /**
   * Gets the all extra level paths.
   * 
   * @param campaignName
   *          the campaign name
   * @return the all extra level paths
   */
  private static final String[] getAllExtraLevelPaths(String campaignName) {
    // Get all levels specific to the campaign
    String packagePath = getCampaignExtraLevelPackage(campaignName);
    // The loops below rewrite entries in place, so they work on the deepClone result rather than
    // the array from getResources.
    String[] campaignExtraLevelFiles = SystemServicesFactory.getInstance().deepClone(getResources("xml", packagePath));

    // Add full path to the names of the files
    for (int i = 0; i < campaignExtraLevelFiles.length; i++) {
      // For example, "forestcampaign" and file "x" give
      // "com.fenveno.resource.campaign.level.forestcampaign.x".
      campaignExtraLevelFiles[i] = packagePath + "." + campaignExtraLevelFiles[i];
    }

    // Get all extra levels common to all campaigns
    String[] allExtraLevelFiles = SystemServicesFactory.getInstance().deepClone(getResources("xml", SHAREDEXTRALEVELS_PACKAGE_NAME));

    // Add full path to the names of the files
    for (int i = 0; i < allExtraLevelFiles.length; i++) {
      // Shared paths go in as the first array. loadCampaignObject lets a later file replace a
      // same-named level, so the merged order decides which file wins.
      allExtraLevelFiles[i] = SHAREDEXTRALEVELS_PACKAGE_NAME + "." + allExtraLevelFiles[i];
    }

    // Return the list of all extra levels available for that campaign
    return ArrayHelper.mergeArraysNoDuplicates(allExtraLevelFiles, campaignExtraLevelFiles);
  }

  /**
   * Gets the campaign extra level package.
   * 
   * @param campaignName
   *          the campaign name
   * @return the campaign extra level package
   */
  private static final String getCampaignExtraLevelPackage(String campaignName) {
    return CAMPAIGNEXTRALEVELS_PACKAGE_NAME + "." + campaignName;
  }

  /**
   * Load campaign object.
   * 
   * @param campaignName
   *          the campaign name
   * @return the campaign object
   * @throws CannotLoadCampaignException
   *           the cannot load campaign exception
   */
  public static final CampaignObject loadCampaignObject(String campaignName) throws CannotLoadCampaignException {
    // Try to get campaign from the cache
    CampaignObject campaignObject = _cacheCampaignObjectsMap.get(campaignName);

    // Only a cache miss reads XML. A failed load puts nothing in the cache, so the next call tries
    // again.
    if (campaignObject == null) {
      try {
        // Read and unmarshall the campaign file
        byte[] bytes = getResourceAsBytes(campaignName + "." + "xml", CAMPAIGN_PACKAGE_NAME);
        campaignObject = (CampaignObject) ObjectMarshallerSimpleXML.unmarshallObject(CampaignObject.class, bytes);
        // The name comes from the argument, not from the XML.
        campaignObject.setName(campaignName);

        // Create a list for current levels. This list will be merged with the list of
        // external levels
        List<LevelObject> currentLevelsList = new ArrayList<LevelObject>();
        // Works on a copy of the parsed list. If getLevelsList is null, addAll throws, and the
        // catch below wraps that.
        currentLevelsList.addAll(campaignObject.getLevelsList());

        // Get all external levels available for the current campaign
        String[] allExtraLevelPaths = getAllExtraLevelPaths(campaignName);
        if (allExtraLevelPaths.length > 0) {
          logger.info("Found " + allExtraLevelPaths.length + " files with extra levels for campaign " + "[" + campaignName + "]");
        }

        // Extract all levels from all external files and add them to the level list.
        // If the newly added level has a name that already exists in the current list,
        // replace it, otherwise add it to the current list
        for (String extraLevelFilePath : allExtraLevelPaths) {
          logger.info("Processing extra levels from ["+extraLevelFilePath+"]");
          LevelObject[] extraLevelObjects = loadExtraLevelObject(campaignName, extraLevelFilePath);

          // For each extra level detected
          for (LevelObject extraLevelObject : extraLevelObjects) {
            // Go through all current levels
            LevelObject[] currentLevelObjects = currentLevelsList.toArray(LevelObject.LEVELOBJECTS_EMPTYARRAY);
            // The snapshot is taken for each extra level, so a level appended by one file can be
            // replaced by a later file.
            boolean levelReplaced = false;
            for (int iLevel = 0; iLevel < currentLevelObjects.length; iLevel++) {
              if (currentLevelObjects[iLevel].getName().equals(extraLevelObject.getName())) {
                // A replaced level keeps its original position. Only the first level with that
                // name is replaced. New names are appended at the end.
                currentLevelsList.set(iLevel, extraLevelObject);
                levelReplaced = true;
                break;
              }
            }
            // If no level was replaced, let's append it
            if (levelReplaced) {
              logger.info("Replaced level [" + extraLevelObject.getName() + "] with an extra level in campaign "
                  + "[" + campaignName + "]");
            } else {
              currentLevelsList.add(extraLevelObject);
              logger.debug("Added extra level [" + extraLevelObject.getName() + "] to campaign " + "[" +
                  campaignName + "]");
            }
          }
        }
        // Assign the updated levels list to the current campaign object
        campaignObject.setLevelsList(currentLevelsList);

        // Cache that campaign object
        _cacheCampaignObjectsMap.put(campaignName, campaignObject);
      } catch (Exception e) {
        // Any failure, including a bad extra-level file, fails the whole campaign.
        throw new CannotLoadCampaignException(campaignName, e);
      }
    }
    // Return a clone of campaignObject
    return campaignObject.deepClone();
  }

  /**
   * Method to load extra levels from a file. It can be a single level or a whole
   * list of new levels
   * 
   * @param campaignName
   *          the campaign name
   * @param extraLevelsFilePath
   *          the extra level files path
   * @return the level objects
   * @throws CannotLoadCampaignException
   *           the cannot load campaign exception
   */
  private static final LevelObject[] loadExtraLevelObject(String campaignName, String extraLevelsFilePath)
      throws CannotLoadCampaignException {
    // A file may hold one LevelObject or a LevelsObject list. The single form is tried first.
    // exception keeps the last parse failure.
    LevelObject[] levelObjects = null;
    Exception exception = null;
    try {
      // The path was built as package + "." + file name and is split back at the last part to read
      // the resource.
      String extraLevelsFilePackage = FileProcessor.getPath(extraLevelsFilePath, '.');
      String extraLevelsFileName = FileProcessor.stripPath(extraLevelsFilePath, '.');
      byte[] bytes = getResourceAsBytes(extraLevelsFileName + "." + "xml", extraLevelsFilePackage);

      // Try to unmarshall a single level
      if (levelObjects == null) {
        try {
          LevelObject levelObject = (LevelObject) ObjectMarshallerSimpleXML.unmarshallObject(LevelObject.class, bytes);
          levelObjects = new LevelObject[] { levelObject };
        } catch (Exception e) {
          exception = e;
        }
      }
      // Try to unmarshall a whole list of levels
      if (levelObjects == null) {
        try {
          LevelsObject levelsObject = (LevelsObject) ObjectMarshallerSimpleXML.unmarshallObject(LevelsObject.class,
              bytes);
          // A list document without levels leaves levelObjects null and counts as a failure.
          if (levelsObject.getLevelsList() != null)
            levelObjects = levelsObject.getLevelsList().toArray(LevelObject.LEVELOBJECTS_EMPTYARRAY);
        } catch (Exception e) {
          exception = e;
        }
      }
      if (levelObjects == null) {
        logger.error("Could not extract extra levels from file [" + extraLevelsFileName + "] from package ["
            + extraLevelsFilePackage + "]");
        // exception is always set here, because the single-level attempt must have failed for
        // levelObjects to still be null.
        throw exception;
      }
    } catch (Exception e) {
      throw new CannotLoadCampaignException(campaignName, e);
    }

    return levelObjects;
  }
}
