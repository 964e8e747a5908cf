package de.rendavia.mticket.common;

import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

/**
 * Service providing the current date and time.
 *
 */
public interface Clock {

    /**
     * Returns the current time in milliseconds.
     *
     * @return The current time in milliseconds.
     */
    long getTimeMillis();


    /**
     * Returns the {@link Instant} corresponding to the current moment in time of this clock.
     *
     * @return current time as {@link Instant}
     */
    Instant getInstant();


    /**
     * Returns the current time of this clock in nanoseconds.
     *
     * @return The current time in nanoseconds.
     */
    long getNanoTime();


    /**
     * Returns a date of this clock.
     *
     * @return The current date of this clock.
     */
    Date getDate();


    /**
     * Returns the {@link Calendar} of this clock.
     *
     * @return The current date and time of this clock.
     */
    Calendar getCalendar();
}
