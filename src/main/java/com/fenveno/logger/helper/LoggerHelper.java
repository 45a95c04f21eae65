/*
 * Collects a fixed block of lines about the game build, operating system, user, directories, JVM,
 * memory, CPUs and paths, framed by dashed lines. logOperatingSystemConfig writes each line at
 * INFO in order.
 */
package com.fenveno.logger.helper;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Helper methods to log
 *
 */
public class LoggerHelper 
{
	
	/*********************************************
	 * 					STATIC
	 *********************************************/
	
	// Static logger
	private static final Logger logger = LoggerFactory.getLogger(LoggerHelper.class.getSimpleName());
	
	public static final String[] getOperatingSystemConfig()
	{
		
		List<String> infosList = new ArrayList<String>();
		
		// The literal " KB" is part of the pattern. Byte counts are divided by 1024 with integer
		// division first, so 268435456 bytes prints as "262144 KB".
		DecimalFormat memoryFormat = new DecimalFormat("0 KB");
		
		infosList.add("-------------");
		infosList.add("Age of Fear 3: The Legend (v5.5.3)");
		infosList.add("Operating System = "+OperatingSystemHelper.getOSNameVersion());
		infosList.add("Current user = "+System.getProperty("user.name"));
		infosList.add("Current directory = "+System.getProperty("user.dir"));
		infosList.add("Java version = "+System.getProperty("java.version"));
		// Prints only 64 or 32, depending on isJvm64bit.
		infosList.add("JVM 32/64bit = "+(OperatingSystemHelper.isJvm64bit() ? "64" : "32"));
		infosList.add("JVM name = "+System.getProperty("java.vm.name"));
		infosList.add("JVM vendor = "+System.getProperty("java.vm.vendor"));
		infosList.add("JVM version = "+System.getProperty("java.vm.version"));
		infosList.add("JVM max memory = "+memoryFormat.format(Runtime.getRuntime().maxMemory()/1024));
		// totalMemory is the heap the JVM currently holds, not the memory in use.
		infosList.add("JVM current memory = "+memoryFormat.format(Runtime.getRuntime().totalMemory()/1024));
		infosList.add("Available CPUs = "+Runtime.getRuntime().availableProcessors());
		infosList.add("Java library path = ["+System.getProperty("java.library.path")+"]");
		infosList.add("Java class path = ["+System.getProperty("java.class.path")+"]");
		infosList.add("Game home folder = ["+OperatingSystemHelper.getGameHomeFolder()+"]");
		infosList.add("-------------");
		
		// Passing an empty array lets toArray allocate a String array of the list's size.
		return infosList.toArray(StringHelper.STRINGS_EMPTYARRAY);
		
	}
	
	/**
	 * Log in INFO :
	 * <li> Java version
	 * <li> Java CLASS path
	 * <li> Java virtual machine version, vendor
	 * <li> Java virtual machine memory
	 * <li> Operating system version, architecture
	 */
	public static final void logOperatingSystemConfig()
	{
		for (String info : getOperatingSystemConfig())
		{
			logger.info(info);
		}
	}
	
}
