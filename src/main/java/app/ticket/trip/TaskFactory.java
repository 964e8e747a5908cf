/*
 * Contract for building a TripViewModel configured with a delay in milliseconds.
 */
package app.ticket.trip;

public interface TaskFactory {
    TripViewModel createTask(long delayMillis);
}
