/*
 * Callback that receives a Date to act on when invoked.
 */
package com.fenveno.utils;

import java.util.Date;

public interface RunnableAfterDate {

  void runDate(Date date);

}
