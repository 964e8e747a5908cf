package de.rendavia.mticket.date.interval;

import java.util.Calendar;

/**
 * A span of time that can tell whether a given point of time lies inside it.
 */
public interface DateInterval {

    /**
     * @param cal the point of time to check
     * @return true if the point of time lies inside this interval
     */
    boolean isInInterval(Calendar cal);
}
