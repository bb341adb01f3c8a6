/*
 * Holds an initial delay, a period and a time unit for a repeating task. createEveryDayAtTime
 * builds a millisecond schedule with a one-day period, whose first run lands on the next
 * occurrence of a local time of day.
 */
package com.evrovex.android.common;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class Schedule {
    private long initialDelay;
    private long period;
    private TimeUnit unit;

    public Schedule(long initialDelay, long period, TimeUnit unit) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public TimeUnit getTimeUnit() {
        return unit;
    }

    public long getPeriod() {
        return period;
    }

    /**
     * Example: called at 23:00 for 08:00:00, today's 08:00 is 15 hours in the past, so one day is
     * added and initDelay becomes 9 hours, which is 32,400,000 ms. A delay of exactly zero is not
     * negative and keeps today.
     */
    public static Schedule createEveryDayAtTime(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        long initDelay = calendar.getTimeInMillis() - System.currentTimeMillis();
        if (initDelay < 0) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            initDelay = calendar.getTimeInMillis() - System.currentTimeMillis();
        }
        return new Schedule(initDelay, TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS);
    }
}
