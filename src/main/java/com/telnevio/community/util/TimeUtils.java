package com.telnevio.community.util;

/**
 * Time checks of the home screen's hints.
 */
public class TimeUtils {
    public static final TimeUtils instance = new TimeUtils();

    /** How long a closed hint stays away: one day. */
    public static final long INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Whether a day has passed since the time (epoch milliseconds); true for 0, never recorded.
     */
    public boolean isIntervalPassed(long time) {
        return System.currentTimeMillis() - time >= INTERVAL_MILLIS;
    }
}
