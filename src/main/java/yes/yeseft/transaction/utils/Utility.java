/*
 * Static pass-throughs that return the current date and the current time as strings from
 * DateTimeUtils.
 */
package yes.yeseft.transaction.utils;

import yes.util.DateTimeUtils;

public class Utility {
	
	public static String getCurrentDate(){
		return DateTimeUtils.getCurrentDate();
	}
	
	public static String getCurrentTime(){
		return DateTimeUtils.getTodaysTime();
	}

}
