/*
 * Models a daily time window with both ends inclusive. It supports windows that cross midnight by
 * noting, at construction, whether start is later than end. contains checks a time against the
 * window. The two comparators order periods by start time or by end time.
 */
package pennies.api.impl.config;

import java.util.Comparator;

import pennies.api.ProductOffPeriod;

public class ProductOffPeriodImpl implements ProductOffPeriod
{
    public ProductOffPeriodImpl(int startHour, int startMinute, int startSecond,
            int endHour, int endMinute, int endSecond) {
        this(new Time(startHour, startMinute, startSecond),
            new Time(endHour, endMinute, endSecond));
    }

    public ProductOffPeriodImpl(Time start, Time end) {
        this.start = start;
        this.end = end;
        // Example: start 22:00:00 and end 06:00:00 give overMidnight true. If start equals end,
        // the window is not over midnight and holds only that one instant.
        this.overMidnight = start.compareTo(end) > 0;
    }

    public int getStartHour()
    {
        return start.getHour();
    }

    public int getStartMinute()
    {
        return start.getMinute();
    }

    public int getStartSecond()
    {
        return start.getSecond();
    }
    public int getEndHour()
    {
        return end.getHour();
    }
    public int getEndMinute()
    {
        return end.getMinute();
    }
    public int getEndSecond()
    {
        return end.getSecond();
    }

    public boolean contains(Time time) {
        if (overMidnight) {
            // For 22:00 to 06:00, 23:00 matches on the start test and 05:00 on the end test, while
            // 12:00 fails both.
            return time.compareTo(end)<=0 || time.compareTo(start)>=0;
        }
        else {
            // Both bounds are inclusive, so for 09:00 to 17:00 the times 09:00:00 and 17:00:00 are
            // both contained.
            return time.compareTo(start)>=0 && time.compareTo(end)<=0;
        }
    }

    public static final Comparator ORDER_BY_START_TIME = new Comparator() {
        public int compare(Object o1, Object o2)
        {
            ProductOffPeriodImpl a = (ProductOffPeriodImpl)o1;
            ProductOffPeriodImpl b = (ProductOffPeriodImpl)o2;

            // Only start times are compared, so two periods with the same start compare as equal
            // whatever their ends are.
            return a.start.compareTo(b.start);
        }
    };

    public static final Comparator ORDER_BY_END_TIME = new Comparator() {
        public int compare(Object o1, Object o2)
        {
            ProductOffPeriodImpl a = (ProductOffPeriodImpl)o1;
            ProductOffPeriodImpl b = (ProductOffPeriodImpl)o2;

            return a.end.compareTo(b.end);
        }
    };

    private final Time start;
    private final Time end;
    private final boolean overMidnight;
}
