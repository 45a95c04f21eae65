/*
 * Detects the host operating system, JVM vendor and flavour, CPU word size and a Mac double-scale
 * screen once, in the static initializer, and stores them in static fields that the public query
 * methods only read. Folder helpers build paths from system properties and environment variables,
 * adding the platform separator before joining a child name. openBrowser and openFolder queue
 * their work on the Swing event thread with invokeLater, so they return before anything opens and
 * report no result to the caller.
 */
package com.fenveno.utils;

import com.fenveno.credits.BuildParamsContainer;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.Desktop;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.swing.SwingUtilities;

/** Operating system helper. */
public class OperatingSystemHelper {
	private static final Logger logger = LoggerFactory.getLogger(OperatingSystemHelper.class.getSimpleName());

	/**
	 * Codes kept in systemId; the is...() checks compare against them.
	 */
	private static final int SYSTEM_UNKNOWN = 0;
	private static final int SYSTEM_WINDOWS = 1;
	private static final int SYSTEM_LINUX = 2;
	private static final int SYSTEM_MACOS = 3;
	private static final int SYSTEM_ANDROID = 4;

	static int systemId;
	static final boolean isOpenJDK;
	static final boolean isAppleJDK;
	static final boolean isArchitecture64bit;
	static final boolean isRetinaDisplay;
	static final boolean isJvm64bit;

	static {
		// Get OS name
		String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		if (os == null) {
			System.out.println("There is no os.name defined.");
			systemId = SYSTEM_UNKNOWN;
		} else if (os.indexOf("win") >= 0) {
			systemId = SYSTEM_WINDOWS;
		} else if (os.indexOf("linux") >= 0) {
			// Test for android
			String runtime = System.getProperty("java.runtime.name");
			// Android also reports a Linux os.name, so the runtime name is what tells the two
			// apart inside the Linux branch.
			if (runtime != null && runtime.toLowerCase(Locale.ENGLISH).indexOf("android") >= 0) {
				systemId = SYSTEM_ANDROID;
			} else {
				systemId = SYSTEM_LINUX;
			}
		} else if (os.indexOf("mac os") >= 0) {
			systemId = SYSTEM_MACOS;
		} else {
			System.out.println("Unknown system [" + os + "]");
			systemId = SYSTEM_UNKNOWN;
		}
		// Get JVM name
		String jvmName = System.getProperty("java.vm.name");
		isOpenJDK = jvmName != null && jvmName.toLowerCase(Locale.ENGLISH).indexOf("openjdk") >= 0;
		String jvmVendor = System.getProperty("java.vm.vendor");
		isAppleJDK = jvmVendor != null && jvmVendor.toLowerCase(Locale.ENGLISH).indexOf("apple") >= 0;
		// Get architecture
		String osArch = System.getProperty("os.arch");
		// Substring test: an os.arch of "amd64" gives true, "x86" gives false, and a missing
		// property gives false.
		isArchitecture64bit = osArch != null && osArch.toLowerCase(Locale.ENGLISH).indexOf("64") >= 0;
		// Get retina display flag
		isRetinaDisplay = isRetinaDisplayInner();
		// 64bit?
		String isJvm64bitString = System.getProperty("sun.arch.data.model");
		// Reads the JVM's data model, not the OS: a value of "64" gives true, "32" or an absent
		// property gives false.
		isJvm64bit = isJvm64bitString != null && isJvm64bitString.contains("64");
	}

	public static final boolean isWindows() {
		return systemId == SYSTEM_WINDOWS;
	}

	public static final boolean isLinux() {
		return systemId == SYSTEM_LINUX;
	}

	public static final boolean isMacOSX() {
		return systemId == SYSTEM_MACOS;
	}

	public static final boolean isAndroid() {
		return systemId == SYSTEM_ANDROID;
	}

	/**
	 * A game.home system property overrides every per-system default, e.g. "/opt/g" becomes
	 * "/opt/g/"; an unrecognised system gets "".
	 */
	public static final String getGameHomeFolder() {
		// Check for custom game home definition in system property
		String customGameHomeFolder = System.getProperty("game.home");
		if (customGameHomeFolder != null) {
			// Custom game home defined
			if (!customGameHomeFolder.endsWith(File.separator)) {
				customGameHomeFolder += File.separator;
			}
			return customGameHomeFolder;
		}
		// Use default game home
		if (OperatingSystemHelper.isWindows()) {
			// Windows operating system
			String userAppDataFolder = System.getenv("appdata");
			// Falls back from the appdata environment variable to user.home and finally to "", in
			// which case the result begins with a bare separator.
			if (userAppDataFolder == null)
				userAppDataFolder = System.getProperty("user.home");
			if (userAppDataFolder == null)
				userAppDataFolder = "";
			if (!userAppDataFolder.endsWith(File.separator)) {
				userAppDataFolder += File.separator;
			}
			return userAppDataFolder + BuildParamsContainer.GAMEHOME_FOLDER;
		} else if (OperatingSystemHelper.isLinux()) {
			// Linux operating system
			String userHomeFolder = System.getProperty("user.home");
			if (!userHomeFolder.endsWith(File.separator)) {
				userHomeFolder += File.separator;
			}
			// For user.home "/home/a" this yields "/home/a/.config/" followed by the build's game
			// home folder name.
			return userHomeFolder + ".config" + File.separator + BuildParamsContainer.GAMEHOME_FOLDER;
		} else if (OperatingSystemHelper.isMacOSX()) {
			String userHomeFolder = System.getProperty("user.home");
			if (!userHomeFolder.endsWith(File.separator)) {
				userHomeFolder += File.separator;
			}
			return userHomeFolder + "Library" + File.separator + "Application Support" + File.separator + BuildParamsContainer.GAMEHOME_FOLDER;
		} else if (OperatingSystemHelper.isAndroid()) {
			// Access android external storage folder
			try {
				// Reflection lets this class load without the Android library; any failure in the
				// lookup or call is rethrown as a RuntimeException.
				Class clazz = Class.forName("android.os.Environment");
				Method method = clazz.getMethod("getExternalStorageDirectory");
				File file = (File) method.invoke(null);
				String externalStorageDirectoryPath = file.getAbsolutePath();
				if (!externalStorageDirectoryPath.endsWith(File.separator)) {
					externalStorageDirectoryPath = externalStorageDirectoryPath + File.separator;
				}
				return externalStorageDirectoryPath + BuildParamsContainer.GAMEHOME_FOLDER;
			} catch (Exception e) {
				throw new RuntimeException("Could not find external storage folder", e);
			}
		}
		return "";
	}

	/**
	 * Reads the default screen device's "scale" field by reflection and answers true only when it
	 * holds the Integer 2; non-Mac systems and any exception give false. It runs inside the static
	 * initializer, so systemId must already be set above the call.
	 */
	private static final boolean isRetinaDisplayInner() {
		// Mac retina display
		if (OperatingSystemHelper.isMacOSX()) {
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice device = env.getDefaultScreenDevice();

			try {
				Field field = device.getClass().getDeclaredField("scale");

				if (field == null)
					return false;

				field.setAccessible(true);
				Object scale = field.get(device);

				if (!(scale instanceof Integer) || ((Integer) scale).intValue() != 2)
					return false;
				return true;
			} catch (Exception ignore) {
			}
		}
		return false;
	}

	public static final float getFontSizeAdjustmentFactor() {
		if (OperatingSystemHelper.isMacOSX()) {
			// Mac fonts are enlarged by about 1.333; every other system uses 1.
			return 4.0f / 3.0f;
		}
		return 1.0f;
	}

	/**
	 * Any failure of the local host lookup is swallowed and yields "".
	 */
	public static final String getHostname() {
		try {
			InetAddress addr = InetAddress.getLocalHost();
			return addr.getHostName();
		} catch (Exception ex) {
		}
		return "";
	}

	public static final boolean isOpenJDK() {
		return isOpenJDK;
	}

	public static final boolean isArchitecture64bit() {
		return isArchitecture64bit;
	}

	public static final boolean isJvm64bit() {
		return isJvm64bit;
	}

	/**
	 * Convert a path with slashes or backslashes to system-dependent path 
	 * @param path The path to convert
	 * @return The new path
	 */
	public static String convertToSystemPath(String path) {
		// Both replacements run, so mixed input such as "a\b/c" becomes "a/b/c" on Linux or
		// "a\b\c" on Windows.
		path = path.replace('\\', File.separatorChar);
		path = path.replace('/', File.separatorChar);
		return path;
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static String getOSNameVersion() {
		return System.getProperty("os.name") + " (" + System.getProperty("os.version") + ")";
	}

	public static boolean isAppleJDK() {
		return isAppleJDK;
	}

	public static boolean isRetinaDisplay() {
		return isRetinaDisplay;
	}

	public static String getCurrentFolder() {
		return System.getProperty("user.dir");
	}

	/**
	 * For user.dir "/x" this returns "/x/data"; the separator is added only when the folder lacks
	 * one.
	 */
	public static String getCurrentDataFolder() {
		String currentFolder = getCurrentFolder();
		if (!currentFolder.endsWith(File.separator)) {
			currentFolder = currentFolder + File.separator;
		}
		return currentFolder + "data";
	}

	/**
	 * Same joining rule as getCurrentDataFolder, with "extras" as the child.
	 */
	public static String getCurrentExtrasFolder() {
		String currentFolder = getCurrentFolder();
		if (!currentFolder.endsWith(File.separator)) {
			currentFolder = currentFolder + File.separator;
		}
		return currentFolder + "extras";
	}

	/**
	 * Tries the Desktop BROWSE action first and falls back to a per-system command when it is
	 * unsupported or throws.
	 */
	public static void openBrowser(final String url) {
		logger.info("Open browser [" + url + "]");
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Stays true only when the Desktop path opens the URI; any unsupported step or
				// caught exception clears it and triggers the fallback.
				boolean ok = true;
				try {
					// Try with Desktop class
					if (!Desktop.isDesktopSupported()) {
						ok = false;
					} else {
						Desktop desktop = Desktop.getDesktop();
						if (desktop.isSupported(Desktop.Action.BROWSE)) {
							URI uri = new URI(url);
							desktop.browse(uri);
						} else {
							ok = false;
						}
					}
				} catch (IOException e) {
					ok = false;
				} catch (URISyntaxException e) {
					ok = false;
				}
				if (!ok) {
					// Try with a system-dependent procedure
					try {
						Runtime runtime = Runtime.getRuntime();
						if (OperatingSystemHelper.isWindows()) {
							runtime.exec("rundll32 url.dll,FileProtocolHandler " + url);
						} else if (OperatingSystemHelper.isLinux()) {
							// Browsers are joined with "||", so each one runs only if the one
							// before it is missing or exits with a non-zero status.
							String browsers[] = new String[] { "firefox", "google-chrome", "epiphany", "mozilla", "konqueror", "netscape", "opera", "links", "lynx" };
							StringBuffer cmd = new StringBuffer();
							// The url is passed as positional parameter $1, not spliced into the script
							for (int i = 0; i < browsers.length; i++)
								cmd.append((i == 0 ? "" : " || ") + browsers[i] + " \"$1\" ");
							// The arguments after the script become $0 ("sh") and $1 (the url),
							// which every browser command in the script refers to.
							runtime.exec(new String[] { "sh", "-c", cmd.toString(), "sh", url });
						} else if (OperatingSystemHelper.isMacOSX()) {
							runtime.exec("open " + url);
						} else {
							// An unrecognised system leaves the flag false and opens nothing.
							ok = false;
						}
					} catch (Exception e) {
						ok = false;
					}						
				}
			}
		});
	}

	/**
	 * Opens the folder on the Swing event thread; an IOException is only logged with its message.
	 */
	public static void openFolder(final String folder) {
		logger.info("Open folder [" + folder + "]");
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Desktop.getDesktop().open(new File(folder));
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}
		});
	}
}
