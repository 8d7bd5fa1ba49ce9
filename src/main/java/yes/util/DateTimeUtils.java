/*
 * Converts between java.util.Date values and fixed text layouts such as dd/MM/yyyy and HHmmss, and
 * does simple calendar arithmetic on dates. Every method is static and builds its own
 * SimpleDateFormat or GregorianCalendar on each call, so calls share no state and can run in any
 * order. Formatting and parsing use the JVM's default time zone and locale. The parseDate,
 * dateToString and dateToStr methods return null for null or blank input instead of throwing.
 */
package yes.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeUtils {
  
    /**
     * Returns the current wall-clock time as six digits, so 14:05:09 becomes "140509".
     */
    public static String getTodaysTime ()
    {
            java.util.Date date = new java.util.Date ();
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
            sdf.applyPattern ("HHmmss");
            return sdf.format (date);
    }

    public static String getTodaysDate ()
    {
            java.util.Date date = new java.util.Date ();
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance ();
            sdf.applyPattern ("dd/MM/yyyy");
            return sdf.format (date);
    }
    
    /**
     * The pattern is set before the blank check, so null or blank text returns null, while text
     * that does not fit dd/MM/yyyy throws ParseException. The formatter stays lenient, so 31/02 in
     * a non-leap year rolls forward to 3 March instead of failing.
     */
    public static java.util.Date parseDate (String date)
    throws Exception
    {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
            sdf.applyPattern ("dd/MM/yyyy");

            if ((date == null) || (date.trim ().length () == 0))
                return null;
            else
                return sdf.parse (date);
    }
    
    /**
     * applyPattern runs before the null check, so an invalid pattern throws
     * IllegalArgumentException even when the date text is blank.
     */
    public static java.util.Date parseDate (String date, String pattern)
    throws Exception
    {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
            sdf.applyPattern (pattern);

            if ((date == null) || (date.trim ().length () == 0))
                return null;
            else
                return sdf.parse (date);
    }
    
     public static String getTodaysDateTime ()
    {
            java.util.Date date = new java.util.Date ();
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance ();
            sdf.applyPattern ("dd/MM/yyyy HH:mm:ss");
            return sdf.format (date);
    }

    
    public static String dateToString (java.util.Date date)
    throws Exception
    {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
            sdf.applyPattern ("dd/MM/yyyy HH:mm:ss");

            if (date != null)
                return sdf.format (date);
            else
                return null;
    }
    
    public static String dateToStr (java.util.Date date)
    throws Exception
    {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
            sdf.applyPattern ("dd/MM/yyyy");

            if (date != null)
                return sdf.format (date);
            else
                return null;
    }
    
    public static String getTodaysTime (java.util.Date date)
    {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
        sdf.applyPattern ("HHmmss");
        return sdf.format (date);
    }
    
    /**
     * The calendars hand back the same instants, so the result is the millisecond gap divided by
     * 1000, 24, 60 and 60, which is 86,400,000 ms per day. Integer division truncates toward zero,
     * so a 47-hour gap gives 1 and minus 47 hours gives -1. Calendar-day boundaries and 23-hour
     * daylight-saving days are not counted specially.
     */
    public static int getNumberOfDays (java.util.Date start, java.util.Date end)
    {
            GregorianCalendar startCal = new GregorianCalendar ();
            GregorianCalendar endCal = new GregorianCalendar ();

            startCal.setTime (start);
            endCal.setTime (end);

            long difference = endCal.getTime ().getTime () -
                                            startCal.getTime ().getTime ();
            difference = difference / 1000; //seconds
            difference = difference / 24;
            difference = difference / 60;
            difference = difference / 60; //days

            return (int) difference;
    }
    
    /**
     * Uses the same arithmetic as the Date overload, reading each calendar's instant directly.
     */
    public static int getNumberOfDays (GregorianCalendar start, GregorianCalendar end)
    {
        long difference = end.getTime ().getTime () -
                                        start.getTime ().getTime ();
        difference = difference / 1000; //seconds
        difference = difference / 24;
        difference = difference / 60;
        difference = difference / 60; //days

        return (int) difference;
    }
    
    /**
     * Divides the millisecond gap by 60,000 with truncation, so 119 seconds gives 1 minute. The
     * cast to int happens only after dividing.
     */
    public static int getNumberOfMins (java.util.Date start, java.util.Date end)
    {
            GregorianCalendar startCal = new GregorianCalendar ();
            GregorianCalendar endCal = new GregorianCalendar ();

            startCal.setTime (start);
            endCal.setTime (end);

            long difference = endCal.getTime ().getTime () -
                                            startCal.getTime ().getTime ();
            difference = difference / 1000; //seconds
            difference = difference / 60; //mins

            return (int) difference;
    }
    
    public static int getNumberOfMins (GregorianCalendar start, GregorianCalendar end)
    {
            long difference = end.getTime ().getTime () -
                                            start.getTime ().getTime ();
            difference = difference / 1000; //seconds
            difference = difference / 60; //mins

            return (int) difference;
    }
    
    public static int getDayOfMonth (java.util.Date date)
    {
                GregorianCalendar gregCal = new GregorianCalendar ();
                gregCal.setTime (date);

                return gregCal.get (Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Calendar.MONTH is zero-based, so January gives 0 and December gives 11.
     */
    public static int getMonth (java.util.Date date)
    {
            GregorianCalendar gregCal = new GregorianCalendar ();
            gregCal.setTime (date);

            return gregCal.get (Calendar.MONTH);
    }
    
    public static int getYear (java.util.Date date)
    {
            GregorianCalendar gregCal = new GregorianCalendar ();
            gregCal.setTime (date);

            return gregCal.get (Calendar.YEAR);
    }
    
    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, the same numbers the String overload
     * returns.
     */
    public static int getDayOfWeek (java.util.Date date)
    {
            GregorianCalendar gregCal = new GregorianCalendar ();
            gregCal.setTime (date);
            return gregCal.get (Calendar.DAY_OF_WEEK);
    }

    /**
     * Matching is exact and case-sensitive after trimming, so "monday" or "Mon" gives -1. A null
     * name throws NullPointerException at trim.
     */
    public static int getDayOfWeek (String day)
    {
            if (day.trim ().equals ("Monday"))
                return 2;
            else if (day.trim ().equals ("Tuesday"))
                return 3;
            else if (day.trim ().equals ("Wednesday"))
                return 4;
            else if (day.trim ().equals ("Thursday"))
                return 5;
            else if (day.trim ().equals ("Friday"))
                return 6;
            else if (day.trim ().equals ("Saturday"))
                return 7;
            else if (day.trim ().equals ("Sunday"))
                return 1;
            else
                return -1;
    }
    
    /**
     * Only the day field changes, so the time of day is kept. getActualMaximum follows the month
     * and year, giving 29 for February in a leap year and 28 otherwise.
     */
    public static Date getLastDateOfMonth (java.util.Date date)
    {
        GregorianCalendar gregCal = new GregorianCalendar ();
        gregCal.setTime (date);
        gregCal.set (Calendar.DAY_OF_MONTH,
        gregCal.getActualMaximum (Calendar.DAY_OF_MONTH));
        return gregCal.getTime ();
    }

    /**
     * The pattern is applied before the null check, so a malformed pattern throws even when date
     * is null.
     */
    public static String dateToStr (java.util.Date date, String pattern)
    throws Exception
    {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance ();
            sdf.applyPattern (pattern);

            if (date != null)
                return sdf.format (date);
            else
                return null;
    }
    
    /**
     * Adding to DAY_OF_MONTH carries into the month and year, so 30 January plus 3 gives 2
     * February. A negative count moves backwards.
     */
    public static Date getDateAheadBy (java.util.Date date, int numberOfDays)
    {
            GregorianCalendar gregCal = new GregorianCalendar ();
            gregCal.setTime (date);
            gregCal.add (Calendar.DAY_OF_MONTH, numberOfDays);
            return gregCal.getTime ();
    }
    
    /**
     * Uses only the last two digits of the year, followed by month and day.
     */
    public static String getCurrentDate()
    {
             DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
             java.util.Date date = new java.util.Date();
             Calendar cal = Calendar.getInstance();
             String CurrentDate = dateFormat.format(cal.getTime()) ;
             return CurrentDate;
    }
    
   /**
    * The printed and returned strings are formatted from the same Calendar instant, so they always
    * match. Each call also writes the time to standard output.
    */
   public static String CurrentTimeIn24Format()
   {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Calendar time = Calendar.getInstance();
        System.out.println("===Time in 24-hour format===" + " " + dateFormat.format(time.getTime()) );
        return dateFormat.format(time.getTime());

   }
}
