/*
 * Holds a time of day as hour, minute and second, built directly, from a Date, or by parsing
 * configuration text, and orders instances by seconds since midnight. parseTime reports bad text
 * as ConfigurationException, while the constructors accept any values.
 */
package pennies.api.impl.config;

import java.util.Calendar;
import java.util.Date;

/**
 * A time of day (hour, minute, second), ordered from midnight, used for the
 * product off periods.
 */
public class Time implements Comparable<Time>
{
    public Time(int hour, int minute, int second)
    {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** The time of day of the given date, in the local time zone. */
    public Time(Date date)
    {
        // Uses the default time zone; milliseconds are dropped.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);
        this.second = cal.get(Calendar.SECOND);
    }

    /**
     * Parses "HH:mm", "HH:mm:ss", "HHmm" or "HHmmss".
     */
    public static Time parseTime(String text) throws ConfigurationException
    {
        // A null text throws NullPointerException here; outer spaces are ignored.
        String s = text.trim();
        String[] parts;
        // With a colon the parts may have any width, so "9:30" gives 9:30:00; without one only 4
        // or 6 digits pass, so "0930" and "093000" give the same time.
        if (s.indexOf(':') >= 0) {
            parts = s.split(":");
        } else if (s.length() == 4 || s.length() == 6) {
            parts = s.length() == 4
                ? new String[] { s.substring(0, 2), s.substring(2, 4) }
                : new String[] { s.substring(0, 2), s.substring(2, 4), s.substring(4, 6) };
        } else {
            throw new ConfigurationException("Invalid time: " + text);
        }
        // Split drops trailing empty strings, so "12:" yields one part and is rejected, as is
        // "1:2:3:4".
        if (parts.length < 2 || parts.length > 3) {
            throw new ConfigurationException("Invalid time: " + text);
        }
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            int sec = parts.length == 3 ? Integer.parseInt(parts[2].trim()) : 0;
            if (h < 0 || h > 23 || m < 0 || m > 59 || sec < 0 || sec > 59) {
                throw new ConfigurationException("Invalid time: " + text);
            }
            return new Time(h, m, sec);
        } catch (NumberFormatException e) {
            throw new ConfigurationException("Invalid time: " + text, e);
        }
    }

    public int getHour()
    {
        return hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public int getSecond()
    {
        return second;
    }

    public int compareTo(Time other)
    {
        // The key is a second count, so 00:00:01 sorts before 23:59:59 (1 against 86399).
        return Integer.compare(secondOfDay(), other.secondOfDay());
    }

    private int secondOfDay()
    {
        return (hour * 60 + minute) * 60 + second;
    }

    private final int hour;
    private final int minute;
    private final int second;
}
