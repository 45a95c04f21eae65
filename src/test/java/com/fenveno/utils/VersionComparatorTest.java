package com.fenveno.utils;

import org.junit.Assert;
import org.junit.Test;

public class VersionComparatorTest {

	/**
	 * The newer version comes first, each part compared as a number, so a board made by a newer
	 * game (compare(game, board) > 0) is refused by BattleBoard.
	 */
	@Test
	public void testNewerVersionComesFirst() {
		VersionComparator versionComparator = new VersionComparator();

		Assert.assertTrue(versionComparator.compare("5.5.3", "5.10.0") > 0);
		Assert.assertTrue(versionComparator.compare("5.5.3", "5.5.2") < 0);
		Assert.assertTrue(versionComparator.compare("6.0.0", "5.9.9") < 0);
		Assert.assertEquals(0, versionComparator.compare("5.5.3", "5.5.3"));
	}

	/**
	 * A version that is not x.y.z compares equal to any other, so it never counts as newer.
	 */
	@Test
	public void testUnparsableVersionComparesEqual() {
		VersionComparator versionComparator = new VersionComparator();

		Assert.assertFalse(versionComparator.isVersionString("5.5"));
		Assert.assertEquals(0, versionComparator.compare("5.5.3", "5.5"));
		Assert.assertEquals(0, versionComparator.compare("9.a.0", "5.5.3"));
	}
}
