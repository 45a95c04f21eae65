package com.fenveno.utils;

import com.fenveno.exception.CannotParseVersionException;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Compare versions in the format x.y.z, where x, y and z are non-negative
 * integers.
 */
public class VersionComparator
		implements
			Comparator<String> {

	final static int	EQUAL	= 0;
	final static int	AFTER	= 1;
	final static int	BEFORE	= -1;
	private class Version {

		int major;
		int minor;
		int incremental;
	}

	/**
	 * Parse a version string.
	 *
	 * @param version
	 *                      Version in the format [x.y.z], where x, y and z are
	 *                      non-negative numbers.
	 * @return Parsed version.
	 * @throws CannotParseVersionException
	 *                                           If the format is incorrect.
	 */
	private Version parseVersion(String version) throws CannotParseVersionException {
		try {
			Version versionObject = new Version();
			String versionsTmp[] = version.split("\\.");
			if (versionsTmp.length != 3)
				throw new CannotParseVersionException("Cannot parse version ["
						+ version
						+ "]. Format should be [x.y.z], where x, y and z>=0");
			versionObject.major = Integer.parseInt(versionsTmp[0]);
			versionObject.minor = Integer.parseInt(versionsTmp[1]);
			versionObject.incremental = Integer.parseInt(versionsTmp[2]);

			if (versionObject.major < 0)
				throw new CannotParseVersionException("Cannot parse version ["
						+ version
						+ "]. Format should be [x.y.z], where x, y and z>=0");

			if (versionObject.minor < 0)
				throw new CannotParseVersionException("Cannot parse version ["
						+ version
						+ "]. Format should be [x.y.z], where x, y and z>=0");

			if (versionObject.incremental < 0)
				throw new CannotParseVersionException("Cannot parse version ["
						+ version
						+ "]. Format should be [x.y.z], where x, y and z>=0");

			return versionObject;
		} catch (Exception exception) {
			throw new CannotParseVersionException("Cannot parse version ["
					+ version
					+ "]. Format should be [x.y.z], where x, y and z>=0",
					exception);
		}

	}

	/**
	 * Check if the given string is a valid version string in the format x.y.z.
	 *
	 * @param version
	 *                      String
	 * @return true/false
	 */
	public boolean isVersionString(String version) {
		try {
			parseVersion(version);
			return true;
		} catch (CannotParseVersionException exception) {
			return false;
		}
	}

	@Override
	public int compare(String versionA, String versionB) {
		try {
			// Both strings must parse. If either fails, the pair compares as EQUAL and no
			// exception is thrown.
			Version versionObjectA = parseVersion(versionA);
			Version versionObjectB = parseVersion(versionB);

			// Higher major comes first
			if (versionObjectA.major > versionObjectB.major)
				return BEFORE;

			if (versionObjectA.major < versionObjectB.major)
				return AFTER;

			// Same major, higher minor comes first
			if (versionObjectA.minor > versionObjectB.minor)
				return BEFORE;

			else if (versionObjectA.minor < versionObjectB.minor)
				return AFTER;

			// Same minor, higher incremental comes first
			if (versionObjectA.incremental > versionObjectB.incremental)
				return BEFORE;
			else if (versionObjectA.incremental < versionObjectB.incremental)
				return AFTER;

			// Equal
			return EQUAL;
		} catch (CannotParseVersionException e) {
			return EQUAL;
		}
	}

	public static void main(String[] args) {

		VersionComparator versionComparator = new VersionComparator();

		String versions[] = new String[]{"1.2.3", "1.2.31", "1.5.3", "1.2.3", "1.4.0", "2.0.1"};
		// Descending order is expected: 2.0.1 comes first and 1.2.3 last.
		Arrays.sort(versions, versionComparator);
		System.out.println(Arrays.toString(versions));

	}

}
