/*
 * Holds a year, a week number and a color that are only read through getters; nothing here assigns
 * them.
 */
package de.rendavia.mticket.model.ticket;

public final class TicketWeekInfo {

    private int year;
    private int week;
    private String color;

    public final String getColor() {
        return color;
    }

    public final int getWeek() {
        return week;
    }

    public final int getYear() {
        return year;
    }
}
