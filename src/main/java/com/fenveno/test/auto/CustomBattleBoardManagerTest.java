/*
 * Checks that boards registered as won are returned by CustomBattleBoardManager as visited. Setup
 * initializes features from the test properties once and selects the Swing system services. The
 * test resets the stored custom battles value, registers two boards and compares the sorted result
 * with the names it registered.
 */
package com.fenveno.test.auto;

import com.fenveno.engine.campaign.helper.CustomBattleBoardManager;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class CustomBattleBoardManagerTest
{

  private static final String TEST_BATTLEBOARDNAMEA = "test-A";

  private static final String TEST_BATTLEBOARDNAMEB = "test-B";

  @BeforeClass
  public final static void setUpBeforeClass() throws Exception
  {

    if (!FeatureManager.isInitialized())
    {
      FeatureManager.initialize("test.properties");
    }
    SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

  }

  @Test
  public void testGetAvailableVisitedBattles() throws Exception
  {
    // The assertion expects exactly the two names registered below, so the stored value is reset
    // to null first.
    FeatureManager.AVAILABLECUSTOMBATTLES.setValue(null);

    String[] testAvailableVisitedBattleBoards = new String[] { TEST_BATTLEBOARDNAMEA, TEST_BATTLEBOARDNAMEB };

    for (String testAvailableVisitedBattleBoard : testAvailableVisitedBattleBoards)
    {
      CustomBattleBoardManager.registerWonBattleBoard(testAvailableVisitedBattleBoard);
}

    // Get the available battle boards
    String[] availableVisitedBattleBoards = CustomBattleBoardManager.getVisitedBattleBoards();

    // Sort
    Arrays.sort(testAvailableVisitedBattleBoards);
    // Both arrays are sorted so that the comparison ignores the order in which the manager returns
    // the boards.
    Arrays.sort(availableVisitedBattleBoards);

    // Assert there the two available battle boards are stored
    Assert.assertArrayEquals(testAvailableVisitedBattleBoards, availableVisitedBattleBoards);

  }

}
