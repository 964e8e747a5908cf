/*
 * Pairs one calendar scroll row with its CalendarLayout container; CalendarLayout sets one on each
 * row as its listener.
 */
package calendar;

public final class ScrollBinding {
    public final CalendarLayout container;
    public final CalendarScrollLayout scrollLayout;

    public ScrollBinding(CalendarLayout calendarLayout, CalendarScrollLayout calendarScrollLayout) {
        this.container = calendarLayout;
        this.scrollLayout = calendarScrollLayout;
    }
}
