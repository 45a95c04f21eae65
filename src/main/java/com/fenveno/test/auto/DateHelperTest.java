/*
 * Checks DateHelper day arithmetic on dates parsed with a day/month/year, 24-hour pattern. Date
 * pairs with different times of day must give whole day counts, and stripping the time must keep
 * only the date at midnight.
 */
package com.fenveno.test.auto;

import com.fenveno.utils.DateHelper;

import java.text.SimpleDateFormat;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test DateHelper class
 * 
 */
public class DateHelperTest
{
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

  @Test
  public void testGetDaysDifference() throws Exception
  {
    // Example: 26 hours apart across two dates gives 1.
    Assert.assertEquals(1, DateHelper.getDaysDifference(dateFormat.parse("01/12/1990 10:00:00"), dateFormat.parse("02/12/1990 12:00:00")));

    Assert.assertEquals(0, DateHelper.getDaysDifference(dateFormat.parse("13/12/1981 20:00:00"), dateFormat.parse("13/12/1981 21:00:00")));

    // Nearly 24 hours apart within one date still gives 0.
    Assert.assertEquals(0, DateHelper.getDaysDifference(dateFormat.parse("13/12/1981 00:01:00"), dateFormat.parse("13/12/1981 23:59:00")));

    // Equal times three dates apart give exactly 3.
    Assert.assertEquals(3, DateHelper.getDaysDifference(dateFormat.parse("10/12/2000 08:00:00"), dateFormat.parse("13/12/2000 08:00:00")));

  }

  @Test
  public void testStripHoursMinutesSeconds() throws Exception
  {

    // Hours, minutes and seconds are zeroed while day, month and year stay the same.
    Assert.assertEquals(dateFormat.parse("10/12/2000 00:00:00"), DateHelper.stripHoursMinutesSeconds(dateFormat.parse("10/12/2000 07:01:59")));

  }

}
