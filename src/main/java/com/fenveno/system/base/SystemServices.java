package com.fenveno.system.base;

import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.Coordinates;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface implements methods that have to be overridden by classes that are
 * platform and system specific.
 */
public interface SystemServices {

	/**
	 * Invokes runnable on UI thread later.
	 * 
	 * @param runnable
	 *            the runnable code to run on UI thread.
	 */
	public void invokeLater(Runnable runnable);

	/**
	 * Invokes runnable on UI thread after a short delay.
	 * 
	 * @param runnable
	 *            the runnable code to run on UI thread.
	 */
	public void invokeLatest(Runnable runnable);

	/**
	 * Invokes runnable on UI thread later.
	 * 
	 * @param delay
	 *            for how long to delay in milliseconds.
	 * @param runnable
	 *            the runnable code to run on UI thread.
	 */
	public void invokeDelayed(long delay, Runnable runnable);

	/**
	 * Returns ValuesMap from provided byte data.
	 * 
	 * @param imageData
	 *            the ValuesMap stored in an image byte array.
	 * @param coordinates
	 *            coordinates of the ValuesMap in the World.
	 * @param areaSizeX
	 *            the BattleBoard size in World units.
	 * @param areaSizeY
	 *            the BattleBoard size in World units.
	 * @throws Exception
	 *             for invalid dimensions or image data.
	 * @see ValuesMap
	 */
	public ValuesMap loadValuesMapFromImage(byte[] imageData, Coordinates coordinates, double areaSizeX, double areaSizeY)
			throws Exception;

	/**
	 * Returns the input stream for a file inside of the assets folder.
	 * 
	 * @param file
	 *            the file to extract from the assets folder.
	 * @param assetFolderPath
	 *            the path of the assets folder.
	 * @throws IOException
	 *             for invalid assetFolderPath or file.
	 */
	public InputStream getResourceAsStreamFromAndroidAssets(String file, final String assetFolderPath) throws IOException;

	/**
	 * Returns the list of files inside of the assets folder.
	 * 
	 * @param fileExtension
	 *            the file extension to get all files from the assets folder
	 *            with it.
	 * @param assetFolderPath
	 *            the path of the assets folder.
	 * @throws IOException
	 *             for invalid assetFolderPath or file.
	 */
	public String[] getResourcesFromAndroidAssets(String fileExtension, final String assetFolderPath)
			throws IOException;

	/**
	 * Sleep for specified amount of time.
	 * 
	 * @param milliseconds
	 *            for how long to sleep.
	 */
	public void sleep(long milliseconds) throws Exception;

	/**
	 * Returns true in multiple screens enabled on a desktop platform.
	 */
	public boolean isMultipleScreens();

	/**
	 * Returns a deep copy of an Object.
	 * 
	 * @param object
	 *            to be cloned.
	 */
	public <T> T deepClone(T object);

	/**
	 * Returns {@code true} if the current thread is the display event thread.
	 */
	public boolean isDisplayEventThread();	
}
