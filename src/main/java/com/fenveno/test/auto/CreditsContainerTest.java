/*
 * Checks that VersionComparator accepts a three-part dotted string such as "5.5.3" as a version.
 */
package com.fenveno.test.auto;

import com.fenveno.utils.VersionComparator;

import org.junit.Assert;
import org.junit.Test;

public class CreditsContainerTest
{
   @Test
  public void testVersion() throws Exception
  {
    VersionComparator versionComparator = new VersionComparator();

    Assert.assertTrue(versionComparator.isVersionString("5.5.3"));
  }

}
