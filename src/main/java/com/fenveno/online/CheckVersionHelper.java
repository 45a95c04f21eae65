/*
 * Fetches a comma-separated product list over HTTP and returns the version on the first line whose
 * product id and operating system match. A daemon thread does this in the background: it maps the
 * host system to a name, runs the lookup, and passes either the version or the failure to a
 * callback.
 */
package com.fenveno.online;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterCheckVersion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class CheckVersionHelper {

	private static final Logger logger = LoggerFactory.getLogger(CheckVersionHelper.class.getSimpleName());

	private static final String SEPARATOR = ",";

	public static final String CHECKVERSION_ASK = "ask";
	public static final String CHECKVERSION_ALWAYS = "always";
	public static final String CHECKVERSION_NEVER = "never";

	private static final String OPERATINGSYSTEM_LINUX = "Linux";
	private static final String OPERATINGSYSTEM_WINDOWS = "Windows";
	private static final String OPERATINGSYSTEM_MACOSX = "MacOSX";

	/**
	 * Each line is expected as product,version,system. Product ids are compared ignoring case, and
	 * a null operatingSystem matches any system. For example, the line "p,1.2,Linux" with
	 * productId "P" and system "linux" yields "1.2". Returns null when no line matches.
	 */
	public static final String getLatestVersion(String productId, String operatingSystem) throws Exception {
		logger.info("Checking for latest version for [" + productId + "]. Url=[" + "http://www.updates.example/downloads/getlatestversions.php" + "]");
		URL oracle = new URL("http://www.updates.example/downloads/getlatestversions.php");
		BufferedReader in = new BufferedReader(new InputStreamReader(oracle.openStream()));
		String inputLine = null;
		String version = null;
		try {
		while ((inputLine = in.readLine()) != null) {
			String[] items = inputLine.split(SEPARATOR);
			// Lines with fewer than three fields are logged and skipped, and any fields after the
			// third are ignored.
			if (items.length < 3) {
				logger.warn("Invalid product-version format. Line=[" + inputLine + "]. Skipping line");
				continue;
			}
			String tmpProductId = items[0];
			String tmpVersion = items[1];
			String tmpOperatingSystem = items[2];
			if (productId.equalsIgnoreCase(tmpProductId) && (operatingSystem == null || operatingSystem.equalsIgnoreCase(tmpOperatingSystem))) {
				version = tmpVersion;
				logger.info("Version found [" + version + "]" + (operatingSystem != null ? " for " + operatingSystem : ""));
				// Stops at the first match, so later lines for the same product and system are
				// never read.
				break;
			}
		}
		} finally {
			// This close also runs if reading throws, so the stream is always released.
			in.close();
		}
		return version;
	}

	/**
	 * Runs the callback once, on the background thread. It gets the version (possibly null) with a
	 * null exception, or a null version with the thrown exception.
	 */
	public static final void startCheckVersionThread(final RunnableAfterCheckVersion runAfterCheckVersion) {
		Thread checkVersionThread = new Thread() {
			@Override
			public void run() {
				String version = null;
				Exception exception = null;
				try {
					// If none of the three system checks holds, this stays null, and
					// getLatestVersion then accepts a line for any system.
					String operatingSystem = null;
					if (OperatingSystemHelper.isLinux()) {
						operatingSystem = OPERATINGSYSTEM_LINUX;
					} else if (OperatingSystemHelper.isWindows()) {
						operatingSystem = OPERATINGSYSTEM_WINDOWS;
					} else if (OperatingSystemHelper.isMacOSX()) {
						operatingSystem = OPERATINGSYSTEM_MACOSX;
					}
					version = CheckVersionHelper.getLatestVersion("AOF3", operatingSystem);
				} catch (Exception e) {
					exception = e;
				}
				runAfterCheckVersion.runCheckVersion(version, exception);
			}
		};
		// Made a daemon so a pending network read does not keep the JVM from exiting.
		checkVersionThread.setDaemon(true);
		checkVersionThread.start();
	}
}
