/*
 * Keeps a shared game clock: a static Calendar that a daemon thread resets every SECONDS_TICKS
 * seconds to system time plus a debug day offset. Each reset recomputes the public seasonal flags
 * and then queues every registered RunnableAfterDate through SystemServicesFactory.invokeLater
 * with the new date. Until the first reset, the calendar holds the time of class loading and all
 * flags are false. Access to the calendar goes through the DateHelper class lock.
 */
package com.fenveno.utils;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class DateHelper {
	private static final Logger logger = LoggerFactory.getLogger(DateHelper.class.getSimpleName());
	
	/**
	 * Written only by setGameDate on each tick or debug day change.
	 */
	public static boolean decemberDayFlag;
	public static boolean halloweenDayFlag;
	public static boolean valentineDayFlag;
	public static boolean summerSaleDayFlag;
	
	// How many seconds ticks for calendar date increment
	public static int SECONDS_TICKS = 60;
	
	private static final Calendar calendar = Calendar.getInstance();
	
	/**
	 * Added on every reset, so a debug increment persists across later ticks.
	 */
	private static int extraDaysDebug = 0;

	private static Set<RunnableAfterDate> runAfterDatesSet = Collections.synchronizedSet(new HashSet<RunnableAfterDate>());
	
	/**
	 * Adds extra day to calendar
	 */
	public static final void addExtraDayDebug() {
		// Resets the clock immediately rather than waiting for the next tick.
		extraDaysDebug++;
		setGameDate(Calendar.getInstance().getTime(), extraDaysDebug);
	} // DEBUG
	
	/**
	 * Update calendar with a new game date
	 * 
	 * @param date
	 */
	private static final synchronized void setGameDate(final Date date, final int extraDaysDebug)
	{
		calendar.setTime(date);
		// Adding to DAY_OF_YEAR rolls over months and years, e.g. 31 December plus 1 gives 1
		// January.
		calendar.add(Calendar.DAY_OF_YEAR, extraDaysDebug); // DEBUG
		
		logger.debug("DateHelper set to " + calendar.getTime());
		
		/*
		 * Determine special day flags
		 */
		valentineDayFlag = (calendar.get(Calendar.DAY_OF_MONTH) == 12 || 
				 calendar.get(Calendar.DAY_OF_MONTH) == 13 || 
				 calendar.get(Calendar.DAY_OF_MONTH) == 14 || 
				 calendar.get(Calendar.DAY_OF_MONTH) == 15 || 
				 calendar.get(Calendar.DAY_OF_MONTH) == 16) &&
				 calendar.get(Calendar.MONTH) == Calendar.FEBRUARY;
		
		decemberDayFlag = calendar.get(Calendar.MONTH) == Calendar.DECEMBER;
		
		// Spans 25 October to 3 November inclusive.
		halloweenDayFlag = (calendar.get(Calendar.DAY_OF_MONTH) >= 25 && calendar.get(Calendar.MONTH) == Calendar.OCTOBER) || 
			(calendar.get(Calendar.DAY_OF_MONTH) <= 3 && calendar.get(Calendar.MONTH) == Calendar.NOVEMBER);

		// Spans 21 June to 10 July inclusive.
		summerSaleDayFlag = (calendar.get(Calendar.DAY_OF_MONTH) >= 21 && calendar.get(Calendar.MONTH) == Calendar.JUNE) ||
				(calendar.get(Calendar.DAY_OF_MONTH) <= 10 && calendar.get(Calendar.MONTH) == Calendar.JULY);
	}
	
	/**
	 * Compute days difference between two dates
	 * 
	 * @param start
	 * @param end
	 * 
	 * @return
	 */
	public static final long getDaysDifference(final Date start, final Date end)
	{
		// Counts whole days of raw milliseconds by integer division, truncated toward zero, e.g.
		// 36 hours gives 1 and minus 36 hours gives -1.
		return (end.getTime() - start.getTime()) / (24L * 3600L * 1000L);
	}
	
	/**
	 * Compute hours difference between two dates
	 * 
	 * @param start
	 * @param end
	 * 
	 * @return
	 */
	public static final long getHoursDifference(final Date start, final Date end)
	{
		return (end.getTime() - start.getTime()) / (3600L * 1000L);
	}
	
	/**
	 * Compute minutes difference between two dates
	 * 
	 * @param start
	 * @param end
	 * 
	 * @return
	 */
	public static final long getMinutesDifference(final Date start, final Date end)
	{
		return (end.getTime() - start.getTime()) / (60L * 1000L);
	}
	
	/**
	 * Gets current game date
	 * 
	 * @return
	 */
	public static final Date getNow() {
		synchronized (DateHelper.class) {
			return calendar.getTime();
		}
	}
	
	/**
	 * Gets now plus minutes
	 * 
	 * @return
	 */
	public static final synchronized Date getNowPlusMinutes(final int plusMinutes) {
		// Measured from the game clock, so the debug day offset is included.
		return new Date(calendar.getTimeInMillis() + plusMinutes * 60 * 1000);
	}
	
	public static final Date stripHoursMinutesSeconds(final Date date)
	{
	    // A local Calendar, so the shared game clock is left untouched.
	    final Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    return calendar.getTime();
	}
	
	public static final void registerRunAfterDateListener(final RunnableAfterDate runAfterDate) {
		runAfterDatesSet.add(runAfterDate);
	}
	
	
	/// create thread that periodically refreshes game calendar and notifies listeners
	static {
		final Thread timeThread = new Thread(){
			@Override
			public void run() {
				while(true) {
					try {
						// SECONDS_TICKS is read on each pass, so a change to it takes effect at
						// the next sleep.
						Thread.sleep(SECONDS_TICKS * 1000);
						setGameDate(Calendar.getInstance().getTime(), extraDaysDebug);
						
						// Read once, so every listener on this tick receives the same date.
						final Date dateNow = DateHelper.getNow();
						// Iterating an array snapshot lets listeners register while the loop runs.
						for(final RunnableAfterDate runAfterDate: runAfterDatesSet.toArray(new RunnableAfterDate[0])) {
							// Each listener runs through invokeLater rather than on this thread,
							// and its failure is logged without affecting the others.
							SystemServicesFactory.getInstance().invokeLater(new Runnable() {
								@Override
								public void run() {
									try {
										runAfterDate.runDate(dateNow);
									} catch (Exception e) {
										logger.error("Cannot execute runAfterDate", e);
									}
								}
							});
						}
					} catch (InterruptedException e) {
						// An interrupt only skips the current tick, and the loop keeps running.
						continue;
					}
				}
			};
		};

		timeThread.setDaemon(true);
		timeThread.start();
	}
}
